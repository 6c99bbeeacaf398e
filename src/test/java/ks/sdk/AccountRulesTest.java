/*
 * Robolectric tests for the rules behind the account SDK's login screen and its helper utilities.
 * The login-screen tests type into the screen's fields, press buttons, then check toasts, dialogs,
 * game callbacks and which server paths received forms. Static AccountServer fields, set before
 * init, choose the real-name and visitor behaviour. The utility tests work on stored counters, URL
 * form encoding and device information. They first set shadowed system services, manifest
 * meta-data or the default locale, then assert the exact strings the utilities build.
 */
package ks.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;

import java.util.Locale;

import cn.ks.sdk.LoginActivity;
import cn.ks.sdk.ui.TipsDialog;
import cn.ks.sdk.util.LogUtil;
import cn.ks.sdk.util.PhoneInfoUtil;
import cn.ks.sdk.util.SpUtils;
import ks.sdk.common.utils.encode.UrlEncoder;
import standin.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The rules the account SDK's login screen and the utilities rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    /**
     * Types both fields, then clicks the named button. The same screen is reused, so each call
     * overwrites the previous text.
     */
    private static void enter(LoginActivity screen, String user, String password, String button) {
        Kit.type(screen, "qianxi_et_account", user);
        Kit.type(screen, "qianxi_et_password", password);
        Kit.view(screen, button).performClick();
    }

    /**
     * True only when a dialog exists, is showing and has a matching title. It is polled by
     * Kit.until because these dialogs appear after server answers.
     */
    private static boolean showing(String title) {
        return Kit.dialog() != null && Kit.dialog().isShowing() && title.equals(Kit.text(Kit.dialog(), "naf_tips_title"));
    }

    @Test
    public void loginScreen_validationsToastAndSendNothing() {
        Kit k = new Kit(Kit.QX).init();
        LoginActivity screen = k.loginScreen();
        // Each row holds a user name, a password and the string key of the expected toast.
        String[][] cases = {{"", "secret1", "ks_PasswordCannotBeEmpty"}, {"_player", "secret1", "ks_UserNameCannotStartWith_"},
                {"abc", "secret1", "ks_TheUserNameNeedsToBe5_20LettersOrNumbers"}, {"player_1", "12", "ks_PassWordNeedsToBe6_20LettersOrNumbers"}};
        for (String[] c : cases) {
            enter(screen, c[0], c[1], "qianxi_btn_login");
            // The key is passed as the assertion message, so a failing row names itself.
            assertEquals(c[2], k.str(c[2]), ShadowToast.getTextOfLatestToast());
        }
        Kit.view(screen, "qianxi_btn_to_register").performClick();
        // On the register page the same user name player_1 gets the length message.
        enter(screen, "player_1", "secret1", "qianxi_btn_register");
        assertEquals(k.str("ks_TheUserNameNeedsToBe5_20LettersOrNumbers"), ShadowToast.getTextOfLatestToast());
        // The first back returns from register to the login page with its visitor button; the
        // second back cancels login and reports onLoginFailed.
        screen.onBackPressed();
        assertNotNull(Kit.view(screen, "qianxi_btn_visitor"));
        screen.onBackPressed();
        assertTrue(k.await("onLoginFailed").endsWith(k.str("qianxi_login_cancel")));
        // None of the rejected inputs may reach the server.
        assertFalse(AccountServer.received.containsKey("sdk/login") || AccountServer.received.containsKey("sdk/register"));
    }

    @Test
    public void loginScreen_resultPerLogReg_realNameStepsAndRefusal() {
        Kit k = new Kit(Kit.QX);
        // regUiCfg is set before init so that the init answer carries it.
        AccountServer.regUiCfg = 2;
        k.init();
        LoginActivity screen = k.loginScreen();
        Kit.view(screen, "qianxi_btn_to_register").performClick();
        enter(screen, "player21", "secret1", "qianxi_btn_register");
        Kit.until(() -> Kit.view(screen, "qianxi_et_real_name") != null);
        // The skip button is hidden, so under this config the real-name step after registering
        // cannot be skipped.
        assertEquals(View.GONE, Kit.view(screen, "qianxi_btn_skip").getVisibility());
        AccountJobsTest.realName(screen);
        k.await("onLoginSuc");
        // Counters stored as log2_N are reported as N:count; here slot 8 was counted once by the
        // register.
        assertEquals("8:1", LogUtil.generateLoginRegisterLog(k.app));

        k.sdk.nafLogout(k.game, false);
        k.events.clear();
        // loginRealNameCfg 2 gives an optional prompt; its cancel button reads remind-me-next-time
        // and still completes login.
        AccountServer.loginRealNameCfg = 2;
        enter(k.loginScreen(), "player22", "secret1", "qianxi_btn_login");
        Kit.until(() -> showing(k.str("ks_FillUserProfilePlease")));
        assertEquals(k.str("ks_RemindMeNextTime"), Kit.text(Kit.dialog(), "naf_tips_cancel"));
        Kit.click("naf_tips_cancel");
        k.await("onLoginSuc");

        k.sdk.nafLogout(k.game, false);
        // loginRealNameCfg 1 hides the cancel button, and the action opens the real-name form on
        // the same screen.
        AccountServer.loginRealNameCfg = 1;
        LoginActivity forced = k.loginScreen();
        enter(forced, "player23", "secret1", "qianxi_btn_login");
        Kit.until(() -> showing(k.str("ks_FillUserProfilePlease")));
        assertEquals(View.GONE, Kit.view(Kit.dialog(), "naf_tips_cancel").getVisibility());
        Kit.click("naf_tips_action");
        assertNotNull(Kit.view(forced, "qianxi_et_real_name"));

        enter(k.loginScreen(), "player22", "wrong22", "qianxi_btn_login");
        // The failure toast is the local login-fail text, then a comma and space, then the
        // server's message.
        Kit.until(() -> (k.str("ks_AccountLoginFail") + ", 账号或密码错误").equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginScreen_visitorGetsLoginNoticeThenStayLimitPromptLogsOut() {
        Kit k = new Kit(Kit.QX);
        // A stay time of 0 makes the limit prompt follow right after login.
        AccountServer.visitorStayTime = 0;
        AccountServer.loginNoticeTitle = "公告";
        AccountServer.loginNoticeContent = "今晚维护";
        k.init();
        Kit.view(k.loginScreen(), "qianxi_btn_visitor").performClick();
        k.await("onLoginSuc");
        assertEquals("1", Kit.got("sdk/notice_log").get("notice_id"));
        // All shown dialogs are searched because the limit prompt can replace the notice as the
        // latest dialog.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof TipsDialog && "今晚维护".equals(Kit.text(d, "naf_tips_content"))));
        Kit.until(() -> k.str("ks_game_limit_content").equals(Kit.text(Kit.dialog(), "naf_tips_content")));
        Kit.click("naf_tips_cancel");
        assertEquals("true", k.await("onLogout"));
        String visitor = SpUtils.getStringValue(k.app, "visitor_name");
        // The generated visitor name is saved with the guest_ prefix.
        assertTrue(visitor.startsWith("guest_"));
        // Clearing received forms means the next sdk/visitor form comes from the second tap, which
        // must reuse the saved name.
        AccountServer.received.clear();
        Kit.view(k.loginScreen(), "qianxi_btn_visitor").performClick();
        assertEquals(visitor, Kit.got("sdk/visitor").get("user_name"));
    }

    @Test
    public void logUtil_countsPerSlotAndMenu() {
        Kit k = new Kit(Kit.QX).init();
        // Keys log_M_S are listed as a label followed by M-S:count. Menu 0 takes the float label,
        // menu 2 the float menu name 礼包 from init, and menu 9 the ads label. log_8_0 does not
        // appear in the result.
        SpUtils.setIntValue(k.app, "log_0_0", 2);
        SpUtils.setIntValue(k.app, "log_2_1", 3);
        SpUtils.setIntValue(k.app, "log_9_0", 1);
        SpUtils.setIntValue(k.app, "log_9_1", 4);
        SpUtils.setIntValue(k.app, "log_8_0", 5);
        assertEquals(k.str("ks_Float") + "0-0:2|礼包-2-1:3|" + k.str("ks_ADS") + "9-0:1|" + k.str("ks_ADS") + "9-1:4",
                LogUtil.generateFloatViewLog(false, k.app));
        // After the call with true, menu_3 reads 客服.
        LogUtil.generateFloatViewLog(true, k.app);
        assertEquals("客服", SpUtils.getStringValue(k.app, "menu_3"));
        LogUtil.resetFloatViewLog(k.app);
        assertEquals("", LogUtil.generateFloatViewLog(false, k.app));
        // Setting menu 1 twice and menu 3 once gives the game-packs label with 2 and the account
        // label with 1, joined by |.
        LogUtil.setMenulog(k.app, 1);
        LogUtil.setMenulog(k.app, 1);
        LogUtil.setMenulog(k.app, 3);
        assertEquals(k.str("ks_GamePacks") + "2|" + k.str("ks_Account2") + "1", LogUtil.getMenuLog(k.app));
        LogUtil.resetMenulog(k.app);
        assertEquals("", LogUtil.getMenuLog(k.app));
        // Menu 0 uses the hot-pot label.
        LogUtil.setMenulog(k.app, 0);
        assertEquals(k.str("ks_HotPot") + "1", LogUtil.getMenuLog(k.app));
        // log2_3 = 2 and log2_5 = 1 give 3:2|5:1.
        SpUtils.setIntValue(k.app, "log2_3", 2);
        SpUtils.setIntValue(k.app, "log2_5", 1);
        assertEquals("3:2|5:1", LogUtil.generateLoginRegisterLog(k.app));
        LogUtil.resetLoginRegisterLog(k.app);
        assertEquals("", LogUtil.generateLoginRegisterLog(k.app));
    }

    @Test
    public void urlEncoder_formEncodingRoundTripEmptyAndBadEscape() {
        UrlEncoder u = UrlEncoder.getInstance();
        // Form encoding turns a space into +, escapes & and =, and writes 中 as its three UTF-8
        // bytes.
        assertEquals("a+b%26c%3D%E4%B8%AD", u.encode("a b&c=中"));
        assertEquals("a b&c=中", u.decode("a+b%26c%3D%E4%B8%AD"));
        // null encodes to an empty string, and an empty string decodes to one.
        assertEquals("", u.encode(null) + u.decode(""));
        // A trailing % with no hex digits throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> u.decode("100%"));
    }

    @Test
    public void phoneInfoUtil_fallbacksAndMappings() {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // With no SIM the fallbacks are oper 4, OTHER, location 0,0 and SIM status 2, and the
        // phone number is empty.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("4|OTHER|0,0|2", PhoneInfoUtil.getOper(app) + "|" + PhoneInfoUtil.getOperate(app) + "|"
                + PhoneInfoUtil.getLocation(app) + "|" + PhoneInfoUtil.getSimStatus(app));
        assertEquals("", PhoneInfoUtil.getPhone(app));
        // Operator code 46002 maps to CM and 46003 to CT.
        shadowOf(tm).setSimOperator("46002");
        assertEquals("46002|CM", PhoneInfoUtil.getOper(app) + "|" + PhoneInfoUtil.getOperate(app));
        shadowOf(tm).setSimOperator("46003");
        assertEquals("CT", PhoneInfoUtil.getOperate(app));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // A mobile network gives 3, Wi-Fi gives 2 and no active network gives 5.
        assertEquals("3", PhoneInfoUtil.getNet(app));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("2", PhoneInfoUtil.getNet(app));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("5", PhoneInfoUtil.getNet(app));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // checkNetworkState is true here even with no active network, since a null mobile entry
        // sits beside a connected Wi-Fi entry.
        assertTrue(PhoneInfoUtil.checkNetworkState(app));
        // The channel id meta-data is returned as given when it is a string, converted when it is
        // an int, and 0 when the key is missing.
        Kit.meta().putString("QIANXI_ChanleId", "abc");
        assertEquals("abc", PhoneInfoUtil.getQIANXI_ChanleId(app));
        Kit.meta().putInt("QIANXI_ChanleId", 7);
        assertEquals("7", PhoneInfoUtil.getQIANXI_ChanleId(app));
        Kit.meta().remove("QIANXI_ChanleId");
        assertEquals("0", PhoneInfoUtil.getQIANXI_ChanleId(app));
        Locale before = Locale.getDefault();
        try {
            StringBuilder langs = new StringBuilder();
            // zh-CN keeps its region while zh-HK is reported as zh; pt-BR keeps its region and
            // en-US becomes en.
            for (Locale l : new Locale[]{Locale.SIMPLIFIED_CHINESE, new Locale("zh", "HK"), new Locale("pt", "BR"), Locale.US}) {
                Locale.setDefault(l);
                langs.append(PhoneInfoUtil.getLanguageEnv()).append(' ');
            }
            assertEquals("zh-CN zh pt-BR en ", langs.toString());
        } finally {
            Locale.setDefault(before);
        }
    }
}
