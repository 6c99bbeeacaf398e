/*
 * Registration screen inside LoginActivity. The register button validates the input with flag 1,
 * disables itself while ApiClient.register runs, then re-enables and passes the reply to
 * dealLoginOrRegisterResult. That call uses type 1 and the caller's listener. The back button
 * returns to the login view.
 */
package cn.ks.sdk.ui.stackview;

import android.view.View;
import android.widget.EditText;

import cn.ks.sdk.LoginActivity;
import cn.ks.sdk.api.ApiClient;
import cn.ks.sdk.util.ResIdManger;

/**
 * 账号注册（logReg 1），注册成功即登录
 */
public class AccountRegisterView extends BaseStackView {

    public AccountRegisterView(final LoginActivity activity, final View.OnClickListener onClickListener) {
        super(activity, "qianxi_account_register");
        final EditText etAccount = contentView.findViewById(ResIdManger.getResId(activity, "id", "qianxi_et_account"));
        final EditText etPassword = contentView.findViewById(ResIdManger.getResId(activity, "id", "qianxi_et_password"));
        final View btnRegister = contentView.findViewById(ResIdManger.getResId(activity, "id", "qianxi_btn_register"));

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = etAccount.getText().toString().trim();
                // The password is not trimmed, unlike the user name, so leading or trailing spaces
                // reach validation.
                String password = etPassword.getText().toString();
                if (!userNameAndPasswordValidation(1, activity, userName, password)) {
                    return;
                }
                // Blocks duplicate registrations from repeated taps until the reply arrives.
                btnRegister.setEnabled(false);
                ApiClient.getInstance(activity).register(userName, password, new ApiClient.ResultCallBack() {
                    @Override
                    public void onResult(String result) {
                        btnRegister.setEnabled(true);
                        dealLoginOrRegisterResult(1, activity, result, onClickListener);
                    }
                });
            }
        });

        contentView.findViewById(ResIdManger.getResId(activity, "id", "qianxi_btn_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showLoginView();
            }
        });
    }
}
