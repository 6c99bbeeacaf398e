/*
 * Runs one scripted player session as a JUnit test under Robolectric. It starts StandInServer,
 * builds GameActivity, answers the permission request, fills in the login screen, pays through the
 * checkout WebView, logs out and confirms the exit dialog. After each action it calls waitFor,
 * which advances the main looper until GameActivity.heard holds the expected callback or a screen,
 * service or dialog appears. waitFor also calls watch, which prints dialogs and toasts as they
 * show. When mi is true, the login-screen and checkout steps are skipped and the channel handles
 * them.
 */
package example;

import static example.GameActivity.say;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import cn.ks.sdk.LoginActivity;
import ks.sdk.common.components.NafChaActivity;
import ks.sdk.common.utils.misc.ManifestUtil;
import standin.StandInServer;

/**
 * Runs the example game under Robolectric against the stand-in server on the channel named by the
 * system property "channel" (Qx or XiaoMi) and plays its player. Prints each screen, dialog and
 * toast that opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameSession.ChannelApp.class)
public class GameSession {
    /**
     * Read once, when the class loads; without the property it is "Qx".
     */
    private static final String CHANNEL = System.getProperty("channel", "Qx");

    /** The game's Application, with this run's channel module in the ks_userimp meta-data. */
    public static class ChannelApp extends GameApplication {
        @Override
        protected void attachBaseContext(Context base) {
            // The module name is built from the channel, so "Qx" gives ks.sdk.channel.qx.Qx. It
            // has to be in the meta-data before super hands start-up to the SDK.
            String module = "ks.sdk.channel." + CHANNEL.toLowerCase(Locale.ROOT) + "." + CHANNEL;
            // Writes into Robolectric's package info for this app, so ManifestUtil and the SDK
            // read the value as if it came from the manifest.
            shadowOf(base.getPackageManager()).getInternalMutablePackageInfo(base.getPackageName())
                    .applicationInfo.metaData.putString("ks_userimp", module);
            super.attachBaseContext(base);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every dialog that watch has already printed, in the order shown. The exit step indexes into
     * this list.
     */
    private final List<Dialog> seen = new ArrayList<>();
    /**
     * The toast count already printed. When the count grows, only the latest toast text is
     * printed, so two toasts within one poll give one line.
     */
    private int toasts;
    private GameActivity game;

    @Test
    public void session() throws Exception {
        boolean mi = "XiaoMi".equals(CHANNEL);
        StandInServer.start();
        // the platform sends Qx to its H5 checkout and XiaoMi to the channel's own billing
        StandInServer.config.chapy = !mi;
        say("== channel " + CHANNEL + ": ks_userimp = " + ManifestUtil.getMetaString(app, "ks_userimp"));
        // setup drives create, start and resume, so onCreate's nafInit runs inside this call.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();

        waitFor("a permission request", () -> shadowOf(game).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // getNextStartedActivity removes the permission screen's intent from Robolectric's queue,
        // so a later open sees the login screen next.
        say("screen: " + shadowOf(app).getNextStartedActivity().getAction() + " " + Arrays.toString(request.requestedPermissions)
                + ", player allows");
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // new int[n] is all zeros, which is PERMISSION_GRANTED for each entry. The grant is also
        // made in the shadow so later permission checks agree.
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);

        if (!mi) {
            // Views are looked up by resource name in the SDK's package. A missing name gives null
            // here and fails on first use.
            LoginActivity login = open(LoginActivity.class);
            TextView account = view(login, "qianxi_et_account");
            TextView password = view(login, "qianxi_et_password");
            TextView button = view(login, "qianxi_btn_login");
            say("player: account player01, password ******, presses " + button.getText());
            account.setText("player01");
            password.setText("secret01");
            button.performClick();
        }
        // "onLogin" matches onLoginSuc and onLoginFailed alike, so a failed login also ends this
        // wait, and the next step then waits for the role-data service.
        waitFor("the login", () -> heard("onLogin"));
        // Role submission shows up as a started service, and next returns once Robolectric has
        // recorded it.
        Intent service = next("the role data", shadowOf(app)::getNextStartedService);
        say("service: " + service.getComponent().getClassName() + " started (role data accepted)");

        say("player: taps buy");
        game.buy();
        if (!mi) {
            // The checkout screen opens only when StandInServer.config.chapy is true, which is
            // when mi is false.
            NafChaActivity checkout = open(NafChaActivity.class);
            WebView web = view(checkout, "daqian_webview");
            // The last URL the WebView loaded is fetched straight from the server, only to print
            // its page title.
            URL url = new URL(shadowOf(web).getLastLoadedUrl());
            String html = new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
            say("web: " + url.getHost() + " page " + html.replaceAll("(?s).*<title>(.*)</title>.*", "$1")
                    + ", its script calls webView.PayConfirm()");
            ((NafChaActivity.DaqianCutJS) shadowOf(web).getJavascriptInterface("webView")).PayConfirm();
            waitFor("the checkout to close", checkout::isFinishing);
            // Hands the checkout's result code to game, which reaches onActivityResult and from
            // there the SDK. The checkout's own intent stands for the request it answers.
            shadowOf(game).receiveResult(checkout.getIntent(), shadowOf(checkout).getResultCode(), null);
        }
        waitFor("the pay result", () -> heard("onPay"));

        say("player: switches account");
        game.logout();
        waitFor("the logout", () -> heard("onLogout"));

        say("player: presses back");
        // Dialogs are counted before the press, so the exit dialog is the first one seen after it,
        // at index dialogs.
        int dialogs = seen.size();
        game.onBackPressed();
        waitFor("the exit dialog", () -> seen.size() > dialogs);
        press(seen.get(dialogs), "退出");
        waitFor("the exit", () -> heard("onExit"));
        // Only printed. The session goes on to teardown whether or not a kill was recorded.
        if (ShadowProcess.wasKilled(Process.myPid())) {
            say("process: killed by the channel after the exit (recorded by Robolectric)");
        }
        // Tears the activity down so that onPause, onStop and onDestroy reach the SDK.
        controller.pause().stop().destroy();
        say("== session on " + CHANNEL + " done: " + game.heard.size() + " callbacks");
    }

    private boolean heard(String prefix) {
        return game.heard.stream().anyMatch(line -> line.startsWith(prefix));
    }

    /** Runs the main looper (and the clock) until done, printing what opened meanwhile. */
    private void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Wall-clock limit of 30 s. Each round advances the looper clock by 100 ms and then sleeps
        // 20 ms, so that ApiClient's background posts can finish and post back.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited in vain for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            watch();
            Thread.sleep(20);
        }
        // A final watch, so anything opened in the last round, or before a condition that was
        // already true on entry, is printed before returning.
        watch();
    }

    private void watch() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs keeps returning dialogs that were shown earlier, so seen filters out
            // the ones already printed.
            if (!seen.contains(dialog)) {
                seen.add(dialog);
                StringBuilder texts = new StringBuilder();
                for (TextView view : texts(dialog.getWindow().getDecorView(), new ArrayList<>())) {
                    texts.append(" | ").append(view.getText());
                }
                say("dialog: " + dialog.getClass().getName() + texts);
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            say("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The shown, non-empty texts (buttons included) under view. */
    private static List<TextView> texts(View view, List<TextView> out) {
        // Hidden or empty texts are skipped. The walk is depth-first, so texts come out in
        // view-tree order, and out is filled in place and returned.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static void press(Dialog dialog, String label) {
        for (TextView view : texts(dialog.getWindow().getDecorView(), new ArrayList<>())) {
            // The first clickable text containing label wins, so a non-clickable title carrying
            // the same word is passed over. A missing match throws instead of returning.
            if (view.isClickable() && view.getText().toString().contains(label)) {
                say("player: presses " + view.getText());
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** Waits for the SDK to start the screen, then runs it as the system would. */
    private <T extends Activity> T open(Class<T> type) throws InterruptedException {
        Intent started = next("screen " + type.getSimpleName(), shadowOf(app)::getNextStartedActivity);
        say("screen: " + started.getComponent().getClassName());
        // Robolectric records startActivity without launching anything, so the screen is built
        // from the recorded intent and run through setup here.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private Intent next(String what, Supplier<Intent> source) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it pulled, because each poll removes
        // that intent from the queue.
        Intent[] next = new Intent[1];
        waitFor(what, () -> (next[0] = source.get()) != null);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V view(Activity activity, String id) {
        // The cast is unchecked, so a wrong V only fails where the caller uses the result.
        return (V) activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }
}
