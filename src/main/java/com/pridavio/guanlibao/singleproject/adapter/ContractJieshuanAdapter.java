/*
 * Feeds an expandable list from two parallel lists that must line up by index: group i is a
 * contract and child.get(i) holds its sheets. Group rows show title and amount, and child rows map
 * the sheet's project type to a label and show its workload and money. Each row reuses its views
 * through a holder stored in its tag. Ids are positions and children cannot be selected, so the
 * list only displays.
 */
package com.pridavio.guanlibao.singleproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.DetailphotoBean;
import com.pridavio.guanlibao.singleproject.bean.FenBaoContractManageBean;

import java.util.List;

/**
 * Settlement of a subcontractor: each contract is a group with its title and amount, and
 * child.get(i) holds the sheets of group i with their settled quantity and money. Both lists are
 * the caller's, kept by reference.
 */
public class ContractJieshuanAdapter extends BaseExpandableListAdapter {

	private List<FenBaoContractManageBean> group;
	private List<List<DetailphotoBean>> child;
	private LayoutInflater listContainer;

	public ContractJieshuanAdapter(Context context, List<FenBaoContractManageBean> group,
			List<List<DetailphotoBean>> child) {
		this.group = group;
		this.child = child;
		this.listContainer = LayoutInflater.from(context);
	}

	/**
	 * Empties the caller's group and child lists.
	 */
	public void clear() {
		group.clear();
		// Clears both lists together so group and child indexes stay matched; the view still needs
		// notifyDataSetChanged to refresh.
		child.clear();
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	/**
	 * A group without an entry in child (a contract with no sheets) has no children.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// Guards both a child list shorter than the group list and a null entry: with three
		// contracts and two child lists, group 2 reports 0 children instead of throwing.
		if (groupPosition >= child.size() || child.get(groupPosition) == null) {
			return 0;
		}
		return child.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// No guard here: this relies on getChildrenCount having reported 0 for groups without an
		// entry, so the view does not ask for their children.
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// False because ids are positions, which point at other rows once the lists are cleared or
		// refilled.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.layout_contractorjie_item, null);
			holder = new GroupHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		FenBaoContractManageBean bean = group.get(groupPosition);
		holder.tv_title.setText(bean.getTitle());
		// The amount is shown as given with 元 appended, so 5000 becomes "5000元".
		holder.tv_amount.setText(bean.getAmount() + "元");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.jueshuanliang, null);
			holder = new ChildHolder();
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_workload = (TextView) convertView.findViewById(R.id.tv_workload);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		// Type, workload and money are all set on every bind, since a recycled child row keeps the
		// previous sheet's text.
		DetailphotoBean bean = child.get(groupPosition).get(childPosition);
		// projecttype "1" is a visa, "3" a fine, and any other type contract work.
		String projecttype = bean.getProjecttype();
		if ("1".equals(projecttype)) {
			holder.tv_type.setText("签证变更");
		} else if ("3".equals(projecttype)) {
			holder.tv_type.setText("罚款");
		} else {
			holder.tv_type.setText("工程量");
		}
		holder.tv_workload.setText(bean.getRealworkload());
		holder.tv_money.setText(bean.getMoney() + "元");
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows ignore taps.
		return false;
	}

	class GroupHolder {
		TextView tv_title;
		TextView tv_amount;
	}

	class ChildHolder {
		TextView tv_type;
		TextView tv_workload;
		TextView tv_money;
	}
}
