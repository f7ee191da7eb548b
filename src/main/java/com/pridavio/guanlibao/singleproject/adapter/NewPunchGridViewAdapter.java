/*
 * Fills grid cells that summarise punch records. Each cell shows a label chosen from the record's
 * type code and the count followed by "次", with that last character tinted. Views are reused when
 * given, but child views are looked up again on every bind. The list is held by reference and not
 * copied.
 */
package com.pridavio.guanlibao.singleproject.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.PunchBean;

import java.util.ArrayList;

/**
 * 签到情况适配器
 */
public class NewPunchGridViewAdapter extends BaseAdapter {
	private Context ct;
	private ArrayList<PunchBean> datas;

	public NewPunchGridViewAdapter(Context ct, ArrayList<PunchBean> datas) {
		this.ct = ct;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Inflates only when no recycled view is available; a reused cell has all its text
		// overwritten below.
		if (v == null) {
			v = LayoutInflater.from(ct).inflate(R.layout.new_punch_statistic_item, null);
		}
		PunchBean bean = datas.get(position);
		TextView tv_punch_type = (TextView) v.findViewById(R.id.tv_punch_type);
		TextView tv_punch_count = (TextView) v.findViewById(R.id.tv_punch_count);
		ImageView view1 = (ImageView) v.findViewById(R.id.img_dui);
		ImageView view2 = (ImageView) v.findViewById(R.id.img_cha);
		// Punch type codes 1 to 5 map to normal, late, early leave, missed and field work. Any
		// other code clears the text.
		if("1".equals(bean.getPunchType())){
			tv_punch_type.setText("正常");
		}else if("2".equals(bean.getPunchType())){
			tv_punch_type.setText("迟到");
		}else if("3".equals(bean.getPunchType())){
			tv_punch_type.setText("早退");
		}else if("4".equals(bean.getPunchType())){
			tv_punch_type.setText("漏打");
		}else if("5".equals(bean.getPunchType())){
			tv_punch_type.setText("外勤");
		}else{
			tv_punch_type.setText("");
		}
		// Example: count 3 gives "3次". The span runs from index 1 to 2, so only "次" takes the
		// darkwhite color.
		String tmp = bean.getPunchCount() + "次";
		SpannableString ss = new SpannableString(tmp);
		// SPAN_INCLUSIVE_INCLUSIVE makes the color extend to text inserted at either edge of the
		// span.
		ss.setSpan(new ForegroundColorSpan(ct.getResources().getColor(R.color.darkwhite)),
				tmp.length() - 1, tmp.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tv_punch_count.setText(ss);
		return v;
	}
}
