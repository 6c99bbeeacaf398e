/*
 * Real-name form that checks the name and ID number locally, submits them through
 * ApiClient.realName and reports to a Callback. A reply that decrypts to JSON with an age updates
 * QianxiService.mSession and calls onSuccess. Any other reply calls onFail with the server's msg
 * or an empty string. canSkip decides whether the skip button, which calls onSkip, is shown.
 */
package cn.ks.sdk.ui.stackview;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import cn.ks.sdk.QianxiService;
import cn.ks.sdk.api.ApiClient;
import cn.ks.sdk.util.ResIdManger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证：姓名 + 身份证号提交到账号服务器，成功后更新当前会话的实名状态和年龄
 */
public class RealNameStackView extends BaseStackView {

    /**
     * Each submit reply ends in either onSuccess or onFail; onSkip comes only from the skip
     * button.
     */
    public interface Callback {
        void onSuccess(int age);

        void onFail(String msg);

        void onSkip();
    }

    public RealNameStackView(final Activity activity, boolean canSkip, final Callback callback) {
        super(activity, "qianxi_real_name");
        final EditText etName = contentView.findViewById(ResIdManger.getResId(activity, "id", "qianxi_et_real_name"));
        final EditText etIdNumber = contentView.findViewById(ResIdManger.getResId(activity, "id", "qianxi_et_id_number"));
        final View btnSubmit = contentView.findViewById(ResIdManger.getResId(activity, "id", "qianxi_btn_submit"));
        View btnSkip = contentView.findViewById(ResIdManger.getResId(activity, "id", "qianxi_btn_skip"));

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String realName = etName.getText().toString().trim();
                String idNumber = etIdNumber.getText().toString().trim();
                if (!realNameAndIdNumberValidation(activity, realName, idNumber)) {
                    return;
                }
                btnSubmit.setEnabled(false);
                ApiClient.getInstance(activity).realName(realName, idNumber, new ApiClient.ResultCallBack() {
                    @Override
                    public void onResult(String result) {
                        btnSubmit.setEnabled(true);
                        dealResult(result, callback);
                    }
                });
            }
        });

        // With canSkip false the button is GONE but keeps its listener, so touch cannot reach
        // onSkip.
        btnSkip.setVisibility(canSkip ? View.VISIBLE : View.GONE);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSkip();
            }
        });
    }

    private void dealResult(String result, Callback callback) {
        try {
            JSONObject data = new JSONObject(decryptResponseResult(result));
            // A missing age counts as a failure: getInt throws, and the catch calls onFail.
            int age = data.getInt("age");
            if (QianxiService.mSession != null) {
                // If the reply has no real_name_status, the status defaults to 1, the verified
                // value.
                QianxiService.mSession.realNameStatus = data.optInt("real_name_status", 1);
                QianxiService.mSession.age = age;
                // Set to 0, meaning real-name verification is no longer required for this session.
                QianxiService.mSession.loginRealNameCfg = 0;
            }
            callback.onSuccess(age);
        } catch (JSONException e) {
            String msg = "";
            try {
                msg = new JSONObject(result).optString("msg");
            } catch (JSONException e1) {
                // 无返回内容（网络异常）
            }
            // msg is empty when the reply is not JSON, for example an empty reply after a network
            // error.
            callback.onFail(msg);
        }
    }
}
