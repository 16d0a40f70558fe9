package com.misarel.android.view.home.presentparty;

import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.misarel.android.R;
import com.misarel.android.adapter.DecoctAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.view.home.player.adapter.PrescriptionAdapter;
import com.misarel.android.widget.SelectDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import java.util.ArrayList;
import java.util.List;

/**
 * Order screen: fills fee and medicines from an existing order, switches dosage form and its
 * processing options, and picks up to 10 diagnosis images.
 */
public class ThirdPartyActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private TextView consultFeeText;
    private TextView consultFeeBottomText;
    private TextView priceText;
    private TextView labelText;
    private EditText phoneEdit;
    private EditText priceEdit;
    private boolean hasReservation;
    private String areaCode;
    private RelativeLayout medicinalTypeLayout;
    private TextView noteText;
    private int picCount;

    private PrescriptionAdapter medicineAdapter;

    private MedicinalType medicinalType;
    private LinearLayout decoctLayout;
    private DecoctAdapter decoctAdapter;
    private RecyclerView decoctRecyclerView;
    private TextView decoctTitleText;
    private boolean isDiagnosisOff;
    private List<PrescriptionKindsMoneyResponse.DataBean> kindsMoneyList;
    private int startMakeCount;

    private List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> decoctList = new ArrayList<>();
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private List<String> diagnosisImgList = new ArrayList<>();
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    /**
     * Created up front so handle type and decoct choice can be written before any order is loaded.
     */
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private String decoctMedicine = "";
    public List<GetAllMedicineResponse.DataBean> medicineList2 = new ArrayList<>();
    private String percentText = "30%";
    private GetPatientInfResponse.DataBean patientInfo = new GetPatientInfResponse.DataBean();
    private float totalAmount = 0.0F;

    private void showChoosePicDialog() {
        List<String> nameList = new ArrayList<>();
        nameList.add("拍照");
        nameList.add("相册");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        picCount = 0;
                        PictureSelector.create(ThirdPartyActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.createEngine())
                                .selectionMode(PictureConfig.SINGLE)
                                .previewImage(false)
                                .previewVideo(false)
                                .enablePreviewAudio(false)
                                .isCamera(false)// 是否显示拍照按钮
                                .enableCrop(false)// 是否裁剪
                                .compress(false) // 是否压缩
                                .selectionMedia(selectedMedia)// 是否传入已选图片集合
                                .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验
                                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                                .forResult(188);
                        break;
                    case 1:
                        // The gallery always starts with no pre-selection. The camera path keeps
                        // selectedMedia.
                        if (selectedMedia.size() > 0) {
                            selectedMedia.clear();
                        }
                        picCount = 0;
                        // 最多共10张图片
                        int num = 10 - diagnosisImgList.size();
                        PictureSelector.create(ThirdPartyActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.createEngine())
                                .imageSpanCount(4)// 每行显示个数
                                .maxSelectNum(num)
                                .selectionMode(PictureConfig.MULTIPLE)
                                .previewImage(false)// 是否可预览图片
                                .previewVideo(false)// 是否可预览视频
                                .enablePreviewAudio(false)
                                .isCamera(false)// 是否显示拍照按钮
                                .isZoomAnim(true)// 图片列表点击 缩放效果
                                .enableCrop(false)// 是否裁剪
                                .compress(false)// 是否压缩
                                .withAspectRatio(1, 1)// 裁剪比例
                                .hideBottomControls(true)// 是否隐藏uCrop工具栏
                                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                                .circleDimmedLayer(false)// 是否圆形裁剪
                                .showCropFrame(true)// 是否显示裁剪矩形边框
                                .showCropGrid(false)// 是否显示裁剪矩形网格
                                .openClickSound(false) // 是否开启点击声音
                                .selectionMedia(selectedMedia)// 是否传入已选图片
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        break;
                    default:
                        break;
                }
            }
        }, nameList);
    }

    private SelectDialog showDialog(SelectDialog.OnItemSelectListener listener, List<String> strings) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, strings);
        // Skips showing on a closing activity, because a dialog attached to a finishing window can
        // fail. The dialog is still returned.
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Null input gives false. Returns true as soon as one character passes isChineseChar.
     */
    private boolean containsChinese(String s) {
        if (null == s) return false;
        char[] chars = s.toCharArray();
        for (char c : chars) {
            if (isChineseChar(c)) return true;
        }
        return false;
    }

    private void fillOrderData(ClassicalOrderResponse.DataBean data) {
        // Older orders keep their phone number fixed.
        if (data.isOld()) {
            phoneEdit.setEnabled(false);
        }
        areaCode = orderData.getIsClassics();
        // An inquiry order has already paid its fee. The price is shown read-only and struck
        // through, and the inquiry number and price are carried into orderData.
        if ("inquiry".equals(data.getChannelType())) {
            hasReservation = true;
            priceEdit.setText(MedicineUtils.formatPrice(data.getInquiryPrice()));
            priceEdit.setFocusable(false);
            priceEdit.setFocusableInTouchMode(false);

            orderData.setInquiryNo(data.getInquiryNo());
            orderData.setInquiryPrice(data.getInquiryPrice());
            orderData.setChannelType("inquiry");
            consultFeeText.setText("已交诊金");
            priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |
                    Paint.ANTI_ALIAS_FLAG);
            priceText.setTextColor(getResources().getColor(R.color.black9));

            consultFeeBottomText.setText("已交诊金");
        } else {
            hasReservation = false;
            // Non-inquiry orders carry an empty inquiry number.
            orderData.setInquiryNo("");
            // Flags 0 removes the strike-through a previous inquiry order may have set. It also
            // turns off anti-aliasing on this text.
            priceText.getPaint().setFlags(0);
            priceText.setTextColor(getResources().getColor(R.color.payMoneyColor));
            consultFeeText.setText("补充诊金");
            consultFeeBottomText.setText("补充诊金");
        }
        // Empties the incoming order's prescriptions. The medicine copy below reads from the
        // orderData field, not from data.
        if ("noConsultation".equals(data.getIsNew())) {
            data.getPrescriptions().clear();
        }
        // Rebuilds medicineList2 from the first prescription only. It is cleared first, so calling
        // this again does not duplicate entries.
        if (orderData.getPrescriptions() != null && orderData.getPrescriptions().size() > 0) {
            medicineList2.clear();
            if (orderData.getPrescriptions().get(0).getList() != null) {

                for (int i = 0; i < orderData.getPrescriptions().get(0).getList().size(); i++) {
                    GetAllMedicineResponse.DataBean l = new GetAllMedicineResponse.DataBean();
                    l.setId(orderData.getPrescriptions().get(0).getList().get(i).getId());
                    l.setHandle(orderData.getPrescriptions().get(0).getList().get(i).getHandle());
                    l.setOverquatity(orderData.getPrescriptions().get(0).getList().get(i).getOverQuatity());
                    l.setReverseIds(orderData.getPrescriptions().get(0).getList().get(i).getReverseIds());
                    l.setMedicinalNum(orderData.getPrescriptions().get(0).getList().get(i).getMedicineNum());
                    l.setName(orderData.getPrescriptions().get(0).getList().get(i).getMedicineName());
                    l.setPrice(orderData.getPrescriptions().get(0).getList().get(i).getPrice());
                    l.setUnit(orderData.getPrescriptions().get(0).getList().get(i).getUnit());
                    l.setKind(orderData.getPrescriptions().get(0).getList().get(i).getKind());
                    l.setOverTip(orderData.getPrescriptions().get(0).getList().get(i).getOverTip());
                    l.setIs_over_sign(orderData.getPrescriptions().get(0).getList().get(i).getOverSign());
                    medicineList2.add(l);
                }

            }
            // Only the codes y, n and a to e are copied. Any other value leaves decoctMedicine as
            // it was.
            if ("y".equals(orderData.getPrescriptions().get(0).getDecoctMedicine())) {
                decoctMedicine = "y";
            } else if ("n".equals(orderData.getPrescriptions().get(0).getDecoctMedicine())) {
                decoctMedicine = "n";
            } else if ("a".equals(orderData.getPrescriptions().get(0).getDecoctMedicine())) {
                decoctMedicine = "a";
            } else if ("b".equals(orderData.getPrescriptions().get(0).getDecoctMedicine())) {
                decoctMedicine = "b";
            } else if ("c".equals(orderData.getPrescriptions().get(0).getDecoctMedicine())) {
                decoctMedicine = "c";
            } else if ("d".equals(orderData.getPrescriptions().get(0).getDecoctMedicine())) {
                decoctMedicine = "d";
            } else if ("e".equals(orderData.getPrescriptions().get(0).getDecoctMedicine())) {
                decoctMedicine = "e";
            }
        }
        // Runs after the fee fields and medicine list are set up.
        fillOrderInfo(data);
    }

    private void applyMedicinalType(MedicinalType type) {
        // A null type changes nothing, not even the note visibility.
        if (type == null) return;
        noteText.setVisibility(View.VISIBLE);
        prescription.setHandleType(type);
        // Takes the start quantity of the first entry with this handle type. If no entry matches,
        // startMakeCount keeps its value from the previous call, and the note text shows that old
        // number.
        if (kindsMoneyList != null && kindsMoneyList.size() > 0) {
            for (int i = 0; i < kindsMoneyList.size(); i++) {
                if (kindsMoneyList.get(i).getHandleType() != null) {
                    if (kindsMoneyList.get(i).getHandleType() == type) {
                        startMakeCount = kindsMoneyList.get(i).getStartMake();
                        break;
                    }
                }
            }
        }

        medicineAdapter.setMedicinalType(type);
        decoctList.clear();

        // Every option in kindsMoneyList is deselected first. decoctList holds the same option
        // objects (addAll copies references), so this also clears any choice left from the
        // previous dosage form.
        if (kindsMoneyList != null && kindsMoneyList.size() > 0) {
            if (kindsMoneyList != null && kindsMoneyList.size() > 0) {
                for (int i = 0; i < kindsMoneyList.size(); i++) {
                    if (kindsMoneyList.get(i).getDecoctList() != null && kindsMoneyList.get(i).getDecoctList().size() > 0) {
                        for (int j = 0; j < kindsMoneyList.get(i).getDecoctList().size(); j++) {
                            kindsMoneyList.get(i).getDecoctList().get(j).setSelect(false);
                        }
                    }
                }
            }
            // Only the first entry with this type fills decoctList. If no entry matches, the list
            // stays empty and the recycler view keeps its earlier visibility.
            for (int i = 0; i < kindsMoneyList.size(); i++) {
                if (type == kindsMoneyList.get(i).getHandleType()) {
                    if (kindsMoneyList.get(i).getDecoctList() != null && kindsMoneyList.get(i).getDecoctList().size() > 0) {
                        decoctRecyclerView.setVisibility(View.VISIBLE);
                        decoctList.addAll(kindsMoneyList.get(i).getDecoctList());
                    } else {
                        decoctRecyclerView.setVisibility(View.GONE);
                    }
                    break;
                }
            }
            decoctAdapter.notifyDataSetChanged();
        }

        // Re-marks the option whose code equals the prescription's current decoct value. If none
        // matches, both decoctMedicine and the prescription value are emptied. The type branches
        // below run afterwards and may overwrite this result.
        if (decoctList.size() > 0) {
            boolean isSelect = false;
            for (int i = 0; i < decoctList.size(); i++) {
                if (prescription != null && !TextUtils.isEmpty(prescription.getDecoctMedicine())) {
                    if (decoctList.get(i).getDecoct().equals(prescription.getDecoctMedicine())) {
                        decoctList.get(i).setSelect(true);
                        isSelect = true;
                    }
                }
            }
            if (!isSelect) {
                decoctMedicine = "";
                prescription.setDecoctMedicine("");
            }
            decoctAdapter.notifyDataSetChanged();
        }


        // Liquid clears only the prescription's decoct value, not decoctMedicine.
        if (type.equals(MedicinalType.liquid)) {
            decoctTitleText.setText("是否代煎");
            if (decoctList.size() > 0) {
                decoctLayout.setVisibility(View.VISIBLE);
            } else {
                decoctLayout.setVisibility(View.GONE);
            }
            // Html.fromHtml renders the colored phrase. For liquid and enriched, startMakeCount
            // counts doses. For the other forms it is a weight in grams.
            String noteText2 = "注：按<font color=\"#1677FF\">单剂用量</font>开克数," + startMakeCount + "剂起做";
            noteText.setText(Html.fromHtml(noteText2));

            medicineAdapter.notifyDataSetChanged();
            prescription.setDecoctMedicine("");
        } else if (type.equals(MedicinalType.enriched)) {
            decoctLayout.setVisibility(View.GONE);
            decoctMedicine = "y";
            prescription.setDecoctMedicine("y");
            medicineAdapter.notifyDataSetChanged();
            String noteText2 = "注：按<font color=\"#1677FF\">单剂用量</font>开克数," + startMakeCount + "剂起做";
            noteText.setText(Html.fromHtml(noteText2));
        } else if (type.equals(MedicinalType.capsule)) {
            decoctTitleText.setText("胶囊类型");
            if (decoctList.size() > 0) {
                decoctLayout.setVisibility(View.VISIBLE);
            } else {
                decoctLayout.setVisibility(View.GONE);
            }
            decoctMedicine = "d";
            prescription.setDecoctMedicine("d");
            String noteText2 = "注：胶囊开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">" + startMakeCount + "克</font>方可制成胶囊";
            noteText.setText(Html.fromHtml(noteText2));
            medicineAdapter.notifyDataSetChanged();

        } else if (type.equals(MedicinalType.powder)) {
            decoctLayout.setVisibility(View.GONE);
            String noteText2 = "注：粉剂开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">" + startMakeCount + "克</font>方可打粉";
            noteText.setText(Html.fromHtml(noteText2));
            medicineAdapter.notifyDataSetChanged();
            prescription.setDecoctMedicine("");
        } else if (type.equals(MedicinalType.plaster)) {
            if (decoctList.size() > 0) {
                decoctLayout.setVisibility(View.VISIBLE);
            } else {
                decoctLayout.setVisibility(View.GONE);
            }
            decoctTitleText.setText("膏方包装");
            String noteText2 = "注：膏方开方<font color=\"#1677FF\">总量达</font><font color=\"#1677FF\">" + startMakeCount + "克</font>方可制膏";
            noteText.setText(Html.fromHtml(noteText2));
            medicineAdapter.notifyDataSetChanged();
        } else if (type.equals(MedicinalType.honey) || type.equals(MedicinalType.wbolus) || type.equals(MedicinalType.ebolus) || type.equals(MedicinalType.hbolus)) {
            decoctLayout.setVisibility(View.GONE);
            String noteText2 = "注：丸剂开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">" + startMakeCount + "克</font>方可制丸";
            noteText.setText(Html.fromHtml(noteText2));
            medicineAdapter.notifyDataSetChanged();
            prescription.setDecoctMedicine("");
        }
        // 膏方和胶囊不记为当前剂型
        if (!type.equals(MedicinalType.plaster) && !type.equals(MedicinalType.capsule)) {
            medicinalType = type;
        }


    }

}
