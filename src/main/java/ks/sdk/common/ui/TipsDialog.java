/*
 * A modal tips dialog whose layout and views are found by resource name, showing a title, up to
 * three content lines, a confirm button and, if asked for, a cancel button and a close view. The
 * constructor resolves every view once. It wires each clickable view to dismiss the dialog and
 * then call its matching listener. Listeners may be set after construction but must be in place
 * before the click. The title and content setters also make their views visible, while the button
 * setters only change text.
 */
package ks.sdk.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * 通用提示框：标题、最多三段内容、确认按钮，可选取消按钮和右上角关闭。
 * 点任一按钮先关闭对话框再回调。cn.ks.sdk.ui.TipsDialog 继承它。
 */
public class TipsDialog extends Dialog {
    /**
     * Cached once by the constructor so the setters need no lookup.
     */
    private TextView titleView, contentView, content1View, content2View, actionView, cancelView;
    /**
     * Each listener is read at click time, so setting a new one affects the next click; a null
     * listener means the click only dismisses.
     */
    private TipsActionListener confirmListener;
    private TipsCancelListener cancelListener;
    private TipsCloseListener closeListener;

    public interface TipsActionListener {
        void onConfirm();
    }

    public interface TipsCancelListener {
        void onCancel();
    }

    public interface TipsCloseListener {
        void onClose();
    }

    public TipsDialog(Context context, boolean showClose, boolean showCancel) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Ids come from names through id(), so the layout and views must exist under these names
        // in the host app's package; getIdentifier gives 0 for a missing name.
        setContentView(id("layout", "naf_tips_dialog"));
        // Touching outside does not close it, but the back key still cancels it by Dialog's
        // default, and that calls none of the listeners set here.
        setCanceledOnTouchOutside(false);
        titleView = (TextView) findViewById(id("id", "naf_tips_title"));
        contentView = (TextView) findViewById(id("id", "naf_tips_content"));
        content1View = (TextView) findViewById(id("id", "naf_tips_content1"));
        content2View = (TextView) findViewById(id("id", "naf_tips_content2"));
        actionView = (TextView) findViewById(id("id", "naf_tips_action"));
        cancelView = (TextView) findViewById(id("id", "naf_tips_cancel"));
        View closeView = findViewById(id("id", "naf_tips_close"));
        // GONE rather than INVISIBLE, so hidden buttons take no layout space.
        cancelView.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        closeView.setVisibility(showClose ? View.VISIBLE : View.GONE);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes before the callback, so a listener that opens another dialog or
                // finishes the activity runs after this one is gone.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
    }

    /**
     * Looks up a resource id by type and name in the context's package, e.g. id("id",
     * "naf_tips_title"); a missing resource gives 0.
     */
    private int id(String type, String name) {
        return getContext().getResources().getIdentifier(name, type, getContext().getPackageName());
    }

    /**
     * Sets the text and forces the view visible, so calling a setter shows the line even if the
     * layout starts it hidden.
     */
    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(View.VISIBLE);
    }

    public void setTitleText(String text) {
        setText(titleView, text);
    }

    public void setContentText(String text) {
        setText(contentView, text);
    }

    public void setContent1Text(String text) {
        setText(content1View, text);
    }

    public void setContent2Text(String text) {
        setText(content2View, text);
    }

    /**
     * Unlike the content setters, these leave visibility alone, so setCancelText does not show a
     * cancel button hidden by showCancel false.
     */
    public void setActionText(String text) {
        actionView.setText(text);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    public void setOnConfirmListener(TipsActionListener listener) {
        confirmListener = listener;
    }

    public void setOnCancelListener(TipsCancelListener listener) {
        cancelListener = listener;
    }

    public void setOnCloseListener(TipsCloseListener listener) {
        closeListener = listener;
    }
}
