/*
 * Account centre. Only page_index 3 with open_view 1 shows a view, and any other pair, defaults
 * included, finishes at once. The most recent instance is kept statically and cleared together
 * with onRefreshViews when that same instance is destroyed.
 */
package cn.ks.sdk;

import android.app.Activity;
import android.os.Bundle;

import java.util.List;

import cn.ks.sdk.ui.BaseAccountView;
import cn.ks.sdk.ui.RealNameAccountView;

/**
 * 账号中心。page_index 3 + open_view 1：实名认证页，成功后带数据返回（setResult）并关闭
 */
public class AccountActivity extends Activity {
    private static AccountActivity instance;
    public static List<BaseAccountView.OnRefreshView> onRefreshViews;

    public static AccountActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        int pageIndex = getIntent().getIntExtra("page_index", 0);
        int openView = getIntent().getIntExtra("open_view", 0);
        if (pageIndex == 3 && openView == 1) {
            setContentView(new RealNameAccountView(this));
        } else {
            // 其他账号中心页面未提供
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked so that a late onDestroy of an older instance does not clear the state of a
        // newer one.
        if (instance == this) {
            instance = null;
            onRefreshViews = null;
        }
    }
}
