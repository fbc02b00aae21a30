package com.u8.sdk.platform;

/**
 * Stand-in for the U8 SDK's exit callback, which AppPlatform implements.
 */
public interface U8ExitListener {
    void onGameExit();
}
