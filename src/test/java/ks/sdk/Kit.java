/*
 * Plays the game's side for the tests. The constructor resets the SDK's static singletons by
 * reflection, writes the chosen channel class into the ks_userimp meta-data and resets both
 * servers. The Kit itself is the INafsdkListener, appending each callback to events as
 * "name:value". boot must come before start, and init runs both in that order. await, got and
 * until then drain the main looper repeatedly until a callback or a received route shows up.
 * Static helpers find views and strings by resource name and reach private fields and methods by
 * reflection.
 */
package ks.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import cn.ks.sdk.LoginActivity;
import cn.ks.sdk.QianxiService;
import ks.sdk.common.abs.AbsChannelSdk;
import ks.sdk.common.bean.IsSupportQuestionnaireListener;
import ks.sdk.common.components.KsGuideDialogService;
import ks.sdk.common.utils.misc.PermissionUtils;
import ks.sdk.shell.callback.INafsdkListener;
import ks.sdk.shell.module.ModuleFactory;
import ks.sdk.shell.proxy.NafPayParams;
import ks.sdk.shell.proxy.NafUserExtraData;
import ks.sdk.shell.proxy.NafCommonSdk;
import standin.AccountServer;
import standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Shared test setup: resets the SDK's singletons, picks the channel (meta-data ks_userimp), starts
 * the stand-in server and plays the game's part (Application + Activity + INafsdkListener).
 */
public class Kit implements INafsdkListener {
    /**
     * Fully qualified channel module class names; one is written into the ks_userimp meta-data to
     * select the module.
     */
    public static final String QX = "ks.sdk.channel.qx.Qx", MI = "ks.sdk.channel.xiaomi.XiaoMi";
    /**
     * A copy-on-write list, so iterating it in find and count never fails while a callback is
     * being appended.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final Application app = RuntimeEnvironment.getApplication();
    public final NafCommonSdk sdk;
    /**
     * Set by boot; stays null until then, so a test that skips boot assigns it itself before
     * calling the SDK.
     */
    public Activity game;

    /** Fresh SDK state for channel (a class name, or null for no ks_userimp); server reset. */
    public Kit(String channel) {
        // Nulling each singleton and cached static makes the next getInstance build fresh state,
        // so no test inherits the previous test's channel, session or callbacks;
        // NafCommonSdk.getInstance below must come after this loop.
        for (String[] f : new String[][]{{"ks.sdk.shell.proxy.NafCommonSdk", "instance"},
                {"ks.sdk.shell.module.ModuleFactory", "instance"}, {"ks.sdk.common.abs.CommonParams", "instance"},
                {"ks.sdk.common.utils.walle.WFChannelReader", "channelInfo"}, {"ks.sdk.common.utils.misc.PhoneInfo", "instance"},
                {"cn.ks.sdk.SdkCenterManger", "instance"}, {"cn.ks.sdk.api.ApiClient", "instance"},
                {"cn.ks.sdk.util.MemoryCache", "instance"}, {"cn.ks.sdk.QianxiService", "mSession"},
                {"cn.ks.sdk.QianxiService", "initResult"}, {"cn.ks.sdk.QianxiService", "loginCallBack"},
                {"cn.ks.sdk.QianxiService", "commonCallBack"}}) {
            set(f[0], f[1], null);
        }
        set("ks.sdk.common.utils.misc.ComponentsUtil", "componentsMD5", "");
        set("ks.sdk.common.components.LooperReceiver", "count", 0);
        set("ks.sdk.common.utils.misc.MsaUtils", "error", false);
        set("ks.sdk.common.utils.misc.MsaUtils", "isSupport", true);
        // Puts the static switches of MdidSdkHelper, QianxiService, AbsChannelSdk and
        // MiCommplatform back to their defaults: immediate answers, no visitor timer, not logged
        // in, visitor state 0, unpaid and no preset exit choice.
        MdidSdkHelper.setAnswerLater(false);
        // The timer is cancelled before being dropped so that it cannot fire during a later test.
        if (QianxiService.visitorLimitTimer != null) QianxiService.visitorLimitTimer.cancel();
        QianxiService.visitorLimitTimer = null;
        QianxiService.isLogin = false;
        AbsChannelSdk.setVisitorState(0);
        MiCommplatform.setPaid(false);
        MiCommplatform.setExitChoice(null);
        // PermissionUtils outlives each test as a singleton, so its pending permission list and
        // callback are emptied in place rather than replaced.
        PermissionUtils p = PermissionUtils.getInstance();
        ((List<?>) get(p, "permissions")).clear();
        p.setPermissionCallback(null);
        // A null channel removes the key entirely, modelling an app that declares no channel.
        if (channel == null) meta().remove("ks_userimp"); else meta().putString("ks_userimp", channel);
        // Called after the reset, so it returns a new NafCommonSdk; the CommonParams context is
        // then pointed at the Application.
        sdk = NafCommonSdk.getInstance();
        set("ks.sdk.common.abs.CommonParams", "context", app);
        // Both servers are reset on every Kit, so tests change StandInServer.config only after
        // building their Kit.
        StandInServer.start();
        StandInServer.reset();
        AccountServer.reset();
    }

    /** The app's manifest meta-data, as PackageManager hands it out. */
    public static android.os.Bundle meta() {
        // Returns the live mutable meta-data Bundle of the shadow package info, so putString and
        // remove here change what the SDK later reads through PackageManager.
        Application a = RuntimeEnvironment.getApplication();
        return shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).applicationInfo.metaData;
    }

    /** The Application's part (attachBaseContext + onCreate), then the game's Activity with its permissions. */
    public Kit boot() {
        // Attach comes before create, as in an Application; the Activity and permissions follow so
        // that nafInit finds both.
        sdk.onApplicationAttachBaseContextInApplication(app, app);
        sdk.onApplicationCreate(app);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Binding KsGuideDialogService is answered with the binder of a locally created service,
        // because Robolectric does not create services when bindService is called.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KsGuideDialogService.class),
                Robolectric.buildService(KsGuideDialogService.class).create().get().onBind(null));
        return this;
    }

    /** nafInit, until initSuc. */
    public Kit start() {
        // Polls the looper until initSuc; if init reports initFailed instead, this fails after the
        // 10 s limit.
        sdk.nafInit(game, this);
        await("initSuc");
        return this;
    }

    public Kit init() {
        return boot().start();
    }

    /** The loaded channel module. */
    public AbsChannelSdk module() {
        // ModuleFactory's instance was cleared in the constructor, so this is the module loaded
        // for this Kit's ks_userimp value.
        return (AbsChannelSdk) ModuleFactory.getInstance().getChannelModule(app);
    }

    /** XiaoMi login, until onLoginSuc; returns the user id. */
    public String miLogin() {
        // The returned id is parsed from the JSON text of onLoginSuc.
        sdk.nafLogin(game);
        return userId(await("onLoginSuc"));
    }

    /** Opens the account login screen that nafLogin starts (Qx). */
    public LoginActivity loginScreen() {
        // nafLogin on Qx starts LoginActivity from the game; the recorded intent is consumed and
        // used to build a real Robolectric activity whose views can be filled in.
        sdk.nafLogin(game);
        return Robolectric.buildActivity(LoginActivity.class, started(game)).setup().get();
    }

    /** Qx login through the account login screen (a new name opens an account); returns the user id. */
    public String qxLogin(String user) {
        // The same password is used for every user, so logging in again with a name used earlier
        // in the test reaches the account already opened.
        LoginActivity screen = loginScreen();
        type(screen, "qianxi_et_account", user);
        type(screen, "qianxi_et_password", "secret1");
        view(screen, "qianxi_btn_login").performClick();
        return userId(await("onLoginSuc"));
    }

    /**
     * Turns the login JSON into its userId; a malformed string becomes an unchecked exception, so
     * callers need no throws clause.
     */
    public static String userId(String loginJson) {
        try {
            return new org.json.JSONObject(loginJson).getString("userId");
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account SDK's floating button on the game screen, or null. */
    public View floatButton() {
        // Checks only direct children of the content view and matches them by the
        // qianxi_float_question text, so a button nested deeper or showing other text is not
        // found.
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(str("qianxi_float_question"))) return v;
        }
        return null;
    }

    /** A questionnaire listener writing "yes" or "no:msg" to out. */
    public static IsSupportQuestionnaireListener survey(List<String> out) {
        return new IsSupportQuestionnaireListener() {
            @Override
            public void support() {
                out.add("yes");
            }

            @Override
            public void noSupport(String msg) {
                out.add("no:" + msg);
            }
        };
    }

    /** The game's order: 600 fen for role r1 on server 7. */
    public static NafPayParams order() {
        // 600 is the total price, the amount the pay/make_order request carries.
        NafPayParams p = new NafPayParams();
        p.setOrderId("cp-1");
        p.setTotalPrice(600);
        p.setProductId("gem60");
        p.setProductName("60 gems");
        p.setServerId(7);
        p.setServerName("S7");
        p.setRoleId("r1");
        p.setRoleName("Hero");
        p.setRoleLevel(35);
        return p;
    }

    /** The game's role data of the given type (2 create, 3 enter, 4 level up). */
    public static NafUserExtraData role(int type) {
        NafUserExtraData r = new NafUserExtraData();
        r.setDataType(type);
        r.setRoleId("r1");
        r.setRoleName("Hero");
        r.setRoleLevel(35);
        r.setServerId(7);
        r.setServerName("S7");
        return r;
    }

    /** All log messages of a tag, one per line. */
    public static String logs(String tag) {
        // Items come in the order ShadowLog recorded them, each followed by a newline, so callers
        // can match a whole line with contains.
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) sb.append(item.msg).append('\n');
        return sb.toString();
    }

    // ---- waiting ----

    public static void idle() {
        // Runs only the messages that are due now; delayed messages stay queued until the looper
        // clock is advanced with idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until cond holds (10 s at most). */
    public static void until(BooleanSupplier cond) {
        // Uses a wall-clock deadline because work on other threads advances in real time; between
        // drains the loop sleeps 10 ms, and after 10 s assertTrue fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the game's callback starting with prefix and returns its text after ':'. */
    public String await(String prefix) {
        // find runs once inside the wait and once for the value; both return the first match,
        // since nothing removes events in between.
        until(() -> find(prefix) != null);
        return find(prefix);
    }

    public String find(String prefix) {
        // Matching prefix plus ':' keeps "onLogin" from matching "onLoginSuc". The first match
        // wins, and "onExit:" yields an empty string rather than null.
        for (String e : events) if (e.startsWith(prefix + ":")) return e.substring(prefix.length() + 1);
        return null;
    }

    public int count(String prefix) {
        int n = 0;
        // Counts repeated callbacks of the same kind, using the same "prefix:" rule as find.
        for (String e : events) if (e.startsWith(prefix + ":")) n++;
        return n;
    }

    /** Waits until the stand-in server received route and returns the request. */
    public static java.util.Map<String, String> got(String route) {
        // Waits on either server and checks StandInServer first, so a route recorded by both
        // returns the StandInServer request.
        until(() -> StandInServer.received.containsKey(route) || AccountServer.received.containsKey(route));
        return StandInServer.received.containsKey(route) ? StandInServer.received.get(route) : AccountServer.received.get(route);
    }

    // ---- views and resources ----

    public String str(String name) {
        // getIdentifier returns 0 for an unknown name, and getString(0) throws
        // Resources.NotFoundException.
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    public static int id(String name) {
        Application a = RuntimeEnvironment.getApplication();
        // Returns 0 for an unknown id name, so the view helpers then get null from findViewById.
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    public static View view(Activity a, String name) {
        return a.findViewById(id(name));
    }

    public static View view(Dialog d, String name) {
        return d.findViewById(id(name));
    }

    public static void type(Activity a, String name, String text) {
        ((TextView) view(a, name)).setText(text);
    }

    /** The text of a dialog's view, or null when the dialog has no such view. */
    public static String text(Dialog d, String name) {
        View v = d == null ? null : view(d, name);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a view of the latest dialog and runs what it posts. */
    public static void click(String name) {
        view(dialog(), name).performClick();
        idle();
    }

    public static Intent started(Activity a) {
        // Pops the next started activity from the shadow, so each call consumes one intent.
        return shadowOf(a).getNextStartedActivity();
    }

    // ---- reflection ----

    public static Object get(Object target, String name) {
        try {
            // A Class target reads a static field with a null receiver; any other object reads its
            // own field, searching up its superclasses.
            Field f = field(target instanceof Class ? (Class<?>) target : target.getClass(), name);
            return f.get(target instanceof Class ? null : target);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void set(String cls, String name, Object value) {
        try {
            // Static fields only; the receiver is null, and any reflection failure is rethrown
            // unchecked.
            field(Class.forName(cls), name).set(null, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Takes the first method with the given name and argument count, searching from the class
     * upward. Argument types are not compared, so among overloads of equal arity whichever
     * getDeclaredMethods lists first is called.
     */
    public static Object call(Object target, String name, Object... args) {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(target instanceof Class ? null : target, args);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        // The target's own exception is unwrapped, so the test sees the real cause
                        // rather than InvocationTargetException.
                        throw new IllegalStateException(e.getCause());
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new IllegalArgumentException(name);
    }

    /**
     * Walks up the class hierarchy so private fields declared in a superclass are found, and makes
     * the field accessible before returning it.
     */
    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    // ---- INafsdkListener: the game's record ----

    @Override public void initSuc(String s) { events.add("initSuc:" + s); }
    /**
     * Each callback is stored as its name, a colon and its argument, the format that find and
     * await parse; onLogout stores the boolean as "true" or "false".
     */
    @Override public void initFailed(String s) { events.add("initFailed:" + s); }
    @Override public void onLoginSuc(String s) { events.add("onLoginSuc:" + s); }
    @Override public void onLoginFailed(String s) { events.add("onLoginFailed:" + s); }
    @Override public void onLogout(boolean b) { events.add("onLogout:" + b); }
    @Override public void onPaySuc(String s) { events.add("onPaySuc:" + s); }
    @Override public void onPayFail(String s) { events.add("onPayFail:" + s); }
    /**
     * onExit has no argument, so its entry ends in ':' and find returns an empty string for it.
     */
    @Override public void onExit() { events.add("onExit:"); }
}
