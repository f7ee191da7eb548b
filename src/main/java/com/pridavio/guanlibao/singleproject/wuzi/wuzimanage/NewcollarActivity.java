/*
 * Builds and sends a consumption (领用) record of a product model: the user picks a recipient
 * (supplier or worker), a product model, an amount, a memo and a return flag, and draws a
 * signature. Choices made on other screens come back as EventBus events. Their handlers fill the
 * text views and the subcontractorid, workerid and specid fields, which addConsume and
 * EditPurchase later read to build the request. The drawn signature is saved as a PNG and uploaded
 * with the token requested in onCreate, and the stored upload hashes become the esignature
 * parameter. Server replies return through onRecvData, which dispatches on the method name to
 * handlers that show a toast and then finish or reset the form.
 */
package com.pridavio.guanlibao.singleproject.wuzi.wuzimanage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.qiniu.QinNiuFileUtils;
import com.common.util.Logs;
import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.ContractorManagerBean;
import com.pridavio.guanlibao.singleproject.bean.PjMaterialAlterationEntity;
import com.pridavio.guanlibao.singleproject.bean.PjMaterialSpecEntity;
import com.pridavio.guanlibao.singleproject.bean.WorkerManagerBean;
import com.pridavio.guanlibao.singleproject.view.EasyDialog;
import com.pridavio.guanlibao.singleproject.view.handwriting.DialogListener;
import com.pridavio.guanlibao.singleproject.view.handwriting.WritePadDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 新增领用界面
 */
public class NewcollarActivity extends BaseActivity {

    @ViewInject(flag = true, value = R.id.shifo)
    private TextView shifo;
    @ViewInject(flag = true, value = R.id.lyst)
    private TextView lyst;
    @ViewInject(R.id.et_amount)
    private EditText et_amount;// 输入的数量

    @ViewInject(R.id.edt_memo)
    private EditText edt_memo;
    TextView tv_title; // 标题textView
    @ViewInject(R.id.xzly_title)
    private RelativeLayout xzly_title;//领用标题
    @ViewInject(R.id.iv_sign)
    private ImageView iv_sign;// 领用人签字

    @ViewInject(R.id.ll_lyr)
    private LinearLayout ll_lyr;
    @ViewInject(R.id.lyr_ly)
    private TextView lyr_ly;// 选择的领用人，供应商，工人
    private EventBus stickyEventBus;// 粘性事件
    /**
     * Last bitmap drawn on the write pad; createFile compresses it, so it must be set before
     * createFile runs.
     */
    private Bitmap mSignBitmap;
    private String signPath = ""; // 签名图片路径
    private ArrayList<String> mlist = new ArrayList<String>();
    @ViewInject(R.id.ll_xh)
    private LinearLayout ll_xh;
    private Context context = this;

    private MyApplication application;

    //修改领用请求参数
    private String alterationid;
    private String needreturn;
    /**
     * "1" selects edit mode in onCreate; any exception while reading the extras gives "0".
     */
    private String lingyongxiugai;
    private String signPicUrl;

    //供应商id
    private String subcontractorid;
    //工人id
    private String workerid;
    //产品型号id
    private String specid;

    @ViewInject(R.id.lin_qd)
    private LinearLayout lin_qd;
    @ViewInject(R.id.sub_lin)
    private LinearLayout sub_lin;

    @ViewInject(flag = true, value = R.id.tv_category_title)
    private TextView tv_category_title;

    @ViewInject(R.id.tv_product_category)
    private TextView tv_product_category;//物资名字
    @ViewInject(R.id.tv_unit)
    private TextView tv_unit;//物资单位

    @ViewInject(flag = true, value = R.id.sfl)
    private TextView sfl;
    @ViewInject(R.id.tv_add_another)
    private TextView tv_add_another; //新增另一条
    /**
     * 0 添加一条, 1添加另一条
     */
    private String flag = "0";
    @ViewInject(R.id.tv_giveback)
    private TextView tv_giveback;

    /**
     * 是否需要归还
     */
    private boolean isNeedGiveBack = false;
    /**
     * Kept in a field so the list's item click listener can dismiss the dialog after a choice.
     */
    private EasyDialog newWorkdialog;
    /**
     * Written by dealEditPurchase; dealAddConsume uses its own local status instead.
     */
    private String status;
    private String category;



    /**
     * 获取签名图片
     */
    private View.OnClickListener signListener = new View.OnClickListener() {

        // Opens the handwriting pad. When the user finishes, refreshActivity receives the drawn
        // Bitmap, and createFile saves and uploads it. The bitmap is shown in iv_sign only when
        // createFile returned a path, since it returns null on failure.
        public void onClick(View v) {
            WritePadDialog dialog = new WritePadDialog(NewcollarActivity.this,
                    new DialogListener() {

                        public void refreshActivity(Object object) {
                            mSignBitmap = (Bitmap) object;
                            signPath = createFile();
                            if (signPath != null) {
                                iv_sign.setImageBitmap(mSignBitmap);
                            }
                        }
                    });
            dialog.show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcollar);
        ViewUtils.inject(this);
        //注册粘性事件
        stickyEventBus = EventBus.getDefault();
        // registerSticky also delivers sticky events that were already posted, so the subscribers
        // below can fill the form as the screen opens; onDestroy unregisters to balance this.
        stickyEventBus.registerSticky(this);
        // setEvent must run before the edit-mode check below, because it is what assigns tv_title,
        // which that check writes to.
        setEvent();

        // getExtras() returns null when no extras were passed; the resulting exception is caught
        // and the screen stays in add mode ("0").
        try {
            lingyongxiugai = getIntent().getExtras().getString("lingyongxiugai");
        } catch (Exception e) {
            lingyongxiugai = "0";
        }
        // Edit mode swaps the visible button row (sub_lin shown, lin_qd hidden) and retitles the
        // screen.
        if (lingyongxiugai.equals("1")) {
            sub_lin.setVisibility(View.VISIBLE);
            lin_qd.setVisibility(View.GONE);
            tv_title.setText("修改领用");

        }
        application = MyApplication.getInstance();

        iv_sign.setOnClickListener(signListener);

        // Requests an upload token. The reply arrives in onRecvData as GetQiniuUploadToken and is
        // stored by dealGetToken, and createFile passes it to the signature upload.
        getUploadToken("project");

    }

    /**
     * Saves mSignBitmap as sign.png in the external storage root, overwriting any earlier
     * signature, then starts uploading mlist. Returns the file path, or null after showing 保存失败
     * when anything throws.
     */
    private String createFile() {
        String _path = null;

        try {
            String sign_dir = Environment.getExternalStorageDirectory()
                    + File.separator;
            _path = sign_dir + "sign" + ".png";
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            mSignBitmap.compress(Bitmap.CompressFormat.PNG, 20, baos);
            byte[] photoBytes = baos.toByteArray();
            if (photoBytes != null) {
                FileOutputStream fos = new FileOutputStream(new File(_path));
                // The finally block closes the stream even if write throws; that exception then
                // reaches the outer catch, and the method returns null.
                try {
                    fos.write(photoBytes);
                } finally {
                    fos.close();
                }
                // mlist is cleared only by resetUI, so within one record each new signature
                // appends the same path again and the whole list is passed to the upload.
                mlist.add(_path);
                qiNiuUpLoadMeetingPics(mlist, upLoadToken);
            } else {
                Tools.showToast("保存失败", this);
            }

        } catch (Exception e) {
            e.printStackTrace();
            _path = null;
            Tools.showToast("保存失败", this);
        }

        return _path;
    }

    /**
     * Each file's completion callback dismisses the progress dialog. When flag is "1", it also
     * maps the local path to its upload hash in uploadHashs, which addConsume and EditPurchase
     * read through Utils.getQiNiuUpLoadedHashes. Because the map is keyed by path, repeated
     * uploads of the same sign.png leave one entry holding the hash from the last callback.
     */
    private void qiNiuUpLoadMeetingPics(ArrayList<String> paths, String token) {
        qiNiuUpLoadFiles(paths, token, new QinNiuFileUtils.OnFileOperatorCompleteListener() {

            @Override
            public void onFileOperatorComplete(String filePath, String hash,
                                               double progress, String flag) {
                processObj.dismiss();
                if ("1".equalsIgnoreCase(flag)) {
                    uploadHashs.put(filePath, hash);
                }
                Logs.p("filePath:" + filePath + "----hash:" + hash
                        + "  -------  flag:" + flag + "-------progress:"
                        + progress);
            }
        });
    }

    /**
     * Binds the title bar: tv_title is looked up inside xzly_title rather than injected, and the
     * left icon closes the screen without sending anything.
     */
    private void setEvent() {
        tv_title = (TextView) xzly_title.findViewById(R.id.tv_title);
        tv_title.setText("新增领用");
        ImageView iv_lift = (ImageView) xzly_title.findViewById(R.id.iv_left);
        iv_lift.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    //新增另一条
    @OnClick(R.id.tv_add_another)
    private void addAnOtherClick(View v) {
        if (!isFilled()) {
            return;
        }
        addConsume();
        // flag "1" tells dealAddConsume to clear the form with resetUI on success instead of
        // finishing, so another record can be entered.
        flag = "1";
    }

    /**
     * 点击添加
     */
    @OnClick(2131624299)
    private void onAddClick(View v) {
        if (!isFilled()) {
            return;
        }
        addConsume();
        // flag "0" makes dealAddConsume finish the screen on a successful reply.
        flag = "0";
    }

    /** Shows what is missing first (recipient, product model, amount) and gives false, or gives true. */
    private boolean isFilled() {
        // lyr_ly is filled by the supplier and worker subscribers, so non-empty text is taken as a
        // chosen recipient.
        if (TextUtils.isEmpty(lyr_ly.getText().toString())) {
            Tools.showToast("请选择领用人", context);
            return false;
        }
        if (TextUtils.isEmpty(tv_product_category.getText().toString())) {
            Tools.showToast("请选择产品型号", context);
            return false;
        }
        // Only emptiness is checked: an amount such as "0" passes and is sent exactly as typed.
        if (TextUtils.isEmpty(et_amount.getText().toString())) {
            Tools.showToast("请输入产品数量", context);
            return false;
        }
        return true;
    }

    /**
     * Returns the form to an empty state after a successful 新增另一条 submission. Clearing uploadHashs
     * means the next record starts with no signature hashes. Resetting isNeedGiveBack makes
     * needreturn "0" unless it is chosen again.
     */
    private void resetUI() {
        // 清空界面
        et_amount.setText("");
        edt_memo.setText("");
        // The ids become empty strings, not null, so the next addConsume still sends
        // subcontractorid and specid keys. workerid becomes null, so its key is dropped.
        subcontractorid = "";
        workerid = null;
        uploadHashs.clear();
        mlist.clear();
        lyr_ly.setText("");
        specid = "";
        tv_unit.setText("");
        tv_product_category.setText("");
        iv_sign.setImageDrawable(null);
        isNeedGiveBack = false;
        tv_giveback.setText("");
    }

    //新增领用
    private void addConsume() {
        // Builds the AddConsume request from the selection fields and the form views. The
        // recipient goes out as subcontractorid or workerid, whichever is non-null. needreturn is
        // "1" when isNeedGiveBack is true and "0" otherwise. The reply is handled by
        // dealAddConsume.
        String companycode = application.getCompanycode();
        String projectid = SharedDataUtil.getSingleProjectId();
        String subcontractorid = this.subcontractorid;

        String specid = this.specid;
        String count = et_amount.getText().toString();
        String userid = application.getUserid();
        String memo = edt_memo.getText().toString();
        // esignature is built from whatever hashes the upload callback has stored in uploadHashs
        // at the moment of the click.
        String esignature = Utils.getQiNiuUpLoadedHashes(uploadHashs);
        //是否需要归还
        String needReturn = isNeedGiveBack ? "1" : "0";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "AddConsume");
        params.put("companycode", companycode);
        params.put("projectid", projectid);
        if (subcontractorid != null) {
            params.put("subcontractorid", subcontractorid);
        }
        if (workerid != null) {
            params.put("workerid", workerid);
        }
        params.put("specid", specid);
        params.put("count", count);
        params.put("userid", userid);
        params.put("memo", memo);
        params.put("esignature", esignature);
        params.put("needreturn", needReturn);
        sendData(params, "AddConsume", "post");
    }

    /**
     * Sends the same parameters as addConsume, plus id = alterationid, under op EditPurchase;
     * dealEditPurchase handles the reply.
     */
    private void EditPurchase() {
        String companycode = application.getCompanycode();
        String projectid = SharedDataUtil.getSingleProjectId();
        String subcontractorid = this.subcontractorid;

        String specid = this.specid;
        String count = et_amount.getText().toString();
        String userid = application.getUserid();
        String memo = edt_memo.getText().toString();
        String esignature = Utils.getQiNiuUpLoadedHashes(uploadHashs);
        //是否需要归还
        String needReturn = isNeedGiveBack ? "1" : "0";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "EditPurchase");
        params.put("companycode", companycode);
        params.put("projectid", projectid);
        if (subcontractorid != null) {
            params.put("subcontractorid", subcontractorid);
        }
        if (workerid != null) {
            params.put("workerid", workerid);
        }
        params.put("id", alterationid);
        params.put("specid", specid);
        params.put("count", count);
        params.put("userid", userid);
        params.put("memo", memo);
        params.put("esignature", esignature);
        params.put("needreturn", needReturn);
        sendData(params, "EditPurchase", "post");
    }

    /**
     * Status "0" means success and closes the screen; any other status shows the server's result
     * text. A reply that is not JSON, or that lacks status or result, falls into the catch and
     * shows the generic busy message.
     */
    private void dealEditPurchase(String jsonStr) {


        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            status = jsonObject.getString("status");
            if (!"0".equals(status)) {
                Log.d("", "获取数据失败！status = " + status);
                Tools.showToast(jsonObject.getString("result"), getApplicationContext());
            } else {
                Tools.showToast("修改领用成功", this);
                finish();
            }
        } catch (Exception e) {
            Logs.p(e);
            Tools.showToast("系统繁忙，请稍后再试", getApplicationContext());
        }

    }

    @OnClick(2131624297)
    public void isNeedGiveBack(View v) {
        View layout_work_left = LayoutInflater.from(this).inflate(
                R.layout.layout_work_left, null);
        ListView popu_listview = (ListView) layout_work_left.findViewById(R.id.popu_listview);
        ArrayAdapter adapter3 = new ArrayAdapter<String>(
                getApplicationContext(),
                R.layout.arrayadapter_item, R.id.type_item, new String[]{"是", "否"});
        popu_listview.setAdapter(adapter3);
        popu_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    isNeedGiveBack = true;
                    tv_giveback.setText("是");
                } else {
                    isNeedGiveBack = false;
                    tv_giveback.setText("否");
                }
                newWorkdialog.dismiss();
            }
        });
        popu_listview.setSelector(new ColorDrawable(0));
        // Tapping outside also dismisses the dialog, which leaves the earlier choice unchanged.
        newWorkdialog = new EasyDialog(this).setLayout(layout_work_left)
                .setGravity(1)
                .setBackgroundColor(getResources().getColor(R.color.background_color_black))
                .setLocationByAttachedView(tv_giveback)
                .setAnimationTranslationShow(0, 350, 400, 0)
                .setAnimationTranslationDismiss(0, 350, 0, 400)
                .setTouchOutsideDismiss(true).setMatchParent(false).setMarginLeftAndRight(24, 24)
                .setOutsideColor(getResources().getColor(R.color.cTransWhite))
                .show();
    }

    /**
     * 更新UI
     *
     * @param bean
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "MATERIAL_DETIAL")
    public void updateUI(PjMaterialAlterationEntity bean) {

        // Fills the form from an existing record. The product label is "materialname/specname",
        // e.g. "钢筋" and "Φ12" give "钢筋/Φ12". The signature image is loaded from the URL built from
        // the stored hash.
        tv_product_category.setText(bean.getMaterialdto().getMaterialname() + "/" + bean.getMaterialdto().getSpecname());
        lyr_ly.setText(bean.getSuppliername());
        et_amount.setText(bean.getCount());
        tv_unit.setText(bean.getMaterialdto().getUnittypename());
        signPicUrl = Utils.createQiNiuDownLoadUrls(bean.getEsignature());
        Utils.loadImage(this, iv_sign, signPicUrl, R.drawable.ic_sign_default);
        alterationid = bean.getAlterationid();
        needreturn = bean.getNeedreturn();
        edt_memo.setText(bean.getMemo());
        try {
            // needreturn "1" or "0" sets the toggle, and any other value leaves it as it was. A
            // null needreturn throws into the catch, which blanks the text.
            if (needreturn.equals("1")) {
                isNeedGiveBack = true;
                tv_giveback.setText("是");
            }else if (needreturn.equals("0")) {
                isNeedGiveBack = false;
                tv_giveback.setText("否");
            }
        } catch (Exception e) {
            tv_giveback.setText("");
        }

    }

    /**
     * 选择领用人
     *
     * @param v
     */
    @OnClick(R.id.ll_lyr)
    public void gysOnclick(View v) {
        // No result is read back here; this screen learns the chosen recipient only through the
        // FEN_BAO and GOMG_REN subscribers below.
        Intent intent = new Intent(this, FenbaoGongrenActivity.class);
        intent.putExtra("flag", "0");
        startActivity(intent);
    }

    /**
     * 选择型号
     *
     * @param v
     */
    @OnClick(R.id.ll_xh)
    public void xhOnclick(View v) {
        // The chosen model comes back only through the NEWPUR_CHASE_GET_SPEC subscriber below.
        Intent intent = new Intent(this, OPIActivity.class);
        intent.putExtra("type2", "1");
        startActivity(intent);
    }

    /**
     * 选择供应商
     *
     * @param cu
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "FEN_BAO")
    private void updateUI(ContractorManagerBean cu) {
        // Picking a supplier clears a previously picked workerid, and picking a worker clears
        // subcontractorid.
        subcontractorid = cu.getSubcontractorid();
        workerid = null;
        lyr_ly.setText(cu.getName());
    }

    /**
     * 选择工人
     *
     * @param wo
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "GOMG_REN")
    private void updateUI2(WorkerManagerBean wo) {
        workerid = wo.getWorkerid();
        subcontractorid = null;
        lyr_ly.setText(wo.getName());
    }

    /**
     * 选择型号
     *
     * @param pj
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "NEWPUR_CHASE_GET_SPEC")
    private void updateUI2(PjMaterialSpecEntity pj) {
        // specid is what the request sends; the two text views only display the choice, with the
        // same "materialname/specname" label as updateUI.
        specid = pj.getSpecid();
        tv_unit.setText(pj.getMaterialdto().getUnittypename());
        tv_product_category.setText(pj.getMaterialdto().getMaterialname() + "/" + pj.getMaterialdto().getSpecname());


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //接收新增领用返回json
    private void dealAddConsume(String jsonStr) {
        // On status "0", the flag set by the last add button decides: "0" finishes, and any other
        // value resets the form for another entry. For example, a reply with status "2" shows its
        // result text and keeps the form filled so it can be resent.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");
            if (!"0".equals(status)) {
                Log.d("", "获取数据失败！status = " + status);
                Tools.showToast(jsonObject.getString("result"), getApplicationContext());
            } else {
                Tools.showToast("新增领用成功", this);
                if ("0".equals(flag)) {
                    finish();
                }else {
                    resetUI();
                }
            }
        } catch (Exception e) {
            Logs.p(e);
            Tools.showToast("系统繁忙，请稍后再试", getApplicationContext());
        }
    }

    /**
     * 提交修改
     *
     * @param v
     */
    @OnClick(2131624302)
    public void onSubEdit(View v) {
        // Applies the same required-field check as the add buttons before sending the edit.
        if (!isFilled()) {
            return;
        }
        EditPurchase();//  修改领用
    }

    //上传图片空间成功的token
    private void dealGetToken(String token) {
        // Overwrites any earlier token; createFile reads the current value each time a signature
        // is saved.
        upLoadToken = token;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解注册
        stickyEventBus.unregister(this);
    }

    @Override
    public boolean onRecvData(String jsonStr, String method) {
        // Routes replies by method name, ignoring case, to the three handlers. Other method names
        // are ignored, and true is returned in every case.
        if ("AddConsume".equalsIgnoreCase(method)) {
            dealAddConsume(jsonStr);
        } else if ("GetQiniuUploadToken".equalsIgnoreCase(method)) {
            dealGetToken(jsonStr);
        } else if ("EditPurchase".equalsIgnoreCase(method)) {
            dealEditPurchase(jsonStr);
        }
        return true;
    }


}
