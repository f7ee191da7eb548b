/*
 * Shows purchase line items from listData and lets the user delete them. The delete button's
 * listener is created once per inflated row and reads the row index from the button's tag, which
 * getView refreshes on every bind, so a recycled row deletes the item it currently shows. Deletion
 * marks the matching uploadList entry with operation "3" through getDto, then removes the item
 * from listData. The upload list therefore keeps a record of the removal.
 */
package com.pridavio.guanlibao.singleproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.Dtos;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CgListAdpter extends BaseAdapter {

	private static final String tag = "MyAdapter";
	private Context context;
	private List<Dtos> listData = new ArrayList<Dtos>();
	private List<Dtos> uploadList = new ArrayList<Dtos>();
	private Dtos invt;
	
	public CgListAdpter( List<Dtos> listData,List<Dtos> uploadList,Context context) {
		super();
		this.listData = listData;
		this.uploadList = uploadList;
		this.context = context;
		
	}
	@Override
	public int getCount() {
		return listData != null ? listData.size() : 0;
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
		// invt is overwritten on every getView call and only holds the item currently being bound.
		invt = listData.get(position);
		ViewHolder holder = null;
		if(convertView != null){
			// A reused row is hidden when its item carries operation "3".
			convertView.setVisibility("3".equals(invt.getOpreation()) ? View.GONE : View.VISIBLE);
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_caigou_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			ImageView del = (ImageView) convertView.findViewById(R.id.del);
			del.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
				   // 标记待上传列表中对应的条目为删除，再从显示列表中移除
				   int pos = (Integer) v.getTag();
				   Dtos dto = listData.get(pos);
				   dto = getDto(dto.getAlterationid());
				   if(dto != null){
					   dto.setOpreation("3");
				   }
				   // Removing shifts every later item up one index; notifyDataSetChanged rebinds
				   // the rows so that their button tags match the new positions.
				   listData.remove(pos);
             		  notifyDataSetChanged();
				}
			});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The tag is set on every bind, not only at inflation, so the shared listener always sees
		// the current position.
		convertView.findViewById(R.id.del).setTag(position);

		holder.materialLabel.setText(invt.getMaterialname()+"/"+invt.getSpecname());
		holder.quantityText.setText(invt.getCount());
		holder.unitText.setText(invt.getUnittypename());
		holder.priceText.setText(invt.getPrice());
		// Price and count must parse as numbers. For example, price "2.5" and count "4" give 10.0,
		// which is shown as "10.0".
		Double danjia = Double.parseDouble(invt.getPrice());
		Double shuliang = Double.parseDouble(invt.getCount());
		Double zongjia = danjia*shuliang;
		holder.totalText.setText(zongjia.toString());
		
		return convertView;
	}

	
	 class ViewHolder {

		
		private TextView materialLabel;
		private TextView quantityText;// 数量
		private TextView unitText;// 单位
		private TextView priceText;// 单价
		private TextView totalText;// 总金额

		ViewHolder(View view) {
			
			materialLabel = (TextView) view.findViewById(R.id.xh_cg);
			quantityText = (TextView) view.findViewById(R.id.editshuliang);
			unitText = (TextView) view.findViewById(R.id.danwei);
			priceText = (TextView) view.findViewById(R.id.editdanjia);
			totalText = (TextView) view.findViewById(R.id.zongjine);

		}
	}
	/**
	 * Returns the first uploadList entry whose alteration id equals id, with a null id matching a
	 * null id, or null when nothing matches.
	 */
	private Dtos getDto(String id){
		Iterator<Dtos> iterator = uploadList.iterator();
		Dtos dto;
		while(iterator.hasNext()){
			dto = iterator.next();
			if(id != null ? id.equals(dto.getAlterationid()) : dto.getAlterationid() == null){
				return dto;
			}
		}
		return null;
	}
	
}
