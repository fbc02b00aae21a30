package com.u8.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.verify.UToken;

import java.security.SecureRandom;

/**
 * Stand-in for the U8 channel SDK's platform: no channel, sign-in or billing service is behind
 * it. Init and login need an active network on the device; login makes a new local account;
 * pay always answers unpaid (33); the channel has no exit screen, so exit is handed back.
 */
public class U8Platform {
    private static final String TAG = "U8SDK";
    private static final U8Platform instance = new U8Platform();
    private final SecureRandom random = new SecureRandom();
    private U8InitListener listener;
    private UToken account;
    private int lastUserID;

    public static U8Platform getInstance() {
        return instance;
    }

    public void init(Activity activity, U8InitListener listener) {
        this.listener = listener;
        U8SDK.getInstance().setContext(activity);
        boolean online = isOnline(activity);
        listener.onInitResult(online ? 1 : 2, online ? "init success" : "no active network");
    }

    public void login(Activity activity) {
        if (!isOnline(activity)) {
            listener.onLoginResult(5, null);
            return;
        }
        boolean switching = account != null;
        int userID = ++lastUserID;
        account = new UToken(userID, "sdk" + userID, "user" + userID, "sdkuser" + userID,
                Long.toHexString(random.nextLong()), String.valueOf(U8SDK.getInstance().getCurrChannel()));
        if (switching) {
            listener.onSwitchAccount(account);
        } else {
            listener.onLoginResult(4, account);
        }
    }

    public void logout() {
        account = null;
        listener.onLogout();
    }

    public void pay(Activity activity, PayParams params) {
        listener.onPayResult(33, "unpaid: " + params);
    }

    public void submitExtraData(UserExtraData data) {
        Log.d(TAG, "submitExtraData " + data);
    }

    public void exitSDK(U8ExitListener exitListener) {
        exitListener.onGameExit();
    }

    private static boolean isOnline(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
