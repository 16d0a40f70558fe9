/*
 * Holds two Robolectric tests of the patent-medicine shop. The first walks as a doctor from the
 * home screen through the partner list, a partner's goods, a good's detail and share dialog, the
 * cart and the patient chooser into the prescription editor. It ends by reading the record that
 * the in-memory server stored. Cart counts are built with the plus buttons on the supplier screen,
 * so the detail activity is finished first and the test works again on that screen's rows. The
 * second test builds a ShoppingItemAdapter by hand and binds one row to two positions, checking
 * that binding alone reports no typed count to the listener.
 */
package com.misarel.android.view.home.presentparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.ShoppingItemAdapter;
import com.misarel.android.common.okhttp.response.SupplierResponse;
import com.misarel.android.view.PrescriptionJobTest;
import com.misarel.android.view.home.player.dialog.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The patent-medicine shop: partners and kinds, a shop's goods, a good's detail, the cart, prescribed to a patient. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrescriptionJobTest.MemoryMedicineCache.class, instrumentedPackages = "com.misarel.android.database")
public class MedicineListJobTest extends JobSteps {

    @Test
    public void twoGoodsInTheCartPrescribedToAPatient() throws Exception {
        MainActivity main = startAsDoctor();
        Activity shop = clickAndOpen(main, main.findViewById(R.id.tv_home_online_appoint));
        assertEquals(MedicineListActivity.class, shop.getClass());
        // the kinds of all partners and the goods partners
        RecyclerView kinds = shop.findViewById(R.id.recyclerView);
        RecyclerView partners = shop.findViewById(R.id.rcv_add_medicine);
        // Waits until both lists are filled: two kinds and one partner.
        AppTestSupport.waitFor(() -> kinds.getAdapter().getItemCount() == 2 && partners.getAdapter().getItemCount() == 1);
        assertEquals("脾胃用药", text(row(kinds, 0), R.id.tv_title));
        assertEquals("同仁堂中成药房", text(row(partners, 0), R.id.tv_pharmacy_name));

        // the partner's shop: its page, its first kind's goods
        Activity supplier = clickAndOpen(shop, row(partners, 0).findViewById(R.id.rl_layout));
        assertEquals(ProprietarySupplierActivity.class, supplier.getClass());
        RecyclerView goods = supplier.findViewById(R.id.special_home_list);
        // The check is at least 2 rather than exactly 2 because only the first two goods are read.
        AppTestSupport.waitFor(() -> goods.getAdapter().getItemCount() >= 2);
        settle();
        assertEquals("同仁堂中成药房", text(supplier, R.id.tv_medicine_name));
        assertEquals("连花清瘟胶囊", text(row(goods, 0), R.id.tv_medicines));
        assertEquals("板蓝根颗粒", text(row(goods, 1), R.id.tv_medicines));

        // a good's detail
        Activity detail = clickAndOpen(supplier, row(goods, 0).findViewById(R.id.rl_layout));
        assertEquals(ProprietaryDetailActivity.class, detail.getClass());
        settle();
        assertEquals("连花清瘟胶囊", text(detail, R.id.tv_medicine_name));
        assertEquals("清瘟解毒，宣肺泄热", text(detail, R.id.tv_zhuzhi));
        // 分享: the good's page, offered in the share dialog
        ShadowToast.reset();
        tap(detail.findViewById(R.id.tv_toolbar_right));
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog || ShadowToast.shownToastCount() > 0);
        // A null latest toast means the wait ended on the ShareDialog and not on a message.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Finishing the detail returns to the supplier screen, whose goods rows the cart steps
        // click.
        detail.finish();

        // two of the first, one of the second: 3 items, 25.50 x 2 + 12.00
        row(goods, 0).findViewById(R.id.tv_jia).performClick();
        row(goods, 0).findViewById(R.id.tv_jia).performClick();
        row(goods, 1).findViewById(R.id.tv_jia).performClick();
        AppTestSupport.waitFor(() -> true);
        // The badge and the total are read on the supplier screen, and the cart dialog must show
        // the same total.
        assertEquals("3", text(supplier, R.id.image_shopping_num));
        assertEquals("¥63.00", text(supplier, R.id.tv_shopping_pice));
        supplier.findViewById(R.id.rl_shopping_details).performClick();
        Dialog cart = ShadowDialog.getLatestDialog();
        assertEquals("¥63.00", ((android.widget.TextView) cart.findViewById(R.id.dialog_tv_shopping_price)).getText().toString());
        // a count typed as letters leaves the counts as they were
        RecyclerView sections = cart.findViewById(R.id.dialog_shopping_details_rv);
        // The cart is nested: the first section row holds its own list, and the first row of that
        // list is the first good.
        View cartRow = row((RecyclerView) row(sections, 0).findViewById(R.id.recyclerView), 0);
        ((EditText) cartRow.findViewById(R.id.tv_jinput)).setText("两盒");
        // Input that is not a number must leave the item count at 3.
        assertEquals("3", ((android.widget.TextView) cart.findViewById(R.id.dialog_tv_shopping_num)).getText().toString());
        cart.dismiss();

        // prescribe them: the patient 陈大海, then the prescription screen with the two goods
        Activity choice = clickAndOpen(supplier, supplier.findViewById(R.id.zf_prescription));
        assertEquals(ChoicePrescriptionActivity.class, choice.getClass());
        RecyclerView patients = choice.findViewById(R.id.choice_prescription_recy);
        // The chooser must list two patients, and its first row is opened.
        AppTestSupport.waitFor(() -> patients.getAdapter().getItemCount() == 2);
        Activity editor = clickAndOpen(choice, row(patients, 0).findViewById(R.id.choice_prescription_relative));
        assertEquals(ProprietaryActivity.class, editor.getClass());
        settle();
        assertEquals("陈大海", text(editor, R.id.et_name));
        ((EditText) editor.findViewById(R.id.et_diagnosis)).setText("风热感冒");
        // the age left out: the screen asks for it
        String age = text(editor, R.id.et_age);
        ((EditText) editor.findViewById(R.id.et_age)).setText("");
        // performClick is used here, not submitAndConfirm, because this submit is expected to stop
        // at the missing-age toast.
        editor.findViewById(R.id.tv_commit_prescription).performClick();
        assertEquals("请输入看诊人年龄", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_age)).setText(age);
        ((EditText) editor.findViewById(R.id.height)).setText("175.5");
        // The form is resubmitted with the saved age restored and a decimal height, which the
        // record keeps as the string 175.5.
        submitAndConfirm(editor, R.id.tv_commit_prescription);
        assertEquals("处方提交成功", ShadowToast.getTextOfLatestToast());

        // the record the server stored: the patient, the partner, the goods with their counts
        JsonObject rec = newestRecord("YS10001");
        assertEquals("M30002", rec.get("memberNo").getAsString());
        assertEquals("175.5", rec.get("height").getAsString());
        assertEquals("20001", rec.get("partnerNo").getAsString());
        assertEquals("风热感冒", rec.getAsJsonObject("sickState").get("diagnosis").getAsString());
        // The expected string lists each good with its count and unit price, in cart order: the
        // first good twice at 25.5, the second once at 12.0.
        assertEquals("[连花清瘟胶囊 x2 25.5, 板蓝根颗粒 x1 12.0]", items(rec));
    }

    @Test
    public void recycledCartRowReportsNoCountOfItsLastGood() {
        // two goods in the cart, 2 and 5 of them; the row of the first, scrolled off, is reused for the second
        List<SupplierResponse.DataBean> goods = new ArrayList<>();
        // Counts 2 and 5 are stored on the goods before binding, so that the two goods bound to
        // the same row differ.
        for (int count : new int[]{2, 5}) {
            SupplierResponse.DataBean good = new SupplierResponse.DataBean();
            good.setShoppingNum(count);
            goods.add(good);
        }
        ShoppingItemAdapter adapter = new ShoppingItemAdapter(goods, "");
        List<Integer> typedFor = new ArrayList<>();
        // Only onTextChanged2 records anything; the increase and decrease callbacks stay empty
        // because this test presses no button.
        adapter.setOnShoppingChangeListener(new ShoppingItemAdapter.OnShoppingChangeListener() {
            @Override
            public void onTextChanged2(int position, EditText field) {
                typedFor.add(position);
            }

            @Override
            public void onIncrease(int position) {
            }

            @Override
            public void onDecrease(int position) {
            }
        });
        // A plain activity is built only to give the RecyclerView a context, and the list is never
        // given the adapter.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        // The holder is created with the list as its parent and the view type of position 0, then
        // bound to position 0 and to position 1 in turn.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        // nothing was typed: no count is reported (the first good's watcher, left on the row, reported the 5 as its own)
        assertEquals("[]", typedFor.toString());
    }
}
