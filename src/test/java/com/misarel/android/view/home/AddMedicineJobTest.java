package com.misarel.android.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.misarel.android.JobSteps;
import com.misarel.android.AppTestSupport;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.view.PrescriptionJobTest;
import com.misarel.android.view.RootpageActivity;
import com.misarel.android.view.home.presentparty.MedicinalMaterialsDialog;
import com.misarel.android.view.mine.CommonPrescriptionSelectFragment;
import com.misarel.android.view.user.FileFlashRecognizeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The herb picker's tools: herbs recognised from a text, the price detail page, a taboo pair warned, a template
 * applied and auxiliary materials added.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrescriptionJobTest.MemoryMedicineCache.class, instrumentedPackages = "com.misarel.android.database")
public class AddMedicineJobTest extends JobSteps {

    @Test
    public void herbsFromTextAndPriceDetails() throws Exception {
        Activity picker = openHerbPicker();
        // 极速开方: a text with no herb in it first, then a written prescription
        Activity recognize = clickAndOpen(picker, picker.findViewById(R.id.tv_topspeed));
        assertEquals(FileFlashRecognizeActivity.class, recognize.getClass());
        EditText text = recognize.findViewById(R.id.recognize_flash_text_view);
        text.setText("多喝水");
        recognize.findViewById(R.id.tv_add_medicine).performClick();
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未识别到有效药材信息", ShadowToast.getTextOfLatestToast());
        text.setText("黄芪30g，白术12克");
        recognize.findViewById(R.id.tv_add_medicine).performClick();
        AppTestSupport.waitFor(recognize::isFinishing);
        shadowOf(picker).receiveResult(recognize.getIntent(), shadowOf(recognize).getResultCode(),
                shadowOf(recognize).getResultIntent());
        RecyclerView picked = picker.findViewById(R.id.rcv_medicine_list);
        AppTestSupport.waitFor(() -> picked.getAdapter().getItemCount() == 2);
        // the price detail page: each herb's dose and price, and their sum
        Activity prices = clickAndOpen(picker, picker.findViewById(R.id.tv_price_details));
        assertEquals("共2味药材，总量42.00克，总计4.800元", text(prices, R.id.tv_all_price));
        RecyclerView lines = prices.findViewById(R.id.recyclerView);
        assertEquals("黄芪", ((TextView) lines.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("¥0.100*12.0g=¥1.2000", ((TextView) lines.getChildAt(1).findViewById(R.id.type)).getText().toString());
        // the device's back key closes the picker
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void cropPreviewHandedBackToItsScreen() {
        // 极速开方's photo preview: the dialog handed back is the one shown, so the screen can close it
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog preview = DialogUtils.showCropPreviewDialog(screen, "", new DialogUtils.ConfirmDismissListener() {
            @Override
            public void onConfirm(Dialog dialog) {
            }

            @Override
            public void onDismiss() {
            }
        });
        assertSame(ShadowDialog.getLatestDialog(), preview);
    }

    @Test
    public void decimalDosesPriced() throws Exception {
        // a dose with decimals (7.5 g): the picker takes it, and the price detail counts it
        Activity picker = openHerbPicker();
        enterHerbs(picker, new String[][]{{"白术", "12"}, {"黄芪", "7.5"}});
        Activity prices = clickAndOpen(picker, picker.findViewById(R.id.tv_price_details));
        assertEquals("共2味药材，总量19.50克，总计2.100元", text(prices, R.id.tv_all_price));
    }

    @Test
    public void tabooPairWarned() throws Exception {
        Activity picker = openHerbPicker();
        // 海藻 and 甘草: the catalogue marks them incompatible (海藻's reverseIds name 甘草)
        enterHerbs(picker, new String[][]{{"haizao", "10"}, {"甘草", "6"}});
        picker.findViewById(R.id.tv_toolbar_right).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog warning = ShadowDialog.getLatestDialog();
        RecyclerView tips = warning.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> tips.getChildCount() > 0);
        assertEquals("海藻和甘草", ((TextView) tips.getChildAt(0).findViewById(R.id.tv_medicine_name)).getText().toString().trim());
        // confirmed before the doctor ticks that no change is needed: the picker asks for the tick
        warning.findViewById(R.id.tv_ok).performClick();
        assertEquals("请勾选无需修改选择框", ShadowToast.getTextOfLatestToast());
        ((CheckBox) warning.findViewById(R.id.cb_medicine_protocol)).setChecked(true);
        warning.findViewById(R.id.tv_ok).performClick();
        AppTestSupport.waitFor(picker::isFinishing);
        shadowOf(editor).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        RecyclerView shown = ((RecyclerView) editor.findViewById(R.id.recyclerView_prescription)).getChildAt(0)
                .findViewById(R.id.rcv_add_medicine_list);
        AppTestSupport.waitFor(() -> shown.getChildCount() == 2);
        assertEquals("海藻 10g", ((TextView) shown.getChildAt(0).findViewById(R.id.tv_medicine_name)).getText().toString());
    }

    @Test
    @Config(qualifiers = "h1600dp") // a tall screen: the templates screen stacks its tabs above the list
    public void templateApplied() throws Exception {
        Activity picker = openHerbPicker();
        // 模板 -> 系统模板: the shared 补中益气汤
        Activity templates = clickAndOpen(picker, picker.findViewById(R.id.add_template));
        assertEquals(PrescriptionTemplateActivity.class, templates.getClass());
        templates.findViewById(R.id.tv_system_prescription).performClick();
        AppTestSupport.waitFor(() -> true);
        View page = ((FragmentActivity) templates).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommonPrescriptionSelectFragment).findFirst().get().getView();
        RecyclerView rows = page.findViewById(R.id.item_recyclerview);
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() > 0 && rows.getChildCount() > 0
                && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // "选择处方" before any template is ticked: the screen asks for one
        page.findViewById(R.id.tv_common_prescription_next).performClick();
        assertEquals("请选择常用处方", ShadowToast.getTextOfLatestToast());
        rows.getChildAt(0).findViewById(R.id.linear_item).performClick();
        page.findViewById(R.id.tv_common_prescription_next).performClick();
        AppTestSupport.waitFor(templates::isFinishing);
        // the template's herbs with their doses, back in the picker's list
        RecyclerView picked = picker.findViewById(R.id.rcv_medicine_list);
        AppTestSupport.waitFor(() -> picked.getChildCount() == 2);
        assertEquals("18", ((EditText) picked.getChildAt(0).findViewById(R.id.et_item_medicine_num)).getText().toString());
        assertEquals("3.780", text(picker, R.id.tv_all_input)); // 18 g x 0.12 + 9 g x 0.18
    }

    @Test
    @Config(qualifiers = "h1600dp") // a tall screen: the materials dialog lists every sugar
    public void auxiliaryMaterialsAdded() throws Exception {
        JsonObject paste = addPasteForm();
        try {
            addSugarsToPaste();
        } finally {
            AppTestSupport.server().store().remove("=/api/record/handleFee", paste);
        }
    }

    @Test
    public void slicedPasteDefaultsTaken() throws Exception {
        // 切片膏 for 90 pieces with the gums kept out of sight: the amounts the dialog fills in (gum 135 g, sugar
        // 315 g, two auxiliaries of 675 g) are within its ranges, and confirmed as they stand they are taken
        Activity picker = openHerbPicker();
        List<GetAllMedicineResponse.DataBean> taken = new ArrayList<>();
        new MedicinalMaterialsDialog(picker, "y", 0, false, false, true, "2", null, 90, materials("冰糖"),
                materials("阿胶"), materials("芝麻", "核桃仁"), new ArrayList<>(),
                new MedicinalMaterialsDialog.OnMaterialsSelectedListener() {
                    @Override
                    public void onMaterialsSelected(List<GetAllMedicineResponse.DataBean> list, int count) {
                        taken.addAll(list);
                    }

                    @Override
                    public void dismiss() {
                    }
                }).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppTestSupport.waitFor(() -> ((RecyclerView) dialog.findViewById(R.id.sugar_recycler)).getChildCount() == 1);
        dialog.findViewById(R.id.gaofang_submit).performClick();
        assertEquals(4, taken.size());
        assertEquals(135f, taken.get(0).getMedicinalNum(), 0f);
    }

    private static List<GetAllMedicineResponse.DataBean> materials(String... names) {
        List<GetAllMedicineResponse.DataBean> list = new ArrayList<>();
        for (String name : names) {
            GetAllMedicineResponse.DataBean bean = new GetAllMedicineResponse.DataBean();
            bean.setName(name);
            bean.setUnit("g");
            list.add(bean);
        }
        return list;
    }

    /** The pharmacy makes pastes (膏方) in jars or in slices; the caller takes it back after, as the other jobs list its forms. */
    public static JsonObject addPasteForm() throws Exception {
        JsonObject paste = JsonParser.parseString("{handleType: plaster, handleTypeCN: 膏方, computeMode: WEIGHT,"
                + " computeUnit: 1, roundType: CELL, fee: 5000, packFee: 0, doseItem: '500', startMake: 1, maxMake: 30,"
                + " sortId: 2, status: y, decoctList: [{decoct: a, decoctCN: 罐装膏}, {decoct: b, decoctCN: 切片膏}]}")
                .getAsJsonObject();
        return AppTestSupport.server().store().add("=/api/record/handleFee", paste, null);
    }

    private static void addSugarsToPaste() throws Exception {
        // 膏方 in jars (罐装膏): the herbs, then the sugars that set the paste
        Activity picker = openPicker("膏方", "罐装膏");
        enterHerbs(picker, new String[][]{{"黄芪", "300"}, {"dangshen", "200"}});
        RecyclerView picked = picker.findViewById(R.id.rcv_medicine_list);
        picker.findViewById(R.id.tv_toolbar_right).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MedicinalMaterialsDialog);
        Dialog materials = ShadowDialog.getLatestDialog();
        RecyclerView sugars = materials.findViewById(R.id.sugar_recycler);
        AppTestSupport.waitFor(() -> sugars.getChildCount() == 2);
        String[] grams = {"150", "100.5"}; // a fractional weight stays selected (the editor shows whole grams)
        for (int i = 0; i < grams.length; i++) {
            sugars.getChildAt(i).findViewById(R.id.image).performClick(); // ticked, then its grams typed and "done"
            EditText g = sugars.getChildAt(i).findViewById(R.id.et_item_medicine_num);
            g.setText(grams[i]);
            g.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
        materials.findViewById(R.id.gaofang_submit).performClick();
        AppTestSupport.waitFor(() -> picked.getChildCount() == 4);
        // confirmed again, with the sugars in: back in the editor with the herbs and the sugars
        pace(picker);
        picker.findViewById(R.id.tv_toolbar_right).performClick();
        AppTestSupport.waitFor(picker::isFinishing);
        shadowOf(editor).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        RecyclerView shown = ((RecyclerView) editor.findViewById(R.id.recyclerView_prescription)).getChildAt(0)
                .findViewById(R.id.rcv_add_medicine_list);
        AppTestSupport.waitFor(() -> shown.getChildCount() == 4);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            lines.add(((TextView) shown.getChildAt(i).findViewById(R.id.tv_medicine_name)).getText().toString());
        }
        assertEquals("[黄芪 300g, 党参 200g, 冰糖 150g, 蜂蜜 100g]", lines.toString());
    }

    private static Activity editor;

    /** home -> 选择剂型 -> 饮片 -> the patient 陈大海 -> the prescription editor -> 汤剂 -> the herb picker. */
    public static Activity openHerbPicker() throws Exception {
        return openPicker("汤剂", null);
    }

    /** ... -> the editor -> the form (and its packing) -> the herb picker. */
    private static Activity openPicker(String form, String packing) throws Exception {
        MainActivity main = startAsDoctor();
        Activity dosage = clickAndOpen(main, main.findViewById(R.id.iv_online_appoint));
        RecyclerView menu = dosage.findViewById(R.id.rcv_add_medicine);
        AppTestSupport.waitFor(() -> menu.getChildCount() > 1);
        Activity choice = clickAndOpen(dosage, menu.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_img_show));
        RecyclerView patients = choice.findViewById(R.id.choice_prescription_recy);
        AppTestSupport.waitFor(() -> patients.getChildCount() > 0);
        editor = clickAndOpen(choice, patients.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.choice_prescription_relative));
        assertEquals(RootpageActivity.class, editor.getClass());
        RecyclerView rows = editor.findViewById(R.id.recyclerView_prescription);
        AppTestSupport.waitFor(() -> rows.getChildCount() > 0
                && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        tapText(rows.getChildAt(0).findViewById(R.id.rcy_medicine_type), form);
        if (packing != null) {
            tapText(rows.getChildAt(0).findViewById(R.id.recyclerView_decoct), packing);
        }
        return clickAndOpen(editor, rows.getChildAt(0).findViewById(R.id.tv_edit_medicine_list));
    }
}
