/*
 * Shows TravelRequestBean records as rows with the employee name, creation time and an approval
 * status label coloured by its status code. listItems starts null, so setListItems must be called
 * before the list is shown or before addItem or clear are used. addItem and clear change that same
 * list object directly and send no change notification.
 */
package com.pridavio.guanlibao.singleproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.TravelRequestBean;

import java.util.List;

public class TravelRequestListAdapter extends BaseAdapter {

    private Context context;

    /**
     * 数据源
     */
    List<TravelRequestBean> listItems;

    /**
     * The data list is not set here; it must come from setListItems.
     */
    public TravelRequestListAdapter(Context context) {
        this.context = context;
    }

    public void setListItems(List<TravelRequestBean> listItems) {
        this.listItems = listItems;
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
     * Appends to the list passed to setListItems; call notifyDataSetChanged afterwards to show the
     * new row.
     */
    public void addItem(TravelRequestBean bean) {
        listItems.add(bean);
    }

    public void clear() {
        listItems.clear();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // The three text views are cached in the tag of a newly inflated row and reused when a row
        // is recycled.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.attendance_list_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(listItems.get(position).getEmployeename());
        holder.tv_time.setText(listItems.get(position).getCreatetime());
        // getCheckstatus must not be null. "0" shows 未审批 ("not approved") in red, "1" shows 已审批
        // ("approved") in green, "2" shows 被驳回 ("rejected"), and any other code shows 审批中 ("in
        // approval") in brown.
        if (listItems.get(position).getCheckstatus().equals("0")) {
            holder.tv_result.setText("未审批");
            holder.tv_result.setTextColor(context.getResources().getColor(R.color.red));
        } else if (listItems.get(position).getCheckstatus().equals("1")) {
            holder.tv_result.setText("已审批");
            holder.tv_result.setTextColor(context.getResources().getColor(R.color.cTextGreen));
        } else if (listItems.get(position).getCheckstatus().equals("2")) {
            holder.tv_result.setText("被驳回");
            holder.tv_result.setTextColor(context.getResources().getColor(R.color.hanjian));
        } else {
            holder.tv_result.setText("审批中 ");
            holder.tv_result.setTextColor(context.getResources().getColor(R.color.cBrown));
        }

        return convertView;
    }

    static class ViewHolder {
        TextView tv_name;
        TextView tv_time;
        TextView tv_result;
    }

    private int selectedPosition = -1;// 选中的位置

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}
