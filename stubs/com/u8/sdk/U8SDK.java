package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Stand-in for the U8 channel SDK's core. No channel is behind it: the lifecycle calls log their
 * name, and the channel id is read from the manifest's U8_CHANNEL meta-data.
 */
public class U8SDK {
    private static final String TAG = "U8SDK";
    private static final U8SDK instance = new U8SDK();
    private Activity context;

    public static U8SDK getInstance() {
        return instance;
    }

    /** Kept by U8Platform.init for the calls that need the device. */
    public void setContext(Activity context) {
        this.context = context;
    }

    public int getCurrChannel() {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getInt("U8_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getCurrChannel", e);
            return 0;
        }
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onRestart() {
        Log.d(TAG, "onRestart");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionResult " + requestCode);
    }
}
