/*
 * Shows the startup splash view and runs the SDK init request behind it. The constructor inflates
 * the layout and loads the cached splash URL for the configured orientation, with a fallback
 * image. It then checks that the app id, app key and channel are set before posting the init
 * request on the UI thread. A good reply stores the login and floating lock modes, caches splash
 * URLs for the next launch and hands the parsed result to InitDataContainer. close() then
 * dismisses the dialog two seconds later and reports 101; each failed request sets isInitFail and
 * usually reports 103 to the SDK's init listener.
 */
package com.daldara.game.sdk.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.common.volley.custom.ImageHelper;
import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.data.InitDataContainer;
import com.daldara.game.sdk.data.JsonDataParser;
import com.daldara.game.sdk.data.bean.UserInitRes;
import com.daldara.game.sdk.platform.PlatformInit;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.UtilSharedPreferences;
import com.daldara.game.sdk.util.Utils;
import com.daldara.game.sdk.widget.SdkDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 初始化启动页视图
 */
public class InitView {

    /**
     * Read only in init(), for the orientation and the custom splash images; the request path
     * reads the setting through SdkManager instead.
     */
    private DaldaRaSdkSetting daldaraSdkSetting;

    /**
     * Dismissed by close() two seconds after a successful init.
     */
    private SdkDialog mSdkDialog;
    private Activity mActivity;

    private View mConvertMainView;
    private WindowManager.LayoutParams mLayoutParams;

    private boolean isXiaoMiOS = false;

    /**
     * May be null; close() checks it before calling it.
     */
    private PlatformInit.OnLiuLianInitCompleteListener mOnLiuLianInitCompleteListener;

    /**
     * Only ever set to true, on each failure path of the init request, and never reset, so one
     * failed attempt makes isInitFail() report failure for the life of this instance.
     */
    private boolean isInitFail = false;

    /**
     * Building the view starts the init request at once (unless the app id, app key or channel is
     * unset, which reports 103 instead), so the request is already in flight when the caller gets
     * getMainView().
     */
    public InitView(Activity activity,SdkDialog sdkDialog,
                    DaldaRaSdkSetting daldaraSdkSetting,
                    PlatformInit.OnLiuLianInitCompleteListener onLiuLianInitCompleteListener){
        this.mOnLiuLianInitCompleteListener = onLiuLianInitCompleteListener;

        this.mActivity = activity;
        this.mSdkDialog = sdkDialog;
        this.daldaraSdkSetting = daldaraSdkSetting;
        // init() only builds the view and does no network work, so the splash is set up even when
        // getData() below returns early.
        init();
        getData();
    }

    private void getData(){
        // The checks stop at the first missing value, so only one 103 message is sent and no
        // request goes out; with both app id and key empty, only "APPID未设置！" is reported.
        if (Utils.getInstance().isEmpty(SdkManager.defaultSDK().getBoRanSdkSetting().getAppid())){
            SdkManager.defaultSDK().getOnInitListener().callBack(103,"APPID未设置！");
            return;
        }
        if (Utils.getInstance().isEmpty(SdkManager.defaultSDK().getBoRanSdkSetting().getAppkey())){
            SdkManager.defaultSDK().getOnInitListener().callBack(103,"APPKEY未设置！");
            return;
        }
        if (Utils.getInstance().isEmpty(SdkManager.getChannel())){
            SdkManager.defaultSDK().getOnInitListener().callBack(103,"CHANNEL未设置！");
            return;
        }
        // Posted to the UI thread so the request always starts there, whichever thread built this
        // view.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getGameChannelStatus();
            }
        });
    }

    private void init(){
        mConvertMainView = View.inflate(mActivity, UtilResources.getLayoutId("br_init_view"), null);
        ImageView brinitViewBk = mConvertMainView.findViewById(UtilResources.getId("br_initViewBackground"));

        String splashPicUrl;
        int defaultId;
        // Portrait picks the portrait URL key and image; any other orientation value, including
        // undefined, uses the landscape ones.
        if (daldaraSdkSetting.getOrientation() == Configuration.ORIENTATION_PORTRAIT){
            splashPicUrl = UtilSharedPreferences.getInstance(this.mActivity).getSplashPicUrl(true);
            // A nonzero resource id in the setting overrides the bundled drawable, so 0 means
            // unset.
            defaultId = daldaraSdkSetting.getSplashImgV() != 0 ? daldaraSdkSetting.getSplashImgV() : UtilResources.getDrawableId("br_init_logo_p");
        }else {
            splashPicUrl = UtilSharedPreferences.getInstance(this.mActivity).getSplashPicUrl(false);
            defaultId = daldaraSdkSetting.getSplashImgH()!= 0 ?
                    daldaraSdkSetting.getSplashImgH() : UtilResources.getDrawableId("br_init_logo_h");
        }
        // The cached URL was stored by an earlier successful init, so a new splash sent by the
        // server shows only on a later launch.
        ImageHelper.with(mActivity).load(splashPicUrl).placeholder(defaultId).into(brinitViewBk);
    }

    public View getMainView(){
        return mConvertMainView;
    }

    private void getGameChannelStatus(){
        // The map carries only the channel code and passes through
        // NewFetchSdkUrlParams.fetchParams before it is posted.
        Map<String,String> postMap = new HashMap<> ();
        postMap.put("channelCode",SdkManager.getChannel());
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_INIT), new NewFetchSdkUrlParams(mActivity).fetchParams(postMap),new SdkAsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Map<String,String> headers, byte[] body, Throwable error) {
                // Adds " _ " plus the exception message only when a Throwable is present, so a
                // null error gives just the status code.
                String msg = error != null ? " _ " + error.getMessage() : "";
                Toast.makeText(mActivity,"遊戲SDK初始化失敗 statusCode(1) = " + statusCode + msg ,Toast.LENGTH_LONG).show();
                isInitFail = true;
                SdkManager.defaultSDK().getOnInitListener().callBack(103,"遊戲SDK初始化失敗");
                if (error != null) {
                    error.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Map<String,String> headers, byte[] body) {
                // With no setting there is nowhere to store the lock modes, so it stops early;
                // this path shows a toast and sets isInitFail but sends no listener callback.
                if (SdkManager.defaultSDK().getBoRanSdkSetting() ==null){
                    isInitFail = true;
                    Toast.makeText(mActivity,"遊戲SDK初始化失敗 DaldaraSdkSetting is null" ,Toast.LENGTH_LONG).show();
                    return;
                }
                if (statusCode == 200) {
                    // new String(body) decodes the bytes with the platform default charset before
                    // parsing.
                    UserInitRes userInitRes = JsonDataParser.userInitInfoParser(new String(body));
                    Log.d("InitView","...");
                    if (userInitRes ==null){
                        isInitFail = true;
                        Toast.makeText(mActivity,"遊戲SDK初始化失敗 userInitRes is null " + new String(body),Toast.LENGTH_LONG).show();
                        SdkManager.defaultSDK().getOnInitListener().callBack(103,"userInitRes is null");
                        return ;
                    }
                    Log.d("InitView",userInitRes.toString());
                    // A parsed reply with isSuccess false forwards the server's msg as the 103
                    // message.
                    if (!userInitRes.isSuccess()){
                        isInitFail = true;
                        Toast.makeText(mActivity,"遊戲SDK初始化失敗 isSuccess = false",Toast.LENGTH_LONG).show();
                        SdkManager.defaultSDK().getOnInitListener().callBack(103,userInitRes.getMsg());
                        return ;
                    }

                    // Any loginMode other than 2, such as 0 or 1, sets lock status 1 and also
                    // warns when the platform name isn't "yxchannelmain"; the warning does not
                    // stop init.
                    if (userInitRes.getLoginMode() == 2){
                        SdkManager.defaultSDK().getBoRanSdkSetting().setLockLoginChannelStatus(2);
                    }else {
                        String channelCode = SdkManager.defaultSDK().getPlatformName();
                        if (!TextUtils.equals(channelCode, "yxchannelmain")){
                            Toast.makeText(mActivity,"通路未收錄(" + channelCode + ")",Toast.LENGTH_SHORT).show();
                        }
                        SdkManager.defaultSDK().getBoRanSdkSetting().setLockLoginChannelStatus(1);
                    }

                    // Same two-way mapping as the login mode: 2 stays 2, and anything else becomes
                    // 1.
                    if (userInitRes.getFloatingMode() == 2){
                        SdkManager.defaultSDK().getBoRanSdkSetting().setLockFloatingCannelStatus(2);
                    }else {
                        SdkManager.defaultSDK().getBoRanSdkSetting().setLockFloatingCannelStatus(1);
                    }

                    String splash_p = userInitRes.getSplash_p();
                    // A non-empty URL is cached for the next launch's init() and fetched ahead
                    // with download(); an empty or null one stores "" so an older URL is cleared.
                    if (!TextUtils.isEmpty(splash_p)){
                        UtilSharedPreferences.getInstance(mActivity).setSplashPicUrl(true,splash_p);
                        ImageHelper.with(mActivity).load(splash_p).download();
                    }else {
                        UtilSharedPreferences.getInstance(mActivity).setSplashPicUrl(true,"");
                    }
                    String splash_h = userInitRes.getSplash_h();
                    if (!TextUtils.isEmpty(splash_h)){
                        UtilSharedPreferences.getInstance(mActivity).setSplashPicUrl(false,splash_h);
                        ImageHelper.with(mActivity).load(splash_h).download();
                    }else {
                        UtilSharedPreferences.getInstance(mActivity).setSplashPicUrl(false,"");
                    }

                    // Data is stored before close() so it is in place when the 101 callback fires
                    // two seconds later.
                    InitDataContainer.getInstance().initData(userInitRes);
                    close();

                } else {
                    // A status other than 200 that still reaches onSuccess, such as 204, is
                    // treated as a failure.
                    isInitFail = true;
                    Toast.makeText(mActivity,"遊戲SDK初始化失敗 statusCode(2) = "+statusCode,Toast.LENGTH_LONG).show();
                    SdkManager.defaultSDK().getOnInitListener().callBack(103,"遊戲SDKSDK初始化失敗");
                }
            }
        });
    }

    public void close(){
        // new Handler() binds to the calling thread's Looper, so the runnable runs on that thread
        // after 2000 ms; the dialog is dismissed before the listener and the 101 callback run.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mSdkDialog.dismiss();
                if (mOnLiuLianInitCompleteListener != null) {
                    mOnLiuLianInitCompleteListener.onLiuLianInitComplete();
                }
                SdkManager.defaultSDK().getOnInitListener().callBack(101,"遊戲SDK初始化成功");
            }
        }, 2000);
    }

    /**
     * Reflects only request failures; a missing app id, key or channel in getData reports 103 but
     * leaves this false.
     */
    public boolean isInitFail() {
        return isInitFail;
    }
}
