/*
 * A modal dialog with a title, a content text, and either one action button or a bottom row of two
 * buttons. The layout, style and view ids are all looked up by name with getIdentifier against the
 * app package, so the resources must use those exact names. Outside touches and the back key are
 * ignored, and the close icon starts hidden. Because of this, the dialog closes only through a
 * button listener, the close icon once showCloseImage has been called, or a dismiss call from
 * code.
 */
package cn.ks.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseHintDialog extends Dialog {

    private LinearLayout llActionView;
    public TextView tvTitleView,tvContentView,tvActionView,bottomLeftView,bottomRightView;
    private ImageView closeView;

    public BaseHintDialog(Context context) {
        // If the style name is not found, getIdentifier returns 0 and the dialog falls back to the
        // default dialog theme.
        super(context, context.getResources().getIdentifier("qianxi_gift_dialog", "style", context.getPackageName()));
        init(context);
    }


    public void init(final Context context) {
        // The content view must be set before any findViewById call, or the lookups return null.
        setContentView(context.getResources().getIdentifier("qianxi_base_dialog", "layout", context.getPackageName()));
        tvTitleView = findViewById(context.getResources().getIdentifier("tv_title", "id", getContext().getPackageName()));
        tvContentView = findViewById(context.getResources().getIdentifier("tv_content", "id", getContext().getPackageName()));
        tvActionView = findViewById(context.getResources().getIdentifier("tv_action", "id", getContext().getPackageName()));

        closeView = findViewById(context.getResources().getIdentifier("iv_close", "id", getContext().getPackageName()));


        llActionView = findViewById(context.getResources().getIdentifier("ll_action", "id", getContext().getPackageName()));
        bottomLeftView = findViewById(context.getResources().getIdentifier("tv_left", "id", getContext().getPackageName()));
        bottomRightView = findViewById(context.getResources().getIdentifier("tv_right", "id", getContext().getPackageName()));


        // The close icon stays hidden until showCloseImage is called.
        closeView.setVisibility(View.GONE);
        setCanceledOnTouchOutside(false);
        // 屏蔽返回键
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes both the press and the release of the back key, so the
                // back key never cancels the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    public void setTitle(String title) {
        tvTitleView.setText(title);
    }

    public void setContent(String content) {

        tvContentView.setText(content);
    }

    public void setAction(String action) {

        tvActionView.setText(action);
    }

    /**
     * These labels only appear after showBottomAction makes the bottom row visible.
     */
    public void setAction(String actionLeft, String actionRight) {

        bottomLeftView.setText(actionLeft);
        bottomRightView.setText(actionRight);
    }

    public void showCloseImage() {
        closeView.setVisibility(View.VISIBLE);
    }

    /**
     * This switch only goes one way; this class has no method that brings back the single button.
     */
    public void showBottomAction() {
        tvActionView.setVisibility(View.GONE);
        llActionView.setVisibility(View.VISIBLE);

    }

    public void setActionClick(View.OnClickListener listener) {
        // This listener replaces any earlier one, and the dialog does not dismiss itself when this
        // button is pressed.
        tvActionView.setOnClickListener(listener);
    }


    public void setBottomActionClick(View.OnClickListener leftClickListener, View.OnClickListener rightClickListener) {
        bottomLeftView.setOnClickListener(leftClickListener);
        bottomRightView.setOnClickListener(rightClickListener);
    }


}
