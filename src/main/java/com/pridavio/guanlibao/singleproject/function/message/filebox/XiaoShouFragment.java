/*
 * Shows the company files of type "2" in a list and filters them locally as the user types.
 * onResume calls XiaoShou, which empties the adapter and sends a GetCmpFile request; the reply
 * comes back through onRecvData to dealGetCmpFile, which builds the full list, hands it to the
 * adapter and attaches the adapter to the ListView. The search watcher copies matching entries
 * from that full list into a second list and swaps the adapter between the two. Tapping a row
 * opens FileBoxDetail with that row's fields, and the add icon starts AddFileBox.
 */
package com.pridavio.guanlibao.singleproject.function.message.filebox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.common.util.Tools;
import com.pridavio.guanlibao.singleproject.BaseFragment;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.FileBoxBean;
import com.pridavio.guanlibao.singleproject.view.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaoShouFragment extends BaseFragment {
    private LinearLayout returnbtn;// 返回
    private ImageView addfile;// 添加文件夹
    private ListView listview;
    private ClearEditText search;// 搜索框
    private MyAdapter madapter;
    /**
     * Holds the last non-empty search text after Tools.replaceString has processed it.
     */
    String searchname = "";
    /**
     * list is the full server result and list2 is the filtered subset, rebuilt on every non-empty
     * search; both stay null until the first successful response.
     */
    ArrayList<FileBoxBean> list, list2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xiaoshouziliao, container, false);

        returnbtn = (LinearLayout) view.findViewById(R.id.returnbutton);
        returnbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        addfile = (ImageView) view.findViewById(R.id.add_filebox);
        addfile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddFileBox.class);
                // No onActivityResult is overridden here; new folders show up because onResume
                // reloads the list when the fragment is visible again.
                startActivityForResult(intent, 1);
            }
        });
        listview = (ListView) view.findViewById(R.id.xiaoshou_listview);
        // The adapter is only attached to the ListView in dealGetCmpFile, so the list stays blank
        // until a successful response arrives.
        madapter = new MyAdapter(getActivity());

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // getItemAtPosition reads from the adapter's current list, filtered or full, so
                // the position always matches the row the user sees.
                FileBoxBean bean = (FileBoxBean) parent
                        .getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), FileBoxDetail.class);
                Bundle b = new Bundle();
                b.putString("fileid", bean.getFileid());
                b.putString("employeeid", bean.getEmployeeid());
                b.putString("employeename", bean.getEmployeename());
                // The creation time is passed under the key "meetingdate".
                b.putString("meetingdate", bean.getCreatetime());
                b.putString("title", bean.getFilename());
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        search = (ClearEditText) view.findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String telsearch=s.toString();
                // Before the first response there is nothing to filter, so typing leaves the
                // adapter untouched.
                if (list == null) {
                    return;
                }
                if (!TextUtils.isEmpty(telsearch)) {
                    searchname = search.getText().toString();
                    searchname = Tools.replaceString(searchname);
                    list2=new ArrayList<FileBoxBean>();
                    for(FileBoxBean c:list){
                        // The match is a case-sensitive substring test on either field: "Ab" does
                        // not match a file named "ab", but "b" matches both "ab" and "Ab".
                        if(c.getEmployeename().contains(searchname)||
                                c.getFilename().contains(searchname)){
                            list2.add(c); 
                        }
                    }
                    madapter.setList(list2);
                    madapter.notifyDataSetChanged();
                } else {
                    // Clearing the box restores the full, unfiltered list.
                    madapter.setList(list);
                    madapter.notifyDataSetChanged();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        XiaoShou();
    }

    // 销售资料
    private void XiaoShou() {
        // clear empties the adapter's list in place; because that is the same object as list (or
        // list2 while a filter is active), the field is emptied too until the reply replaces it.
        // On the first call the adapter has no list yet, so nothing happens.
        madapter.clear();
        madapter.notifyDataSetChanged();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "GetCmpFile");
        params.put("companycode", MyApplication.getInstance().getCompanycode());// 公司代码
        params.put("userid", MyApplication.getInstance().getUserid());// 用户ID
        params.put("filetype", "2");
        // The reply arrives later through onRecvData with the method name "GetCmpFile".
        sendData(params, "GetCmpFile", "get");
    }

    private void dealGetCmpFile(String jsonStr) {
        Log.i("GetCmpFile", jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");

            // Status "0" means success; any other status puts an error message in "result", which
            // is shown as a toast.
            if ("0".equals(status)) {
                JSONArray jsonArray = jsonObject
                        .getJSONArray("result");

                // The field is replaced before parsing, so if a JSONException stops the loop,
                // later searches filter this partial array while the adapter keeps its earlier
                // contents.
                list = new ArrayList<FileBoxBean>();
                // 将数据封装到实体类
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    String fileid = jsonObject2.getString("fileid");
                    String employeeid = jsonObject2.getString("employeeid");
                    String employeename = jsonObject2.getString("employeename");
                    String createtime = jsonObject2.getString("createtime");
                    String filename = jsonObject2.getString("filename");
                    String fileurl = jsonObject2.getString("fileurl");
                    String filetype = jsonObject2.getString("filetype");
                    // The constructor takes fileurl before createtime, which differs from the
                    // order the fields are read.
                    list.add(new FileBoxBean(fileid, employeeid, employeename,
                            fileurl, createtime, filename, filetype));
                }
                // The full list is installed even if the search box still holds text; the filter
                // is only applied again on the next edit.
                madapter.setList(list);
                listview.setAdapter(madapter);
                // 通知Listview改变
                madapter.notifyDataSetChanged();
            } else {
                Log.d("", "获取数据失败！status = " + status);
                Toast.makeText(getActivity(),
                        jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onRecvData(String jsonStr, String method) {
        // Method names are compared case-insensitively; replies for other methods are ignored but
        // still reported as handled.
        if ("GetCmpFile".equalsIgnoreCase(method)) {
            dealGetCmpFile(jsonStr);
        }
        return true;
    }

    /**
     * Holds whichever list was passed in last, without copying it, so clear and addItem change the
     * caller's list directly.
     */
    class MyAdapter extends BaseAdapter {
        private Context context; // 运行上下文
        private List<FileBoxBean> listItems; // 消息对象数组
        private LayoutInflater listContainer; // 视图容器
        private String keyword;

        public MyAdapter(Context cnt) {
            this.context = cnt;
            listContainer = LayoutInflater.from(this.context); // 创建视图容器并设置上下文
        }

        public void setList(List<FileBoxBean> list) {
            listItems = list;
        }

        public List<FileBoxBean> getList() {
            return listItems;
        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {

            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        public void addItem(FileBoxBean list) {
            if (listItems != null) {
                listItems.add(list);

            }
        }

        public void clear() {
            if (listItems != null) {
                listItems.clear();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItemView listItemView = null;
            // A row view is inflated only once; its two TextViews are cached in the tag and reused
            // when the ListView recycles the view.
            if (convertView == null) {
                convertView = listContainer.inflate(R.layout.file_item, null);
                listItemView = new ListItemView();
                listItemView.name = (TextView) convertView
                        .findViewById(R.id.file_title);
                listItemView.time = (TextView) convertView
                        .findViewById(R.id.file_time);

                // 设置控件集到convertView
                convertView.setTag(listItemView);
            } else {
                listItemView = (ListItemView) convertView.getTag();
            }

            listItemView.name.setText(listItems.get(position).getFilename());
            listItemView.time.setText("创建时间："+listItems.get(position).getCreatetime());
            return convertView;
        }

        class ListItemView { // 自定义控件集合
            public TextView name;
            public TextView time;
        }
    }

}
