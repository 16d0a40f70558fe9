package com.misarel.android.view.mine.player;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.misarel.android.common.okhttp.response.AddressResponseData;
import com.misarel.android.widget.dialog.BottomSelectAreaDialog;

import java.util.List;

/**
 * Bottom dialog that picks province, city, district and street. The picking itself is done by
 * BottomSelectAreaDialog (the view), which loads each city's districts from the area files.
 * The dialog closes on the close button or once the last level is picked.
 */
public class AddressPickerDialog extends Dialog {

    private OnAddressPickListener listener;

    public interface OnAddressPickListener {
        /**
         * districtCode is the most specific code picked (the street's, else the district's).
         * street is empty when the district has no street level.
         */
        void onAddressPicked(String province, String city, String district, String districtCode, String street);
    }

    public AddressPickerDialog(Context context, int style, List<AddressResponseData> provinceList,
                               String province, String city, String district, OnAddressPickListener listener) {
        super(context, style);
        this.listener = listener;
        BottomSelectAreaDialog areaView = new BottomSelectAreaDialog(context);
        setContentView(areaView);
        if (provinceList != null && provinceList.size() > 0) {
            areaView.setDatas(provinceList);
            // Opens on the previous choice when there is one.
            if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
                areaView.selectRegion(province, city, district == null ? "" : district);
            }
        }
        areaView.setOnAddressPickerSure(new BottomSelectAreaDialog.AddressPickerListener() {
            @Override
            public void close() {
                dismiss();
            }

            @Override
            public void onAddressSelected(String province, String city, String district, String adCode, String street) {
                dismiss();
                if (AddressPickerDialog.this.listener != null) {
                    AddressPickerDialog.this.listener.onAddressPicked(province, city, district, adCode, street);
                }
            }
        });

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Two thirds of the screen, so the lists have room to scroll.
            params.height = context.getResources().getDisplayMetrics().heightPixels * 2 / 3;
            window.setAttributes(params);
        }
    }
}
