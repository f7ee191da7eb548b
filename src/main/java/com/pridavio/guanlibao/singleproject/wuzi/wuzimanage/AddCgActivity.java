/*
 * Edits one purchase line: a spec picked from the materials list, its unit, a quantity, a unit
 * price and a live total. An extras value "typeadd" of "1" opens it in edit mode, pre-filled from
 * the bundle; otherwise it adds a new line. The chosen spec arrives over EventBus under
 * "NEWPUR_CHASE_GET_SPEC" after OPIActivity is opened from the spec row. Confirming builds a Dtos
 * and posts it on "CGFEN_XIANG" for an add or "CGFEN_XIANG_TWO" for an edit, then closes. In add
 * mode, a price above a non-zero guide price first asks for confirmation, and the dialog's
 * listener posts the same add event.
 */
package com.pridavio.guanlibao.singleproject.wuzi.wuzimanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.Tools;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.Dtos;
import com.pridavio.guanlibao.singleproject.bean.PjMaterialSpecEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 *  添加物资采购
 * @ClassName: AddCgActivity   
 */
public class AddCgActivity extends BaseActivity {
	@ViewInject(R.id.danwei)
	private EditText danwei;//单位
	@ViewInject(R.id.xh_cg)
	private TextView xh_cg;//规格型号
	
	@ViewInject(R.id.editshuliang)
	private EditText editshuliang;//输入数量
	@ViewInject(R.id.editdanjia)
	private EditText editdanjia;//输入单价
	/**显示总额*/
	@ViewInject(R.id.zongjine)
	private TextView zongjine;
	@ViewInject(R.id.addcg_title)
	private RelativeLayout addcg_title;//头布局
	@ViewInject(value = R.id.textView9, flag = true)
	private TextView textView9;//添加
	/**cancel*/
	@ViewInject(value = R.id.textView16, flag = true)
	private TextView textView16;
	/**取消*/
	@ViewInject(value = R.id.textView14, flag = true)
	private TextView textView14;
	
	
	@ViewInject(R.id.xh_rel)
	private RelativeLayout xh_rel;
	private Context context = this;
	String specname;
	String materialname;
	/** 采购类型 */
	private String typeadd;
	private Double shuliang;
	private Double danjia;
	private Double zongjia;
	private String shuliang1;
	private String danjia1;
	private String zongjia1;
	private String specid;
	/**
	 * Rebuilt from the current field texts on every confirm, and posted either directly or later
	 * by the confirmation dialog.
	 */
	private Dtos cgfx;
	/**
	 * Filled only from a received spec; an empty or null value turns off the guide-price check.
	 */
	String guideprice = "";
	String alterationid = "";
	
	/**
	 * Index passed in by the caller in edit mode and sent back as a string in the edit event.
	 */
	int op;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_caigou);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setEvent();
		// With no extras bundle, getExtras returns null and the call throws; the catch then treats
		// the screen as add mode "0".
		try {
			typeadd = getIntent().getExtras().getString("typeadd");
		} catch (Exception e) {
			typeadd = "0";
		}
		// The text watchers are attached only below, so these setText calls do not recompute the
		// total, and yanZheng is called explicitly instead.
		if (typeadd.equals("1")) {
			Bundle bundle = getIntent().getExtras();
			editdanjia.setText(bundle.getString("danjia"));
			editshuliang.setText(bundle.getString("shuliang"));
			danwei.setText(bundle.getString("danwei"));
			specname = bundle.getString("specname");
			materialname = bundle.getString("materialname");
			xh_cg.setText(materialname+"/"+specname);
			op = bundle.getInt("op");
			alterationid = bundle.getString("alterationid");
			specid = bundle.getString("specid");
			yanZheng();
		}
		// Both watchers recompute the total on every keystroke in price or quantity.
		editdanjia.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				yanZheng();
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		editshuliang.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				yanZheng();
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
	}
    
	/**
	 * Add payload: operation "1" and no op index.
	 */
	private void setData() {
		cgfx = new Dtos();
		cgfx.setPrice(editdanjia.getText().toString());
		cgfx.setSpecid(specid);
		cgfx.setUnittypename(danwei.getText().toString());
		cgfx.setCount(editshuliang.getText().toString());
		cgfx.setMaterialname(materialname);
		cgfx.setSpecname(specname);
		cgfx.setZongjia(zongjine.getText().toString());
		cgfx.setAlterationid(alterationid);
		cgfx.setOpreation("1");
	}
	/**
	 * Edit payload: operation "2" plus the caller's op index, so the receiver can find the line
	 * being changed.
	 */
	private void setData2() {
		cgfx = new Dtos();
		cgfx.setPrice(editdanjia.getText().toString());
		cgfx.setSpecid(specid);
		cgfx.setUnittypename(danwei.getText().toString());
		cgfx.setCount(editshuliang.getText().toString());
		cgfx.setSpecname(specname);
		cgfx.setMaterialname(materialname);
		cgfx.setZongjia(zongjine.getText().toString());
		cgfx.setAlterationid(alterationid);
		cgfx.setOpreation("2");
		cgfx.setOp(String.valueOf(op));
	}
	/**
	 * Total = quantity × unit price; for example, 3 and 2.5 show "7.5". If either field is empty,
	 * the total is cleared. Text that Double.parseDouble rejects, such as a lone ".", also
	 * clears the total.
	 */
	private void yanZheng() {
		shuliang1 = editshuliang.getText().toString();
		danjia1 = editdanjia.getText().toString();
		if (!TextUtils.isEmpty(shuliang1) && !TextUtils.isEmpty(danjia1)) {
			try {
				shuliang = Double.parseDouble(shuliang1);
				danjia = Double.parseDouble(danjia1);
			} catch (NumberFormatException e) {
				zongjine.setText("");
				return;
			}
			zongjia = shuliang * danjia ;
			String zongjia2 = zongjia.toString();
			Double.valueOf(Double.parseDouble(zongjia2));
			// Double.toString formats the total, so 3 × 2 shows "6.0", not "6".
			zongjine.setText(zongjia.toString());
			
		}else {
			zongjine.setText("");
			
		}
	}

	/**
	 * 接收物资名称规格型号
	 */
	@Subscriber(mode = ThreadMode.MAIN, tag = "NEWPUR_CHASE_GET_SPEC")
	private void updateUI2(PjMaterialSpecEntity pj) {
		if (!pj.equals("") && pj!=null) {
			// Copies the spec id, unit, guide price and names from the picked entity, replacing
			// any earlier pick.
			specid = pj.getSpecid();
			danwei.setText(pj.getMaterialdto().getUnittypename());
			guideprice = pj.getGuideprice();
			materialname = pj.getMaterialdto().getMaterialname();
			specname =pj.getMaterialdto().getSpecname();
			xh_cg.setText(materialname+"/"+specname);
		}
	}

	/* 后退 标题 */
	private void setEvent() {
		// 头布局
		TextView tv_title = (TextView) addcg_title.findViewById(R.id.tv_contract_name);
		// Sets up the shared header: the left icon closes without posting, and the right "确定" text
		// confirms.
		tv_title.setText("产品");
		ImageView tv_lift = (ImageView) addcg_title.findViewById(R.id.iv_left);
		TextView tv_right = (TextView) addcg_title.findViewById(R.id.btn_more);
		tv_right.setText("确定");
		tv_lift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				if (typeadd.equals("1")) {
					// 修改采购
					setData2();
					// The edit is posted only after the fields are checked. An empty field only shows
					// a toast and keeps the screen open.

					if (TextUtils.isEmpty(editshuliang.getText())) {
						Tools.showToast("请输入数量", context);
					} else if (TextUtils.isEmpty(editdanjia.getText())) {
						Tools.showToast("请输入单价", context);
						return;
					} else {
						// Both fields are non-empty here, so the edit event carries the values
						// shown on screen.
						mEventBus.post(cgfx,"CGFEN_XIANG_TWO");
						finish();
					}
				} else {
					//添加采购
					if (guideprice == null || guideprice.equals("")) {
						guideprice = "0.0";
					}
					setData();
					if (TextUtils.isEmpty(editshuliang.getText())) {
						Tools.showToast("请输入数量", context);
					
					} else if (TextUtils.isEmpty(editdanjia.getText())) {
						Tools.showToast("请输入单价", context);
					
					} else if (Double.parseDouble(guideprice) < Double
							.parseDouble(cgfx.getPrice())
							&& !guideprice.equals("0.0")) {
						// 调用 是否继续添加
						showDlgAction.showDealHTDialog(new MyOnClickListpeoples(),"本次采购价已超过指导价，是否继续？");
					} else {
						mEventBus.post(cgfx,"CGFEN_XIANG");
						finish();
					}
				}

			}

		});

		
	}

	/** 点击规格型号关联材料库 */
	@OnClick(R.id.xh_rel)
	public void xhOnclick(View v){
		switch (v.getId()) {
		case R.id.xh_rel:
			// Extra "type2" = "1" starts the materials list in pick mode; the chosen spec comes
			// back through updateUI2.
			Intent intent = new Intent(AddCgActivity.this,OPIActivity.class);
			intent.putExtra("type2", "1");
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}

	
	// listener
	class MyOnClickListpeoples implements View.OnClickListener {

		/**
		 * Posts the cgfx built by the confirm click that opened this dialog, so the price shown
		 * when the dialog opened is what gets sent.
		 */
		public void onClick(View v) {
			mEventBus.post(cgfx, "CGFEN_XIANG");
			showDlgAction.dismiss();
			finish();
		}
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		return true;
	}

}
