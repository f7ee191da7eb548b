/*
 * Shows a project's expense list as five swipeable tabs: one for all expenses and one per fee
 * type, each backed by a SingleCostFragment. The title bar's delete button, the search box and
 * returns from the add screens all act on the fragment at currIndex, which only onPageSelected
 * updates. The add button opens an action sheet that launches one of four add screens; when that
 * screen returns, the current tab reloads with an empty search key. A cursor bar one fifth of the
 * screen wide tracks the swipe under the tab titles.
 */
package com.pridavio.guanlibao.singleproject.feiyong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.MyFragmentPagerAdapter;
import com.pridavio.guanlibao.singleproject.view.ClearEditText;
import com.pridavio.guanlibao.singleproject.view.alertview.AlertView;
import com.pridavio.guanlibao.singleproject.view.alertview.OnItemClickListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class SingleCostActivity extends BaseActivity {
    @ViewInject(R.id.viewpager)
    private ViewPager mPager;// 页卡内容
    private ArrayList<TextView> titleTvs;
    private Context ct;
    private TextView barText;
    /**
     * Index of the selected page. fragmentList, titleTvs and the txListener indices all use the
     * same 0 to 4 order.
     */
    private int currIndex;// 当前页卡编号

    @ViewInject(R.id.ll_search)
    private LinearLayout ll_search;

    /*** 5个标签 **/
    @ViewInject(R.id.tv_all)
    private TextView tv_all;
    @ViewInject(R.id.tv_buy)
    private TextView tv_buy;
    @ViewInject(R.id.tv_rent)
    private TextView tv_rent;
    @ViewInject(R.id.tv_worker)
    private TextView tv_worker;
    @ViewInject(R.id.tv_other)
    private TextView tv_other;

    @ViewInject(R.id.lv_single_fee)
    private ListView lv_single_fee;

    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;

    private ImageView iv_right;

    /**
     * Filled by InitViewPager in tab order, so index 0 is the all tab and indices 1 to 4 match the
     * fee type ids.
     */
    private ArrayList<SingleCostFragment> fragmentList = new ArrayList<SingleCostFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_project_cost);
        ViewUtils.inject(this);
        ct = SingleCostActivity.this;

        // These indices must match the order of the fragments in fragmentList and of the titles in
        // titleTvs.
        tv_all.setOnClickListener(new txListener(0));
        tv_buy.setOnClickListener(new txListener(1));
        tv_rent.setOnClickListener(new txListener(2));
        tv_worker.setOnClickListener(new txListener(3));
        tv_other.setOnClickListener(new txListener(4));

        // 设置标题
        TextView tv_title = (TextView) rl_title.findViewById(R.id.tv_title);
        tv_title.setText("支出列表");

        ImageView iv_left = (ImageView) rl_title.findViewById(R.id.iv_left);
        iv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView iv_middle = (ImageView) rl_title.findViewById(R.id.iv_middle);
        iv_middle.setImageResource(R.drawable.delete_3);
        iv_middle.setVisibility(View.VISIBLE);
        iv_middle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete acts only on the fragment of the visible tab.
                SingleCostFragment f = fragmentList.get(currIndex);
                f.onDelClick();
            }
        });

        iv_right = (ImageView) rl_title.findViewById(R.id.iv_right);
        iv_right.setImageResource(R.drawable.add);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopMenu();
            }
        });

        final ClearEditText cet_search = (ClearEditText) ll_search.findViewById(R.id.search);
        ImageView iv_search_btn = (ImageView) ll_search.findViewById(R.id.iv_search_btn);
        iv_search_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String key = cet_search.getText().toString();
                SingleCostFragment f = fragmentList.get(currIndex);
                f.OnSearch(key);

            }
        });

        // Runs the same search as the button, on the IME send action or an Enter key; returning
        // true consumes the event, and returning false leaves other keys to default handling.
        cet_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    String key = cet_search.getText().toString();
                    SingleCostFragment f = fragmentList.get(currIndex);
                    f.OnSearch(key);
                    return true;
                }
                return false;
            }
        });

        // Runs after the listeners are wired. InitTextView and InitTextBar must come before
        // InitViewPager, because the page callbacks read titleTvs and barText.
        initPager();
    }

    private void initPager() {
        InitTextView();
        InitTextBar();
        InitViewPager();
    }

    @Override
    protected void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        // Refreshes on any of the four add request codes whatever the result code, so a cancelled
        // add screen also reloads the current tab with an empty key.
        if (req == 1000 || req == 1001 || req == 1002 || req == 1003)
            fragmentList.get(currIndex).OnSearch("");
    }

    /**
     * popmenu，显示选择类型
     */
    public void showPopMenu() {

        // The option order fixes the request codes: positions 0 to 3 launch with codes 1000 to
        // 1003, the same codes onActivityResult checks. A new option therefore needs a new code in
        // both places.
        String[] options = { "采购", "租赁", "人工", "其他" };
        AlertView mAlertViewExt = new AlertView(this, "选择类型", options, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position, List<String> selectedItem) {
                switch (position) {
                case 0:
                    Intent i = new Intent(SingleCostActivity.this, SinglePurchaseActivity.class);
                    startActivityForResult(i, 1000);
                    break;
                case 1:
                    i = new Intent(SingleCostActivity.this, SingleRentActivity.class);
                    startActivityForResult(i, 1001);
                    break;
                case 2:
                    i = new Intent(SingleCostActivity.this, SingleWorkerActivity.class);
                    startActivityForResult(i, 1002);
                    break;
                case 3:
                    i = new Intent(SingleCostActivity.this, SingleOtherActivity.class);
                    startActivityForResult(i, 1003);
                    break;
                }

            }
        });

        mAlertViewExt.show();

    }

    public void InitTextView() {
        titleTvs = new ArrayList<TextView>();
        titleTvs.add(tv_all);
        titleTvs.add(tv_buy);
        titleTvs.add(tv_rent);
        titleTvs.add(tv_worker);
        titleTvs.add(tv_other);
    }

    /**
     * 初始化动画
     */
    public void InitTextBar() {
        // The cast below requires the cursor's parent to be a LinearLayout; otherwise it throws
        // ClassCastException.
        barText = (TextView) super.findViewById(R.id.cursor);
        Display currDisplay = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        currDisplay.getMetrics(metrics);// 获取屏幕当前分辨率
        // Integer division: on a 1080 pixel wide screen, each tab line is 216 pixels.
        int tabLineLength = metrics.widthPixels / 5;// tab横线的宽度为屏幕的1/5
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) barText.getLayoutParams();
        lp.width = tabLineLength;
        barText.setLayoutParams(lp);
        barText.setVisibility(View.VISIBLE);

    }

    /**
     * 初始化Viewpager页
     */
    public void InitViewPager() {
        String type = "";
        // Maps tab i to a fee type id: 0 gives an empty id, meaning all types, and 1 to 4 give "1"
        // to "4".
        for (int i = 0; i < 5; i++) {

            if (i == 0) {
                type = "";
            } else if (i == 1) {
                type = "1";
            } else if (i == 2) {
                type = "2";
            } else if (i == 3) {
                type = "3";
            } else if (i == 4) {
                type = "4";
            }

            SingleCostFragment f = SingleCostFragment.newInstance(type);
            f.setFeetypeid(type);
            fragmentList.add(f);
        }

        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter<SingleCostFragment>(getSupportFragmentManager(), fragmentList);
        mPager.setAdapter(adapter);// 设置页卡适配器
        mPager.setCurrentItem(0);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());// 设置页卡监听事件
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            int offset = 0;
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) barText.getLayoutParams();
            // While currIndex is 0, arg0 is forced to 0, so the first branch below always applies
            // and the tab colours are reset with the first tab highlighted.
            if (currIndex == 0) {// 未移动
                offset = currIndex;
                arg0 = offset;
                for (int i = 0; i < titleTvs.size(); i++) {
                    TextView tv = titleTvs.get(i);
                    if (i == currIndex) {
                        tv.setTextColor(ct.getResources().getColor(R.color.main_dibu_zi));;
                    } else {
                        tv.setTextColor(ct.getResources().getColor(R.color.cText));
                    }
                }
            }
            if (currIndex == arg0) {// 向左移动
                // Example with a 216 pixel bar: at currIndex 0 and a scroll fraction of 0.5, the
                // margin is 108, halfway to the second tab.
                ll.leftMargin = (int) (currIndex * barText.getWidth() + barText.getWidth() * arg1);
            } else if (currIndex > arg0) {// 向右移动
                // Example with a 216 pixel bar: currIndex 2, arg0 1 and fraction 0.3 give 432
                // minus 151.2, which is cast to 280. When arg0 is above currIndex, the margin is
                // left unchanged.
                ll.leftMargin = (int) (currIndex * barText.getWidth() - (1 - arg1) * barText.getWidth());
            }
            barText.setLayoutParams(ll);
        }

        @Override
        public void onPageSelected(int arg0) {
            // The only place where currIndex changes; search, delete and the refresh after an add
            // all follow it.
            currIndex = arg0;
            for (int i = 0; i < titleTvs.size(); i++) {
                TextView tv = titleTvs.get(i);
                if (i == currIndex) {
                    tv.setTextColor(ct.getResources().getColor(R.color.main_dibu_zi));;
                } else {
                    tv.setTextColor(ct.getResources().getColor(R.color.cText));
                }
            }
        }
    }

    /**
     * 单击事件
     *
     */
    public class txListener implements View.OnClickListener {
        private int index = 0;

        public txListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Only moves the pager; the selection and the tab colours then update through
            // onPageSelected.
            mPager.setCurrentItem(index);
        }
    }

    @Override
    public boolean onRecvData(String jsonStr, String method) {
        // Handles no replies itself and returns true for every method.
        return true;
    }

}
