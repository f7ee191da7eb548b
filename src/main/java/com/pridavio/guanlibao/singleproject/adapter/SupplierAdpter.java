/*
 * Binds a list of Supplier objects to list rows that show the supplier's name and id, a selection
 * marker and a phone icon. Selection is not stored in the rows. A row shows the selected icon when
 * the shared listid list contains that supplier's id, so callers change the selection by editing
 * listid and refreshing the list. isCheck hides or shows the marker for every row. Tapping the
 * phone icon opens PhoneDialogActivity with the supplier's telephone under the "number" extra.
 */
package com.pridavio.guanlibao.singleproject.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.Supplier;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.PhoneDialogActivity;

import java.util.ArrayList;
import java.util.List;

public class SupplierAdpter extends BaseAdapter {
    private List<Supplier> listData = new ArrayList<Supplier>();
    private LayoutInflater listContainer;

    /**
     * When true the selection icon is set to GONE on every row; when false it is VISIBLE.
     */
    private boolean isCheck;

    private boolean check;

    private Context context;
    /**
     * Ids of the selected suppliers, held by reference, so edits the caller makes show up on the
     * next getView.
     */
    private List<String> listid;
    private Supplier su;

    /**
     * listData and listid are kept as the caller's own list objects, not copied.
     */
    public SupplierAdpter(List<Supplier> listData, Context context, List<String> listid, boolean isCheck, boolean check) {
        super();
        this.listData = listData;
        this.context = context;
        this.isCheck = isCheck;
        this.check = check;
        this.listid = listid;
        this.listContainer = LayoutInflater.from(context);
    }

    public void setBoolean(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public int getCount() {
        return listData.size();

    }

    /**
     * Empties the caller's list object (or the one given to setListData); no change is signalled,
     * so rows refresh only after notifyDataSetChanged.
     */
    public void clear() {
        listData.clear();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it shifts whenever items are inserted or removed.
        return position;
    }

    public List<Supplier> getListData() {
        return listData;
    }

    public void setListData(List<Supplier> listData) {
        this.listData = listData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder convertview;
        su = listData.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.supplierlist_item, null);
            convertview = new ViewHolder(convertView);
            // The holder is stored as the view's tag, so a recycled row skips all four
            // findViewById lookups.
            convertview.selected = (ImageView) convertView.findViewById(R.id.selected);
            convertview.phone = (ImageView) convertView.findViewById(R.id.phone);
            convertView.setTag(convertview);
        } else {
            convertview = (ViewHolder) convertView.getTag();
        }
        // Bind the listener per row so the call goes to this row's supplier
        final Supplier item = su;
        // The listener is replaced on every bind, so a recycled row dials the supplier now shown
        // rather than the one it was first built for.
        convertview.phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PhoneDialogActivity.class);
                intent.putExtra("number", item.getTelphone());
                context.startActivity(intent);
            }
        });
        if (isCheck) {
            convertview.selected.setVisibility(View.GONE);
        } else {
            convertview.selected.setVisibility(View.VISIBLE);
        }
        // Matched with equals against the supplier id, so an id missing from listid shows the
        // unselected icon.
        if (listid.contains(listData.get(position).getSupplierid())) {
            convertview.selected.setImageResource(R.drawable.icon_colleague_select);
        } else {
            convertview.selected.setImageResource(R.drawable.icon_colleague_no_select);
        }

        convertview.n1.setText(su.getName());
        convertview.n2.setText(su.getSupplierid());
        return convertView;
    }

    class ViewHolder {
        ImageView selected;
        ImageView phone;

        private TextView n1;
        private TextView n2;

        ViewHolder(View v) {
            n1 = (TextView) v.findViewById(R.id.g1);
            n2 = (TextView) v.findViewById(R.id.suid);

        }
    }


}
