/*
 * Shows staff contacts grouped by the first character of each entry's sort letters, with a letter
 * header on the first row of each group. Each row shows role name, employee name, an avatar with
 * an optional name character over it, an admin flag, call and SMS buttons, and an optional phone
 * line. A search keyword set with setKeyword colors the matching part of the phone number or the
 * name and reveals the phone line. updateListView swaps the list and refreshes it, while setList
 * only swaps the reference. The SectionIndexer methods turn a row into the character code of its
 * sort letters and find a group's first row by a linear scan.
 */
package com.pridavio.guanlibao.singleproject.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.StaffList;
import com.pridavio.guanlibao.singleproject.view.RoundCornerImageView;

import java.util.List;

public class StaffContactsListAdapter extends BaseAdapter implements SectionIndexer {
	private Context mContext;
	private List<StaffList> list = null;
	/**
	 * One holder field reused by every getView call, so it only refers to the row being bound
	 * during that call.
	 */
	private ViewHolder viewHolder = null;

	/**
	 * Set through setBoolean; when true, getView hides the selection icon on every row.
	 */
	private boolean isCheck;
	/**
	 * Treated as no search when it is empty, null, or the literal text "null" in any letter case.
	 */
	private String keyword;

	private boolean flag;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getKeyword() {
		return this.keyword;
	}

	public void setList(List<StaffList> list) {
		this.list = list;
	}

	public StaffContactsListAdapter(Context mContext, List<StaffList> list) {
		this.mContext = mContext;
		this.list = list;
	}

	private boolean check;

	public void setBoolean(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public boolean getCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 *
	 * @param list
	 */
	public void updateListView(List<StaffList> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private String isall = "0";

	public View getView(final int position, View view, ViewGroup arg2) {
		final StaffList mContent = list.get(position);

		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.staff_contacts_item, null);
			viewHolder = new ViewHolder();
			viewHolder.deptname = (TextView) view.findViewById(R.id.deptname);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.staffname = (TextView) view.findViewById(R.id.staffname);
			viewHolder.phone = (TextView) view.findViewById(R.id.phone);
			viewHolder.circle1 = (RoundCornerImageView) view.findViewById(R.id.circle1);
			viewHolder.tv_logo_name = (TextView) view.findViewById(R.id.tv_logo_name);
			viewHolder.iv_phone = (ImageView) view.findViewById(R.id.iv_phone);
			viewHolder.iv_sms = (ImageView) view.findViewById(R.id.iv_sms);
			viewHolder.selected = (ImageView) view.findViewById(R.id.selected);
			viewHolder.tv_manager_flag = (TextView) view.findViewById(R.id.tv_manager_flag);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
			// Clears texts and the avatar because later steps fill some views only under
			// conditions, such as the phone text only on a keyword match, so a recycled row would
			// otherwise keep the previous contact's values.
			resetViewHolder(viewHolder);
		}

		// The section is the character code of the first sort letter. For sort letters "A", it is
		// 65, and the header letter shows only when this row is the first whose uppercased first
		// character equals 65.
		final int section = getSectionForPosition(position);
		// Static, so it is shared by every instance; it holds the section code of the last row
		// bound, not a row index.
		selectedPosition = section;
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.deptname.setText(this.list.get(position).getRolename());
		viewHolder.staffname.setText(this.list.get(position).getEmployeename());
		// With no active search, the phone line is hidden.
		if (TextUtils.isEmpty(keyword) || "null".equalsIgnoreCase(keyword)) {
			viewHolder.phone.setVisibility(View.GONE);
		} else {
			String strphone = this.list.get(position).getPhone();
			// Prefix match on the phone: keyword "12" against phone "12345" shows the number with
			// characters 0 to 2 colored.
			if (!TextUtils.isEmpty(strphone) && this.list.get(position).getPhone().startsWith(keyword)) {
				viewHolder.phone.setVisibility(View.VISIBLE);
				SpannableString style = new SpannableString(strphone);
				style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.cOrangeBtn)), 0, keyword.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.phone.setText(style);
			}
		}

		if (isCheck) {
			viewHolder.selected.setVisibility(View.GONE);
		} else {
			viewHolder.selected.setVisibility(View.VISIBLE);
		}

		// A listener is set on every bind with this row's position, so it reads the phone from the
		// list at the time of the click.
		viewHolder.iv_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Tools.call(list.get(position).getPhone(), mContext);
			}
		});

		viewHolder.iv_sms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Tools.doSendSMSTo(mContext, list.get(position).getPhone(), "");
			}
		});

		String staffname = this.list.get(position).getEmployeename();

		// The name is checked after the phone branch and can show the phone line even when the
		// phone did not match.
		if (!TextUtils.isEmpty(keyword) && !"null".equalsIgnoreCase(keyword) && !TextUtils.isEmpty(staffname)) {
			if (this.list.get(position).getEmployeename().contains(keyword)) {
				viewHolder.phone.setVisibility(View.VISIBLE);
				viewHolder.phone.setText(this.list.get(position).getPhone());
				SpannableString style = new SpannableString(staffname);
				// Colors the first occurrence of the keyword; name "abcd" with keyword "bc" gives
				// indexOf 1, so characters 1 to 3 are colored.
				style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.cOrangeBtn)), staffname.indexOf(keyword),
						staffname.indexOf(keyword) + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.staffname.setText(style);
			} else
				viewHolder.staffname.setText(staffname);
		}

		// Any exception in the avatar and admin-flag steps is printed and swallowed, so the row is
		// still returned, possibly with those views left as they were.
		try {
			String logo = this.list.get(position).getLogo();
			// A logo containing "noface_" shows the last character of the name over the avatar; an
			// empty name falls back to "无名", which shows "名".
			if (!TextUtils.isEmpty(logo) && logo.contains("noface_")) {
				if (TextUtils.isEmpty(staffname)) {
					staffname = "无名";
				}
				String lastWord = staffname.substring((staffname.length() - 1), staffname.length());
				viewHolder.tv_logo_name.setText(lastWord);
			} else {
				viewHolder.tv_logo_name.setText("");
			}
			// The image load runs for every logo, including the "noface_" ones that also get the
			// overlay character.
			Utils.loadImage(mContext, viewHolder.circle1, logo);

			// Admin means the text "1", compared ignoring case.
			if ("1".equalsIgnoreCase(this.list.get(position).getIsAdmin())) {
				viewHolder.tv_manager_flag.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_manager_flag.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;

	}

	public static int selectedPosition = -1;// 选中的位置

	@Override
	public int getSectionForPosition(int position) {
		// Returns the first character's code as is, without the uppercasing that
		// getPositionForSection applies before comparing.
		return list.get(position).getSortLetters().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Scans from the top and returns the first matching row, so the cost grows with the list
		// size; it returns -1 when no row has that first character.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Takes the first character after trimming and uppercases it; " bob" gives "B", while "9x"
	 * gives "#" because only A to Z count as letters.
	 */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		// Returns null, so no section objects are supplied to the list.
		return null;
	}

	static final class ViewHolder {
		TextView deptname;
		TextView tvLetter;
		TextView staffname;
		TextView phone;
		RoundCornerImageView circle1;
		TextView tv_logo_name;
		ImageView iv_phone;
		ImageView iv_sms;
		ImageView selected;
		TextView tv_manager_flag;
	}

	/**
	 * Clears text and images only; the visibility of the header, phone line and admin flag is
	 * decided again by getView on each bind.
	 */
	public void resetViewHolder(ViewHolder holder) {
		holder.deptname.setText("");
		holder.tvLetter.setText("");
		holder.staffname.setText("");
		holder.phone.setText("");
		holder.circle1.setImageDrawable(null);
		holder.circle1.setImageBitmap(null);
		holder.tv_logo_name.setText("");
	}

}
