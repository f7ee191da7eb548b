/*
 * Renders an approval timeline as a list, one row per Flowbean in list order, each with a status
 * dot, a time line, a result line, an optional reason box and a connector to the next row. getView
 * chooses one of three layouts by position. The final row has no connector and may show a pending
 * state. The row just before it draws a dashed connector when the final step is still pending and
 * a solid one otherwise. All earlier rows are drawn as finished steps with a solid connector.
 * Status "0" is shown as pending and "1" as approved, and in most branches any other value is
 * shown as rejected.
 */
package com.pridavio.guanlibao.singleproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.Flowbean;
import com.pridavio.guanlibao.singleproject.view.DashedLineView;

import java.util.List;

public class ApprovalProgressAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer; 
	MyApplication application;
	
	public ApprovalProgressAdapter(Context cnt, List<Flowbean> listItems) {
		this.context = cnt;
		listContainer = LayoutInflater.from(context); 
	
		this.listItems = listItems;
	
	}

	private List<Flowbean> listItems;

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every branch sets both connectors and the memo box explicitly, because a converted view is
	 * reused from another row and would otherwise keep that row's visibility. Example with three
	 * items whose last status is "0": row 0 gets a solid line, row 1 a dashed line, and row 2 no
	 * line and a grey dot.
	 */
	public View getView(final int position, View converView, ViewGroup arg2) {
		ListItemView listItemView = null;

		// A new row is inflated and its child views are looked up once, then cached in a
		// ListItemView tag so that recycled rows skip findViewById.
		if (converView == null) {
			converView = listContainer.inflate(R.layout.approval_progress, null);
			listItemView = new ListItemView();

			listItemView.tv_memo = (TextView) converView.findViewById(R.id.tv_memo);
			listItemView.tv_time = (TextView) converView.findViewById(R.id.tv_time);
			listItemView.tv_content = (TextView) converView.findViewById(R.id.tv_content);
			listItemView.rel_memo = (RelativeLayout) converView.findViewById(R.id.rel_memo);
			listItemView.view1 = (View) converView.findViewById(R.id.view1);
			listItemView.view2 = (DashedLineView) converView.findViewById(R.id.view2);
			listItemView.iv_yuan = (ImageView) converView.findViewById(R.id.iv_yuan);
			
			converView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) converView.getTag();
		}
		// Final row: nothing follows it, so both connector styles are hidden.
		if (position == listItems.size() - 1) {
			listItemView.view1.setVisibility(View.GONE);
			listItemView.view2.setVisibility(View.GONE);
			
			
			// A pending final step has no check time yet, so the time line shows the approver's
			// name, and the result text and reason box are cleared.
			if(listItems.get(position).getLocuscheckstatus().equals("0")){
				listItemView.iv_yuan.setImageResource(R.drawable.hdx_hui);
				listItemView.tv_time.setText("待审批，审批人:" + listItems.get(position).getCheckpersonname());
				listItemView.rel_memo.setVisibility(View.GONE);
				listItemView.tv_content.setText("");
			}else{
				listItemView.iv_yuan.setImageResource(R.drawable.hdx);
				listItemView.tv_time.setText(listItems.get(position).getChecktime());
				if(listItems.get(position).getLocuscheckstatus().equals("1")){
					listItemView.tv_content.setText(listItems.get(position).getCheckpersonname()+"已审批");
				}else{
					listItemView.tv_content.setText(listItems.get(position).getCheckpersonname()+"已驳回");
				}
				
				// An empty reason hides the box; otherwise the box is shown with the reason text.
				if(listItems.get(position).getCheckreason().equals("")){
					listItemView.rel_memo.setVisibility(View.GONE);
				}else{
					listItemView.rel_memo.setVisibility(View.VISIBLE);
					listItemView.tv_memo.setText(listItems.get(position).getCheckreason());
				}
			}
			
		} else {
			// Second-to-last row: its connector style depends on the status of the final item at
			// position + 1.
			if (position == listItems.size() - 2) {
				listItemView.iv_yuan.setImageResource(R.drawable.hdx);
				listItemView.tv_time.setText(listItems.get(position).getChecktime());
				if(listItems.get(position).getLocuscheckstatus().equals("1")){
					listItemView.tv_content.setText(listItems.get(position).getCheckpersonname()+"已审批");
				}else if(listItems.get(position).getLocuscheckstatus().equals("2")){
					listItemView.tv_content.setText(listItems.get(position).getCheckpersonname()+"已驳回");
				}
				
				if(listItems.get(position).getCheckreason().equals("")){
					listItemView.rel_memo.setVisibility(View.GONE);
				}else{
					listItemView.rel_memo.setVisibility(View.VISIBLE);
					listItemView.tv_memo.setText(listItems.get(position).getCheckreason());
				}
				if(listItems.get(position+1).getLocuscheckstatus().equals("0")){
					//判断最后一个是否是待审批，如果是显示虚线
					listItemView.view1.setVisibility(View.GONE);
					listItemView.view2.setVisibility(View.VISIBLE);
				}else{	
					listItemView.view1.setVisibility(View.VISIBLE);
					listItemView.view2.setVisibility(View.GONE);
				}
			}else{
				
				// Earlier rows are always drawn as completed steps with a filled dot and a solid
				// connector; their pending status is not checked.
				listItemView.tv_time.setText(listItems.get(position).getChecktime());
				listItemView.iv_yuan.setImageResource(R.drawable.hdx);
				listItemView.view1.setVisibility(View.VISIBLE);
				listItemView.view2.setVisibility(View.GONE);
				if (listItems.get(position).getLocuscheckstatus().equals("1")){
					listItemView.tv_content.setText(listItems.get(position).getCheckpersonname()+"已审批");
				}else{
					listItemView.tv_content.setText(listItems.get(position).getCheckpersonname()+"已驳回");
				}
				
				if(listItems.get(position).getCheckreason().equals("")){
					listItemView.rel_memo.setVisibility(View.GONE);
				}else{
					listItemView.rel_memo.setVisibility(View.VISIBLE);
					listItemView.tv_memo.setText(listItems.get(position).getCheckreason());
				}
			}
			
		}
		
		return converView;
	}

	/**
	 * view1 is the solid connector and view2 the dashed one; only one of them is made visible for
	 * any row except the last.
	 */
	class ListItemView { // 自定义控件集合
		TextView tv_time, tv_content, tv_memo;
		ImageView iv_yuan;
		RelativeLayout rel_memo;
		View view1;
		DashedLineView view2;
	}
}
