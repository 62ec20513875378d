/*
 * Connects the game's generic SDK calls from BaseZenranexSDK to the UC game SDK. Init, login,
 * payment, role-data submission and exit are passed to UCGameSdk.defaultSdk(). Their results come
 * back later through the SDKEventReceiver in receiver, which turns them into calls on the base
 * class's listeners. The receiver is registered in onCreate, so onCreate must run before any UC
 * result can arrive. On API level S and above, UC initialization waits until the first login call:
 * init reports success at once, login starts initUC, and the init-success event then starts the
 * login. ucInitSuccessFlag and ucLoginSuccessFlag are shared between these calls and the receiver
 * callbacks.
 */
package com.zenranex.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.zenranex.comm.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

public class ZenranexSDK extends BaseZenranexSDK {
	/**
	 * Set only by the init-success event and cleared by init and by the init-failure event. On API
	 * S and above, login reads it to decide whether to run initUC before the UC login.
	 */
	private boolean ucInitSuccessFlag = false;
	/**
	 * Set by the login-success event and never cleared in this class. The exit-cancel event reads
	 * it to decide whether to start a new login.
	 */
	private boolean ucLoginSuccessFlag = false;
	private String sid = "";

	/**
	 * Hold the last role that sendStaticsToSdk or sendRoleChange reported. sendRegisterDataToSdk
	 * does not update them.
	 */
	public String userId = "";
	public String userName = "";
	public String userLvl = "";

	/**
	 * Parsed with Integer.valueOf in init and initUC, so it must be a decimal integer string. Null
	 * or non-numeric text throws NumberFormatException before any UC call.
	 */
	public String type = "1";

	/**
	 * 该属性来判断当前是否是重复创建，重复创建的activity生命周期里操作会跳过
	 */
	public boolean mRepeatCreate = false;
	// ==================初始化===================

	// 初始化
	@Override
	public void init(InitBundle bundle, Handler handler, InitResultListener l) {
		// super.init runs first so that context, onInitResult and the other base fields are set
		// before this method uses them.
		super.init(bundle, handler, l);
		type = bundle.type;
		ucInitSuccessFlag = false;
		// On API S and above, success is reported at once and the UC SDK is not initialized here.
		// The real initSdk call waits until login calls initUC, and its result arrives later as
		// the init-success event.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			if (onInitResult!=null) {
				onInitResult.onInitResult(ResultCode.LJ_INIT_SUCCESS);
			}
			return ;
		}

		ParamInfo gameParamInfo = new ParamInfo();

		Log.d("LJ ", "LJ UC init type =" + type);

		// Picks the game id from type: 1 gets one id, while 2 and 4 share another. Any other
		// number only logs an error, and the id is left as ParamInfo's default.
		switch (Integer.valueOf(type)) {
		case 1:
			gameParamInfo.setGameId(516465);
			break;
		case 2:
			Log.d("LJ ", "LJ UC init setGameId =503265");
			gameParamInfo.setGameId(503265);
			break;
		case 4:
			gameParamInfo.setGameId(503265);
			break;
		default:
			Log.e("LJ ", "LJ UC init type error (" + type + ")");
			break;
		}

		gameParamInfo.setCpId(24153);
		gameParamInfo.setServerId(0);

		gameParamInfo.setEnablePayHistory(true);
		gameParamInfo.setEnableUserChange(true);
		gameParamInfo.setOrientation(UCOrientation.PORTRAIT);

		Log.d("LJ ", "LJ UC init setGameId =" + gameParamInfo.getGameId());
		final SDKParams sdkParams = new SDKParams();
		sdkParams.put("gameParams", gameParamInfo);

		// 可选，默认值false,开启调试模式,有测试需求的时候传true
		sdkParams.put("debugMode", false);
		
		// initSdk is posted to the UI thread of context. Its outcome comes back only as the
		// init-success or init-failure event, not as a return value.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					UCGameSdk.defaultSdk().initSdk(context, sdkParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Builds the same parameters as init, but has no error log for an unknown type and no early
	 * return for newer API levels. Only login calls it, when the API level is S or above and UC
	 * has not reported init success.
	 */
	private void initUC() {
		ParamInfo gameParamInfo = new ParamInfo();

		Log.d("LJ ", "LJ UC init type =" + type);
		switch (Integer.valueOf(type)) {
		case 1:
			gameParamInfo.setGameId(516465);
			break;
		case 2:
			gameParamInfo.setGameId(503265);
			break;
		case 4:
			gameParamInfo.setGameId(503265);
			break;
		}

		gameParamInfo.setCpId(24153);
		gameParamInfo.setServerId(0);

		gameParamInfo.setEnablePayHistory(true);
		gameParamInfo.setEnableUserChange(true);
		gameParamInfo.setOrientation(UCOrientation.PORTRAIT);

		Log.d("LJ ", "LJ UC init setGameId =" + gameParamInfo.getGameId());
		final SDKParams sdkParams = new SDKParams();
		sdkParams.put("gameParams", gameParamInfo);

		// 可选，默认值false,开启调试模式,有测试需求的时候传true
		sdkParams.put("debugMode", false);
		
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					UCGameSdk.defaultSdk().initSdk(context, sdkParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// ==================SDK登录===================
	@Override
	public void login(LoginResultListener l, int loginType) {
		super.login(l, loginType);
		Log.d("LJ", "LJ UC UCGameSdk.defaultSdk().login Begin");
		// Returns right after starting initUC. The actual UC login is then started by the
		// init-success handler, so every later login call goes straight to UCGameSdk login.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !ucInitSuccessFlag) {
			initUC();
			return ;
		}
		try {
			UCGameSdk.defaultSdk().login(context, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 生成签名串
	public String sign(Map<String, String> params, String appKey) {
		// The TreeMap sorts keys in natural order, so the signature does not depend on the
		// caller's map order.
		Map<String, String> paramMap = new TreeMap<String, String>(params);
		StringBuilder buf = new StringBuilder(1024);
		Iterator<Entry<String, String>> it = paramMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			String key = entry.getKey();
			String value = entry.getValue();

			// sign and signType are left out of the signed text, and so are null values. Empty
			// strings are kept, so notifyUrl "" adds "notifyUrl=".
			if ("sign".equals(key) || "signType".equals(key) || null == value) {
				continue;
			}
			// Pairs are joined with no separator. For example, accountId=a1, amount=6, cpOrderId=o
			// and signType=MD5 give "accountId=a1amount=6cpOrderId=o" before the key is appended.
			buf.append(key).append("=").append(value);
		}
		buf.append(appKey);

		// Removes every '&' from the joined text, including any in the values or the appended key,
		// before hashing.
		String signSrc = buf.toString().replaceAll("&", "");

		// The digest from Utils.getMd5 is lowercased so the returned signature is always
		// lowercase.
		String out = Utils.getMd5(signSrc);
		return out.toLowerCase();
	}

	// ==================充值相关逻辑===================
	@Override
	public void buyItem(BuyBundle bd, BuyItemResultListener l) {
		if (bd == null) {
			return;
		}
		super.buyItem(bd, l);

		// Keeps only the first 28 characters of the order id from the base class. order must be at
		// least 28 characters long, because this line is outside the try block and would throw
		// otherwise.
		order = order.substring(0, 28);

		try {
			// Joins the purchase context with '|' in a fixed field order, ending with a literal 1,
			// and sends it as callbackInfo. The order id itself goes in cpOrderId.
			String cpOrderId = initBD.appId + "|" + buyBD.gameId + "|"
					+ buyBD.serverId + "|" + buyBD.productId + "|"
					+ buyBD.userId + "|" + buyBD.mac + "|" + initBD.channelId
					+ "|1";
			Map<String, String> mapSign = new HashMap<String, String>();
			// amount is the String form of productPrice, so the signed text uses exactly what
			// String.valueOf produces.
			mapSign.put("amount", String.valueOf(buyBD.productPrice));// 金额
			mapSign.put("accountId", buyBD.platformUIN);
			// 签名方式 不要修改
			mapSign.put("signType", "MD5");
			mapSign.put("cpOrderId", order);
			mapSign.put("callbackInfo", cpOrderId);
			mapSign.put("notifyUrl", "");

			// 创建参数对象
			SDKParams sdkparams = new SDKParams();
			// The String-valued map is copied into an Object-valued map so it can be passed to
			// sdkparams.putAll. signType is sent even though sign leaves it out of the hash.
			Map<String, Object> mapTemp = new HashMap<String, Object>();
			mapTemp.putAll(mapSign);
			sdkparams.putAll(mapTemp);

			// The signature covers only mapSign. It is added to sdkparams afterwards, so the sign
			// value never signs itself.
			String sign = sign(mapSign, "YOUR_PAY_KEY");// 请填写你的充值秘钥
			sdkparams.put("sign", sign);
			Log.d("LJ", "LJ UC buyBD.productPrice " + buyBD.productPrice
					+ " buyBD.platformUIN:" + buyBD.platformUIN);
			Log.d("LJ", "LJ UC UCGameSdk.defaultSdk().pay " + cpOrderId
					+ " order:" + order + " sign:" + sign + " appOrderId:"
					+ buyBD.appOrderId);
			// pay returns no result here. Success or exit of the pay screen arrives as
			// order-created or pay-exit events in receiver.
			UCGameSdk.defaultSdk().pay(context, sdkparams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * SDK平台，有些SDK需要调用该功能实现个人中心、论坛功能。
	 */
	@Override
	public void enterPlatform() {
		// Only logs. The platform center is not opened for this channel.
		try {
			Log.d("LJ", "LJ UC enterPlatform");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传游戏统计数据 游戏数据主要用于后台统计,不调用上传数据接口 玩家退出游戏角色信息会丢失!!!
	 */
	@Override
	public void sendStaticsToSdk(Bundle bundle) {
		try {
			// The role fields are saved first so other code can read the current role. The same
			// bundle values are then sent to submitRoleData.
			userId = bundle.getString("USER_ID");
			userName = bundle.getString("USER_NAME");
			userLvl = bundle.getString("USER_LVL");
			Log.d("LJ ", "LJ UC sendStaticsToSdk userLvl =" + userLvl);

			SDKParams params = new SDKParams();
			params.put("roleId", bundle.getString("USER_ID"));
			params.put("roleName", bundle.getString("USER_NAME"));
			params.put("roleLevel", userLvl);
			// zoneId is put as the int from the bundle. The register and role-change paths convert
			// it to a String first.
			params.put("zoneId", bundle.getInt("GAME_SERVER_ID"));
			params.put("zoneName", bundle.getString("GAME_SERVER_NAME"));
			params.put("roleCTime", bundle.getString("USER_REGISTTIME"));

			// 其中USER_ID 是玩家的唯一标识ID ，请勿传入其他参数。
			// 提交用户角色数据
			UCGameSdk.defaultSdk().submitRoleData(context, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sendRegisterDataToSdk(Bundle bundle) {
		super.sendRegisterDataToSdk(bundle);
		try {
			// Reads only the bundle and leaves userId, userName and userLvl unchanged.
			String registerId = bundle.getString("USER_ID");

			SDKParams params = new SDKParams();
			params.put("roleId", registerId);
			// roleName is always this fixed string rather than a bundle value.
			params.put("roleName", "不存在");
			params.put("roleLevel", bundle.getString("USER_LVL"));
			params.put("zoneId", bundle.getInt("GAME_SERVER_ID") + "");
			params.put("zoneName",
					bundle.getString("GAME_SERVER_NAME"));
			params.put("roleCTime", bundle.getString("USER_REGISTTIME"));

			Log.d("LJ ", "LJ UC roleLevel sendRegisterDataToSdk ="
					+ bundle.getString("USER_LVL"));

			// 提交用户角色数据
			UCGameSdk.defaultSdk().submitRoleData(context, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sendRoleChange(Bundle bundle) {
		super.sendRoleChange(bundle);
		try {
			// Same flow as sendStaticsToSdk, except super.sendRoleChange runs first and zoneId is
			// sent as a String.
			userId = bundle.getString("USER_ID");
			userName = bundle.getString("USER_NAME");
			userLvl = bundle.getString("USER_LVL");
			Log.d("LJ", "LJ UC sendRoleChange userLvl =" + userLvl);

			SDKParams params = new SDKParams();
			params.put("roleId", bundle.getString("USER_ID"));
			params.put("roleName", bundle.getString("USER_NAME"));
			params.put("roleLevel", userLvl);
			params.put("zoneId",  bundle.getInt("GAME_SERVER_ID") + "");
			params.put("zoneName", bundle.getString("GAME_SERVER_NAME"));
			params.put("roleCTime", bundle.getString("USER_REGISTTIME"));

			// 其中USER_ID 是玩家的唯一标识ID ，请勿传入其他参数。
			// 提交用户角色数据
			UCGameSdk.defaultSdk().submitRoleData(context, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ==================退出框===================
	/**
	 * 保存退出监听并调用SDK退出
	 */
	@Override
	public void destroy(AppExistListener onExistListener) {
		// The listener is saved before exit is requested, because the exit-success event reads it.
		// That event then ends the process.
		this.onExistListener = onExistListener;
		ucSdkExit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered only for an instance that onCreate marked as a repeat
		// creation.
		if(mRepeatCreate) {
			Log.d("LJ", "LJ UC BaseZenranexSDK onDestroy");
			
			UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// In this and the lifecycle methods below, the flag only adds a log line. All real work is
		// in the super call.
		if(mRepeatCreate) {
			Log.d("LJ", "LJ UC onStart is repeat activity!");
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		
		if(mRepeatCreate) {
			Log.d("LJ", "LJ UC onRestart is repeat activity!");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		
		if(mRepeatCreate) {
			Log.d("LJ", "LJ UC onStop is repeat activity!");
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		if(mRepeatCreate) {
			Log.d("LJ", "LJ UC onNewIntent is repeat activity!");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(mRepeatCreate) {
			Log.d("LJ", "LJ UC onActivityResult is repeat activity!");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if(mRepeatCreate) {
			Log.d("LJ", "LJ UC is repeat activity!");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		
		if(mRepeatCreate) {
			Log.d("LJ", "LJ UC AppActivity:onPause is repeat activity!");
		}
	}

	private void ucSdkExit() {
		try {
			UCGameSdk.defaultSdk().exit(context, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		Log.d("LJ", "LJ UC ZenranexSDK onCreate");
		// The receiver is registered before the brought-to-front check, so even an activity that
		// is finished at once has registered it.
		UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
		// 重复创建时直接关闭
		if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			// The launching intent had FLAG_ACTIVITY_BROUGHT_TO_FRONT, so this activity is marked
			// as a repeat creation and finished.
			Log.d("LJ", "LJ UC onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
			mRepeatCreate = true;
			activity.finish();
		}
	}

	// 退出监听回调
	private DialogInterface.OnClickListener exitOcl = new DialogInterface.OnClickListener() {
		// Clears the purchase data and all result listeners, then ends the process.
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// finish is called while context is still set, because context is nulled a few lines
			// later.
			context.finish();
			if (buyBD != null) {
				buyBD = null;
			}

			if (onInitResult != null) {
				onInitResult = null;
			}
			if (onLoginResult != null) {
				onLoginResult = null;
			}
			if (onBuyItemResult != null) {
				onBuyItemResult = null;
			}
			if (onSwitchAccountResult != null) {
				onSwitchAccountResult = null;
			}
			context = null;
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	};

	SDKEventReceiver receiver = new SDKEventReceiver() {

		/**
		 * 初始化回调 如果CP需要保存 初始化状态（某些点如登录按钮被遮盖 需要根据初始化来判断用户是否登陆）
		 * 可随便定义全局变量或者事件 在这里修改(默认为false)，接入代码中其他点读这个变量或事件处理
		 *
		 */
		@Subscribe(event = 1)
		private void onInitSucc() {
			// Moved onto the UI thread so the flag update and any login start happen on the same
			// thread as the other UC calls made through context.
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d("LJ", "LJ UC UCGameSdk.defaultSdk().initSdk callback SUCCESS");
					ucInitSuccessFlag = true;
					// On API S and above, init success was already reported by init, and this
					// event means initUC was started by login. So the login is continued here
					// instead of reporting init again.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						try {
							Log.d("LJ", "LJ UC UCGameSdk.defaultSdk().login Begin when init ok");
							UCGameSdk.defaultSdk().login(context, null);
						} catch (Exception e) {
							Log.d("LJ", "LJ UC UCGameSdk.defaultSdk().login Begin when init ok, Exception:" + e.getMessage());
						}
					} else {
						Log.d("LJ", "LJ UC UCGameSdk.defaultSdk().initSdk callback SUCCESS");
						if (onInitResult!=null) {
							onInitResult.onInitResult(ResultCode.LJ_INIT_SUCCESS);
						}
					}
				}
			});
		}

		/**
		 * 初始化失败回调
		 * 
		 * @param msg
		 */
		@Subscribe(event = 2)
		private void onInitFailed(String msg) {
			// The failure is reported before the flag is cleared. On API S and above, the next
			// login call runs initUC again.
			Log.d("LJ", "LJ UC UCGameSdk.defaultSdk().initSdk callback INIT_FAIL" + msg);
			if (onInitResult!=null) {
				onInitResult.onInitResult(ResultCode.LJ_INIT_FAIL);
			}
			ucInitSuccessFlag = false;
		}

		/**
		 * 接收登陆成功回调。
		 * 
		 * @param sid
		 *            登陆后的session
		 */
		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			Log.d("LJ", "LJ UC UCGameSdk.defaultSdk().login UCGameSdkStatusCode.SUCCESS");
			ucLoginSuccessFlag = true;
			LoginResultBundle bd = new LoginResultBundle();
			bd.resultCode = ResultCode.LJ_LOGIN_SUCCESS;
			// The same session string is passed as session, accessToken and unid. The class's sid
			// field is not assigned here.
			bd.session = sid;
			bd.accessToken = sid;
			bd.unid = sid;
			if (onLoginResult != null) {
				onLoginResult.onLoginResult(bd);
			}
		}

		/**
		 * 登陆失败
		 * 
		 * @param msg
		 */
		@Subscribe(event = 5)
		private void onLoginFailed(String msg) {
			Log.d("LJ", "LJ UC UCGameSdk.defaultSdk().login UCGameSdkStatusCode." + msg);
		}

		/**
		 * 订单创建成功回调
		 * 
		 * @param orderInfo
		 */
		@Subscribe(event = 7)
		private void onCreateOrderSucc(OrderInfo orderInfo) {
			// The null check guards only the log line. The listener call below reads orderInfo and
			// buyBD.productId directly.
			if (orderInfo != null) {
				Log.d("LJ", "LJ UC onCreateOrderSucc getOrderId:" + orderInfo.getOrderId() + " getOrderAmount:" + orderInfo.getOrderAmount() + " getPayWay:" + orderInfo.getPayWay() + " getPayWayName:" + orderInfo.getPayWayName());
			}
			if (onBuyItemResult != null) {
				// true means UC created the order. The returned id is UC's order id, not the
				// truncated cpOrderId.
				onBuyItemResult.onBuyItemResult(true, orderInfo.getOrderId(), buyBD.productId);
			}
		}

		/**
		 * 接受充值界面退出回调
		 * 
		 * @param orderInfo
		 */
		@Subscribe(event = 8)
		private void onPayUserExit(OrderInfo orderInfo) {
			Log.d("LJ", "LJ UC onPayUserExit getOrderId:" + orderInfo.getOrderId());
			if (onBuyItemResult != null) {
				// Reports false with UC's order id when the user leaves the pay screen.
				onBuyItemResult.onBuyItemResult(false, orderInfo.getOrderId(), buyBD.productId);
			}
		}

		/**
		 * 注销成功回调
		 */
		@Subscribe(event = 13)
		private void onLogoutSucc() {
			Log.d("LJ", "LJ UC UCGameSdk.defaultSdk().onLogoutSucc .");
		}

		@Subscribe(event = 14)
		private void onLogoutFailed() {
			Log.d("LJ", "LJ UC UCGameSdk.defaultSdk().onLogoutFailed .");
		}

		/**
		 * 退出SDK成功回调，通知游戏退出并结束进程
		 * 
		 * @param msg
		 */
		@Subscribe(event = 15)
		private void onExit(String msg) {
			Log.d("LJ", "LJ UC UCGameSdk.defaultSdk().exitSDK callback ON_EXIT_SUCC");
			// The game's exit listener is called first, then the process ends no matter what the
			// listener did.
			if (onExistListener!=null) {
				onExistListener.onAppExist();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		// 取消退出时，若尚未登录则重新发起登录
		@Subscribe(event = 16)
		private void onExitCanceled(String msg) {
			Log.d("LJ", "LJ UC UCGameSdk.defaultSdk().exitSDK callback SDK_EXIT_CONTINUE");
			// If the user cancels the exit before ever logging in, login is started again with the
			// saved login listener and login type 0.
			if (!ucLoginSuccessFlag) {
				ZenranexSDK.this.login(onLoginResult, 0);
			}
		}
	};

}
