package com.u8.sdk.platform;

import com.u8.sdk.verify.UToken;

/**
 * Stand-in for the U8 SDK's callback interface, which AppPlatform implements.
 */
public interface U8InitListener {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, UToken token);

    void onLogout();

    void onSwitchAccount(UToken token);

    void onPayResult(int code, String msg);
}
