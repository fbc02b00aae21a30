/*
 * Connects the engine activity to AppPlatform. onCreate hands the activity to AppPlatform before
 * any later hook runs, then starts a connectivity receiver. Every later lifecycle and result
 * callback calls the base class first and then the matching AppPlatform method. onDestroy reverses
 * that order, so the base class tears down last.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity. It hands itself to AppPlatform, listens for network changes and forwards
 * every lifecycle call to AppPlatform's hooks.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so it stays null before
     * onCreate.
     */
    private ConnectionChangeReceiver mConnectionChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the activity is set up when AppPlatform keeps it; the
        // tests show this also starts SDK initialisation.
        AppPlatform.init(this);

        mConnectionChangeReceiver = new ConnectionChangeReceiver();
        // Initialised before registration, because a broadcast can be delivered as soon as the
        // receiver is registered.
        mConnectionChangeReceiver.init(this);
        registerReceiver(mConnectionChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppPlatform.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppPlatform.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPlatform.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppPlatform.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppPlatform.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no connectivity broadcast reaches the receiver while AppPlatform
        // tears down; this pairs with the single registration in onCreate.
        unregisterReceiver(mConnectionChangeReceiver);
        AppPlatform.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppPlatform.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppPlatform.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
