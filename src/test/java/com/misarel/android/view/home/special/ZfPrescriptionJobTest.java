/*
 * Runs the doctor's special-formula flow through the app's screens. The home tab opens the formula
 * list, and formulas are added to a cart under their type tabs. The cart is then sent to a chosen
 * patient's prescription form, and the submitted record is checked in the test server's store, on
 * the order list and on its preview. Each test reaches the list through formulaList and, where it
 * needs the form, reaches it through formFor, so these helpers fix the order of screens the tests
 * rely on.
 */
package com.misarel.android.view.home.special;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.google.gson.JsonObject;
import com.misarel.android.view.home.OrderListActivity;
import com.misarel.android.view.home.presentparty.ChoicePrescriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A special-formula prescription issued to a patient, then previewed. */
@RunWith(RobolectricTestRunner.class)
public class ZfPrescriptionJobTest extends JobSteps {

    @Test
    public void issueToPatientAndPreview() throws Exception {
        // Every test starts as the same doctor on the formula list, so the cart begins from what
        // that list shows on opening.
        SpecialDiseaseActivity list = formulaList();
        RecyclerView types = list.findViewById(R.id.special_home_type);
        RecyclerView formulas = list.findViewById(R.id.special_home_list);
        // The formulas are listed per type, so the 内科 tab must be chosen before its formula rows
        // can be found.
        tap(row(types, "内科").findViewById(R.id.choice_prescription_linear1));
        tap(row(formulas, "安神助眠方").findViewById(R.id.zf_home_list_jia));
        // The second tap on the plus button raises the count to 2, which later appears as zfNum 2
        // and as the "* 2" on the preview.
        tap(row(formulas, "安神助眠方").findViewById(R.id.zf_home_list_jia));
        ZfPrescriptionActivity form = formFor(list);
        // The first chosen row states the form of the formula and its doses per unit, here 7.
        assertEquals("汤剂 ,共7剂", text(row(form.findViewById(R.id.present_recycler), 0), R.id.zf_prescription_all_bao));
        type(form.findViewById(R.id.et_zhusu), "失眠多梦");
        type(form.findViewById(R.id.et_diagnosis), "不寐");
        type(form.findViewById(R.id.et_follow_up_list), "7");
        // the age left empty is refused, then given
        type(form.findViewById(R.id.et_age), "");
        // With the age field empty the commit is stopped by a toast before any confirmation dialog
        // is shown.
        tap(form.findViewById(R.id.tv_commit_prescription));
        assertEquals("年龄不能为0", ShadowToast.getTextOfLatestToast());
        type(form.findViewById(R.id.et_age), "33");
        // The height is typed with a decimal, and the record below must keep it as "162.5".
        type(form.findViewById(R.id.height), "162.5");
        tap(form.findViewById(R.id.tv_commit_prescription));
        // Committing with valid fields asks for confirmation first, and the record is sent only
        // after 确认 is tapped.
        tapDialog("确认");
        assertEquals("处方提交成功", ShadowToast.getTextOfLatestToast());
        // The newest record in the store is the one just submitted, so it is taken from the end of
        // the list.
        JsonObject rec = AppTestSupport.server().store().all("record").get(AppTestSupport.server().store().all("record").size() - 1);
        assertEquals("162.5", rec.get("height").getAsString());
        // One joined string checks several record fields at once. For example, the stored total
        // 13600 is shown as 136.00元 in the order list below, so the record keeps the price in
        // hundredths.
        assertEquals("M30001 张小红 s 安神助眠方 2 7 不寐 13600", rec.get("memberNo").getAsString() + " " + rec.get("memberName").getAsString()
                + " " + rec.get("isClassics").getAsString() + " " + rec.getAsJsonArray("prescriptions").get(0).getAsJsonObject().get("prescriptionName").getAsString()
                + " " + rec.getAsJsonArray("prescriptions").get(0).getAsJsonObject().get("zfNum").getAsString() + " " + rec.get("returnVisit").getAsString()
                + " " + rec.getAsJsonObject("sickState").get("diagnosis").getAsString() + " " + rec.get("allPrescriptionPrice").getAsString());
        OrderListActivity orders = open(form, OrderListActivity.class);
        RecyclerView orderRows = orders.findViewById(R.id.item_recyclerview);
        // The order row is found by the record's own number, which ties the list entry to the
        // record just checked.
        assertEquals("136.00元", text(row(orderRows, rec.get("recordNo").getAsString()), R.id.tv_prescription_price));
        tap(row(orderRows, rec.get("recordNo").getAsString()).findViewById(R.id.tv_prescription_detail));
        ZfOnlineAppointPreviewActivity preview = open(orders, ZfOnlineAppointPreviewActivity.class);
        // the formula two times over, its price with the consultation fee
        View formula = row(preview.findViewById(R.id.present_recycler), "安神助眠方  * 2");
        // The dose count is multiplied out for the preview: 7 doses times 2 gives 14.
        assertEquals("共7剂 *2=14剂", texts(formula.findViewById(R.id.tv_all)).trim());
        // The formula price 136.00 plus the consultation fee 30.00 gives the total 166.00.
        assertEquals("张小红 不寐 ¥136.00 ¥30.00 ¥166.00", texts(preview.findViewById(R.id.et_name)) + texts(preview.findViewById(R.id.et_diagnosis))
                + texts(preview.findViewById(R.id.tv_prescription_money_discount)) + texts(preview.findViewById(R.id.et_diagnosis_money))
                + texts(preview.findViewById(R.id.tv_total)).trim());
    }

    @Test
    public void everyFormulaOfTheCartReachesTheForm() throws Exception {
        SpecialDiseaseActivity list = formulaList();
        RecyclerView types = list.findViewById(R.id.special_home_type);
        RecyclerView formulas = list.findViewById(R.id.special_home_list);
        tap(row(types, "内科").findViewById(R.id.choice_prescription_linear1));
        tap(row(formulas, "安神助眠方").findViewById(R.id.zf_home_list_jia));
        // Switching to another type tab must not empty the cart: the formula added under 内科 has to
        // survive the switch to 我的专方.
        tap(row(types, "我的专方").findViewById(R.id.choice_prescription_linear1));
        tap(row(formulas, "调经止痛方").findViewById(R.id.zf_home_list_jia));
        ZfPrescriptionActivity form = formFor(list);
        RecyclerView chosen = form.findViewById(R.id.present_recycler);
        // Both names are looked up, and the count of 2 below leaves no room for any other row.
        row(chosen, "安神助眠方");
        row(chosen, "调经止痛方");
        assertEquals(2, chosen.getAdapter().getItemCount());
    }

    @Test
    public void aCountChangedInThePickerStaysAfterADetail() throws Exception {
        SpecialDiseaseActivity list = formulaList();
        tap(row(list.findViewById(R.id.special_home_type), "内科").findViewById(R.id.choice_prescription_linear1));
        tap(row(list.findViewById(R.id.special_home_list), "安神助眠方").findViewById(R.id.zf_home_list_jia));
        ZfPrescriptionActivity form = formFor(list);
        // the form's 添加: one more of the formula, its detail looked at, and back
        tap(form.findViewById(R.id.add_zf_iv));
        // The picker shows 2 after one more tap, so the formula already on the form is carried
        // into it.
        SpecialDiseaseActivity picker = open(form, SpecialDiseaseActivity.class);
        tap(row(picker.findViewById(R.id.special_home_type), "内科").findViewById(R.id.choice_prescription_linear1));
        tap(row(picker.findViewById(R.id.special_home_list), "安神助眠方").findViewById(R.id.zf_home_list_jia));
        tap(row(picker.findViewById(R.id.special_home_list), "安神助眠方").findViewById(R.id.ll_show));
        next(picker, ZfDetailActivity.class);
        backTo(picker);
        // Two of the formula cost ¥136.00, the same total as in the first test.
        assertEquals("2 ¥136.00", texts(picker.findViewById(R.id.image_shopping_num)) + texts(picker.findViewById(R.id.tv_shopping_pice)).trim());
        // then taken out, its detail looked at again, and back: it stays out
        tap(row(picker.findViewById(R.id.special_home_list), "安神助眠方").findViewById(R.id.zf_home_list_jian));
        // Two taps on the minus button take the count from 2 to 0.
        tap(row(picker.findViewById(R.id.special_home_list), "安神助眠方").findViewById(R.id.zf_home_list_jian));
        tap(row(picker.findViewById(R.id.special_home_list), "安神助眠方").findViewById(R.id.ll_show));
        next(picker, ZfDetailActivity.class);
        backTo(picker);
        // With nothing chosen the price label shows a placeholder instead of ¥0.00, and the visit
        // to the detail must not bring the formula back.
        assertEquals("未选择专方", texts(picker.findViewById(R.id.tv_shopping_pice)).trim());
    }

    /** The special formulas list, opened from the home tab as the doctor. */
    private SpecialDiseaseActivity formulaList() throws Exception {
        // The phone number picks which doctor account the test session signs in as.
        MainActivity main = startAsDoctor("13800000001");
        tap(main.findViewById(R.id.iv_home_look_appoint));
        return open(main, SpecialDiseaseActivity.class);
    }

    /** The list's cart sent to the prescription form for the patient 张小红. */
    private ZfPrescriptionActivity formFor(SpecialDiseaseActivity list) throws Exception {
        // The cart's prescribe button leads first to a patient choice, not straight to the form.
        tap(list.findViewById(R.id.zf_prescription));
        ChoicePrescriptionActivity choice = open(list, ChoicePrescriptionActivity.class);
        // The tap target is the row's container, and choosing the patient opens the form for that
        // patient.
        tap(row(choice.findViewById(R.id.choice_prescription_recy), "张小红").findViewById(R.id.choice_prescription_relative));
        return open(choice, ZfPrescriptionActivity.class);
    }

    /** The user's typing into a field: it takes the focus, then the text. */
    private static void type(EditText field, String text) {
        // Focus is requested before the text is set, so the field is changed the way typing would
        // change it.
        field.requestFocus();
        field.setText(text);
    }
}
