/*
 * Lists companies with their name, administrator and location. Each row has one action button
 * whose label depends on the flag given at construction. Pressing the button passes that row's
 * company code to the OnEnterBtnPressListener set through setOnEnterBtnPressListener. While no
 * listener is set, presses do nothing.
 */
package com.pridavio.guanlibao.singleproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.CompanyBean;

import java.util.ArrayList;

public class CompanyListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CompanyBean> companys;
	private OnEnterBtnPressListener onEnterBtnPressListener;
	/**
	 * "login" labels the button "进入" and "fetchPass" labels it "重置密码"; any other value leaves the
	 * label from the layout or from a previous bind.
	 */
	private String flag;

	public void setOnEnterBtnPressListener(OnEnterBtnPressListener onEnterBtnPressListener) {
		this.onEnterBtnPressListener = onEnterBtnPressListener;
	}

	public CompanyListAdapter(Context context, ArrayList<CompanyBean> companys, String flag) {
		this.companys = companys;
		this.context = context;
		this.flag = flag;
	}

	public int getCount() {
		return companys.size();
	}

	public Object getItem(int position) {
		return companys.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View itemView, ViewGroup group) {
		CompanyViewHolder holder = null;

		// The four views are looked up once per inflated row and reused through the tagged holder.
		if (itemView == null) {
			holder = new CompanyViewHolder();
			itemView = LayoutInflater.from(context).inflate(R.layout.layout_company_item, null);
			holder.tv_companyName = (TextView) itemView.findViewById(R.id.tv_companyName);
			holder.tv_managerName = (TextView) itemView.findViewById(R.id.tv_managerName);
			holder.tv_companyAddress = (TextView) itemView.findViewById(R.id.tv_companyAddress);
			holder.tv_btnLogin = (TextView) itemView.findViewById(R.id.tv_btnLogin);
			itemView.setTag(holder);
		} else {
			holder = (CompanyViewHolder) itemView.getTag();
		}

		CompanyBean company = companys.get(position);
		holder.tv_companyName.setText(company.getCompanyName());
		holder.tv_managerName.setText("管理员：" + company.getBoss());
		// Province and city names are joined with no separator.
		holder.tv_companyAddress.setText(company.getProvinceName() + company.getCityName());
		final String code = company.getCompanyCode();
		if ("login".equals(flag)) {
			holder.tv_btnLogin.setText("进入");
		} else if ("fetchPass".equals(flag)) {
			holder.tv_btnLogin.setText("重置密码");
		}
		// A new listener is attached on every bind, so it captures this row's code even when the
		// view was recycled from another company.
		holder.tv_btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (onEnterBtnPressListener != null) {
					onEnterBtnPressListener.onEnterBtnPress(code);
				}
			}
		});
		return itemView;
	}

	class CompanyViewHolder {
		TextView tv_companyName;
		TextView tv_managerName;
		TextView tv_companyAddress;
		TextView tv_btnLogin;

	}

	/**
	 * The argument passed in is the company's code from getCompanyCode, whatever the parameter is
	 * called.
	 */
	public interface OnEnterBtnPressListener {
		void onEnterBtnPress(String companyName);
	}
}
