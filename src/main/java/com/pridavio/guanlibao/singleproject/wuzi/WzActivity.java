/*
 * Shows a materials menu made of three icon grids, one for purchase and stock tasks, one for
 * suppliers and materials, and one for leases. onCreate injects the views, stores the current
 * project, attaches click listeners and then fills each grid from its own icon and label arrays. A
 * tap is resolved by position alone: each listener's switch maps a grid index to one activity and
 * starts it with an explicit Intent. So the order of entries in each icon array must match the
 * case order in that grid's listener.
 */
package com.pridavio.guanlibao.singleproject.wuzi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.common.util.SharedDataUtil;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.WzAdpter;
import com.pridavio.guanlibao.singleproject.basesetting.baseadd.Initialinventory;
import com.pridavio.guanlibao.singleproject.bean.WzBean;
import com.pridavio.guanlibao.singleproject.view.GridViewForScrollView;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.CgrecordActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.GetmaterialsActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.InventoryStatisticsActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.LeaseRecordActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.OPIActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.SupplierlistActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.ThrowaleaseActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.WorkerGetmetrialsActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class WzActivity extends BaseActivity {
	@ViewInject(R.id.gridWz)
	private GridViewForScrollView grid;
	
	
	@ViewInject(R.id.gridWz2)
	private GridView grid2;
	@ViewInject(R.id.gridWz3)
	private GridView grid3;
	private List<WzBean> listData = new ArrayList<WzBean>();
	private List<WzBean> listData2 = new ArrayList<WzBean>();
	private List<WzBean> listData3 = new ArrayList<WzBean>();
	private WzAdpter appterwzcg ;
	private WzAdpter appterwzjc ;
	private WzAdpter appterwztz ;
	/**
	 * Index order here is the click order of the first grid: 0 purchase, 1 use, 2 return, 3
	 * initial stock, 4 stock statistics.
	 */
	private int[] photo_id = { R.drawable.ico_caigou, R.drawable.ico_lingyong,
			R.drawable.ico_guihuan, R.drawable.ico_qichu,R.drawable.ico_kucuntongji};
	
	/**
	 * Labels pair with icons by index; only the first photo_id.length entries are read, so the
	 * trailing empty label never reaches the grid.
	 */
	private String[] photo_name = {"采购","领用","归还","期初库存","库存统计",""};
	
	//供应商名录、物资信息
	private int[] photo_id2 = { R.drawable.ico_gongyingshang, R.drawable.ico_wuzixinxi};
	private String[] photo_name2 = {"供应商名录","材料列表",""};
	
	//租赁记录、退租
	private int[] photo_id3 = { R.drawable.ico_zulin, R.drawable.ico_tuizu};
	private String[] photo_name3 = {"租赁","退租",""};
	
	private String pro_name;
	private String pro_id;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wz);
		// Must run after setContentView and before findView, setEvent and setData, because the
		// three grid fields stay null until xUtils injects them from the layout.
		ViewUtils.inject(this);
		findView();
		setEvent();
		setData();
		
		
	}

	/**
	 * Turns each icon/label pair into a WzBean, wraps each list in its own WzAdpter and binds it
	 * to the matching grid; the loops run over the icon arrays, so each label array must be at
	 * least as long.
	 */
	private void setData() {

		// For example, the first loop runs five times and yields five cells, positions 0 to 4.
		for (int i = 0; i < photo_id.length; i++) {
			WzBean wzb = new WzBean();
			wzb.setPhoto_id(photo_id[i]);
			wzb.setPhoto_name(photo_name[i]);
			listData.add(wzb);
		}
		for (int i = 0; i < photo_id2.length; i++) {
			WzBean wzb = new WzBean();
			wzb.setPhoto_id(photo_id2[i]);
			wzb.setPhoto_name(photo_name2[i]);
			listData2.add(wzb);
		}
		for (int i = 0; i < photo_id3.length; i++) {
			WzBean wzb = new WzBean();
			wzb.setPhoto_id(photo_id3[i]);
			wzb.setPhoto_name(photo_name3[i]);
			listData3.add(wzb);
		}
		 appterwzcg = new WzAdpter(listData,this);
		appterwzjc = new WzAdpter(listData2,this);
		appterwztz = new WzAdpter(listData3,this);

		grid.setAdapter(appterwzcg);
	    grid2.setAdapter(appterwzjc);
	    grid3.setAdapter(appterwztz);
		
	}

	private void setEvent() {
		// Positions follow listData order; any position without a case falls to default and does
		// nothing.
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					// 采购
					Intent i =new Intent();
					i.setClass(WzActivity.this, CgrecordActivity.class);
					startActivity(i);
					break;
				case 1:
					//领用
					Intent i4 =new Intent();
					i4.setClass(WzActivity.this, GetmaterialsActivity.class);
					startActivity(i4);
					break;
				case 2:
					//归还
					Intent i5 =new Intent();
					i5.setClass(WzActivity.this, WorkerGetmetrialsActivity.class);
					startActivity(i5);
					break;
				case 3:
					//期初库存
					Intent i6 =new Intent();
					i6.setClass(WzActivity.this, Initialinventory.class);
					startActivity(i6);
					break;
				case 4:
					//库存统计
					Intent i7 =new Intent();
					i7.setClass(WzActivity.this, InventoryStatisticsActivity.class);
					startActivity(i7);
					break;
				default:
					break;
				}

			}
		});
		
		// Position 0 opens the supplier list and 1 the materials list, matching photo_id2.
		grid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					//供应商名录
					Intent i4 =new Intent();
					i4.setClass(WzActivity.this, SupplierlistActivity.class);
					startActivity(i4);
					break;
				case 1:
					//材料列表
					Intent i21 =new Intent();
					i21.setClass(WzActivity.this, OPIActivity.class);
					startActivity(i21);
					break;
				default:
					break;
				}

			}
		});
		
		// Position 0 opens lease records and 1 the lease return screen, matching photo_id3.
		grid3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					//租赁
					Intent i4 =new Intent();
					i4.setClass(WzActivity.this, LeaseRecordActivity.class);
					startActivity(i4);
					break;
				case 1:
					//退租
					Intent i21 =new Intent();
					i21.setClass(WzActivity.this, ThrowaleaseActivity.class);
					startActivity(i21);
					break;
				default:
					break;
				}

			}
		});
		
		
	}

	/**
	 * Despite its name this finds no views; it only copies the selected project's name and id from
	 * SharedDataUtil into fields.
	 */
	private void findView() {
		pro_name = SharedDataUtil.getSingleProjectName();
		pro_id = SharedDataUtil.getSingleProjectId();

	}

	/**
	 * Ignores the payload and reports every response as handled.
	 */
	@Override
	public boolean onRecvData(String jsonStr, String method) {
		return true;
	}

}
