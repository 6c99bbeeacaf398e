/*
 * Builds the data the questionnaire presenter asks for. The support check reports support at once,
 * whatever arguments it gets. The page address is assembled from role data that was saved earlier
 * as JSON in shared preferences. An empty string is returned when no address can be built, and the
 * presenter treats that as failure.
 */
package cn.ks.sdk.question;

import android.content.Context;
import android.text.TextUtils;

import cn.ks.sdk.entry.RoleForQuestion;
import cn.ks.sdk.util.GsonUtil;
import cn.ks.sdk.util.Logger;
import cn.ks.sdk.util.SpUtils;
import ks.sdk.common.utils.encode.UrlEncoder;

public class QuestionModelImpl implements QuestionContract.QuestionModel {
    /**
     * The context is only used to read shared preferences.
     */
    private Context context;

    public QuestionModelImpl(Context context) {
        this.context = context;
    }

    @Override
    public void isSupportQuestion(String appId, String roleLevel, String roleId, QuestionContract.isSupportQuestionListener listener) {
        //此处默认开启问卷
        listener.support();
    }

    /**
     * 获取问卷地址
     *
     * @return
     */
    @Override
    public String getQuestionUrl() {
        return constructQuestionnaireUrl();
    }

    /**
     * 从本地保存的角色信息拼接问卷地址
     *
     * @return
     */
    private String constructQuestionnaireUrl() {
        // A missing or empty stored value skips all parsing and ends in the empty-string result.
        String data = SpUtils.getStringValue(context,"userdata_params_for_question");
        if (!TextUtils.isEmpty(data)) {
            // If Gson parsing gives null, the method also falls through to the empty string.
            RoleForQuestion roleForQuestion = GsonUtil.GsonToBean(data, RoleForQuestion.class);
            if (roleForQuestion != null) {
                StringBuilder builder = new StringBuilder();
                // Only the role name and the server name are URL-encoded, because they are free
                // text that can contain characters not allowed in a query. The other fields are
                // appended as they are, and the address ends with a "#/" fragment.
                builder.append("http://new-question.survey.example/")
                        .append("?appid=").append(roleForQuestion.getAppId())
                        .append("&user_id=").append(roleForQuestion.getUserId())
                        .append("&role_id=").append(roleForQuestion.getRoleId())
                        .append("&role_name=").append(UrlEncoder.getInstance().encode(roleForQuestion.getRoleName()))
                        .append("&role_level=").append(roleForQuestion.getRoleLevel())
                        .append("&server_id=").append(roleForQuestion.getServerId())
                        .append("&server_name=").append(UrlEncoder.getInstance().encode(roleForQuestion.getServceName()))
                        .append("#/");
                Logger.d("调查问卷地址：" + builder.toString());
                return builder.toString();
            }
        }
        // The empty string is the failure signal that the presenter checks with TextUtils.isEmpty.
        return "";
    }

    @Override
    public void onDestory() {

    }
}
