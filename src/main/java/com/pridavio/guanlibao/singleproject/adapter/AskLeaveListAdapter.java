/*
 * Binds a list of leave requests to rows that show the employee name, the creation time and a
 * colour-coded approval status. The adapter keeps the caller's list itself, so addItem and clear
 * change that list directly. Neither of them calls notifyDataSetChanged, so callers must refresh
 * the list view afterwards.
 */
package com.pridavio.guanlibao.singleproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.AskLeaveBean;

import java.util.List;

public class AskLeaveListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer; 
	
	public AskLeaveListAdapter(Context cnt, List<AskLeaveBean> listItems) {
		this.context = cnt;
		listContainer = LayoutInflater.from(context); 
	
		this.listItems = listItems;
	
	}

	private List<AskLeaveBean> listItems;

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}
	
	public void addItem(AskLeaveBean item){
		listItems.add(item);
	}
	
	public void clear(){
		listItems.clear();
	}
	

	public long getItemId(int position) {
		return position;
	}

	
	public View getView(final int position, View converView, ViewGroup arg2) {
		ListItemView listItemView = null;

		// The three TextViews are looked up once per inflated row and stored in its tag for reuse.
		if (converView == null) {
			converView = listContainer.inflate(R.layout.attendance_list_item, null);
			listItemView = new ListItemView();
			listItemView.name = (TextView) converView.findViewById(R.id.tv_name);
			listItemView.tv_time = (TextView) converView.findViewById(R.id.tv_time);
			listItemView.tv_result = (TextView) converView.findViewById(R.id.tv_result);
		
			
			converView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) converView.getTag();
		}
		AskLeaveBean bean = null;
		// If the index is out of range, the exception is printed and bean stays null, so the row
		// is returned still showing whatever a recycled view last held.
		try {
			bean = listItems.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bean != null) {
			listItemView.name.setText(bean.getEmployeename());
			listItemView.tv_time.setText(bean.getCreatetime());
			// A status outside 0, 1, 2 and 4 matches no branch, so tv_result keeps the text and
			// colour from the row's previous bind.
			if(bean.getCheckstatus().equals("0")){
				// 0 未审批, 1 已审批, 2 被驳回, 4 审批中
				listItemView.tv_result.setText("未审批");
				listItemView.tv_result.setTextColor(context.getResources().getColor(R.color.red));
			}else if (bean.getCheckstatus().equals("1")){
				listItemView.tv_result.setText("已审批");
				listItemView.tv_result.setTextColor(context.getResources().getColor(R.color.cTextGreen));
			
			}else if (bean.getCheckstatus().equals("2")){
				listItemView.tv_result.setText("被驳回");
				listItemView.tv_result.setTextColor(context.getResources().getColor(R.color.hanjian));
			
			}else if (bean.getCheckstatus().equals("4")){
				listItemView.tv_result.setText("审批中");
				listItemView.tv_result.setTextColor(context.getResources().getColor(R.color.cBrown));
			
			}
		}
		
		
		return converView;
	}

	/**
	 * Holder cached on each row view through setTag.
	 */
	class ListItemView { // 自定义控件集合
		TextView name, tv_time, tv_result;
		
	}
}
