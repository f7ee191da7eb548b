/*
 * Lets the user confirm the actual workload of a contract's line items, sign, and post all rows
 * with op AddRealWorkload. The extra "tmp" picks the mode: "workdate" loads an existing list,
 * total and signature for editing; otherwise rows are parsed from the JSON array in extra "str".
 * Tapping a row opens Editwork. A reply with resultCode 4 replaces that row and recomputes the
 * total. Upload hashes of the drawn signature, kept in uploadHashs, are copied into every row's
 * esignature by addwork. The server reply then closes or resets the screen according to tmp and
 * flag.
 */
package com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.qiniu.QinNiuFileUtils;
import com.common.util.AsyncImageLoader;
import com.common.util.Logs;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.ContractdateilAdapter;
import com.pridavio.guanlibao.singleproject.bean.FenBaoContractDatileBean;
import com.pridavio.guanlibao.singleproject.view.handwriting.DialogListener;
import com.pridavio.guanlibao.singleproject.view.handwriting.WritePadDialog;
import com.pridavio.guanlibao.singleproject.view.wheelview.WheelViewActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Addwork extends BaseActivity {
	@ViewInject(R.id.ll_rtn_contract)
	private LinearLayout ll_rtn_contract;
	@ViewInject(R.id.contractdetail_listview)
	private ListView contractdetail_listview;
//	合计
	@ViewInject(R.id.iv_fee)
	private TextView iv_fee;
//	签证时间
	@ViewInject(R.id.singdate)
	private TextView ed_singdate;

	@ViewInject(R.id.lin_singdate)
	private LinearLayout lin_singdate;

	@ViewInject(R.id.iv_sign)
	private ImageView iv_sign;
	@ViewInject(R.id.add_Ok)
	private Button add_Ok;
	@ViewInject(R.id.add)
	private Button add;
	@ViewInject(R.id.btn_go)
	private Button btn_go;
	private Bitmap mSignBitmap;
	/**
	 * The adapter is bound to one list object. Whenever detaillist is reassigned, a new adapter is
	 * needed, otherwise the ListView keeps showing the old list.
	 */
	ContractdateilAdapter adapetr;
	@ViewInject(R.id.contract_title)
	private TextView contract_title;
	@ViewInject(R.id.li)
	private LinearLayout li;
	@ViewInject(R.id.lin_btn)
	private LinearLayout lin_btn;//按钮
	String detailid;
	private String signPath = "";
	private Context context=this;
	ArrayList<String> mlist=new ArrayList<>();
	String singdate="";
	String str="";
	String realworkload="";
	String tmp="";
	/**
	 * "0" means finish after saving and "1" means stay and clear the signature. The bottom buttons
	 * set it before calling addwork.
	 */
	String flag="0";
	String name="";
	/**
	 * Row order matches the list positions. Editwork replies carry a position that indexes into
	 * this list.
	 */
	List<FenBaoContractDatileBean> detaillist=new ArrayList<>();
	String contractid="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addwork);
		ViewUtils.inject(this);
		getUploadToken("project");
		iv_sign.setOnClickListener(signListener);
		tmp=getIntent().getExtras().getString("tmp");
		// In create mode the parse loop appends to this same list, so notifyDataSetChanged on this
		// adapter is enough to show the rows.
		adapetr=new ContractdateilAdapter(this,detaillist);
		// The signing date defaults to today in yyyy-MM-dd format; the picker can replace it.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate =  new Date(System.currentTimeMillis());
		String strdate = formatter.format(curDate);
		ed_singdate.setText(strdate);
		lin_singdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Addwork.this, WheelViewActivity.class);
				i.putExtra("flag", "start");
				// 10001 is the request code that onActivityResult checks to accept a picked date.
				startActivityForResult(i, 10001);
			}
		});
		add.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// This button does not set flag, so a reply after it is handled with whatever flag was
			// last set (initially "0").
			addwork();
		}
	});
		contractdetail_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				name=detaillist.get(position).getName();
				Intent intent=new Intent(Addwork.this,Editwork.class);
				intent.putExtra("name",name);
				intent.putExtra("detailid",detaillist.get(position).getDetailid());
				intent.putExtra("count",detaillist.get(position).getCount());
				intent.putExtra("fee",detaillist.get(position).getPice());
				// The position is sent as a String; onActivityResult parses it back with
				// Integer.valueOf.
				intent.putExtra("position",String.valueOf(position));
				startActivityForResult(intent,2);
			}
		});
		if ("workdate".equals(tmp)){
			contract_title.setText("修改工程量详情");
			li.setVisibility(View.VISIBLE);
			lin_btn.setVisibility(View.GONE);
			adapetr.clear();
			// The list is replaced with the caller's serialized list, which is why the adapter is
			// rebuilt below.
			detaillist=(ArrayList<FenBaoContractDatileBean>) getIntent().getSerializableExtra("list");
			getIntent().getExtras().getString("singdate");
			String fee=getIntent().getExtras().getString("fee");
			String esignatures=getIntent().getExtras().getString("esignatures");
			contractid=getIntent().getExtras().getString("contractid");
			iv_fee.setText(fee);
			// The signature is shown only when a thumbnail URL can be built from the stored
			// esignatures value.
			String strpath = Utils.createQiNiuDownLoadThumbUrls(esignatures);
			if (!TextUtils.isEmpty(strpath)) {
				Drawable tmpDrawable = Utils.asynLoadImage(context, strpath, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String image) {
						iv_sign.setImageDrawable(imageDrawable);
					}
				});
				// A non-null return is shown at once. Otherwise the callback sets the image when
				// loading finishes.
				if (tmpDrawable != null) {
					iv_sign.setImageDrawable(tmpDrawable);
				}
			}
			adapetr=new ContractdateilAdapter(this,detaillist);
			adapetr.notifyDataSetChanged();
			contractdetail_listview.setAdapter(adapetr);
		}else{
			li.setVisibility(View.GONE);
			lin_btn.setVisibility(View.VISIBLE);
			try{
				adapetr.clear();
//			得到工程量实体，解析json
				str=getIntent().getExtras().getString("str");

				JSONArray jsonArray = new JSONArray(str);
				JSONObject jsonObject3;
				String name="",price="",workload="",count_str = "";
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject3 = (JSONObject) jsonArray.get(i);
					// detailid is a field, so after the loop it still holds the last parsed row's
					// id.
					detailid=Utils.getValue(jsonObject3, "detailid");
					name=Utils.getValue(jsonObject3, "name");
					price=Utils.getValue(jsonObject3, "price");
					workload=Utils.getValue(jsonObject3, "workload");
					Utils.getValue(jsonObject3, "money");

					String realworkload=Utils.getValue(jsonObject3, "realworkload");
					String projecttype=Utils.getValue(jsonObject3, "projecttype");

					//				去掉double类型后面多余的0

					if (!TextUtils.isEmpty(realworkload)){
						// Drops the last three characters, e.g. "12.000" becomes "12".
						realworkload=realworkload.substring(0,realworkload.length()-3);
					}
					price=new BigDecimal(price).stripTrailingZeros().toPlainString();
					workload=new BigDecimal(workload).stripTrailingZeros().toPlainString();

					// Trailing zeros are dropped and the product is computed exactly. For example,
					// "120.00" × "3.00" gives 120
					// × 3 = 360.
					BigDecimal price_in=new BigDecimal(price);
					BigDecimal workload_in=new BigDecimal(workload);
					count_str = price_in.multiply(workload_in).toPlainString();
					// Rows with projecttype "1" or "3" are left out of the list. Other rows are
					// kept.
					if ("1".equals(projecttype)||"3".equals(projecttype)){
					}else {
						FenBaoContractDatileBean c=new FenBaoContractDatileBean();
						c.setDetailid(detailid);
						c.setName(name);
						c.setPice(price);
						c.setCount(workload);
						c.setMoney(count_str);
						c.setRelworkload(realworkload);
						detaillist.add(c);
					}
				}
//				得到合计金额
				if(detaillist!=null&&detaillist.size()>0){
					// The total is summed as double and rounded to two places, e.g. rows of 360
					// and 45.5 give "405.50".
					double total_fee=0;
					for (int i = 0; i <detaillist.size() ; i++) {
						total_fee+=Double.valueOf(detaillist.get(i).getMoney());
					}
					// Locale.US keeps '.' as the decimal separator, so BigDecimal can parse the
					// formatted text in any device locale.
					BigDecimal big=new BigDecimal(String.format(Locale.US,"%.2f",total_fee));
					iv_fee.setText(big+"");
				}

				adapetr.notifyDataSetChanged();
				contractdetail_listview.setAdapter(adapetr);
			}catch (JSONException e){
				e.printStackTrace();
			}

		}



		ll_rtn_contract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		add_Ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				flag="0";
				addwork();
			}
		});
		btn_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				flag="1";
				addwork();

			}
		});
	}
	//添加工程量

	void addwork(){

		String filePaths = Utils.getQiNiuUpLoadedHashes(uploadHashs);
		String contractdetails="";
//		当只有一条数据时需要特殊处理
		String detailarr="";
		// The one-row branch and the i==0 branch produce the same object. Later rows are appended
		// after a comma, e.g. two rows give {…},{…}.
		if (detaillist.size()==1){
			detailarr="{"+"\"detailid\""
					+":\""+detaillist.get(0).getDetailid()+"\""
					+","+"\"realworkload\""
					+":"+detaillist.get(0).getCount()
					+","+"\"esignature\""
					+":\""+filePaths+"\""
					+"}";
		}else {
			for (int i = 0; i < detaillist.size(); i++) {
			if (i==0){
				detailarr="{"+"\"detailid\""
						+":\""+detaillist.get(0).getDetailid()+"\""
						+","+"\"realworkload\""
						+":"+detaillist.get(0).getCount()
						+","+"\"esignature\""
						+":\""+filePaths+"\""
						+"}";
			}else{
				String tmp="{"+"\"detailid\""
						+":\""+detaillist.get(i).getDetailid()+"\""
						+","+"\"realworkload\""
						+":"+detaillist.get(i).getCount()
						+","+"\"esignature\""
						+":\""+filePaths+"\""
						+"}";
				detailarr=detailarr+","+tmp;
			}

			}
		}

		// Wraps the rows as a JSON array. An empty list sends "[]".
		contractdetails="["+detailarr+"]";
		HashMap<String, String> params = new HashMap<>();
		params.put("op", "AddRealWorkload");
		params.put("contractdetails", contractdetails);

		sendData(params, "AddRealWorkload", "post");

	}
	private View.OnClickListener signListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			WritePadDialog writeTabletDialog = new WritePadDialog(
					Addwork.this, new DialogListener() {
				@Override
				public void refreshActivity(Object object) {
					mSignBitmap = (Bitmap) object;
					signPath = createFile();
					// The preview changes only when the PNG was written; on failure the old image
					// stays.
					if (signPath != null)
					iv_sign.setImageBitmap(mSignBitmap);
				}
			});
			writeTabletDialog.show();
		}
	};
	private String createFile() {
		String _path = null;
		try {
			// The fixed path means each new signature overwrites sign.png. The path is added to
			// mlist again, and its hash in uploadHashs is replaced by the latest successful
			// upload.
			String sign_dir = Environment.getExternalStorageDirectory() + File.separator;
			_path = sign_dir + "sign" + ".png";
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 20 is ignored.
			mSignBitmap.compress(Bitmap.CompressFormat.PNG, 20, baos);
			byte[] photoBytes = baos.toByteArray();
			if (photoBytes != null) {
				FileOutputStream fos = new FileOutputStream(new File(_path));
				fos.write(photoBytes);
				fos.close();
				mlist.add(_path);
				qiNiuUpLoadMeetingPics(mlist, upLoadToken);
			} else {
				Tools.showToast("保存失败",context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			_path = null;
			Tools.showToast("保存失败",context);
		}
		return _path;
	}

	private void qiNiuUpLoadMeetingPics(ArrayList<String> paths, final String token){
		qiNiuUpLoadFiles(paths, token, new QinNiuFileUtils.OnFileOperatorCompleteListener() {
			@Override
			public void onFileOperatorComplete(String filePath, String hash, double progress, String flag) {
				// The progress dialog is dismissed on every callback, whatever the upload result.
				processObj.dismiss();
				//1为成功
				if("1".equalsIgnoreCase(flag)){
					uploadHashs.put(filePath, hash);
				}
				Logs.p("filePath:" + filePath + "----hash:" + hash + "  -------  flag:" + flag + "-------progress:" + progress);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// resultCode 4 is handled for any request code. data must carry "fee", "count",
		// "fee_count", "tv_name", "detailid" and "position".
		if(resultCode==4){
			String pice=data.getExtras().getString("fee");
			realworkload=data.getExtras().getString("count");
			String fee_count=data.getExtras().getString("fee_count");
			name=data.getExtras().getString("tv_name");
			detailid=data.getExtras().getString("detailid");
			FenBaoContractDatileBean c=new FenBaoContractDatileBean();
			c.setDetailid(detailid);
	 		// Count and relworkload both take the edited amount, so addwork posts the edited value
	 		// through getCount.
	 		c.setCount(realworkload);
			c.setMoney(fee_count);
			c.setRealmoney(fee_count);
			c.setName(name);
			c.setPice(pice);
			c.setRelworkload(realworkload);
			// Replaces the row in place; the position must still be valid in the current list.
			int position=Integer.valueOf(data.getExtras().getString("position"));
			detaillist.set(position,c);
			adapetr.notifyDataSetChanged();
			// Recomputes the total the same way as onCreate, so an edited row's fee_count becomes
			// part of the sum.
			if(detaillist!=null&&detaillist.size()>0){
				double total_fee=0;
				for (int i = 0; i <detaillist.size() ; i++) {
					total_fee+=Double.valueOf(detaillist.get(i).getMoney());
				}
				BigDecimal big=new BigDecimal(String.format(Locale.US,"%.2f",total_fee));
				iv_fee.setText(""+big);
			}
		}
		// Only a reply to the date request that has data updates the date label.
		if (requestCode == 10001 && data != null) {
			Intent i = data;
			String date = i.getStringExtra("dateTime");
			ed_singdate.setText(date);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void dealGetToken(String token) {
		upLoadToken = token;
	}

	private void dealAddRealWorkload(String jsonStr) {
		try{
			JSONObject jsonObject=new JSONObject(jsonStr);
			if(jsonObject.getString("status").equals("0")){
				// In edit mode, success always returns result 112 with the contract id, whatever
				// flag is.
				if ("workdate".equals(tmp)){
					Intent intent=new Intent();
					intent.putExtra("contractid",contractid);
					setResult(112,intent);
					Addwork.this.finish();
				}else
					if("0".equals(flag)){
					Tools.showToast("添加成功",context);
					setResult(1);
						Addwork.this.finish();
				}else if("1".equals(flag)){
					uploadHashs.clear();
					iv_sign.setImageDrawable(getResources().getDrawable(R.drawable.ic_sign_default));
					Tools.showToast("添加成功",context);
				}

			}else{
				// Any status other than "0" shows the server's "result" text and leaves the screen
				// as it is.
				Tools.showToast(jsonObject.getString("result"),context);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tools.showToast("提交失败",context);
		}

	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// The token method is matched case-insensitively, while AddRealWorkload must match
		// exactly.
		if ("GetQiniuUploadToken".equalsIgnoreCase(method)) {
			dealGetToken(jsonStr);
		} else if("AddRealWorkload".equals(method)){
			dealAddRealWorkload(jsonStr);
		}
		return true;
	}

}
