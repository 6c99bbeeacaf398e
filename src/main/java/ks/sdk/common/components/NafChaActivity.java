/*
 * Hosts a web payment page in a WebView and reports the result to the game. onCreate reads the
 * page URL, order ids, price and three URL prefixes from the Intent, then builds the views,
 * configures the WebView and starts loading. Navigations that match a prefix go to external apps.
 * The close button, the back key and the page's PayConfirm call all lead to query, which asks the
 * server once for the order status and notifies the static listeners. get_url separately builds a
 * signed, encrypted order URL from payment parameters.
 */
package ks.sdk.common.components;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import ks.sdk.common.abs.CommonParams;
import ks.sdk.common.api.CommonApiUtil;
import ks.sdk.common.api.CommonApis;
import ks.sdk.common.api_new.ApiManager;
import ks.sdk.common.bean.IPayStatusListener;
import ks.sdk.common.bean.OrderStatus;
import ks.sdk.common.utils.encode.Encryption;
import ks.sdk.common.utils.encode.MD5Provider;
import ks.sdk.common.utils.misc.FLogger;
import ks.sdk.common.utils.misc.GsonUtil;
import ks.sdk.common.utils.misc.PhoneInfo;
import ks.sdk.common.utils.misc.ResUtils;
import ks.sdk.common.utils.misc.ThreadManager;
import ks.sdk.common.utils.misc.UIUtil;
import ks.sdk.shell.callback.INafsdkListener;
import ks.sdk.shell.module.ICommonInterface;
import ks.sdk.shell.proxy.NafCommonSdk;
import ks.sdk.shell.proxy.NafPayParams;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class NafChaActivity extends Activity {
    private static final String TAG = "naf_sdk";
    private Activity activity;
    String url;
    WebView webview;
    ImageView button_close;
    /**
     * Request code used when launching the external app, so onActivityResult can restore the
     * orientation. The close button also passes it to setResult as a result code.
     */
    private static final int P_1 = 1;
    //屏幕方向
    private int orientation;
    /**
     * These static fields are set from outside through the setters and shared by every instance of
     * the activity. globalListener must be non-null before a query completes, because query calls
     * it without a check.
     */
    public static INafsdkListener globalListener;
    public static ICommonInterface iCommonInterface;
    public static IPayStatusListener iPayStatusListener;

    /**
     * Bound to the main looper, so the delayed start in query always runs on the UI thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private String naf_orderId;
    private String cp_orderId;
    private String p1;
    private String p2;
    private String p3;
    private String price;
    Map<String, String> wxExtraHeaders = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and views are looked up by name at runtime, so these resource names must
        // exist in the host app's package.
        setContentView(getResources().getIdentifier("naf_commonsdk_web", "layout", this.getPackageName()));
        activity = this;
        url = getIntent().getStringExtra("url");
        naf_orderId = getIntent().getStringExtra("naf_orderId");
        cp_orderId = getIntent().getStringExtra("cp_orderId");
        // p1, p2 and p3 must be present, because every navigation passes them to startsWith in the
        // URL handler.
        p1 = getIntent().getStringExtra("p1");
        p2 = getIntent().getStringExtra("p2");
        p3 = getIntent().getStringExtra("p3");
        price = getIntent().getStringExtra("price");
        FLogger.d(TAG, "切pa:" + url);
        // The order matters: initView finds the WebView, which initSettings then configures and
        // interParce then loads.
        initView();
        initSettings();
        interParce();
    }

    private void interParce() {
        // For each navigation, returning false keeps the URL in the WebView, and returning true
        // means the URL was handled by launching another app.
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                FLogger.d(TAG, "准备加载:" + url);

                // A URL starting with p1 is opened through ACTION_VIEW in whichever app handles it
                // and is never loaded in the page. If no app handles it, a missing-app toast
                // appears; any other failure shows a payment-failure toast. In both failure cases
                // the activity finishes.
                if (url.startsWith(p1)) {
                    try {
                        FLogger.d(TAG, "准备调起微信..");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (final Exception e) {
                        if (e.getMessage().contains("No Activity found")) {
                            UIUtil.toastShortOnMain(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_NoWX")));
                            finish();
                        } else {
                            UIUtil.toastShortOnMain(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_PayFail")));
                            finish();
                            FLogger.Ex(TAG, e);
                        }
                    }
                    return true;
                }
                // For p2 or p3 prefixes, or the generic scheme test in parseScheme, the screen is
                // forced to portrait before launching for a result. The previous orientation is
                // saved first, so that onActivityResult or the catch block can restore it.
                if (parseScheme(url)) {
                    FLogger.d(TAG, "准备调起支付宝..");
                    try {
                        orientation=activity.getRequestedOrientation();
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        startActivityForResult(intent,P_1);
                        return true;
                    } catch (Exception e) {
                        activity.setRequestedOrientation(orientation);
                        // Unlike the p1 branch, a failure here leaves the activity open, so the
                        // user stays on the page.
                        if (e.getMessage().contains("No Activity found")) {
                            UIUtil.toastShortOnMain(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_NoAliPay")));
                        }
                        FLogger.Ex(TAG, e);
                        return true;

                    }
                }

                return false;
            }
        });
        // The User-Agent header is sent only with this first request. Later navigations inside the
        // page do not carry it.
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("User-Agent", "Android");
        webview.loadUrl(url, extraHeaders);
        // This client only logs load progress and keeps the default alert handling.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                FLogger.d(TAG, "进度.." + newProgress);
                super.onProgressChanged(view, newProgress);
            }

        });
    }


    @SuppressLint("JavascriptInterface")
    private void initSettings() {
        WebSettings webSettings = webview.getSettings();
        // Compatibility mode lets an HTTPS page load some HTTP resources. The setting exists only
        // from Lollipop onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webview.setFocusable(true);
        webview.requestFocus();
        webSettings.setNeedInitialFocus(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);

        //支持本地缓存（应用缓存）
        webSettings.setAppCacheEnabled(true);
        //支持离线缓存（数据库存储）
        webSettings.setDatabaseEnabled(true);

        //支持网页内部JavaScript脚本的执行。
        webSettings.setJavaScriptEnabled(true);

        /**
         * 支持网页跳转到新的视图，比如_target=blank；不支持自动跳转新视图
         *
         * 如果传false则不会自动支持_target属性声明的跳转，但setSupportMultipleWindows需为true
         */
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //支持viewport标签，按宽视口布局
        webSettings.setUseWideViewPort(true);

        //是否启用DOM存储。默认关闭
        webSettings.setDomStorageEnabled(true);

        //不使用缓存，直接从网络加载
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //webview中布局单列展示，不适配屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //设置文本显示呈现的比例。
        //消除webview中字体显示偏大，和微信网页版中字体大小一致
        webSettings.setTextZoom(80);

        //设置webvie中是否支持显示＋／－号按钮。
        webSettings.setDisplayZoomControls(false);

        /**
         * 允许webview访问文件
         */
        webSettings.setAllowFileAccess(true);

        /**
         * 启用webview内置的缩放控件
         */
        webSettings.setBuiltInZoomControls(true);

        /**
         * 设置WebView中是否支持网页标签中添加的缩放
         */
        webSettings.setSupportZoom(true);

        /**
         * 以概览模式加载页面，使页面内容适配webview宽度
         */
        webSettings.setLoadWithOverviewMode(true);

        //设置编码格式
        webSettings.setDefaultTextEncodingName("utf-8");

        webSettings.setAllowFileAccess(true);
        // Exposes DaqianCutJS to page scripts as window.webView, so the page can call PayConfirm,
        // payClick and anLog.
        DaqianCutJS cutJS = new DaqianCutJS(this);
        webview.addJavascriptInterface(cutJS, "webView");
    }


    private void initView() {
        // Both ids must exist in the layout, because the close button is used immediately after
        // the lookup.
        webview = (WebView) findViewById(getResources().getIdentifier("daqian_webview", "id", getPackageName()));
        button_close = (ImageView) findViewById(getResources().getIdentifier("daqian_img_btn_close", "id", getPackageName()));
        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing does not finish the activity directly. It sets result code P_1 and
                // starts the status query, which finishes the activity once the server answers.
                setResult(P_1);
                query(naf_orderId, cp_orderId, price);
            }
        });
        // The translucent status bar is applied from KitKat on; older versions keep the default
        // window.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public boolean parseScheme(String url) {
        if (url.startsWith(p2) || url.startsWith(p3)) {
            return true;
        } else if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M && url.contains("platformapi") && url.contains("startapp")) {
            return true;
        }
        return false;
    }

    /**
     * Builds an order URL in five steps. It merges channel header fields with server, role, price,
     * product and device fields, then signs selected fields with MD5. Next it serializes the whole
     * map to JSON and encrypts it with a key derived from the current time in seconds. Finally it
     * appends the ciphertext as p and that seconds value as ts.
     */
    public static String get_url(ICommonInterface iCommonInterface, NafPayParams payParams, String uid) {

        /**
         * header添加渠道的header参数
         */
        Map<String, String> map = ApiManager.getHeadInfo(
                iCommonInterface.getChannelName(),
                iCommonInterface.getChannelId(),
                iCommonInterface.getChannelVersion());
        map.put("uid", uid);
        map.put("server_id", payParams.getServerId() + "");
        map.put("server_name", payParams.getServerName());
        map.put("role_id", payParams.getRoleId());
        map.put("user_name", payParams.getRoleName());
        map.put("fee", payParams.getTotalPrice() + "");
        map.put("callback_info", payParams.getNafOrder().getOrder_id());
        map.put("app_package", CommonParams.getInstance().getNafGameName());
        map.put("app_name", CommonParams.getInstance().getNafGameName());
        map.put("device", PhoneInfo.getInstance(NafCommonSdk.getInstance().getContext()).deviceInfo);
        map.put("platform", iCommonInterface.getChannelVersion());
        map.put("system_language", PhoneInfo.getInstance(NafCommonSdk.getInstance().getContext()).lang);
        // timestamp is in milliseconds and goes into the signature. ts below is a separate reading
        // in seconds, so the two can differ slightly.
        map.put("timestamp", System.currentTimeMillis() + "");
        map.put("sdk", "android");
        map.put("cpOrderId", payParams.getOrderId());
        //这里请求的用的是游戏的id
        map.put("game_id", CommonParams.getInstance().getNafAppId());
        //是否传给渠道的值
        map.put("is_majia", "0");
        map.put("productId", payParams.getProductId());
        map.put("productName", payParams.getProductName());
        map.put("productDesc", payParams.getProductDesc());
        map.put("notify_url", CommonApis.BASIC_URL_DAQIAN_H5);
        // The concatenation order is fixed: uid, server_id, server_name, role_id, callback_info,
        // notify_url, timestamp, then the app key. A null field contributes the literal text
        // "null".
        String sign = MD5Provider.md5string(
                map.get("uid") +
                        map.get("server_id") +
                        map.get("server_name") +
                        map.get("role_id") +
                        map.get("callback_info") +
                        map.get("notify_url") +
                        map.get("timestamp") +
                        CommonParams.getInstance().getNafAppKey());
        map.put("sign", sign);
        String p = GsonUtil.GsonToString(map);
        FLogger.d(TAG, "参数加密前:" + p);
        String time = System.currentTimeMillis() / 1000 + "";
        // If md5string returns a 32-character hex digest, doubling gives 64 characters and
        // repeating four times gives 256.
        String time_md5 = MD5Provider.md5string(time);
        String tempstr = time_md5 + time_md5;
        tempstr = tempstr + tempstr + tempstr + tempstr;
        // 每隔7个字符取一位，组成16位密钥
        String key = "";
        int length = tempstr.length();
        // The loop takes indices 0, 7, 14 and so on up to 105 and stops at 16 characters. A full
        // 16-character key therefore needs tempstr to be at least 106 characters long.
        for (int i = 0; i <= length - 1; i += 7) {
            if (key.length() < 16) {
                key = key + tempstr.charAt(i);
            } else {
                break;
            }
        }
        String s = Encryption.encrypt(p, key);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(
                CommonApis.BASIC_URL_H5ORDER)
                .append("&p=" + s)
                .append("&ts=" + time);
        return stringBuffer.toString();
    }

    /**
     * The static setters must be called before this activity queries an order. Their values
     * outlive any single activity instance.
     */
    public static void setINafsdkListener(INafsdkListener iNafsdkListener) {
        globalListener = iNafsdkListener;
    }

    public static void setICommonInterface(ICommonInterface commonInterface) {
        iCommonInterface = commonInterface;
    }

    public static void setIPayStatusListener(IPayStatusListener payStatusListener) {
        iPayStatusListener = payStatusListener;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Restores the orientation saved before launching the external app. P_1 is the only request
     * code this activity uses.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==P_1){
            activity.setRequestedOrientation(orientation);
        }
    }
    /**
     * Makes query start at most one status request per activity instance. The flag is never reset,
     * so later taps, back presses or page calls are ignored.
     */
    private boolean isQuerying=false;

    /**
     * Shows a loading animation, waits 1500 ms on the main thread, then asks the server for the
     * order status on a worker thread. A paid order calls onPaySuc and, if it is set,
     * onPaySuccess; any other status calls onPayFail. price must be an integer string such as
     * "600", because Integer.valueOf runs inside the try block. The activity finishes only when
     * reporting completes without an exception.
     */
    private void query(final String naf_orderId, final String cp_orderId, final String price) {
        if(!isQuerying) {
            isQuerying=true;
            button_close.setVisibility(View.INVISIBLE);
            LinearLayout linearLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("naf_commonsdk_loading_linear", "id", activity.getPackageName()));
            linearLayout.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) activity.findViewById(activity.getResources().getIdentifier("naf_commonsdk_loading_img", "id", activity.getPackageName()));
            // The loading image's drawable must be an AnimationDrawable for this cast to succeed.
            final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            animationDrawable.start();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Moving to a worker thread keeps the blocking network request off the main
                    // thread.
                    ThreadManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> paramMap = new HashMap<String, String>();
                            paramMap.put("order_id", naf_orderId);
                            paramMap.put("cp_order_id", cp_orderId);
                            OrderStatus orderStatus = CommonApiUtil.postNafCommonApi(iCommonInterface, CommonApis.BASIC_URL_ORDER_QUERY, paramMap, OrderStatus.class);
                            FLogger.d(TAG, orderStatus.toString());
                            try {
                                JSONObject resutJson = new JSONObject();
                                resutJson.put("orderId", cp_orderId);
                                if (orderStatus.isStauts()) {
                                    resutJson.put("ext", "支付成功");
                                    FLogger.w(TAG, "回调cp 支付成功:" + resutJson.toString());
                                    globalListener.onPaySuc(resutJson.toString());
                                    // iPayStatusListener is optional, unlike globalListener.
                                    if (iPayStatusListener != null) iPayStatusListener.onPaySuccess(Integer.valueOf(price));
                                } else {
                                    resutJson.put("ext", "支付失败");
                                    FLogger.w(TAG, "回调cp 支付失败:" + resutJson.toString());
                                    globalListener.onPayFail(resutJson.toString());
                                }
                                animationDrawable.stop();
                                NafChaActivity.this.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }, 1500);
        }
    }

    public class DaqianCutJS {

        private Activity mContext;

        public DaqianCutJS(Activity activity) {
            this.mContext = activity;
        }


        @JavascriptInterface
        public void PayConfirm(){
            FLogger.e(TAG,"PayConfirm");
            UIUtil.runUI(mContext, new Runnable() {
                @Override
                public void run() {
                    query(naf_orderId, cp_orderId, price);
                }
            });
        }
        /**
         * payClick and anLog only write to the log and change no state.
         */
        @JavascriptInterface
        public void payClick() {
            FLogger.i(TAG, "payClick");
        }
        @JavascriptInterface
        public void anLog(String msg){
            FLogger.i(TAG,"from js:"+msg);
        }
    }

    /**
     * The back key never closes the page directly. Like the close button, it starts the status
     * query, which finishes the activity afterwards. After a query has started, further back
     * presses do nothing.
     */
    @Override
    public void onBackPressed() {
        query(naf_orderId, cp_orderId, price);
    }
}
