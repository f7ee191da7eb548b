/*
 * Lists the company's notices page by page in a pull-to-refresh list. Tapping a row opens
 * NoticeDetail, and the add button opens AddNotice. page and hasNext hold shared paging state: a
 * header pull and any return from a child screen reset page to 1, while a footer pull moves to the
 * next page only when the last reply said hasNext "1". Each GetCmpNotice reply enters onRecvData,
 * which empties the adapter for page 1 before dealGetCmpNotice parses it. The parsed NoticeBeans
 * then replace the list for page 1 or are appended for later pages. Unread rows show a marker
 * image.
 */
package com.pridavio.guanlibao.singleproject.function.message.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Logs;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.NoticeBean;
import com.pridavio.guanlibao.singleproject.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Notice extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    private ImageView add_notice;// 添加公告按钮
    private ListView listview;// 为了显示电子公告的详细信息

    /**
     * onActivityResult does not tell the two request codes apart; both lead to the same reload.
     */
    private static final int NOTIC_DETAIL = 1000;// 为查看公告详情的请求码
    private static final int ADD_NOTIC = 1001;// 为发布公告的请求码

    TextView text_message;
    LinearLayout lin_message;
    PullToRefreshView mPullToRefreshView;
    MyApplication application;

    NoticeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice);

        // 返回按钮
        this.findViewById(R.id.returnbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Notice.this.finish();
            }
        });


        mPullToRefreshView = (PullToRefreshView) this.findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        text_message = (TextView) this.findViewById(R.id.text_message);
        lin_message = (LinearLayout) findViewById(R.id.lin_message);
        listview = (ListView) this.findViewById(R.id.notice_listview);

        // The adapter starts without a list; it is first given one when a page is parsed, and is
        // attached to the ListView only after that.
        adapter = new NoticeAdapter(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // 进入公告详细页面
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // getItemAtPosition returns the adapter's getItem value, which is the NoticeBean
                // at that row.
                NoticeBean bean = (NoticeBean) parent.getItemAtPosition(position);
                Intent i = new Intent(getApplicationContext(),
                        NoticeDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("noticeid", bean.getNoticeid());
                bundle.putString("title", bean.getTitle());
                bundle.putString("content", bean.getContent());
                bundle.putString("createtime", bean.getCreatetime());
                bundle.putString("creatorid", bean.getCreator());
                i.putExtras(bundle);
                // Opened for a result so that coming back, for example after a delete, reloads
                // page 1.
                startActivityForResult(i, NOTIC_DETAIL);
            }
        });
        application = (MyApplication) this.getApplication();
        this.add_notice = (ImageView) this.findViewById(R.id.add_notice);
        this.add_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), AddNotice.class);
                startActivityForResult(i, ADD_NOTIC);
            }
        });

        // Initial load of page 1 when the screen is created.
        GetCmpNotice();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from the first page whatever the request or result was, so a notice that was
        // added, read or deleted shows up on return.
        page = 1;
        GetCmpNotice();
    }

    /**
     * One-based page number sent with each request. It is reset to 1 for reloads and raised by
     * footer refresh.
     */
    private int page = 1;
    /**
     * Set from each successful reply; only "1" lets footer refresh ask for another page.
     */
    private String hasNext = "0";

    /*
     * 获取公告的网络交互
     */
    void GetCmpNotice() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "GetCmpNotice");
        params.put("companycode", application.getCompanycode());
        // Sent as a string, e.g. page 3 becomes "3".
        params.put("page", page + "");
        params.put("userid", application.getUserid());
        sendData(params, "GetCmpNotice", "get");

    }

    /**
     * Example: on page 2 with hasNext "1" and three items, the three beans are appended, the list
     * is redrawn, and a later footer pull asks for page 3. Any non-"0" status shows the server's
     * "result" text. Bad JSON or a missing "result" or "hasNext" key gives the generic busy toast.
     */
    private void dealGetCmpNotice(String jsonstr) {
        Log.i("GetCmpNotices", jsonstr);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonstr);
            String status = jsonObject.getString("status");
            if ("0".equals(status)) {
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                // Read before the array is parsed, so a reply without hasNext falls into the catch
                // and nothing is shown.
                hasNext = jsonObject.getString("hasNext");

                // 用来保存查询的信息
                ArrayList<NoticeBean> list = new ArrayList<NoticeBean>();
                // 解析主数据
                if (jsonArray.length() != 0) {
                    // An empty first page shows the lin_message placeholder instead of the list. The
                    // adapter keeps whatever it already held.
                    lin_message.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        String noticeid = Utils.getValue(jsonObject2, "noticeid");
                        String title = Utils.getValue(jsonObject2, "title");
                        String content = Utils.getValue(jsonObject2, "content");
                        String createtime = Utils.getValue(jsonObject2, "createtime");
                        String isRead = Utils.getValue(jsonObject2, "isread");
                        String creatorid = Utils.getValue(jsonObject2, "creatorid");
                        list.add(new NoticeBean(noticeid, title, content, createtime, isRead, creatorid));
                    }
                    // The first page replaces the adapter's list; a later page adds to it.
                    if (page == 1) {
                        adapter.setListItems(list);
                    } else {
                        for (NoticeBean bean : list) {
                            adapter.addItem(bean);
                        }
                    }
                    // Attached here, once setListItems or addItem has run, because getCount reads
                    // listItems directly.
                    if (listview.getAdapter() != adapter) {
                        listview.setAdapter(adapter);
                    }
                    // Needed in both branches so rows that were added or replaced are redrawn.
                    adapter.notifyDataSetChanged();
                } else if (page == 1) {
                    lin_message.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                }
            } else {
                Log.d("", "获取数据失败！status = " + status);
                Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Logs.p(e);
            Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ListView控件的适配器
     */
    class NoticeAdapter extends BaseAdapter {

        private LayoutInflater listContainer;// 视图容器
        /**
         * Null until setListItems runs. After that it is the very list passed in, so addItem and
         * clear change it in place.
         */
        private ArrayList<NoticeBean> listItems;// 存放控件所对应的对象
        private Context context;// 上下文
        @SuppressWarnings("unused")
        private ListView listview;// listview

        /**
         * listview自定义控件集合
         */
        class ListItemView { // 自定义控件集合
            public TextView repay;
            public TextView name;
            public ImageView push_image;
            public TextView notice_name;
        }

        /**
         * 构造参数
         *
         */
        public NoticeAdapter(Context cnt) {
            context = cnt;
            listContainer = LayoutInflater.from(context);

        }

        public int getCount() {
            // Reads the list directly, so it must not be called before setListItems has supplied
            // one.
            return listItems.size();
        }

        public Object getItem(int position) {
            return listItems.get(position);
        }

        /**
         * 添加对象
         *
         * @param bean
         */
        public void addItem(NoticeBean bean) {
            listItems.add(bean);
        }

        /**
         * 公告信息 对象集合
         *
         * @param listItems
         */
        public void setListItems(ArrayList<NoticeBean> listItems) {
            // Stores the reference, not a copy.
            this.listItems = listItems;
        }

        /**
         * Row position doubles as the id; no notice id is exposed here.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Safe to call before any list exists. onRecvData calls it before parsing a page-1 reply.
         */
        public void clear() {
            if (listItems != null)
                listItems.clear();
        }

        /**
         * Inflates a row only when no view is given to recycle; otherwise it reuses the holder
         * from the tag. Text and unread marker are set again on every call, since a recycled row
         * still shows an older notice.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            ListItemView listItemView = null;

            if (convertView == null) {
                // 获取list_item布局文件的视图
                convertView = listContainer.inflate(R.layout.notice_item1, null);

                listItemView = new ListItemView();
                // 获取控件对象
                listItemView.name = (TextView) convertView
                        .findViewById(R.id.notice_title);
                // 获取控件对象
                listItemView.repay = (TextView) convertView
                        .findViewById(R.id.notice_time);

                listItemView.push_image = (ImageView) convertView
                        .findViewById(R.id.push_image);

                // 设置控件集到convertView
                convertView.setTag(listItemView);
            } else {
                listItemView = (ListItemView) convertView.getTag();
            }

            // 设置文字和图片
            NoticeBean bean = listItems.get(position);
            listItemView.name.setText(bean.getTitle());
            listItemView.repay.setText(bean.getCreatetime());

            // isread "0" marks the notice unread and shows the marker; any other value, including
            // an empty one, hides it.
            if ("0".equals(bean.getIsRead())) {
                listItemView.push_image.setVisibility(View.VISIBLE);
            } else {
                listItemView.push_image.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Runs after a one-second delay. The footer spinner is closed once the request is sent,
        // not when its reply arrives.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With hasNext "1" on page 1, page becomes 2 and that page is requested. Otherwise
                // the spinner just closes.
                if(hasNext.equals("1")){
                    page++;
                    GetCmpNotice();
                }
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts paging over, so the reply replaces the list instead of adding to it.
                page = 1;
                GetCmpNotice();
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public boolean onRecvData(String jsonstr, String mothod) {
        if ("GetCmpNotice".equalsIgnoreCase(mothod)) {
            // A page-1 reply always empties the current items first, even when its status is not
            // "0".
            if(page==1)
                adapter.clear();
            dealGetCmpNotice(jsonstr);
        }
        return true;
    }


}
