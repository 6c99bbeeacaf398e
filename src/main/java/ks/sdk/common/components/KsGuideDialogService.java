/*
 * Bound service used as a one-shot timer. A client binds, gets the binder, registers a listener
 * through getService, then calls startTime. Five minutes later the listener's show runs on the
 * main thread. Calling startTime again restarts the countdown, and onDestroy drops any pending
 * run.
 */
package ks.sdk.common.components;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * 绑定后由 startTime() 开始计时，DELAY 之后请求显示引导弹窗；解绑即停止
 */
public class KsGuideDialogService extends Service {
    /**
     * 5 × 60 × 1000 = 300000 ms, i.e. five minutes.
     */
    private static final long DELAY = 5 * 60 * 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private onShowDialogListener listener;
    private final Runnable showTask = new Runnable() {
        @Override
        public void run() {
            // With no listener set, the timer fires and nothing happens.
            if (listener != null) {
                listener.show();
            }
        }
    };

    public interface onShowDialogListener {
        void show();
    }

    public class KsGuideDialogBinder extends Binder {
        public KsGuideDialogService getService() {
            return KsGuideDialogService.this;
        }

        public void startTime() {
            // Clearing first means repeated calls restart the countdown rather than stacking
            // several shows.
            handler.removeCallbacks(showTask);
            handler.postDelayed(showTask, DELAY);
        }
    }

    public void setOnShowDialogListener(onShowDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, but every binder shares this service's handler and task.
        return new KsGuideDialogBinder();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(showTask);
        super.onDestroy();
    }
}
