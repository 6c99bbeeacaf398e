/*
 * Full-size FrameLayout that wraps a WebView with JavaScript enabled. Setting a plain
 * WebViewClient keeps links loading inside this view instead of an external browser. Each page
 * title that the WebChromeClient receives is copied to the TextView set through setTitleTextView.
 */
package cn.ks.sdk.ui;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 账号界面内嵌的网页，可把网页标题同步到标题控件
 */
public class WebViewPage extends FrameLayout {
    private Activity activity;
    private TextView titleTextView;
    private WebView webView;

    public WebViewPage(Activity activity) {
        super(activity);
        this.activity = activity;
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles that arrive before setTitleTextView is called are dropped and are not
                // replayed later.
                if (titleTextView != null) {
                    titleTextView.setText(title);
                }
            }
        });
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setTitleTextView(TextView titleTextView) {
        this.titleTextView = titleTextView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
