/*
 * Wraps the system DownloadManager for one tracked download. downloadApk enqueues a request and
 * remembers its id, and resume then starts a main-thread Handler loop that queries that id and
 * reports bytes done against the total. The loop reschedules itself every second until the
 * download succeeds or fails. onPause cancels the loop, and resume restarts it. Until a download
 * is enqueued the id stays -1, so resume does nothing before then.
 */
package ks.sdk.common.components;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

/**
 * 用系统 DownloadManager 下载更新包；resume() 后每秒把已下载/总字节数报给监听者，onPause() 停止报告
 */
public class AppDownloadManager {
    private final DownloadManager downloadManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnUpdateListener updateListener;
    /**
     * -1 means nothing is enqueued yet; each downloadApk call replaces the id, so only the latest
     * download is tracked.
     */
    private long downloadId = -1;
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            query();
        }
    };

    public interface OnUpdateListener {
        void update(int progress, int total);
    }

    public AppDownloadManager(Activity activity) {
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void setUpdateListener(OnUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void downloadApk(Activity activity, String url, String title, String description, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(description);
        // The system notification stays visible while downloading and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file goes into the app-specific external Downloads directory under fileName.
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, fileName);
        downloadId = downloadManager.enqueue(request);
    }

    public void resume() {
        // Removing first keeps a second resume call from starting a parallel polling chain.
        handler.removeCallbacks(poll);
        if (downloadId != -1) {
            handler.post(poll);
        }
    }

    public void onPause() {
        handler.removeCallbacks(poll);
    }

    private void query() {
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        // With no cursor the chain ends here and is not rescheduled.
        if (cursor == null) {
            return;
        }
        try {
            // No row means the system no longer knows the id, and polling stops without
            // rescheduling.
            if (!cursor.moveToFirst()) {
                return;
            }
            // Byte counts are narrowed to int to fit the listener signature.
            int progress = (int) cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            int total = (int) cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            // Reporting is skipped until the total is positive, e.g. while the size is not yet
            // known.
            if (total > 0 && updateListener != null) {
                updateListener.update(progress, total);
            }
            // Pending, running and paused states keep polling, and success or failure ends the
            // chain.
            if (status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED) {
                handler.postDelayed(poll, 1000);
            }
        } finally {
            cursor.close();
        }
    }
}
