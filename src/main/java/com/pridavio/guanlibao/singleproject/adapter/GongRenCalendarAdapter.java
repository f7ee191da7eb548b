package com.pridavio.guanlibao.singleproject.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.R;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * A month calendar of six Sunday-first weeks (42 cells) that marks the days a worker worked. The
 * month shown is the given current month moved by jumpYear and jumpMonth. Cells of the month carry
 * their day number as tag; the leading and trailing days of the neighbouring months are grey and
 * carry no tag.
 */
public class GongRenCalendarAdapter extends BaseAdapter {

	private static final int CELLS = 42;

	private LayoutInflater listContainer;
	private Resources res;

	private int showYear;
	private int showMonth;
	private boolean isCurrentMonth;
	private int currentDay;

	/** Weekday of the 1st, 0 for Sunday. */
	private int firstWeekday;
	private int daysInMonth;
	private int daysInLastMonth;

	/** Days of the shown month that are marked as worked. */
	private Set<Integer> workDays = new HashSet<Integer>();
	/** Position of the tapped cell, -1 for none. */
	private int currentFlag = -1;

	public GongRenCalendarAdapter(Context context, Resources res, int jumpMonth, int jumpYear,
			int year_c, int month_c, int day_c) {
		this.listContainer = LayoutInflater.from(context);
		this.res = res;

		Calendar cal = Calendar.getInstance();
		cal.clear();
		// Calendar carries a month past December or before January into the year, so a jump of
		// two months from November shows January of the next year.
		cal.set(year_c + jumpYear, month_c - 1 + jumpMonth, 1);
		showYear = cal.get(Calendar.YEAR);
		showMonth = cal.get(Calendar.MONTH) + 1;
		firstWeekday = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		cal.add(Calendar.MONTH, -1);
		daysInLastMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

		isCurrentMonth = showYear == year_c && showMonth == month_c;
		currentDay = day_c;
	}

	/**
	 * Marks the worked days, given as comma-separated day numbers such as "1,2,5" (quotes and
	 * blanks around a number are ignored). Replaces the days marked before; null or "" clears them.
	 */
	public void setDates(String dates) {
		workDays.clear();
		if (dates == null) {
			return;
		}
		for (String s : dates.split(",")) {
			String d = s.replace("\"", "").trim();
			if (d.length() == 0) {
				continue;
			}
			try {
				workDays.add(Integer.parseInt(d));
			} catch (NumberFormatException e) {
				// Not a day number: skipped.
			}
		}
	}

	/**
	 * Marks the cell at position as the tapped one.
	 */
	public void setCurrentFlag(int position) {
		this.currentFlag = position;
	}

	public String getShowYear() {
		return String.valueOf(showYear);
	}

	public String getShowMonth() {
		return String.valueOf(showMonth);
	}

	@Override
	public int getCount() {
		return CELLS;
	}

	/**
	 * The day number shown in the cell.
	 */
	@Override
	public Object getItem(int position) {
		return dayAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int dayAt(int position) {
		if (position < firstWeekday) {
			return daysInLastMonth - firstWeekday + position + 1;
		}
		if (position >= firstWeekday + daysInMonth) {
			return position - firstWeekday - daysInMonth + 1;
		}
		return position - firstWeekday + 1;
	}

	private boolean inMonth(int position) {
		return position >= firstWeekday && position < firstWeekday + daysInMonth;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.calendar_item, null);
			holder = new ViewHolder();
			holder.tvtext = (TextView) convertView.findViewById(R.id.tvtext);
			convertView.setTag(R.id.tvtext, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tvtext);
		}
		int day = dayAt(position);
		holder.tvtext.setText(String.valueOf(day));
		// Every state is set on each bind, because a recycled cell keeps the previous one's look.
		if (!inMonth(position)) {
			convertView.setTag(null);
			holder.tvtext.setTextColor(res.getColor(R.color.cDarkGary));
			holder.tvtext.setBackgroundResource(0);
			return convertView;
		}
		// The plain tag is what the screen checks to accept a tap on the cell.
		convertView.setTag(String.valueOf(day));
		if (workDays.contains(day)) {
			holder.tvtext.setTextColor(res.getColor(R.color.white));
			holder.tvtext.setBackgroundResource(R.drawable.shape_deep_blue_circle);
		} else {
			if (isCurrentMonth && day == currentDay) {
				holder.tvtext.setTextColor(res.getColor(R.color.blue2));
			} else {
				holder.tvtext.setTextColor(res.getColor(R.color.cText));
			}
			if (position == currentFlag) {
				holder.tvtext.setBackgroundResource(R.drawable.shape_circle_darkgray_bg);
			} else {
				holder.tvtext.setBackgroundResource(0);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvtext;
	}
}
