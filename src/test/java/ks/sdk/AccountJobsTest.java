package ks.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.Map;

import cn.ks.sdk.AccountActivity;
import cn.ks.sdk.LoginActivity;
import cn.ks.sdk.QianxiService;
import cn.ks.sdk.SdkCenterManger;
import cn.ks.sdk.question.QuestionActivity;
import cn.ks.sdk.ui.BaseAccountView;
import cn.ks.sdk.ui.BaseHintDialog;
import cn.ks.sdk.ui.TipsDialog;
import cn.ks.sdk.util.DialogHelper;
import cn.ks.sdk.util.MemoryCache;
import ks.sdk.common.abs.AbsChannelModelImpl;
import ks.sdk.common.abs.AbsChannelSdk;
import ks.sdk.common.bean.GuideInfo;
import ks.sdk.common.utils.misc.GuideDialogUtils;
import ks.sdk.common.utils.misc.JrrtConfig;
import ks.sdk.common.utils.misc.PhoneInfo;
import standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** The account SDK as the Qx channel drives it, and the utilities. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /** Fills in and submits the real-name form of a screen. */
    static void realName(Activity screen) {
        // The name typed here is what the real-name test later expects as real_name in the
        // sdk/real_name form.
        Kit.type(screen, "qianxi_et_real_name", "张三");
        Kit.type(screen, "qianxi_et_id_number", "11010519491231002X");
        Kit.view(screen, "qianxi_btn_submit").performClick();
    }

    @Test
    public void accountInit_withTheAccountServer() {
        new Kit(Kit.QX).init();
        // game_id, from_id and banhao_pack are joined into one string, so a single assertion
        // checks all three init form fields.
        Map<String, String> form = Kit.got("sdk/init");
        assertEquals("1001|2001|0", form.get("game_id") + "|" + form.get("from_id") + "|" + form.get("banhao_pack"));
        // Index 1 of the float menus comes from the init answer, so this shows the response was
        // parsed and kept in QianxiService.initResult.
        assertEquals("礼包", QianxiService.initResult.getFloatMenus().get(1).getName());
    }

    @Test
    public void loginScreen_accountLoginIsVerifiedAndClosesTheScreen() throws Exception {
        Kit k = new Kit(Kit.QX).init();
        LoginActivity screen = k.loginScreen();
        Kit.type(screen, "qianxi_et_account", "player13");
        Kit.type(screen, "qianxi_et_password", "secret1");
        Kit.view(screen, "qianxi_btn_login").performClick();
        JSONObject user = new JSONObject(k.await("onLoginSuc"));
        assertEquals("player13", Kit.got("sdk/login").get("user_name"));
        // The password is sent in a changed form; only inequality with the typed text is checked,
        // not what form it takes.
        assertNotEquals("secret1", Kit.got("sdk/login").get("password"));
        // The userId reported to the game must equal the uid the SDK passed on to user/login,
        // which ties the account login to the channel verify step.
        assertEquals(new JSONObject(Kit.got("user/login").get("data")).getString("uid"), user.getString("userId"));
        assertEquals("daqian", user.getString("channelName"));
        assertEquals(k.str("ks_AccountLoginSuccess"), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // split with limit -1 keeps trailing empty pieces, so pieces minus one counts occurrences
        // exactly: one register event, not zero or two.
        assertEquals(1, Kit.logs("AppLog").split("event register ", -1).length - 1);
    }

    @Test
    public void realName_1179OpensAccountCentreWhoseResultReturns201() {
        Kit k = new Kit(Kit.QX).init();
        k.qxLogin("player14");
        StandInServer.config.orderCode = 1179;
        k.sdk.nafPay(k.game, Kit.order());
        assertEquals("未实名认证", k.await("onPayFail"));
        Kit.click("naf_tips_action");
        ShadowActivity.IntentForResult open = shadowOf(k.game).getNextStartedActivityForResult();
        // 201 is the request code that the SDK's onActivityResult is called with further down,
        // carrying the account centre's result.
        assertEquals(201, open.requestCode);
        AccountActivity centre = Robolectric.buildActivity(AccountActivity.class, open.intent).setup().get();
        realName(centre);
        Kit.until(centre::isFinishing);
        assertEquals("张三", Kit.got("sdk/real_name").get("real_name"));
        // The centre's result code and intent are forwarded by hand, as a host activity would do.
        // Idling afterwards lets the success toast post.
        k.sdk.onActivityResult(k.game, 201, shadowOf(centre).getResultCode(), shadowOf(centre).getResultIntent());
        Kit.idle();
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void visitorBinding_payPromptOpensBindDialogThenPayGoesOn() {
        Kit k = new Kit(Kit.QX).init();
        Kit.view(k.loginScreen(), "qianxi_btn_visitor").performClick();
        k.await("onLoginSuc");
        k.sdk.nafPay(k.game, Kit.order());
        // A visitor's first pay shows the visitor tips instead of placing an order.
        assertEquals(k.str("ks_base_visitor_tips"), Kit.text(Kit.dialog(), "naf_tips_content"));
        Kit.click("naf_tips_action");
        Dialog bind = Kit.dialog();
        ((android.widget.TextView) Kit.view(bind, "qianxi_et_account")).setText("bound15");
        ((android.widget.TextView) Kit.view(bind, "qianxi_et_password")).setText("secret1");
        Kit.view(bind, "qianxi_btn_bind").performClick();
        Kit.until(() -> !bind.isShowing());
        assertEquals("bound15", Kit.got("sdk/bind").get("user_name"));
        assertEquals(k.str("ks_BindSuccess"), ShadowToast.getTextOfLatestToast());
        // Visitor state 0 after binding is what lets the second pay reach pay/make_order.
        assertEquals(0, AbsChannelSdk.getVisitorState());
        k.sdk.nafPay(k.game, Kit.order());
        assertEquals("600", Kit.got("pay/make_order").get("amount"));
    }

    @Test
    public void exitDialog_cancelStaysConfirmExits() {
        Kit k = new Kit(Kit.QX).init();
        k.sdk.nafExit(k.game);
        assertEquals(k.str("ks_base_ExitGame"), Kit.text(Kit.dialog(), "naf_tips_title"));
        Kit.click("naf_tips_cancel");
        // Cancel must not report onExit; find gives null when no such event arrived, while await
        // waits for one.
        assertNull(k.find("onExit"));
        k.sdk.nafExit(k.game);
        Kit.click("naf_tips_action");
        k.await("onExit");
    }

    @Test
    public void floatingButton_tapOpensQuestionnaire() {
        Kit k = new Kit(Kit.QX).init();
        k.qxLogin("player17");
        SdkCenterManger.getInstance().controlFlowView(k.game, true);
        k.floatButton().performClick();
        // The float button tap starts QuestionActivity from the game activity.
        assertEquals(QuestionActivity.class.getName(), Kit.started(k.game).getComponent().getClassName());
        SdkCenterManger.getInstance().controlFlowView(k.game, false);
        // Hiding the float view removes the button, so none is found.
        assertNull(k.floatButton());
    }

    @Test
    public void questionActivity_loadsUrlFromSavedRoleOrSaysNone() {
        Kit k = new Kit(Kit.QX).init();
        String uid = k.qxLogin("player18");
        // role(3) submits a role-login report; its role id, name, level and server then appear in
        // the survey URL, along with the uid from login.
        k.sdk.nafSubmitData(k.game, Kit.role(3));
        QuestionActivity page = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        WebView web = page.findViewById(Kit.id("webView"));
        assertEquals("http://new-question.survey.example/?appid=1001&user_id=" + uid
                + "&role_id=r1&role_name=Hero&role_level=35&server_id=7&server_name=S7#/", shadowOf(web).getLastLoadedUrl());
        // After logout a fresh question page loads nothing and shows the no-question toast.
        k.sdk.nafLogout(k.game, false);
        Robolectric.buildActivity(QuestionActivity.class).setup();
        assertEquals(k.str("qianxi_no_question"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dialogHelpers_hintDialogsAndTips() {
        Kit k = new Kit(Kit.QX).boot();
        // With only a boot, the centre is opened straight onto the page chosen by page_index 3 and
        // open_view 1, and the real-name form is filled there.
        Intent open = new Intent(k.app, AccountActivity.class).putExtra("page_index", 3).putExtra("open_view", 1);
        AccountActivity centre = Robolectric.buildActivity(AccountActivity.class, open).setup().get();
        realName(centre);
        // Submitting here ends in a failure hint dialog, which appears asynchronously, so the test
        // waits for it.
        Kit.until(() -> Kit.dialog() instanceof BaseHintDialog);
        BaseHintDialog hint = (BaseHintDialog) Kit.dialog();
        assertEquals(k.str("ks_AuthenticationFail"), hint.tvTitleView.getText().toString());
        hint.tvActionView.performClick();
        assertFalse(hint.isShowing());
        BaseAccountView page = (BaseAccountView) ((ViewGroup) centre.findViewById(android.R.id.content)).getChildAt(0);
        boolean[] clicked = {false};
        // Null action text hides the action button, leaving bottomRightView to carry the click
        // listener.
        BaseHintDialog two = page.showUnBindPhoneHint("acc19", null, v -> clicked[0] = true);
        assertEquals(View.GONE, two.tvActionView.getVisibility());
        two.bottomRightView.performClick();
        assertTrue(clicked[0]);
        TipsDialog tips = DialogHelper.showTipsOnlyNoCancel(centre, "t", "c", "ok");
        // clicked is true from the hint above, and only the close listener can set it back to
        // false. The final assertion therefore proves both the dismissal and that the listener
        // ran.
        tips.setOnCloseListener(() -> clicked[0] = false);
        assertEquals(View.GONE, Kit.view(tips, "naf_tips_cancel").getVisibility());
        Kit.view(tips, "naf_tips_close").performClick();
        assertFalse(tips.isShowing() || clicked[0]);
    }

    @Test
    public void utilities_cacheGuideFlagAppLogAndMsa() {
        // The manufacturer is set before boot so that device-dependent setup reads it.
        ShadowBuild.setManufacturer("Xiaomi");
        Kit k = new Kit(Kit.MI).boot();
        Kit.idle();
        PhoneInfo phone = PhoneInfo.getInstance(k.app);
        assertNotEquals(phone.uuidstr, phone.utma);
        MemoryCache cache = MemoryCache.getInstance(k.app);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        cache.addBitmaoToCache("u", bitmap);
        assertSame(bitmap, cache.getBitmapFromCache("u"));
        cache.removeBitmapFromCache("u");
        // Removal recycles the bitmap as well as dropping it from the cache.
        assertTrue(bitmap.isRecycled() && cache.getBitmapFromCache("u") == null);
        // With no guide info saved, the guide dialog is not shown; saving even an empty GuideInfo
        // makes it show.
        assertFalse(GuideDialogUtils.toGuideDialog(k.game));
        new AbsChannelModelImpl().saveGuideInfo(k.app, new GuideInfo());
        assertTrue(GuideDialogUtils.toGuideDialog(k.game));
        new JrrtConfig.Builder().build().init(k.app);
        // The init event logs the app and channel values taken from configuration.
        assertTrue(Kit.logs("AppLog").contains("event init {} app=300001 channel=2001"));
    }
}
