/*
 * Binds WorkerManagerBean rows showing the worker's name, work type in parentheses, current work
 * days and a selection marker. The row is marked selected when the shared listid contains the
 * worker id, and isCheck hides that marker. The phone icon passes the worker's telephone to
 * Tools.call. setList swaps in a new list object, so clear and getList act on whichever list was
 * set last.
 */
package com.pridavio.guanlibao.singleproject.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.Tools;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.WorkerManagerBean;

import java.util.List;

public class WorkerManagerAdapter extends BaseAdapter {

    private List<WorkerManagerBean> listItems;

    private Context context;

    private LayoutInflater listContainer;
    private boolean isCheck;
    private List<String> listid;

    /**
     * The list and the listid are kept by reference, so edits made by the caller appear on the
     * next refresh.
     */
    public WorkerManagerAdapter(Context ct, List<WorkerManagerBean> searchlist, List<String> listid, boolean isCheck) {
        context = ct;
        listContainer = LayoutInflater.from(context);
        listItems = searchlist;
        this.listid = listid;
        this.isCheck = isCheck;

    }

    public void setBoolean(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void clear() {
        listItems.clear();
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list reference only; rows update after notifyDataSetChanged.
     */
    public void setList(List<WorkerManagerBean> list) {
        this.listItems = list;
    }

    public List<WorkerManagerBean> getList() {
        return listItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = listContainer.inflate(R.layout.layout_workermanager_item, null);
            holder = new ViewHolder();
            holder.tv__name = (TextView) convertView.findViewById(R.id.contract_name);
            holder.tv_type = (TextView) convertView.findViewById(R.id.type);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.selected = ((ImageView) convertView.findViewById(R.id.selected));
            holder.telphone = ((ImageView) convertView.findViewById(R.id.telphone));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (isCheck) {
            holder.selected.setVisibility(View.GONE);
        } else {
            holder.selected.setVisibility(View.VISIBLE);
        }
        // Matched with equals against getWorkerid; an id not in listid shows the unselected icon.
        if (listid.contains(listItems.get(position).getWorkerid())) {
            holder.selected.setImageResource(R.drawable.icon_colleague_select);
        } else {
            holder.selected.setImageResource(R.drawable.icon_colleague_no_select);
        }

        // Declared final so the click listener below can capture this row's worker.
        final WorkerManagerBean c = listItems.get(position);
        // The day count is followed by 天 ("day"); for example 12 becomes "12天".
        String dates = c.getCurworkdays() + "天";
        holder.tv__name.setText(c.getName());
        holder.date.setText(dates);

        // TextUtils.isEmpty is true for both null and "", and in either case the type label is
        // hidden. Otherwise a type X is shown as "( X )", with spaces inside the brackets.
        if (TextUtils.isEmpty(c.getWorktypename())) {
            holder.tv_type.setVisibility(View.GONE);
        } else {
            String worktypename = "( " + c.getWorktypename() + " )";
            holder.tv_type.setVisibility(View.VISIBLE);
            holder.tv_type.setText(worktypename);
        }
        // Set again on every bind so a recycled row calls the worker it now shows.
        holder.telphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.call(c.getTelephone(), context);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView selected;
        TextView tv__name;
        TextView tv_type;
        TextView date;
        ImageView telphone;
    }

}
