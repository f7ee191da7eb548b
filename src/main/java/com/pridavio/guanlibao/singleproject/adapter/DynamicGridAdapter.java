/*
 * Adapts FunctionBean items to a dynamic grid of function tiles, each with a title, an icon from a
 * resource id and a pending-count badge. The item list and column count go to
 * BaseDynamicGridAdapter, and getView takes items back through its getItem and getContext.
 */
package com.pridavio.guanlibao.singleproject.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.FunctionBean;
import com.pridavio.guanlibao.singleproject.view.dynamicgrid.BaseDynamicGridAdapter;

import java.util.List;

public class DynamicGridAdapter extends BaseDynamicGridAdapter {

    public DynamicGridAdapter(Context context, List<FunctionBean> items, int columnCount) {
        super(context, items, columnCount);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh tile and holder are made on every call without reusing convertView. Items must
        // be FunctionBean instances, or the cast throws.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.function_grid_item, null);
        ViewHolder holder = new ViewHolder(view);
        FunctionBean bean=(FunctionBean) getItem(position);
        holder.build(bean.getTitle(),bean.getResourceId(),bean.getWaitcount());
        return view;
    }

    private class ViewHolder {
        private TextView titleText;
        private ImageView image;
        private TextView tv_waitcount;

        private ViewHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.item_title);
            tv_waitcount = (TextView) view.findViewById(R.id.tv_waitcount);
            image = (ImageView) view.findViewById(R.id.item_img);
        }

        void build(String title, int resourceId, String waitCount) {
            titleText.setText(title);
            image.setImageResource(resourceId);
            // The badge shows only for a non-empty count other than "0": "3" shows 3, while null,
            // "" and "0" hide it.
            if(!TextUtils.isEmpty(waitCount)&&!"0".equalsIgnoreCase(waitCount)){
            	tv_waitcount.setText(waitCount);
            	tv_waitcount.setVisibility(View.VISIBLE);
            }else{
            	tv_waitcount.setVisibility(View.GONE);
            }
        }
    }
}
