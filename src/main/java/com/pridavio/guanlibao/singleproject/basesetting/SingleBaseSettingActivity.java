/*
 * Serves as a menu screen for base settings: after the layout is inflated and xUtils binds the
 * views, each of the five rows opens another screen. Three rows open the same UnitTypeActivity and
 * differ only in the "settype" string extra they pass. This screen sends no requests, so its data
 * callback does nothing.
 */
package com.pridavio.guanlibao.singleproject.basesetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.basesetting.baseadd.Initialinventory;
import com.pridavio.guanlibao.singleproject.basesetting.baseadd.ProjectdetailsActivity;
import com.pridavio.guanlibao.singleproject.basesetting.baseadd.UnitTypeActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SingleBaseSettingActivity extends BaseActivity {


    @ViewInject(R.id.rl_begin_inventory)
    private RelativeLayout rl_begin_inventory;
    @ViewInject(R.id.rl_payment_type)
    private RelativeLayout rl_payment_type;
    @ViewInject(R.id.rl_cost_category)
    private RelativeLayout rl_cost_category;
    @ViewInject(R.id.rl_measure_unit)
    private RelativeLayout rl_measure_unit;
    @ViewInject(R.id.rl_project_detail)
    private RelativeLayout rl_project_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_base_setting);
        // Injection has to come after setContentView so the annotated ids can be found in the
        // inflated layout.
        ViewUtils.inject(this);
    }

    @Override
    public boolean onRecvData(String jsonStr, String method) {
        // Nothing is requested from here, so any reply is accepted without handling.
        return true;
    }

    /**
     * 跳转到Initialinventory界面
     *
     * @param v
     */
    @OnClick(R.id.rl_begin_inventory)
    public void onBeginInventoryClick(View v) {
        Intent i = new Intent(this, Initialinventory.class);
        startActivity(i);
    }

    /**
     * 跳转到UnitTypeActivity界面
     *
     * @param v
     */
    @OnClick(R.id.rl_payment_type)
    public void onPaymentTypeClick(View v) {
        Intent i = new Intent(this, UnitTypeActivity.class);
        // "0" selects payment type. Cost category passes "2" and measure unit passes "1", so the
        // values do not follow the order of the rows.
        i.putExtra("settype", "0");
        startActivity(i);
    }

    /**
     * 跳转到UnitTypeActivity界面
     *
     * @param v
     */
    @OnClick(R.id.rl_cost_category)
    public void onCostCategoryClick(View v) {
        Intent i = new Intent(this, UnitTypeActivity.class);
        i.putExtra("settype", "2");
        startActivity(i);
    }

    /**
     * 跳转到UnitTypeActivity界面
     *
     * @param v
     */
    @OnClick(R.id.rl_measure_unit)
    public void onMeasureUnitClick(View v) {
        Intent i = new Intent(this, UnitTypeActivity.class);
        i.putExtra("settype", "1");
        startActivity(i);
    }

    /**
     * 跳转到ProjectdetailsActivity界面
     *
     * @param v
     */
    @OnClick(R.id.rl_project_detail)
    public void onProjectDetailClick(View v) {
        Intent i = new Intent(this, ProjectdetailsActivity.class);
        startActivity(i);
    }
}
