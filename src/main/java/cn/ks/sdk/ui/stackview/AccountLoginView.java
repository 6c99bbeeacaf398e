/*
 * Login screen inside LoginActivity. One button logs in with account and password, one switches to
 * registration, and one logs in as a visitor. Both login paths disable their button during the
 * ApiClient call and re-enable it in the callback. The reply then goes to
 * dealLoginOrRegisterResult with a type code, 0 for account login and 7 or 8 for a visitor,
 * together with the caller's onClickListener.
 */
package cn.ks.sdk.ui.stackview;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.ks.sdk.LoginActivity;
import cn.ks.sdk.api.ApiClient;
import cn.ks.sdk.util.ResIdManger;
import cn.ks.sdk.util.SpUtils;

/**
 * 账号登录（logReg 0），入口：注册账号、游客登录（本机首次 7，之后 8）
 */
public class AccountLoginView extends BaseStackView {

    public AccountLoginView(final LoginActivity activity, final View.OnClickListener onClickListener) {
        super(activity, "qianxi_account_login");
        final EditText etAccount = contentView.findViewById(ResIdManger.getResId(activity, "id", "qianxi_et_account"));
        final EditText etPassword = contentView.findViewById(ResIdManger.getResId(activity, "id", "qianxi_et_password"));
        final View btnLogin = contentView.findViewById(ResIdManger.getResId(activity, "id", "qianxi_btn_login"));
        final View btnVisitor = contentView.findViewById(ResIdManger.getResId(activity, "id", "qianxi_btn_visitor"));

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user name is trimmed; the password is sent exactly as typed, spaces
                // included.
                String userName = etAccount.getText().toString().trim();
                String password = etPassword.getText().toString();
                // Flag 0 matches the type code that is passed on to dealLoginOrRegisterResult for
                // this path.
                if (!userNameAndPasswordValidation(0, activity, userName, password)) {
                    return;
                }
                btnLogin.setEnabled(false);
                ApiClient.getInstance(activity).login(userName, password, new ApiClient.ResultCallBack() {
                    @Override
                    public void onResult(String result) {
                        btnLogin.setEnabled(true);
                        dealLoginOrRegisterResult(0, activity, result, onClickListener);
                    }
                });
            }
        });

        contentView.findViewById(ResIdManger.getResId(activity, "id", "qianxi_btn_to_register")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showRegisterView();
            }
        });

        btnVisitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SpUtils returns an empty string when nothing is stored. A device with no saved
                // visitor name, such as one that never logged in as a visitor or whose visitor was
                // bound, gets type 7; a stored name gives type 8.
                String visitorName = SpUtils.getStringValue(activity, ApiClient.SP_VISITOR_NAME);
                final int logReg = TextUtils.isEmpty(visitorName) ? 7 : 8;
                btnVisitor.setEnabled(false);
                ApiClient.getInstance(activity).visitorLogin(visitorName, new ApiClient.ResultCallBack() {
                    @Override
                    public void onResult(String result) {
                        btnVisitor.setEnabled(true);
                        dealLoginOrRegisterResult(logReg, activity, result, onClickListener);
                    }
                });
            }
        });
    }
}
