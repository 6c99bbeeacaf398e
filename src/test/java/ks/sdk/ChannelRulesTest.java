package ks.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.ks.sdk.ui.stackview.BaseStackView;
import ks.sdk.channel.xiaomi.XiaoMi;
import ks.sdk.common.abs.AbsChannelContract;
import ks.sdk.common.abs.AbsChannelModelImpl;
import ks.sdk.common.abs.AbsChannelPersenterImpl;
import ks.sdk.common.abs.CommonParams;
import ks.sdk.common.api.HttpRequest;
import ks.sdk.common.api_new.ApiClient;
import ks.sdk.common.api_new.ApiManager;
import ks.sdk.common.api_new.request.LoginParams;
import ks.sdk.common.api_new.request.OrderParams;
import ks.sdk.common.api_new.request.SubmitDataParams;
import ks.sdk.common.api_new.response.BasePostResponse;
import ks.sdk.common.bean.BaseOrderId;
import ks.sdk.common.bean.IOrder;
import ks.sdk.common.utils.encode.Encryption;
import ks.sdk.common.utils.http.HttpAccessStatus;
import ks.sdk.common.utils.misc.AssetUtil;
import ks.sdk.common.utils.misc.ComponentsUtil;
import ks.sdk.common.utils.misc.PermissionUtils;
import ks.sdk.common.utils.misc.PhoneInfo;
import ks.sdk.common.utils.misc.SharePreferencesUtil;
import ks.sdk.common.utils.misc.TimeUtils;
import ks.sdk.common.utils.walle.WFChannelReader;
import ks.sdk.shell.module.ModuleFactory;
import standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the channel layer rests on. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRulesTest {
    /**
     * Gives an empty string when no alert has been shown, so it can be polled before the first
     * alert appears.
     */
    private static String latestMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    /**
     * Clicks the positive button of the latest alert, then idles so that callbacks it posts run
     * before the next assertion.
     */
    private static void confirmLatest() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Kit.idle();
    }

    /**
     * Values are joined by | in key order, and a missing key appends the text null. For example,
     * keys a,b over {a=1} give 1|null.
     */
    private static String join(Map<String, String> m, String... keys) {
        StringBuilder sb = new StringBuilder();
        for (String key : keys) sb.append(sb.length() == 0 ? "" : "|").append(m.get(key));
        return sb.toString();
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes, two digits per byte.
     */
    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** A zip tail (empty central directory) behind an APK signing block holding one id/value pair. */
    private static File apk(int id, String value) throws Exception {
        // The layout is an 8-byte block size, then one pair (8-byte length 4+v, 4-byte id, value),
        // then the block size again and the 16-byte magic, then a 22-byte end record. blockSize
        // counts 12+v for the pair plus 24 for the trailing size and magic, and leaves out the
        // leading size. For example, a 9-byte value gives blockSize 45, a 75-byte file, and a
        // central directory offset of 53, right after the block.
        byte[] v = value.getBytes(StandardCharsets.UTF_8);
        long blockSize = 12 + v.length + 24;
        ByteBuffer b = ByteBuffer.allocate((int) (8 + blockSize + 22)).order(ByteOrder.LITTLE_ENDIAN);
        b.putLong(blockSize).putLong(4 + v.length).putInt(id).put(v).putLong(blockSize).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // The end record reports zero entries, a zero-length central directory and an offset of 8
        // + blockSize, so the signing block sits directly before the central directory.
        b.putInt(0x06054b50).putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) 0)
                .putInt(0).putInt((int) (8 + blockSize)).putShort((short) 0);
        return write(b.array());
    }

    private static File write(byte[] bytes) throws Exception {
        // Temporary files are removed when the JVM exits.
        File f = File.createTempFile("test", ".apk");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    /**
     * Writes a real zip holding one entry with the given text. It serves both as an asset source
     * and as an APK with no signing block.
     */
    private static File zip(String entry, String text) throws Exception {
        File f = File.createTempFile("test", ".zip");
        f.deleteOnExit();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            z.putNextEntry(new ZipEntry(entry));
            z.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return f;
    }

    @Test
    public void moduleFactory_missingMetaDataOrBadClassGivesNoModule() {
        // With no channel class named in meta-data, the factory gives no module. The SDK then
        // reports 0 for ids and versions and an empty channel name.
        Kit k = new Kit(null).boot();
        assertNull(ModuleFactory.getInstance().getChannelModule(k.app));
        assertEquals("0||0|0", k.sdk.getChannelId() + "|" + k.sdk.getChannelName() + "|" + k.sdk.getChannelVersion() + "|" + k.sdk.getPackageId());
        k.sdk.nafInit(k.game, k);
        // Init without a module fails with this message to the game.
        assertEquals("拉起 渠道sdk失败", k.await("initFailed"));
        // Naming the Xiaomi class in ks_userimp is enough for the factory to build a module whose
        // channel name is mi.
        Kit.meta().putString("ks_userimp", Kit.MI);
        assertEquals("mi", ModuleFactory.getInstance().getChannelModule(k.app).getChannelName());
        // A class that does not exist and one that exists but is not a channel module both give
        // null; the class name doubles as the assertion message.
        for (String bad : new String[]{"ks.sdk.channel.NoSuch", "java.lang.Object"}) {
            new Kit(bad);
            assertNull(bad, ModuleFactory.getInstance().getChannelModule(k.app));
        }
    }

    @Test
    public void commonParams_wfConfigsOverManifestOverDefaults() {
        Bundle meta = Kit.meta();
        // Manifest values: game id 5 and app id 77.
        meta.putInt("ks_game_id", 5);
        meta.putInt("ks_app_id", 77);
        try {
            Kit k = new Kit(Kit.MI).boot();
            // Removing these from the WFConfigs map and clearing the CommonParams singleton makes
            // the next getInstance fall back to the manifest or defaults.
            AssetUtil.getSDKParams().remove("ks_app_id");
            AssetUtil.getSDKParams().remove("ks_debugMode");
            Kit.set("ks.sdk.common.abs.CommonParams", "instance", null);
            CommonParams p = CommonParams.getInstance();
            // Game id 1001 from WFConfigs wins over manifest 5, app id falls back to manifest 77,
            // and debug mode defaults to false.
            assertEquals("1001|77|DemoGame|demo0appkey0001", p.getNafGameId() + "|" + p.getNafAppId() + "|" + p.getNafGameName() + "|" + p.getNafAppKey());
            assertFalse(p.getKs_debugMode());
        } finally {
            // The meta-data Bundle is shared, so these keys are removed for later tests.
            meta.remove("ks_game_id");
            meta.remove("ks_app_id");
        }
    }

    @Test
    public void wfChannelReader_channelBlockOverridesBoth_noBlockGivesNull() throws Exception {
        Kit k = new Kit(Kit.MI);
        ApplicationInfo info = k.app.getApplicationInfo();
        String source = info.sourceDir;
        try {
            // The signing block carries this JSON under the pair id, and it is read as the channel
            // info of the app's APK.
            info.sourceDir = apk(0x71777777, "{\"channel\":\"Debug\",\"ks_package_id\":\"555\",\"ks_tf_id\":\"34\"}").getPath();
            k.boot();
            // WFConfigs says debugMode is false, yet the channel value Debug turns debug mode on,
            // so the channel block wins.
            AssetUtil.getSDKParams().put("ks_debugMode", "false");
            Kit.set("ks.sdk.common.abs.CommonParams", "instance", null);
            assertEquals("Debug", WFChannelReader.getChannel(k.app));
            assertEquals("555", CommonParams.getInstance().getNafPackageId());
            assertTrue(CommonParams.getInstance().getKs_debugMode());
            // The channel block's package id 555 becomes from_id, and its tf id 34 becomes tf_id
            // in request headers.
            assertEquals("555|34", join(ApiManager.getHeadInfo("mi", 11, "3.1.2"), "from_id", "tf_id"));
            for (File other : new File[]{apk(0x7109871a, "signature"), zip("classes.dex", "dex")}) {
                // WFChannelReader caches the channel info, so the cache is cleared before each
                // file is read.
                Kit.set("ks.sdk.common.utils.walle.WFChannelReader", "channelInfo", null);
                info.sourceDir = other.getPath();
                // A block without the channel pair and a plain zip with no signing block both give
                // no channel and tf_id 0.
                assertNull(WFChannelReader.getChannel(k.app));
                assertEquals("0", ApiManager.getHeadInfo("mi", 11, "3.1.2").get("tf_id"));
            }
        } finally {
            // sourceDir belongs to the shared ApplicationInfo, so it is restored.
            info.sourceDir = source;
        }
    }

    @Test
    public void assetUtil_keyValueLinesUntilTheFirstOtherLine() throws Exception {
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        // The asset lines trace as follows. a=b=c splits at the first =, giving a to b=c. k=1 is
        // replaced by k=2, and =x gives an empty key. end has no =, so reading stops there and z=9
        // is never added.
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, zip("assets/WFConfigs", "a=b=c\nk=1\nk=2\n=x\nend\nz=9\n").getPath());
        Context withAsset = new ContextWrapper(new Kit(Kit.MI).app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        AssetUtil.init(withAsset);
        assertEquals(Map.of("a", "b=c", "k", "2", "", "x"), AssetUtil.getSDKParams());
        AssetManager none = AssetManager.class.getDeclaredConstructor().newInstance();
        // A context whose assets lack WFConfigs leaves the earlier map in place, so k still reads
        // 2.
        AssetUtil.init(new ContextWrapper(withAsset) {
            @Override
            public AssetManager getAssets() {
                return none;
            }
        });
        assertEquals("2", AssetUtil.getSDKParams().get("k"));
        // The application context's own assets supply the Xiaomi app id entry.
        AssetUtil.init(withAsset.getApplicationContext());
        assertEquals("mi+2882303761500000001", AssetUtil.getSDKParams().get("naf_xiaomi_appID"));
    }

    @Test
    public void apiManager_headInfoAndOrderFieldsAsTheServerGetsThem() {
        Kit k = new Kit(Kit.MI).init();
        String uid = k.miLogin();
        Map<String, String> head = Kit.got("user/login");
        // These are the header fields as the server receives them on user/login. For this login
        // phone is empty and is_bind_phone and is_realname are 0.
        assertEquals("mi|11|3.1.2|ks.sdk|1001|DemoGame|2001|2.0|2|1.0|1|0||0|0", join(head, "channel", "channel_id", "platform_version",
                "package_name", "game_id", "game_name", "from_id", "version", "version_int", "game_version", "os", "tf_id", "phone",
                "is_bind_phone", "is_realname"));
        // os_api is the running SDK level, and local_uuid is the PhoneInfo uuid.
        assertEquals(Build.VERSION.SDK_INT + "|" + PhoneInfo.getInstance(k.app).uuidstr, join(head, "os_api", "local_uuid"));
        k.sdk.nafPay(k.game, Kit.order());
        Map<String, String> order = Kit.got("pay/make_order");
        // The order form carries the logged-in uid, the role's server and level, amount 600, the
        // product id under two names, age 18 and the channel name.
        assertEquals(uid + "|7|S7|35|600|gem60|gem60|18|mi", join(order, "user_id", "server_id", "server_name", "role_level", "amount",
                "productId", "cp_product_id", "age", "channel"));
        // No notify_url field is sent.
        assertFalse(order.containsKey("notify_url"));
    }

    @Test
    public void encryption_roundTripsAndAWrongKeyOnEitherSideFails() throws Exception {
        String key = "0123456789abcdef", text = "{\"name\":\"中文\"}";
        String secret = Encryption.encrypt(text, key);
        assertEquals(text, Encryption.decrypt(secret, key));
        // Decrypting with a different key gives an empty string rather than an exception.
        assertEquals("", Encryption.decrypt(secret, "fedcba9876543210"));
        new Kit(Kit.MI);
        @SuppressWarnings("unchecked")
        Map<String, String> form = (Map<String, String>) Kit.call(ApiClient.class, "encodeNafParams", Map.of("game_id", "1001"));
        BasePostResponse answer = HttpRequest.post("http://staging.example/?ct=init", form, BasePostResponse.class);
        String d = answer.getData().getD(), ts = answer.getData().getTs();
        // decodeResult needs both d and the matching ts from the same answer; appending a digit to
        // ts makes it give an empty string.
        assertTrue(((String) Kit.call(ApiClient.class, "decodeResult", d, ts)).contains("\"ks_app_id\":\"1001\""));
        assertEquals("", Kit.call(ApiClient.class, "decodeResult", d, ts + "0"));
        // The server likewise refuses a form whose ts was changed, answering code 1 with message p
        // 无法解密.
        form.put("ts", form.get("ts") + "0");
        BasePostResponse refused = HttpRequest.post("http://staging.example/?ct=init", form, BasePostResponse.class);
        assertEquals("1 p 无法解密", refused.getCode() + " " + refused.getMsg());
        JsonObject account = HttpRequest.post("http://account-staging.example/sdk/init", Map.of("game_id", "1001"), JsonObject.class);
        // The account server's answer decrypts to text containing reg_ui_cfg 1; replacing its ts
        // with 0 makes decryption give an empty string.
        assertTrue(BaseStackView.decryptResponseResult(account.toString()).contains("\"reg_ui_cfg\":1"));
        account.getAsJsonObject("data").addProperty("ts", "0");
        assertEquals("", BaseStackView.decryptResponseResult(account.toString()));
    }

    @Test
    public void timeUtils_trueOnlyInsideTheWindow() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long now = System.currentTimeMillis();
        // Times are formatted to the second, in the pattern that checkDownTime is given.
        String thisSecond = f.format(new Date(now)), past = f.format(new Date(now - 2000)), future = f.format(new Date(now + 2000));
        assertTrue(TimeUtils.checkDownTime(past, future));
        // A start equal to the current second counts as inside the window.
        assertTrue(TimeUtils.checkDownTime(thisSecond, future));
        assertFalse(TimeUtils.checkDownTime(future, f.format(new Date(now + 60000))));
        assertFalse(TimeUtils.checkDownTime(f.format(new Date(now - 60000)), past));
        // An inverted window, a null start and a start in another format all give false.
        assertFalse(TimeUtils.checkDownTime(future, past));
        assertFalse(TimeUtils.checkDownTime(null, future));
        assertFalse(TimeUtils.checkDownTime("2020/01/01", future));
    }

    @Test
    public void absChannelSdk_gatesOnInitAndLogin() {
        Kit k = new Kit(Kit.MI).boot();
        // Before init, login only toasts the initing message, and pay only toasts the init-failure
        // message.
        k.sdk.nafLogin(k.game);
        Kit.idle();
        assertEquals(k.str("ks_base_Initing_Wait"), ShadowToast.getTextOfLatestToast());
        k.sdk.nafPay(k.game, Kit.order());
        Kit.idle();
        assertEquals(k.str("ks_base_PayFail_InitFail"), ShadowToast.getTextOfLatestToast());
        // Submitting data and logging out before init must produce no server request or callback.
        k.sdk.nafSubmitData(k.game, Kit.role(3));
        k.sdk.nafLogout(k.game, true);
        // After start but before login, pay toasts the login-failure message.
        k.start();
        k.sdk.nafPay(k.game, Kit.order());
        Kit.idle();
        assertEquals(k.str("ks_base_PayFail_LoginFail"), ShadowToast.getTextOfLatestToast());
        k.miLogin();
        // A second login while logged in toasts have-login and does not report onLoginSuc again.
        k.sdk.nafLogin(k.game);
        Kit.idle();
        assertEquals(k.str("ks_base_HaveLogin"), ShadowToast.getTextOfLatestToast());
        // No gated call reached role/login or pay/make_order.
        assertFalse(StandInServer.received.containsKey("role/login") || StandInServer.received.containsKey("pay/make_order"));
        assertEquals(1, k.count("onLoginSuc"));
        assertNull(k.find("onLogout"));
    }

    @Test
    public void connectServer_noNetworkDowntimeAndUnreadableNoticeRetries() throws Exception {
        Kit k = new Kit(Kit.MI).boot();
        ConnectivityManager cm = (ConnectivityManager) k.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so it can be restored after the no-network case.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        k.sdk.nafInit(k.game, k);
        // Without a network, init fails at once with 无网络 and a no-network toast.
        assertEquals("无网络", k.await("initFailed"));
        assertEquals(k.str("ks_base_NoNetwork"), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);

        k = new Kit(Kit.MI).boot();
        // With downtime on, a maintenance alert shows and the init request is never sent.
        StandInServer.config.downtime = true;
        k.sdk.nafInit(k.game, k);
        String maintenance = k.str("ks_base_Downtime_Maintenance");
        Kit.until(() -> latestMessage().equals(maintenance));
        assertFalse(StandInServer.received.containsKey("init"));

        k = new Kit(Kit.MI).boot();
        Object notice = Kit.get(Class.forName("ks.sdk.common.api_new.Api"), "BASIC_URL_DOWNTIME");
        // Pointing the downtime URL at a page that is not a downtime answer makes each query fail.
        Kit.set("ks.sdk.common.api_new.Api", "BASIC_URL_DOWNTIME", "http://survey.example/notice");
        try {
            k.sdk.nafInit(k.game, k);
            assertEquals("发行渠道宕机中...", k.await("initFailed"));
        } finally {
            Kit.set("ks.sdk.common.api_new.Api", "BASIC_URL_DOWNTIME", notice);
        }
        // Three failed downtime queries are logged before init fails with a server-fail toast, and
        // still no init request is sent.
        assertEquals(3, Kit.logs("naf_sdk").split("次查询宕机情况失败", -1).length - 1);
        assertEquals(k.str("ks_base_ServerFail"), ShadowToast.getTextOfLatestToast());
        assertFalse(StandInServer.received.containsKey("init"));
    }

    @Test
    public void initNaf_retriesThreeTimesExceptFor10086_exitThenUsesItsOwnDialog() throws Exception {
        Kit k = new Kit(Kit.MI).boot();
        // Init code 1 fails the first attempt and three retries, four initFailed callbacks in all.
        // The sleep and idle check that no fifth one arrives.
        StandInServer.config.initCode = 1;
        k.sdk.nafInit(k.game, k);
        Kit.until(() -> k.count("initFailed") == 4);
        Thread.sleep(300);
        Kit.idle();
        assertEquals(4, k.count("initFailed"));
        assertEquals(k.str("ks_base_InitFail_Check"), ShadowToast.getTextOfLatestToast());
        // With init failed, exit uses its own confirm alert, and confirming it reports onExit.
        k.sdk.nafExit(k.game);
        assertEquals(k.str("ks_base_ExitGame_Confirm"), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        confirmLatest();
        k.await("onExit");

        Kit k2 = new Kit(Kit.MI).boot();
        // Code 10086 fails once, with no retry, and shows a toast naming the package.
        StandInServer.config.initCode = 10086;
        k2.sdk.nafInit(k2.game, k2);
        k2.await("initFailed");
        Thread.sleep(300);
        Kit.idle();
        assertEquals(1, k2.count("initFailed"));
        assertEquals("包名 ks.sdk 未通过验证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginVerify_remainingTimeCountsDownToForcedLogout_nonageAtOnce() {
        Kit k = new Kit(Kit.MI).init();
        // A remaining time of 1799 seconds shows as 29 minutes, since it is rounded down to whole
        // minutes.
        StandInServer.config.lave = 1799;
        StandInServer.config.actGuide = Map.of("qq_customer_account", "10001");
        k.miLogin();
        assertEquals("您今日还可游戏 29 分钟", latestMessage());
        // Idling through those 1799 seconds brings the forced-logout alert with the next login
        // time, and confirming it logs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1799));
        assertTrue(latestMessage().contains("您下次可登录的时间为20:00"));
        confirmLatest();
        assertEquals("true", k.await("onLogout"));
        StandInServer.config.lave = -1;
        // A nonage answer logs out right at login, with exactly one onLogout.
        StandInServer.config.nonage = 1;
        StandInServer.config.actGuide = Map.of("qq_customer_account", "20002");
        k.events.clear();
        k.miLogin();
        assertTrue(latestMessage().contains("未成年人"));
        // The stored guide info still holds the first login's 10001 rather than 20002.
        assertTrue(SharePreferencesUtil.getString(k.app, "guideInfo").contains("10001"));
        confirmLatest();
        assertEquals("true", k.await("onLogout"));
        assertEquals(1, k.count("onLogout"));
        StandInServer.config.nonage = 0;
        StandInServer.config.lave = 1799;
        k.events.clear();
        k.miLogin();
        // onDestroy stops the countdown, so 1800 seconds later no logout alert has appeared.
        k.sdk.onDestroy(k.game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1800));
        assertFalse(latestMessage().contains("您下次可登录的时间"));
    }

    @Test
    public void xiaoMi_sdkInitAnsweringAfterInitChannelStillReportsAndCreatesTheMainActivity() {
        Kit k = new Kit(Kit.MI).boot();
        XiaoMi mi = new XiaoMi();
        // initModule alone gives no callback. initSuc only arrives once the channel's onCreate
        // runs, which also reports the game activity as the main activity.
        mi.initModule(k.game, k);
        Kit.idle();
        assertTrue(k.events.isEmpty());
        mi.onCreate(k.app);
        k.await("initSuc");
        assertTrue(Kit.logs("MiCommplatform").contains("onMainActivityCreate " + k.game));
    }

    @Test
    public void httpAccessStatus_everyCodeMapsBack() {
        // Every status survives the round trip from its code back through valueOf, which also
        // means no two statuses share a code.
        for (HttpAccessStatus s : HttpAccessStatus.values()) assertEquals(s, HttpAccessStatus.valueOf(s.getCode()));
    }

    @Test
    public void order_1180LimitsAndAnalogRechargeAsksFirst() {
        Kit k = new Kit(Kit.MI).init();
        k.miLogin();
        // Order code 1180 fails the pay with 未成年, and the alert ends by naming the 600 amount as
        // over the minor's limit.
        StandInServer.config.orderCode = 1180;
        k.sdk.nafPay(k.game, Kit.order());
        assertEquals("未成年", k.await("onPayFail"));
        assertTrue(latestMessage().endsWith("本次充值 600 超出未成年人充值限额"));
        StandInServer.config.orderCode = 0;
        // With analog recharge on, pay asks first. Cancel fails the pay, while confirm shows a
        // success dialog whose action reports onPaySuc.
        StandInServer.config.analogRecharge = 1;
        Runnable analogDialog = () -> Kit.until(() -> Kit.dialog() != null && Kit.dialog().isShowing() && "是否进行虚拟充值?".equals(Kit.text(Kit.dialog(), "naf_tips_content")));
        k.events.clear();
        k.sdk.nafPay(k.game, Kit.order());
        analogDialog.run();
        Kit.click("naf_tips_cancel");
        assertEquals("模拟支付取消", k.await("onPayFail"));
        k.sdk.nafPay(k.game, Kit.order());
        analogDialog.run();
        Kit.click("naf_tips_action");
        assertEquals("模拟充值成功", Kit.text(Kit.dialog(), "naf_tips_title"));
        Kit.click("naf_tips_action");
        assertEquals("模拟支付成功", k.await("onPaySuc"));
        // The analog path posts the amount to pay/analog_recharge and starts no pay activity.
        assertEquals("600", Kit.got("pay/analog_recharge").get("amount"));
        assertNull(shadowOf(k.game).peekNextStartedActivityForResult());
    }

    @Test
    public void order_noAnswerFromTheServerFailsThePayWithoutAskingTheChannel() {
        Kit k = new Kit(Kit.MI).init();
        k.miLogin();
        // With the server down, the pay fails with a get-order-fail toast and the channel's pay
        // call is never made.
        StandInServer.config.down = true;
        k.sdk.nafPay(k.game, Kit.order());
        k.await("onPayFail");
        Kit.idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(k.str("ks_base_GetOrderFail")));
        assertFalse(Kit.logs("MiCommplatform").contains("miUniPay"));
    }

    @Test
    public void selectPayChannel_channelPayJsonOrH5PageWithTheOrder() throws Exception {
        Kit k = new Kit(Kit.MI).init();
        String uid = k.miLogin();
        StandInServer.config.chapy = false;
        k.sdk.nafPay(k.game, Kit.order());
        assertEquals("{\"orderId\":\"cp-1\"}", k.await("onPayFail"));
        MiCommplatform.setPaid(true);
        k.sdk.nafPay(k.game, Kit.order());
        assertEquals("{\"orderId\":\"cp-1\"}", k.await("onPaySuc"));
        // PayListener is an inner class built by reflection with its outer presenter; getRmsg puts
        // the ext text beside the order id.
        Constructor<?> payListener = Class.forName("ks.sdk.common.abs.AbsChannelPersenterImpl$PayListener")
                .getDeclaredConstructor(AbsChannelPersenterImpl.class, String.class);
        payListener.setAccessible(true);
        Object listener = payListener.newInstance(Kit.get(k.module(), "persenter"), "A1");
        assertEquals("{\"orderId\":\"A1\",\"ext\":\"ok\"}", Kit.call(listener, "getRmsg", "ok"));
        // chapy true opens an H5 pay page for request code 200 instead.
        StandInServer.config.chapy = true;
        k.sdk.nafPay(k.game, Kit.order());
        Kit.until(() -> shadowOf(k.game).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult h5 = shadowOf(k.game).getNextStartedActivityForResult();
        assertEquals(200, h5.requestCode);
        Bundle x = h5.intent.getExtras();
        String order = x.getString("naf_orderId");
        // The extras carry the three payment schemes, the price, the cp order id and an SDK order
        // id starting with KS.
        assertEquals("weixin://|alipays://|alipay://|600|cp-1|KS", x.getString("p1") + "|" + x.getString("p2") + "|" + x.getString("p3")
                + "|" + x.getString("price") + "|" + x.getString("cp_orderId") + "|" + order.substring(0, 2));
        new URL(x.getString("url")).openStream().close();
        assertEquals(uid + "|600|cp-1|" + order, join(Kit.got("checkout"), "uid", "fee", "cpOrderId", "callback_info"));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void channelModel_mapsServerResultsToSuccessFailureOrSpecial() {
        Kit k = new Kit(Kit.MI).init();
        List<String> out = new ArrayList<>();
        AbsChannelContract.OnGetListenerWithSpecial got = new AbsChannelContract.OnGetListenerWithSpecial() {
            @Override
            public void onGetSuccess(Object o) {
                out.add(o instanceof IOrder ? "ok:" + ((IOrder) o).getOrder_id().substring(0, 2) : "ok");
            }

            @Override
            public void onGetFail(String msg) {
                out.add("fail:" + msg);
            }

            @Override
            public void onSpecial(Object o) {
                out.add("special:" + ((IOrder) o).getCode());
            }
        };
        AbsChannelContract.OnGetListener plain = new AbsChannelContract.OnGetListener() {
            @Override
            public void onGetSuccess(Object o) {
                got.onGetSuccess(o);
            }

            @Override
            public void onGetFail(String msg) {
                got.onGetFail(msg);
            }
        };
        // Each call reports through a listener. A Set is compared because the asynchronous answers
        // can arrive in any order.
        AbsChannelModelImpl model = new AbsChannelModelImpl();
        SubmitDataParams role = new SubmitDataParams();
        // A role without role_id fails; after role_id is set, the submit succeeds.
        model.submitData(k.module(), role, 3, plain);
        role.setRole_id("r1");
        model.submitData(k.module(), role, 3, plain);
        LoginParams login = new LoginParams();
        login.setParams(new HashMap<>(Map.of("data", "{\"session\":\"s\"}")));
        // Login data with no uid fails with a message saying so.
        model.loginVerify(k.module(), login, plain);
        OrderParams order = new OrderParams();
        order.setAmount("600");
        // Order code 1180 goes to onSpecial with the code, while code 0 succeeds with an order id
        // starting KS.
        StandInServer.config.orderCode = 1180;
        model.order(k.module(), order, BaseOrderId.class, got);
        Kit.until(() -> out.size() == 4);
        StandInServer.config.orderCode = 0;
        model.order(k.module(), order, BaseOrderId.class, got);
        Kit.until(() -> out.size() == 5);
        assertEquals(Set.of("fail:缺少 role_id", "ok", "fail:登录数据中没有 uid", "special:1180", "ok:KS"), Set.copyOf(out));
    }

    @Test
    public void questionnaire_statusBranches() throws Exception {
        Kit k = new Kit(Kit.MI).boot();
        List<String> answers = new ArrayList<>();
        // Neither the call before start nor the one with an empty level adds an answer, and an
        // empty bean gives an empty URL.
        k.sdk.isSupportQuestionnaire("35", "r1", Kit.survey(answers));
        assertEquals("", k.sdk.getQuestionnaireUrl(new ks.sdk.common.bean.QuestionnaireBean()));
        k.start();
        k.sdk.isSupportQuestionnaire("", "r1", Kit.survey(answers));
        // surveyShow 0 answers no with the backend-off message.
        StandInServer.config.surveyShow = 0;
        k.sdk.isSupportQuestionnaire("35", "r1", Kit.survey(answers));
        Kit.until(() -> answers.size() == 1);
        StandInServer.config.surveyShow = 1;
        // surveyShow 1 with code 2 answers no with the message ok.
        StandInServer.config.surveyCode = 2;
        k.sdk.isSupportQuestionnaire("35", "r1", Kit.survey(answers));
        Kit.until(() -> answers.size() == 2);
        Object url = Kit.get(Class.forName("ks.sdk.common.api_new.Api"), "BASIC_URL_SUPPORT_QUESTIONNAIRE");
        // An unreachable status URL answers with the empty-server-data message, and the original
        // URL is restored afterwards.
        Kit.set("ks.sdk.common.api_new.Api", "BASIC_URL_SUPPORT_QUESTIONNAIRE", "http://staging.example:1/api/get-status");
        try {
            k.sdk.isSupportQuestionnaire("35", "r1", Kit.survey(answers));
            Kit.until(() -> answers.size() == 3);
        } finally {
            Kit.set("ks.sdk.common.api_new.Api", "BASIC_URL_SUPPORT_QUESTIONNAIRE", url);
        }
        assertEquals(List.of("no:后台控制当前等级不支持问卷调查系统", "no:ok", "no:服务器数据为空，当前等级不支持问卷调查系统"), answers);
    }

    @Test
    public void componentsUtil_md5OfSortedComponentNames() throws Exception {
        Kit k = new Kit(Kit.MI);
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "demo.game";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = "demo.game";
        ActivityInfo main = new ActivityInfo(), receiver = new ActivityInfo();
        ServiceInfo service = new ServiceInfo();
        ProviderInfo provider = new ProviderInfo();
        main.name = "b.Main";
        receiver.name = "a.Bx";
        service.name = "a.B";
        provider.name = "a.C";
        provider.authority = "demo.game.files";
        pkg.activities = new ActivityInfo[]{main};
        pkg.receivers = new ActivityInfo[]{receiver};
        pkg.services = new ServiceInfo[]{service};
        pkg.providers = new ProviderInfo[]{provider};
        shadowOf(k.app.getPackageManager()).installPackage(pkg);
        Context game = new ContextWrapper(k.app) {
            @Override
            public String getPackageName() {
                return "demo.game";
            }
        };
        // Component names from activities, receivers, services and providers are sorted, written
        // as a list string and hashed.
        assertEquals(md5("[a.B, a.Bx, a.C, b.Main]"), ComponentsUtil.getComponentsMD5(game));
        // The application context gives the same hash because the result is kept in componentsMD5
        // until that field is cleared.
        assertEquals(md5("[a.B, a.Bx, a.C, b.Main]"), ComponentsUtil.getComponentsMD5(k.app));
        // Null component arrays are skipped, leaving only b.Main once the cached hash is cleared.
        pkg.packageName = pkg.applicationInfo.packageName = "demo.bare";
        pkg.receivers = null;
        pkg.services = null;
        pkg.providers = null;
        shadowOf(k.app.getPackageManager()).installPackage(pkg);
        Kit.set("ks.sdk.common.utils.misc.ComponentsUtil", "componentsMD5", "");
        assertEquals(md5("[b.Main]"), ComponentsUtil.getComponentsMD5(new ContextWrapper(k.app) {
            @Override
            public String getPackageName() {
                return "demo.bare";
            }
        }));
    }

    @Test
    public void permissions_deniedOrGrantedBothLetInitGoOn_mustAsksAgainThroughSettings() {
        Kit k = new Kit(Kit.MI);
        // Only the application hooks and a plain activity are set up, so init itself asks for
        // permissions.
        k.sdk.onApplicationAttachBaseContextInApplication(k.app, k.app);
        k.sdk.onApplicationCreate(k.app);
        k.game = Robolectric.buildActivity(Activity.class).setup().get();
        k.sdk.nafInit(k.game, k);
        ShadowActivity.PermissionsRequest ask = shadowOf(k.game).getLastRequestedPermission();
        // Init asks for phone state and external storage.
        assertEquals(Set.of(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE), Set.of(ask.requestedPermissions));
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // A result for another request code is ignored.
        k.sdk.onRequestPermissionsResult(k.game, ask.requestCode + 1, ask.requestedPermissions, granted);
        Kit.idle();
        assertTrue(k.events.isEmpty());
        // A denial still lets init go on to initSuc.
        k.sdk.onRequestPermissionsResult(k.game, ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, 0});
        k.await("initSuc");
        List<String> out = new ArrayList<>();
        PermissionUtils permissions = PermissionUtils.getInstance();
        permissions.setPermissionCallback(new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                out.add("granted");
            }

            @Override
            public void onDeny() {
                out.add("denied");
            }
        });
        // With must set, an empty result opens the app details settings for a result and reports
        // nothing yet.
        permissions.checkPermissions(k.game, true);
        permissions.onRequestPermissionsResult(k.game, ask.requestCode, ask.requestedPermissions, new int[0]);
        ShadowActivity.IntentForResult settings = shadowOf(k.game).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertTrue(out.isEmpty());
        shadowOf(k.app).grantPermissions(ask.requestedPermissions);
        // Once the permissions are granted, the settings result with its request code reports
        // granted.
        permissions.onActivityResult(k.game, settings.requestCode);
        assertEquals(List.of("granted"), out);
    }
}
