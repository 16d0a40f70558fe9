/*
 * Looks up a prescription section's views on the hosting Activity and forwards taps on the
 * add-prescription row to a PrescriptionAddListener. Call bindViews once the Activity's layout is
 * set; clicks are dropped while no listener is set.
 */
package com.misarel.android.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;

public class PrescriptionView implements View.OnClickListener {

    private Context context;

    //处方
    public RecyclerView recyclerPrescription;
    public RelativeLayout pharmacyLayout;
    public TextView prescriptionMsgText;
    public LinearLayout addPrescriptionLayout;
    public TextView addPrescriptionText;
    /** The hint row shown above the prescriptions; the screen hides it. */
    public View hintLayout;

    private PrescriptionAddListener listener;

    public PrescriptionView(Context context) {
        this.context = context;
    }

    /**
     * Requires the context to be an Activity whose layout holds these ids. Only
     * addPrescriptionLayout gets a click listener, so no other view reports through this class.
     * Returns this for chaining.
     */
    public PrescriptionView bindViews() {

        //处方
        recyclerPrescription = (RecyclerView) ((Activity) context).findViewById(R.id.recyclerView_prescription);
        addPrescriptionLayout = (LinearLayout) ((Activity) context).findViewById(R.id.addPrescription);
        pharmacyLayout = (RelativeLayout) ((Activity) context).findViewById(R.id.rl_layout_pharmacy);
        prescriptionMsgText = (TextView) ((Activity) context).findViewById(R.id.tv_prescription_msg);
        addPrescriptionText = (TextView) ((Activity) context).findViewById(R.id.tv_add_prescription);

        hintLayout = ((Activity) context).findViewById(R.id.ll_prescription_hint);

        addPrescriptionLayout.setOnClickListener(this);

        return this;
    }

    ;

    /** Same as bindViews. */
    public PrescriptionView init() {
        return bindViews();
    }

    public void setListener(PrescriptionAddListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View view) {

        // The listener is read at click time, so setListener may come before or after bindViews.
        if (listener == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.addPrescription:  //添加处方
                listener.onaddPrescription(addPrescriptionLayout);
                break;
            default:
                break;
        }

    }


    public interface PrescriptionAddListener {
        /**
         * Receives the add-prescription row itself, the only view wired to onClick.
         */
        void onaddPrescription(View view);    //点击添加处方回调
    }
}
