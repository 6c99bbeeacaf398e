/*
 * Presenter contract pairing setView, which attaches an IView, with destroy.
 */
package cn.ks.sdk.base;

public interface IPresenter {
    void setView(IView view);

    void destroy();
}
