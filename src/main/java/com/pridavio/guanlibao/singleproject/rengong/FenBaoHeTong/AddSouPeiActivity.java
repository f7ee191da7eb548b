package com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong;

import android.os.Bundle;

import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.lidroid.xutils.ViewUtils;

/**
 * This screen only shows its layout; onRecvData returns true for every reply without reading it.
 */
public class AddSouPeiActivity extends BaseActivity {



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_sou_pei);
		ViewUtils.inject(this);

	}



	@Override
	public boolean onRecvData(String jsonStr, String method) {

		return true;
	}
}
