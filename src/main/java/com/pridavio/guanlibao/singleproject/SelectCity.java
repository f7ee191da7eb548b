/*
 * Lists the cities of one province, read from a bundled XML resource, and returns the chosen city
 * to the caller. The province id and name arrive as extras, and CityPullParse turns the resource
 * into City objects for that province. These are copied into CityBean rows whose names fill the
 * list in the same order. A tap sends the province and city ids and names back with result code 3
 * and closes the screen.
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

import com.common.util.City;
import com.common.util.CityPullParse;
import com.pridavio.guanlibao.singleproject.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class SelectCity extends BaseActivity{
	private Context context = SelectCity.this;
	private String fileName = "city.xml";
	public ArrayList<City> cityArray;
	public String provinceStr = "";
	public String cityStr = "";
	private XmlPullParser provinceandcityParser;
	ArrayList<String> list;
	ListView listview;
	private List<CityBean> citybeanlist;
	RelativeLayout rel_fanhui;
	String getprovinceid,getprovincename;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_city);
		// Expects a "provinceid" extra holding a number, because it is parsed with Integer.valueOf
		// below; SelectProvince passes it as a string.
		getprovinceid=this.getIntent().getExtras().getString("provinceid");
		getprovincename=this.getIntent().getExtras().getString("provincename");
		rel_fanhui= (RelativeLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				SelectCity.this.finish();
			}
		});
		citybeanlist = new ArrayList<CityBean>();
		
		listview = (ListView) findViewById(R.id.listview);
		// 解析XML
		provinceandcityParser = getXMLFromResXml(fileName);
		cityArray = CityPullParse.ParseXml(provinceandcityParser,Integer.valueOf(getprovinceid));
		// citybeanlist keeps the order of cityArray, and list takes the names in that same order,
		// so a list position maps straight to an id.
		for (City city : cityArray) {
				this.cityStr += "城市ID[" + city.getCityId() + "], "
						+ city.getCityName() + "\n";

				String getcityid = city.getCityId() + "";
				String getcityname = city.getCityName();

				citybeanlist.add(new CityBean(getcityid,getcityname));
		}
		list = new ArrayList<String>();
		for (int i = 0; i < citybeanlist.size(); i++) {
			list.add(citybeanlist.get(i).getCityName());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.local_item, R.id.text, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes citybeanlist, which lines up with the adapter's name list.
				String getcityid=citybeanlist.get(position).getCityId();
				String getcityname=citybeanlist.get(position).getCityName();
				Intent intent =new Intent();
				intent.putExtra("getprovinceid", getprovinceid);
				intent.putExtra("getprovincename", getprovincename);
				intent.putExtra("getcityid", getcityid);
				intent.putExtra("getcityname", getcityname);
				// Result code 3 is what SelectProvince checks before it passes the choice on.
				SelectCity.this.setResult(3, intent);
				SelectCity.this.finish();
			}
		});
	}

	/**
	 * Loads the city XML resource; if loading throws, it logs the error and returns null.
	 */
	public XmlResourceParser getXMLFromResXml(String fileName) {
		XmlResourceParser xmlParser = null;
		try {
			xmlParser = this.getResources().getXml(R.xml.city);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xmlParser;
	}

	
	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// Returns false; this screen sends no requests.
		return false;
	}
}
