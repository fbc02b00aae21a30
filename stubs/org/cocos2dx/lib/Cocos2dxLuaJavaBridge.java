package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x Lua bridge. There is no Lua VM here, so a call to a Lua global
 * function is logged with its name and value, which is what Lua would get.
 */
public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";

    public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i(TAG, luaFunctionName + "(" + value + ")");
    }
}
