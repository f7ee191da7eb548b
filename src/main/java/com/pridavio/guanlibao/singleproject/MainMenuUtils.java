/*
 * Builds and drives a bottom tab menu of three or five entries whose tags, labels, icons,
 * visibility and tab contents depend on a version-type string. "0", "1" or empty gives three tabs,
 * "2" or "-1" gives five, "3" or "4" gives a different three, and any other value leaves every
 * per-version field as it was. Callers construct it, which fixes the tab tags, then inject the row
 * views through the four set...s methods, then call setMenuByVersionType once to fill the TabHost
 * and select a tab. Later taps go through click or resetMenu. The TabHost sits in a static field,
 * so the static setCurrentTabByTag acts on whichever instance was constructed last.
 */
package com.pridavio.guanlibao.singleproject;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.feiyong.SingleFeeActivity;
import com.pridavio.guanlibao.singleproject.rengong.RgActivity;
import com.pridavio.guanlibao.singleproject.wuzi.WzActivity;

public class MainMenuUtils {

	/**
	 * Static so setCurrentTabByTag can be called without an instance; each constructor call
	 * replaces it for every instance.
	 */
	public static TabHost mTabHost;
	private Context ct;
	private MyApplication application;

	public MainMenuUtils(Context ct,TabHost mTabHost,String versiontype){
		this.ct=ct;
		this.versiontype = versiontype;
		MainMenuUtils.mTabHost = mTabHost;
		application = MyApplication.getInstance();
		// Only the tab tags are derived here; titles, icons and visibility wait for
		// setMenuByVersionType, which needs the injected views.
		setStrTab();
	}
	/**
	 * Changes the version and recomputes the tab tags, but touches neither the views nor the tabs
	 * already added to the TabHost; setMenuByVersionType must run again for those to follow.
	 */
	public void reInitView(String versiontype) {
		this.versiontype=versiontype;
		setStrTab();
	}

	public static void setCurrentTabByTag(String tab) {
		mTabHost.setCurrentTabByTag(tab);
	}
	

	/**
	 * 点击底部菜单：切换选中项并统计点击
	 * 
	 * @param umengTab 统计用的标识
	 * @param sortIndex 菜单序号
	 */
	public void click(String umengTab,int sortIndex) {
		// resetMenu also switches the TabHost to the tab at sortIndex, so one call both highlights
		// the entry and changes the shown content.
		resetMenu(sortIndex);
		Utils.UMengHotDot(ct, umengTab);
	}

	/** *****************************************分版本UI设置*********************************** */
	private TextView mCateText1, mCateText2, mCateText3, mCateText4, mCateText5;
	private ImageView mBut1, mBut2, mBut3, mBut4, mBut5;
	/**
	 * Empty by default, which every version check below treats the same as "0" and "1".
	 */
	private String versiontype = "";
	private LinearLayout ll_menu_1, ll_menu_2, ll_menu_3, ll_menu_4, ll_menu_5;
	private FrameLayout fl_menu_1, fl_menu_2, fl_menu_3, fl_menu_4, fl_menu_5;
	/**
	 * Tab tags filled by setStrTab; the three-tab versions set only tab_1 to tab_3, so tab_4 and
	 * tab_5 keep whatever an earlier five-tab setup left.
	 */
	private String tab_1, tab_2, tab_3, tab_4, tab_5;
	// 各菜单对应的Intent
	private Intent intent_1, intent_2, intent_3, intent_4, intent_5;

	/**
	 * Order matters: setMenuTitle and setMenuIcon fill menu_N and icon_N, which addTabIntent reads
	 * when building tab specs, so they must run first. All injected views must be set before this
	 * call, because the setters below use them directly. currentModuleSelected is 1-based: 2 in
	 * version "3" paints the manual icon as selected and switches to the "manual" tab. Values
	 * outside 1..5 leave the current tab unchanged.
	 */
	public void setMenuByVersionType(int currentModuleSelected) {
		//UI
		setMenuTitle();
		setMenuIcon(currentModuleSelected);
		
		if ("1".equalsIgnoreCase(versiontype)||"0".equalsIgnoreCase(versiontype)|| TextUtils.isEmpty(versiontype)) {//通用版
			setNormalVersionUI();
			setNormalVersionIntents();
		} else if ("2".equalsIgnoreCase(versiontype)
				|| "-1".equalsIgnoreCase(versiontype)) {//行业版
			setIndustryVersionUI();
			setIndustryVersionIntents();
		} else if ("3".equalsIgnoreCase(versiontype)
				|| "4".equalsIgnoreCase(versiontype)) {//单业务版
			setSingleProjectVersionUI();
			setSingleProjectIntents();
		}
		
		
		
		// Tabs are appended in slot order, and the selection below finds them by the tags from
		// setStrTab.
		addTabIntent();

		switch (currentModuleSelected) {
		case 1:
			MainMenuUtils.setCurrentTabByTag(tab_1);
			break;
		case 2:
			MainMenuUtils.setCurrentTabByTag(tab_2);
			break;
		case 3:
			MainMenuUtils.setCurrentTabByTag(tab_3);
			break;
		case 4:
			MainMenuUtils.setCurrentTabByTag(tab_4);
			break;
		case 5:
			MainMenuUtils.setCurrentTabByTag(tab_5);
			break;
		default:
			break;
		}

	}

	/**
	 * Adds three or five tab specs according to the version. Any exception is printed and
	 * swallowed, so tabs added before the failure remain and later ones are absent. Each call
	 * appends, so repeated calls add more entries to the same TabHost.
	 */
	private void addTabIntent() {
		try {
			if ("1".equalsIgnoreCase(versiontype)||("0".equalsIgnoreCase(versiontype) || TextUtils.isEmpty(versiontype))) {//通用版
				// 添加底部菜单项
				mTabHost.addTab(buildTabSpec(tab_1, menu_1, icon_1, intent_1));
				mTabHost.addTab(buildTabSpec(tab_2, menu_2, icon_2, intent_2));
				mTabHost.addTab(buildTabSpec(tab_3, menu_3, icon_3, intent_3));
			} else if ("2".equalsIgnoreCase(versiontype) 
					|| "-1".equalsIgnoreCase(versiontype)) {
				mTabHost.addTab(buildTabSpec(tab_1, menu_1, icon_1, intent_1));
				mTabHost.addTab(buildTabSpec(tab_2, menu_2, icon_2, intent_2));
				mTabHost.addTab(buildTabSpec(tab_3, menu_3, icon_3, intent_3));
				mTabHost.addTab(buildTabSpec(tab_4, menu_4, icon_4, intent_4));
				mTabHost.addTab(buildTabSpec(tab_5, menu_5, icon_5, intent_5));
			} else if ("3".equalsIgnoreCase(versiontype)
					|| "4".equalsIgnoreCase(versiontype)) {
				mTabHost.addTab(buildTabSpec(tab_1, menu_1, icon_1, intent_1));
				mTabHost.addTab(buildTabSpec(tab_2, menu_2, icon_2, intent_2));
				mTabHost.addTab(buildTabSpec(tab_3, menu_3, icon_3, intent_3));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The label comes from the string resource id and the icon from the drawable id stored by
	 * setMenuTitle and setMenuIcon. The content is the Activity intent shown when the tab is
	 * selected.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		return mTabHost
				.newTabSpec(tag)
				.setIndicator(ct.getString(resLabel),
						ct.getResources().getDrawable(resIcon))
				.setContent(content);
	}

	
	// 单业务版的Intent
	private void setSingleProjectIntents() {
		// In order, these map to the "supply", "manual" and "fee" tags built by setStrTab.
		intent_1 = new Intent(ct, WzActivity.class);
		intent_2 = new Intent(ct, RgActivity.class);
		intent_3 = new Intent(ct, SingleFeeActivity.class);
	}
	private void setNormalVersionIntents() {
	}
	private void setIndustryVersionIntents() {
	}

	// 默认菜单信息
	private int icon_1, icon_2, icon_3, icon_4, icon_5;
	private int menu_1, menu_2, menu_3, menu_4, menu_5;

	/**
	 * Each slot has a FrameLayout and a LinearLayout that are toggled together; GONE, unlike
	 * INVISIBLE, also frees the space slots 4 and 5 would take.
	 */
	private void setNormalVersionUI() {
		fl_menu_1.setVisibility(View.VISIBLE);
		ll_menu_1.setVisibility(View.VISIBLE);
		fl_menu_2.setVisibility(View.VISIBLE);
		ll_menu_2.setVisibility(View.VISIBLE);
		fl_menu_3.setVisibility(View.VISIBLE);
		ll_menu_3.setVisibility(View.VISIBLE);
		fl_menu_4.setVisibility(View.GONE);
		ll_menu_4.setVisibility(View.GONE);
		fl_menu_5.setVisibility(View.GONE);
		ll_menu_5.setVisibility(View.GONE);
	}
	private void setIndustryVersionUI() {
		fl_menu_1.setVisibility(View.VISIBLE);
		ll_menu_1.setVisibility(View.VISIBLE);
		fl_menu_2.setVisibility(View.VISIBLE);
		ll_menu_2.setVisibility(View.VISIBLE);
		fl_menu_3.setVisibility(View.VISIBLE);
		ll_menu_3.setVisibility(View.VISIBLE);
		fl_menu_4.setVisibility(View.VISIBLE);
		ll_menu_4.setVisibility(View.VISIBLE);
		fl_menu_5.setVisibility(View.VISIBLE);
		ll_menu_5.setVisibility(View.VISIBLE);
	}
	private void setSingleProjectVersionUI() {
		fl_menu_1.setVisibility(View.VISIBLE);
		ll_menu_1.setVisibility(View.VISIBLE);
		fl_menu_2.setVisibility(View.VISIBLE);
		ll_menu_2.setVisibility(View.VISIBLE);
		fl_menu_3.setVisibility(View.VISIBLE);
		ll_menu_3.setVisibility(View.VISIBLE);
		fl_menu_4.setVisibility(View.GONE);
		ll_menu_4.setVisibility(View.GONE);
		fl_menu_5.setVisibility(View.GONE);
		ll_menu_5.setVisibility(View.GONE);
	}

	// 选中状态的图标
	private int icon_1_s, icon_2_s, icon_3_s, icon_4_s, icon_5_s;

	/**
	 * Records the unselected and selected icon ids for the current version, then paints each
	 * visible button, marking only the one at currentModuleSelected. A value outside the version's
	 * range still records the ids but leaves the button images unchanged.
	 */
	private void setMenuIcon(int currentModuleSelected) {
		if ("1".equalsIgnoreCase(versiontype)||"0".equalsIgnoreCase(versiontype)|| TextUtils.isEmpty(versiontype)) {//通用版
			icon_1 = R.drawable.ic_qixin;
			icon_2 = R.drawable.ic_gongzuo;
			icon_3 = R.drawable.ic_func;
			icon_1_s = R.drawable.ic_qixin_select;
			icon_2_s = R.drawable.ic_gongzuo_select;
			icon_3_s = R.drawable.ic_func_selected;
			switch (currentModuleSelected) {
			case 1:// 企信
				mBut1.setImageResource(icon_1_s);
				mBut2.setImageResource(icon_2);
				mBut3.setImageResource(icon_3);
				break;
			case 2:// 工作
				mBut1.setImageResource(icon_1);
				mBut2.setImageResource(icon_2_s);
				mBut3.setImageResource(icon_3);
				break;
			case 3:// 功能
				mBut1.setImageResource(icon_1);
				mBut2.setImageResource(icon_2);
				mBut3.setImageResource(icon_3_s);
				break;

			default:
				break;
			}
		} else if ("2".equalsIgnoreCase(versiontype)
				|| "-1".equalsIgnoreCase(versiontype)) {//行业版
			icon_1 = R.drawable.ic_qixin;
			icon_2 = R.drawable.ic_gongzuo;
			icon_3 = R.drawable.ic_crm;
			icon_4 = R.drawable.ic_locus;
			icon_5 = R.drawable.ic_func;
			icon_1_s = R.drawable.ic_qixin_select;
			icon_2_s = R.drawable.ic_gongzuo_select;
			icon_3_s = R.drawable.ic_crm_select;
			icon_4_s = R.drawable.ic_locus_selected;
			icon_5_s = R.drawable.ic_func_selected;
			switch (currentModuleSelected) {
			case 1:// 企信
				mBut1.setImageResource(icon_1_s);
				mBut2.setImageResource(icon_2);
				mBut3.setImageResource(icon_3);
				mBut4.setImageResource(icon_4);
				mBut5.setImageResource(icon_5);
				break;
			case 2:// 工作
				mBut1.setImageResource(icon_1);
				mBut2.setImageResource(icon_2_s);
				mBut3.setImageResource(icon_3);
				mBut4.setImageResource(icon_4);
				mBut5.setImageResource(icon_5);
				break;
			case 3:
				mBut1.setImageResource(icon_1);
				mBut2.setImageResource(icon_2);
				mBut3.setImageResource(icon_3_s);
				mBut4.setImageResource(icon_4);
				mBut5.setImageResource(icon_5);
				break;
			case 4:
				mBut1.setImageResource(icon_1);
				mBut2.setImageResource(icon_2);
				mBut3.setImageResource(icon_3);
				mBut4.setImageResource(icon_4_s);
				mBut5.setImageResource(icon_5);
				break;
			case 5:
				mBut1.setImageResource(icon_1);
				mBut2.setImageResource(icon_2);
				mBut3.setImageResource(icon_3);
				mBut4.setImageResource(icon_4);
				mBut5.setImageResource(icon_5_s);
				break;
			default:
				break;
			}
		} else if ("3".equalsIgnoreCase(versiontype)
				|| "4".equalsIgnoreCase(versiontype)) {//单业务版
			icon_1 = R.drawable.ic_supply;
			icon_2 = R.drawable.ic_manual;
			icon_3 = R.drawable.ic_fee;
			icon_1_s = R.drawable.ic_supply_select;
			icon_2_s = R.drawable.ic_manual_select;
			icon_3_s = R.drawable.ic_fee_select;
			switch (currentModuleSelected) {
			case 1:// 供货
				mBut1.setImageResource(icon_1_s);
				mBut2.setImageResource(icon_2);
				mBut3.setImageResource(icon_3);
				break;
			case 2:// 手工录单
				mBut1.setImageResource(icon_1);
				mBut2.setImageResource(icon_2_s);
				mBut3.setImageResource(icon_3);
				break;
			case 3:
				mBut1.setImageResource(icon_1);
				mBut2.setImageResource(icon_2);
				mBut3.setImageResource(icon_3_s);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Tags must be distinct within the TabHost. "func" is tab_3 in the three-tab general version
	 * but tab_5 in the five-tab one, so the same index can mean different tabs across versions.
	 */
	private void setStrTab(){
		if ("1".equalsIgnoreCase(versiontype)||"0".equalsIgnoreCase(versiontype)|| TextUtils.isEmpty(versiontype)) {//通用版
			tab_1 = "chat";
			tab_2 = "work";
			tab_3 = "func";
		} else if ("2".equalsIgnoreCase(versiontype)
				|| "-1".equalsIgnoreCase(versiontype)) {//行业版
			tab_1 = "chat";
			tab_2 = "work";
			tab_3 = "crm";
			tab_4 = "locus";
			tab_5 = "func";
		} else if ("3".equalsIgnoreCase(versiontype)
				|| "4".equalsIgnoreCase(versiontype)) {//单业务版
			tab_1 = "supply";
			tab_2 = "manual";
			tab_3 = "fee";
		}
	}

	/**
	 * Resource ids are kept in menu_N as well as shown now, because buildTabSpec needs them later
	 * for the tab labels.
	 */
	private void setMenuTitle(){
		if ("1".equalsIgnoreCase(versiontype)||"0".equalsIgnoreCase(versiontype)|| TextUtils.isEmpty(versiontype)) {//通用版
			menu_1 = R.string.qixin;
			menu_2 = R.string.gongzuo;
			menu_3 = R.string.function;
			mCateText1.setText(menu_1);
			mCateText2.setText(menu_2);
			mCateText3.setText(menu_3);
		} else if ("2".equalsIgnoreCase(versiontype)
				|| "-1".equalsIgnoreCase(versiontype)) {//行业版
			menu_1 = R.string.qixin;
			menu_2 = R.string.gongzuo;
			menu_3 = R.string.crm;
			menu_4 = R.string.locus;
			menu_5 = R.string.function;
			mCateText1.setText(menu_1);
			mCateText2.setText(menu_2);
			mCateText3.setText(menu_3);
			mCateText4.setText(menu_4);
			mCateText5.setText(menu_5);
		} else if ("3".equalsIgnoreCase(versiontype)
				|| "4".equalsIgnoreCase(versiontype)) {//单业务版
			menu_1 = R.string.supply;
			menu_2 = R.string.manual;
			menu_3 = R.string.fee;
			mCateText1.setText(menu_1);
			mCateText2.setText(menu_2);
			mCateText3.setText(menu_3);
		}
	}
	
	/**
	 * Restores every button icon and label colour to the unselected state, then switches to the
	 * tag at sortIndex and highlights that one entry. Versions "3" and "4" reset three buttons and
	 * every other version resets five. All five labels are recoloured in every version, so all
	 * five TextViews must be injected even when only three show. Example: sortIndex 4 in version
	 * "2" selects the "locus" tab and shows ic_locus_selected.
	 */
	public void resetMenu(int sortIndex) {
		if ("3".equalsIgnoreCase(versiontype)
				|| "4".equalsIgnoreCase(versiontype)) {
			mBut1.setImageResource(icon_1);
			mBut2.setImageResource(icon_2);
			mBut3.setImageResource(icon_3);
		} else {
			mBut1.setImageResource(icon_1);
			mBut2.setImageResource(icon_2);
			mBut3.setImageResource(icon_3);
			mBut4.setImageResource(icon_4);
			mBut5.setImageResource(icon_5);
		}

		mCateText1.setTextColor(ct.getResources().getColor(R.color.darkwhite));
		mCateText2.setTextColor(ct.getResources().getColor(R.color.darkwhite));
		mCateText3.setTextColor(ct.getResources().getColor(R.color.darkwhite));
		mCateText4.setTextColor(ct.getResources().getColor(R.color.darkwhite));
		mCateText5.setTextColor(ct.getResources().getColor(R.color.darkwhite));

		// 切换到选中的菜单并高亮
		switch (sortIndex) {
		case 1:
			MainMenuUtils.setCurrentTabByTag(tab_1);
			mBut1.setImageResource(icon_1_s);
			mCateText1.setTextColor(ct.getResources().getColor(
					R.color.main_dibu_zi));
			break;
		case 2:
			MainMenuUtils.setCurrentTabByTag(tab_2);
			mBut2.setImageResource(icon_2_s);
			mCateText2.setTextColor(ct.getResources().getColor(
					R.color.main_dibu_zi));
			break;
		case 3:
			MainMenuUtils.setCurrentTabByTag(tab_3);
			mBut3.setImageResource(icon_3_s);
			mCateText3.setTextColor(ct.getResources().getColor(
					R.color.main_dibu_zi));
			break;
		case 4:// 轨迹
			MainMenuUtils.setCurrentTabByTag(tab_4);
			mBut4.setImageResource(icon_4_s);
			mCateText4.setTextColor(ct.getResources().getColor(
					R.color.main_dibu_zi));
			break;
		case 5:// 功能
			MainMenuUtils.setCurrentTabByTag(tab_5);
			mBut5.setImageResource(icon_5_s);
			mCateText5.setTextColor(ct.getResources().getColor(
					R.color.main_dibu_zi));
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the slot containers that the set...VersionUI methods show or hide; this must run
	 * before setMenuByVersionType.
	 */
	public void setLinearLayouts(LinearLayout ll_menu_1,LinearLayout ll_menu_2,LinearLayout ll_menu_3,LinearLayout ll_menu_4,LinearLayout ll_menu_5){
		this.ll_menu_1=ll_menu_1;
		this.ll_menu_2=ll_menu_2;
		this.ll_menu_3=ll_menu_3;
		this.ll_menu_4=ll_menu_4;
		this.ll_menu_5=ll_menu_5;
	}
	
	/**
	 * Stores the outer slot containers, toggled alongside the matching LinearLayout; this must run
	 * before setMenuByVersionType.
	 */
	public void setFrameLayouts(FrameLayout fl_menu_1, FrameLayout fl_menu_2,
			FrameLayout fl_menu_3, FrameLayout fl_menu_4, FrameLayout fl_menu_5) {
		this.fl_menu_1=fl_menu_1;
		this.fl_menu_2=fl_menu_2;
		this.fl_menu_3=fl_menu_3;
		this.fl_menu_4=fl_menu_4;
		this.fl_menu_5=fl_menu_5;
	}

	/**
	 * Stores the icon views that setMenuIcon and resetMenu repaint.
	 */
	public void setImageMenu(ImageView mBut1,ImageView mBut2,ImageView mBut3,ImageView mBut4,ImageView mBut5){
		this.mBut1=mBut1;
		this.mBut2=mBut2;
		this.mBut3=mBut3;
		this.mBut4=mBut4;
		this.mBut5=mBut5;
	}
	
	/**
	 * Stores the label views; setMenuTitle writes their text and resetMenu recolours all five.
	 */
	public void setTextViewMenu(TextView mCateText1,TextView mCateText2,TextView mCateText3,TextView mCateText4,TextView mCateText5){
		this.mCateText1=mCateText1;
		this.mCateText2=mCateText2;
		this.mCateText3=mCateText3;
		this.mCateText4=mCateText4;
		this.mCateText5=mCateText5;
	}
}
