/*
 * Shows the company files of type 1 as a searchable list, following the same pattern as
 * GuiZhangFragment. Each onResume sends a GetCmpFile request through sendData without first
 * emptying what is shown. onRecvData routes the reply to dealGetCmpFile, which empties the
 * adapter's old list and binds the freshly parsed one. If the search box still holds text, it
 * writes that text back so the watcher filters the new data. The search box switches the adapter
 * between the full list and list2, and tapping a row opens FileBoxDetail with its fields.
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

/**
 * 企业简介页面
 * 
 */
public class QiYeFragment extends BaseFragment
{
	private ImageView addfile;
	private ListView listview;
	private LinearLayout returnbtn;
	MyAdapter madapter;
	/**
	 * Full list from the last successful reply. It is null until then, and the watcher skips
	 * filtering while it is.
	 */
	ArrayList<FileBoxBean> list;
	MyApplication application;
	// 集合，已过滤的结果集
	ArrayList<FileBoxBean> list2;
	/**
	 * Read by the watcher, and also by dealGetCmpFile to reapply a search after a reload.
	 */
	ClearEditText search;
	/**
	 * Last filter text after Tools.replaceString. It is kept between searches and overwritten by
	 * each non-empty one.
	 */
	String searchname="";
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.qiye_jieshao, container, false);
		returnbtn = (LinearLayout) view.findViewById(R.id.returnbutton);
		returnbtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				getActivity().finish();
			}
		});
		addfile = (ImageView) view.findViewById(R.id.add_filebox);
		addfile.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), AddFileBox.class);
				// Request code 1. Returning from AddFileBox triggers onResume, which reloads the
				// list, so no result callback is needed for the new file to appear.
				startActivityForResult(intent, 1);
			}
		});

		listview = (ListView) view.findViewById(R.id.qiye_listview);
		madapter = new MyAdapter(getActivity());
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
			{
				// Returns a bean from the adapter's current list, so a filtered row maps to the
				// right file.
				FileBoxBean bean = (FileBoxBean) adapterView.getItemAtPosition(i);
				Intent intent = new Intent(getActivity(), FileBoxDetail.class);
				Bundle bundle = new Bundle();
				bundle.putString("fileid", bean.getFileid());
				bundle.putString("employeeid", bean.getEmployeeid());
				bundle.putString("employeename", bean.getEmployeename());
				// createtime is sent under the key meetingdate, the same key GuiZhangFragment
				// uses.
				bundle.putString("meetingdate", bean.getCreatetime());
				bundle.putString("title", bean.getFilename());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		search=(ClearEditText) view.findViewById(R.id.search);
		search.addTextChangedListener(new TextWatcher() {  
			  
			   public void onTextChanged(CharSequence s, int start, int before,  
			                int count) {  
			  
			        }  
			  
			 public void beforeTextChanged(CharSequence s, int start, int count,  
			                int after) {  
			  
			        }  
			  
			 public void afterTextChanged(Editable et) {  
			            String filterStr = et.toString();  
			            if (!TextUtils.isEmpty(filterStr)) {  
			            	// 数据尚未加载时不做过滤
			            	if (list == null) {
			            		return;
			            	}
			            	// filterStr is only tested for emptiness. The text used for matching
			            	// is read again from the box and passed through Tools.replaceString.
			            	searchname = search.getText().toString();
			            	searchname = Tools.replaceString(searchname);
			            	list2 = new ArrayList<FileBoxBean>();
			                for (FileBoxBean c : list) 
			                {  
			                    // Case-sensitive contains on the employee name or the file name.
			                    // For example, typing 手册 keeps 员工手册 and drops 年度报告 unless its
			                    // employee name contains 手册.
			                    if (c.getEmployeename().contains(searchname)||(c.getFilename().contains(searchname))) 
			                    {  
			                        list2.add(c);  
			                    }  
			                }  
			                madapter.setList(list2);
							madapter.notifyDataSetChanged();
			            }  
			           else
			            {
			               // An empty box puts the unfiltered list back.
			               madapter.setList(list);
							madapter.notifyDataSetChanged();
			            }
			            		
			        }  
			    });
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on first display and on every return to this screen, so the list always reflects a
		// fresh request.
		GetQiYeFile();
	}
	
	/**
	 * 请求企业文件
	 */
	private void GetQiYeFile()
	{
		// Unlike GuiZhangFragment, this method does not clear the adapter before sending. The old
		// rows stay visible until the reply replaces them.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetCmpFile");
		params.put("companycode", MyApplication.getInstance().getCompanycode());
		params.put("userid", MyApplication.getInstance().getUserid());
		// filetype 1 is what separates this page's request from the rules page, which sends 0.
		params.put("filetype", "1");
		// The tag "GetCmpFile" must match the string onRecvData checks, or the reply is not
		// parsed.
		sendData(params, "GetCmpFile", "get");
	}
	
	private void dealGetCmpFile(String jsonStr)
	{
		Log.i("GetCmpFile", jsonStr);
		try
		{
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			// Only status "0" is parsed. Any other status shows the server's result text as a
			// toast.
			if ("0".equals(status))
			{
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				// The field is replaced before the loop. A JSONException midway leaves it with the
				// entries parsed so far, while the adapter still shows the previous data.
				list = new ArrayList<FileBoxBean>();
				for(int i = 0; i < jsonArray.length(); i ++)
				{
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					String fileid = jsonObject2.getString("fileid");
					String employeeid = jsonObject2.getString("employeeid");
					String employeename = jsonObject2.getString("employeename");
					String createtime = jsonObject2.getString("createtime");
					String filename = jsonObject2.getString("filename");
					String fileurl = jsonObject2.getString("fileurl");
					String filetype = jsonObject2.getString("filetype");
					// Argument order is fileurl, then createtime, then filename, not the order in
					// which they were read.
					list.add(new FileBoxBean(fileid, employeeid, employeename, fileurl, createtime, filename, filetype));
				}
				// The adapter keeps the list given to setList rather than a copy, so this empties
				// that same list just before it is replaced.
				madapter.clear();
				madapter.setList(list);
				// Setting the adapter on every reply also resets the list view's scroll position.
				listview.setAdapter(madapter);
				madapter.notifyDataSetChanged();
				// 搜索框仍有内容时重新应用过滤
				if (!TextUtils.isEmpty(search.getText()))
				{
					// Writing the same text back fires afterTextChanged, which filters the list
					// just bound. Without this, with 手册 typed, a reload would show every file
					// while the box still reads 手册.
					search.setText(search.getText().toString());
					// setText moves the cursor to the start, so it is put back at the end of the
					// text.
					search.setSelection(search.getText().length());
				}
			} else
			{
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getActivity(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e)
		{
			// Parse errors are only printed, and no message is shown to the user.
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onRecvData(String jsonStr, String method)
	{
		// The method tag is compared without case. Every other tag falls through, and true is
		// still returned.
		if ("GetCmpFile".equalsIgnoreCase(method))
		{
			dealGetCmpFile(jsonStr);
		}
		
		return true;
	}
	
	/**
	 * The same adapter shape as in GuiZhangFragment. It keeps the caller's list by reference, so
	 * clear and addItem act directly on list or list2.
	 */
	class MyAdapter extends BaseAdapter
	{
		private Context context;// 运行上下文
		private List<FileBoxBean> listItems;// 列表数据
		private LayoutInflater listContainer;

		private String keyword;

		public MyAdapter(Context cnt)
		{
			this.context = cnt;
			listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		}

		public void setList(List<FileBoxBean> list)
		{
			listItems = list;
		}

		public List<FileBoxBean> getList()
		{
			return listItems;
		}

		public int getCount()
		{
			// Fails if no list has been set. The adapter is attached only after setList in
			// dealGetCmpFile, so the ListView does not call this earlier.
			return listItems.size();
		}

		public Object getItem(int position)
		{
			return listItems.get(position);
		}

		public long getItemId(int position)
		{
			// Positions double as ids, so an id refers to a different file once the list is
			// filtered.
			return position;
		}

		public void addItem(FileBoxBean bean)
		{
			if (listItems != null)
				listItems.add(bean);
		}
		
		public void clear()
		{
			if(listItems != null )
				listItems.clear();
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ListItemView listItemView = null;

			// Inflates and caches views only for a new row; a recycled row reuses the ListItemView
			// stored in its tag.
			if (convertView == null)
			{
				// 获取list_item布局文件的视图
				convertView = listContainer.inflate(R.layout.file_item, null);

				listItemView = new ListItemView();
				// 获取控件对象
				listItemView.name = (TextView) convertView.findViewById(R.id.file_title);
				listItemView.time = (TextView) convertView.findViewById(R.id.file_time);
				// 设置控件集到convertView
				convertView.setTag(listItemView);
			} else
			{
				listItemView = (ListItemView) convertView.getTag();
			}

			listItemView.name.setText(listItems.get(position).getFilename());
			// The time text is the createtime string exactly as the server sent it, prefixed with
			// 创建时间.
			listItemView.time.setText("创建时间：" + listItems.get(position).getCreatetime());

			return convertView;
		}

		/**
		 * Caches the title and time views so that getView can update a recycled row without
		 * looking them up again.
		 */
		class ListItemView
		{ // 自定义控件集合
			public TextView name;
			public TextView time;
		}
	}
}
