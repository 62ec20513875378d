// Stand-in for the channel's game SDK, a sign-in and billing service that is not rebuilt here.
// It answers each call with the channel's events, delivered at once on the calling thread to the
// registered receivers' @Subscribe methods. Its pay answers unpaid unless a test sets paid.
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UCGameSdk {
	/** Set by tests alone: pay then answers paid (event 7) instead of unpaid (event 8). */
	public static boolean paid = false;

	private static final UCGameSdk INSTANCE = new UCGameSdk();

	private final List<SDKEventReceiver> receivers = new ArrayList<SDKEventReceiver>();
	private boolean initSucceeded = false;

	public static UCGameSdk defaultSdk() {
		return INSTANCE;
	}

	public void registerSDKEventReceiver(SDKEventReceiver receiver) {
		receivers.add(receiver);
	}

	public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
		receivers.remove(receiver);
	}

	public void initSdk(Activity activity, SDKParams params) {
		Object gameParams = params.get("gameParams");
		initSucceeded = gameParams instanceof ParamInfo && ((ParamInfo) gameParams).getGameId() > 0;
		if (initSucceeded) {
			send(1, null);
		} else {
			send(2, "no game id");
		}
	}

	public void login(Activity activity, SDKParams params) {
		if (initSucceeded) {
			send(4, UUID.randomUUID().toString());
		} else {
			send(5, "not initialised");
		}
	}

	/**
	 * Opens no payment screen, unlike the channel's SDK: the order id is a random UUID, and the
	 * amount is the "amount" parameter as text.
	 */
	public void pay(Activity activity, SDKParams params) {
		OrderInfo order = new OrderInfo(UUID.randomUUID().toString(), String.valueOf(params.get("amount")), 1, "stand-in");
		send(paid ? 7 : 8, order);
	}

	/**
	 * Only logs the parameters; the channel's SDK sends the role data to its service.
	 */
	public void submitRoleData(Activity activity, SDKParams params) {
		Log.d("UCGameSdk", "submitRoleData " + params);
	}

	public void exit(Activity activity, SDKParams params) {
		new AlertDialog.Builder(activity)
				.setMessage("Leave the game?")
				.setPositiveButton("Leave", (dialog, which) -> send(15, "exit"))
				.setNegativeButton("Stay", (dialog, which) -> send(16, "continue"))
				.show();
	}

	private void send(int event, Object arg) {
		for (SDKEventReceiver receiver : new ArrayList<SDKEventReceiver>(receivers)) {
			for (Method method : receiver.getClass().getDeclaredMethods()) {
				Subscribe subscribe = method.getAnnotation(Subscribe.class);
				if (subscribe == null || subscribe.event() != event) {
					continue;
				}
				method.setAccessible(true);
				try {
					if (method.getParameterCount() == 1) {
						method.invoke(receiver, arg);
					} else {
						method.invoke(receiver);
					}
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
