/*
 * Started service that copies the start intent's extras into a broadcast limited to this package.
 * It sends the broadcast at once and then every 60 seconds from the main thread until the service
 * is destroyed. A new start replaces the extras and restarts the cycle.
 */
package ks.sdk.common.components;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * 角色登录后的轮询服务：立即并每隔 INTERVAL 把启动时的参数广播给 LooperReceiver（心跳与封禁检查）
 */
public class KsPollingService extends Service {
    private static final String ACTION = "ks.sdk.common.components.KsPollingService";
    private static final long INTERVAL = 60 * 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Intent broadcast;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            sendBroadcast(broadcast);
            // Re-posting itself keeps the cycle going until onDestroy removes it.
            handler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is ignored, leaving any running cycle untouched.
        if (intent != null) {
            // setPackage limits delivery to receivers in this app.
            broadcast = new Intent(ACTION).setPackage(getPackageName()).putExtras(intent);
            // Cancels the current cycle so a restart does not double the broadcast rate.
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
        // Not sticky, so a killed process does not bring the service back and polling stops until
        // it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
