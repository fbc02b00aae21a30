/*
 * Runs AppActivity under Robolectric and checks what AppPlatform sends to Lua and to the SDK by
 * reading log output: Lua calls are logged under the bridge's tag, and SDK calls under U8SDK. Each
 * test starts from a freshly set-up activity. The helpers drain the main looper before reading
 * logs, so queued work has run first. SDK singletons keep their state between tests, so a test
 * that depends on login state resets it first.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;

import com.pocketgame.wnywl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppPlatformTest {
    /**
     * Kept so that tests can drive later lifecycle steps on the same activity.
     */
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void start() {
        // setup drives create, start and resume, so AppPlatform.init has already run when a test
        // begins.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper up to the current time, including posted
        // dialogs and callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clearLogs() {
        idle();
        // Drains the looper before clearing, so output from queued work lands before the clear and
        // not after it.
        ShadowLog.clear();
    }

    private static List<String> logs(String tag) {
        idle();
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    private static List<String> lua() {
        return logs("Cocos2dxLuaJavaBridge");
    }

    private static String sdk() {
        // Joined with line breaks, so each expected text matches inside a single message rather
        // than across two.
        return String.join("\n", logs("U8SDK"));
    }

    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, U8Platform.isOnline returns false for later init and login
        // calls.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void startInitsSdk() {
        assertSame(activity, AppPlatform.getAppActivity());
        // Code 1 is what init reports when the device is online.
        assertTrue(sdk().contains("init result.code:1"));
        // A successful init sends nothing to Lua.
        assertTrue(lua().isEmpty());
    }

    @Test
    public void startWithoutNetworkFailsInit() {
        goOffline();
        // A second activity is needed, since the one from start was initialised while online; this
        // one's init gets code 2.
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
        // A failed init reaches Lua with an empty argument.
        assertEquals(List.of("G_CallbackFromSDK_OnInit()"), lua());
    }

    @Test
    public void loginSendsUserInfoToLua() {
        // The SDK stand-in is a singleton: an account of an earlier test would make this a switch.
        AppPlatform.logoutForSDK();
        clearLogs();
        AppPlatform.loginForSDK();
        String info = AppPlatform.getUserInfo();
        // The user info has six '|'-separated fields, and Lua receives that same string.
        assertEquals(6, info.split("\\|").length);
        assertEquals(List.of("G_CallbackFromSDK_OnLogin(" + info + ")"), lua());
    }

    @Test
    public void loginWithoutNetworkFails() {
        goOffline();
        AppPlatform.loginForSDK();
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // Offline login gets code 5 with no token, so Lua gets an empty argument.
        assertEquals(List.of("G_CallbackFromSDK_OnLogin()"), lua());
    }

    @Test
    public void logoutClearsUserInfo() {
        AppPlatform.loginForSDK();
        clearLogs();
        AppPlatform.logoutForSDK();
        // Logout leaves the user info as an empty string, not null.
        assertEquals("", AppPlatform.getUserInfo());
        assertEquals(List.of("G_CallbackFromSDK_OnLogout()"), lua());
    }

    @Test
    public void loginWhileLoggedInSwitchesAccount() {
        AppPlatform.loginForSDK();
        String first = AppPlatform.getUserInfo();
        clearLogs();
        // An account already exists, so this login goes through onSwitchAccount. The user id
        // increments, which is why the info differs.
        AppPlatform.loginForSDK();
        String info = AppPlatform.getUserInfo();
        assertNotEquals(first, info);
        // A switch reaches Lua as a logout followed by a login, and both carry the new account's
        // info.
        assertEquals(List.of("G_CallbackFromSDK_OnLogout(" + info + ")", "G_CallbackFromSDK_OnLogin(" + info + ")"), lua());
    }

    @Test
    public void chargeSendsParsedOrder() {
        // Positions 1 and 2 become coinNum and price, and 3 to 5 the product fields. Positions 6
        // to 10 become roleId, roleLevel, roleName, serverId and serverName. The last two become
        // the notify URL and the extension.
        AppPlatform.chargeForSDK("2|60|600|p1|Gem|Shiny|r9|3|Hero|5|S5|2|http://notify|ext");
        assertTrue(sdk().contains("productId=p1,productName=Gem,productDesc=Shiny,buyNum=2,coinNum=60,price=600,"
                + "roleId=r9,roleName=Hero,roleLevel=3,vip=2,serverId=5,serverName=S5,payNotifyUrl=http://notify,extension=ext"));
        // Pay always answers code 33, which AppPlatform shows as this cancel toast.
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chargeDefaultsMissingFieldsAndRejectsNonNumbers() {
        // Fields past the fourth are missing: text falls back to 无, numbers to 1, the notify URL
        // to empty and the extension to userData.
        AppPlatform.chargeForSDK("1|60|600|p1");
        assertTrue(sdk().contains("productId=p1,productName=无,productDesc=无,buyNum=1,coinNum=60,price=600,"
                + "roleId=1,roleName=无,roleLevel=1,vip=1,serverId=1,serverName=无,payNotifyUrl=,extension=userData"));
        // A non-numeric number field is not defaulted; its NumberFormatException propagates out of
        // chargeForSDK.
        assertThrows(NumberFormatException.class, () -> AppPlatform.chargeForSDK("1|sixty"));
    }

    @Test
    public void trackSubmitsRoleData() {
        // track_play gives dataType 3, and the eight fields after the type fill the record in
        // order.
        AppPlatform.trackSDK("track_play|5|S5|100|1700|r9|Hero|3|1800");
        assertTrue(sdk().contains("submitExtraData dataType=3,serverID=5,serverName=S5,moneyNum=100,"
                + "roleCreateTime=1700,roleID=r9,roleName=Hero,roleLevel=3,roleLevelUpTime=1800"));
    }

    @Test
    public void trackGameReadySendsServerOnlyAndUnknownTypeUnset() {
        // track_game_ready gives dataType 1 but sets only the server fields, even when more fields
        // are given.
        AppPlatform.trackSDK("track_game_ready|5|S5|100|1700|r9");
        // An unknown type leaves the record unset, including the server fields it was given.
        AppPlatform.trackSDK("track_unknown|5|S5");
        String sdk = sdk();
        assertTrue(sdk.contains("dataType=1,serverID=5,serverName=S5,moneyNum=0,roleCreateTime=null,roleID=null"));
        assertTrue(sdk.contains("dataType=0,serverID=0,serverName=null"));
    }

    @Test
    public void platformInfo() {
        assertEquals("1001", AppPlatform.getChannelID());
        assertEquals("u8sdk", AppPlatform.getSDKPlatform());
        assertEquals("<-NULL->", AppPlatform.getDeviceToken());
        assertEquals("", AppPlatform.getSupportsOfSDK());
        // Calling initSDK again after start keeps the same activity.
        AppPlatform.initSDK();
        assertSame(activity, AppPlatform.getAppActivity());
    }

    @Test
    public void lifecycleReachesSdk() {
        clearLogs();
        // Restarting a stopped activity also runs start and resume, so onStart and onResume follow
        // onRestart in the log.
        controller.pause().stop().restart().resume().newIntent(new Intent());
        activity.onActivityResult(1, 2, null);
        activity.onRequestPermissionsResult(3, new String[0], new int[0]);
        // The activity is resumed again here, so it must be paused and stopped before destroy.
        controller.pause().stop().destroy();
        assertEquals(List.of("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
                "onActivityResult", "onRequestPermissionResult", "onPause", "onStop", "onDestroy"),
                logs("U8SDK").stream().map(m -> m.split(" ")[0]).toList());
    }

    @Test
    public void exitShowsLocalDialog() {
        AppPlatform.showExitDialog();
        // The dialog appears through posted work, so the looper is drained before it is looked up.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.exit_title), shadowOf(dialog).getMessage());
        assertEquals(activity.getString(R.string.btn_sure), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(activity.getString(R.string.btn_cancel), cancel.getText());
        // The negative button only closes the dialog; the test checks that it is no longer
        // showing.
        cancel.performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alertDialogShowsTitleAndMessage() {
        AppPlatform.showAlertDialog("Notice", "Server busy");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notice", shadowOf(dialog).getTitle());
        assertEquals("Server busy", shadowOf(dialog).getMessage());
    }

    @Test
    public void networkChangeReachesLua() {
        // The broadcast reaches the receiver registered in onCreate, which passes an empty
        // argument to Lua.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(List.of("G_Change_Network_Callback()"), lua());
    }

    @Test
    public void initNullIsIgnored() {
        // A null activity is logged and ignored, so the one from start stays current.
        AppPlatform.init(null);
        assertSame(activity, AppPlatform.getAppActivity());
        assertTrue(String.join("", logs("U8_SDK")).contains("AppPlatform.init: appActivity = null"));
    }
}
