/*
 * Full-screen PopupWindow that shows a QR code and becomes visible as soon as it is constructed.
 * The first constructor encodes the given id into a 400 by 400 QR bitmap with the zxing helper and
 * shows the name as the tip text. The second loads an image from a URL with Glide and adds share
 * and open buttons. Share offers a bottom menu and sends the displayed image through the WeChat
 * SDK, while open dismisses the popup and calls the OnOpenClickListener. The close button in both
 * layouts only dismisses.
 */
package com.misarel.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.misarel.android.R;
import com.misarel.android.base.BaseApplication;
import com.misarel.android.widget.dialog.BottomDialogBuilder;
import com.misarel.android.widget.dialog.MenuItemData;
import com.misarel.android.widget.dialog.OnMenuItemSelectedListener;
import com.misarel.android.wxapi.BitmapUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 二维码PopupWindow
 */
public class QrCodePopup extends PopupWindow {
	private OnOpenClickListener openListener;
	/**
	 * Created anew on every shareQrCode call.
	 */
	private IWXAPI wxApi;

	public QrCodePopup(final Context context, final View view, final String id, String name) {
		View popview = View.inflate(context,R.layout.view_qr_code, null);
		Bitmap qrCodeBitmap = com.xys.libzxing.zxing.encoding.EncodingUtils.createQRCode(id,400,400,null);

		((ImageView)popview.findViewById(R.id.iv_popupwindow_qr)).setImageBitmap(qrCodeBitmap);
		((TextView)popview.findViewById(R.id.tv_popupwindow_tip)).setText(name);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		// A background drawable together with focusable lets the back key dismiss the popup.
		BitmapDrawable dw = new BitmapDrawable();
		this.setBackgroundDrawable(dw);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(popview);
		// Shown centered over the window that holds view, from inside the constructor, so the
		// caller receives a popup that is already visible.
		this.showAtLocation(view, Gravity.CENTER, 0, 0);
		this.update();

		((ImageView)popview.findViewById(R.id.iv_popupwindow_close)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QrCodePopup.this.dismiss();
			}
		});
	}

	/**
	 * Read only when the open button is tapped, so it may be set after the constructor has already
	 * shown the popup.
	 */
	public void setOpenListener(OnOpenClickListener listener){
		openListener = listener;
	}

	/**
	 * Makes a per-request transaction id from the current milliseconds: prefix "img" at time 1234
	 * gives "img1234", and a null prefix gives just "1234".
	 */
	private String appendTimestamp(String prefix){
		if(prefix == null){
			return String.valueOf(System.currentTimeMillis());
		}
		return prefix + System.currentTimeMillis();
	}

	/**
	 * Set only by the URL constructor, whose share button is the one path into shareQrCode.
	 */
	private ImageView qrImage;
	private void shareQrCode(Context context, String url){
		wxApi = WXAPIFactory.createWXAPI(context,"YOUR_WECHAT_APP_ID");
		BottomDialogBuilder builder = new BottomDialogBuilder(context);
		builder.setTitleRes(R.string.share_title);
		builder.setOrientation(LinearLayout.HORIZONTAL);
		builder.addMenu(R.menu.menu_share, new OnMenuItemSelectedListener() {
			@Override
			public void onItemSelected(MenuItemData menuItem) {
				// The image is read from the view's drawing cache, so what gets shared is the
				// picture as displayed, including the error image if loading failed.
				qrImage.setDrawingCacheEnabled(true);
				Bitmap qrCodeBitmap = qrImage.getDrawingCache();
				WXImageObject imageObject = new WXImageObject(qrCodeBitmap);

				WXMediaMessage mMediaMessage = new WXMediaMessage();
				mMediaMessage.mediaObject = imageObject;

				// The thumbnail is scaled from qrCodeBitmap, so it has to be made before recycle
				// releases that bitmap.
				Bitmap thumb = Bitmap.createScaledBitmap(qrCodeBitmap,150,150,true);
				qrCodeBitmap.recycle();
				mMediaMessage.thumbData = BitmapUtils.toPngBytes(thumb,true);
				qrImage.setDrawingCacheEnabled(false);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = appendTimestamp("img");
				req.message = mMediaMessage;
				// Only a menu title equal to this fixed label goes to the timeline scene; any
				// other title, including null, goes to a chat session.
				if("朋友圈".equals(menuItem.getTitle())){
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				}else{
					req.scene = SendMessageToWX.Req.WXSceneSession;
				}
				wxApi.sendReq(req);
			}
		});
		builder.show();
	}

	public QrCodePopup(final Context context, final FrameLayout view, final String url) {
		final View popview = View.inflate(context,R.layout.view_qr_code_http, null);
		qrImage = ((ImageView)popview.findViewById(R.id.iv_popupwindow_qr));

		popview.findViewById(R.id.tv_popupwindow_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareQrCode(context,url);
			}
		});
		RequestOptions requestOptions = new RequestOptions();
		requestOptions.error(R.mipmap.picture_load_error);
		// Loads with the application context, so the request is tied to the app's lifecycle rather
		// than to the Activity's. picture_load_error is shown if the load fails.
		Glide.with(BaseApplication.getAppContext())
				.load(url)
				.apply(requestOptions)
				.into(qrImage);

		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		BitmapDrawable dw = new BitmapDrawable();
        this.setBackgroundDrawable(dw);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(popview);
		this.showAtLocation(view, Gravity.CENTER, 0, 0);
		this.update();

		((ImageView)popview.findViewById(R.id.iv_popupwindow_close)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QrCodePopup.this.dismiss();
			}
		});

		popview.findViewById(R.id.tv_popupwindow_open).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses first, so the popup is already closed when onOpen runs.
				QrCodePopup.this.dismiss();
				openListener.onOpen();
			}
		});
	}

	public interface OnOpenClickListener{
		void onOpen();
	}
}
