/*
 * Activity that only runs the base creation step, sets no layout and accepts every server reply by
 * returning true.
 */
package com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong;

import android.os.Bundle;

import com.pridavio.guanlibao.singleproject.BaseActivity;

public class EditVersionWorkDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onRecvData(String jsonStr, String method) {
        return true;
    }

}
