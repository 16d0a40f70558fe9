/*
 * Shows one patient's inquiry sheet to a doctor: patient details, eyelid and tongue photos,
 * uploaded pictures and the answered questionnaire. It then routes the doctor on to prescribing or
 * to correcting the sheet. initView finds the views, initData wires both RecyclerViews to their
 * lists, and bindClickListeners attaches onClick; after that, every onResume requests the inquiry
 * by the "userOrderId" extra. doGetDataSuccess fills the screen from that reply, and non-empty
 * "name", "age", "sex", "height" and "weight" extras replace the server values. The prescription
 * button either asks the server for the saved prescription, whose reply opens a preview screen, or
 * passes the inquiry data to the next activity and closes this one.
 */
package com.misarel.android.view.home.fyprescribing;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.ImagePreviewAdapter;
import com.misarel.android.adapter.QuestionSheetDetailsAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.InquiryFormData.QuestionSheetEntity;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.questionInterrogation.SystemInterrogationDetails;
import com.misarel.android.common.okhttp.response.questionInterrogation.UserInquiryDetailsRes;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.view.home.BrowseImageActvity;
import com.misarel.android.view.home.online.OnlineAppointPreviewActivity;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FyQuestionDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Order id read from the intent on each resume; 0 when the extra is absent.
     */
    private int userOrderId = 0;
    private TextView  correctText,phoneText,nameText,allergyText,pastSickText,describeText,weightText,heightText,genderText,ageText;//患者信息
    private LinearLayout tongueLayout,problemLayout,eyesLayout;
    private RecyclerView pictureRecycler, interrogationRecycler;//图片，问诊明细
    private ImageView tongueImage,eyelidImage;
    private Button prescriptionButton;
    /**
     * Backing list of ImagePreviewAdapter. initData replaces it before the adapter is built, and
     * later replies clear and refill that same instance so the adapter sees the changes.
     */
    private List<String> pictureList =new ArrayList<>(); //图片list
    /**
     * Rows for QuestionSheetDetailsAdapter, rebuilt from the answer JSON on every inquiry reply.
     */
    private List<QuestionSheetEntity.ItemBean> itemList;
    private ImagePreviewAdapter pictureAdapter;
    private QuestionSheetDetailsAdapter interrogationAdapter;
    /**
     * Latest inquiry reply with the intent overrides applied; onClick reads its fields, so the
     * buttons rely on a reply having arrived first.
     */
    private UserInquiryDetailsRes.DataBean inquiryDetails;
    private PatientInfEntity patientInfo;
    /**
     * Prescription record number from the reply; a non-empty value means a prescription exists and
     * switches the main button to viewing it.
     */
    private String  recordNo ;
    /**
     * Static, so shared by every instance of this screen; each is set only when the reply carries
     * that image and read when the matching photo is tapped.
     */
    public static String eyelidImageUrl,tongueImageUrl;

    /**
     * Keeps its previous value when the reply's sex is neither "FEMALE" nor "MALE".
     */
    private Sex sex;
    /**
     * One Intent reused by every click in onClick, so extras put by an earlier click stay on it
     * for later launches.
     */
    private Intent intent =new Intent();
    /**
     * Must run after initView has found the views, since it touches the RecyclerViews and text
     * fields.
     */
    private void initData() {
        pictureList = new ArrayList<>();
        pictureAdapter = new ImagePreviewAdapter(FyQuestionDetailsActivity.this, pictureList);
        pictureRecycler.setAdapter(pictureAdapter);
        // Uploaded pictures are laid out three per row.
        pictureRecycler.setLayoutManager(new GridLayoutManager(FyQuestionDetailsActivity.this, 3));
        pictureRecycler.setItemAnimator(new DefaultItemAnimator());

        itemList = new ArrayList<>();
        interrogationAdapter = new QuestionSheetDetailsAdapter(FyQuestionDetailsActivity.this, itemList);
        interrogationRecycler.setAdapter(interrogationAdapter);
        // Nested scrolling is off so the list moves with the enclosing page instead of scrolling
        // on its own.
        interrogationRecycler.setNestedScrollingEnabled(false);
        interrogationRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        interrogationRecycler.setItemAnimator(new DefaultItemAnimator());

        // Tapping the sheet container pulls focus onto the allergy field, then clears focus from
        // it and from the description and past-illness fields.
        findViewById(R.id.ll_sheet_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allergyText.requestFocus();
                allergyText.clearFocus();
                describeText.clearFocus();
                pastSickText.clearFocus();
            }
        });
        // Any non-empty "openType" extra hides both the correction link and the prescription
        // button.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("openType"))){
            correctText.setVisibility(View.GONE);
            prescriptionButton.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners() {
        prescriptionButton.setOnClickListener(this);
        correctText.setOnClickListener(this);
        eyelidImage.setOnClickListener(this);
        tongueImage.setOnClickListener(this);
    }

    /**
     * Handles two replies: the inquiry details requested in onResume and the prescription detail
     * requested from the prescription button.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof UserInquiryDetailsRes) {
            inquiryDetails=new UserInquiryDetailsRes.DataBean();
            inquiryDetails = ((UserInquiryDetailsRes) response).getData();
            // Non-empty intent extras take priority over the server values, so the caller can
            // supply its own patient data.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("name"))&&getIntent().getStringExtra("name").length()>0){
               inquiryDetails.name=getIntent().getStringExtra("name");
            }
            if (!TextUtils.isEmpty(getIntent().getStringExtra("age"))&&getIntent().getStringExtra("age").length()>0){
                // The "age" extra is taken as months and must be a whole number, or parseInt
                // throws NumberFormatException.
                inquiryDetails.ageMonth=Integer.parseInt(getIntent().getStringExtra("age"));
            }
            if (!TextUtils.isEmpty(getIntent().getStringExtra("sex"))&&getIntent().getStringExtra("sex").length()>0){
                inquiryDetails.sex=getIntent().getStringExtra("sex");
            }
            if (!TextUtils.isEmpty(getIntent().getStringExtra("height"))&&getIntent().getStringExtra("height").length()>0){
                inquiryDetails.height=getIntent().getStringExtra("height");
            }
            if (!TextUtils.isEmpty(getIntent().getStringExtra("weight"))&&getIntent().getStringExtra("weight").length()>0){
                inquiryDetails.weight=getIntent().getStringExtra("weight");
            }
            // Always overwritten, with 0 when the caller sent no "relativeId".
            Integer relativeId =getIntent().getIntExtra("relativeId",0);
            inquiryDetails.relativesId=relativeId;
            nameText.setText("  "+inquiryDetails.name+"  ");
            phoneText.setText("  "+inquiryDetails.mobileNo +"  ");
            // A null allergy shows as blank padding rather than the text "null" that string
            // concatenation would produce.
            if (inquiryDetails.allergic ==null){
                allergyText.setText("     ");
            }else {

                allergyText.setText("  "+inquiryDetails.allergic +"  ");
            }
            // Only the exact values "FEMALE" and "MALE" set the label and the Sex value.
            if (!TextUtils.isEmpty(inquiryDetails.sex )){
                if (inquiryDetails.sex.equals("FEMALE")){  //女
                    genderText.setText("  女  ");
                    sex = Sex.FEMALE;
                }else if (inquiryDetails.sex.equals("MALE")) {  //男
                    genderText.setText("  男" + "  ");
                    sex = Sex.MALE;
                }
            }
              recordNo =inquiryDetails.recordNo;
            if (!TextUtils.isEmpty(inquiryDetails.bewrite)){
                describeText.setText("  "+inquiryDetails.bewrite+"  ");
            }
            //患者年龄
            if (inquiryDetails.ageMonth==0){
                ageText.setText(inquiryDetails.ageMonth+"岁");
            }else if (inquiryDetails.ageMonth<=24){
                ageText.setText(inquiryDetails.ageMonth+"月");
            } else if (inquiryDetails.ageMonth%12==0){
                ageText.setText(inquiryDetails.ageMonth/12+"岁");
            }else{
                ageText.setText(inquiryDetails.ageMonth/12+1+"岁");
            }

            // Each photo panel is hidden when its URL is empty; in that case the static URL keeps
            // whatever value it already had.
            if (!TextUtils.isEmpty(inquiryDetails.eyelidImg)){
                MedicineUtils.loadImageWithPlaceholder(eyelidImage, inquiryDetails.eyelidImg);
                eyelidImageUrl=inquiryDetails.eyelidImg;
            }else {
                eyesLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(inquiryDetails.tongueImg)){
                tongueImageUrl=inquiryDetails.tongueImg;
                MedicineUtils.loadImageWithPlaceholder(tongueImage, tongueImageUrl);
            }else {
                tongueLayout.setVisibility(View.GONE);
            }
            // Classic inquiries get a different background and text colour on the prescription
            // button.
            if ("classics".equals(inquiryDetails.type)){
                //经典问诊
                prescriptionButton.setBackgroundResource(R.drawable.salesman_edit_e5);
                prescriptionButton.setTextColor(getResources().getColor(R.color.black3));
            }
            // Units are appended only to non-empty values; empty ones leave the fields as the
            // layout set them.
            if (inquiryDetails.weight!=null&&!"".equals(inquiryDetails.weight)){
                weightText.setText(inquiryDetails.weight+"kg");
            }
            if (inquiryDetails.height!=null&&!"".equals(inquiryDetails.height)){
                heightText.setText(inquiryDetails.height+"cm");
            }

            if (inquiryDetails.pastSick!=null){
                pastSickText.setText(inquiryDetails.pastSick);
            }
            // Comma-separated URLs, so "a.jpg,b.jpg" becomes two grid cells; the list is cleared
            // first so a reload on resume does not duplicate them.
            if (inquiryDetails.images!=null){
                pictureList.clear();
                try {
                    pictureList.addAll(Arrays.asList(inquiryDetails.images.split(",")));
                }catch (Exception e){
                    pictureList.add(inquiryDetails.images);
                }
            }
            String   isReissue = inquiryDetails.isReissue;
            // The problem panel appears only when isReissue is exactly "y" and status is anything
            // other than "N".
            if (isReissue != null && isReissue.equals("y")&&!"N".equals(inquiryDetails.status)) {
                //需要处理的
                problemLayout.setVisibility(View.VISIBLE);
            }
            // An existing record number turns the button into viewing the prescription. Otherwise
            // a "typestyle" extra equal to "开膏方" picks the 膏方 label, and any other value picks the
            // AI analysis label.
            if (recordNo != null && !recordNo.equals("")) {
                prescriptionButton.setText("查看处方");
                correctText.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(getIntent().getStringExtra("typestyle"))&&getIntent().getStringExtra("typestyle").equals("开膏方")){
                    prescriptionButton.setText("体质膏方开方");
                    correctText.setVisibility(View.VISIBLE);
                }else {
                    prescriptionButton.setText("扶阳AI分析");
                    correctText.setVisibility(View.VISIBLE);
                }
            }
            // Without a "typestyle" extra, the correction link is hidden even when the branch
            // above showed it.
            if (TextUtils.isEmpty(getIntent().getStringExtra("typestyle"))){
                correctText.setVisibility(View.GONE);
            }
            pictureAdapter.notifyDataSetChanged();
            //系统Json解析
            SystemInterrogationDetails systemInterrogationDetails = JsonUtils.fromJson(inquiryDetails.answer, SystemInterrogationDetails.class);
            if (systemInterrogationDetails != null) {
                itemList.clear();
                // A group with a className becomes one row, titled by the group name, holding the
                // options of every entry in it. A group without a className gives one row per
                // entry, titled by that entry's itemName.
                for (SystemInterrogationDetails.InquiryListBean inquiryListBean : systemInterrogationDetails.inquiryList) {
                    List<SystemInterrogationDetails.InquiryListBean.ClassListBean> classList = inquiryListBean.classList;
                    String className = inquiryListBean.className;
                    if (className != null && !className.equals("")) {
                        QuestionSheetEntity.ItemBean itemBean = new QuestionSheetEntity.ItemBean();
                        // The outer loop repeats the full inner pass for each entry, so the
                        // options match a single pass while itemType ends up as the last entry's.
                        // For example, entries with options [a] and [b] give one row with [a, b].
                        for (SystemInterrogationDetails.InquiryListBean.ClassListBean classListBean : classList) {
                            itemBean.title = inquiryListBean.className;
                            List<String> option = new ArrayList<>();
                            itemBean.itemType = classListBean.itemType;
                            try {
                                for (SystemInterrogationDetails.InquiryListBean.ClassListBean classListBeanList : classList) {
                                    List<SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean> itemOptions = classListBeanList.itemOptions;
                                    if (itemOptions == null) {
                                        continue;
                                    }
                                    for (SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean o : itemOptions) {
                                        // An option shows doctorShow when that is non-empty, else
                                        // userShow.
                                        if (o.doctorShow != null && !o.doctorShow.equals("")) {
                                            option.add(o.doctorShow);
                                        } else {
                                            option.add(o.userShow);
                                        }
                                    }      }
                                itemBean.options = option;
                                itemBean.isMandatory = "y";
                            } catch (Exception e) {
                            }
                        }
                        // Named groups are kept only when they gathered at least one option;
                        // unnamed entries are added even with no options.
                        if (itemBean.options.size() > 0) {
                            itemList.add(itemBean);
                        }
                    } else {
                        for (SystemInterrogationDetails.InquiryListBean.ClassListBean itemArray : classList) {
                            QuestionSheetEntity.ItemBean itemBean = new QuestionSheetEntity.ItemBean();
                            itemBean.itemType = itemArray.itemType;
                            itemBean.title = itemArray.itemName;
                              List<String> option = new ArrayList<>();
                            List<SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean> itemOptions = itemArray.itemOptions;
                            if (itemOptions != null) {
                                for (SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean o : itemOptions) {
                                    if (o.doctorShow != null && !o.doctorShow.equals("")) {
                                        option.add(o.doctorShow);
                                    } else {
                                        option.add(o.userShow);
                                    }
                                }
                            }
                            itemBean.options = option;
                            itemBean.isMandatory = "y";
                            itemList.add(itemBean);
                        }

                    }
                }
                interrogationAdapter.notifyDataSetChanged();
                    // The patient record is tagged "inquiry" with the reservation price and number
                    // when a reservation number exists, else "saoyisao".
                    if (inquiryDetails.reservationNo != null && !inquiryDetails.reservationNo.equals("")) {
                        patientInfo = new PatientInfEntity(inquiryDetails.mobileNo, inquiryDetails.name, sex, inquiryDetails.menberNo, "inquiry", inquiryDetails.ageMonth);
                        patientInfo.setInquiryPrice(inquiryDetails.reservationPrice);
                        patientInfo.setInquiryNo(inquiryDetails.reservationNo);
                    } else {
                        patientInfo = new PatientInfEntity(inquiryDetails.mobileNo, inquiryDetails.name, sex, inquiryDetails.menberNo, "saoyisao", inquiryDetails.ageMonth);
                    }
            }
        } else if (response instanceof ClassicalOrderResponse) {
            ClassicalOrderResponse.DataBean data = ((ClassicalOrderResponse) response).getData();
            if (data != null) {
                Intent intent = new Intent(FyQuestionDetailsActivity.this, OnlineAppointPreviewActivity.class);
                intent.putExtra("dataBean", data);
                if (!"completepay".equals(data.getPayStatus())) {
                    intent.putExtra("change", "change");
                }
                startActivity(intent);
            }

        }
    }

    /**
     * Finds the views first, then calls initData and bindClickListeners in that order, since both
     * use the fields assigned here.
     */
    @Override
    protected void initView() {
         phoneText = (TextView) findViewById(R.id.user_interrogation_phone);
         nameText = (TextView) findViewById(R.id.user_interrogation_name);
         pastSickText = (TextView) findViewById(R.id.user_interrogation_pastSick);
         heightText = (TextView) findViewById(R.id.user_interrogation_height);
         weightText = (TextView) findViewById(R.id.user_interrogation_weight);
         genderText = (TextView) findViewById(R.id.user_interrogation_gender);
         ageText = (TextView) findViewById(R.id.user_interrogation_age);//范围年龄
         problemLayout = (LinearLayout) findViewById(R.id.ll_problem);
         describeText = (TextView) findViewById(R.id.user_interrogation_describe);
         pictureRecycler = (RecyclerView) findViewById(R.id.recyclerView_picture);//图片
         interrogationRecycler = (RecyclerView) findViewById(R.id.recyclerView_user_interrogation);//问诊明细
         allergyText = (TextView) findViewById(R.id.user_interrogation_allergy);
         prescriptionButton = (Button) findViewById(R.id.go_prescription);//开处方
         correctText = (TextView) findViewById(R.id.tv_teacher);//校正问诊单
         RecyclerView epitopeRecycler = (RecyclerView) findViewById(R.id.rv_epitope);
         eyesLayout = (LinearLayout) findViewById(R.id.ll_eys);
         eyelidImage = (ImageView) findViewById(R.id.iv_diagnosis_img);
         tongueImage = (ImageView) findViewById(R.id.iv_tongue_coating_img);
         tongueLayout = (LinearLayout) findViewById(R.id.ll_tongue_coating);
        initData();
        bindClickListeners();
    }

    @Override
    protected void setLayout() {
        // Sets the content layout together with the screen title resource.
        setLayoutView(R.layout.activity_fy_details, R.string.title_Add_Interrogation_details);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.go_prescription:
                // With a record number, this requests the prescription detail, and the reply lands
                // in doGetDataSuccess. Otherwise it hands the inquiry to the 膏方 questionnaire or
                // the AI analysis screen, chosen by "typestyle", and finishes this screen.
                if (!TextUtils.isEmpty(recordNo)){
                    HttpParams httpParams0 = new HttpParams();
                    httpParams0.put("token", StoragePaths.authToken);
                    httpParams0.put("recordNo", recordNo);
                    getDataFromServer("https://api.clinic.example:8443/api/userPrescription/detail", httpParams0, ClassicalOrderResponse.class, true, null);
                }else {
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("typestyle"))&&getIntent().getStringExtra("typestyle").equals("开膏方")){
                        intent.setClass(this, FzGaoQuestionActivity.class);
                        intent.putExtra("res",inquiryDetails);
                    }else{   //扶阳AI分析
                        intent.setClass(this, FYPathogenesisActivity.class);
                        intent.putExtra("userData",inquiryDetails);
                        intent.putExtra("type", false);
                    }
                    startActivity(intent);
                    finish();
                }

                break;
            // Photo taps open the image browser with a one-item list holding the static URL.
            case R.id.iv_diagnosis_img:  //眼睛
                List<String> drawImgList1=new ArrayList<>();
                drawImgList1.add(eyelidImageUrl);
                intent.setClass(mContext, BrowseImageActvity.class);
                intent.putStringArrayListExtra("drawImgList",(ArrayList<String>) drawImgList1);
                startActivity(intent);
                break;
            case R.id.iv_tongue_coating_img:  //舌苔
                List<String> drawImgList2=new ArrayList<>();
                drawImgList2.add(tongueImageUrl);
                intent.setClass(mContext, BrowseImageActvity.class);
                intent.putStringArrayListExtra("drawImgList",(ArrayList<String>) drawImgList2);
                startActivity(intent);
                break;
            // Opens the questionnaire in correction mode with the inquiry's sex, age in months,
            // answers, id and template.
            case R.id.tv_teacher:
                intent.putExtra("sex", inquiryDetails.sex);
                intent.putExtra("agemonth",inquiryDetails.ageMonth);
                intent.putExtra("answer", inquiryDetails.answer);
                intent.putExtra("id", inquiryDetails.inquiryId);
                intent.putExtra("status","校正问诊单");
                intent.putExtra("templateId", inquiryDetails.templateId);
                intent.setClass(FyQuestionDetailsActivity.this, FyInterrogationActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen fetches and redraws the inquiry
        // again.
        userOrderId = getIntent().getIntExtra("userOrderId", 0);
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("id", userOrderId);
        getDataFromServer("https://api.clinic.example:8443/api/inquiry/v2GetUserInquiry", httpParams, UserInquiryDetailsRes.class, true, null);
    }
}
