/*
 * Shows a member's consultation records, fetched by the record number in the launching intent,
 * lets the user edit and submit the member's profile, and shares records to WeChat. onResume
 * requests the details unless reloadOnResume was cleared. doGetDataSuccess then fills the list and
 * profile fields and rebuilds shareImages, or, for a string response, sends the returned link to
 * WeChat. Both share paths, the toolbar button for the whole case and the adapter callback for one
 * record, load DoctorUploadShareImg entries into shareRequest. They then either open
 * PictureListActivity to process images or collect options from the share dialog and post
 * updateShareImg, whose reply carries the link. Most handlers read records.get(0), so they rely on
 * a non-empty detail response having arrived.
 */
package com.misarel.android.view.home.consilia;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.AccountSelectRespone;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.medical.MedicalRecordDetailsResponse;
import com.misarel.android.common.okhttp.response.medical.ModifyUserResponse;
import com.misarel.android.common.okhttp.response.medical.UploadPictureResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.AccountSelectActivity;
import com.misarel.android.widget.SelectDialog;
import com.misarel.android.wxapi.BitmapUtils;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//医案详情
public class ConsiliaDetailsActivity extends BaseActivity implements View.OnClickListener{
    //适配器
    private ConsiliaRecordAdapter2 recordAdapter;
    //列表
    private RecyclerView recyclerView;
    /**
     * Backs the adapter and is filled from the detail response. Index 0 supplies the member
     * profile and identifiers, and the last entry supplies height and weight.
     */
    private List<MedicalRecordDetailsResponse.DataBean> records;
    //手机号
    private EditText phoneEdit;
    //重量
    private EditText weightEdit;
    //身高
    private EditText heightEdit;
    /**
     * One request object reused by every share. Its doctorUploadShareImgs, fistRecordNo and
     * showMedicineNum are overwritten per share, and the same object is passed whole to
     * PictureListActivity as the "urlList" extra.
     */
    private UploadPictureResponse shareRequest;
    /**
     * Rebuilt before each share: buildShareImages adds one entry per record, while the toolbar
     * share adds three entries per record.
     */
    private List<UploadPictureResponse.DoctorUploadShareImg> shareImages ;

    /**
     * One-shot flag. Code that leaves for another screen or a share clears it so the next onResume
     * skips the refetch, which would otherwise overwrite unsaved edits; onResume then sets it back
     * to true.
     */
    private boolean reloadOnResume = true;
    private EditText pastSickEdit;
    private EditText allergicEdit;
    /**
     * Medicine-visibility choice from the share dialog, copied into shareRequest just before
     * upload.
     */
    private String showMedicineNum = "y";
    /**
     * "WXSceneTimeline" sends the link to moments in shareWebpage; any other value sends it to a
     * chat.
     */
    private String wxScene = "WXSceneSession";
    private IWXAPI wxApi;
    private TextView medicalRecordButton;
    private TextView editButton;

    private EditText nameEdit;
    private EditText sexEdit;
    private EditText ageEdit;
    private TextView shareButton;
    private TextView selectUserButton;
    //年龄类型
    private TextView ageTypeView;
    //当前展示年龄对应的月数
    private int shownAgeMonth;

    /**
     * Binds the views, wires the click handlers to this activity's onClick, and puts the profile
     * fields into read-only mode until the edit button is pressed.
     */
    @Override
    protected void initView() {
        records  = new ArrayList<>();
        shareImages = new ArrayList<>();
        shareRequest = new UploadPictureResponse();
        UploadPictureResponse.DoctorUploadShareImg s = new UploadPictureResponse.DoctorUploadShareImg();

        recyclerView = findViewById(R.id.recyclerView);
        phoneEdit = findViewById(R.id.et_phone);

        weightEdit = findViewById(R.id.weight);
        heightEdit = findViewById(R.id.height);
        pastSickEdit = findViewById(R.id.pastSick);
        allergicEdit = findViewById(R.id.allergic_history);


        ageTypeView = findViewById(R.id.tv_age_type);
        shareButton = findViewById(R.id.tv_toolbar_right);
        nameEdit = findViewById(R.id.et_name);
        sexEdit = findViewById(R.id.et_sex);
        selectUserButton = findViewById(R.id.tv_select_user);
        selectUserButton.setOnClickListener(this);
        ageEdit = findViewById(R.id.et_age);

        editButton = findViewById(R.id.tv_edit_user);
        medicalRecordButton = findViewById(R.id.tv_medical_record);
        medicalRecordButton.setOnClickListener(this);
        // Runs before the edit button gets its listener, so the screen always starts read-only and
        // the button label decides the mode later.
        disableEditing();

        editButton.setOnClickListener(this);
        shareButton.setText("分享");
        shareButton.setOnClickListener(this);

        recordAdapter = new ConsiliaRecordAdapter2(this, records, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(recordAdapter);
        recyclerView.setFocusable(false);

        /**
         * 小数点后保留一位
         */
        weightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most one digit after the first dot. For "12.345", posDot is 2 and 2+2=4
                // is below the length 6, so the text becomes "12.3" with the cursor at the end.
                // The setText call fires this watcher again, but then 4 is not below 4 and nothing
                // changes.
                String temp = s.toString();
                // 删除“.”后面超过1位的数据
                if (temp.contains(".")) {
                    int posDot = temp.indexOf(".");
                    if (posDot + 2 < temp.length()) {
                        temp = temp.substring(0, posDot + 2);
                        weightEdit.setText(temp);
                        weightEdit.setSelection(temp.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //单条记录分享
        recordAdapter.setOnRecordClickListener(new ConsiliaRecordAdapter2.OnRecordClickListener() {
            @Override
            public void onRecordClick(int position) {
                // Rebuilds shareImages with one entry per record so that position picks the
                // matching record's entry. It also clears fistRecordNo so the upload concerns only
                // this record, and suppresses the refetch when the screen returns.
                buildShareImages();
                shareRequest.fistRecordNo = "";
                reloadOnResume = false;
                confirmShareRecord(position,shareImages.get(position));
            }
        });
    }

    //选择账号信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 matches the AccountSelectActivity launch in onClick. Results without an
        // "account" extra leave the fields untouched.
        if (requestCode == 4 && data!=null && data.getSerializableExtra("account")!=null) {
            AccountSelectRespone.DataBean account = (AccountSelectRespone.DataBean) data.getSerializableExtra("account");
            // Stops the onResume that follows this result from refetching and wiping the values
            // being filled in from the chosen account.
            reloadOnResume = false;
            String name = account.getName();
            int ageMonth = account.getAgeMonth();
            Sex sex = account.getSex();
            //展示性别
            if (account.getSex() == null){
                sexEdit.setText("未知");
            }else {
                sexEdit.setText(sex.getChName());
            }

            heightEdit.setText(account.getHeight());
            weightEdit.setText(account.getWeight());
            allergicEdit.setText(account.getAllergic());
            pastSickEdit.setText(account.getPastSick());
            nameEdit.setText(name);
            // Remembers the exact month count so saveMemberInfo can send it back unchanged when
            // the user leaves the rounded year value alone.
            shownAgeMonth = ageMonth;
            // A month count of 0 is shown as an empty age in years rather than "0 月".
            if (ageMonth == 0){
                ageTypeView.setText("岁");
                ageEdit.setText("");
            }else if (ageMonth <= 24) {
                //展示月份
                ageTypeView.setText("月");
                ageEdit.setText(ageMonth + "");
            } else {
                //展示岁
                ageTypeView.setText("岁");
                // Years are rounded up: 36 months shows 3, but 30 months gives 30/12 = 2 with a
                // remainder and shows 3.
                if (ageMonth % 12 == 0) {
                    ageEdit.setText((ageMonth / 12) + "");
                } else {
                    ageEdit.setText((ageMonth / 12 + 1) + "");
                }
            }
        }
    }


    //获取数据成功
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E b) {
        super.doGetDataSuccess(b);

        // Dispatches on the response type. A string response is the share link from
        // updateShareImg, and a details response is the record list; other types, such as the
        // profile update reply, match neither branch.
        if (b instanceof BaseStringResponse) {
            //分享链接
            shareWebpage(((BaseStringResponse) b).getData());
        } else if (b instanceof MedicalRecordDetailsResponse) {
            MedicalRecordDetailsResponse record = (MedicalRecordDetailsResponse) b;

            // An empty record list closes the screen, because every later step reads
            // records.get(0).
            if (record.getData().size() == 0){
                finish();
                return;
            }
            // Appends the new records; onResume clears the list before requesting, so a refetch
            // does not duplicate entries.
            records.addAll(record.getData());
            recordAdapter.notifyDataSetChanged();

            //展示手机号
            phoneEdit.setText(records.get(0).mobileNo);

            //取最后一条记录
            //展示身高，体重
            heightEdit.setText(records.get(records.size()-1).height);
            // Height and weight come from the newest (last) record, while the name, allergy and
            // past-sickness fields come from the first.
            weightEdit.setText(records.get(records.size()-1).weight);

            nameEdit.setText(records.get(0).memberName);
            allergicEdit.setText(records.get(0).allergic);
            pastSickEdit.setText(records.get(0).pastSick);

            // The add-record and edit buttons appear only when the first record's type text is
            // "医案".
            if (records.get(0).recordTypeCN.equals("医案")){
                medicalRecordButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
            }else{
                editButton.setVisibility(View.GONE);
                medicalRecordButton.setVisibility(View.GONE);
            }


            // MALE shows as 男, null and UNKNOWN as 未知, and FEMALE as 女.
            if (Sex.MALE.equals(records.get(0).memberSex)){
                sexEdit.setText("男");
            }else if (records.get(0).memberSex == null || Sex.UNKNOWN.equals(records.get(0).memberSex)){
                sexEdit.setText("未知");
            }else{
                sexEdit.setText("女");
            }

            //设置年龄
            shownAgeMonth = records.get(0).ageMonth;
            // Unlike onActivityResult, this has no zero case, so 0 months shows "0 月". For
            // example, 24 shows "24 月" and 25 gives 25/12 = 2 with a remainder, which shows "3 岁".
            if (records.get(0).ageMonth <= 24) {
                //展示月份
                ageTypeView.setText("月");
                ageEdit.setText(records.get(0).ageMonth + "");
            } else {
                //展示岁
                ageTypeView.setText("岁");
                if (records.get(0).ageMonth % 12 == 0) {
                    ageEdit.setText((records.get(0).ageMonth / 12) + "");
                } else {
                    ageEdit.setText((records.get(0).ageMonth / 12 + 1) + "");
                }
            }

            //构建分享的对象

            buildShareImages();
        }

    }

    /**
     * Produces exactly one entry per record, in the same order as records, copying the
     * comma-joined image strings whole rather than splitting them into slots.
     */
    private void buildShareImages() {
        if(shareImages!=null){
            shareImages.clear();
        }
        for (MedicalRecordDetailsResponse.DataBean data : records){
            String[] supplements = {};
            if(data.supplementImg!=null){
                supplements = data.supplementImg.split(",");
            }
            String[] diagnosis = {};
            if(data.diagnosisImg!=null){
                diagnosis = data.diagnosisImg.split(",");
            }
            //分享全图
            UploadPictureResponse.DoctorUploadShareImg shareImg = new UploadPictureResponse.DoctorUploadShareImg();
            shareImg.recordNo = data.recordNo;
            shareImg.diagnosisImg = data.diagnosisImg;
            shareImg.supplementImg = data.supplementImg;
            shareImages.add(shareImg);
        }
    }

    //分享链接
    private void shareWebpage(String shortUrl) {
        //分享链接
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Wraps the short link returned by the server in a webpage message for WeChat.
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = shortUrl;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        // Title and description use the first record's doctor name and bewrite text; a null
        // bewrite leaves the description ending at "主诉:".
        msg.title = "示例诊所"+records.get(0).doctorName+"医案分享";
        if(records.get(0).bewrite==null) {
            msg.description = "数字化诊疗更高效" + "\n" + "主诉:";
        }else {
            msg.description = "数字化诊疗更高效" + "\n" + "主诉:"+records.get(0).bewrite;
        }

        // The thumbnail is the app's share icon, converted to PNG bytes through BitmapUtils.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
        msg.thumbData = BitmapUtils.toPngBytes(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "webpage" followed by the current time in milliseconds, which
        // keeps successive requests distinct.
        req.transaction = buildTransactionId("webpage");
        if ("WXSceneTimeline".equals(wxScene)) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        req.message = msg;
        wxApi.sendReq(req);
    }

    /**
     * 构建唯一标识
     */
    private String buildTransactionId(String type) {
        // With a null type the id is just the millisecond count; otherwise the type is used as a
        // prefix.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    //分享调用
    private void confirmShareRecord(final int position, final UploadPictureResponse.DoctorUploadShareImg data) {
        // The image prompt is offered when either the supplement or the diagnosis image string is
        // non-empty; otherwise the share dialog opens directly.
        boolean b = !TextUtils.isEmpty(data.supplementImg);
        boolean join = false;
        if (b || !TextUtils.isEmpty(data.diagnosisImg)){
            join = true;
        }
        if (join) {
            DialogUtils.showListDialog(mContext, "提示", "详情中有症状图片，请选择是否直接分享？", "直接分享", "处理图片后再分享", "取消", new DialogUtils.ThreeButtonListener() {
                @Override
                public void onFirstClick(androidx.appcompat.app.AlertDialog dialog) {
                    dialog.dismiss();
                    // "直接分享" uploads the record's single unsplit entry.
                    updateShareImage(data);
                }

                @Override
                public void onSecondClick(androidx.appcompat.app.AlertDialog dialog) {
                    dialog.dismiss();
                    // "处理图片后再分享" splits both comma lists and builds exactly three slots with
                    // recordNo suffixes 0001 to 0003. Slot i takes the i-th image from each list
                    // or "", and images past the third are dropped. For example, supplementImg
                    // "a,b" with a null diagnosisImg gives supplements a, b and "" and three empty
                    // diagnosis images.
                    String[] supplements = {};
                    List<UploadPictureResponse.DoctorUploadShareImg> shareImgs = new ArrayList<>();
                    shareImgs.clear();
                    if(records.get(position).supplementImg!=null){
                        supplements = records.get(position).supplementImg.split(",");
                    }
                    String[] diagnosis = {};
                    if(records.get(position).diagnosisImg!=null){
                        diagnosis = records.get(position).diagnosisImg.split(",");
                    }
                    for (int i = 1; i < 4; i++) {
                        //分享全图
                        UploadPictureResponse.DoctorUploadShareImg shareImg = new UploadPictureResponse.DoctorUploadShareImg();
                        shareImg.recordNo = records.get(position).recordNo + "000" + i;
                        if(i-1 < supplements.length){
                            shareImg.supplementImg = supplements[i - 1];
                        }else{
                            shareImg.supplementImg = "";
                        }
                        if(i-1 < diagnosis.length){
                            shareImg.diagnosisImg = diagnosis[i - 1];
                        }else{
                            shareImg.diagnosisImg = "";
                        }
                        shareImgs.add(shareImg);
                    }
                    // Handed over with fistRecordNo still empty, as set by the record click, so
                    // the picture screen works on this one record.
                    shareRequest.doctorUploadShareImgs = shareImgs;
                    Intent in = new Intent(mContext, PictureListActivity.class);
                    in.putExtra("urlList", shareRequest);
                    in.putExtra("name",records.get(0).doctorName+"医案");
                    // An empty or null chief complaint is passed as "", so the extra is always
                    // present.
                    if (TextUtils.isEmpty(records.get(position).bewrite)){
                        in.putExtra("bewrite","");
                    }else {
                        in.putExtra("bewrite",records.get(position).bewrite);
                    }
                    mContext.startActivity(in);
                }

                @Override
                public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                    dialog.dismiss();

                }
            });
        } else {
            updateShareImage(data);
        }
    }
    //分享处理
    private void updateShareImage(final UploadPictureResponse.DoctorUploadShareImg data) {
        // The WeChat and session callbacks only store the chosen options. The link callback wraps
        // the one entry, reads the options, and starts the upload whose string reply leads to
        // shareWebpage.
        DialogUtils.showShareConsultDialog(this, new DialogUtils.ShareListener() {
            @Override
            public void onShareWeChat(Dialog dialog, String msg) {
                wxScene = msg;
            }

            @Override
            public void onShareSession(Dialog dialog, String msg) {
                showMedicineNum = msg;
            }

            @Override
            public void onShareLink(Dialog dialog, String msg) {
                List<UploadPictureResponse.DoctorUploadShareImg> imgList = new ArrayList<>();
                if (data == null) {
                    // With no entry, the image list is sent as null.
                    shareRequest.doctorUploadShareImgs = null;
                } else {
                    imgList.clear();
                    imgList.add(data);
                    shareRequest.doctorUploadShareImgs = imgList;
                }
                // The message is split at its first comma into scene and medicine flag. For
                // example, "WXSceneTimeline,n" sets the scene to moments and showMedicineNum to
                // "n".
                wxScene = msg.substring(0, msg.indexOf(","));
                showMedicineNum = msg.substring(msg.indexOf(",") + 1);
                shareRequest.showMedicineNum = showMedicineNum;
                // The BaseStringResponse reply carries the link that doGetDataSuccess passes to
                // shareWebpage.
                getDataFromServer("https://api.clinic.example:8443/api/record/updateShareImg", shareRequest, BaseStringResponse.class, true, null);
            }

            @Override
            public void onShareMoments(Dialog dialog, int position) {

            }

            @Override
            public void onSharePhoto(Dialog dialog, int position) {

            }
        });
    }

    @Override
    protected void doGetErrorData(String error) {
        // Request failures, from the detail load, the share upload or the profile update, are all
        // shown as a toast with the error text.
        super.doGetErrorData(error);
        ToastUtils2.showToast(error);
    }


    @Override
    protected void setLayout() {
        // Supplies the layout and toolbar title to the base activity.
        setLayoutView(R.layout.activity_consilia_details, R.string.title_consilia_details);
    }


    //分享,修改，保存，新增医案
    @Override
    public void onClick(View v) {
        // The sex and age-unit cases fire only while editing, because enableEditing attaches those
        // listeners and disableEditing removes them.
        switch (v.getId()){
            case R.id.tv_select_user:
                Intent intent = new Intent(mContext, AccountSelectActivity.class);
                intent.putExtra("memberNo", records.get(0).memberNo);
                // Request code 4 is the one onActivityResult checks for.
                startActivityForResult(intent,4);
                reloadOnResume = false;
                break;
            case R.id.et_sex:
                //性别，点击事件
                showSexDialog();
                break;
            case R.id.tv_age_type:
                //年龄选择
                showAgeUnitDialog();
                break;
            case R.id.tv_edit_user:
                //点击修改个人信息
                if (editButton.getText().toString().equals("保存")){
                    saveMemberInfo();
                }else{
                    enableEditing();
                }
                break;
            case R.id.tv_medical_record:
                //点击添加医案
                Intent i = new Intent(mContext,AddConsiliaActivity.class);
                // Passes the first record's number under the "type" key, together with its phone,
                // name, month age and sex text.
                i.putExtra("type",records.get(0).recordNo);
                i.putExtra("phone",records.get(0).mobileNo);
                i.putExtra("name",records.get(0).memberName);
                i.putExtra("age",records.get(0).ageMonth);
                // An unset memberSex is passed as 未知.
                i.putExtra("sex",records.get(0).memberSex == null ? "未知" : records.get(0).memberSex.getChName());
                startActivity(i);
                break;
            case R.id.tv_toolbar_right:
                //信息分享
                if (shareImages!=null && shareImages.size()>0){
                    shareImages.clear();
                }
                for (MedicalRecordDetailsResponse.DataBean data : records){
                    String[] supplements = {};
                    if(data.supplementImg!=null){
                        supplements = data.supplementImg.split(",");
                    }
                    String[] diagnosis = {};
                    if(data.diagnosisImg!=null){
                        diagnosis = data.diagnosisImg.split(",");
                    }
                    for (int i1 = 1; i1 < 4; i1++) {
                        //分享全图
                        UploadPictureResponse.DoctorUploadShareImg shareImg = new UploadPictureResponse.DoctorUploadShareImg();
                        shareImg.recordNo = data.recordNo + "000" + i1;
                        if(i1-1 < supplements.length){
                            shareImg.supplementImg = supplements[i1 - 1];
                        }else{
                            shareImg.supplementImg = "";
                        }
                        if(i1-1 < diagnosis.length){
                            shareImg.diagnosisImg = diagnosis[i1 - 1];
                        }else{
                            shareImg.diagnosisImg = "";
                        }
                        shareImages.add(shareImg);
                    }
                }
                reloadOnResume = false;
                boolean join = false;
                // Sets join if any slot holds a supplement or diagnosis image.
                for (UploadPictureResponse.DoctorUploadShareImg l : shareImages){
                    if (l.supplementImg!=null && !l.supplementImg.equals("")){
                        join = true;
                    }
                    if (l.diagnosisImg!=null && !l.diagnosisImg.equals("")){
                        join = true;
                    }
                }
                // Sets fistRecordNo from the first record so the upload covers the whole case.
                shareRequest.fistRecordNo = records.get(0).fistRecordNo;
                if(join){
                    DialogUtils.showListDialog(mContext, "提示", "详情中有症状图片，请选择是否直接分享？", "直接分享", "处理图片后再分享", "取消", new DialogUtils.ThreeButtonListener() {
                        @Override
                        public void onFirstClick(androidx.appcompat.app.AlertDialog dialog) {
                            dialog.dismiss();
                            // "直接分享" uploads all three-slot entries as they are.
                            updateShareImages(shareImages);
                        }

                        @Override
                        public void onSecondClick(androidx.appcompat.app.AlertDialog dialog) {
                            dialog.dismiss();
                            // The full slot list travels to PictureListActivity inside
                            // shareRequest for image processing.
                            shareRequest.doctorUploadShareImgs = shareImages;
                            Intent in = new Intent(mContext, PictureListActivity.class);
                            in.putExtra("urlList", shareRequest);
                            in.putExtra("name",records.get(0).doctorName+"医案");
                            if (records.get(0).bewrite ==null){
                                in.putExtra("bewrite","");
                            }else {
                                in.putExtra("bewrite",records.get(0).bewrite);
                            }
                            mContext.startActivity(in);
                        }

                        @Override
                        public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });

                } else {
                    // Without any images the upload carries a null image list.
                    updateShareImages(null);
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        // Because each data-changing return path clears reloadOnResume, this refetch runs on first
        // display and after returning from screens such as AddConsiliaActivity.
        super.onResume();
        //更新列表
        if (reloadOnResume){
            HttpParams params = new HttpParams();
            // The launching intent's "recordNo" extra is sent as fistRecordNo to load the whole
            // case.
            params.put("fistRecordNo", getIntent().getStringExtra("recordNo"));

            if (records!=null){
                // Clears the list before the request so the append in doGetDataSuccess starts from
                // empty.
                records.clear();
            }
            getDataFromServer("https://api.clinic.example:8443/api/consilia/detail", params, MedicalRecordDetailsResponse.class, true, null);
        }else{
            // Re-arms the flag, so only the single resume right after a suppressed navigation
            // skips the reload.
            reloadOnResume = true;
        }
    }
    //会诊分享接口
    private void updateShareImages(final List<UploadPictureResponse.DoctorUploadShareImg> data) {
        // Same flow as updateShareImage, but it uploads the given list as is, or null when there
        // are no images.
        DialogUtils.showShareConsultDialog(this, new DialogUtils.ShareListener() {
            @Override
            public void onShareWeChat(Dialog dialog, String msg) {
                wxScene = msg;
            }

            @Override
            public void onShareSession(Dialog dialog, String msg) {
                showMedicineNum = msg;
            }

            @Override
            public void onShareLink(Dialog dialog, String msg) {
                if (data == null) {
                    shareRequest.doctorUploadShareImgs = null;
                } else {
                    shareRequest.doctorUploadShareImgs = data;
                }
                // Splits the dialog's "scene,flag" message exactly as in updateShareImage.
                wxScene = msg.substring(0, msg.indexOf(","));
                showMedicineNum = msg.substring(msg.indexOf(",") + 1);
                shareRequest.showMedicineNum = showMedicineNum;
                getDataFromServer("https://api.clinic.example:8443/api/record/updateShareImg", shareRequest, BaseStringResponse.class, true, null);
            }

            @Override
            public void onShareMoments(Dialog dialog, int position) {

            }

            @Override
            public void onSharePhoto(Dialog dialog, int position) {

            }
        });
    }
    //年龄类型
    private void showAgeUnitDialog() {
        // Changing the unit clears the age text so a number is never reinterpreted in the other
        // unit; shownAgeMonth keeps its old value.
        List<String> options = new ArrayList<>();
        options.add("月");
        options.add("岁");

        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 selects months and position 1 selects years, matching the order in
                // which the options were added.
                switch (position){
                    case 0:
                        ageEdit.setText("");
                        ageTypeView.setText("月");
                        break;
                    case 1:
                        ageEdit.setText("");
                        ageTypeView.setText("岁");
                        break;
                }
            }
        },options);
    }

    //性别
    private void showSexDialog() {
        // Only 男 or 女 can be picked here; 未知 reaches the field only from loaded data or a selected
        // account.
        List<String> options = new ArrayList<>();
        options.add("男");
        options.add("女");

        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        sexEdit.setText("男");
                        break;
                    case 1:
                        sexEdit.setText("女");
                        break;
                }
            }
        },options);
    }

    //展示弹窗
    private SelectDialog showDialog(SelectDialog.OnItemSelectListener listener, List<String> mList) {
        // The dialog is created in every case but shown only while the activity is not finishing.
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, mList);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    //可修改
    private void enableEditing() {
        // The phone and sex fields stay non-focusable; sex is changed through the dialog that the
        // click listener now opens.
        nameEdit.setFocusable(true);
        nameEdit.setFocusableInTouchMode(true);
        ageEdit.setFocusable(true);
        ageEdit.setFocusableInTouchMode(true);
        sexEdit.setOnClickListener(this);
        ageTypeView.setOnClickListener(this);
        selectUserButton.setVisibility(View.VISIBLE);
        editButton.setText("保存");

        heightEdit.setFocusable(true);
        heightEdit.setFocusableInTouchMode(true);
        weightEdit.setFocusable(true);
        weightEdit.setFocusableInTouchMode(true);

        allergicEdit.setFocusable(true);
        allergicEdit.setFocusableInTouchMode(true);
        pastSickEdit.setFocusable(true);
        pastSickEdit.setFocusableInTouchMode(true);
    }
    //不可修改
    private void disableEditing() {
        // Removes focus from every profile field, including phone, and detaches the sex and
        // age-unit listeners so they cannot be changed.
        selectUserButton.setVisibility(View.GONE);
        weightEdit.setFocusable(false);
        heightEdit.setFocusable(false);
        nameEdit.setFocusable(false);
        sexEdit.setFocusable(false);
        phoneEdit.setFocusable(false);
        ageEdit.setFocusable(false);
        sexEdit.setOnClickListener(null);
        ageTypeView.setOnClickListener(null);
        allergicEdit.setFocusable(false);
        pastSickEdit.setFocusable(false);
    }

    //保存个人信息
    private void saveMemberInfo() {
        // Name, sex and age must be non-empty before any range checks run; each failure shows a
        // toast and stops the save.
        if (TextUtils.isEmpty(nameEdit.getText().toString())){
            ToastUtils2.showToast("请输入您的姓名");
            return;
        }
        if (TextUtils.isEmpty(sexEdit.getText().toString())){
            ToastUtils2.showToast("请输入您的性别");
            return;
        }
        if (TextUtils.isEmpty(ageEdit.getText().toString())){
            ToastUtils2.showToast("请输入您的年龄");
            return;
        }
        // Height and weight may be left blank; blank values skip the range checks and are sent as
        // "".
        String s1 = heightEdit.getText().toString().trim();
        String s2 = weightEdit.getText().toString().trim();
        if (!s1.isEmpty()){
            // Height is parsed as a whole number of centimetres and must lie from 25 to 250.
            if (Integer.parseInt(s1)<25){
                ToastUtils2.showToast("身高不能低于25cm");
                return;
            }else if(Integer.parseInt(s1)>250){
                ToastUtils2.showToast("身高不能超过250cm");
                return;
            }
        }
        if (!s2.isEmpty()){
            if (Float.parseFloat(s2)<2){
                ToastUtils2.showToast("体重不能低于2kg");
                return;
            }else if(Float.parseFloat(s2)>300){
                ToastUtils2.showToast("体重不能超过300kg");
                return;
            }
        }

        ModifyUserResponse request = new ModifyUserResponse();
        if (s1.isEmpty()){
            request.height = "";
        }else if(Integer.parseInt(s1)>=25 && Integer.parseInt(s1)<=250){
            request.height = s1;
        }else{
            ToastUtils2.showToast("身高范围在25cm-250cm之间");
            return;
        }
        // A non-blank weight is sent only when it lies from 2 to 200; any other value shows the
        // range toast and nothing is submitted.
        if (s2.isEmpty()){
            request.weight = "";
        }else if(Float.parseFloat(s2)>=2 && Float.parseFloat(s2)<=200){
            request.weight = s2;
        }else{
            ToastUtils2.showToast("体重范围在2k-200k之间");
            return;
        }
        // The member and case identifiers always come from the first loaded record.
        request.fistRecordNo = records.get(0).fistRecordNo;
        request.memberNo = records.get(0).memberNo;
        request.memberName = nameEdit.getText().toString();
        request.pastSick = pastSickEdit.getText().toString();
        request.allergic = allergicEdit.getText().toString();
        if (!ageEdit.getText().toString().trim().isEmpty()){
            //年龄，转换月份
            if (ageTypeView.getText().toString().equals("岁")){
                // Years are stored as months: 3 岁 is sent as 36, unless it is the rounded-up age
                // shown, which keeps its month count.
                int years = Integer.parseInt(ageEdit.getText().toString().trim());
                // Worked example: 30 months is shown as 3 岁. If 3 is left unchanged, (30+11)/12 =
                // 3 matches, so 30 is sent; if it is changed to 4, 48 is sent. When shownAgeMonth
                // is 24 or less, the value is always 12 times the years.
                request.ageMonth = (shownAgeMonth > 24 && (shownAgeMonth + 11) / 12 == years) ? shownAgeMonth : 12*years;
            }else{
                // In month mode the digits are sent as the month count directly.
                request.ageMonth = Integer.parseInt(ageEdit.getText().toString().trim());
            }
        }
        // 男 is sent as MALE, 女 as FEMALE, and 未知 as no sex.
        if (sexEdit.getText().toString().equals("男")){
            request.memberSex = Sex.MALE;
        }else if (sexEdit.getText().toString().equals("女")){
            request.memberSex = Sex.FEMALE;
        }else{
            request.memberSex = null;
        }

        // Editing is switched off and the label reset before the request is sent. The plain
        // BaseResponse reply matches neither branch of doGetDataSuccess, so the screen keeps the
        // edited values without reloading.
        disableEditing();

        editButton.setText("编辑");
        //提交信息
        getDataFromServer("https://api.clinic.example:8443/api/consilia/updateMember",request,BaseResponse.class,true,null);
    }
}
