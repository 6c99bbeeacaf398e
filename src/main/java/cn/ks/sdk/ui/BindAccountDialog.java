/*
 * Dialog that binds a user name and password to the current visitor session. A tap on the bind
 * button validates the input, disables the button and calls ApiClient.bindAccount. The callback
 * turns the button back on and passes the raw reply to dealResult. On success, dealResult updates
 * QianxiService.mSession, stops QianxiService.visitorLimitTimer, clears the visitor state and the
 * stored visitor name, then closes the dialog. On failure it shows a toast that includes the
 * server's msg.
 */
package cn.ks.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import cn.ks.sdk.QianxiService;
import cn.ks.sdk.api.ApiClient;
import cn.ks.sdk.ui.stackview.BaseStackView;
import cn.ks.sdk.util.ResIdManger;
import cn.ks.sdk.util.ResUtils;
import cn.ks.sdk.util.SpUtils;
import cn.ks.sdk.util.ToastUitl;
import ks.sdk.common.abs.AbsChannelSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游客绑定账号：账号 + 密码提交到账号服务器，成功后当前会话转为正式账号
 */
public class BindAccountDialog extends Dialog {
    private final Context context;

    public BindAccountDialog(Context context) {
        // The theme is looked up by name at runtime; if no such style exists, getIdentifier
        // returns 0 and Dialog falls back to its default theme.
        super(context, context.getResources().getIdentifier("qianxi_gift_dialog", "style", context.getPackageName()));
        this.context = context;
        setContentView(ResIdManger.getLayoutResByName(context, "qianxi_bind_account"));
        // Taps outside do not close the dialog; it closes through the close button, a successful
        // bind or the back key.
        setCanceledOnTouchOutside(false);
        final EditText etAccount = findViewById(ResIdManger.getResId(context, "id", "qianxi_et_account"));
        final EditText etPassword = findViewById(ResIdManger.getResId(context, "id", "qianxi_et_password"));
        final View btnBind = findViewById(ResIdManger.getResId(context, "id", "qianxi_btn_bind"));

        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = etAccount.getText().toString().trim();
                String password = etPassword.getText().toString();
                // Validation needs an Activity, so a dialog built on any other Context ignores
                // bind taps. Flag 1 is the same one AccountRegisterView passes.
                if (!(BindAccountDialog.this.context instanceof Activity)
                        || !BaseStackView.userNameAndPasswordValidation(1, (Activity) BindAccountDialog.this.context, userName, password)) {
                    return;
                }
                // Disabled so that a second request cannot start while one is in flight; the
                // callback re-enables it whatever the outcome.
                btnBind.setEnabled(false);
                ApiClient.getInstance(BindAccountDialog.this.context).bindAccount(userName, password, new ApiClient.ResultCallBack() {
                    @Override
                    public void onResult(String result) {
                        btnBind.setEnabled(true);
                        dealResult(result);
                    }
                });
            }
        });

        findViewById(ResIdManger.getResId(context, "id", "qianxi_btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void dealResult(String result) {
        try {
            // If the decrypted text is not JSON, or lacks user_name, a JSONException sends control
            // to the failure branch below.
            JSONObject data = new JSONObject(BaseStackView.decryptResponseResult(result));
            // mSession may be null, and the rest of the success path still runs in that case.
            if (QianxiService.mSession != null) {
                QianxiService.mSession.userName = data.getString("user_name");
                QianxiService.mSession.visitor = data.optInt("visitor");
            }
            // 已不是游客：停止停留计时，解除支付限制，本机不再按该游客登录
            if (QianxiService.visitorLimitTimer != null) {
                QianxiService.visitorLimitTimer.cancel();
                QianxiService.visitorLimitTimer = null;
            }
            AbsChannelSdk.setVisitorState(0);
            // Clearing the stored name makes AccountLoginView use visitor type 7 instead of 8 the
            // next time.
            SpUtils.setStringValue(context, ApiClient.SP_VISITOR_NAME, "");
            ToastUitl.ToastMessage(context, context.getResources().getString(ResUtils.getInstance().getStringResByName("ks_BindSuccess")));
            dismiss();
        } catch (JSONException e) {
            String msg = "";
            // The raw reply is parsed as plain JSON to get the server's msg; if that parse also
            // fails, a network-error text is used instead.
            try {
                msg = ", " + new JSONObject(result).optString("msg");
            } catch (JSONException e1) {
                msg = ", " + context.getResources().getString(ResUtils.getInstance().getStringResByName("ks_NetworkAbnormal"));
            }
            // Example: the reply {"msg":"exists"} gives the ks_BindFail text followed by ",
            // exists".
            ToastUitl.ToastMessage(context, context.getResources().getString(ResUtils.getInstance().getStringResByName("ks_BindFail")) + msg);
        }
    }
}
