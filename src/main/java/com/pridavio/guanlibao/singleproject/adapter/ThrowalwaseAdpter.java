/*
 * Binds PjMaterialAlterationEntity records to rows that show the stock date, spec name, supplier
 * name, material name, and total with its unit. A row is marked selected when the shared listid
 * contains its alteration id, and isCheck hides that marker entirely. The stock date arrives as
 * yyyy-MM-dd text and is shown in the shorter yy/MM/dd form. getView reads each record's material
 * object for three of the columns.
 */
package com.pridavio.guanlibao.singleproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.PjMaterialAlterationEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ThrowalwaseAdpter extends BaseAdapter {
    private List<PjMaterialAlterationEntity> listData = new ArrayList<PjMaterialAlterationEntity>();
    private LayoutInflater listContainer;

    private boolean isCheck;
    private boolean check;
    private Context context;
    private List<String> listid;
    private PjMaterialAlterationEntity invt;
    /**
     * Formatted date of the row being bound; it is set to an empty string on a parse failure so
     * the previous row's date is not shown again.
     */
    String dta;

    public ThrowalwaseAdpter(List<PjMaterialAlterationEntity> listData, Context context, List<String> listid, boolean isCheck, boolean check) {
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

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clear() {
        listData.clear();
    }

    public List<PjMaterialAlterationEntity> getListData() {
        return listData;
    }

    public void setListData(List<PjMaterialAlterationEntity> listData) {
        this.listData = listData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder convertview;
        // Overwritten on each getView call, so it only refers to the current row during that call.
        invt = listData.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.throwaleasez_item, null);
            convertview = new ViewHolder(convertView);
            // The marker is looked up here while the five text views are found in the ViewHolder
            // constructor; both are cached in the tag.
            convertview.selected = (ImageView) convertView.findViewById(R.id.selected);
            convertView.setTag(convertview);
        } else {
            convertview = (ViewHolder) convertView.getTag();
        }

        if (isCheck) {
            convertview.selected.setVisibility(View.GONE);
        } else {
            convertview.selected.setVisibility(View.VISIBLE);
        }

        // Selection is decided by whether listid contains this record's alteration id.
        if (listid.contains(listData.get(position).getAlterationid())) {
            convertview.selected.setImageResource(R.drawable.icon_colleague_select);
        } else {
            convertview.selected.setImageResource(R.drawable.icon_colleague_no_select);
        }
        // New formatters are built on every bind. The four-digit year becomes two digits and the
        // dashes become slashes.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yy/MM/dd");

        Date d = null;
        try {
            // parse reads from the start of the string and ignores trailing text. Only
            // ParseException is caught, and it leaves the date column empty.
            d = sdf1.parse(invt.getStockdate());
            dta = sdf2.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
            dta = "";
        }

        convertview.n1.setText(dta);
        // getMaterialdto must not be null, because specname, material name and unit are all read
        // from it.
        convertview.n2.setText((invt.getMaterialdto().getSpecname()));
        convertview.n3.setText(invt.getSuppliername());
        convertview.n4.setText(invt.getMaterialdto().getMaterialname());
        // The unit name is appended straight after the total with no space between them.
        convertview.n5.setText(invt.getTotal() + invt.getMaterialdto().getUnittypename());
        return convertView;
    }

    class ViewHolder {
        ImageView selected;

        private TextView n1;
        private TextView n2;
        private TextView n3;
        private TextView n4;
        private TextView n5;


        ViewHolder(View v) {
            n1 = (TextView) v.findViewById(R.id.tz1);
            n2 = (TextView) v.findViewById(R.id.tz2);
            n3 = (TextView) v.findViewById(R.id.tz3);
            n4 = (TextView) v.findViewById(R.id.tz4);
            n5 = (TextView) v.findViewById(R.id.tz5);

        }
    }


}
