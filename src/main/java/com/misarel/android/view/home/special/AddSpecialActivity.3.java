package com.misarel.android.view.home.special;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicainalTypeBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.SpecialDiseaseDetailResponse;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.view.home.BrowseImageActvity;
import com.misarel.android.view.home.presentparty.MedicineTypeAdapter;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.luck.picture.lib.entity.LocalMedia;
import java.util.ArrayList;
import java.util.List;

public class AddSpecialActivity extends BaseUploadFileActivity implements View.OnClickListener {


    // 图片显示列表
    private EditablePictureAdapter picAdapter;

    private LinearLayout bottomLayout;

    private MedicineTypeAdapter medicinalTypeAdapter;

    private TextView capsuleA, capsuleB, decoctOptionC, decoctOptionB, decoctOptionA, gaoFangType;

    private TextView uploadHintText, titleTxt;

    private EditText amountEdit, etUsage, etUnitCount, dietEdit, adviceEdit, capsuleDoseInput;

    private MedicinalType currentMedicinalType2;

    private View gaoFangBottom;

    private List<MedicainalTypeBean> medicinalTypeList = new ArrayList<>();
    private List<GetAllMedicineResponse.DataBean> selectedMedicines = new ArrayList<>();

    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();

    private SpecialDiseaseDetailResponse.DataBean detailData2 = new SpecialDiseaseDetailResponse.DataBean();

    private float totalPrice = 0.0F;

    private List<LocalMedia> selectedMedia = new ArrayList<>();

    private ArrayList<String> imagePaths = new ArrayList<String>();

    private int specialId = 0;
    private int selectedPosition = 0;

    private boolean isDeleting = false;


    /**
     * The type-select listener is attached only when specialId is 0. With any other id, picking a
     * type in the adapter never reaches the handler below.
     */
    private void initListeners() {
        if (specialId == 0) {
            medicinalTypeAdapter.setOnTypeSelectListener(new MedicineTypeAdapter.OnTypeSelectListener() {
                @Override
                public void onTypeSelected(MedicinalType medicinalType) {

                    if (medicinalType == prescription.getHandleType()) {
                        return;
                    }

                    if (selectedMedicines.size() > 0) {
                        // Only with decoct code "e" does a type switch need confirmation and clear
                        // the chosen medicines. Every other code goes through switchMedicinalType
                        // with the list left as it is.
                        if ("e".equals(prescription.getDecoctMedicine())) {
                            DialogUtils.showAlertDialog(mContext, "切换后，将清空药材列表，是否继续?", "继续", "取消", new DialogUtils.AlertListener() {
                                @Override
                                public void onConfirm(AlertDialog dialog) {
                                    selectedMedicines.clear();
                                    applyMedicinalType(medicinalType);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(AlertDialog dialog) {
                                    // Cancelling re-selects the prescription's current type in the
                                    // adapter, so the highlighted type matches the one still in
                                    // use.
                                    medicinalTypeAdapter.setSelectedType(prescription.getHandleType().getChName());
                                    dialog.dismiss();
                                }

                                @Override
                                public void onDismiss() {

                                }
                            });
                        } else {
                            switchMedicinalType(medicinalType);
                        }
                    } else {
                        // The medicine list is loaded only when the intent has no
                        // "prescriptionType" extra.
                        if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                            loadMedicineList(medicinalType);
                        }
                        applyMedicinalType(medicinalType);
                    }
                }
            });
        }
        picAdapter.setListener(new EditablePictureAdapter.PictureActionListener() {
            @Override
            public void onItemClick(int position) {

                // "添加" is a placeholder entry for the add tile, kept in imagePaths next to the
                // real image paths.
                if ("添加".equals(imagePaths.get(position))) {

                    KeyboardUtils.hideCurrentKeyboard(AddSpecialActivity.this);

                    if (AuthUtils.isRestricted(MainActivity.doctorInfo, AddSpecialActivity.this)) {
                        return;
                    }

                    // A non-empty "detail" extra makes the pictures read-only, so no new image can
                    // be added.
                    String path1 = getIntent().getStringExtra("detail");
                    if (!TextUtils.isEmpty(path1)) {
                        return;
                    }

                    getCameraPermissions();

                } else {
                    ArrayList<String> iv = new ArrayList<>();

                    iv.addAll(imagePaths);

                    // The add tile is always appended at the end, so dropping it leaves every real
                    // image at the same index and the clicked position still matches.
                    iv.remove("添加");

                    Intent intent = new Intent(mContext, BrowseImageActvity.class);
                    intent.putStringArrayListExtra("drawImgList", iv);

                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }

            @Override
            public void remove(int position) {

                // A non-empty "detail" extra also blocks removing images.
                String path1 = getIntent().getStringExtra("detail");
                if (!TextUtils.isEmpty(path1)) {
                    return;
                }

                imagePaths.remove(position);


                boolean isAdd = false;

                for (String s : imagePaths) {
                    if (s.equals("添加")) {
                        isAdd = true;
                    }
                }
                // Without an add tile the list held the maximum of 3 images. For example, removing
                // one leaves 2, so the hint shows "(2/3)" and the tile comes back at the end.
                if (!isAdd) {
                    uploadHintText.setText("请上传能说明是专方协定方的材料(" + imagePaths.size() + "/3)");
                    imagePaths.add(imagePaths.size(), "添加");
                } else {
                    // The tile is one of the entries, so it is left out of the count. For example,
                    // 2 entries means "(1/3)".
                    uploadHintText.setText("请上传能说明是专方协定方的材料(" + (imagePaths.size() - 1) + "/3)");
                }

                picAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 切换煎法
     */
    private void selectDecoctType(String type) {
        // Codes "a", "b" and "c" switch to the plaster type and "d" and "e" to capsule. Each
        // branch writes the code to both prescription and detailData2 so the two stay in step. Any
        // other code changes nothing, and a null type throws here.
        if (type.equals("a")) {
            decoctOptionA.setBackgroundResource(R.drawable.shape_login_btn);
            decoctOptionA.setTextColor(Color.WHITE);


            decoctOptionB.setBackgroundResource(R.drawable.shape_prescription_gary);
            decoctOptionB.setTextColor(mContext.getResources().getColor(R.color.black3));

            decoctOptionC.setBackgroundResource(R.drawable.shape_prescription_gary);

            // Option "a" leaves the unit count blank and lets the user set it by tapping the
            // field.
            gaoFangType.setText("克");
            etUnitCount.setText("");
            gaoFangBottom.setVisibility(View.VISIBLE);
            etUnitCount.setOnClickListener(this);

            decoctOptionC.setTextColor(mContext.getResources().getColor(R.color.black3));
            prescription.setDecoctMedicine("a");
            detailData2.decoctMedicine = "a";

            currentMedicinalType2 = MedicinalType.plaster;
        } else if (type.equals("b")) {
            decoctOptionB.setBackgroundResource(R.drawable.shape_login_btn);
            decoctOptionB.setTextColor(Color.WHITE);

            decoctOptionA.setBackgroundResource(R.drawable.shape_prescription_gary);
            decoctOptionA.setTextColor(mContext.getResources().getColor(R.color.black3));
            decoctOptionC.setBackgroundResource(R.drawable.shape_prescription_gary);
            decoctOptionC.setTextColor(mContext.getResources().getColor(R.color.black3));
            prescription.setDecoctMedicine("b");
            detailData2.decoctMedicine = "b";
            gaoFangType.setText("克");
            gaoFangBottom.setVisibility(View.VISIBLE);
            // Option "b" fixes the count at 20 grams and removes the tap handler, so the count
            // cannot be set that way.
            etUnitCount.setText("20");
            etUnitCount.setOnClickListener(null);
            currentMedicinalType2 = MedicinalType.plaster;
        } else if (type.equals("c")) {
            decoctOptionC.setBackgroundResource(R.drawable.shape_login_btn);
            decoctOptionC.setTextColor(Color.WHITE);
            // Option "c" counts in packs ("包") with a fixed count of 1 and hides gaoFangBottom.
            gaoFangType.setText("包");
            etUnitCount.setText("1");
            etUnitCount.setOnClickListener(null);
            gaoFangBottom.setVisibility(View.GONE);
            decoctOptionB.setBackgroundResource(R.drawable.shape_prescription_gary);
            decoctOptionB.setTextColor(mContext.getResources().getColor(R.color.black3));

            decoctOptionA.setBackgroundResource(R.drawable.shape_prescription_gary);
            decoctOptionA.setTextColor(mContext.getResources().getColor(R.color.black3));
            prescription.setDecoctMedicine("c");
            detailData2.decoctMedicine = "c";
            currentMedicinalType2 = MedicinalType.plaster;
        } else if (type.equals("d")) {
            // Capsule options only restyle the two capsule buttons. The decoctOption views and
            // unit fields stay as they were.
            currentMedicinalType2 = MedicinalType.capsule;
            capsuleA.setBackgroundResource(R.drawable.shape_login_btn);
            capsuleA.setTextColor(Color.WHITE);


            capsuleB.setBackgroundResource(R.drawable.shape_prescription_gary);
            capsuleB.setTextColor(mContext.getResources().getColor(R.color.black3));

            prescription.setDecoctMedicine("d");
            detailData2.decoctMedicine = "d";
        } else if (type.equals("e")) {
            currentMedicinalType2 = MedicinalType.capsule;
            capsuleB.setBackgroundResource(R.drawable.shape_login_btn);
            capsuleB.setTextColor(Color.WHITE);


            capsuleA.setBackgroundResource(R.drawable.shape_prescription_gary);
            capsuleA.setTextColor(mContext.getResources().getColor(R.color.black3));
            prescription.setDecoctMedicine("e");
            detailData2.decoctMedicine = "e";
        }
    }

}
