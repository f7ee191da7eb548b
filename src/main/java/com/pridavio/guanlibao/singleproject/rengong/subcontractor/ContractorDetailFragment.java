/*
 * Hosts a subcontractor's detail screen: a header filled from the starting intent's extras, and
 * four tabs labelled from mTextviewArray, each backed by a fragment class. Before adding the tabs
 * it stores the subcontractor id in SharedDataUtil, where the tab fragments read it, and blanks
 * the shared edit fields. The update link opens EditSubcontractorActivity for a result. A
 * successful edit returns result code 1020, which closes this screen too.
 */
package com.pridavio.guanlibao.singleproject.rengong.subcontractor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.common.util.SharedDataUtil;
import com.pridavio.guanlibao.singleproject.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ContractorDetailFragment extends FragmentActivity{
    private LayoutInflater layoutInflater;
    private FragmentTabHost mTabHost;
    private LinearLayout ll_rtn_contract;
    @ViewInject(R.id.tel)
    private TextView tel;
    @ViewInject(R.id.companyname)
    private TextView companyname;
    @ViewInject(R.id.linkname)
    private TextView linkname;
    @ViewInject(R.id.update)
    private TextView update;
    
    /**
     * Tab labels and tab fragments are paired by index, and the loop runs over fragmentArray's
     * length, so every fragment needs a label at the same position.
     */
    private String[] mTextviewArray = {"合同", "结算量", "款项明细", "资料"};
    private Class[] fragmentArray = {
    	ContractDetailHeTongFragment.class,
    	
    	JieShuanliangFragment.class, 
    	FeeDetailmsgFragment.class,
    	ZhiliaoFragment.class
    	};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contractordetailfragment_activity);
		ViewUtils.inject(this);
		ll_rtn_contract = (LinearLayout) findViewById(R.id.ll_rtn_contract);
		ll_rtn_contract.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ContractorDetailFragment.this.finish();
			}
		});
		
		// The starting intent must carry extras with linkname, tel and contractorname, and also
		// id, which initView reads.
		String linknames = getIntent().getExtras().getString("linkname");		
		String tels = getIntent().getExtras().getString("tel");
		String contractornames = getIntent().getExtras().getString("contractorname");
		
		linkname.setText(linknames);
		tel.setText(tels);
		companyname.setText(contractornames);
		
		update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						EditSubcontractorActivity.class);
				startActivityForResult(intent, 1020);
			}
		});
		
		initView();
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// EditSubcontractorActivity sets 1020 only after a successful save; closing here drops a
		// header still showing the pre-edit extras.
		if (resultCode==1020) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    private void initView(){
    	String id = getIntent().getExtras().getString("id");
    	// The id must be stored before the tabs are added, since each tab fragment reads it when
    	// its view is created.
    	SharedDataUtil.setSUBCONTRACTORID(id);
    	// The edit screen prefills from these; until this subcontractor's detail reply comes, they
    	// must not hold the one viewed before.
    	SharedDataUtil.setSubName("");
    	SharedDataUtil.setSubLinkname("");
    	SharedDataUtil.setSubTel("");
    	SharedDataUtil.setSubFax("");
    	SharedDataUtil.setSubBank("");
    	SharedDataUtil.setSubAddress("");
    	SharedDataUtil.setSubBankcount("");
    	SharedDataUtil.setSubCountname("");
    	layoutInflater = LayoutInflater.from(this);  
    	mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
    	// setup must run before addTab, and the tab fragments are placed in the realtabcontent
    	// container.
    	mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent); 
    	int count = fragmentArray.length;     
    	for(int i = 0; i < count; i++){   
	    	TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
	    	mTabHost.addTab(tabSpec, fragmentArray[i], null);
	    	// A tab's indicator view exists only once addTab has run, so the background is set on
	    	// child i right after adding it.
	    	mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.selector_tab_background);
    	}
    }

    private View getTabItemView(int index){
    	View view = layoutInflater.inflate(R.layout.tab_items_view, null);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextviewArray[index]);
		return view;
    }
}
