/*
 * Lists provinces read from a bundled XML resource, opens SelectCity for the tapped province, and
 * passes the combined choice back to its own caller. ProvincePullParse builds Province objects,
 * which are copied into ProvinceBean rows whose names fill the list in the same order. The tapped
 * province's id and name are kept in fields because SelectCity's reply is handled later in
 * onActivityResult, which uses them to build the result. Only a reply with request code and result
 * code 3 is passed on, as result code 2, and that also closes this screen.
 */
package com.pridavio.guanlibao.singleproject;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.common.util.Province;
import com.common.util.ProvincePullParse;
import com.pridavio.guanlibao.singleproject.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class SelectProvince extends BaseActivity{
	private Context context=SelectProvince.this;
	private String fileName = "province.xml";
	public ArrayList<Province> provinceArray;
	public String provinceStr = "";
	private XmlPullParser provinceandcityParser;
	ArrayList<String> list;
	ListView listview;
	private List<ProvinceBean> provincebeanlist;
	RelativeLayout rel_fanhui;
	/**
	 * Province chosen by the last tap, kept until onActivityResult needs it.
	 */
	String getprovinceid;
	String getprovincename;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_province);
		rel_fanhui= (RelativeLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				SelectProvince.this.finish();
			}
		});
		provincebeanlist= new ArrayList<ProvinceBean>();
		listview=(ListView) findViewById(R.id.local_listview);
		provinceandcityParser = getXMLFromResXml(fileName);
		provinceArray = ProvincePullParse.ParseXml(provinceandcityParser);
			for (Province province : provinceArray) {
				 this.provinceStr += "城市ID[" + province.getProvinceId() + "], " +
						 province.getProvinceName() + "\n";

				 String provinceid = province.getProvinceId() + "";
				 String provincename = province.getProvinceName();
				 provincebeanlist.add(new ProvinceBean(provinceid,provincename));
			  }
				 
				 list = new ArrayList<String>();
			        for(int i=0;i<provincebeanlist.size();i++){  
			            list.add(provincebeanlist.get(i).getProvinceName());  
			        } 
				 ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							context, R.layout.local_item, R.id.text, list);
				 listview.setAdapter(adapter);
				 listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Stored in fields rather than locals because onActivityResult reads
							// them after SelectCity returns.
							getprovinceid=provincebeanlist.get(position).getProvinceId();
				            getprovincename=provincebeanlist.get(position).getProvinceName();
				            Intent intent=new Intent();
							intent.setClass(getApplicationContext(), SelectCity.class);
							Bundle b = new Bundle();
							// The id goes as a string; SelectCity parses it back to an int.
							b.putString("provinceid", getprovinceid);
							b.putString("provincename", getprovincename);
							intent.putExtras(b);
							
							// Request code 3 must match the check in onActivityResult.
							startActivityForResult(intent, 3);
						}
					});

	}
	/**
	 * Loads the province XML resource; if loading throws, it logs the error and returns null.
	 */
	public XmlResourceParser getXMLFromResXml(String fileName) {
		XmlResourceParser xmlParser = null;
		try {
			xmlParser = this.getResources().getXml(R.xml.province);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xmlParser;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any other result, such as the cancel code when the user backs out of SelectCity, skips
		// this block and leaves this screen open.
		if(requestCode==3&&resultCode==3){
			String getcityid=data.getExtras().getString("getcityid");
			String getcityname=data.getExtras().getString("getcityname");
			Intent intent=new Intent();
			// The extra keys change here: SelectCity's "getcityid" and "getcityname" become
			// "cityid" and "cityname", and the province keys lose the "get" prefix.
			intent.putExtra("provinceid",getprovinceid);
			intent.putExtra("provincename",getprovincename);
			intent.putExtra("cityid", getcityid);
			intent.putExtra("cityname", getcityname);
			SelectProvince.this.setResult(2, intent);
			SelectProvince.this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// Returns false; this screen sends no requests.
		return false;
	}
}
