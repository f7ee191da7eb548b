/*
 * Read-only view of one part-time job record, whose id comes from the "id" intent extra. It
 * fetches GetParttimeJob by company code and id, then fills in the note, workload, worker text and
 * a signature thumbnail. The update button opens EditSingDetailActivity with the values on screen.
 * When that screen returns 2015, the record is fetched again so the view reflects the edit.
 */
package com.pridavio.guanlibao.singleproject.rengong;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.AsyncImageLoader;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.QianZhengDetailBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QianZhengDetail extends BaseActivity {

	@ViewInject(R.id.ll_rtn_contract)
	private LinearLayout ll_rtn_contract;

	@ViewInject(R.id.update)
	private TextView update;

	@ViewInject(R.id.iv_sign)
	private ImageView iv_sign;

	@ViewInject(R.id.tv_worker)
	private TextView tv_worker;

	@ViewInject(R.id.tv_memo)
	private TextView tv_memo;

	@ViewInject(R.id.tv_count)
	private TextView tv_count;

	/**
	 * Id of the shown record; it is refreshed from the edit screen's result before reloading.
	 */
	String detailid = "";

	private Context context = this;

	/**
	 * Stored signature value from the last reply, forwarded to the edit screen.
	 */
	String esignature = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qian_zheng_detail);
		ViewUtils.inject(this);
		detailid = getIntent().getExtras().getString("id");

		// Runs before the listeners are attached; the views are filled later, when the reply
		// reaches onRecvData.
		getDateil();
		ll_rtn_contract.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The edit screen is prefilled from the text currently displayed, i.e. from the
				// last successful load.
				Intent intent = new Intent(QianZhengDetail.this,
						EditSingDetailActivity.class);
				intent.putExtra("detailid", detailid);
				intent.putExtra("memo", tv_memo.getText().toString());
				intent.putExtra("count", tv_count.getText().toString());
				intent.putExtra("worker", tv_worker.getText().toString());
				intent.putExtra("esignature", esignature);
				startActivityForResult(intent, 2015);
			}
		});

	}

	/**
	 * Builds the query from companycode and the current detailid, and names the request
	 * GetParttimeJob so that onRecvData can route the reply.
	 */
	void getDateil() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetParttimeJob");
		params.put("companycode", application.getCompanycode());
		params.put("id", detailid);
		sendData(params, "GetParttimeJob", "get");
	}

	/**
	 * A non-"0" status is logged and its result text is toasted; only JSONException is caught
	 * here.
	 */
	private void dealGetParttimeJob(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(),
						jsonObject.getString("result"), Toast.LENGTH_SHORT)
						.show();
			} else {
				JSONObject jsonObject1 = jsonObject.getJSONObject("result");
				QianZhengDetailBean bean = (QianZhengDetailBean) Utils.getObjByGson(
						jsonObject1.toString(), QianZhengDetailBean.class);

				esignature = bean.getEsignature();
				tv_memo.setText(bean.getMemo());
				tv_count.setText(bean.getWorkload());
				// The worker line shows the bean's workerids value as returned by the server.
				tv_worker.setText(bean.getWorkerids());

				String strpath = Utils.createQiNiuDownLoadThumbUrls(esignature);

				// An empty thumbnail URL leaves the signature view unchanged.
				if (!TextUtils.isEmpty(strpath)) {

					Drawable tmpDrawable = Utils.asynLoadImage(context,
							strpath, new AsyncImageLoader.ImageCallback() {
								@Override
								public void imageLoaded(Drawable imageDrawable,
										String image) {
									iv_sign.setImageDrawable(imageDrawable);
								}
							});

					if (tmpDrawable != null) {
						iv_sign.setImageDrawable(tmpDrawable);
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must be 2015, which EditSingDetailActivity always pairs with a detailid extra
		// before reloading.
		if (requestCode == 2015 && resultCode == 2015) {
			detailid = data.getExtras().getString("detailid");
			getDateil();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {

		// Only GetParttimeJob replies are handled; every call returns true.
		if ("GetParttimeJob".equalsIgnoreCase(method)) {
			dealGetParttimeJob(jsonStr);
		}


		return true;
	}

}
