/*
 * Lets the user change an existing subcontractor's details and saves them with an
 * EditSubContractor request. The form is prefilled from the values SharedDataUtil holds, which the
 * detail screen's contract tab stores from its reply. The request targets the id that
 * ContractorDetailFragment stored there. When the server reports success, the screen sets result
 * code 1020 and closes, and the detail screen then closes as well.
 */
package com.pridavio.guanlibao.singleproject.rengong.subcontractor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

import org.json.JSONObject;

/**
 *	修改分包商信息页面
 */
public class EditSubcontractorActivity extends BaseActivity {

	 
	@ViewInject(R.id.tv_name)
	private EditText tv_name;
	@ViewInject(R.id.tv_linkname)
	private EditText tv_linkname;
	@ViewInject(R.id.tv_phone)
	private EditText tv_phone;
	@ViewInject(R.id.tv_chuanzheng)
	private EditText tv_chuanzheng;
	@ViewInject(R.id.tv_bank)
	private EditText tv_bank;
	@ViewInject(R.id.tv_count)
	private EditText tv_count;
	@ViewInject(R.id.tv_bankname)
	private EditText tv_bankname;
	@ViewInject(R.id.tv_address)
	private EditText tv_address;
	
	@ViewInject(R.id.rel_add_contractor)
	private RelativeLayout rel_add_contractor;
	@ViewInject(R.id.rel_linkname)
	private RelativeLayout rel_linkname;
	@ViewInject(R.id.rel_phone)
	private RelativeLayout rel_phone;
	@ViewInject(R.id.rel_chuanzheng)
	private RelativeLayout rel_chuanzheng;
	@ViewInject(R.id.rel_bank)
	private RelativeLayout rel_bank;
	@ViewInject(R.id.rel_count)
	private RelativeLayout rel_count;
	@ViewInject(R.id.rel_bankname)
	private RelativeLayout rel_bankname;




	
	
	@ViewInject(flag = true, value = R.id.companyname)
	private TextView companyname;
	@ViewInject(flag = true, value = R.id.linkname)
	private TextView linknames;
	@ViewInject(flag = true, value = R.id.phone)
	private TextView phones;
	@ViewInject(R.id.add_Ok)
	private Button add_Ok;
	@ViewInject(R.id.ll_rtn_contract)
	private LinearLayout ll_rtn_contract;
	

	
	private Context context = this;
	MyApplication application;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_contractor);
	
		ViewUtils.inject(this);
		
		ll_rtn_contract.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
				
			}
		});
		
		// If the detail reply has not yet arrived, these fields come up empty, because
		// ContractorDetailFragment blanks the shared values when it opens.
		tv_name.setText(SharedDataUtil.getSubName());//旧分包商名称
		tv_linkname.setText(SharedDataUtil.getSubLinkname());//旧联系人
		tv_phone.setText(SharedDataUtil.getSubTel());//旧手机号
		tv_chuanzheng.setText(SharedDataUtil.getSubFax());//旧传真
		tv_bank.setText(SharedDataUtil.getSubBank());//旧开户行
		tv_address.setText(SharedDataUtil.getSubAddress());//旧地址
		tv_count.setText(SharedDataUtil.getSubBankcount());//旧账号
		tv_bankname.setText(SharedDataUtil.getSubCountname());//旧账户名
		
		
		//确定--------提交修改过的数据
		add_Ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only name, contact and phone are required, checked in that order with one toast
				// for the first empty one. Unlike the add screen, the phone is not checked for
				// length or format here.
				if (TextUtils.isEmpty(tv_name.getText().toString())) {
					Tools.showToast("请输入分包商名称", context);
				}else if (TextUtils.isEmpty(tv_linkname.getText().toString())) {
					Tools.showToast("请填写联系人", context);
				}else if (TextUtils.isEmpty(tv_phone.getText().toString())) {
					Tools.showToast("请填写联系电话", context);
				}else {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("op", "EditSubContractor");
					// The id comes from shared state rather than this activity's intent, so it
					// names whichever subcontractor the detail screen last stored.
					params.put("id", SharedDataUtil.getSUBCONTRACTORID());//分包商id
					params.put("name", tv_name.getText().toString());
					params.put("telphone", tv_phone.getText().toString());
					params.put("linkman", tv_linkname.getText().toString());
					params.put("fax", tv_chuanzheng.getText().toString());
					params.put("bankname", tv_bank.getText().toString());
					params.put("bankaccount", tv_count.getText().toString());
					// tv_count feeds bankaccount and tv_bankname feeds accountname, the same
					// pairing the add screen and the detail reply use.
					params.put("accountname", tv_bankname.getText().toString());
					params.put("address", tv_address.getText().toString());
					// Nothing changes on screen until the reply reaches onRecvData under this same
					// operation name.
					sendData(params, "EditSubContractor", "post");
				}
			}
		});
	}
	
	/**
     * 处理修改分包商结果
     */
    private void dealEditSubContractor(String response) {
    	try {
			JSONObject jo = new JSONObject(response);
			String status = jo.getString("status");
			// Status "0" means saved; otherwise the server's result text is shown and the screen
			// stays open for correction. Parse failures are only printed.
			if (status.equals("0")) {
				Tools.showToast("修改成功", context);
				Intent intent = new Intent();
				// 1020 is the result code ContractorDetailFragment checks in order to close itself
				// after an edit.
				setResult(1020);
				finish();
				
			} else {
				Tools.showToast(jo.getString("result"), context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    @Override
    public boolean onRecvData(String response, String operation) {
        boolean flag = true;
        if ("EditSubContractor".equalsIgnoreCase(operation)) {
            dealEditSubContractor(response);
        }
        return flag;
    }
}
