/*
 * Collects a new subcontractor's details from a form, checks the required fields and posts them as
 * an AddSubContractor request, then reacts to the reply. Both buttons go through sendparms, which
 * copies the form into fields and validates them, and then addcontractor, which builds the request
 * from those fields plus the company code and user id from the application object. Each button
 * sets flag before sending, and the reply handler reads it to choose between closing the screen
 * ("0") and clearing the form for another entry ("1").
 */
package com.pridavio.guanlibao.singleproject.rengong.subcontractor;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

import org.json.JSONObject;

/**
 *	新增分包商
 */
public class AddContractorActivity extends BaseActivity {
	@ViewInject(R.id.rel_add_contractor)
	private RelativeLayout rel_add_contractor;
	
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
	@ViewInject(R.id.btn_go)
	private Button btn_go;
	

	private Context context = this;
	MyApplication application;
	/**
	 * These hold the form values copied by sendparms, and addcontractor reads them, so sendparms
	 * must run first.
	 */
	String name = "";
    String linkname = "";
    String phone = "";
    String faxes = "";
    String bank = "";
    String bankcount = "";
    String countname = "";
    /**
     * Set by the button just before sending and read when the reply arrives: "0" from add_Ok
     * closes the screen, and "1" from btn_go keeps it open and empties the form.
     */
    String flag = "0";
    String address = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contractor);
		ViewUtils.inject(this);
		// application supplies the company code and user id sent with each add request.
		application = (MyApplication) getApplication();
		
		
		
		ll_rtn_contract.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
				
			}
		});
		
		add_Ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				flag = "0";
				sendparms();
			}
		});
		
		btn_go.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				flag = "1";
				sendparms();
			}
		});
		
	}
	
	/**
	 * Checks run in order and stop at the first failure with a toast: name, contact and phone must
	 * be non-empty, then the phone must be exactly 11 characters and pass Utils.isMobileNO. For
	 * example, "1381234567" has 10 digits, so it stops at the length check and nothing is sent.
	 */
	public void sendparms(){
		name =  tv_name.getText().toString();
        linkname = tv_linkname.getText().toString();
        phone = tv_phone.getText().toString();
        faxes = tv_chuanzheng.getText().toString();
        bank = tv_bank.getText().toString();
        bankcount = tv_count.getText().toString();
        countname = tv_bankname.getText().toString();
        if (TextUtils.isEmpty(name)) {
			Tools.showToast("请输入分包商名称", context);
			return;
		}
        if (TextUtils.isEmpty(linkname)) {
			Tools.showToast("请填写联系人", context);
			return;
		}
        if (TextUtils.isEmpty(phone)) {
			Tools.showToast("请填写联系电话", context);
			return;
		}
        if (phone.length()!=11) {
			Tools.showToast("手机号必须为11位", context);
			return;
		}
        if(!Utils.isMobileNO(phone)){
			Tools.showToast("手机号不是有效手机号，请重新选择", context);
			return;
		}
        
        addcontractor();
	}
	
	public void addcontractor(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "AddSubContractor");
		params.put("companycode", application.getCompanycode());
		params.put("userid", application.getUserid());
		params.put("name", name);
		params.put("telphone", phone);
		params.put("linkman", linkname);
		params.put("fax", faxes);
		params.put("bankname", bank);
		// Address is not validated, and it is read straight from its field at send time rather
		// than from a copied field.
		params.put("address", tv_address.getText().toString());
		params.put("bankaccount", bankcount);
		params.put("accountname", countname);
		// onRecvData matches the operation name "AddSubContractor" to route the reply back to
		// dealAddSubContractor.
		sendData(params, "AddSubContractor", "post");
	}
	
	
	/*
     * 处理新增分包商结果
     */
    private void dealAddSubContractor(String response) {
    	JSONObject jo;
		try {
			jo = new JSONObject(response);
			String status = jo.getString("status");
			// Status "0" means success, and any other status shows the server's "result" text. A
			// reply that fails to parse is only printed, with no toast.
			if (status.equals("0")) {
				
				if ("0".equals(flag)) {
					Tools.showToast("添加成功", context);
					finish();
				}else if ("1".equals(flag)) {
					// Clearing the fields readies the form for the next subcontractor without
					// leaving the screen.
					tv_name.setText("");
					tv_linkname.setText("");
					tv_phone.setText("");
					tv_chuanzheng.setText("");
					tv_bank.setText("");
					tv_count.setText("");
					tv_bankname.setText("");
					Tools.showToast("添加成功", context);
				}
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
    	if ("AddSubContractor".equalsIgnoreCase(operation)) {
			dealAddSubContractor(response);
		}
    	return flag;
    }
}
