/*
 * View contract for a presenter-driven screen: it takes its presenter, exposes a Context, and
 * shows loading bars and messages.
 */
package cn.ks.sdk.base;

import android.content.Context;

public interface IView<P> {
    void setPresenter(P presenter);

    Context getCurrentContext();

    void showLoadingBar(String msg);

    void dismissLoadingBar();

    void showMsg(String msg);
}
