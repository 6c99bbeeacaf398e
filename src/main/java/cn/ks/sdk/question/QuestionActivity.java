/*
 * Shows the questionnaire web page inside an activity with a toolbar and a WebView. onCreate
 * builds the views first and then hands control to the presenter, which calls back into this
 * activity. The shown flow runs synchronously: isSupportQuestion leads to supportQuestion, which
 * asks for the URL, and the presenter answers with either getQuestionUrlSuccess, which loads the
 * page, or getQuestionUrlFail, which shows a toast. Because of this, initWebView must run before
 * the presenter is used.
 */
package cn.ks.sdk.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import cn.ks.sdk.util.Logger;
import cn.ks.sdk.util.ResIdManger;

/**
 * 问卷
 */
public class QuestionActivity extends AppCompatActivity implements QuestionContract.QuestionView {
    private static String KEY_URL = "key_url";
    private Toolbar mToolbar;
    private WebView mWebView;
    private QuestionContract.QuestionPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by resource name at runtime rather than through a generated R
        // field.
        int layoutId = ResIdManger.getLayoutResByName(this, "qianxi_customer_service");
        setContentView(layoutId);
        initToolbar();
        initWebView();
        setPresenter(new QuestionPresenterImpl(this));
        // The view must be attached before the query, because the presenter drops every callback
        // while its view is null.
        presenter.setView(this);
        // The shown model ignores these arguments and reports support at once, so the whole chain
        // down to loadUrl finishes inside onCreate.
        presenter.isSupportQuestion("", "", "");
    }

    private void initWebView() {
        mWebView = findViewById(ResIdManger.getResId(this, "id", "webView"));
        WebSettings webSetting = mWebView.getSettings();
        // JavaScript is enabled, and the page may open windows by itself, because the loaded page
        // is a remote questionnaire page.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    private void initToolbar() {
        mToolbar = findViewById(ResIdManger.getResId(this, "id", "toolbar"));
        mToolbar.setTitle(getString(ResIdManger.getStringResByName(this, "ks_Customer_Service")));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation steps through the WebView history first and only finishes the
                // activity once there is no page left to return to.
                if (mWebView != null) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void supportQuestion() {
        presenter.getQuestionUrl();
    }

    @Override
    public void noSupportQuestion(String msg) {
        showMsg(msg);
    }

    @Override
    public void getQuestionUrlSuccess(String url) {
        // The presenter only calls this with a URL it has checked to be non-empty.
        mWebView.loadUrl(url);
    }

    @Override
    public void getQuestionUrlFail() {
        Logger.d("获取问卷地址失败");
        // The toast text comes from a string resource looked up by name.
        showMsg(getString(ResIdManger.getStringResByName(this, "qianxi_no_question")));
    }

    @Override
    public void showLoadingBar(String msg) {

    }

    @Override
    public void dismissLoadingBar() {

    }

    @Override
    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setPresenter(QuestionContract.QuestionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getCurrentContext() {
        return this;
    }

    /**
     * Starts the activity with no extras, so the page address is always rebuilt from stored role
     * data.
     */
    public static void lauch(Context context) {
        Intent intent = new Intent(context, QuestionActivity.class);
        context.startActivity(intent);
    }
}
