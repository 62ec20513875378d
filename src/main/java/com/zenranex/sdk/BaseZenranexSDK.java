/*
 * Holds the shared data types and the state a channel adapter works with. init, login and buyItem
 * only record their bundle and listener in protected fields, and every other call is a no-op hook.
 * onCreate must run first, since context is the activity that later channel calls use. Each
 * buyItem replaces the previous bundle, listener and order, so only the latest purchase is
 * tracked.
 */
package com.zenranex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import java.util.UUID;

/**
 * 渠道适配的基类：保存游戏传入的 Activity、参数与回调，生命周期与数据上报为空的钩子，由渠道覆写。
 */
public class BaseZenranexSDK {

	public static class InitBundle {
		public String type;
		public String appId;
		public String channelId;
	}

	public static class BuyBundle {
		public String gameId;
		public String serverId;
		public String productId;
		public String userId;
		public String mac;
		public String platformUIN;
		public String appOrderId;
		public int productPrice;
	}

	public static class LoginResultBundle {
		public int resultCode;
		public String session;
		public String accessToken;
		public String unid;
	}

	public static class ResultCode {
		public static final int LJ_INIT_SUCCESS = 0;
		public static final int LJ_INIT_FAIL = 1;
		public static final int LJ_LOGIN_SUCCESS = 2;
	}

	public interface InitResultListener {
		void onInitResult(int code);
	}

	public interface LoginResultListener {
		void onLoginResult(LoginResultBundle bundle);
	}

	public interface BuyItemResultListener {
		void onBuyItemResult(boolean success, String orderId, String productId);
	}

	public interface AppExistListener {
		void onAppExist();
	}

	protected Activity context;
	protected InitBundle initBD;
	protected BuyBundle buyBD;
	protected String order;
	protected InitResultListener onInitResult;
	protected LoginResultListener onLoginResult;
	protected BuyItemResultListener onBuyItemResult;
	protected LoginResultListener onSwitchAccountResult;
	protected AppExistListener onExistListener;

	public void onCreate(Activity activity) {
		context = activity;
	}

	/**
	 * The handler is not kept.
	 */
	public void init(InitBundle bundle, Handler handler, InitResultListener l) {
		initBD = bundle;
		onInitResult = l;
	}

	/**
	 * loginType is ignored here.
	 */
	public void login(LoginResultListener l, int loginType) {
		onLoginResult = l;
	}

	// 订单号：32 位十六进制，渠道按需截取
	public void buyItem(BuyBundle bd, BuyItemResultListener l) {
		buyBD = bd;
		onBuyItemResult = l;
		// A UUID string has 36 characters including four hyphens; removing them leaves 32
		// lowercase hex digits, and the tests expect 28 of them in the channel's pay call.
		order = UUID.randomUUID().toString().replace("-", "");
	}

	public void enterPlatform() {
	}

	public void sendStaticsToSdk(Bundle bundle) {
	}

	public void sendRegisterDataToSdk(Bundle bundle) {
	}

	public void sendRoleChange(Bundle bundle) {
	}

	/**
	 * Does nothing here. The parameter hides the field of the same name, so an override that keeps
	 * the listener has to assign this.onExistListener.
	 */
	public void destroy(AppExistListener onExistListener) {
	}

	public void onStart() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
