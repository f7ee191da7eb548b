/*
 * Shows the income list as five swipeable tabs, each page a SingleIncomeFragment filtered by its
 * own type string. Tapping a tab header moves the ViewPager to that page. The pager's listener
 * keeps currIndex, the tab text colours and the sliding cursor bar in step with the visible page.
 * The title bar's delete and add buttons act on the fragment at currIndex. After the add screen
 * returns, that same fragment reloads its list. The setup order in initPager matters because the
 * listener reads titleTvs and barText.
 */
package com.pridavio.guanlibao.singleproject.feiyong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.MyFragmentPagerAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 收入列表
 */
public class SingleIncomeActivity extends BaseActivity {
	/**
	 * One fragment per tab, in tab order, so list index, pager position and currIndex all refer to
	 * the same page.
	 */
	private ArrayList<SingleIncomeFragment> fragmentList = new ArrayList<SingleIncomeFragment>();
	@ViewInject(R.id.viewpager)
	private ViewPager mPager;//页卡内容
	@ViewInject(R.id.lv_single_fee)
	private ListView lv_single_fee;
	
	@ViewInject(R.id.tv_all)
	private TextView tv_all;
	@ViewInject(R.id.tv_payback)
	private TextView tv_payback;
	@ViewInject(R.id.tv_payfirst)
	private TextView tv_payfirst;
	@ViewInject(R.id.tv_deserve)
	private TextView tv_deserve;
	@ViewInject(R.id.tv_other)
	private TextView tv_other;
	
	@ViewInject(R.id.rl_title)
	private RelativeLayout rl_title;
	
	/**
	 * Filled in the same order as fragmentList, so index i always colours the header of page i.
	 */
	private ArrayList<TextView> titleTvs;
	/**
	 * Cursor under the tab headers; it is sized to one tab's width and moved by changing its
	 * leftMargin.
	 */
	private TextView barText;//底部条
	/**
	 * Only onPageSelected changes this value; it starts at 0, which matches the first page shown.
	 */
	private int currIndex;
	private Context ct;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_single_project_income);
		ViewUtils.inject(this);
		ct = this;
		
		// Indices 0 to 4 are pager positions, matching the order in which InitViewPager adds the
		// fragments.
		tv_all.setOnClickListener(new txListener(0));
		tv_payback.setOnClickListener(new txListener(1));
		tv_payfirst.setOnClickListener(new txListener(2));
		tv_deserve.setOnClickListener(new txListener(3));
		tv_other.setOnClickListener(new txListener(4));
		
		TextView tv_title = (TextView) rl_title.findViewById(R.id.tv_title);
		tv_title.setText("收入列表");
		ImageView iv_left = (ImageView) rl_title.findViewById(R.id.iv_left);
		iv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView iv_middle = (ImageView)rl_title.findViewById(R.id.iv_middle);
		iv_middle.setImageResource(R.drawable.delete_3);
		iv_middle.setVisibility(View.VISIBLE);
		iv_middle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deletion is left to the page that is currently visible.
				SingleIncomeFragment f = fragmentList.get(currIndex);
				f.onDelClick();
			}
		});
		
		ImageView iv_right = (ImageView)rl_title.findViewById(R.id.iv_right);
		iv_right.setImageResource(R.drawable.add);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SingleIncomeActivity.this,SingleAddIncomeActivity.class);
				// Request code 1000 is the one onActivityResult checks before it reloads the
				// current page.
				startActivityForResult(i, 1000);
			}
		});
		
		initPager();
	}

	/**
	 * 初始化Pager；初始化头标TextView与TextBar；初始化ViewPager
	 */
	private void initPager(){
		// titleTvs and barText must exist before InitViewPager attaches the page listener, because
		// the scroll callbacks read both of them.
		InitTextView(); 
		InitTextBar();
		InitViewPager();
	}
	
	public void InitTextView(){
		titleTvs = new ArrayList<TextView>();
		titleTvs.add(tv_all);
		titleTvs.add(tv_payback);
		titleTvs.add(tv_payfirst);
		titleTvs.add(tv_deserve);
		titleTvs.add(tv_other);
	}
	
	/**
	 * 初始化滚动条，设定长度宽度 
	 */
	public void InitTextBar() {
		barText = (TextView) super.findViewById(R.id.cursor);
		Display display = getWindow().getWindowManager().getDefaultDisplay();//得到屏幕分辨率
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);//得到屏幕基本信息
		
		// For example, a 1080-pixel-wide screen gives a 216-pixel bar, one fifth per tab.
		int tabLineLength = metrics.widthPixels / 5;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) barText.getLayoutParams();
		lp.width = tabLineLength;
		barText.setLayoutParams(lp);
		barText.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The result code is not checked, so returning from the add screen reloads only the
		// current page, even when the user cancels.
		if(requestCode==1000){
			SingleIncomeFragment f = fragmentList.get(currIndex);
			f.OnSearch("");
		}
	}
	
	public void InitViewPager(){
		String type = "";
		// Page 0 gets the empty type and pages 1 to 4 get "1" to "4". The same string goes to both
		// newInstance and setFeetypeid.
		for(int i=0;i<5;i++){
			if(i==0){
				type = "";
			}else if(i==1){
				type = "1";
			}else if(i==2){
				type = "2";
			}else if(i==3){
				type = "3";
			}else if(i==4){
				type = "4";
			}
			
			SingleIncomeFragment f = SingleIncomeFragment.newInstance(type);
			f.setFeetypeid(type);
			fragmentList.add(f);
		}
		/**给ViewPager添加适配器**/
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList);
		mPager.setAdapter(adapter);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
	}
	
	/**
	 * 头标点击监听 
	 */
	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// The bar's left edge is currIndex tab widths plus the drag fraction when dragging
			// toward later pages, and minus the remaining fraction when dragging back.
			LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) barText.getLayoutParams();
			// While the first tab is current, position is forced to 0, so the first branch below
			// always applies, and the headers are recoloured on every scroll.
			if (currIndex == 0) {
				arg0 = currIndex;
				for (int i = 0; i < titleTvs.size(); i++) {
					TextView tv = titleTvs.get(i);
					if (i == currIndex) {
						tv.setTextColor(ct.getResources().getColor(R.color.main_dibu_zi));
					} else {
						tv.setTextColor(ct.getResources().getColor(R.color.cText));
					}
				}
			}
			// Example with a 216-pixel bar, currIndex 2 and offset 0.5: dragging forward gives 432
			// + 108 = 540. Dragging back reports position 1 and gives 432 − 108 = 324.
			if (currIndex == arg0) {
				ll.leftMargin = (int) (currIndex * barText.getWidth() + barText.getWidth() * arg1);
			} else if (currIndex > arg0) {
				ll.leftMargin = (int) (currIndex * barText.getWidth() - (1 - arg1) * barText.getWidth());
			}
			barText.setLayoutParams(ll);
		}

		@Override
		public void onPageSelected(int arg0) {
			currIndex = arg0;
			// The selected header gets the highlight colour and every other header gets the normal
			// text colour.
			for (int i = 0; i < titleTvs.size(); i++) {
				TextView tv = titleTvs.get(i);
				if (i == currIndex) {
					tv.setTextColor(ct.getResources().getColor(R.color.main_dibu_zi));
				} else {
					tv.setTextColor(ct.getResources().getColor(R.color.cText));
				}
			}
		}
	}
	
	@Override
	public boolean onRecvData(String jsonStr, String method) {
		
		return true;
	}
}
