/*
 * Shows one subcontract's details, fetched by a GetContractDetail request, and sends the user to
 * screens that edit it or add settlement, visa and fine entries. getcontractdetail sends the
 * request, and the reply comes back through onRecvData to dealGetContractDetail. That method fills
 * the header text views, splits the details array into list rows, grid entries and the lists
 * handed to other screens, and totals the row amounts. strtype, set during that parse, decides
 * whether editing and a new settlement are allowed. Most child screens trigger another load
 * through onActivityResult when they return; a 1029 result closes this screen instead.
 */
package com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.ContractdateilAdapter;
import com.pridavio.guanlibao.singleproject.adapter.DetailAdapter;
import com.pridavio.guanlibao.singleproject.bean.DetailphotoBean;
import com.pridavio.guanlibao.singleproject.bean.FenBaoContractDatileBean;
import com.pridavio.guanlibao.singleproject.bean.FenBaoMsgBean;
import com.pridavio.guanlibao.singleproject.bean.HeTongDetailBean;
import com.pridavio.guanlibao.singleproject.view.EasyDialog;
import com.pridavio.guanlibao.singleproject.view.GridViewForScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分包合同详情
 */
public class FenBaoHTDetailActivity extends BaseActivity {
    @ViewInject(R.id.ll_rtn_contract) private LinearLayout ll_rtn_contract;
    @ViewInject(R.id.tv_name) private TextView tv_name;
    @ViewInject(R.id.tv_date) private TextView tv_date;
    @ViewInject(R.id.tv_contractor) private TextView tv_contractor;
    @ViewInject(R.id.tv_starttime) private TextView tv_starttime;
    @ViewInject(R.id.tv_endtime) private TextView tv_endtime;
    @ViewInject(R.id.tv_dates) private TextView tv_dates;
    @ViewInject(R.id.tv_memo) private TextView tv_memo;
    @ViewInject(R.id.tv_fee) private TextView tv_fee;
    @ViewInject(R.id.contractdetail_listview) private ListView contractdetail_listview;
    @ViewInject(R.id.update) private TextView update;
    @ViewInject(R.id.add_fujian) private ImageView add_fujian;
    ListView popu_listview;
    private EasyDialog Contractdialog;

    /**
     * Contract being shown; sent as the id of each GetContractDetail request and replaced by the
     * contractid a child screen hands back under results 2014, 1028 and 1030.
     */
    String contractid = "";
    private Context context = this;
    String signingdate = "";
    /**
     * Raw text of the last parsed details array, handed to Addwork as the str extra.
     */
    String str = "";
    /**
     * Settlement state from the last parse: "2" once any workload row has a positive real
     * workload, which blocks editing and a second settlement; "0" when an unsettled workload row
     * comes before any settled one.
     */
    String strtype = "";
    @ViewInject(R.id.v) private View v;
    /**
     * Contract amount from the reply's amount field, shown in iv_fee and passed to the settlement
     * view as realworkload_fee.
     */
    String realworkload_price = "";
    private DetailAdapter madapter;
    /**
     * Signature of the last settled row in the parse, passed to VersionWorkDetailActivity.
     */
    String esignatures = "";
    @ViewInject(R.id.iv_fee) private TextView iv_fee;
    @ViewInject(R.id.gridView) private GridViewForScrollView gridView;

    ContractdateilAdapter adapetr;
    /**
     * Grid entries: each visa (projecttype 1) and fine (projecttype 3) row, plus one entry
     * standing for all settled workload rows.
     */
    List<DetailphotoBean> list = new ArrayList<DetailphotoBean>();

    /**
     * Settled workload rows only, handed as a Serializable extra to VersionWorkDetailActivity.
     */
    ArrayList<FenBaoContractDatileBean> worklist = new ArrayList<FenBaoContractDatileBean>();

    String subcontractor = "";
    /**
     * Workload rows, settled or not, shown in contractdetail_listview and summed into tv_fee.
     */
    List<FenBaoContractDatileBean> detaillist = new ArrayList<FenBaoContractDatileBean>();
    /**
     * Unsettled workload rows, passed to EditFenBaoDetailActivity as the list extra.
     */
    List<HeTongDetailBean> hetongDetaillist = new ArrayList<HeTongDetailBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fen_bao_htdetail);
        ViewUtils.inject(this);
        // The launching intent must carry extras with a contractid; it is the id of the first
        // request below.
        contractid = getIntent().getExtras().getString("contractid");
        ll_rtn_contract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Starts the first load; dealGetContractDetail clears and fills madapter and adapetr, so
        // both are created right after this call and before the reply is handled.
        getcontractdetail();
        adapetr = new ContractdateilAdapter(this, detaillist);
        contractdetail_listview.setAdapter(adapetr);
        madapter = new DetailAdapter(this, list);
        gridView.setAdapter(madapter);
        gridView.setSelector(new ColorDrawable(0)); // 去掉GridView选中时的背景
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DetailphotoBean d = (DetailphotoBean) parent.getItemAtPosition(position);
                // Opens the screen for the tapped entry's projecttype. Type 1 opens a visa
                // (request 1028), type 3 a fine (request 1029). Anything else opens the settled
                // workload view (request 1030), which gets the whole worklist rather than this one
                // entry.
                if (d.getProjecttype().equals("1")) {
                    Intent intent = new Intent(FenBaoHTDetailActivity.this, QianzhenDetailActivity.class);
                    intent.putExtra("id", d.getDetailid());
                    intent.putExtra("contractid", contractid);
                    intent.putExtra("name", d.getName());
                    intent.putExtra("price", d.getPrice());
                    intent.putExtra("pic", d.getEsignature());
                    startActivityForResult(intent, 1028);
                } else if (d.getProjecttype().equals("3")) {
                    Intent in = new Intent(FenBaoHTDetailActivity.this, FaKuanDetailActivity.class);
                    in.putExtra("id", d.getDetailid());
                    in.putExtra("name", d.getName());
                    in.putExtra("contractid", contractid);
                    in.putExtra("memo", d.getMemo());
                    in.putExtra("price", d.getPrice());
                    in.putExtra("pic", d.getEsignature());
                    startActivityForResult(in, 1029);
                } else {
                    // Settled entries carry their trimmed real workload, so they pass this check.
                    if (!"".equals(d.getRealworkload())) {
                        Intent intent = new Intent(FenBaoHTDetailActivity.this, VersionWorkDetailActivity.class);
                        intent.putExtra("signingdate", d.getCreatetime());
                        intent.putExtra("subcontractor", tv_contractor.getText().toString());
                        intent.putExtra("list", worklist);
                        intent.putExtra("contractid", contractid);
                        intent.putExtra("esignature", esignatures);
                        intent.putExtra("contractid", contractid);
                        intent.putExtra("realworkload_fee", realworkload_price);
                        startActivityForResult(intent, 1030);
                    }
                }

            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A settled contract can't be edited; strtype is "2" after a parse that found a
                // settled row.
                if ("2".equals(strtype)) {
                    Tools.showToast("该合同已被结算", context);
                } else {
                    Intent intent = new Intent(FenBaoHTDetailActivity.this, EditFenBaoDetailActivity.class);
                    intent.putExtra("title", tv_name.getText().toString());
                    intent.putExtra("contractid", contractid);
                    // subcontractorid comes from the launching intent, not from the reply.
                    intent.putExtra("subcontractorid", getIntent().getExtras().getString("subcontractorid"));
                    intent.putExtra("subcontractor", tv_contractor.getText().toString());
                    // Only the unsettled rows go to the editor; its result comes back under 2014.
                    intent.putExtra("list", (Serializable) hetongDetaillist);
                    intent.putExtra("startime", tv_starttime.getText().toString());
                    intent.putExtra("endtime", tv_endtime.getText().toString());
                    startActivityForResult(intent, 2014);
                }
            }
        });
        add_fujian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is built anew on each tap, with its three choices in the order the
                // switch below uses: workload settlement, visa change, fine.
                View layout_work_left = LayoutInflater.from(FenBaoHTDetailActivity.this).inflate(
                        R.layout.layout_contractdetail_left, null);
                popu_listview = (ListView) layout_work_left.findViewById(R.id.popu_listview);
                ArrayAdapter adapter3 = new ArrayAdapter<String>(getApplicationContext(),
                        R.layout.arrayadapter_item, R.id.type_item, new String[] { "新增工程量结算单", "新增签证变更单", "新增罚款单" });
                popu_listview.setAdapter(adapter3);
                popu_listview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1, int positon, long arg3) {
                        int id = parent.getId();
                        if (id == R.id.popu_listview) {
                            // Contractdialog is assigned below before the dialog is shown, so it
                            // is set by the time a row can be tapped.
                            Contractdialog.dismiss();
                            switch (positon) {
                                case 0:
                                    // A contract allows one settlement, so a settled contract gets
                                    // a toast instead of Addwork.
                                    if ("2".equals(strtype)) {
                                        Tools.showToast("该工程量结算单已创建", context);
                                    } else {
                                        // Requests 1, 2 and 3 reload the details only when the
                                        // child returns the same number as its result code.
                                        Intent intent2 = new Intent(FenBaoHTDetailActivity.this, Addwork.class);
                                        intent2.putExtra("id", contractid);
                                        intent2.putExtra("signingdate", signingdate);
                                        intent2.putExtra("str", str);
                                        intent2.putExtra("tmp", "detail");
                                        startActivityForResult(intent2, 1);
                                    }
                                    break;
                                case 1:
                                    Intent i = new Intent(FenBaoHTDetailActivity.this, AddNewqianzheng.class);
                                    i.putExtra("id", contractid);
                                    startActivityForResult(i, 2);
                                    break;
                                case 2:
                                    Intent intent3 = new Intent(FenBaoHTDetailActivity.this, AddFaKuanActivity.class);
                                    intent3.putExtra("id", contractid);
                                    startActivityForResult(intent3, 3);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
                popu_listview.setSelector(new ColorDrawable(0));
                // Anchored to add_fujian; tapping outside dismisses it.
                Contractdialog = new EasyDialog(FenBaoHTDetailActivity.this)
                        .setLayout(layout_work_left)
                        .setBackgroundColor(getResources().getColor(R.color.background_color_black))
                        .setLocationByAttachedView(add_fujian).setGravity(1)
                        .setAnimationTranslationShow(0, 300, 800, 0)
                        .setAnimationTranslationShow(1, 300, 800, 0)
                        .setAnimationTranslationDismiss(0, 300, 0, 300)
                        .setAnimationTranslationDismiss(1, 300, 0, 300).setTouchOutsideDismiss(true)
                        .setMatchParent(false).setMarginLeftAndRight(24, 24)
                        .setOutsideColor(getResources().getColor(R.color.cTransWhite)).show();

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For the add screens (1, 2, 3) and the editor (2014), a reload happens only when the
        // result code equals the request code; any other result, a back press included, changes
        // nothing.
        if (requestCode == 1 && resultCode == 1) {
            getcontractdetail();
        }
        if (requestCode == 2 && resultCode == 2) {
            getcontractdetail();
        }
        if (requestCode == 3 && resultCode == 3) {
            getcontractdetail();
        }
        if (requestCode == 2014 && resultCode == 2014) {
            // The editor may hand back a different contract id, which the reload then uses; data
            // must carry extras in this case.
            contractid = data.getExtras().getString("contractid");
            getcontractdetail();
        }
        // A fine screen returning 1029 closes this screen too; any other result, such as a
        // cancelled return, reloads.
        if (requestCode == 1029) {
            if (resultCode == 1029) {
                finish();
            } else {
                getcontractdetail();
            }
        }
        // Visa and settlement screens always cause a reload; a result equal to the request code
        // first takes the contract id from data. QianzhenDetailActivity returns 1028 after an edit
        // and 1 after a delete.
        if (requestCode == 1028) {
            if (resultCode == 1028) {
                contractid = data.getExtras().getString("contractid");
                getcontractdetail();
            } else {
                getcontractdetail();
            }
        }
        if (requestCode == 1030) {
            if (resultCode == 1030) {
                contractid = data.getExtras().getString("contractid");
                getcontractdetail();
            } else {
                getcontractdetail();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the request and returns; the reply reaches dealGetContractDetail through onRecvData
     * under the method name GetContractDetail.
     */
    void getcontractdetail() {
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("op", "GetContractDetail");
        params.put("id", contractid);
        sendData(params, "GetContractDetail", "get");
    }

    private void dealGetContractDetail(String jsonStr) {
        JSONObject jsonObject = null;
        try {
            // Stays "0" until the first settled workload row, so only that row adds a grid entry
            // and later unsettled rows don't set strtype back to "0".
            String flag = "0";
            jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");
            // The reset runs before the status check, so a failed reply still leaves worklist and
            // hetongDetaillist empty.
            madapter.clear();
            adapetr.clear();
            worklist.clear();
            hetongDetaillist.clear();
            if ("0".equals(status)) {
                JSONObject jsonObject2 = jsonObject.getJSONObject("result");
                FenBaoMsgBean f = (FenBaoMsgBean) Utils.getObjByGson(jsonObject2.toString(), FenBaoMsgBean.class);
                tv_name.setText(f.getTitle());
                tv_date.setText(f.getSigningdate());
                tv_contractor.setText(f.getSubcontractor());
                String startdate = f.getStartdate();
                String enddate = f.getEnddate();
                realworkload_price = f.getAmount();
                if (!TextUtils.isEmpty(startdate)) {
                    // Cuts the last nine characters, so a date must have at least nine. An empty
                    // or missing date leaves its text view as it was but still goes into tv_dates.
                    startdate = startdate.substring(0, startdate.length() - 9);
                    tv_starttime.setText(startdate);
                }
                if (!TextUtils.isEmpty(enddate)) {
                    enddate = enddate.substring(0, enddate.length() - 9);
                    tv_endtime.setText(enddate);
                }
                String st = startdate + " — " + enddate;
                tv_dates.setText(st);
                tv_memo.setText(f.getMemo());
                iv_fee.setText(realworkload_price);
                JSONArray jsonArray = Utils.getArrayValue(jsonObject2, "details");
                str = jsonArray.toString();
                if (jsonArray.length() > 0) {
                    // The divider v is only ever made visible here, never hidden again.
                    v.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject3 = (JSONObject) jsonArray.get(i);
                    String detailid = Utils.getValue(jsonObject3, "detailid");
                    String name = Utils.getValue(jsonObject3, "name");
                    String price = Utils.getValue(jsonObject3, "price");
                    String workload = Utils.getValue(jsonObject3, "workload");
                    Utils.getValue(jsonObject3, "money");
                    String realworkload = Utils.getValue(jsonObject3, "realworkload");
                    String projecttype = Utils.getValue(jsonObject3, "projecttype");
                    String esignature = Utils.getValue(jsonObject3, "esignature");
                    String memos = Utils.getValue(jsonObject3, "memo");
                    String createtime = Utils.getValue(jsonObject3, "createtime");

                    // Drops a three-character decimal tail, so "5.00" becomes "5";
                    // Integer.parseInt below needs that whole-number form.
                    if (!TextUtils.isEmpty(realworkload)) {
                        realworkload = realworkload.substring(0, realworkload.length() - 3);
                    }
                    // price keeps its decimals unless they are .00: "12.00" becomes "12", "12.50"
                    // stays as it is.
                    if (price.endsWith(".00")) {
                        price = price.substring(0,price.length()-3);
                    }
                    // workload is always cut by three characters and must have at least three:
                    // "3.00" becomes "3".
                    workload = workload.substring(0,workload.length()-3);
                    BigDecimal b1 = new BigDecimal(price);
                    BigDecimal b2 = new BigDecimal(workload);
                    BigDecimal b3 = TextUtils.isEmpty(realworkload) ? BigDecimal.ZERO : new BigDecimal(realworkload);

                    // Worked case: price "12.50" and workload "3" give count_str "37.50". With
                    // real workload "5", realworkload_str is "62.50". A missing real workload
                    // multiplies by zero.
                    String count_str = b1.multiply(b2)+"";
                    String realworkload_str = b1.multiply(b3)+"";

                    // Rows other than visa (1) and fine (3) are workload rows; a positive real
                    // workload marks one as settled.
                    if (!"1".equals(projecttype) && !"3".equals(projecttype)) {
                        if (!TextUtils.isEmpty(realworkload) && Integer.parseInt(realworkload) > 0) { // 已结算
                            strtype = "2";
                            esignatures = esignature;
                            FenBaoContractDatileBean c = new FenBaoContractDatileBean();
                            c.setDetailid(detailid);
                            c.setName(name);
                            c.setPice(price);
                            // A settled row shows its real workload as its count, while its money
                            // stays price times planned workload.
                            c.setCount(realworkload);
                            c.setRelworkload(realworkload);
                            c.setRealmoney(realworkload_str);
                            c.setMoney(count_str);
                            worklist.add(c);

                            detaillist.add(c);
                            if ("0".equals(flag)) {
                                DetailphotoBean d = new DetailphotoBean();
                                d.setDetailid(detailid);
                                d.setProjecttype(projecttype);
                                d.setName(name);
                                d.setPrice(price);
                                d.setMoney(count_str);
                                d.setRealworkload(realworkload);
                                d.setMemo(memos);
                                d.setCount(workload);
                                d.setCreatetime(createtime);
                                list.add(d);
                                madapter.notifyDataSetChanged();
                                flag = "1";
                            }
                        } else {// 合同

                            // flag is still "0" only while no settled row has come in this load.
                            if ("0".equals(flag)) strtype = "0";
                            FenBaoContractDatileBean c = new FenBaoContractDatileBean();
                            c.setDetailid(detailid);
                            c.setName(name);
                            c.setPice(price);
                            c.setCount(workload);
                            c.setMoney(count_str);
                            c.setRelworkload(realworkload);

                            detaillist.add(c);
                            HeTongDetailBean h = new HeTongDetailBean(detailid, name, price, workload,count_str);
                            hetongDetaillist.add(h);
                        }
                    } else {
                        // Visa and fine rows go only to the grid, each with its signature; they
                        // stay out of detaillist and so out of tv_fee.
                        DetailphotoBean d = new DetailphotoBean();
                        d.setDetailid(detailid);
                        d.setProjecttype(projecttype);
                        d.setName(name);
                        d.setPrice(price);
                        d.setMoney(count_str);
                        d.setMemo(memos);
                        d.setEsignature(esignature);
                        d.setRealworkload(realworkload);
                        d.setCount(workload);
                        list.add(d);
                        madapter.notifyDataSetChanged();
                    }
                }
                madapter.notifyDataSetChanged();
                adapetr.notifyDataSetChanged();
                if(detaillist!=null&&detaillist.size()>0){
                    // Sums money over the rows as a double, then rounds to two places. Locale.US
                    // keeps a dot as the separator that BigDecimal needs: 36 and 37.50 give
                    // "73.50". With no rows, tv_fee keeps its last text.
                    double total_fee = 0;
                    for(int i=0;i<detaillist.size();i++){
                        String money_str = detaillist.get(i).getMoney();
                        total_fee+=Double.valueOf(money_str);
                    }
                    BigDecimal big = new BigDecimal(String.format(Locale.US, "%.2f", total_fee));
                    tv_fee.setText(big+"");
                }
            } else {
                Log.d("", "获取数据失败！status = " + status);
                // On a non-zero status the server's result text is shown as the toast.
                Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onRecvData(String jsonStr, String method) {
        // Method names match regardless of case, and every reply is reported as handled by
        // returning true.
        if ("GetContractDetail".equalsIgnoreCase(method))
            dealGetContractDetail(jsonStr);
        return true;
    }

}
