/*
 * A menu screen with five rows, where each tap starts another activity and sends no network
 * request. One row's listener is set by hand in onCreate. The other four are bound through xUtils
 * @OnClick methods, which ViewUtils.inject hooks up. Some targets get a string extra, "tmp" or
 * "flag".
 */
package com.pridavio.guanlibao.singleproject.rengong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong.FenBaoContractsActivity;
import com.pridavio.guanlibao.singleproject.rengong.gongrenmanage.GongRenManage;
import com.pridavio.guanlibao.singleproject.rengong.gongrentype.WorkTypeManager;
import com.pridavio.guanlibao.singleproject.rengong.subcontractor.FenBaoContractorMagager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

//人工界面
public class RgActivity extends BaseActivity {
    @ViewInject(R.id.rl_fragmentary_type) private RelativeLayout rl_fragmentary_type;
    @ViewInject(R.id.rl_fragmentary_sign) private RelativeLayout rl_fragmentary_sign;
    @ViewInject(R.id.rl_worker_names) private  RelativeLayout rl_worker_names;
    @ViewInject(R.id.rl_fenbao_namelist) private RelativeLayout rl_fenbao_namelist;
    @ViewInject(R.id.rl_fenbao_contract) private RelativeLayout rl_fenbao_contract;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rg);
        ViewUtils.inject(this);
        // This row's handler is attached by hand after inject, unlike the four rows that use
        // @OnClick. It passes the extra tmp as "0".
        rl_fragmentary_type.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(RgActivity.this,WorkTypeManager.class);
                intent.putExtra("tmp", "0");
                RgActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * This handler is bound only because ViewUtils.inject runs in onCreate; without that call,
     * tapping the row does nothing.
     */
    @OnClick(R.id.rl_fragmentary_sign)
    public void onSignClick(View view) {//零星签证
        Intent intent = new Intent(this,QianZhengManager.class);
        startActivity(intent);
    }
    //工人窗口
    @OnClick(R.id.rl_worker_names)
    public void onWorkersClick(View view) {//工人窗口
        Intent intent = new Intent(this,GongRenManage.class);
        startActivity(intent);
    }
    //分包名单点击
    @OnClick(R.id.rl_fenbao_namelist)
    public void onFenBaoListClick(View view){
        Intent intent = new Intent(this, FenBaoContractorMagager.class);
        // The list screen is started with the extra flag set to "1".
        intent.putExtra("flag","1");
        startActivity(intent);
    }
    //分包合同
    @OnClick(R.id.rl_fenbao_contract)
    public void onFenBaoContractClick(View view){
        Intent i = new Intent(this, FenBaoContractsActivity.class);
        startActivity(i);
    }


    /**
     * No request is ever sent from this screen, so there is no reply to handle, and it returns
     * true.
     */
    @Override public boolean onRecvData(String jsonStr, String method) {
        return true;
    }
}
