/*
 * Static bridge between the Cocos2d-x Lua side and the U8 SDK. Public static entry points move
 * onto the Android UI thread to drive SDK login, logout, payment, data tracking and exit. SDK
 * results come back through the listener registered in init, which forwards them to Lua global
 * functions on the GL thread. All state is held in static fields, mainly the activity stored by
 * init and the pipe-joined user info string that the login, switch and logout callbacks keep
 * current. init must run first; until it stores an activity, most methods just log a warning and
 * do nothing.
 */
package org.cocos2dx.lua;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.pocketgame.wnywl.R;
import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.platform.U8ExitListener;
import com.u8.sdk.platform.U8InitListener;
import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.verify.UToken;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AppPlatform {
    /**
     * Activity stored by init. Every thread hop and every SDK call that needs a Context reads it,
     * and null means init has not yet stored one.
     */
    private static AppActivity sAppActivity = null;
    /**
     * User info from the latest login or account switch, in the form
     * userID|sdkUserID|username|sdkUsername|token|extension. It is reset to empty on logout.
     */
    private static String str_UserInfo = "";
    /**
     * Not assigned in this class; getDeviceToken returns a marker text while it is null.
     */
    private static String sDeviceToken;
    /**
     * Track names accepted as the first field of a trackSDK message. Index i maps to type code
     * i+1, so this order must match the TRACK_* constants; for example, track_level at index 3
     * gives code 4.
     */
    private static final String[] TRACK_TYPE_NAME = {
            "track_game_ready",
            "track_create_role",
            "track_play",
            "track_level",
            "track_event"
    };
    /**
     * Data type codes passed to UserExtraData.setDataType. Each one equals its name's position in
     * TRACK_TYPE_NAME plus one.
     */
    private static final byte TRACK_GAME_READY = 1;
    private static final byte TRACK_CREATE_ROLE = 2;
    private static final byte TRACK_PLAY = 3;
    private static final byte TRACK_LEVEL = 4;
    private static final byte TRACK_EVENT = 5;

    /**
     * Placeholder used by getChargeParams and trackSDK when a text field is absent.
     */
    private static final String STR_NONE = "无";
    private static final String SDK_TAG = "U8_SDK";
    /**
     * Stores the activity synchronously, then registers the SDK listener later on the UI thread. A
     * null argument leaves any earlier activity in place and registers nothing.
     */
    public static void init(AppActivity appActivity) {
        if (appActivity == null) {
            Log.e(SDK_TAG, "AppPlatform.init: appActivity = null");
            return;
        }

        sAppActivity = appActivity;

        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (sAppActivity == null) {
                    Log.w(SDK_TAG, "AppPlatform.init: sAppActivity = null");
                    return;
                }
                U8Platform.getInstance().init(sAppActivity, new U8InitListener() {
                    @Override
                    public void onInitResult(int code, String msg) {
                        Log.d("U8SDK", "init result.code:" + code + ";msg:" + msg);
                        switch (code) {
                            // init failed
                            case 2:
                                Toast.makeText(sAppActivity, "初始化失败", Toast.LENGTH_LONG).show();
                                Log.d("jobenc", "Init fail call lua");
                                // On init failure, Lua's init callback receives an empty string.
                                // Other codes produce no Lua call here.
                                runOnGLThreadCallLuaGlobalFunction("G_CallbackFromSDK_OnInit", "");
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onLoginResult(int code, UToken token) {
                        switch (code) {
                            // login failed
                            case 5:
                                Toast.makeText(sAppActivity, "登录失败", Toast.LENGTH_LONG).show();
                                // Failure sends an empty string, so Lua can tell it apart from a
                                // success, which always sends text containing five '|' separators.
                                runOnGLThreadCallLuaGlobalFunction("G_CallbackFromSDK_OnLogin", "");
                                break;
                            // login succeeded
                            case 4:
                                // Joins six token fields with '|', for example
                                // 12|abc|name|sdkname|tok|ext. A null field becomes the text null
                                // through string concatenation.
                                str_UserInfo = token.getUserID() + "|" + token.getSdkUserID() + "|" + token.getUsername() + "|" + token.getSdkUsername() + "|" + token.getToken() + "|" + token.getExtension();
                                Log.d("jobenc, login: ", String.valueOf(token.getUserID()));
                                runOnGLThreadCallLuaGlobalFunction("G_CallbackFromSDK_OnLogin", str_UserInfo);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onLogout() {
                        // Cleared before the Lua callback is queued, so any later getUserInfo call
                        // returns empty.
                        str_UserInfo = "";
                        runOnGLThreadCallLuaGlobalFunction("G_CallbackFromSDK_OnLogout", "");
                    }

                    @Override
                    public void onSwitchAccount(UToken token) {
                        str_UserInfo = token.getUserID() + "|" + token.getSdkUserID() + "|" + token.getUsername() + "|" + token.getSdkUsername() + "|" + token.getToken() + "|" + token.getExtension();
                        Log.d("jobenc, switch: ", String.valueOf(token.getUserID()));
                        // Lua sees an account switch as a logout followed by a login, both posted
                        // in that order and both carrying the new user info.
                        runOnGLThreadCallLuaGlobalFunction("G_CallbackFromSDK_OnLogout", str_UserInfo);
                        runOnGLThreadCallLuaGlobalFunction("G_CallbackFromSDK_OnLogin", str_UserInfo);
                    }

                    @Override
                    public void onPayResult(int code, String msg) {
                        Log.d("U8SDK", "pay result. code:" + code + ";msg:" + msg);
                        // Only cancellation gets a toast; every pay result is logged, and none is
                        // forwarded to Lua.
                        switch (code) {
                            // payment cancelled
                            case 33:
                                Toast.makeText(sAppActivity, "支付取消", Toast.LENGTH_LONG).show();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the cached string without calling the SDK, so it is empty before login and after
     * logout.
     */
    public static String getUserInfo() {
        Log.i("jobenc", "getUserInfo");
        return str_UserInfo;
    }

    public static void initSDK() {
        if (sAppActivity == null) {
            Log.w(SDK_TAG, "AppActivity.initSDK: sAppActivity = null");
            return;
        }
    }

    /**
     * Posted through runOnUIThread, which drops the call if no activity is stored.
     */
    public static void onPause() {
        Log.i("jobenc ", "onPause>>>");
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Log.i("jobenc ", "onPause 222222222>>>");
                U8SDK.getInstance().onPause();
                Log.i("jobenc ", "onPause 333333>>>");
            }
        });
    }

    /**
     * Forwarded synchronously with no activity check, as onActivityResult is.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Log.i("jobenc ", "onRequestPermissionResult>>>");
        U8SDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Like onResume, onStart and onStop, this relay returns early without an activity; otherwise
     * it posts the SDK call to the UI thread.
     */
    public static void onRestart() {
        Log.i("jobenc ", "onRestart>>>");
        if (sAppActivity == null) {
            Log.w(SDK_TAG, "AppPlatform.onRestart: sAppActivity = null");
            return;
        }

        sAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("jobenc ", "onRestart 222222222>>>");
                U8SDK.getInstance().onRestart();
                Log.i("jobenc ", "onRestart 333333>>>");
            }
        });
    }

    public static void onResume() {
        Log.i("jobenc ", "onResume>>>");
        if (sAppActivity == null) {
            Log.w(SDK_TAG, "AppPlatform.onResume: sAppActivity = null");
            return;
        } else {
            Log.i("jobenc ", "onResume 11111>>>");
        }

        sAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("jobenc ", "onResume 222222222>>>");
                U8SDK.getInstance().onResume();
                Log.i("jobenc ", "onResume 333333>>>");
            }
        });
    }

    public static void onStart() {
        Log.i("jobenc ", "onStart>>>");
        if (sAppActivity == null) {
            Log.w(SDK_TAG, "AppPlatform.onStart: sAppActivity = null");
            return;
        }

        sAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("jobenc ", "onStart 222222222>>>");
                U8SDK.getInstance().onStart();
                Log.i("jobenc ", "onStart 333333>>>");
            }
        });
    }

    /**
     * The SDK receives the intent on the UI thread; the runnable captures the effectively final
     * parameter.
     */
    public static void onNewIntent(Intent intent) {
        Log.i("jobenc ", "onNewIntent>>>");
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                U8SDK.getInstance().onNewIntent(intent);
            }
        });
    }

    public static void onStop() {
        Log.i("jobenc ", "onStop>>>");
        if (sAppActivity == null) {
            Log.w(SDK_TAG, "AppPlatform.onStop: sAppActivity = null");
            return;
        }

        sAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("jobenc ", "onStop 222222222>>>");
                U8SDK.getInstance().onStop();
                Log.i("jobenc ", "onStop 333333>>>");
            }
        });

    }

    public static void onDestroy() {
        if (sAppActivity == null) {
            Log.w(SDK_TAG, "AppActivity.onDestroy: sAppActivity = null");
            return;
        }

        // Called on the caller's thread rather than posted to the UI thread.
        U8SDK.getInstance().onDestroy();

    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * msgCur is a pipe-separated order string. It is parsed and paid on the UI thread, and the
     * result arrives in onPayResult.
     */
    public static void chargeForSDK(final String msgCur) {
        if (sAppActivity == null) {
            Log.w(SDK_TAG, "AppPlatform.chargeForSDK: sAppActivity = null");
            return;
        }

        sAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayParams params = getChargeParams(msgCur);

                U8Platform.getInstance().pay(sAppActivity, params);
            }
        });
    }

    /**
     * Maps up to fifteen pipe-separated fields by position:
     * buyNum|coinNum|price|productId|productName|productDesc|roleId|roleLevel|roleName|serverId|serverName|vip|payNotifyUrl|extension|privateData.
     * Missing trailing fields take defaults; for example, 1|60|600|p1 gives buy 1, coin 60, price
     * 600 and product p1, and every name falls back to the placeholder.
     */
    private static PayParams getChargeParams(String chargeInfo) {
        PayParams params = new PayParams();
        // split drops trailing empty strings, so a|b|| yields two fields and the rest take
        // defaults. An empty chargeInfo yields one empty field, which makes the first parseInt
        // throw.
        String[] fields = chargeInfo.split("\\|");
        String buyNum = fields.length > 0 ? fields[0] : "1";
        String coinNum = fields.length > 1 ? fields[1] : "1";
        String price = fields.length > 2 ? fields[2] : "1";
        String productId = fields.length > 3 ? fields[3] : "1";
        String productName = fields.length > 4 ? fields[4] : STR_NONE;
        String productDesc = fields.length > 5 ? fields[5] : STR_NONE;
        String roleId = fields.length > 6 ? fields[6] : "1";
        String roleLevel = fields.length > 7 ? fields[7] : "1";
        String roleName = fields.length > 8 ? fields[8] : STR_NONE;
        String serverId = fields.length > 9 ? fields[9] : "1";
        String serverName = fields.length > 10 ? fields[10] : STR_NONE;
        String vip = fields.length > 11 ? fields[11] : "1";
        String payNotifyUrl = fields.length > 12 ? fields[12] : "";
        String extension = fields.length > 13 ? fields[13] : "userData";
        String privateData = fields.length > 14 ? fields[14] : "";

        // buyNum, coinNum, price and roleLevel must be decimal integers; any other text throws
        // NumberFormatException out of this method.
        params.setBuyNum(Integer.parseInt(buyNum));
        params.setCoinNum(Integer.parseInt(coinNum));
        params.setExtension(extension);
        params.setPrice(Integer.parseInt(price));
        params.setProductId(productId);
        params.setProductName(productName);
        params.setProductDesc(productDesc);
        params.setRoleId(roleId);
        params.setRoleLevel(Integer.parseInt(roleLevel));
        params.setRoleName(roleName);
        params.setServerId(serverId);
        params.setServerName(serverName);
        params.setVip(vip);

        params.setPayNotifyUrl(payNotifyUrl);
        return params;
    }

    public static String getSDKPlatform() {
        return "u8sdk";
    }

    /**
     * Read from the SDK on every call and returned as decimal text.
     */
    public static String getChannelID() {
        Log.i("jobenc", "getChannelID:" + U8SDK.getInstance().getCurrChannel());
        return String.valueOf(U8SDK.getInstance().getCurrChannel());
    }

    public static String getDeviceToken() {
        // Callers always get a non-null string.
        return (sDeviceToken != null) ? sDeviceToken : "<-NULL->";
    }

    public static String getSupportsOfSDK() {
        return "";
    }

    /**
     * Message format is
     * type|serverId|serverName|moneyNum|createTime|roleId|roleName|roleLevel|levelUpTime. The type
     * is matched on the calling thread, while building and submitting UserExtraData happens on the
     * UI thread.
     */
    public static void trackSDK(final String msg) {
        if (msg == null)
            return;
        String type = msg;
        String[] sourceStrArray = msg.split("\\|");
        // A message made only of separators, such as ||, splits to an empty array, so type stays
        // the whole message.
        if (sourceStrArray.length > 0)
            type = sourceStrArray[0];
        byte typeCode = -1;
        // Linear match against TRACK_TYPE_NAME; for example, track_play at index 2 gives code 3.
        // An unknown type keeps -1.
        for (int i = 0; i < AppPlatform.TRACK_TYPE_NAME.length; ++i) {
            if (type.compareTo(AppPlatform.TRACK_TYPE_NAME[i]) == 0) {
                typeCode = (byte) (i + 1);
                break;
            }
        }
        Log.i("jobenc", "trackSDK\' type:" + typeCode + ",type: " + type + ", msg:" + msg);
        final byte finalTypeCode = typeCode;
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (sAppActivity == null) {
                    Log.w(SDK_TAG, "AppPlatform.trackSDK: sAppActivity = null");
                    return;
                }
                UserExtraData data = new UserExtraData();

                // Absent fields default to 0, to the placeholder name, or to level 1.
                String server = "0";
                if (sourceStrArray.length > 1)
                    server = sourceStrArray[1];
                String serverName = STR_NONE;
                if (sourceStrArray.length > 2)
                    serverName = sourceStrArray[2];
                String moneyNum = "0";
                if (sourceStrArray.length > 3)
                    moneyNum = sourceStrArray[3];
                String createTime = "0";
                if (sourceStrArray.length > 4)
                    createTime = sourceStrArray[4];
                String roleId = "0";
                if (sourceStrArray.length > 5)
                    roleId = sourceStrArray[5];
                String roleName = STR_NONE;
                if (sourceStrArray.length > 6)
                    roleName = sourceStrArray[6];
                String roleLevel = "1";
                if (sourceStrArray.length > 7)
                    roleLevel = sourceStrArray[7];
                String levelUpTime = "0";
                if (sourceStrArray.length > 8)
                    levelUpTime = sourceStrArray[8];
                Log.i("jobenc", "track play :server:" + server + " ,roleID:" + roleId + ", roleName:" + roleName);

                // These four fields must parse as numbers even for types that ignore them. A
                // non-numeric value throws on the UI thread before anything is submitted.
                int serverId = Integer.parseInt(server);
                int moneyNumValue = Integer.parseInt(moneyNum);
                Long roleCreateTime = Long.parseLong(createTime);
                Long roleLevelUpTime = Long.parseLong(levelUpTime);
                // Game ready carries only the server id and name; the other four types also carry
                // role and money data. Code -1 falls to default, so an empty UserExtraData is
                // still submitted.
                switch (finalTypeCode) {
                    case TRACK_GAME_READY:
                        data.setDataType(TRACK_GAME_READY);
                        data.setServerID(serverId);
                        data.setServerName(serverName);
                        break;

                    case TRACK_CREATE_ROLE:
                    case TRACK_PLAY:
                    case TRACK_LEVEL:
                    case TRACK_EVENT:
                        data.setDataType(finalTypeCode);
                        data.setMoneyNum(moneyNumValue);
                        data.setRoleCreateTime(roleCreateTime);
                        data.setRoleID(roleId);
                        data.setRoleName(roleName);
                        data.setRoleLevel(roleLevel);
                        data.setRoleLevelUpTime(roleLevelUpTime);
                        data.setServerID(serverId);
                        data.setServerName(serverName);
                        break;
                    default:
                        break;
                }
                U8Platform.getInstance().submitExtraData(data);
            }
        });

    }

    public static void loginForSDK() {
        // The result arrives later through onLoginResult in the listener registered by init.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (sAppActivity == null) {
                    Log.w(SDK_TAG, "AppPlatform.loginForSDK: sAppActivity = null");
                    return;
                }

                U8Platform.getInstance().login(sAppActivity);
            }
        });
    }

    public static AppActivity getAppActivity() {
        return sAppActivity;
    }

    public static void logoutForSDK() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (sAppActivity == null) {
                    Log.w(SDK_TAG, "AppPlatform.logoutForSDK: sAppActivity = null");
                    return;
                }
                // Cleared before the SDK logout call; onLogout clears it again and notifies Lua.
                str_UserInfo = "";
                U8Platform.getInstance().logout();

            }
        });
    }

    /**
     * Queues a call to a Lua global function that takes one string, running it on the GL thread.
     * With no activity, the call is dropped and Lua is not notified.
     */
    public static void runOnGLThreadCallLuaGlobalFunction(final String funcName, final String value) {
        if (sAppActivity == null) {
            Log.w(SDK_TAG, "AppPlatform.runOnGLThreadCallLuaGlobalFunction: sAppActivity = null");
            return;
        }
        sAppActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(funcName, value);
            }
        });
    }

    /**
     * Shared guard for UI-thread work: with no activity, the runnable is logged and dropped.
     */
    public static void runOnUIThread(Runnable r) {
        if (sAppActivity == null) {
            Log.w(SDK_TAG, "AppPlatform.runOnUIThread: sAppActivity = null");
            return;
        }
        sAppActivity.runOnUiThread(r);
    }

    public static void showExitDialog() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (sAppActivity == null) {
                    Log.w(SDK_TAG, "AppPlatform.showExitDialog: sAppActivity = null");
                    return;
                }

                // The SDK handles exit first, and the game's own confirmation dialog is shown only
                // when the SDK calls onGameExit.
                U8Platform.getInstance().exitSDK(new U8ExitListener() {
                    @Override
                    public void onGameExit() {
                        showLocalExitDialog();
                    }
                });
            }
        });
    }

    public static void showLocalExitDialog() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (sAppActivity == null) {
                    Log.w(SDK_TAG, "AppPlatform.showLocalExitDialog: sAppActivity = null");
                    return;
                }
                AlertDialog.Builder exitAlert = new AlertDialog.Builder(sAppActivity);
                exitAlert.setMessage(R.string.exit_title);
                exitAlert.setPositiveButton(R.string.btn_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // finish followed by System.exit(0) ends the whole process, not just this
                        // activity.
                        sAppActivity.finish();
                        System.exit(0);
                    }
                });
                // A null listener means cancel only dismisses the dialog.
                exitAlert.setNegativeButton(R.string.btn_cancel, null);
                exitAlert.create().show();
            }
        });
    }

    public static void showAlertDialog(final String title, final String message) {
        if (sAppActivity == null) {
            Log.w(SDK_TAG, "AppPlatform.showAlertDialog: sAppActivity = null");
            return;
        }
        sAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog has a title and message but no buttons.
                AlertDialog alertDialog = new AlertDialog.Builder(sAppActivity).create();
                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
                alertDialog.show();
            }
        });
    }

}
