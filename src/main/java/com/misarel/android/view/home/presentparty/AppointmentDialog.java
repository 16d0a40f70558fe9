/*
 * Shows the user's reservations in a dialog stretched to full width, built from a list and a
 * listener given to the constructor. onCreate inflates the layout, sizes and places the window,
 * then initView binds the list to a ReservationListAdapter and wires up the cancel text and the
 * item callback. A tap on a reservation's prescription action reports the position through
 * AppointmentListener.onItemSelected and leaves the dialog open. The cancel text reports onCancel
 * and then dismisses the dialog.
 */
package com.misarel.android.view.home.presentparty;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.ReservationResponse;
import com.misarel.android.view.home.presentparty.adapter.ReservationListAdapter;

import java.util.List;

public class AppointmentDialog extends Dialog implements android.view.View.OnClickListener, AdapterView.OnItemClickListener {
    private Activity activity;
    /**
     * Receives both callbacks and is called without a null check, so the constructor must be given
     * a listener.
     */
    private AppointmentListener listener;
    TextView cancelButton;
    ReservationListAdapter adapter;
    private List<ReservationResponse.DataBean> appointments;

    /**
     * Must run after setContentView, because the findViewById calls below look up views in the
     * inflated layout.
     */
    private void initView() {
        adapter = new ReservationListAdapter(appointments);
        RecyclerView reservationRecyclerView = (RecyclerView) findViewById(R.id.userAppointment);
        cancelButton = (TextView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears about the cancel before the dialog is dismissed.
                listener.onCancel();
                AppointmentDialog.this.dismiss();
            }
        });
        reservationRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        reservationRecyclerView.setAdapter(adapter);
        reservationRecyclerView.setNestedScrollingEnabled(false);
        reservationRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.notifyDataSetChanged();
        adapter.setListener(new ReservationListAdapter.ReservationActionListener() {
            @Override
            public void onPrescriptionClick(int position) {
                // Only the position is forwarded and the dialog stays open, so the listener
                // decides whether to dismiss it.
                listener.onItemSelected(position);
            }
        });
    }

    public AppointmentDialog(Activity activity, int theme,
                             List<ReservationResponse.DataBean> myAppointments,
                             AppointmentListener listener) {
        super(activity, theme);
        this.activity = activity;
        this.listener = listener;
        this.appointments = myAppointments;
        // Touching outside cancels the dialog without calling the listener's onCancel; only the
        // cancel text triggers that callback.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View layout = inflater.inflate(R.layout.view_dialog_online_prescrition, null);
        setContentView(layout, layoutParams);
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = 0;
        // The window is pinned to x 0 and given a y offset equal to the display height in pixels.
        params.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;//宽满屏
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;//高包裹内容
        // Applies the changed attributes to the window; initView then fills the views of the
        // layout just set.
        this.onWindowAttributesChanged(params);
        initView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
    }

    /*-
     *---------------------------------------------------------------------
     | 用于接收点击条目的回调，和点击取消的回调
     *--------------------------------------------------------------------*/
    public interface AppointmentListener {
        void onItemSelected(int position);

        void onCancel();
    }

}
