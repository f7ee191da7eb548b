/*
 * Gates a list of company files behind a gesture password and then shows and filters that list.
 * onResume reads the stored first-time marker and the per-user gesture password from
 * SharedDataUtil. With either one unset it runs initGesturePwd's draw-twice setup; otherwise it
 * runs validateGesturePass. A successful check hides ll_gestrue and calls BaoMi, which requests
 * files of type "3". The reply reaches dealGetCmpFile through onRecvData, which fills list and the
 * adapter. The search box narrows that list into list2, and the forgot and edit links reset the
 * first-time marker so the next pass runs setup again.
 */
package com.pridavio.guanlibao.singleproject.function.message.filebox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.pridavio.guanlibao.singleproject.BaseFragment;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.FileBoxBean;
import com.pridavio.guanlibao.singleproject.view.ClearEditText;
import com.pridavio.guanlibao.singleproject.view.gesturepwd.ActivityGesturePassword;
import com.pridavio.guanlibao.singleproject.view.gesturepwd.ContentView;
import com.pridavio.guanlibao.singleproject.view.gesturepwd.Drawl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaoMiGuiFragment extends BaseFragment {
	private FrameLayout fl_gestrue;
	private LinearLayout ll_gestrue, ll_pass_area,ll_content;
	private ClearEditText search;
	private ImageView addfile;
	private TextView tv_gesture_title, tv_forget, tv_edit;
	private String password = "";

	private LinearLayout returnbtn;

	private ListView listview;
	private MyAdapter madapter;
	public static final int EDIT_GESTRUE_PASS = 3;

	private int isFirstTime = 0;
	private View view = null;

	private String tmpPassword = "";

	ArrayList<FileBoxBean> list;
	ArrayList<FileBoxBean> list2;

	/**
	 * True while initGesturePwd is waiting for the confirming second draw, false while it waits
	 * for the first draw of a new gesture.
	 */
	private boolean flag = false;

	private ContentView content;

	/**
	 * Draws one gesture pad into fl_gestrue. The first call passes an empty string, and the first
	 * drawing is fed back as orignalPwd for the confirming draw. A mismatch recurses with the same
	 * orignalPwd, so the user confirms again rather than restarting.
	 */
	private void initGesturePwd(final String orignalPwd) {
		if (!TextUtils.isEmpty(orignalPwd)) {
			flag = true;
		} else {
			flag = false;
		}
		content = new ContentView(getActivity(), orignalPwd, null,
				new Drawl.OnDrawPasswordFinishListener() {

					@Override
					public void onDrawFinish(String password) {
						// Clears the old pad before either recursing or rebuilding the screen, so
						// pads never stack up in fl_gestrue.
						fl_gestrue.removeAllViews();
						if (!flag) {
							tv_gesture_title.setText("请再次输入手势密码");
							initGesturePwd(password);
						} else if (!password.equals(orignalPwd)) {
							Tools.showToast("两次输入不一致", getActivity());
							tv_gesture_title.setText("请再次输入手势密码");
							initGesturePwd(orignalPwd);
						} else {
							// On a match, the first-time marker becomes 1 and the gesture is
							// stored under the current user id, so onResume validates instead of
							// running setup next time.
							SharedDataUtil.setIsFirstTime(1);
							Tools.showToast("设置成功！", getActivity());
							BaoMiGuiFragment.this.password = password;
							SharedDataUtil.setGesturePassword(
									MyApplication.getInstance().getUserid(), password);
							FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
									FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
							lp.gravity = Gravity.BOTTOM;
							lp.setMargins(0, 0, 0, (int) getResources()
									.getDimension(R.dimen.space_frame_large));
							ll_pass_area.setLayoutParams(lp);
							fl_gestrue.addView(ll_pass_area, lp);

							// Saving the gesture does not unlock the list; the user must draw it
							// once more through validateGesturePass.
							validateGesturePass(password);
						}

					}

				});
		content.setParentView(fl_gestrue);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.baomigui, container, false);
		ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
		fl_gestrue = (FrameLayout) view.findViewById(R.id.fl_gestrue);
		ll_gestrue = (LinearLayout) view.findViewById(R.id.ll_gesture);
		search = (ClearEditText) view.findViewById(R.id.search);

		ll_pass_area = (LinearLayout) view.findViewById(R.id.ll_pass_area);
		tv_gesture_title = (TextView) view.findViewById(R.id.tv_gesture_title);
		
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
				// Request code 1 gets no handling in onActivityResult; the list is refetched by
				// onResume once the fragment is unlocked.
				startActivityForResult(intent, 1);
			}
		});

		search = (ClearEditText) view.findViewById(R.id.search);

		search.addTextChangedListener(new TextWatcher() {// 监听

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable text) {

						// list is null until the first successful GetCmpFile reply, so typing
						// before then changes nothing.
						if (list == null) {
							return;
						}
						String txt = text.toString();
						// A non-empty term keeps entries whose employee name or filename contains
						// it after Tools.replaceString. For example, the term "rep" keeps a file
						// named "report" and drops one named "plan" unless its employee name
						// contains "rep". An empty box restores the full list.
						if (!TextUtils.isEmpty(txt)) {
							String searchname = search.getText().toString();
							searchname = Tools.replaceString(searchname);
							list2 = new ArrayList<FileBoxBean>();
							for (FileBoxBean c : list) {
								if (c.getEmployeename().contains(searchname)
										|| c.getFilename().contains(
												searchname)) {
									list2.add(c);
								}
							}
							madapter.setList(list2);
							madapter.notifyDataSetChanged();
						} else {
							madapter.setList(list);
							madapter.notifyDataSetChanged();
						}
					}
        });
      
		tv_forget = (TextView) ll_pass_area.findViewById(R.id.tv_forget);
		tv_edit = (TextView) ll_pass_area.findViewById(R.id.tv_edit);

		tv_forget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Forgetting the gesture requires the login password, which PassOnClickListener
				// checks.
				showDlgAction.showInputDialog(new PassOnClickListener(), "",
						"输入登录密码：");
			}
		});
		tv_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ActivityGesturePassword.class);
				BaoMiGuiFragment.this.startActivityForResult(intent,
						EDIT_GESTRUE_PASS);
			}
		});

		listview = (ListView) view.findViewById(R.id.baomi_listview);
		madapter = new MyAdapter(getActivity());
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FileBoxBean bean = (FileBoxBean) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), FileBoxDetail.class);
				Bundle b = new Bundle();
				// createtime travels under the key "meetingdate" and filename under "title", the
				// keys FileBoxDetail reads.
				b.putString("fileid", bean.getFileid());
				b.putString("employeeid", bean.getEmployeeid());
				b.putString("employeename", bean.getEmployeename());
				b.putString("meetingdate", bean.getCreatetime());
				b.putString("title", bean.getFilename());
				intent.putExtras(b);
				startActivity(intent);
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A marker of 0 means setup mode. It starts at 0, and onActivityResult and
		// PassOnClickListener set it back to 0.
		isFirstTime = SharedDataUtil.getIsFirstTime();
		password = SharedDataUtil.getGesturePassword(MyApplication
				.getInstance().getUserid());
		if (isFirstTime == 0) {
			tv_gesture_title.setText("请输入手势密码");
			// tmpPassword is never reassigned, so this always starts setup with the first of the
			// two draws.
			initGesturePwd(tmpPassword);
		} else {
			if (TextUtils.isEmpty(password)) {
				tv_gesture_title.setText("请输入手势密码");
				initGesturePwd(tmpPassword);
			} else {
				validateGesturePass(password);
			}
		}

		// ll_gestrue is hidden only after a successful check, so a locked fragment never fetches
		// files. An unlocked one refetches on every resume, for example after returning from
		// AddFileBox or FileBoxDetail.
		if (ll_gestrue.getVisibility() != View.VISIBLE) {
			BaoMi();
		}

	}

	

	private void BaoMi() {
		// Clears the adapter's current list in place before the request. After a load, that list
		// is the same object as list, so the stored list empties too until the reply replaces it.
		madapter.clear();
		madapter.notifyDataSetChanged();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetCmpFile");
		params.put("companycode", MyApplication.getInstance().getCompanycode());
		params.put("userid", MyApplication.getInstance().getUserid());
		params.put("filetype", "3");
		// The reply comes back through onRecvData, which matches on the method name "GetCmpFile".
		sendData(params, "GetCmpFile", "get");

	}

	private void dealGetCmpFile(String jsonStr) {
		Log.i("GetCmpFile", jsonStr);
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			// A status of "0" means success; any other status shows the server's result text as a
			// short toast.
			if ("0".equals(status)) {
				FileBoxBean bean = null;
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				// list is replaced before parsing. A missing key in any entry throws, leaving list
				// partly filled while the adapter keeps its previous data.
				list = new ArrayList<FileBoxBean>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					String fileid = jsonObject2.getString("fileid");
					String employeeid = jsonObject2.getString("employeeid");
					String employeename = jsonObject2.getString("employeename");
					String createtime = jsonObject2.getString("createtime");
					String filename = jsonObject2.getString("filename");
					String fileurl = jsonObject2.getString("fileurl");
					String filetype = jsonObject2.getString("filetype");
					bean = new FileBoxBean(fileid, employeeid, employeename, fileurl,
							createtime, filename, filetype);
					list.add(bean);
				}
				madapter.setList(list);
				// The adapter is attached to the ListView only here, after setList, so getCount
				// never runs against a null listItems.
				listview.setAdapter(madapter);
				madapter.notifyDataSetChanged();
			} else {
				Log.d("", "获取数据失败！" + "status = " + status);
				Toast.makeText(getActivity(),
						jsonObject.getString("result"), 0).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a pad that checks drawings against pwd and reveals the forgot and edit links. Success
	 * hides the gesture layer and loads files; failure only toasts, and the same pad stays for
	 * another try.
	 */
	private void validateGesturePass(final String pwd) {
		tv_gesture_title.setText("请输入手势密码");
		tv_forget.setVisibility(View.VISIBLE);
		tv_edit.setVisibility(View.VISIBLE);
		content = new ContentView(getActivity(), pwd,
				new Drawl.GestureCallBack() {

					@Override
					public void checkedSuccess(String password) {
						ll_gestrue.setVisibility(View.GONE);

						BaoMi();

					}

					@Override
					public void checkedFail() {
						Tools.showToast("密码错误", getActivity());
					}
				}, null);
		content.setParentView(fl_gestrue);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The edit screen reports a change with extra "res" equal to "1". That resets the marker
		// to 0, so the next onResume runs setup and the new gesture is drawn twice here.
		if (data != null && requestCode == EDIT_GESTRUE_PASS) {
			String res = data.getStringExtra("res");
			if ("1".equalsIgnoreCase(res)) {
				SharedDataUtil.setIsFirstTime(0);
			}
		}
	}

	/**
	 * Backs the file ListView with whichever list was passed last to setList, either the full list
	 * or the filtered list2. It holds a reference, not a copy, so clear() empties the caller's
	 * list.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater listContainer;
		private List<FileBoxBean> listItems;
		private String keyword;

		public MyAdapter(Context cnt) {
			context = cnt;
			listContainer = LayoutInflater.from(context);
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
			return position;
		}

		public void addItem(FileBoxBean bean) {
			if (listItems != null)
				listItems.add(bean);
		}

		public void clear() {
			if (listItems != null)
				listItems.clear();

		}

		/**
		 * Reuses recycled rows through the ListItemView stored as the view's tag, so findViewById
		 * runs only when a row is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.file_item, null);
				listItemView = new ListItemView();
				listItemView.name = (TextView) convertView
						.findViewById(R.id.file_title);
				listItemView.time = (TextView) convertView
						.findViewById(R.id.file_time);

				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			listItemView.name.setText(listItems.get(position).getFilename());
			listItemView.time.setText("创建时间："
					+ listItems.get(position).getCreatetime());

			return convertView;
		}

		class ListItemView {
			public TextView name;
			public TextView time;
		}
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		if ("GetCmpFile".equalsIgnoreCase(method)) {
			dealGetCmpFile(jsonStr);
		}
		return true;
	}

	/**
	 * Handles the confirm button of the login-password dialog. et_1 must be provided through
	 * setEt_1 before a click, since this class never assigns it.
	 */
	public class PassOnClickListener implements View.OnClickListener {
		private EditText et_1;

		public EditText getEt_1() {
			return et_1;
		}

		public void setEt_1(EditText et_1) {
			this.et_1 = et_1;
		}

		@Override
		public void onClick(View v) {
			String p = et_1.getText().toString();
			String pass = MyApplication.getInstance().getPass();
			// A correct login password discards the stored gesture state and restarts setup.
			// Setting flag to false and passing an empty original means the next drawing is
			// treated as a new gesture's first draw.
			if (pass.equals(p)) {
				SharedDataUtil.setIsFirstTime(0);
				fl_gestrue.removeAllViews();
				flag = false;
				initGesturePwd("");
				showDlgAction.dismiss();
			} else
				Tools.showToast("密码不正确", getActivity());

		}
	}

}
