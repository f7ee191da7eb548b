/*
 * Read-only view of one record's name, memo, price and signature thumbnail, with edit and delete
 * actions. Edit opens EditFaKuanDetailActivity with request code 7; when that screen returns
 * result 7, this one sets 1029 and closes so its own caller can refresh. Delete posts
 * DeleteCertificate for the record id, and the reply goes through onRecvData to
 * dealDeleteCertificate, which sets result 1 and finishes on status "0".
 */
package com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.AsyncImageLoader;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FaKuanDetailActivity extends BaseActivity {

	@ViewInject(R.id.tv_name)
	private TextView tv_name;

	@ViewInject(R.id.tv_memo)
	private TextView tv_memo;

	@ViewInject(R.id.tv_fee)
	private TextView tv_fee;

	@ViewInject(R.id.update)
	private TextView update;

	@ViewInject(R.id.del)
	private TextView del;

	@ViewInject(R.id.ll_rtn_contract)
	private LinearLayout ll_rtn_contract;

	private Context context = this;
	String pic = "";
	String detailid = "";

	@ViewInject(R.id.iv_sign)
	private ImageView iv_sign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fakuan_detail);
		ViewUtils.inject(this);
		ll_rtn_contract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The record id comes in under "id" and is reused for both edit and delete.
		detailid = getIntent().getExtras().getString("id");

		tv_name.setText(getIntent().getExtras().getString("name"));
		tv_memo.setText(getIntent().getExtras().getString("memo"));
		tv_fee.setText(getIntent().getExtras().getString("price"));

		pic = getIntent().getExtras().getString("pic");
		// An empty thumbnail URL skips loading, leaving the view's default image.
		String strpath = Utils.createQiNiuDownLoadThumbUrls(pic);
		if (!TextUtils.isEmpty(strpath)) {
			Drawable tmpDrawable = Utils.asynLoadImage(context, strpath,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable,
								String image) {
							iv_sign.setImageDrawable(imageDrawable);
						}
					});
			// A non-null return is shown at once; otherwise the callback sets the image once
			// loading finishes.
			if (tmpDrawable != null) {
				iv_sign.setImageDrawable(tmpDrawable);
			}
		}

		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FaKuanDetailActivity.this,
						EditFaKuanDetailActivity.class);
				// Values are read back from the views, so the editor gets exactly what is
				// displayed.
				intent.putExtra("name", tv_name.getText().toString());
				intent.putExtra("memo", tv_memo.getText().toString());
				// The price arrives under "price" but is passed on under "fee".
				intent.putExtra("fee", tv_fee.getText().toString());
				intent.putExtra("id", detailid);
				intent.putExtra("pic", pic);
				// Request code 7 is the one onActivityResult checks.
				startActivityForResult(intent, 7);
			}
		});

		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("op", "DeleteCertificate");
				params.put("id", detailid);
				// The delete request is sent on tap, with no confirmation step.
				sendData(params, "DeleteCertificate", "post");
			}
		});
	}

	private void dealDeleteCertificate(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// Any status other than "0" shows the server's "result" text and keeps the screen
			// open; bad JSON is only printed.
			if (jsonObject.getString("status").equals("0")) {
				Tools.showToast("删除成功", context);
				// Result 1 carries no data; the code alone tells the caller the record is gone.
				setResult(1);
				finish();
			} else {
				Tools.showToast(jsonObject.getString("result"), context);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must be 7; any other result leaves this screen open.
		if (requestCode == 7 && resultCode == 7) {
			setResult(1029);
			finish();
		}
		// The base handler still runs after the result is set and finish() is called.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// Matching is case-sensitive here, unlike EditQianZhenDetailActivity's equalsIgnoreCase.
		if ("DeleteCertificate".equals(method)) {
			dealDeleteCertificate(jsonStr);
		}
		return true;
	}

}
