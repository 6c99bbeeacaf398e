package ks.sdk.shell.module;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import ks.sdk.common.bean.IsSupportQuestionnaireListener;
import ks.sdk.common.bean.QuestionnaireBean;
import ks.sdk.shell.callback.INafsdkListener;
import ks.sdk.shell.proxy.NafPayParams;
import ks.sdk.shell.proxy.NafUserExtraData;

/**
 * Contract that a channel implementation must fulfil. ModuleFactory creates it by reflection, so
 * an implementation needs an accessible no-argument constructor.
 */
public interface ICommonInterface extends IModule {

    /**
     * Key under which ModuleFactory registers the class named by the ks_userimp manifest
     * meta-data.
     */
    public static final int MODULE_TYPE = 1;

    /**
     * 初始化渠道sdk接口
     * @param context
     * @param iNafsdkListener
     */
    void initModule(Activity context, INafsdkListener iNafsdkListener);
    /**
     * 调用渠道登录
     * @param context
     */
    void login(Activity context);
    /**
     * 调用渠道支付
     * @param context
     */
    void pay(Activity context, NafPayParams params);
    /**
     * 调用渠道登出
     * @param context
     */
    void logout(Activity context, boolean sdkLogout);
    /**
     * 调用渠道上报数据接口
     * @param context
     */
    void submitData(Activity context, NafUserExtraData extraData);
    /**
     * 渠道退出接口
     * @param context
     */
    void exit(Activity context);

    /**
     * 获取渠道ID
     * @return
     */
    int getChannelId();

    /**
     * 获取渠道名称
     * @return
     */
    String getChannelName();

    /**
     * 获取渠道版本号
     * @return
     */
    String getChannelVersion();

    /**
     * 获取唯一识别码
     * @return
     */
    String getGamePackageId();

    /**
     * checkPermissions may append READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE to this list, so a
     * non-null result must be mutable. A null result is treated as an empty list.
     */
    List<String> setNeedRequestPermission();

    Activity getActivity();

    /**
     * 获取渠道问卷接口的链接
     * @param params
     * @return
     */
    String getQuestionnaireUrl(QuestionnaireBean params);

    /**
     * 判断渠道是否支持打开问卷，结果通过listener回调
     * @param context
     */
     void isSupportQuestionnaire(Context context, String roleLevel, String roleId,IsSupportQuestionnaireListener listener);

}
