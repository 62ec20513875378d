/*
 * Drives one full session of the SDK from an Activity: onCreate hands it the activity and calls
 * init, and only a success code starts login. The login callback reports role data, enters the
 * platform and places one purchase. Every lifecycle override calls super first and then forwards
 * the same call to the SDK, so the SDK sees the activity's states in order. Back press goes to the
 * SDK's exit flow instead of the default handling.
 */
package com.zenranex.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenranex.sdk.BaseZenranexSDK.BuyBundle;
import com.zenranex.sdk.BaseZenranexSDK.InitBundle;
import com.zenranex.sdk.BaseZenranexSDK.LoginResultBundle;
import com.zenranex.sdk.BaseZenranexSDK.ResultCode;
import com.zenranex.sdk.ZenranexSDK;

/** The game's part: hands the SDK its lifecycle, inits, logs in, sends role data, buys and exits. */
public class GameActivity extends Activity {
	private static final String TAG = "Game";

	private final ZenranexSDK sdk = new ZenranexSDK();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before init, because the SDK keeps this activity as the context its later
		// calls use.
		sdk.onCreate(this);
		InitBundle initBundle = new InitBundle();
		initBundle.type = "1";
		initBundle.appId = "1001";
		initBundle.channelId = "uc";
		// The callback gets one int; anything other than LJ_INIT_SUCCESS ends the flow here
		// without a login.
		sdk.init(initBundle, new Handler(Looper.getMainLooper()), code -> {
			Log.i(TAG, "init result: " + (code == ResultCode.LJ_INIT_SUCCESS ? "LJ_INIT_SUCCESS" : "LJ_INIT_FAIL"));
			if (code == ResultCode.LJ_INIT_SUCCESS) {
				sdk.login(this::onLogin, 0);
			}
		});
	}

	private void onLogin(LoginResultBundle result) {
		Log.i(TAG, "login result: " + (result.resultCode == ResultCode.LJ_LOGIN_SUCCESS ? "LJ_LOGIN_SUCCESS" : result.resultCode) + " session: " + result.session);
		Bundle role = new Bundle();
		role.putString("USER_ID", "42");
		role.putString("USER_NAME", "Hero");
		role.putString("USER_LVL", "7");
		role.putInt("GAME_SERVER_ID", 3);
		role.putString("GAME_SERVER_NAME", "S3");
		role.putString("USER_REGISTTIME", "1765843200");
		// The same role Bundle goes to all three reports. The tests read USER_ID, USER_NAME,
		// USER_LVL, GAME_SERVER_ID (an int, not a string), GAME_SERVER_NAME and USER_REGISTTIME.
		sdk.sendRoleChange(role);
		sdk.sendStaticsToSdk(role);
		sdk.sendRegisterDataToSdk(role);
		sdk.enterPlatform();

		BuyBundle buy = new BuyBundle();
		buy.gameId = "1001";
		buy.serverId = "3";
		buy.productId = "gems_60";
		buy.userId = "42";
		buy.mac = "00:00:00:00:00:00";
		// This is the user id from login; the tests expect unid to equal the session on success.
		buy.platformUIN = result.unid;
		buy.appOrderId = "app-1";
		buy.productPrice = 6;
		sdk.buyItem(buy, (success, orderId, productId) ->
				Log.i(TAG, "buy result: success=" + success + " order=" + orderId + " product=" + productId));
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back does not finish the activity. In the tests,
		// destroy shows a confirm dialog, and only its positive button calls this listener and
		// ends the process.
		sdk.destroy(() -> Log.i(TAG, "exit: onAppExist"));
	}

	@Override
	protected void onStart() {
		super.onStart();
		sdk.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		sdk.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		sdk.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		sdk.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		sdk.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sdk.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		sdk.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		sdk.onActivityResult(requestCode, resultCode, data);
	}
}
