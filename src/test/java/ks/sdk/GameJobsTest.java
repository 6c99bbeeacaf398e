/*
 * Drives NafCommonSdk through the calls a game makes: application attach and create, nafInit,
 * login, role data, pay, exit, lifecycle and extra APIs. Each test builds its own Kit first,
 * because the Kit constructor clears the SDK's static state and resets the servers. The test then
 * calls the SDK step and advances the Robolectric main looper, or polls with Kit.until. It checks
 * the callback text the Kit recorded and the request a server received on a route. Dialogs,
 * toasts, started services and started activities are read back through Robolectric shadows.
 */
package ks.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.webkit.WebView;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.ks.sdk.QianxiService;
import cn.ks.sdk.util.SpUtils;
import ks.sdk.common.bean.QuestionnaireBean;
import ks.sdk.common.components.KsPollingService;
import ks.sdk.common.components.NafChaActivity;
import ks.sdk.common.utils.misc.MsaUtils;
import standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** NafCommonSdk as a game calls it. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    /**
     * Shadow of the main looper, used where the SDK posts delayed work that only runs once the
     * looper clock is moved forward with idleFor.
     */
    private static ShadowLooper main() {
        return shadowOf(Looper.getMainLooper());
    }

    /**
     * Message text of an AlertDialog, or null when no dialog was shown, so assertEquals fails with
     * a readable difference instead of a NullPointerException.
     */
    private static String message(AlertDialog d) {
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /**
     * Runs the Application steps by hand to show that nafInit alone reports nothing. initSuc only
     * arrives after onApplicationCreate, with game_id=1001 and channel_id=11 at the end of its
     * text, and both ad SDK tags log their init lines.
     */
    @Test
    public void start_loadsChannelStartsAdSdksAndMsaAnswerLetsInitGoOn() {
        Kit k = new Kit(Kit.MI);
        k.sdk.onApplicationAttachBaseContextInApplication(k.app, k.app);
        k.game = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(k.app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        k.sdk.nafInit(k.game, k);
        // Draining the looper first proves the empty event list is not just work still waiting in
        // the queue.
        Kit.idle();
        assertTrue(k.events.isEmpty());
        k.sdk.onApplicationCreate(k.app);
        assertTrue(k.await("initSuc").endsWith("game_id=1001&channel_id=11"));
        assertTrue(Kit.logs("GDTAction").contains("INIT set=1100001"));
        assertTrue(Kit.logs("TurboAgent").contains("init app=2000001/DemoGame channel=2001"));
        // A second Kit sets the device manufacturer and tells MdidSdkHelper to answer later; init
        // still reaches initSuc, because init awaits it, and MsaUtils still reports support
        // afterwards.
        ShadowBuild.setManufacturer("Xiaomi");
        Kit later = new Kit(Kit.MI);
        MdidSdkHelper.setAnswerLater(true);
        later.init();
        assertTrue(MsaUtils.isIsSupport());
    }

    /**
     * Configures the server to offer an update URL and the English language. It then checks the
     * notice and init posts, the switch of the Activity locale to English and the update dialog
     * text.
     */
    @Test
    public void init_noticeInitPostLanguageAndUpdateDownload() {
        Kit k = new Kit(Kit.MI);
        StandInServer.config.updateUrl = "http://staging.example/game.apk";
        StandInServer.config.language = "en";
        k.init();
        assertNotNull(Kit.got("notice"));
        assertEquals("mi", Kit.got("init").get("channel"));
        assertEquals(Locale.ENGLISH, k.game.getResources().getConfiguration().locale);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(StandInServer.config.updateContent, message(update));
        // The positive button starts a DownloadManager download; its id is read by reflection from
        // the module's downloadManager object to find the request in the shadow manager.
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Kit.idle();
        Object download = Kit.get(k.module(), "downloadManager");
        DownloadManager.Request request = shadowOf((DownloadManager) k.app.getSystemService(Context.DOWNLOAD_SERVICE))
                .getRequest((Long) Kit.get(download, "downloadId"));
        assertEquals("http://staging.example/game.apk", shadowOf(request).getUri().toString());
        // 3 << 20 is 3 MiB; equal total and received sizes plus STATUS_SUCCESSFUL make the
        // download look finished, and one second of looper time lets the SDK's delayed check see
        // it and show the finished toast and dialog.
        shadowOf(request).setTotalSize(3 << 20);
        shadowOf(request).setBytesSoFar(3 << 20);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        main().idleFor(Duration.ofSeconds(1));
        assertEquals(k.str("ks_base_UpdateContent1"), ShadowToast.getTextOfLatestToast());
        assertEquals(k.str("ks_base_UpdateContent1"), message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    /**
     * Adds a guide entry to the server config and logs in on the MI channel. The userId reported
     * to the game must equal the uid inside the data field that the server received on user/login.
     */
    @Test
    public void login_verifiedUserReachesGameAndGuideDialogFollows() throws Exception {
        Kit k = new Kit(Kit.MI);
        StandInServer.config.actGuide = Map.of("wechat_official_account", "ksgame");
        k.init();
        k.sdk.nafLogin(k.game);
        JSONObject user = new JSONObject(k.await("onLoginSuc"));
        assertEquals("mi", user.getString("channelName"));
        assertEquals(new JSONObject(Kit.got("user/login").get("data")).getString("uid"), user.getString("userId"));
        // Five minutes of looper time followed by a drain lets the delayed guide dialog appear;
        // its first item is built from the actGuide value.
        main().idleFor(Duration.ofMinutes(5));
        Kit.idle();
        assertEquals("微信公众号：ksgame", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());
    }

    /**
     * On Qx, nafLogout with false reports onLogout(false); the change-user broadcast, limited to
     * this package, reports onLogout(true) and clears QianxiService.isLogin.
     */
    @Test
    public void logout_nafLogoutAndChangeUserBroadcast() {
        Kit k = new Kit(Kit.QX).init();
        k.qxLogin("player04");
        k.sdk.nafLogout(k.game, false);
        assertEquals("false", k.await("onLogout"));
        // Needed because await returns the first matching event; without the clear, the earlier
        // onLogout:false would be returned again.
        k.events.clear();
        k.qxLogin("player04");
        k.app.sendBroadcast(new Intent("cn.qianxi.change.user").setPackage(k.app.getPackageName()));
        assertEquals("true", k.await("onLogout"));
        assertFalse(QianxiService.isLogin);
    }

    /**
     * After a MI login, submits enter-game role data (type 3) and checks the role/login post and
     * the started polling service. It then checks the heartbeat and forbid queries, and the ban
     * dialog whose action logs the user out.
     */
    @Test
    public void roleData_rolePostThenPollingHeartbeatAndBanDialogLogsOut() {
        Kit k = new Kit(Kit.MI).init();
        String uid = k.miLogin();
        StandInServer.config.banMsg = "账号已封禁";
        k.sdk.nafSubmitData(k.game, Kit.role(3));
        assertEquals("35", Kit.got("role/login").get("role_level"));
        // The polling service is started asynchronously, so the test waits for the recorded intent
        // and then runs the service by hand, since Robolectric only records startService calls.
        Kit.until(() -> shadowOf(k.app).peekNextStartedService() != null);
        Intent polling = shadowOf(k.app).getNextStartedService();
        assertEquals(KsPollingService.class.getName(), polling.getComponent().getClassName());
        Robolectric.buildService(KsPollingService.class, polling).create().startCommand(0, 1);
        Kit.idle();
        assertEquals("r1", Kit.got("log/heartbeat").get("role_id"));
        assertEquals(uid, Kit.got("user/get_forbid").get("user_id"));
        // Kit.text returns null until a dialog with naf_tips_content exists, so this polls until
        // that view shows the configured banMsg.
        Kit.until(() -> "账号已封禁".equals(Kit.text(Kit.dialog(), "naf_tips_content")));
        Kit.click("naf_tips_action");
        assertEquals("true", k.await("onLogout"));
    }

    /**
     * Places a 600 order with the server set to report it paid, then follows the H5 checkout page.
     * An app-scheme URL is handed on to another activity, and pressing back leads to the status
     * query that ends in onPaySuc.
     */
    @Test
    public void pay_orderThenH5CheckoutPageQueriesStatusOnBack() {
        Kit k = new Kit(Kit.MI).init();
        k.miLogin();
        StandInServer.config.paid = true;
        k.sdk.nafPay(k.game, Kit.order());
        assertEquals("600", Kit.got("pay/make_order").get("amount"));
        Kit.until(() -> shadowOf(k.game).peekNextStartedActivityForResult() != null);
        Intent h5 = shadowOf(k.game).getNextStartedActivityForResult().intent;
        assertTrue(h5.getStringExtra("url").startsWith("http://checkout-staging.example/?ct=wap&p="));
        NafChaActivity page = Robolectric.buildActivity(NafChaActivity.class, h5).setup().get();
        WebView web = (WebView) Kit.view(page, "daqian_webview");
        // A true result from shouldOverrideUrlLoading means the page does not load the app-scheme
        // URL itself but starts an activity with it as the data URI.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?appId=1"));
        assertEquals("alipays://platformapi/startapp?appId=1", shadowOf(page).getNextStartedActivityForResult().intent.getDataString());
        page.onBackPressed();
        // 1500 ms of looper time lets the delayed status query after back run; the order_id it
        // sends must equal the naf_orderId extra of the checkout intent.
        main().idleFor(Duration.ofMillis(1500));
        assertEquals("{\"orderId\":\"cp-1\",\"ext\":\"支付成功\"}", k.await("onPaySuc"));
        assertEquals(h5.getStringExtra("naf_orderId"), Kit.got("order/check_h5").get("order_id"));
    }

    /**
     * With exit choice 10000, nafExit leaves no onExit event. With 10001, onExit fires and the
     * current process is killed, which ShadowProcess records.
     */
    @Test
    public void exit_channelExitConfirmsAndEndsTheProcess() {
        Kit k = new Kit(Kit.MI).init();
        MiCommplatform.setExitChoice(10000);
        k.sdk.nafExit(k.game);
        Kit.idle();
        assertNull(k.find("onExit"));
        MiCommplatform.setExitChoice(10001);
        k.sdk.nafExit(k.game);
        k.await("onExit");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * boot alone, without nafInit, is enough for the channel getters, which report the MI
     * channel's id 11, name, version and package id.
     */
    @Test
    public void channelInfo() {
        Kit k = new Kit(Kit.MI).boot();
        assertEquals(11, k.sdk.getChannelId());
        assertEquals("mi", k.sdk.getChannelName());
        assertEquals("3.1.2", k.sdk.getChannelVersion());
        assertEquals("2001", k.sdk.getPackageId());
    }

    /**
     * On Qx after login, onResume adds the float button and onPause removes it. A RESULT_CANCELED
     * result for request 201 gives a toast and a profile tips dialog, and onDestroy stops
     * KsPollingService.
     */
    @Test
    public void lifecycle_reachesChannelModule() {
        Kit k = new Kit(Kit.QX).init();
        k.qxLogin("player09");
        k.sdk.onResume(k.game);
        assertNotNull(k.floatButton());
        k.sdk.onPause(k.game);
        assertNull(k.floatButton());
        k.sdk.onActivityResult(k.game, 201, Activity.RESULT_CANCELED, null);
        Kit.idle();
        assertEquals("实名认证失败", ShadowToast.getTextOfLatestToast());
        assertEquals(k.str("ks_FillUserProfilePlease"), Kit.text(Kit.dialog(), "naf_tips_title"));
        k.sdk.onDestroy(k.game);
        assertEquals(KsPollingService.class.getName(), shadowOf(k.app).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * A known optcApi name reaches the module method, and an unknown name returns without
     * throwing. The value 77 then appears as appId in the questionnaire user data saved when role
     * data is submitted.
     */
    @Test
    public void optcApi_callsTheModulesPublicMethod() {
        Kit k = new Kit(Kit.QX).init();
        k.sdk.optcApi("getCustomerServiceChannelId", "77");
        k.sdk.optcApi("noSuchApi", "x");
        k.sdk.nafSubmitData(k.game, Kit.role(3));
        assertTrue(SpUtils.getStringValue(k.app, "userdata_params_for_question").contains("\"appId\":\"77\""));
    }

    /**
     * isSupportQuestionnaire sends appid 1001, the level and the role id to survey, then reports
     * support through the listener. getQuestionnaireUrl writes each bean field into the query in a
     * fixed order and ends with #/.
     */
    @Test
    public void questionnaire_statusPostAndUrl() {
        Kit k = new Kit(Kit.MI).init();
        List<String> answers = new ArrayList<>();
        k.sdk.isSupportQuestionnaire("35", "勇者r1", Kit.survey(answers));
        Kit.until(() -> !answers.isEmpty());
        assertEquals("[yes]", answers.toString());
        Map<String, String> status = Kit.got("survey");
        assertEquals("1001|35|勇者r1", status.get("appid") + "|" + status.get("role_level") + "|" + status.get("role_id"));
        QuestionnaireBean bean = new QuestionnaireBean();
        bean.setUserId("u1");
        bean.setRoleId("r1");
        bean.setRoleName("Hero");
        bean.setRoleLevel("35");
        bean.setServerId("7");
        bean.setServerName("S7");
        assertEquals("http://survey.example/?appid=1001&user_id=u1&role_id=r1&role_name=Hero&role_level=35&server_id=7&server_name=S7#/",
                k.sdk.getQuestionnaireUrl(bean));
    }
}
