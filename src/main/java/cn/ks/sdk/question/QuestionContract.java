package cn.ks.sdk.question;

import cn.ks.sdk.base.IModel;
import cn.ks.sdk.base.IPresenter;
import cn.ks.sdk.base.IView;

public class QuestionContract {
    interface isSupportQuestionListener {
        /**
         * 不支持
         *
         * @param msg
         */
        void noSupport(String msg);

        /**
         * 支持
         */
        void support();
    }

    interface QuestionModel extends IModel {

        /**
         * 判断是否开启了问卷
         *
         * @param appId
         * @param roleLevel
         * @param roleId
         * @param listener
         */
        void isSupportQuestion(String appId, String roleLevel, String roleId, isSupportQuestionListener listener);

        /**
         * 获取问卷调查网页地址
         *
         * @return
         */
        String getQuestionUrl();
    }

    interface QuestionPresenter extends IPresenter {
        /**
         * 是否开启问卷
         *
         * @param appId
         * @param roleLevel
         * @param roleId
         */
        void isSupportQuestion(String appId, String roleLevel, String roleId);

        /**
         * 获取问卷调查地址
         */
        void getQuestionUrl();
    }

    interface QuestionView extends IView<QuestionPresenter> {
        /**
         * 开启
         */
        void supportQuestion();

        /**
         * 不开启
         *
         * @param msg
         */
        void noSupportQuestion(String msg);

        /**
         * 获取到地址
         *
         * @param url
         */
        void getQuestionUrlSuccess(String url);

        /**
         * 未获取到地址
         */
        void getQuestionUrlFail();
    }
}
