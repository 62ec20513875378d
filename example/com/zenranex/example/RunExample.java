/*
 * Runs the example end to end under Robolectric, with logcat echoed to stdout. setup() takes the
 * activity through create, start and resume, and back press opens the exit dialog. The positive
 * button is clicked and the main looper is idled so the click handler runs. It prints, rather than
 * asserts, whether the process was killed.
 */
package com.zenranex.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/** Starts the example game under Robolectric, the host, and answers the exit dialog with "leave". */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
	@Test
	public void run() {
		ShadowLog.stream = System.out;
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		game.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("process ended: " + ShadowProcess.wasKilled(Process.myPid()));
	}
}
