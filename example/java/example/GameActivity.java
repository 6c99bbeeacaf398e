/*
 * Drives the game side of one SDK session. onCreate calls nafInit with this activity as the
 * listener, initSuc chains into nafLogin, and onLoginSuc submits the role, so init, login and role
 * entry run in that order without player input. buy, logout and onBackPressed run only when the
 * player asks, and only onExit finishes the activity. Each SDK callback goes through hear, which
 * records it in heard for the session driver to poll. Each lifecycle hook calls super first and
 * then passes the same event to the SDK object held in sdk.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ks.sdk.shell.callback.INafsdkListener;
import ks.sdk.shell.proxy.NafCommonSdk;
import ks.sdk.shell.proxy.NafPayParams;
import ks.sdk.shell.proxy.NafUserExtraData;

/**
 * The game's screen: init, then login, then its role enters the game; buy, logout and exit (back)
 * on the player's request. Forwards its lifecycle to the SDK; prints what it calls and hears.
 */
public class GameActivity extends Activity implements INafsdkListener {
    /**
     * Fetched once, so every call from this activity, lifecycle forwards included, goes to the
     * same object.
     */
    private final NafCommonSdk sdk = NafCommonSdk.getInstance();
    /** The callbacks heard, in order (a pay result may come from a worker thread). */
    public final List<String> heard = new CopyOnWriteArrayList<>();

    /**
     * Static so that GameSession can import it, which keeps the game's lines and the driver's
     * lines in one interleaved output stream.
     */
    static void say(String line) {
        System.out.println(line);
    }

    private void call(String what) {
        say("game -> " + what);
    }

    private void hear(String what) {
        // Recorded before printing. A poller matching by prefix sees "onPay" as true after either
        // onPaySuc or onPayFail.
        heard.add(what);
        say("game <- " + what);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        call("nafInit");
        // The activity serves as both context and listener, and every later step starts from
        // initSuc or initFailed.
        sdk.nafInit(this, this);
    }

    public void buy() {
        NafPayParams params = new NafPayParams();
        // The order id comes from the current millisecond, so repeated buys in a run get distinct
        // ids unless two fall in the same millisecond.
        params.setOrderId("cp" + System.currentTimeMillis());
        params.setProductId("gem60");
        params.setProductName("60 钻石");
        // The price is in fen, as the printed line says: 600 fen is 6 yuan.
        params.setTotalPrice(600);
        params.setExtension("cp-ext-1");
        params.setServerId(1);
        params.setServerName("一区");
        params.setRoleId("r1001");
        params.setRoleName("勇者");
        params.setRoleLevel(12);
        params.setVip("1");
        call("nafPay 60 钻石, 600 fen, order " + params.getOrderId());
        sdk.nafPay(this, params);
    }

    public void logout() {
        call("nafLogout");
        sdk.nafLogout(this, false);
    }

    @Override
    public void initSuc(String h5Url) {
        hear("initSuc(" + h5Url + ")");
        call("nafLogin");
        // Login starts only after init succeeds. On initFailed the chain stops with nothing more
        // called.
        sdk.nafLogin(this);
    }

    @Override
    public void initFailed(String msg) {
        hear("initFailed(" + msg + ")");
    }

    @Override
    public void onLoginSuc(String result) {
        hear("onLoginSuc(" + result + ")");
        NafUserExtraData role = new NafUserExtraData();
        // Data type 3 is what the printed line calls entering the game. The role and server fields
        // match the ones sent with buy.
        role.setDataType(3);
        role.setRoleId("r1001");
        role.setRoleName("勇者");
        role.setRoleLevel(12);
        role.setServerId(1);
        role.setServerName("一区");
        role.setVip(1);
        call("nafSubmitData type 3 (enter game): role r1001 勇者 lv 12, server 1 一区");
        sdk.nafSubmitData(this, role);
    }

    @Override
    public void onLoginFailed(String msg) {
        hear("onLoginFailed(" + msg + ")");
    }

    @Override
    public void onLogout(boolean relogin) {
        hear("onLogout(relogin=" + relogin + ")");
    }

    @Override
    public void onPaySuc(String result) {
        hear("onPaySuc(" + result + ")");
    }

    @Override
    public void onPayFail(String msg) {
        hear("onPayFail(" + msg + ")");
    }

    @Override
    public void onExit() {
        hear("onExit()");
        // The activity finishes here and not on the back press, so an exit flow that is cancelled
        // leaves the game running.
        finish();
    }

    @Override
    public void onBackPressed() {
        // The SDK sees the back press first and then nafExit. super.onBackPressed is never called,
        // so back alone does not close the activity.
        sdk.onBackPressed(this);
        call("nafExit");
        sdk.nafExit(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The SDK gets the grant results after the framework has handled them. GameSession calls
        // this method directly once the player has allowed the permissions.
        sdk.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        sdk.onWindowFocusChanged(this, hasFocus);
    }
}
