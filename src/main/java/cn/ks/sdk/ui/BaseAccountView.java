/*
 * Base view for account screens. It keeps a reference to the account activity, embeds web pages
 * through WebViewPage, and shares a static list of refresh listeners stored on AccountActivity.
 * Each show method looks up its title, content and button text by resource name through ResUtils
 * and then calls one of two showDialog overloads. Both overloads create a fresh BaseHintDialog and
 * store it in baseHintDialog. The single-button dialog dismisses itself on click and then notifies
 * an optional HintDialogCallback. The two-button dialog leaves both clicks to the caller's
 * listeners and returns the dialog so those listeners can close it.
 */
package cn.ks.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ks.sdk.AccountActivity;
import cn.ks.sdk.util.Logger;
import cn.ks.sdk.util.ResUtils;

import java.util.ArrayList;

/**
 * 账号界面基类
 */
public abstract class BaseAccountView extends RelativeLayout {


    /**
     * This field is filled from AccountActivity.getInstance() only by the one-argument
     * constructor; otherwise it stays null until setActivity is called.
     */
    AccountActivity accountActivity;
    /**
     * This field is replaced on every initWebView call, so it always holds the most recently
     * created page.
     */
    public WebViewPage webViewPage;
    Dialog loadDialog;
    /**
     * Holds the most recently shown dialog, because every showDialog call overwrites it.
     */
    BaseHintDialog baseHintDialog;


    public BaseAccountView(Context context) {
        super(context);
        // Only this constructor calls init, so it is the only one that picks up the activity
        // instance automatically.
        init();
    }

    /**
     * The inflation constructors skip init, so views built from XML need setActivity before they
     * use accountActivity.
     */
    public BaseAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAccountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init() {
        accountActivity = AccountActivity.getInstance();
    }

    /**
     * 跳转web页面
     *
     * @param url
     * @param activity
     * @return
     */
    public View initWebView(String url, Activity activity) {
        // Passes a null title view, which leaves the title untouched by the page.
        return initWebView(url, activity, null);
    }

    /**
     * 跳转web页面
     * 传入标题控件时交给页面同步修改标题
     *
     * @param url
     * @param activity
     * @return
     */
    public View initWebView(String url, Activity activity, TextView titleTextView) {


        // A new page is created on every call, and the caller must add the returned view to its
        // layout for it to appear.
        webViewPage = new WebViewPage(activity);
        webViewPage.setActivity(activity);
        // The title view is only handed over when one is given, so the page updates the title only
        // in that case.
        if (titleTextView != null) {
            webViewPage.setTitleTextView(titleTextView);
        }
        webViewPage.loadUrl(url);
        return webViewPage;
    }

    public void setActivity(AccountActivity accountActivity) {
        this.accountActivity = accountActivity;
    }

    public void refreshView() {
        // The listener list is static on AccountActivity, so this notifies the listeners
        // registered by every view, in the order they were added. A null or empty list does
        // nothing.
        if (AccountActivity.onRefreshViews != null && AccountActivity.onRefreshViews.size() > 0)
            for (OnRefreshView onRefreshView :
                    AccountActivity.onRefreshViews) {
                onRefreshView.onRefreshView();
            }
    }

    protected void setOnRefreshView(OnRefreshView onRefreshView) {
        // The list is created on first registration. Later calls append without checking for
        // duplicates, and this class never removes entries.
        if (AccountActivity.onRefreshViews == null)
            AccountActivity.onRefreshViews = new ArrayList<>();
        AccountActivity.onRefreshViews.add(onRefreshView);
        Logger.d("onRefreshView.tostring  " + onRefreshView.toString());
    }


    /**
     * Called after a single-button dialog has been dismissed by its button.
     */
    public interface HintDialogCallback {
        void dismiss();
    }

    /**
     * 显示 取消账号提示dialog
     *
     * @param account
     * @param cancelListener
     * @param okListener
     * @return
     */
    public BaseHintDialog showUnBindPhoneHint(String account, View.OnClickListener cancelListener, View.OnClickListener okListener) {
        String title = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_AccountSecurity"));
        // The content is the first string, then the account, then the second string; for example,
        // account "abc" gives the prefix followed by "abc" and then the suffix.
        String content = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_PleaseRememberAccount")) + account + getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_MissAccountInfo"));
        String actionLeft = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_ContinueBind"));
        String actionRight = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_RestPassword"));

        // Returns the dialog because the two-button variant does not dismiss itself, so the
        // caller's listeners need it to close the dialog.
        return showDialog(title, content, actionLeft, actionRight, cancelListener, okListener);
    }

    /**
     * 解除绑定手机成功
     *
     * @param call
     */
    public void showUnBindPhoneOk(HintDialogCallback call) {
        String title = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_UnbindSuccess"));
        String content = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_UnbindPhoneNumberSuccess"));
        String action = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_Ensure"));

        // The callback may be null, in which case the button only closes the dialog.
        showDialog(title, content, action, call);
    }

    /**
     * 绑定手机成功
     *
     * @param call
     */
    public void showBindPhoneOk(HintDialogCallback call) {
        String title = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_BindSuccess"));
        String content = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_BindPhoneNumberSuccess"));
        String action = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_BackToPersonalCenter"));

        showDialog(title, content, action, call);
    }

    /**
     * 手机解除绑定失败
     */
    public void showUnBindPhoneErr() {
        String title = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_UnbindFail"));
        String content = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_UnbindPhoneNumberFail"));
        String action = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_TryAgain"));

        // No callback is passed, so pressing the button only dismisses the dialog.
        showDialog(title, content, action, null);
    }

    /**
     * 绑定手机失败
     */
    public void showBindPhoneErr() {
        String title = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_BindFail"));
        String content = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_BindPhoneNumberFail"));
        String action = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_TryAgain"));

        showDialog(title, content, action, null);
    }

    /**
     * 更新密码成功
     *
     * @param call
     */
    public void showUpdatePwdOk(HintDialogCallback call) {
        String title = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_ResetPasswordSuccess"));
        // The same string resource is used for both the title and the content.
        String content = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_ResetPasswordSuccess"));
        String action = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_BackToPersonalCenter"));

        showDialog(title, content, action, call);
    }

    /**
     * 更新密码失败
     */
    public void showUpdatePwdErr(String content) {
        // Unlike the overload below, the message comes from the caller, for example an error text
        // returned by a request.
        String title = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_ResetPasswordFail"));
        String action = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_TryAgain"));

        showDialog(title, content, action, null);
    }

    /**
     * 更新密码失败
     */
    public void showUpdatePwdErr() {
        String title = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_ResetPasswordFail"));
        String content = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_ResetPasswordFailTryAgain"));
        String action = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_TryAgain"));

        showDialog(title, content, action, null);
    }

    /**
     * 显示设置充值限额成功
     *
     * @param call
     */
    public void showRechargeLimitOk(HintDialogCallback call) {
        String title = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_SetSuccess"));
        String content = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_SetRechargeLimitedSuccess"));
        String action = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_BackToPersonalCenter"));

        showDialog(title, content, action, call);
    }

    /**
     * 显示设置充值限额失败
     */
    public void showRechargeLimitErr() {
        String title = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_SetFail"));
        String content = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_SetRechargeLimitedFail"));
        String action = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_TryAgain"));

        showDialog(title, content, action, null);
    }

    /**
     * 显示实名认证失败
     */
    public void showRealNameErr() {
        String title = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_AuthenticationFail"));
        String content = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_AuthenticationFailTryAgain"));
        String action = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_TryAgain"));

        showDialog(title, content, action, null);
    }

    /**
     * 显示保存信息成功
     *
     * @param call
     */
    public void showSaveUserinfoOk(HintDialogCallback call) {
        String title = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_SaveSuccess"));
        String content = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_SaveInfoSuccess"));
        String action = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_BackToPersonalCenter"));

        showDialog(title, content, action, call);
    }

    /**
     * 显示保存信息失败
     */
    public void showSaveUserinfoErr() {
        String title = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_SaveFail"));
        String content = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_SaveInfoFail"));
        String action = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_TryAgain"));

        showDialog(title, content, action, null);
    }


    /**
     * 显示邮件发送成功
     */
    public void showEmailDialogOk() {
        // This method and the two email methods below use the same three strings; they differ only
        // in whether a callback is passed.
        String title = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_HaveSendE_Mail"));
        String content = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_Validity"));
        String action = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_OK"));

        showDialog(title, content, action, null);
    }

    /**
     * 显示绑定邮箱发送成功
     *
     * @param call
     */
    public void showBindEmailDialogOk(HintDialogCallback call) {
        // Same text as showEmailDialogOk, but the callback lets the caller react after the dialog
        // is closed.
        String title = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_HaveSendE_Mail"));
        String content = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_Validity"));
        String action = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_OK"));

        showDialog(title, content, action, call);
    }

    /**
     * 显示解绑邮箱发送成功
     *
     * @param call
     */
    public void showUnbindEmailDialogOk(HintDialogCallback call) {
        // Same text again; only the callback the caller passes in differs.
        String title = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_HaveSendE_Mail"));
        String content = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_Validity"));
        String action = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_OK"));

        showDialog(title, content, action, call);
    }

    public void showPasswordLengthShort() {
        // No callback is passed, so the button only closes the dialog and the user stays on the
        // current screen.
        String title = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_PasswordLengthWrong"));
        String content = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_PasswordLengthWrongPleaseReset"));
        String action = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_TryAgain"));

        showDialog(title, content, action, null);
    }

    public void showPasswordErr() {
        // No callback is passed, so the button only closes the dialog.
        String title = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_PasswordWrong"));
        String content = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_PasswordWrongReset"));
        String action = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_TryAgain"));

        showDialog(title, content, action, null);
    }

    /**
     * 显示单按钮提示框，点击按钮关闭并回调
     *
     * @param title
     * @param content
     * @param action
     * @param call
     */
    public void showDialog(String title, String content, String action, final HintDialogCallback call) {

        // Each call creates a new dialog; a dialog shown earlier is not closed here, and only the
        // field reference is replaced.
        baseHintDialog = new BaseHintDialog(getContext());
        baseHintDialog.setTitle(title);
        baseHintDialog.setContent(content);
        baseHintDialog.setAction(action);
        baseHintDialog.setActionClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback sees it
                // already closed.
                baseHintDialog.dismiss();
                if (call != null)
                    call.dismiss();
            }
        });

        baseHintDialog.show();

    }

    /**
     * Two-button variant: the given listeners are attached to the bottom row as they are, and
     * neither button dismisses the dialog by itself.
     */
    public BaseHintDialog showDialog(String title, String content, String actionLeft, String actionRight, View.OnClickListener cancelListener, View.OnClickListener okListener) {

        baseHintDialog = new BaseHintDialog(getContext());
        baseHintDialog.setTitle(title);
        baseHintDialog.setContent(content);
        baseHintDialog.setAction(actionLeft, actionRight);

        // This hides the single action button and shows the two-button row instead.
        baseHintDialog.showBottomAction();
        baseHintDialog.setBottomActionClick(cancelListener, okListener);


        baseHintDialog.show();

        return baseHintDialog;
    }

    /**
     * 刷新 父类 接口
     */
    public interface OnRefreshView {
        /**
         * Called by refreshView on each registered listener.
         */
        void onRefreshView();
    }


}
