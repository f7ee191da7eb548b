/*
 * Shows String2Struct items as single-text rows, using s1 as the label and s2 as a selected flag.
 * A value of "1" gives an orange-edged background with white text; anything else gives a
 * white-edged background with normal text colour. Every getView call inflates a fresh row.
 */
package com.pridavio.guanlibao.singleproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.R;
import com.jdsoft.common.String2Struct;

import java.util.List;

public class WeekDayListAdapter extends BaseAdapter {

    private LayoutInflater listContainer;

    private Context context;

    /**
     * Each entry's s1 is the text shown and its s2 is "1" when that entry is highlighted.
     */
    private List<String2Struct> alphabets;

    public WeekDayListAdapter(Context cnt, List<String2Struct> alphabets) {
        context = cnt;
        listContainer = LayoutInflater.from(context);
        this.alphabets = alphabets;
    }

    public int getCount() {
        return alphabets.size();
    }

    public Object getItem(int arg0) {
        return alphabets.get(arg0);
    }

    public long getItemId(int arg0) {
        return arg0;
    }


    class ListItemView {

        TextView tv_alphabet;
    }


    public View getView(int position, View convertView, ViewGroup parent) {

        ListItemView listItemView = new ListItemView();

        // The recycled convertView is replaced by a new inflation, so every bind pays for
        // inflation and lookup.
        convertView = listContainer.inflate(R.layout.weekday_list_item, null);

        listItemView.tv_alphabet = (TextView) convertView.findViewById(R.id.tv_week_day);

        convertView.setTag(listItemView);

        String2Struct sorter = alphabets.get(position);

        listItemView.tv_alphabet.setText(sorter.s1);

        String isSelected = sorter.s2;

        // A null s2 goes to the unselected branch without an exception, because the constant is
        // the receiver of equals.
        if ("1".equals(isSelected)) {
            listItemView.tv_alphabet.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rectangle_orange_edge));
            listItemView.tv_alphabet.setTextColor(context.getResources().getColor(
                    R.color.cWhite));
        } else {
            listItemView.tv_alphabet.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rectangle_white_edge));
            listItemView.tv_alphabet.setTextColor(context.getResources().getColor(
                    R.color.cText));
        }


        return convertView;
    }

}
