/*
 * Listens for connectivity-change broadcasts and, for each one, calls the Lua global
 * G_Change_Network_Callback with an empty string on the GL thread. The active network type is only
 * logged. init must store the activity before a broadcast arrives.
 */
package org.cocos2dx.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    /**
     * Static, so an activity stored through any instance's init serves every instance.
     */
    private static AppActivity sAppActivity = null;

    public void init(AppActivity appActivity) {
        sAppActivity = appActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // 获得连接网络的对象管理
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();

            Log.i("ConnectionChangeReceiver",
                    "call ConnectionChangeReceiver:onReceive by ConnectivityManager.CONNECTIVITY_ACTION:"
                            + (info == null ? "infoType:null" : ("infoType:" + info
                            .getType())));

            // The argument is empty even when info is null, so Lua is notified the same way for
            // any network change.
            sAppActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge
                            .callLuaGlobalFunctionWithString("G_Change_Network_Callback",
                                    "");
                }
            });
        }
    }
}
