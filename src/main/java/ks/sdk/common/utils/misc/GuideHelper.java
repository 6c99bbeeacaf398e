/*
 * Sends the user to external chat apps: a one-to-one chat by number, a group lookup by key, or
 * another app's launcher screen. The two number-based paths first copy the number to the clipboard
 * and toast it, so the user keeps the number even if the launch then fails. A failed launch shows
 * a toast from a string resource looked up by name. The toasts cast the Context to Activity, so
 * callers should pass an Activity.
 */
package ks.sdk.common.utils.misc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 用来处理引导qq，微信相关的
 */
public class GuideHelper {
    
    /**
     * isQqGroup only chooses which string resource formats the toast; msg is passed as its format
     * argument.
     */
    private static void copy2ClipBoard(Context context,String msg,boolean isQqGroup) {
        FLogger.d("复制到剪贴板");

        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符串型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", msg);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);

        if (isQqGroup)
            UIUtil.toastShortOnMain((Activity) context,String.format(context.getString(ResUtils.getInstance().getStringResByName("ks_base_copy_Qqgroup_number")), msg));
        else
            UIUtil.toastShortOnMain((Activity) context,String.format(context.getString(ResUtils.getInstance().getStringResByName("ks_base_copy_Qq_number")), msg));
    }
    /**
     * 引导到QQ聊天，先复制qq号到剪贴板
     */
    public static void guide2Qq(Context context,String qqNum) {
        FLogger.d("跳转到QQ聊天");
        // A null or empty number does nothing and shows no toast.
        if (!TextUtils.isEmpty(qqNum)) {
            try {
                copy2ClipBoard(context,qqNum,false);
                String url = String.format("mqqwpa://im/chat?chat_type=wpa&uin=%s", qqNum);
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();

                UIUtil.toastShortOnMain((Activity) context,context.getString(ResUtils.getInstance().getStringResByName("ks_base_check_Qq_install")));

            }
        }
    }

    /**
     * 跳转到qq搜索群
     */
    public static void guide2QqSearchGroup(Context context,String groupNum,String groupKey){
        FLogger.d("跳转到QQ群搜索");
        // Only groupKey gates the call; groupNum is copied exactly as given.
        if (!TextUtils.isEmpty(groupKey)) {
            try {
                copy2ClipBoard(context,groupNum,true);

                Intent intent = new Intent();
                // groupKey is appended raw to the end of the already percent-encoded inner URL.
                intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + groupKey));
                context.startActivity(intent);
            } catch (Exception e) {
                // 未安装手Q或安装的版本不支持
                e.printStackTrace();
                UIUtil.toastShortOnMain((Activity) context,context.getString(ResUtils.getInstance().getStringResByName("ks_base_check_Qq_install")));
            }
        }
    }

    /**
     * 跳转到微信
     */
    public static void guide2Wechat(Context context){
        try {
            // An explicit component with the launcher category and NEW_TASK opens the app's main
            // screen as it would open from the home screen.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            UIUtil.toastShortOnMain((Activity) context,context.getString(ResUtils.getInstance().getStringResByName("ks_base_check_WeChat_install")));
        }
    }

}
