/*
 * A process-wide singleton that keeps a growing set of permissions plus the latest callback and
 * must flag. checkPermissions asks only for the permissions not yet granted, or reports success at
 * once. The activity must forward its permission results and activity results here for the flow to
 * continue. With must set, a denial opens the app's settings page and the return triggers a fresh
 * check, repeating until everything is granted. Without it, the callback gets onDeny.
 */
package ks.sdk.common.utils.misc;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限（API 23 起）：addPermissions 登记，checkPermissions 申请还没有的权限，
 * 结果经 onRequestPermissionsResult 回到 PermissionCallback。
 * must 为 true 时被拒后打开应用设置页，回来时（onActivityResult）再检查一次。
 */
@TargetApi(Build.VERSION_CODES.M)
public class PermissionUtils {
    /**
     * Request codes that tell this class's own results apart from the activity's other requests.
     */
    private static final int REQUEST_PERMISSIONS = 0x4E01;
    private static final int REQUEST_SETTINGS = 0x4E02;
    private static final PermissionUtils instance = new PermissionUtils();
    /**
     * Permissions build up across addPermissions calls and are never removed, so later checks
     * still cover earlier ones.
     */
    private final List<String> permissions = new ArrayList<>();
    private PermissionCallback callback;
    private boolean must;

    public interface PermissionCallback {
        void onGranted();

        void onDeny();
    }

    public static PermissionUtils getInstance() {
        return instance;
    }

    public void addPermissions(List<String> list) {
        for (String permission : list) {
            // Skips duplicates, e.g. adding [A, B] then [B, C] leaves [A, B, C].
            if (!permissions.contains(permission)) {
                permissions.add(permission);
            }
        }
    }

    public void setPermissionCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    public void checkPermissions(Activity activity, boolean must) {
        // Stored for onActivityResult, which reuses it when checking again after the settings
        // page.
        this.must = must;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With nothing missing, including an empty list, the callback fires at once and no system
        // dialog appears.
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted();
            }
        } else {
            // The answer arrives later through the activity's onRequestPermissionsResult, which
            // must pass it to this class's method with the same code.
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored.
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // 空结果表示申请被打断，按拒绝处理
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            // Every result must be granted, e.g. [granted, denied] gives false.
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            if (callback != null) {
                callback.onGranted();
            }
        } else if (must) {
            // Opens this app's details page in system settings; the activity must pass its result
            // to onActivityResult to trigger the recheck.
            activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null)), REQUEST_SETTINGS);
        } else if (callback != null) {
            callback.onDeny();
        }
    }

    public void onActivityResult(Activity activity, int requestCode) {
        // The result code is not used; permissions are read again by re-running the check with the
        // stored must flag.
        if (requestCode == REQUEST_SETTINGS) {
            checkPermissions(activity, must);
        }
    }
}
