/*
 * Dialog with five buttons: three purchase amounts, a rewarded video and close. All five share one
 * listener that passes the tapped button's view id to the caller's myOnClickListener and then
 * dismisses the dialog. The outer layout's padding is sized from the screen and made smaller on
 * low-density displays.
 */
package com.SyvaRio.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fotopalabra.R;

import com.SyvaRio.GlobalConst;

public class PurchaseDialog extends Dialog {

	private Button mBtn750;
	private Button mBtn2000;
	private Button mBtn5000;
	private Button mBtnWatchVideo;
	private Button mBtnClose;
	private Typeface mTitleFont;
	private TextView header_title;

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The close button also reaches the caller's callback with its id, and the callback
			// runs before the dismiss.
			int id=v.getId();
			myListener.onButtonClick(id);
			PurchaseDialog.this.dismiss();
			
		}
	};
	public myOnClickListener myListener;

	public PurchaseDialog(Activity activity, myOnClickListener listener) {
		super(activity, R.style.PauseDialog);
		// The content view must be set before the findViewById calls below, or they find no views.
		setContentView(R.layout.dialog_purchase);
		myListener = listener;
		mTitleFont = Typeface.createFromAsset(activity.getAssets(),
				GlobalConst.fontMenuPath);

		// set text font
		header_title = findViewById(R.id.header_title);
		header_title.setTypeface(mTitleFont);

		
		mBtn750 = findViewById(R.id.btn_750);

		mBtn2000 = findViewById(R.id.btn_2000);

		mBtn5000 = findViewById(R.id.btn_5000);

		
		mBtnWatchVideo = findViewById(R.id.btn_rewardedVideos);
		
		mBtnClose = findViewById(R.id.btn_close);
		
		mBtn750.setOnClickListener(clickListener);
		mBtn2000.setOnClickListener(clickListener);
		mBtn5000.setOnClickListener(clickListener);
		mBtnWatchVideo.setOnClickListener(clickListener);
		mBtnClose.setOnClickListener(clickListener);
		
		RelativeLayout parent = findViewById(R.id.parent);
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int width = display.getWidth();
		int height = display.getHeight();
		// On a 1080x1920 screen the padding is 1920 / 6 = 320 px top and bottom, and 1080 / 9 =
		// 120 px at each side.
		int verticalPadding = height / 6;
		int horizontalPadding = width / 9;
		int densityDpi = outMetrics.densityDpi;

		// Low density screens use smaller fractions, so 320x240 gives 16 px vertical and 13 px
		// horizontal padding.
		if (densityDpi == DisplayMetrics.DENSITY_LOW) {
			verticalPadding = height / 20;
			horizontalPadding = width / 18;
		}
		parent.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
	}

	public interface myOnClickListener {
		public void onButtonClick(int id);

	}

}
