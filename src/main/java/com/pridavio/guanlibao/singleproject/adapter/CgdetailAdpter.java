/*
 * Displays purchase line items with editable fields for count and price plus a computed total.
 * Each row's views are cached in a ViewHolder stored as the row's tag. This adapter never copies
 * values typed into the fields back into listData.
 */
package com.pridavio.guanlibao.singleproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.Dtos;

import java.util.ArrayList;
import java.util.List;

public class CgdetailAdpter extends BaseAdapter {

	private static final String tag = "MyAdapter";
	private Context context;
	private List<Dtos> listData = new ArrayList<Dtos>();
	
	private Dtos invt;
	
	public CgdetailAdpter( List<Dtos> listData,Context context) {
		super();
		this.listData = listData;
		this.context = context;
		
	}
	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void clear(){
		listData.clear();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// invt is reassigned on each bind and refers only to the row being drawn.
		invt = listData.get(position);
		ViewHolder holder = null;
		
		// Inflation and view lookup happen once per new row; recycled rows reuse the tagged
		// holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_caigoudeit_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.materialLabel.setText(invt.getMaterialname()+"/"+invt.getSpecname());
		holder.quantityInput.setText(invt.getCount());
		holder.unitText.setText(invt.getUnittypename());
		holder.priceInput.setText(invt.getPrice());
		// The total is recomputed from the stored strings on each bind. For example, price "1.5"
		// and count "3" show "4.5"; both strings must parse as numbers.
		Double danjia = Double.parseDouble(invt.getPrice());
		Double shuliang = Double.parseDouble(invt.getCount());
		Double zongjia = danjia*shuliang;
		holder.totalInput.setText(zongjia.toString());
		
		return convertView;
	}

	
	 /**
	  * Holds the row's label, the two input fields and the total field.
	  */
	 class ViewHolder {

		
		private TextView materialLabel;
		private EditText quantityInput;// 数量
		private TextView unitText;// 单位
		private EditText priceInput;// 单价
		private EditText totalInput;// 总金额

		ViewHolder(View view) {
			
			materialLabel = (TextView) view.findViewById(R.id.xh_cg);
			quantityInput = (EditText) view.findViewById(R.id.editshuliang);
			unitText = (TextView) view.findViewById(R.id.danwei);
			priceInput = (EditText) view.findViewById(R.id.editdanjia);
			totalInput = (EditText) view.findViewById(R.id.zongjine);

		}
	}
	
	
}
