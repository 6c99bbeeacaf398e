/*
 * Two-way outcome: support takes no data, while noSupport carries a message.
 */
package ks.sdk.common.bean;

/**
 * 是否支持问卷调查的结果
 */
public interface IsSupportQuestionnaireListener {

    void support();

    void noSupport(String msg);
}
