/*
 * Shows one stack view at a time in a FrameLayout: login first, then register or real-name when
 * they are swapped in through show. Each stack view gets stackListener, which dispatches on the
 * clicked view's Integer tag: 19 and 20 open real-name, 22 the login notice, 23 the login
 * real-name flow. Back goes from register to login and cancels from login through
 * QianxiService.loginCallBack, and it does nothing on any other view.
 */
package cn.ks.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import cn.ks.sdk.ui.stackview.AccountLoginView;
import cn.ks.sdk.ui.stackview.AccountRegisterView;
import cn.ks.sdk.ui.stackview.BaseStackView;
import cn.ks.sdk.ui.stackview.RealNameStackView;
import cn.ks.sdk.util.ResUtils;
import cn.ks.sdk.util.ToastUitl;

/**
 * 登录界面：账号登录 / 注册 / 游客登录，登录后按配置进入实名(tag 19/20/23)与登录公告(tag 22)
 */
public class LoginActivity extends Activity {
    private FrameLayout container;
    private BaseStackView currentView;

    private final View.OnClickListener stackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A missing or non-Integer tag becomes 0 and falls to default, so untagged views are
            // ignored.
            int tag = v.getTag() instanceof Integer ? (Integer) v.getTag() : 0;
            switch (tag) {
                case 19:
                case 20:
                    showRealNameView();
                    break;
                case 22:
                    currentView.showLoginNotice(LoginActivity.this);
                    break;
                case 23:
                    // Passes this listener along, so the flow it starts can report the next tag
                    // back into this switch.
                    currentView.showLoginRealName(LoginActivity.this, this);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);
        showLoginView();
    }

    public void showLoginView() {
        show(new AccountLoginView(this, stackListener));
    }

    public void showRegisterView() {
        show(new AccountRegisterView(this, stackListener));
    }

    private void showRealNameView() {
        // Skipping is offered only when a session exists and its loginRealNameCfg is 2. With no
        // session, canSkip is false.
        boolean canSkip = QianxiService.mSession != null && QianxiService.mSession.loginRealNameCfg == 2;
        show(new RealNameStackView(this, canSkip, new RealNameStackView.Callback() {
            @Override
            public void onSuccess(int age) {
                // currentView is the real-name view at this point, because show set it. Success
                // and skip both report login success through it with the same listener.
                currentView.notifyLoginSuccess(LoginActivity.this, stackListener);
            }

            @Override
            public void onFail(String msg) {
                ToastUitl.ToastMessage(LoginActivity.this, getResources().getString(ResUtils.getInstance().getStringResByName("ks_AuthenticationFail")) + " " + msg);
            }

            @Override
            public void onSkip() {
                currentView.notifyLoginSuccess(LoginActivity.this, stackListener);
            }
        }));
    }

    private void show(BaseStackView view) {
        // The old view is removed first so the container holds one view, and currentView tracks it
        // for onBackPressed and the tag dispatch.
        container.removeAllViews();
        container.addView(view.contentView);
        currentView = view;
    }

    /**
     * 注册页返回登录页；登录页返回即取消登录；实名页不可返回
     */
    @Override
    public void onBackPressed() {
        if (currentView instanceof AccountRegisterView) {
            showLoginView();
        } else if (currentView instanceof AccountLoginView) {
            // Cancel is reported only if no login has completed and a callback was set. It reports
            // code -1 with empty user fields and a localized message.
            if (!QianxiService.isLogin && QianxiService.loginCallBack != null) {
                QianxiService.loginCallBack.callback(-1, "", "", "", "",
                        getResources().getString(ResUtils.getInstance().getStringResByName("qianxi_login_cancel")));
            }
            finish();
        }
    }
}
