/*
 * Sits between a game and a channel login and payment SDK, choosing for each call between a local
 * test view (Betaview) and the channel's user and pay interfaces. LTUnionSDKInit stores the
 * activity and starts a background wait for a network connection, then hands off through a Handler
 * to a version check against the configured update URL. After the channel's own login succeeds,
 * LTUnionSDKLoginCallBack authenticates with the server and stores the resulting entity.
 * LTUnionSDKRoleInfo stores the role, and payment refuses to start until both the entity and the
 * role exist. Progress events are posted through LTUnionSDKDataBreakpoint, each event type at most
 * once while its stored flag stays set.
 */
package com.bh.sdk.Interface;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bh.sdk.IActivityListener;
import com.bh.sdk.LTEntity;
import com.bh.sdk.LTProduct;
import com.bh.sdk.RoleInfo;
import com.bh.sdk.UnionSDKInterface;
import com.bh.sdk.UnionSDKListener;
import com.bh.sdk.betaview.Betaview;
import com.bh.sdk.betaview.LTMyDialog;
import com.bh.sdk.components.UnionSDKPayInterface;
import com.bh.sdk.components.UnionSDKUserInterface;
import com.bh.sdk.utils.SDKTools;
import com.tools.libproject.data.JJJson;
import com.tools.libproject.network.NetworkManager;
import com.tools.libproject.network.StringCallback;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LTUnionSDK {

	/**
	 * Event-type names passed to LTUnionSDKDataBreakpoint and sent as its EventType field; each
	 * value is the same text as its field name.
	 */
	public static String SDK_CREATE = "SDK_CREATE";
	public static String SDK_INIT = "SDK_INIT";
	public static String SDK_INIT_FAIL = "SDK_INIT_FAIL";
	public static String SDK_INIT_OK = "SDK_INIT_OK";
	public static String SDK_VER_OUT = "SDK_VER_OUT";
	public static String SDK_VER_OK = "SDK_VER_OK";
	public static String SDK_VER_FAIL = "SDK_VER_FAIL";
	public static String SDK_LOGIN_ST = "SDK_LOGIN_ST";
	public static String SDK_LOGIN_OK = "SDK_LOGIN_OK";
	public static String SDK_LOGIN_FAIL = "SDK_LOGIN_FAIL";
	public static String SDK_ORDER_ST = "SDK_ORDER_ST";
	public static String SDK_ORDER_OK = "SDK_ORDER_OK";
	public static String SDK_ORDER_FAIL = "SDK_ORDER_FAIL";
	public static String SDK_ORDER_PLATFORMPAY = "SDK_ORDER_PLATFORMPAY";
	public static String SDK_VER_TIMEOUT = "SDK_VER_TIMEOUT";
	public static String SDK_ORDER_TIMEOUT = "SDK_ORDER_TIMEOUT";
	public static String SDK_UNIONCONFIG_FAIL = "SDK_UNIONCONFIG_FAIL";
	/**
	 * Last role that passed RoleInfo.DetectionParam in LTUnionSDKRoleInfo; it stays null until
	 * then, and LTUnionSDKPay refuses to run while it is null.
	 */
	static RoleInfo roleinfo;
	/**
	 * Set only when the server login check in LTUnionSDKLoginCallBack succeeds; LTUnionSDKPay
	 * treats null as not logged in, and a failed login leaves the previous value in place.
	 */
	public static LTEntity entity;
	/**
	 * Activity given to LTUnionSDKInit; nearly every method here uses it for dialogs, toasts and
	 * device lookups, so init must come first.
	 */
	private Activity context;
	private static LTUnionSDK instance;
	/**
	 * Test mode: set to true in LTUnionSDKInit when the merchant name is empty, and nothing here
	 * sets it back to false, so it holds for the life of the process.
	 */
	private static boolean IsBeta = false;

	/**
	 * Lazily creates the single shared instance on first call.
	 */
	public static LTUnionSDK getInstance() {
		if (instance == null) {
			instance = new LTUnionSDK();
		}
		return instance;
	}

	public void LTsetActivityCallback(IActivityListener callback) {
		UnionSDKInterface.getInstance().setActivityCallback(callback);
	}

	public void LTUnionSDKListener(UnionSDKListener listener) {
		UnionSDKInterface.getInstance().setSDKListener(listener);
	}

	/**
	 * Depends on the activity stored by LTUnionSDKInit.
	 */
	public String LTUnionSDKGetCPSID() {
		return SDKTools.GetCPSID(context);
	}

	/**
	 * Time this instance was built, in milliseconds; breakpoints report time elapsed since then,
	 * e.g. built at 1000 and event at 4500 sends "3500".
	 */
	long TDOA = System.currentTimeMillis();
	/**
	 * Tags every breakpoint in one launch; rebuilt on each init as the device id and
	 * SDKTools.GetTime joined by an underscore.
	 */
	public static String BreakpointSession = "";
	/**
	 * 初始化方法
	 * 
	 * @param activity
	 */
	public void LTUnionSDKInit(Activity activity) {
		// Order matters: the activity must be stored before BreakpointSession and the SDK_CREATE
		// event are built, because both read device data through it.
		SDKTools.logd("LTUnionSDKInit");
		context = activity;
		UnionSDKInterface.getInstance().setContext(activity);
		BreakpointSession = SDKTools.GetIMEI(activity) + "_" + SDKTools.GetTime(activity);
		LTUnionSDKDataBreakpoint(SDK_CREATE,"");
		// Uses equals on the merchant name, so getMerchantName must not return null here.
		if (UnionSDKInterface.getInstance().getMerchantName().equals("")) {
			IsBeta = true;
		}

		// The version check is not run directly; it is started only once the network wait finds a
		// connection.
		RotatingNetwork();
	}

	/**
	 * Receives the single message that RotatingNetwork sends on finding a connection and starts
	 * the version check.
	 */
	Handler VersionVerificationHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			VersionVerification();
		};
	};

	@SuppressWarnings("deprecation")
	private void VersionVerification() {

		UnionSDKInterface.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (UnionSDKInterface.getInstance().getPackGameID().equals("XJCQ")) {
					ShowLoading(context);
				}
				if (IsBeta) {
					Betaview.getInstance().ShowInitView(context);
				} else {
					LTUnionSDKDataBreakpoint(SDK_INIT,"");
					UnionSDKInterface.getInstance().UnionSDKInit(context);
					ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("macaddress", SDKTools.getMacAddress(context)));
					list.add(new BasicNameValuePair("version", SDKTools.GetVersionName(context)));
					list.add(new BasicNameValuePair("udid", SDKTools.GetIMEI(context)));
					list.add(new BasicNameValuePair("cpsid", SDKTools.GetCPSID(context)));
					list.add(new BasicNameValuePair("gameid", UnionSDKInterface.getInstance()
							.getGameID()));
					list.add(new BasicNameValuePair("channelid", UnionSDKInterface
							.getInstance().getCurrChannel()));
					
					SDKTools.logd("Update   Url="+UnionSDKInterface
							.getInstance().getSDKParams()
							.getString("GameUpdateUrl")
							+ "\nParams="
							+ list.toString());
					// An empty game id or channel id is only reported as SDK_UNIONCONFIG_FAIL; the
					// update request is still sent.
					if (UnionSDKInterface.getInstance().getGameID().isEmpty()||UnionSDKInterface.getInstance().getCurrChannel().isEmpty()) {
						LTUnionSDKDataBreakpoint(SDK_UNIONCONFIG_FAIL,list.toString());
					}
					NetworkManager manager = new NetworkManager(UnionSDKInterface
							.getInstance().getSDKParams()
							.getString("GameUpdateUrl"), NetworkManager.NetworkMode.POST);
					manager.setEntity(list);
					manager.setCallback(new StringCallback() {

						@Override
						public void onSuccess(Object result) {
							SDKTools.logd("UpdateResult   "+result.toString());
							JJJson json = new JJJson(result.toString());
							// A reply whose msg is not "success" is reported as SDK_VER_FAIL with
							// the raw reply as its extension.
							if (json.JsonString("msg").equals("success")) {
								final JJJson versionjson = new JJJson(
										json.JsonString("update"));
								// Update dialog is shown only when the reply has a non-empty
								// update object and CompareVersion returns true for the local
								// version name and the update's version field.
								if (!json.JsonString("update").isEmpty()
										& SDKTools.CompareVersion(
												SDKTools.GetVersionName(context),
												versionjson
														.JsonString("version"))) {
									LTUnionSDKDataBreakpoint(SDK_VER_OUT,result.toString());
									LinearLayout layout = new LinearLayout(
											context);
									layout.setOrientation(LinearLayout.VERTICAL);
									layout.setGravity(Gravity.CENTER_HORIZONTAL);
									layout.setPadding(20, 20, 20, 20);
									TextView textview = new TextView(context);
									textview.setText("发现新版本,建议在Wifi环境下更新");
									textview.setTextSize(17);
									Button button = new Button(context);
									button.setText("更新");
									layout.addView(textview);
									layout.addView(button);
									AlertDialog.Builder builder = new AlertDialog.Builder(context);
									builder.setView(layout);
									// Not cancellable and never dismissed, and the button only
									// opens the link, so the player stays behind this dialog.
									builder.setCancelable(false);
									builder.show();
									button.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											// Opens the update's url field with ACTION_VIEW; any
											// exception while doing so is ignored and the dialog
											// stays up.
											try {
												Intent intent = new Intent();
												intent.setAction("android.intent.action.VIEW");
												Uri content_url = Uri
														.parse(versionjson
																.JsonString("url"));
												intent.setData(content_url);
												context.startActivity(intent);
											} catch (Exception e) {
											}
										}
									});
								} else {
									LTUnionSDKDataBreakpoint(SDK_VER_OK,"");
								}
							} else {
								LTUnionSDKDataBreakpoint(SDK_VER_FAIL,result.toString());
							}
						}

						@Override
						public void onFilure(Exception ex) {
							LTUnionSDKDataBreakpoint(SDK_VER_TIMEOUT,"");
						}
					});
					manager.execute();
				}
			}

		});
	}

	/**
	 * Shows a toast at once if there is no network, then checks again every 2 seconds on a
	 * background thread, up to 300 times (about 10 minutes); the first check that finds a
	 * connection posts one message to VersionVerificationHandler and stops.
	 */
	private void RotatingNetwork() {
		if (!SDKTools.isNetworkAvailable(context)) {
			Toast.makeText(context, "未链接网络，请检查", Toast.LENGTH_LONG).show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < 300; i++) {
					if (SDKTools.isNetworkAvailable(context)) {
						Message m = new Message();
						VersionVerificationHandler.sendMessage(m);
						break;
					}
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * The OK button reruns LTUnionSDKInit with the given activity, which builds a new session id
	 * and starts the network wait and version check again.
	 */
	public   void ShowDialogVersionFail(final Activity context,final String log) {
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context).setTitle("版本验证").setMessage(log)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LTUnionSDKInit(context);
					}
				}).setCancelable(false).show();
			}
		});
	
	}

	/**
	 * Shows a startup message and closes it from a background thread after 2 seconds.
	 */
	public void ShowLoading(final Activity context) {
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				final AlertDialog dialog = new AlertDialog.Builder(context)
						.create();
				dialog.setMessage("游戏正在启动，请稍等片刻 : )");
				dialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(2000);
							dialog.dismiss();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();

			}
		});
	}

	/**
	 * 读取角色信息
	 * 
	 * @param myroleinfo
	 */
	public void LTUnionSDKRoleInfo(final RoleInfo myroleinfo) {
		// The whole role is logged first, before any check and on the calling thread.
		SDKTools.logd("LTUnionSDKRoleInfo  sendtype="
				+ myroleinfo.getSendtype() + "playerid="
				+ myroleinfo.getPlayerid() + " rolename="
				+ myroleinfo.getRolename() + " rolelevel="
				+ myroleinfo.getRolelevel() + " viplevel="
				+ myroleinfo.getViplevel() + " serverid="
				+ myroleinfo.getServerid() + " laborunion="
				+ myroleinfo.getLaborunion() + " servername="
				+ myroleinfo.getServername() + " extension="
				+ myroleinfo.getExtension());
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// DetectionParam returns "success" or text describing the bad field; on failure
				// that text is shown in a toast and the stored role is left unchanged.
				String str = RoleInfo.DetectionParam(myroleinfo);
				if (!str.equals("success")) {
					Toast.makeText(context, "角色参数异常:" + str, Toast.LENGTH_LONG)
							.show();
					return;
				}
				// Stored before branching, so LTUnionSDKPay can use the role in both test and
				// channel mode.
				roleinfo = myroleinfo;
				if (IsBeta) {
					Betaview.getInstance().ShowRoleInfoView(context, myroleinfo);
				} else {
					if (roleinfo != null) {
						// Passes the current entity, which is still null if the player has not
						// logged in yet.
						UnionSDKUserInterface.getInstance().UnionSDKRoleInfo(
								roleinfo, entity);
					}
				}
			}
		});
	}

	/**
	 * Checks run in order: login (entity) first, then role; a missing one shows a toast and
	 * nothing else happens. In channel mode it asks BuyOrderUrl for an order and passes the
	 * product to the channel pay interface only when the reply has code 100.
	 */
	public void LTUnionSDKPay(final LTProduct product) {
		SDKTools.logd("LTUnionSDKPay  productId=" + product.getProductId()
				+ " productName=" + product.getProductName() + " productDesc="
				+ product.getProductDesc() + " price=" + product.getPrice()
				+ " buyNum=" + product.getBuyNum() + " currency="
				+ product.getCurrency() + " rate=" + product.getRate()
				+ " extension=" + product.getExtension());
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (entity == null) {
					Toast.makeText(context, "请先登录", Toast.LENGTH_LONG).show();
					return;
				} else if (roleinfo == null) {
					Toast.makeText(context, "角色信息异常", Toast.LENGTH_LONG).show();
					return;
				}
				if (IsBeta) {
					Betaview.getInstance().ShowPayView(context, product);
				} else {
					// Blocking progress dialog; every branch of the callback below dismisses it
					// before showing a result.
					final ProgressDialog prodialog = ProgressDialog.show(
							context, "加载数据", "获取订单号");
					ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("cpsid", SDKTools
							.GetCPSID(context)));
					list.add(new BasicNameValuePair("serverid", roleinfo
							.getServerid() + ""));
					list.add(new BasicNameValuePair("uid", entity.getUid()));
					list.add(new BasicNameValuePair("playerid", roleinfo
							.getPlayerid()));
					list.add(new BasicNameValuePair("goodsid", product
							.getProductId()));
					// Price is sent as its string form, e.g. a price of 6 becomes "6".
					list.add(new BasicNameValuePair("money", (product.getPrice() + "")));
					list.add(new BasicNameValuePair("payext", product.getExtension()));
					list.add(new BasicNameValuePair("gameid", UnionSDKInterface.getInstance()
							.getGameID()));
					list.add(new BasicNameValuePair("channelid", UnionSDKInterface
							.getInstance().getCurrChannel()));
					list.add(new BasicNameValuePair("v", UnionSDKInterface
							.getInstance().getSDKServerVesion()));
					
					SDKTools.logd("BuyOrder   Url="+ UnionSDKInterface
									.getInstance().getSDKParams()
									.getString("BuyOrderUrl")
									+ "\nParams="
									+ list.toString());
					
					NetworkManager manager = new NetworkManager(UnionSDKInterface
									.getInstance().getSDKParams()
									.getString("BuyOrderUrl"), NetworkManager.NetworkMode.POST);
					manager.setEntity(list);
					manager.setCallback(new StringCallback() {
						@Override
						public void onSuccess(Object result) {
							SDKTools.logd("BuyOrderResult   "+result.toString());
							JJJson json = new JJJson(result.toString());
							// Code 999 closes the progress dialog and shows the server's msg text
							// in LTMyDialog; the order goes no further.
							if (json.JsonInt("code") == 999) {
								prodialog.dismiss();
								SDKTools.logd("BuyOrderResult : 此时封禁充值  ");
								String msg = json.JsonString("msg");
								LTMyDialog.showMessage(context, msg);
								return;
							}
							if (json.JsonInt("code") == 100) {
								LTUnionSDKDataBreakpointOrder(SDK_ORDER_OK,result.toString());
								prodialog.dismiss();
								// Order number and web extension from the reply are written onto
								// the product before it is handed to the channel pay interface.
								product.setOrderId(json.JsonString("billno"));
								product.setWebextension(json.JsonString("webextension"));
								LTUnionSDKDataBreakpointOrder(SDK_ORDER_PLATFORMPAY,result.toString());
								UnionSDKPayInterface.getInstance().UnionSDKPay(product);
							} else {
								LTUnionSDKDataBreakpointOrder(SDK_ORDER_FAIL,result.toString());
								prodialog.dismiss();
								// Any code other than 999 or 100 shows the raw reply in a toast.
								Toast.makeText(context, "订单获取失败"+result.toString(),	Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onFilure(Exception ex) {
							LTUnionSDKDataBreakpointOrder(SDK_ORDER_TIMEOUT,"");
							prodialog.dismiss();
							Toast.makeText(context, "获取商品订单失败，检查网络",
									Toast.LENGTH_LONG).show();
						}
					});
					manager.execute();
				}
			}

		});
	}

	/**
	 * SDK_LOGIN_ST is recorded before the choice between the test login view and the channel login
	 * view.
	 */
	public void LTUnionSDKShowLoginView() {
		SDKTools.logd("LTUnionSDKShowLoginView");
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				LTUnionSDKDataBreakpoint(SDK_LOGIN_ST,"");
				if (IsBeta) {
					Betaview.getInstance().ShowLoginView(context);
				} else {
					UnionSDKUserInterface.getInstance().UnionSDKShowLoginView();
				}
			}
		});
	}

	public void LTUnionSDKLogout() {
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (IsBeta) {
					// In test mode no channel is called; a logout callback with code 9 is sent
					// straight to the game's listener.
					UnionSDKInterface.getInstance().UnionSDKLogoutCallBack(9,
							"测试环境登出");
				} else {
					UnionSDKUserInterface.getInstance().UnionSDKLogout();
				}
			}
		});
		
	}

	public void LTUnionSDKShowUserCenter() {
		SDKTools.logd("LTUnionSDKShowUserCenter");
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
					// The only view call here without a test-mode branch; it always goes to the
					// channel interface.
					UnionSDKUserInterface.getInstance().UnionSDKShowUserCenter();
			}
		});
	}

	public void LTUnionSDKShowExitgame() {
		SDKTools.logd("LTUnionSDKShowExitgame");
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (IsBeta) {
					Betaview.getInstance().ShowExitgameView(context);
				} else {
					UnionSDKUserInterface.getInstance().UnionSDKShowExitgame();
				}
			}
		});
	}
	
	public void LTUnionSDKShowWindowManager(final boolean isshow) {
		SDKTools.logd("LTUnionSDKShowWindowManager :"+isshow);
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				UnionSDKUserInterface.getInstance().UnionSDKShowWindowManager(isshow);
			}
		});
	}
	
	/**
	 * Returns straight from the channel interface on the calling thread, unlike the view methods,
	 * which post to the main thread.
	 */
	public boolean LTUnionSDKIsLTExitGame() {
		SDKTools.logd("LTUnionSDKIsLTExitGame");
		return UnionSDKUserInterface.getInstance().UnionSDKIsLTExitGame();
	};
	
	public int LTUnionSDKIsMusic() {
		return UnionSDKUserInterface.getInstance().UnionSDKIsMusic();
	};
	
	public boolean LTUnionSDKIsShowMoreGames() {
		return UnionSDKUserInterface.getInstance().UnionSDKIsShowMoreGames();
	};

	public void LTUnionSDKMoreGames() {
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				UnionSDKUserInterface.getInstance().UnionSDKMoreGames();
			}
		});
	};
	
	public String LTUnionSDKExtension() {
		return UnionSDKUserInterface.getInstance().UnionSDKExtension();
	};

	/**
	 * Channel-side callbacks like this one pass code and message on to the game's listener through
	 * UnionSDKInterface.
	 */
	public void LTUnionSDKInitCallBack(int code, String message) {
		SDKTools.logd("LTUnionSDKInitCallBack code=" + code);
		UnionSDKInterface.getInstance().UnionSDKInitCallBack(code, message);
	}

	/**
	 * Code 4 from the channel login starts a server check. Any other code is recorded as
	 * SDK_LOGIN_FAIL and passed to the game unchanged, with a fixed message and a null entity.
	 */
	public void LTUnionSDKLoginCallBack(int code, String message,
			ArrayList<NameValuePair> list) {
		SDKTools.logd("LTUnionSDKLoginCallBack code=" + code);
		if (code == 4) {
			LTUnionSDKDataBreakpoint(SDK_LOGIN_OK,"");
			// Adds game id, channel id and SDK server version to the caller's own list, so that
			// list is changed by this call.
			list.add(new BasicNameValuePair("gameid", UnionSDKInterface.getInstance()
					.getGameID()));
			list.add(new BasicNameValuePair("channelid", UnionSDKInterface.getInstance()
					.getCurrChannel()));
			list.add(new BasicNameValuePair("v", UnionSDKInterface.getInstance()
					.getSDKServerVesion()));
			SDKTools.logd("LoginAuthentication   Url="+ UnionSDKInterface
					.getInstance().getSDKParams()
					.getString("LoginAuthenticationUrl")
					+ "\nParams="
					+ list.toString());
			NetworkManager manager = new NetworkManager(UnionSDKInterface
					.getInstance().getSDKParams()
					.getString("LoginAuthenticationUrl"), NetworkManager.NetworkMode.POST);
			manager.setEntity(list);
			manager.setCallback(new StringCallback() {
				@Override
				public void onSuccess(Object result) {
					SDKTools.logd("LoginAuthenticationResult   "+result.toString());
					JJJson json = new JJJson(result.toString());
					// Only msg "success" builds and stores a new entity from uid, token, channelid
					// and ext, with the game id taken from local config, and reports code 4; a
					// failed reply or a network error reports code 5 with a null entity.
					if (json.JsonString("msg").equals("success")) {
						entity = new LTEntity();
						entity.setUid(json.JsonString("uid"));
						entity.setToken(json.JsonString("token"));
						entity.setChannelid(json.JsonString("channelid"));
						entity.setGameid(UnionSDKInterface.getInstance().getGameID());
						entity.setExt(json.JsonString("ext"));
						UnionSDKInterface.getInstance().UnionSDKLoginCallBack(4,"登陆认证成功", entity);
					} else {
						UnionSDKInterface.getInstance().UnionSDKLoginCallBack(5, "登陆认证失败", null);
					}
				}

				@Override
				public void onFilure(Exception ex) {
					UnionSDKInterface.getInstance().UnionSDKLoginCallBack(5, "登陆认证失败", null);
				}
			});
			manager.execute();
		} else {
			LTUnionSDKDataBreakpoint(SDK_LOGIN_FAIL,"");
			UnionSDKInterface.getInstance().UnionSDKLoginCallBack(code, "第三方登陆异常", null);
		}
	}

	public void LTUnionSDKPayCallBack(int code, String message) {
		SDKTools.logd("LTUnionSDKPayCallBack code=" + code);
		UnionSDKInterface.getInstance().UnionSDKPayCallBack(code, message);
	}

	public void LTUnionSDKLogoutCallBack(int code, String message) {
		SDKTools.logd("LTUnionSDKLogoutCallBack code=" + code);
		UnionSDKInterface.getInstance().UnionSDKLogoutCallBack(code, message);
	}

	public void LTUnionSDKExitgameCallBack(int code, String message) {
		SDKTools.logd("LTUnionSDKExitgameCallBack code=" + code);
		UnionSDKInterface.getInstance().UnionSDKExitgameCallBack(code, message);
	}

	//数据打点
	public void LTUnionSDKDataBreakpoint(final String eventType,final String message) {
		Log.e("DataBreakpoint","DataBreakpoint..........");
		// Sends only when IsDataBreakpoint returns "1" and the stored flag for this eventType is
		// not yet true. The flag is set before the request, so a second SDK_CREATE in the same
		// launch is skipped even if the first post failed.
		if (UnionSDKInterface.getInstance().IsDataBreakpoint().equals("1")&&!SDKTools.getSharedPreferences(context, eventType)){
		SDKTools.putSharedPreferences(context, eventType, true);
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("EventType", eventType));
		// Milliseconds since this instance was built, so a relaunch that builds a new instance
		// starts again from zero.
		list.add(new BasicNameValuePair("TDOA", (System.currentTimeMillis()-TDOA)+""));
		list.add(new BasicNameValuePair("BreakpointSession", BreakpointSession));
		list.add(new BasicNameValuePair("IMEI", SDKTools.GetIMEI(context)));
		list.add(new BasicNameValuePair("Macaddress", SDKTools.getMacAddress(context)));
		list.add(new BasicNameValuePair("DeviceType", SDKTools.getDeviceType()));
		list.add(new BasicNameValuePair("DeviceRelease", SDKTools.getDeviceRelease()));
		list.add(new BasicNameValuePair("IPAddress", SDKTools.GetIp(context)));
		list.add(new BasicNameValuePair("NetType", SDKTools.getNetType(context)));
		list.add(new BasicNameValuePair("cpsid", SDKTools.GetCPSID(context)));
		list.add(new BasicNameValuePair("version", SDKTools.GetVersionName(context)));
		// Caller's message goes in the extension field, e.g. the raw update reply for SDK_VER_OUT
		// and an empty string for SDK_CREATE.
		list.add(new BasicNameValuePair("extension", message));
		list.add(new BasicNameValuePair("gameid", UnionSDKInterface.getInstance()
				.getGameID()));
		list.add(new BasicNameValuePair("channelid", UnionSDKInterface.getInstance()
				.getCurrChannel()));
		NetworkManager manager = new NetworkManager("http://datapoint.example/Index/zhl",
				NetworkManager.NetworkMode.POST);
		manager.setEntity(list);
		SDKTools.loge("DataBreakpoint="+list.toString());
		Log.e("DataBreakpoint","DataBreakpoint="+list.toString());
		// Request is fire-and-forget: both success and failure callbacks are empty, so a lost
		// breakpoint is not retried.
		manager.setCallback(new StringCallback() {
			@Override
			public void onSuccess(Object result) {
			}

			@Override
			public void onFilure(Exception ex) {
			}
		});
		manager.execute();
		}else {
			Log.e("DataBreakpoint","DataBreakpoint未执行");
		}
		
	}

	public void LTUnionSDKDataBreakpoint(String eventType) {
	}
	
	public void LTUnionSDKDataBreakpointOrder(String eventType,String message) {
	}
}
