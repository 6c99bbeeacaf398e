/*
 * Passes requests from the questionnaire view to the model and sends the results back to the view.
 * The model is created in the constructor, and the view is attached later with setView. Each
 * callback checks that the view is not null, so results that arrive before setView or after
 * destroy are dropped.
 */
package cn.ks.sdk.question;

import android.content.Context;
import android.text.TextUtils;

import cn.ks.sdk.base.IView;

/**
 * 问卷调查presenter
 */
public class QuestionPresenterImpl implements QuestionContract.QuestionPresenter {
    private QuestionContract.QuestionModel model;
    private QuestionContract.QuestionView view;

    public QuestionPresenterImpl(Context context) {
        model = new QuestionModelImpl(context);
    }

    @Override
    public void isSupportQuestion(String appId, String roleLevel, String roleId) {
        if (model != null) {
            // With the shown model, support() fires synchronously before this call returns.
            model.isSupportQuestion(appId, roleLevel, roleId, new QuestionContract.isSupportQuestionListener() {
                @Override
                public void noSupport(String msg) {
                    if (view != null) {
                        view.noSupportQuestion(msg);
                    }
                }

                @Override
                public void support() {
                    if (view != null) {
                        view.supportQuestion();
                    }
                }
            });
        }
    }

    @Override
    public void getQuestionUrl() {
        if (model != null) {
            String url = model.getQuestionUrl();
            // A null or empty URL counts as failure.
            if (!TextUtils.isEmpty(url)) {
                //获取成功
                if (view != null) {
                    view.getQuestionUrlSuccess(url);
                }
            } else {
                //获取失败
                if (view != null) {
                    view.getQuestionUrlFail();
                }
            }
        }
    }

    @Override
    public void setView(IView view) {
        // The cast requires a QuestionView; any other IView throws ClassCastException here.
        this.view = (QuestionContract.QuestionView) view;
    }

    @Override
    public void destroy() {
        // After this call the model is null, so both request methods become no-ops.
        model.onDestory();
        model = null;
        view = null;
    }
}
