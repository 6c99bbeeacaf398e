/*
 * Shows a loading dialog whose layout and view ids are looked up by name through ResIdManger, with
 * a message line and an animated image. The window is transparent and dims the screen behind it,
 * and the animation can be started and stopped separately from showing the dialog.
 */
package cn.ks.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

class MyProgressDialog extends Dialog {
	private AnimationDrawable animationDrawable;
	private TextView mMessage;
	
	public MyProgressDialog(Context context) {
		super(context);
		// The transparent background means only the inflated layout is drawn, and a dim amount of
		// 0.8 darkens the content behind it.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setDimAmount(0.8f);
		// It must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		View contentView = LayoutInflater.from(context).inflate(ResIdManger.getResId(context, "layout", "qianxi_loading"), null);
		mMessage = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "qianxi_loading_message"));
		ImageView img = (ImageView) contentView.findViewById(ResIdManger.getResId(context, "id", "qianxi_loading_img"));
		// The image's drawable is cast to AnimationDrawable, and a null drawable leaves the field
		// null, which both animation methods check for.
		animationDrawable = (AnimationDrawable) img.getDrawable();
		setContentView(contentView);
	}
	void setMessage(String message) {
		mMessage.setText(message);
	}
	void startAnimation() {
		// start is called only when the animation is not running, and stopAnimation likewise calls
		// stop only while it runs.
		if(animationDrawable != null && !animationDrawable.isRunning()) {
			animationDrawable.start();
		}
	}
	void stopAnimation() {
		if(animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
	}
}
