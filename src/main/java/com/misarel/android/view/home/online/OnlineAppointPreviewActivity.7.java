package com.misarel.android.view.home.online;
import android.view.View;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;

public class OnlineAppointPreviewActivity  extends BaseActivity implements View.OnClickListener{


	@Override
	protected void setLayout() {
		// Pairs the preview layout with the preview-appointment title string resource.
		setLayoutView(R.layout.activty_online_appoint_preview, R.string.title_preview_appoint);
	}
}
