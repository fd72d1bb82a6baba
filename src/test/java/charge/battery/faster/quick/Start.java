/*
 * Launches the activity that the package manager reports as the app's launcher and runs it for
 * about five seconds, draining the main looper as it goes. It then prints the text of each
 * visible, non-empty TextView on the screen and in each dialog still showing.
 */
package charge.battery.faster.quick;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The host's part under Robolectric: starts the launcher activity, runs it a few seconds, prints what shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(
			Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// 50 rounds of 100 ms. Each idle lets messages posted from other threads be handled.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("== screen");
		print(activity.getWindow().getDecorView());
		// Shown dialogs include ones dismissed since, so only those still showing are printed.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing()) {
				System.out.println("== dialog");
				print(dialog.getWindow().getDecorView());
			}
	}

	private static void print(View view) {
		// isShown is false when the view or any ancestor is hidden, so hidden text is skipped.
		// Children are visited depth-first in order.
		if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
