/*
 * Tests the channel adapter inside Robolectric against the channel SDK classes of this build. Each
 * test builds a plain Activity and hands it to the adapter, then drives init, login, buying, role
 * reports or exit and checks callbacks and log lines. Every callback of every kind is appended to
 * one results list in arrival order, and many checks search the captured log by substring.
 */
package com.zenranex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import cn.uc.gamesdk.UCGameSdk;

import com.zenranex.sdk.BaseZenranexSDK.BuyBundle;
import com.zenranex.sdk.BaseZenranexSDK.InitBundle;
import com.zenranex.sdk.BaseZenranexSDK.LoginResultBundle;
import com.zenranex.sdk.BaseZenranexSDK.ResultCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ZenranexSDKTest {
	private final ZenranexSDK sdk = new ZenranexSDK();
	private final List<Object> results = new ArrayList<>();
	private final int sdkInt = Build.VERSION.SDK_INT;
	private Activity activity;

	private void start(Intent intent) {
		// The intent reaches the activity, so the adapter can read its flags when it is handed the
		// activity.
		activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
		sdk.onCreate(activity);
	}

	private List<Integer> init(String type) {
		InitBundle bundle = new InitBundle();
		bundle.type = type;
		sdk.init(bundle, null, results::add);
		// Raw cast: results holds objects of every kind, so callers clear it when they mix calls.
		// The handler is null and results are read right after the call, so the answer must arrive
		// before init returns.
		return (List) results;
	}

	private List<LoginResultBundle> login() {
		sdk.login(results::add, 0);
		return (List) results;
	}

	private List<String> logs(String fragment) {
		List<String> found = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.contains(fragment)) {
				found.add(item.msg);
			}
		}
		return found;
	}

	private void answerExit(int button) {
		sdk.destroy(() -> results.add("exit"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Dialog button clicks reach their listeners through a message on the main looper, so the
		// looper is idled before results are checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		// The channel SDK is a shared singleton: unregistering stops this instance's receiver from
		// getting later tests' events. SDK_INT is restored because some tests overwrite it by
		// reflection.
		UCGameSdk.defaultSdk().unregisterSDKEventReceiver(sdk.receiver);
		UCGameSdk.paid = false;
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdkInt);
	}

	@Test
	public void repeatActivityIsFinishedAndGetsNoEvents() {
		// FLAG_ACTIVITY_BROUGHT_TO_FRONT marks the repeat case: the activity is finished, onResume
		// only logs, and after onDestroy a login gives no callback.
		start(new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
		assertTrue(sdk.mRepeatCreate);
		assertTrue(activity.isFinishing());
		sdk.onResume();
		assertEquals(1, logs("is repeat activity").size());
		sdk.onDestroy();
		assertTrue(login().isEmpty());
	}

	@Test
	public void initOnSdk35SucceedsAtOnce() {
		start(null);
		// At the runner's default API level, init answers success at once without any setGameId
		// log.
		assertEquals(List.of(ResultCode.LJ_INIT_SUCCESS), init("1"));
		assertTrue(logs("setGameId").isEmpty());
	}

	@Test
	public void initBelowSdk31InitsTheChannelByType() {
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
		start(null);
		init("1");
		init("2");
		init("9");
		assertEquals(List.of(ResultCode.LJ_INIT_SUCCESS, ResultCode.LJ_INIT_SUCCESS, ResultCode.LJ_INIT_FAIL), results);
		// The test expects four setGameId lines for three init calls, so the exact ids and their
		// count are fixed; type "9" ends in LJ_INIT_FAIL with a type error log.
		assertEquals(List.of("LJ UC init setGameId =516465", "LJ UC init setGameId =503265",
				"LJ UC init setGameId =503265", "LJ UC init setGameId =0"), logs("init setGameId ="));
		assertEquals(1, logs("type error (9)").size());
	}

	@Test
	public void loginInitsTheChannelFirstThenLogsInAtOnce() {
		start(null);
		// Clearing drops the init code, so index 0 is the first login result.
		init("1").clear();
		LoginResultBundle first = login().get(0);
		assertEquals(ResultCode.LJ_LOGIN_SUCCESS, first.resultCode);
		assertTrue(first.session.length() > 0);
		assertEquals(first.session, first.accessToken);
		assertEquals(first.session, first.unid);
		LoginResultBundle second = login().get(1);
		assertFalse(second.session.equals(first.session));
		// Only one channel init log appears across two logins: the first login inits the channel
		// and the second does not.
		assertEquals(1, logs("init type =").size());
	}

	@Test
	public void signIsMd5OfSortedPairsWithoutSignFieldsAndAmpersands() {
		Map<String, String> params = new HashMap<>();
		params.put("b", "2");
		params.put("a", "1&x");
		params.put("sign", "s");
		params.put("signType", "MD5");
		params.put("n", null);
		// The map mixes a value containing '&', the keys sign and signType, and a null value, with
		// key "K", so the fixed digest pins how each of these is handled.
		assertEquals("080eee2aafd09fe816bdf180acb622e6", sdk.sign(params, "K"));
	}

	private void buy() {
		init("1");
		login();
		results.clear();
		BuyBundle bundle = new BuyBundle();
		bundle.productId = "gems";
		bundle.productPrice = 6;
		sdk.buyItem(bundle, (success, orderId, productId) -> results.add(success + " " + orderId + " " + productId));
	}

	@Test
	public void buyItemUnpaidReportsFailure() {
		start(null);
		buy();
		// The order id is the text after the colon; a ':' inside the id would break this split.
		String orderId = logs("onPayUserExit getOrderId:").get(0).split(":")[1];
		assertEquals(List.of("false " + orderId + " gems"), results);
		// The order sent to pay is 28 hex characters and the sign is 32.
		assertTrue(logs("UCGameSdk.defaultSdk().pay").get(0).matches(".* order:[0-9a-f]{28} sign:[0-9a-f]{32} .*"));
	}

	@Test
	public void buyItemPaidReportsTheChannelOrder() {
		UCGameSdk.paid = true;
		start(null);
		buy();
		String created = logs("onCreateOrderSucc").get(0);
		assertTrue(created.contains("getOrderAmount:6 "));
		// The regex splits on either marker, so index 1 is the id between them; the amount 6 comes
		// from productPrice.
		String orderId = created.split("getOrderId:| getOrderAmount")[1];
		assertEquals(List.of("true " + orderId + " gems"), results);
	}

	@Test
	public void buyItemWithoutBundleDoesNothing() {
		start(null);
		sdk.buyItem(null, (success, orderId, productId) -> results.add(orderId));
		assertTrue(results.isEmpty());
		// A null bundle stops buyItem before any pay call or callback.
		assertTrue(logs("pay").isEmpty());
	}

	@Test
	public void roleDataReachesTheChannel() {
		start(null);
		Bundle role = new Bundle();
		role.putString("USER_ID", "42");
		role.putString("USER_NAME", "Hero");
		role.putString("USER_LVL", "7");
		role.putInt("GAME_SERVER_ID", 3);
		role.putString("GAME_SERVER_NAME", "S3");
		role.putString("USER_REGISTTIME", "100");
		sdk.sendRoleChange(role);
		sdk.sendStaticsToSdk(role);
		sdk.sendRegisterDataToSdk(role);
		List<String> submitted = logs("submitRoleData");
		assertEquals(3, submitted.size());
		for (String field : List.of("roleId=42", "roleName=Hero", "roleLevel=7", "zoneId=3", "zoneName=S3", "roleCTime=100")) {
			// The first two reports carry all six fields; GAME_SERVER_ID is put as an int and
			// shows as zoneId=3.
			assertTrue(submitted.get(0).contains(field) && submitted.get(1).contains(field));
		}
		assertTrue(submitted.get(2).contains("roleId=42"));
		assertEquals(List.of("42", "Hero", "7"), List.of(sdk.userId, sdk.userName, sdk.userLvl));
	}

	@Test
	public void exitConfirmedCallsTheGameAndEndsTheProcess() {
		start(null);
		answerExit(DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of("exit"), results);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void exitCancelledLogsInAgainOnlyWhenNotLoggedIn() {
		start(null);
		answerExit(DialogInterface.BUTTON_NEGATIVE);
		// Cancelling while not logged in triggers one login. After that the adapter counts as
		// logged in, so the second cancel adds no login, and the exit listener never runs.
		assertEquals(1, logs("login UCGameSdkStatusCode.SUCCESS").size());
		answerExit(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, logs("login UCGameSdkStatusCode.SUCCESS").size());
		assertTrue(results.isEmpty());
	}
}
