/*
 * Hosts SDK web pages in a WebView and exposes a JavaScript bridge named appAndroidJS. Through it,
 * pages can close the screen, log out, sync a changed password, start Alipay payments, copy text,
 * check for WeChat and pick a phone area code. The constructor first chooses the URL, then gets
 * the clipboard service, then configures settings, clients and the bridge before loading the page.
 * Bridge methods are called off the UI thread, so each one posts its work to the main thread.
 * Several of them report results by running JavaScript functions on the page. The host Activity
 * must forward onActivityResult so the chrome client receives activity results.
 */
package com.daldara.game.sdk.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.daldara.game.common.code.impl.MD5Encode;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.data.LoginHistoryService;
import com.daldara.game.sdk.task.PayPlatformCallBackListener;
import com.daldara.game.sdk.task.alipay.Alipay;
import com.daldara.game.sdk.util.PhoneCode;
import com.daldara.game.sdk.util.UserCookies;
import com.daldara.game.sdk.util.Utils;
import com.daldara.game.sdk.view.center.PhoneAreaCodeDialog;
import com.daldara.game.sdk.view.web.BoRanWebChromeClient;
import com.daldara.game.sdk.view.web.BoRanWebViewClient;
import com.daldara.game.sdk.view.web.BoRanWebViewDownLoadListener;

import java.util.Locale;

public class CommonWebView extends WebView {

    private String mUrl;
    private Activity mActivity;
    private BoRanWebChromeClient mBoRanWebChromeClient;
    private BoRanWebViewClient mBoRanWebViewClient;
    private ClipboardManager mClipboardManager;

    public CommonWebView(Activity activity, String url) {
        super(activity);
        this.mActivity = activity;

        // From Android N the primary locale comes from getLocales().get(0); older versions read
        // the deprecated configuration.locale field.
        Locale locale = null;
        if(mActivity != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = mActivity.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = mActivity.getResources().getConfiguration().locale;
            }

            //匹配国际化语言
            if(locale.getLanguage().equals("en") && url.contains("https://sdk.hihtyx.com")) {
                // The SDK host prefix is 22 characters, so offset 23 is just past the slash after
                // the host when the URL starts with that host; for example, a path /pay becomes
                // /en-us/pay.
                this.mUrl = new StringBuffer().append(url).insert(23,"en-us/").toString();
            } else {
                this.mUrl = url;
            }
        } else
            this.mUrl = url;
        //获取剪切板管理器
        mClipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);

        // Settings, clients and the JS bridge must all be in place before loadUrl, or the first
        // page would load without JavaScript or appAndroidJS.
        initView();
    }

    private void initView() {
        configWebView();
        loadUrl(mUrl);
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    private void configWebView() {
        // 隐藏滚动条
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = getSettings();
        // 关闭表单数据保存
        webSettings.setSaveFormData(false);
        webSettings.setUseWideViewPort(true);
        // 设置允许访问文件数据
        webSettings.setAllowFileAccess(true);
        // 设置支持javaScript
        webSettings.setJavaScriptEnabled(true);
        // 关闭内置缩放控件
        webSettings.setBuiltInZoomControls(false);
        // With no cache mode, and the cache cleared below, every page is fetched fresh from the
        // network and nothing from earlier sessions is reused.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);

        mBoRanWebChromeClient = new BoRanWebChromeClient(mActivity);
        setWebChromeClient(mBoRanWebChromeClient);
        mBoRanWebViewClient = new BoRanWebViewClient(mActivity, true, true);
        setWebViewClient(mBoRanWebViewClient);
        setDownloadListener(new BoRanWebViewDownLoadListener(mActivity));

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Handling only ACTION_DOWN keeps one back press from acting twice, once on down
                // and once on up. Returning true consumes the key; any other key falls through
                // with false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 首页或无法回退时关闭页面，否则网页回退
                    if (getUrl().contains("_6lyx_init_home") || !canGoBack())
                        mActivity.finish(); // 点击返回键关闭Activity
                    else
                        goBack();
                    return true;
                }
                return false;
            }
        });


        // The OnKeyListener only receives key events while the view has focus, so focus is
        // requested here.
        this.requestFocus();
        // 把本地缓存清除
        clearCache(true);
        clearHistory();
        clearFormData();
        // This is registered before initView calls loadUrl, so the first page can already call
        // appAndroidJS.
        addJavascriptInterface(new JSInterfaceObj(), "appAndroidJS");
    }

    public BoRanWebViewClient getBoRanWebViewClient() {
        return mBoRanWebViewClient;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mBoRanWebChromeClient != null) {
            mBoRanWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    // JS方法
    @TargetApi(Build.VERSION_CODES.KITKAT)
    class JSInterfaceObj {

        @JavascriptInterface
        public void exitWebView() {
            // Methods annotated with JavascriptInterface run on a WebView background thread;
            // posting to the main looper puts finish() on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                }
            });
        }

        @JavascriptInterface
        public void userExit() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mActivity != null) {
                        // Landscape is requested again before finishing when the SDK setting is
                        // landscape, so the game screen comes back in that orientation.
                        if (SdkManager.defaultSDK().getBoRanSdkSetting().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                        // Stored user info is cleared, and the listener called with code 215, only
                        // when a logout listener is registered; the Activity finishes either way.
                        if (SdkManager.defaultSDK().getOnLogoutListener() != null) {
                            UserCookies.getInstance(mActivity).clearUserInfo();
                            SdkManager.defaultSDK().getOnLogoutListener().callBack(215, "注销");
                        }
                        mActivity.finish();
                    }
                }
            });
        }
        @JavascriptInterface
        public void changeAccount() {
            // changeAccount performs exactly the same steps as userExit.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mActivity != null) {
                        if (SdkManager.defaultSDK().getBoRanSdkSetting().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                        if (SdkManager.defaultSDK().getOnLogoutListener() != null) {
                            UserCookies.getInstance(mActivity).clearUserInfo();
                            SdkManager.defaultSDK().getOnLogoutListener().callBack(215, "注销");
                        }
                        mActivity.finish();
                    }
                }
            });
        }

        /**
         * 网页密码修改回调
         *
         * @param account 帐号
         * @param rawPwd 密码
         */
        @JavascriptInterface
        public void onPwdChange(final String account, final String rawPwd) {

            // Calls with an empty account or password are dropped before anything is posted.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(rawPwd)) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    if (mActivity == null) {
                        return;
                    }

                    if (UserCookies.getInstance(mActivity).isLogin()) {
                        // The update applies only when a user is logged in and the page's account
                        // matches the stored one.
                        if (UserCookies.getInstance(mActivity).getAccount().equals(account)) {

                            // The raw password is encoded together with the device id, and that
                            // single encoded string is written to both the cookies and the login
                            // history.
                            String encodeStr = new MD5Encode().authEncode(rawPwd, Utils.getInstance().getDeviceId(mActivity));

                            UserCookies.getInstance(mActivity).pwdChange(encodeStr);

                            // A failure in the history update is only printed; the cookie password
                            // has already been changed at this point.
                            try {
                                new LoginHistoryService(mActivity).updatePwd(account, encodeStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });

        }

        @JavascriptInterface
        public void identityAuthenticationCallBack(int code) {
            // The verification result code is only logged.
            Log.d("JSInterfaceObj", "code:" + code);
        }

        //安卓支付宝支付
        @JavascriptInterface
        public void androidAliPay(final String productName, final String money, final String orderNum) {
            // All three payment values must be non-empty, or no payment starts.
            if (!TextUtils.isEmpty(productName) && !TextUtils.isEmpty(money) && !TextUtils.isEmpty(orderNum)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Alipay alipay = new Alipay(mActivity);
                        alipay.doAlipay(productName, money, orderNum, 1, new PayPlatformCallBackListener() {
                            @Override
                            public void callBack(int code, String msg) {
                                // Code 1 means success. For order A1 the page runs
                                // paySuccess("A1"); any other code runs payFail("A1").
                                if(code == 1) {
                                    loadUrl("javascript: paySuccess(\"" + orderNum + "\")");
                                } else {
                                    loadUrl("javascript: payFail(\"" + orderNum + "\")");
                                }
                            }
                        });
                    }
                });
            }
        }

        //返回上一页
        @JavascriptInterface
        public void webGoBack() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // On the first page canGoBack is false, so this does nothing.
                    if (canGoBack())
                        CommonWebView.super.goBack();
                }
            });
        }
        @JavascriptInterface
        public void haveWeChat() {

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The result goes to the page's haveWeChat function as 1 when the WeChat
                    // package is installed and 2 when it is not.
                    boolean isHave = checkApkExist(mActivity, "com.tencent.mm");
                    String str = "javascript: haveWeChat(" + (isHave ? 1 : 2) + ")";
                    loadUrl(str);
                }
            });
        }
        @JavascriptInterface
        public void copyText(final String content) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The clip gets a null label and the given content, and a toast confirms the
                    // copy.
                    mClipboardManager.setPrimaryClip(ClipData.newPlainText(null, content));
                    Toast.makeText(mActivity, "内容复制成功", Toast.LENGTH_SHORT).show();
                }
            });
        }

       @JavascriptInterface
        public void phoneCode() {
            // View.post runs the dialog creation on the UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    PhoneAreaCodeDialog areaCodeDialog = new PhoneAreaCodeDialog(mActivity, new PhoneAreaCodeDialog.OnSelectListener() {
                        @Override
                        public void onSelected(PhoneCode.Item code) {
                            String jsCall = "";
                            evaluateJavascript(jsCall, null);
                        }
                    });
                    areaCodeDialog.show();
                }
            });
        }

        @JavascriptInterface
        public void chooseAreacode() {
            post(new Runnable() {
                @Override
                public void run() {
                    PhoneAreaCodeDialog areaCodeDialog = new PhoneAreaCodeDialog(mActivity, new PhoneAreaCodeDialog.OnSelectListener() {
                        @Override
                        public void onSelected(PhoneCode.Item code) {
                            // 去掉区号前的首字符后传给网页 jsMethod()
                            String jsonParams = code.code.substring(1);

                            // The JS call is posted again so that evaluateJavascript runs on the
                            // UI thread.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    // The area code is passed unquoted, so for a code such as
                                    // "+86" the page receives jsMethod(86).
                                    String jsCall = "jsMethod(" + jsonParams + ")";
                                    evaluateJavascript(jsCall, new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String s) { }
                                    });
                                }
                            });
                        }
                    });
                    areaCodeDialog.show();
                }
            });
        }
    }
    /**
     * 检查是否安装了应用程序
     */
    private boolean checkApkExist(Context mContext, String packageName) {
        // A null or empty package name is reported as not installed without querying the package
        // manager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // which maps to false.
            mContext.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
