/*
 * Hosts the Unity player and connects it to a game SDK, reached through SdkManager.defaultSDK(),
 * and to a set of device queries. onCreate stores the activity in static fields, measures the
 * screen, registers a battery receiver and starts SDK init. Every later lifecycle callback is
 * forwarded to the SDK after the base class has run. The static methods are called from the game
 * side, and SDK results come back later through listener callbacks that turn numeric result codes
 * into UnitySendMessage calls on the GameObject named by SDKMan. Static state ties the calls
 * together: InitSucced gates language changes and re-init, and the role saved by SDKRoleInfo
 * supplies the role fields of every later SDKPay.
 */
package com.xy.jymf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.SDKCallbackListenerNullException;
import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.daldara.game.sdk.platform.PayData;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

public class MainActivity extends UnityPlayerActivity
{
    /**
     * Last role built by SDKRoleInfo. SDKPay reads its server, role and guild fields, so a role
     * report has to come before any payment.
     */
    private static GameRoleInfo mGameRoleInfo;
    /**
     * Set to this activity in onCreate. The static bridge methods use it to post work to the UI
     * thread, reach system services and hand a host activity to the SDK, so they all depend on
     * onCreate having run.
     */
    public static Activity activity;
    /**
     * The same instance as activity, held as a Context for resource lookups and for the feature
     * and notch checks.
     */
    private static Context context;
    public static String TAG = "UEAndroid";
    private static String appname = "新剑与魔法";
    private static int ScreenBrightness = 255;
    private static boolean IsAutoScreen_Brightness = false;
    /**
     * Fetched again from the system service on every clipboard call, so the field only keeps the
     * most recent reference.
     */
    private static ClipboardManager clipboard;
    /**
     * Last orientation passed to setRequestedOrientation. The starting value -1 equals
     * SCREEN_ORIENTATION_UNSPECIFIED, so a first request for that value counts as a repeat and
     * sends nothing to the game.
     */
    private int mRequestedOrientationCode = -1;
    /**
     * Set to true only when the init callback reports code 101, and nothing shown sets it back to
     * false. While it is false, SDKSetLanguage only stores the language, and SDKInit(false) runs
     * init again.
     */
    public static boolean InitSucced = false;

    /**
     * Parses the login result text so that its token field can be pulled out. It is created in
     * onCreate.
     */
    private static JsonObjectCoder mJsonObjectCoder;

    /**
     * Name of the Unity GameObject that every UnitySendMessage call here targets.
     * SDKSetReceiverName replaces it. Each callback reads the name when it fires, not when its
     * request was made, so a rename also redirects replies to requests already in flight.
     */
    private static String SDKMan = "SDKMan";

    /**
     * Language chosen by the game, where the empty string means none was chosen. The init success
     * callback applies it only when it is non-empty, so a choice made before init is still
     * applied.
     */
    private static String mSelectLan = "";

    /**
     * Stays -1 until _InitScreenSize fills it, and also stays -1 if that measuring throws before
     * assigning it.
     */
    static private int mScreenWidth = -1;

    static private int mScreenHeight = -1;

    /**
     * Next id handed to AlarmReceiver.startAlarm. Each LocalNotify call takes the current value
     * and then increments it, so ids run 0, 1, 2 within one process and start again at 0 after a
     * restart.
     */
    private static int ID = 0;

    // 刘海屏全面屏显示FLAG
    public static final int FLAG_NOTCH_SUPPORT = 0x00010000;
    // vivo 刘海屏判断
    public static final int NOTCH_IN_SCREEN_VIVO = 0x00000020;//是否有凹槽

    /**
     * 监听电池变化，接收广播
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        // Registered for the battery-changed broadcast in onCreate. Because that broadcast is
        // sticky, the current charge arrives right after registration and again on each change.
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Both extras fall back to -1 when they are missing. The pair goes to SendBatterLevel
            // unchanged, which turns it into a fraction for the game.
            int level = intent.getIntExtra("level", -1);// 获得当前电量
            int scale = intent.getIntExtra("scale", -1);// 获得手机总电量
            SendBatterLevel(level, scale);
        }
    };

    /**
     * _InitScreenSize uses this instance's window manager, so it can run before the static fields
     * are set. activity and context, however, must be assigned before SDKInit, because SDKInit
     * posts its work through the static activity.
     */
    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        _InitScreenSize();
        activity = this;
        context = this;

        mJsonObjectCoder = new JsonObjectCoder();

        // Any exception from cutout setup, receiver registration or the SDK calls is only logged.
        // onCreate still finishes, with the Unity player already created by super.onCreate.
        try
        {
            // 代码设置全面屏
            setFullScreenWindowLayoutInDisplayCutout(activity.getWindow());
            // 电量变化广播接收器注册
            registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            Log.i(TAG, "MainActivity OnCreate");
            // Passing false skips a second init once InitSucced is true. In a fresh process the
            // flag is false, so init begins here.
            SDKInit(false);

            // SDK 调用
            SdkManager.defaultSDK().onCreate(activity);
        }
        catch (Exception e)
        {
            Log.e("UE-Java-M onCreate", e.toString());
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // SDK 调用
        SdkManager.defaultSDK().onStart(this);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // SDK 调用
        SdkManager.defaultSDK().onRestart(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // SDK 调用
        SdkManager.defaultSDK().onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // SDK 调用
        SdkManager.defaultSDK().onResume(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // SDK 调用
        SdkManager.defaultSDK().onStop(this);
    }

    @Override
    protected void onDestroy()
    {
        Log.e("UE-Java-onDestroy", "start: ");
        //监听取消注册
        if (mReceiver != null)
        {
            this.unregisterReceiver(mReceiver);
        }
        // The receiver is removed before super.onDestroy, and the SDK is told only after the base
        // class has torn the activity down.
        super.onDestroy();
        // SDK 调用
        SdkManager.defaultSDK().onDestroy(this);
        Log.e("UE-Java-onDestroy", "end: ");
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // SDK 调用
        SdkManager.defaultSDK().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // SDK 调用
        SdkManager.defaultSDK().onActivityResult(this, requestCode, resultCode, data);
    }

    // 请求权限返回方法
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        int result = grantResults[0];
    }

    //点击系统返回键的监听
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    /**
     * On API 23 and up, when either permission is missing, requests storage and phone-state
     * permissions together under request code 1 and starts no init in that branch. When both are
     * already granted, or below API 23, it calls SDKInit(false) directly.
     */
    private void _RequestPermissionAndInitSdk()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int per1 = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int per2 = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);

            // android6.0以上有权限需要动态申请
            if (per1 != PackageManager.PERMISSION_GRANTED || per2 != PackageManager.PERMISSION_GRANTED)
            {
                Log.i(TAG, "MainActivity RequestPermissionAndInitSdk");
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 1);
            }
            else
            {
                // 已有权限直接调用
                Log.i(TAG, "MainActivity prepare InitSDK");
                SDKInit(false);
            }
        }
        else
        {
            // SDK 调用
            Log.i(TAG, "MainActivity prepare InitSDK");
            SDKInit(false);
        }
    }

    /**
     * Always stores the choice so that the init success callback can apply it later. Forwards it
     * to the SDK at once only when init has already succeeded.
     */
    public static void SDKSetLanguage(String selectLan)
    {
        Log.e("UE-Java-SDKSetLanguage", "SetLanguage-> " + selectLan);
        mSelectLan = selectLan;

        if (InitSucced)
        {
            SdkManager.defaultSDK().setLanguage(activity, selectLan);
        }
    }

    /**
     * Passing true forces a new init even after success, while false returns early once InitSucced
     * is set. Each call that gets past the check also registers the logout listener again.
     */
    public static void SDKInit(boolean init)
    {
        if (InitSucced && !init)
        {
            Log.i(TAG, "SDK init Succeess!");
            return;
        }

        Log.e("UE-Java-SDKInit", "MainActivity call SDKInit!");
        // initSDK runs later on the UI thread, while the logout listener below is registered on
        // the calling thread right away, so the listener can be in place before initSDK has run.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // 新建SboRanSdkSetting设置初始化SDK数据
                    DaldaRaSdkSetting daldaRaSdkSetting = new DaldaRaSdkSetting();
                    daldaRaSdkSetting.setAppid("YOUR_APP_ID");
                    daldaRaSdkSetting.setAppkey("YOUR_APP_KEY");
                    daldaRaSdkSetting.setDEBUG(false);
                    daldaRaSdkSetting.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    // 启动sdk等待回调
                    SdkManager.defaultSDK().initSDK(activity, daldaRaSdkSetting, new SDKCallBackListener()
                    {
                        @Override
                        public void callBack(int code, String msg)
                        {
                            Log.e(TAG, "code=" + code);
                            Log.e(TAG, "msg=" + msg);
                            // Only 101 counts as success. Code 103 and every other code send
                            // InitFailCallBack to the game; the 103 branch differs only in also
                            // logging the channel.
                            switch (code)
                            {
                                case 101: // 初始化成功
                                    // Set before the language is applied and before the game hears
                                    // of success, so a SDKSetLanguage call made in reaction to
                                    // InitSuccessCallBack already sees true and goes straight to
                                    // the SDK.
                                    InitSucced = true;

                                    //设置语言确保在初始化SDK之后
                                    if (!mSelectLan.isEmpty())
                                    {
                                        SdkManager.defaultSDK().setLanguage(activity, mSelectLan);
                                    }
                                    Log.e(TAG, "初始化成功：" + "msg=" + msg);
                                    Log.i(SdkManager.DaldaRaSdkTag, "当前渠道为：" + SdkManager.getChannel());
                                    // The SDK's message text is passed to the game unchanged as
                                    // the argument of InitSuccessCallBack.
                                    UnityPlayer.UnitySendMessage(SDKMan, "InitSuccessCallBack", msg);
                                    break;

                                case 103: // 初始化失败
                                    Log.e(TAG, "初始化失败：" + "code= " + code + " _ msg=" + msg);
                                    Log.i(SdkManager.DaldaRaSdkTag, "当前渠道为：" + SdkManager.getChannel());
                                    UnityPlayer.UnitySendMessage(SDKMan, "InitFailCallBack", msg);
                                    break;

                                default: // 其他返回码也按初始化失败处理
                                    Log.e(TAG, "初始化失败：" + "code= " + code + " _ msg=" + msg);
                                    UnityPlayer.UnitySendMessage(SDKMan, "InitFailCallBack", msg);
                                    break;
                            }
                        }
                    });
                }
                catch (SDKCallbackListenerNullException e)
                {
                    e.printStackTrace();
                }
            }
        });

        // 设置注销账号的回调
        SdkManager.defaultSDK().setOnLogoutListener(new SDKCallBackListener()
        {
            @Override
            public void callBack(int code, String msg)
            {
                // 215 and 216 become logout and account-switch messages for the game, and other
                // codes are ignored. 215 sends the same LogoutSuccessCallBack name as a successful
                // SDKLogout, so the game handles both through one method.
                switch (code)
                {
                    case 215:
                        // 注销账号的回调
                        Log.e(TAG, "注销成功");
                        UnityPlayer.UnitySendMessage(SDKMan, "LogoutSuccessCallBack", msg);
                        break;

                    case 216:
                        // 玩家切换账号的回调
                        Log.e(TAG, "切换账号成功");
                        UnityPlayer.UnitySendMessage(SDKMan, "SwitchAccountSuccessCallBack", msg);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * 取消电量广播监听
     */
    public void UnRegisterReceiver()
    {
        // A receiver can be unregistered only once, so the field is cleared and onDestroy skips it.
        unregisterReceiver(mReceiver);
        mReceiver = null;
    }

    /**
     * 设置回调接受者
     *
     * @param receiverName unity侧设置GameObject 名字
     */
    public static void SDKSetReceiverName(String receiverName)
    {
        SDKMan = receiverName;
    }

    /**
     * 判断SDK是否初始化成功
     *
     * @return true 成功
     */
    public static boolean IsInitSucced()
    {
        return InitSucced;
    }

    /**
     * 获取渠道ID
     *
     * @return 渠道的id
     */
    public static String GetChannelID()
    {
        // A constant value, independent of the SdkManager.getChannel() result that init only logs.
        return "1";
    }

    /**
     * 获取游戏ID
     *
     * @return 游戏的id
     */
    public static String GetGameID()
    {
        Log.e("UE-Java-GetGameID", "ok: 80001");
        return "80001";
    }

    /**
     * 数据打点
     *
     * @param type    类型
     * @param extent 数据详情
     */
    public static void SDKDataBreakPoint(String type, String extent)
    {
        // Only checks and logs the arguments; no data reaches the SDK. If either argument is null,
        // an error is logged and the method returns before the second log line.
        if (type == null || extent == null)
        {
            Log.e("UE-Java-DataBreakPoint", "error type is null or extention is null");
            return;
        }

        Log.e("UE-Java-DataBreakPoint", "type :" + type + " extent=" + extent);
    }

    /**
     * 登陆游戏
     */
    public static void SDKLogin()
    {
        // Logged before the request is made. The outcome arrives only through the listener below.
        Log.e("UE-Java-SDKLogin", "succed");

        try
        {
            // 登陆游戏
            SdkManager.defaultSDK().login(activity, new SDKCallBackListener()
            {
                @Override
                public void callBack(int code, String msg)
                {
                    switch (code)
                    {
                        // On 210 the result text is parsed as JSON and only its token value
                        // reaches the game. The floating button is shown before the game is told.
                        case 210: // 登录成功
                            Log.i(TAG, "登录成功");
                            Log.i(SdkManager.DaldaRaSdkTag, "登录成功");
                            // 从返回的数据中取出token
                            String token = mJsonObjectCoder.decode(msg, null).get("token").toString();

                            // 显示浮动球
                            SdkManager.defaultSDK().showFloatingButton(activity);

                            // 登陆返回到unity
                            UnityPlayer.UnitySendMessage(SDKMan, "LoginSuccessCallBack", token);
                            break;

                        case 212: // 取消登录
                            Log.i(TAG, "取消登录");
                            UnityPlayer.UnitySendMessage(SDKMan, "LoginCancelCallBack", "login cancel");
                            break;

                        default: // 其他返回码按登录失败处理
                            Log.i(TAG, "登录失败：" + "code=" + code + "_ msg=" + msg);
                            Log.i(SdkManager.DaldaRaSdkTag, "登录失败：" + "code=" + code + "_ msg=" + msg);
                            UnityPlayer.UnitySendMessage(SDKMan, "LoginFailCallBack", "login fail");
                            break;
                    }
                }
            });
        }
        catch (SDKCallbackListenerNullException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Results are only logged, 261 as success and 262 as failure; nothing is sent to the game.
     */
    public static void SDKCheckAge()
    {
        try
        {
            // 检查年龄段
            SdkManager.defaultSDK().checkAge(activity, new SDKCallBackListener()
            {
                @Override
                public void callBack(int code, String msg)
                {
                    switch (code)
                    {
                        case 261:
                            Log.e(TAG, "检查年龄段成功 :" + msg);
                            Log.i(SdkManager.DaldaRaSdkTag, "检查年龄段成功：" + "msg=" + msg);
                            break;

                        case 262:
                            Log.e(TAG, "检查年龄段失敗 :" + msg);
                            break;

                        default:
                            break;
                    }
                }
            });
        }
        catch (SDKCallbackListenerNullException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 构造游戏数据
     *
     * @param roleId        角色id
     * @param serverId      服务区id
     * @param serverName    服务器名字
     * @param roleName      角色名字
     * @param roleLevel     角色等级
     * @param roleCTime     角色创建时间
     * @param roleVip       VIP等级
     * @param partyName     公会名称
     * @param uploadTypeStr uploadType
     */
    private static GameRoleInfo gameRoleData(String roleId, String serverId, String serverName, String roleName,
                                             String roleLevel, String roleCTime, String roleVip, String partyName,
                                             String uploadTypeStr)
    {
        // Builds the SDK role object from the game's string fields. roleCTime must be empty or
        // decimal digits, and uploadTypeStr must be integer text; otherwise parsing throws
        // NumberFormatException. An empty partyName is replaced by a fixed default name. Example:
        // uploadTypeStr "3" gives upload type 6, while "7" falls through to the default 2.
        GameRoleInfo data = new GameRoleInfo();
        // 角色所在服务器的id
        data.setServerId(serverId);
        // 角色所在服务器名字
        data.setServerName(serverName);
        // 角色id
        data.setRoleId(roleId);
        // 角色名字
        data.setRoleName(roleName);
        // 角色等级
        data.setRoleLevel(roleLevel);
        // 角色创建时间（时间戳）
        data.setRoleCTime(roleCTime.isEmpty() ? 0 : Long.parseLong(roleCTime));
        // vip等级
        data.setRoleVip(roleVip);
        // 公会
        data.setPartyName(partyName.isEmpty() ? "无帮派" : partyName);

        // type 对应 uploadType: 0->4, 1->2, 2->3, 3->6, 其他->2
        int uploadType = 0;
        switch (Integer.parseInt(uploadTypeStr))
        {
            case 0:
                uploadType = 4;
                break;

            case 1:
                uploadType = 2;
                break;

            case 2:
                uploadType = 3;
                break;

            case 3:
                uploadType = 6;
                break;

            default:
                uploadType = 2;
                break;
        }
        data.setUploadType(uploadType);
        return data;
    }

    /**
     * 上报角色信息
     *
     * @param type    角色信息类型
     * @param rId     角色ID
     * @param rName   角色名
     * @param rLevel  角色等级
     * @param rVip    角色vip等级
     * @param sId     服务器ID
     * @param guildId 公会ID
     * @param sName   服务器名字
     * @param cTime   角色创建时间
     * @param uTime   等级升级时间
     */
    public static void SDKRoleInfo(String type, String rId, String rName, String rLevel, String rVip, String sId, String guildId, String sName, String cTime, String uTime)
    {
        Log.e("UE-Java-SDKRoleInfo", "type :" + type
            + " roleid:" + rId + " rolename:" + rName
            + " rolelevel:" + rLevel + " viplevel:" + rVip
            + " serverid:" + sId + " laborunion:" + guildId
            + " servername:" + sName + " rolecreatetime:" + cTime
            + " rolelevelmtime:" + uTime);

        try
        {
            // The argument order differs from this method's own: rId and sId come first, and type
            // goes last as the upload type. The result is stored before the report is sent, so
            // SDKPay uses it even if the upload fails. A parse exception from gameRoleData is not
            // caught by the handler below; it reaches the caller and leaves mGameRoleInfo
            // unchanged.
            mGameRoleInfo = gameRoleData(rId, sId, sName, rName, rLevel, cTime, rVip, guildId, type);

            // 启动sdk上传角色数据
            SdkManager.defaultSDK().reportGameRole(activity, mGameRoleInfo, new SDKCallBackListener()
            {
                @Override
                public void callBack(int code, String msg)
                {
                    switch (code)
                    {
                        case 231:
                            // 角色上传成功的回调
                            Log.e(TAG, "角色上传成功 :" + msg);
                            break;

                        case 232:
                            // 角色上传失败的回调
                            Log.e(TAG, "角色上传失败:" + msg);
                            break;

                        default:
                            break;
                    }
                }
            });
        }
        catch (SDKCallbackListenerNullException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 支付
     *
     * @param pId    商品id
     * @param pName  商品名称
     * @param pDes   商品描述
     * @param price  商品价格
     * @param buyNum 购买商品的个数
     * @param cName  货币名称
     * @param rate   其元换算成多少游戏货币的汇率
     * @param ex     扩展字段
     */
    public static void SDKPay(String pId, String pName, String pDes, String price, String buyNum, String cName, String rate, String ex)
    {
        // Below, price is parsed as a float and buyNum and rate as ints. For example, "6.99" is
        // accepted for price, but "1.5" for rate throws NumberFormatException before any request
        // is made. The role fields are copied from mGameRoleInfo, which SDKRoleInfo must have set.
        Log.e("UE-Java-SDKPay", "productid :" + pId
            + " productname:" + pName + " productdesc:" + pDes
            + " price:" + price + " buyNum:" + buyNum + " currency:"
            + cName + " rate:" + rate + " extension:" + ex);

        //初始化支付类
        PayData payData = new PayData();
        //金额
        payData.setMoney(Float.parseFloat(price));
        //游戏商品名称
        payData.setProductName(pName);
        //游戏商品描述
        payData.setProductDec(pDes);
        //游戏对应的商品id
        payData.setProductId(pId);
        //商品数量
        payData.setProductCount(Integer.parseInt(buyNum));
        //游戏货币名称
        payData.setCurrencyName(cName);
        //汇率
        payData.setExchangeRate(Integer.parseInt(rate));
        //扩展字段
        payData.setExtInfo(ex);
        //服务器ID
        payData.setServerId(mGameRoleInfo.getServerId());
        //服务器名字
        payData.setServerName(mGameRoleInfo.getServerName());
        //角色ID
        payData.setRoleId(mGameRoleInfo.getRoleId());
        //角色名字
        payData.setRoleName(mGameRoleInfo.getRoleName());
        //角色等级
        payData.setRoleLevel(mGameRoleInfo.getRoleLevel());
        //角色vip等级
        payData.setRoleVip(mGameRoleInfo.getRoleVip());
        //公会名字
        payData.setPartyName(mGameRoleInfo.getPartyName());

        try
        {
            // 发起支付
            SdkManager.defaultSDK().pay(activity, payData, new SDKCallBackListener()
            {
                @Override
                public void callBack(int code, String msg)
                {
                    // Codes 223, 222 and 221 become success, failure and cancel messages that
                    // carry the SDK's text. Any other code is dropped, and the game gets no reply
                    // for that payment.
                    switch (code)
                    {
                        case 223:
                            // 支付成功的回调
                            Log.e(TAG, "支付成功：" + "msg=" + msg);
                            UnityPlayer.UnitySendMessage(SDKMan, "PaySuccessCallBack", msg);
                            break;

                        case 222:
                            // 支付失败的回调
                            Log.e(TAG, "支付失败：" + "msg=" + msg);
                            UnityPlayer.UnitySendMessage(SDKMan, "PayFailCallBack", msg);
                            break;

                        case 221:
                            // 取消支付的回调
                            Log.e(TAG, "支付已取消");
                            UnityPlayer.UnitySendMessage(SDKMan, "PayCancelCallBack", msg);
                            break;

                        default:
                            break;
                    }
                }
            });
        }
        catch (SDKCallbackListenerNullException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 登出
     */
    public static void SDKLogout()
    {
        Log.e("UE-Java-SDKLogout", "ok");

        try
        {
            // 登出SDK
            SdkManager.defaultSDK().logoutSDK(activity, new SDKCallBackListener()
            {
                @Override
                public void callBack(int code, String msg)
                {
                    // Only 271 and 272 reach the game; every other code is ignored.
                    switch (code)
                    {
                        case 271:
                            Log.i(SdkManager.DaldaRaSdkTag, "SDK登出成功");
                            Log.e(TAG, "SDK登出成功");
                            UnityPlayer.UnitySendMessage(SDKMan, "LogoutSuccessCallBack", "success");
                            break;

                        case 272:
                            Log.e(TAG, "SDK退出失败");
                            UnityPlayer.UnitySendMessage(SDKMan, "LogoutFailCallBack", "success");
                            break;

                        default:
                            break;
                    }
                }
            });
        }
        catch (SDKCallbackListenerNullException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 退出游戏
     */
    public static void QuitUnity()
    {
        // Kills this app's own process, which ends the game at once. Both SDKExitGame and the
        // confirm button of the exit dialog end up here.
        Log.e("UE-Java-QuitUnity", "begin ");
        android.os.Process.killProcess(android.os.Process.myPid());
        activity.finish();
        System.exit(0);
        Log.e("UE-Java-QuitUnity", "end ");
    }

    /**
     * 退出游戏
     */
    public static void SDKExitGame()
    {
        QuitUnity();
    }

    /**
     * 游戏退出对话框渠道相关代码
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the down event of the back key goes to the SDK's exit flow and is consumed here;
        // every other key goes on to the base activity's handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // The SDK decides how the back key's exit flow goes. Its result code then picks
            // between telling the game that exit succeeded and showing the game's own dialog.
            SdkManager.defaultSDK().exitGame(activity, keyCode, event, new SDKCallBackListener()
            {
                @Override
                public void callBack(int code, String msg)
                {
                    switch (code)
                    {
                        case 241:
                            UnityPlayer.UnitySendMessage(SDKMan, "ExitGameSuccessCallBack", "success");
                            break;

                        case 243:
                            // 渠道无退出框时显示游戏自己的退出确认框
                            new AlertDialog.Builder(activity)
                                .setMessage("是否退出游戏？")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton("确定", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Confirming ends the process through QuitUnity. The negative
                                    // button above only closes the dialog, and the game keeps
                                    // running.
                                    QuitUnity();
                                }
                            }).create().show();
                            break;

                        default:
                            break;
                    }
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 是否支持分享
     *
     * @return true 支持
     */
    public static boolean SDKIsSupportShare()
    {
        // Always false. SDKShare below only logs its three arguments on the UI thread.
        Log.e("UE-Java-SupportShare", "share false");
        return false;
    }

    /**
     * 分享
     *
     * @param title    分享标题
     * @param summary  分享描述
     * @param imageurl 分享图片的路径
     */
    public static void SDKShare(final String title, final String summary, final String imageurl)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Log.e("UE-Java-SDKShare", "title:" + title
                    + " summary:" + summary
                    + " imageurl:" + imageurl);
            }
        });
    }

    public static void SDKIsSystemShotScreen()
    {
    }

    public static void SDKShotScreen()
    {
    }

    /**
     * Writes the bitmap as a PNG into the root of external storage, named by the current
     * millisecond count. It then adds the image to the media store and asks the scanner to index
     * the file. Returns the absolute path, or "" only when writing the file fails; failures in the
     * two gallery steps are logged or ignored, and the path is still returned.
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap)
    {
        //首先保存图片
        File imgfile = new File(Environment.getExternalStorageDirectory(), "");
        // The empty child name makes this the external storage root itself, so mkdir only acts if
        // that root is missing.
        if (!imgfile.exists())
        {
            imgfile.mkdir();
        }

        String photoName = System.currentTimeMillis() + ".png";
        File file = new File(imgfile, photoName);
        // The stream is closed whatever happens. A failed write is logged and returns "", before
        // the gallery steps below.
        try (FileOutputStream fos = new FileOutputStream(file))
        {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return "";
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return "";
        }

        //其次把文件插入到系统图库
        try
        {
            // insertImage adds its own entry to the media store under the given title. The file
            // written above stays where it is.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), photoName, null);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }

        // 最后通知图库更新
        try
        {
            // The scan broadcast carries a file: URI built from the absolute path. Any exception
            // here is swallowed so that the path is still returned.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
            Log.e("saveImage:", "file的值：：：file://" + file.getAbsolutePath());
        }
        catch (Exception e)
        {
        }

        return file.getAbsolutePath();
    }

    public static String GetDeviceName()
    {

        String brand = "";
        try
        {
            brand = android.os.Build.MODEL;
            // Encodes the text with the default charset and decodes it as UTF-8. Android's default
            // charset is UTF-8, so the text comes back unchanged. Any exception leaves the result
            // as "".
            brand = new String(brand.getBytes(), "UTF-8");

        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
        return brand;
    }

    public static String GetSystemVersion()
    {

        String os = "";
        try
        {
            os = android.os.Build.VERSION.RELEASE;
            // The same round trip as in GetDeviceName, with "" returned if an exception is thrown.
            os = new String(os.getBytes(), "UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return os;
    }

    /**
     * Takes the hardware address of the first interface that reports a non-empty one, in the order
     * NetworkInterface lists them, written as upper-case hex pairs joined by colons. Returns ""
     * when no interface has an address or when the lookup throws.
     */
    public static String GetMacAddress()
    {
        String result = "";
        Exception exc = null;
        try
        {
            String Mac = "";
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements())
            {
                NetworkInterface networkInterface = interfaces.nextElement();
                byte[] addrs = networkInterface.getHardwareAddress();
                if (addrs == null || addrs.length == 0)
                {
                    continue;
                }
                StringBuilder buf = new StringBuilder();
                // Each byte becomes two hex digits plus a colon, so {0x02, 0xAB} gives "02:AB:".
                // The check below then drops the trailing colon, leaving "02:AB".
                for (Byte b : addrs)
                {
                    buf.append(String.format("%02X:", b));
                }
                if (buf.length() > 0)
                {
                    buf.deleteCharAt(buf.length() - 1);
                }
                Mac = buf.toString();
                // Stops at the first usable interface, so later interfaces are never read.
                break;
            }
            result = new String(Mac.getBytes(), "UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            exc = e;
            result = "";
        }
        finally
        {
            // On failure the log shows an empty value, the same as the returned result.
            Log.e("UE-Java-GetMacAddress", "GetMacAddress wifiinfo: " + (exc == null ? result : ""));
        }
        return result;
    }

    /**
     * 获取cpu当前频率
     *
     * @return cpu当前频率
     */
    public static int GetCurCpuFreq()
    {
        return UECPUTools.GetCurCpuFreq();
    }


    /**
     * 获取cpu最大频率
     *
     * @return cpu最大频率
     */
    public static int GetMaxCpuFreq()
    {
        return UECPUTools.GetMaxCpuFreq();
    }

    /**
     * 获取cpu最小频率
     *
     * @return cpu最小频率
     */
    public static int GetMinCpuFreq()
    {
        return UECPUTools.GetMinCpuFreq();
    }

    /**
     * 获取cpu的名字
     *
     * @return cpu的名字
     */
    public static String GetCurCpuName()
    {
        return UECPUTools.GetCpuName();
    }

    public static long GetUnUsedMemery()
    {
        ActivityManager am = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes, so the result is in KiB: 2,147,483,648 bytes returns 2,097,152.
        return mi.availMem / 1024;
    }

    /**
     * Reads only the first line of /proc/meminfo and returns the number on it, in the unit the
     * kernel prints there. Example: from "MemTotal:  3907440 kB", the text between ':' and the
     * first 'k' is "  3907440 ", which is trimmed and parsed to 3907440. On IOException it closes
     * the reader and returns 1024 * 1024 = 1,048,576.
     */
    public static long GetTotalMemery()
    {
        long mTotal;
        // /proc/meminfo读出的内核信息进行解释
        String path = "/proc/meminfo";
        String content = null;
        BufferedReader br = null;
        try
        {
            br = new BufferedReader(new FileReader(path), 8192);
            String line;
            if ((line = br.readLine()) != null)
            {
                content = line;
            }
            // beginIndex
            int begin = content.indexOf(':');
            // endIndex
            int end = content.indexOf('k');
            content = content.substring(begin + 1, end).trim();
            mTotal = Integer.parseInt(content);
            return mTotal;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return 1024 * 1024;
    }

    //电量值通知
    public static void SendBatterLevel(int level, int scale)
    {
        // level is cast to float before the division so the fraction is kept: level 57 of scale
        // 100 gives 0.57, sent as the text "0.57".
        float batterLevel = (float)level / scale;
        UnityPlayer.UnitySendMessage(SDKMan, "BatterCallBack", Float.toString(batterLevel));
    }

    // 本地消息推送
    public static void LocalNotify(String info, String title, String extrainfo, int time, boolean repeat)
    {
        Log.e("UE-Java-LocalNotify", "name :" + info
            + " title:" + title + " message:" + extrainfo
            + " time:" + time + " repeat:" + repeat);
        // Every call passes its text, delay and repeat flag to AlarmReceiver.startAlarm, together
        // with a fresh id from ID that is incremented after use.
        if (repeat)
        {
            AlarmReceiver.startAlarm(info, title, extrainfo, time, ID++, repeat);
        }
        else
        {
            AlarmReceiver.startAlarm(info, title, extrainfo, time, ID++, repeat);
        }
    }

    // 取消推送
    public static void CancelLocalNotify()
    {
        AlarmReceiver.clearNotification(activity);
    }

    /**
     * 获取推送状态
     */
    public static boolean IsPushStopped()
    {
        // A constant result; nothing here tracks push state, and StopPush does nothing.
        return true;
    }

    /**
     * 停止推送
     */
    public static void StopPush()
    {

    }

    /**
     * 恢复推送
     */
    public static void ResumePush()
    {
        IsPushStopped();
    }

    public static void RecoverBrightness()
    {
    }

    public static void SetLowBrightness(int brightness)
    {
    }

    /**
     * A thread without a Looper gets one prepared before the clipboard service is fetched. The
     * clip is plain text labelled "data". Any exception is printed, and the copy is dropped
     * without telling the caller.
     */
    public static void CopyTextToClipboard(String str)
    {
        try
        {
            if (Looper.myLooper() == null)
            {
                Looper.prepare();
            }
            clipboard = (ClipboardManager)activity.getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("data", str);
            clipboard.setPrimaryClip(clip);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static String GetTextFromClipboard()
    {
        String result = "";
        clipboard = (ClipboardManager)activity.getSystemService(CLIPBOARD_SERVICE);
        // Returns text only for a plain-text primary clip, taken from its first item. An empty or
        // non-text clipboard gives "".
        if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
        {
            result = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        }
        return result;
    }


    /**
     * @param context 刘海屏判断 huawei
     */
    public static boolean hasNotchInScreen(Context context)
    {
        // Java 类检查
        boolean ret = false;
        // Loads the vendor notch utility class through the context's class loader and calls its
        // static no-argument method. Because the return sits in finally, a missing class, a
        // missing method or any other exception gives false.
        try
        {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean)get.invoke(HwNotchSizeUtil);
        }
        catch (ClassNotFoundException e)
        {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        }
        catch (NoSuchMethodException e)
        {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        }
        catch (Exception e)
        {
            Log.e("test", "hasNotchInScreen Exception");
        }
        finally
        {
            return ret;
        }
    }

    /**
     * oppo 刘海屏判断
     */
    public static boolean hasNotchInScreenOppo()
    {
        // Uses the static context, so it works only after onCreate. Returns true when the system
        // declares the named screen feature, the same test as the context-taking variant further
        // down.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation)
    {
        // super runs first, so the system always receives the request. The check below only
        // suppresses repeated notices to the game.
        super.setRequestedOrientation(requestedOrientation);
        if (mRequestedOrientationCode == requestedOrientation)
        {
            return;
        }
        // Stored before the switch, so even an orientation that sends nothing is remembered, and a
        // later identical request is skipped.
        mRequestedOrientationCode = requestedOrientation;
        switch (requestedOrientation)
        {
            // The game receives "0" for landscape or "1" for reverse landscape. Other values are
            // remembered but send nothing and leave IsOrientationLandscapeLeft as it was.
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:// 横屏
            {
                Log.e(TAG, "setRequestedOrientation IsOrientationLandscapeLeft: 0");
                IsOrientationLandscapeLeft = true;
                UnityPlayer.UnitySendMessage(SDKMan, "SDKOrientationChange", "0");
                break;
            }

            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:// 反向横屏
            {
                Log.e(TAG, "setRequestedOrientation IsOrientationLandscapeLeft: 1");
                IsOrientationLandscapeLeft = false;
                UnityPlayer.UnitySendMessage(SDKMan, "SDKOrientationChange", "1");
                break;
            }

            default:
                break;
        }
    }

    /**
     * Defaults to false, so IsOrientationLeft returns false until a landscape request sets it.
     */
    private static boolean IsOrientationLandscapeLeft;

    public static boolean IsOrientationLeft()
    {
        return IsOrientationLandscapeLeft;
    }

    /**
     * Measures the display once, in onCreate. Nothing here updates the values on rotation, so they
     * keep the orientation the activity started in.
     */
    private void _InitScreenSize()
    {
        try
        {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            // getSize reports the app's usable area for the current rotation, which can be smaller
            // than the physical panel when system bars take space.
            display.getSize(size);
            mScreenWidth = size.x;
            mScreenHeight = size.y;

            // The metrics fallback is used only when getSize gave a zero or negative side. If
            // either step throws, the fields keep whatever was set before the exception, which is
            // -1 on the first run.
            if (mScreenWidth <= 0 || mScreenHeight <= 0)
            {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                mScreenWidth = dm.widthPixels;
                mScreenHeight = dm.heightPixels;
            }
        }
        catch (Exception err)
        {
            Log.e("SDK-Java-ScreenWidth:", "initScreenSize error:" + err.getMessage());
        }
        Log.d("UETest", "initScreenSize: " + mScreenWidth + ", " + mScreenHeight);
    }

    public static int SDKGetScreenHeight()
    {
        return mScreenHeight;
    }

    public static int SDKGetScreenWidth()
    {
        return mScreenWidth;
    }

    /**
     * Calls the hidden static SystemProperties.get(String) through reflection to read the notch
     * property named below. Returns true only when the value is exactly "1"; reflection failures
     * are printed and give false.
     */
    public static boolean HasNotchAtXiaoMi(Context context)
    {
        boolean ret = false;
        try
        {
            ClassLoader classLoader = context.getClassLoader();
            Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
            //参数类型
            Class[] paramTypes = new Class[1];
            paramTypes[0] = String.class;
            Method get = SystemProperties.getMethod("get", paramTypes);
            //参数
            Object[] params = new Object[1];
            params[0] = "ro.miui.notch";
            String iNotch = (String)get.invoke(SystemProperties, params);
            Log.d("HasNotchAtXiaoMi::", iNotch);
            if (iNotch != null && iNotch.equals("1"))
            {
                ret = true;
            }
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns true when the package manager reports the named system feature; no reflection is
     * needed.
     */
    public static boolean HasNotchAtOppo(Context context)
    {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean HasNotchAtVivo(Context context)
    {
        // Java 类检查
        boolean ret = false;
        try
        {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("com.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Queries the vendor feature class with the mask NOTCH_IN_SCREEN_VIVO, with the same
            // fallback to false as the other vendor checks.
            ret = (boolean)get.invoke(FtFeature, NOTCH_IN_SCREEN_VIVO);
        }
        catch (ClassNotFoundException e)
        {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");

        }
        catch (NoSuchMethodException e)
        {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        }
        catch (Exception e)
        {
            Log.e("test", "hasNotchInScreen Exception");
        }
        finally
        {
            return ret;
        }
    }

    /**
     * The same lookup as hasNotchInScreen above, with the context passed as an argument. Every
     * failure returns false through the finally block.
     */
    public static boolean HasNotchAtHuaWei(Context context)
    {
        // Java 类检查
        boolean ret = false;
        try
        {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean)get.invoke(HwNotchSizeUtil);
        }
        catch (ClassNotFoundException e)
        {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");

        }
        catch (NoSuchMethodException e)
        {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        }
        catch (Exception e)
        {
            Log.e("test", "hasNotchInScreen Exception");
        }
        finally
        {
            return ret;
        }
    }

    /**
     * From API 28 on, the platform cutout check runs on the static activity. Below that, only the
     * lowercased Build.BRAND decides: it is matched against three fixed substrings in order, and
     * any other brand returns false.
     */
    public static boolean HasNotch()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            return HasNotchAtGoogle(activity);
        }
        else
        {
            String str = Build.BRAND;
            Log.d("brand::::: ", str);

            if (str.toLowerCase().contains("xiaomi"))
            {
                return HasNotchAtXiaoMi(context);
            }
            else if (str.toLowerCase().contains("huawei"))
            {
                return HasNotchAtHuaWei(context);
            }
            else if (str.toLowerCase().contains("oppo"))
            {
                return HasNotchAtOppo(context);
            }
        }
        return false;
    }

    /**
     * Walks from the decor view to the root insets, the cutout and its bounding rectangles, and
     * returns true only if at least one rectangle exists. getRootWindowInsets returns null before
     * the view is attached to a window, so a call made too early returns false.
     */
    public static boolean HasNotchAtGoogle(Activity activity)
    {
        View decorView = activity.getWindow().getDecorView();
        Log.e(TAG, "HasNotchAtGoogle: decorView");
        if (decorView != null)
        {
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            Log.e(TAG, "HasNotchAtGoogle: windowInsets");
            if (windowInsets != null)
            {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                Log.e(TAG, "HasNotchAtGoogle: displayCutout");
                if (displayCutout != null)
                {
                    List<Rect> rects = displayCutout.getBoundingRects();
                    Log.e(TAG, "HasNotchAtGoogle: rects" + (rects != null ? rects.size() + "" : "rects == null"));
                    if (rects != null && rects.size() > 0)
                    {
                        Log.e(TAG, "HasNotchAtGoogle: rects > 0");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //获取状态栏高度
    public static int getStatusBarHeight()
    {
        int statusBarHeight = 0;
        //获取status_bar_height资源的ID
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found, and in that case the height
        // stays 0.
        if (resourceId > 0)
        {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 获取底部虚拟导航栏的高度
     */
    public static int getNavigationBarHeight()
    {
        // Reads the platform navigation_bar_height dimension in pixels. This is the size the
        // system defines, whether or not the bar is currently shown.
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>", "height:" + height);
        return height;
    }

    //隐藏虚拟按键
    protected void hideBottomUIMenu()
    {
        View decorView = getWindow().getDecorView();
        // Hides the navigation and status bars. With IMMERSIVE_STICKY, a swipe shows them briefly,
        // and they then hide again on their own.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Wraps the window's layout params in a vendor extension class found by reflection and adds
     * FLAG_NOTCH_SUPPORT to that wrapper. Where the class does not exist, the
     * ClassNotFoundException is logged and the window is left as it was. A null window returns at
     * once.
     */
    public static void setFullScreenWindowLayoutInDisplayCutout(Window window)
    {
        if (window == null)
        {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try
        {
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);

            Method addHwFlags = layoutParamsExCls.getMethod("addHwFlags", int.class);
            addHwFlags.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
        }
        catch (ClassNotFoundException e)
        {
            Log.e("test", "hw notch screen flag api error");
        }
        catch (NoSuchMethodException e)
        {
            Log.e("test", "hw notch screen flag api error");
        }
        catch (IllegalAccessException e)
        {
            Log.e("test", "hw notch screen flag api error");
        }
        catch (Exception e)
        {
            Log.e("test", "other Exception");
        }
    }

    /**
     * Returns exactly what HasNotch returns.
     */
    public static boolean IsFullScreenCutout()
    {
        if (HasNotch())
        {
            return true;
        }

        return false;
    }
}
