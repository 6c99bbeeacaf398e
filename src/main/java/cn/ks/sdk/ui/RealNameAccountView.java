/*
 * Account-center page that hosts a RealNameStackView with canSkip false, so no skip button is
 * shown. On success it notifies QianxiService.commonCallBack if that is set, then finishes the
 * hosting activity. On failure it shows the error through showRealNameErr and keeps the page open.
 */
package cn.ks.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import cn.ks.sdk.QianxiService;
import cn.ks.sdk.ui.stackview.RealNameStackView;

/**
 * 账号中心的实名认证页：成功后以 RESULT_OK 和 age 返回给打开它的界面
 */
public class RealNameAccountView extends BaseAccountView {

    public RealNameAccountView(Activity activity) {
        super(activity);
        RealNameStackView form = new RealNameStackView(activity, false, new RealNameStackView.Callback() {
            @Override
            public void onSuccess(int age) {
                if (QianxiService.commonCallBack != null) {
                    QianxiService.commonCallBack.realNameOnFinish(age);
                }
                Intent data = new Intent();
                data.putExtra("age", age);
                accountActivity.setResult(Activity.RESULT_OK, data);
                accountActivity.finish();
            }

            @Override
            public void onFail(String msg) {
                showRealNameErr();
            }

            // Left empty because, with canSkip false, the skip button is GONE and cannot be
            // tapped.
            @Override
            public void onSkip() {
            }
        });
        addView(form.contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
