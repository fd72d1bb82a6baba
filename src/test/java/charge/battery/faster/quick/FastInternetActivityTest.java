/*
 * Drives the activity under Robolectric through its on/off button and checks the screen text, the
 * button drawable, toasts, the progress and rating dialogs, and what a power-connected broadcast
 * does. Each test first stores the switch state and a current "lastcheck" time in the default
 * shared preferences and then builds the activity; PromoAlertTest shows that a recent "lastcheck"
 * means no promo fetch. Switching on finishes through a message from another thread, so the
 * helpers sleep and drain the main looper until the stored flag turns true.
 */
package charge.battery.faster.quick;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FastInternetActivityTest {

	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Records the notifications the app posts, which are looked up by
	 * PowerConnectionReceiver.NOTIFICATION_ID.
	 */
	ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	ActivityController<FastInternetActivity> controller;
	FastInternetActivity activity;

	private void start(boolean on) {
		// commit() writes at once, so the activity reads these values when setup() creates it.
		prefs.edit().putBoolean("isTurnedOn", on).putLong("lastcheck", System.currentTimeMillis()).commit();
		controller = Robolectric.buildActivity(FastInternetActivity.class).setup();
		activity = controller.get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void assertScreen(String onoff, int info, int background) {
		assertEquals(onoff, text(R.id.onoff));
		assertEquals(app.getString(info), text(R.id.textView1));
		// The background is checked by the drawable resource it was created from, not by comparing
		// drawables.
		assertEquals(background, shadowOf(activity.findViewById(R.id.button1).getBackground()).getCreatedFromResId());
	}

	/** Taps the button; when it was off, waits for ThreadInternet's message and returns the progress dialog. */
	private Dialog tap() throws InterruptedException {
		// The state before the click decides whether to wait, because only switching on ends
		// through the other thread.
		boolean on = prefs.getBoolean("isTurnedOn", false);
		activity.findViewById(R.id.button1).performClick();
		// Read straight after the click, so when switching on this is the progress dialog; when
		// switching off it is just whatever dialog came last.
		Dialog progress = ShadowAlertDialog.getLatestDialog();
		waitUntilOn(on);
		return progress;
	}

	private void waitUntilOn(boolean wasOn) throws InterruptedException {
		// At most 200 rounds of 50 ms, about ten seconds. The loop never runs if the switch was
		// already on, and it stops once the flag is stored. Idling the main looper lets the posted
		// message be handled.
		for (int i = 0; i < 200 && !wasOn && !prefs.getBoolean("isTurnedOn", false); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs whatever the click handler posted, so the caller's checks see its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void powerConnected() {
		app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		// The broadcast is delivered through the main looper, so nothing happens until it idles.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mainScreenShowsOffAndKeepsBoost() {
		start(false);
		int boost = prefs.getInt("boost", 0);
		// The boost is between 30 and 39. Restarting with the switch on must show the same figure,
		// so it is stored once and kept.
		assertTrue(boost >= 30 && boost <= 39);
		assertScreen("OFF", R.string.off, R.drawable.stop);
		assertEquals("Available boost: " + boost + "%", text(R.id.textView2));
		start(true);
		assertEquals("Available boost: " + boost + "%", text(R.id.textView2));
	}

	@Test
	public void switchOnShowsProgressThenOn() throws InterruptedException {
		start(false);
		Dialog progress = tap();
		assertEquals("Working..", shadowOf(progress).getTitle());
		assertFalse(progress.isShowing());
		assertTrue(prefs.getBoolean("isTurnedOn", false));
		assertEquals("Android speeded UP!", ShadowToast.getTextOfLatestToast());
		assertScreen("ON", R.string.on, R.drawable.ok);
		// No other dialog came after the progress dialog.
		assertSame(progress, ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void switchOnWhileScreenRotatesShowsOnNewScreen() throws InterruptedException {
		start(false);
		activity.findViewById(R.id.button1).performClick();
		Dialog progress = ShadowAlertDialog.getLatestDialog();
		// The activity is destroyed and rebuilt while switching on is still running. The result
		// must appear on the new screen, and the old progress dialog must be gone.
		activity = controller.recreate().get();
		assertFalse(progress.isShowing());
		waitUntilOn(false);
		assertScreen("ON", R.string.on, R.drawable.ok);
		assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
	}

	@Test
	public void switchOffCancelsNotification() throws InterruptedException {
		start(true);
		// With the switch on, connecting the charger posts the notification; tapping switches off
		// and must remove it.
		powerConnected();
		assertNotNull(notifications.getNotification(PowerConnectionReceiver.NOTIFICATION_ID));
		tap();
		assertNull(notifications.getNotification(PowerConnectionReceiver.NOTIFICATION_ID));
		assertFalse(prefs.getBoolean("isTurnedOn", true));
		assertEquals("Device speed is now lower!", ShadowToast.getTextOfLatestToast());
		assertScreen("OFF", R.string.off, R.drawable.stop);
	}

	@Test
	public void ratePromptAfterOffAndOnUntilRated() throws InterruptedException {
		start(true);
		// Off and then on again brings up the rating prompt.
		tap();
		tap();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Like this app?", shadowOf(prompt).getTitle());
		// The neutral button closes the prompt without storing "clicked", so a later off-on cycle
		// prompts again.
		click(prompt, DialogInterface.BUTTON_NEUTRAL);
		assertFalse(prompt.isShowing());
		assertFalse(prefs.getBoolean("clicked", false));

		tap();
		tap();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(prefs.getBoolean("clicked", false));
		assertEquals("market://details?id=charge.battery.faster.quick", shadowOf(activity).getNextStartedActivity().getDataString());
		tap();
		// After rating, another off-on cycle shows only the progress dialog and no prompt.
		assertSame(tap(), ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void chargerRestartsOtherProcessesAndNotifiesOnlyWhenOn() {
		ShadowActivityManager processes = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
		ActivityManager.RunningAppProcessInfo first = new ActivityManager.RunningAppProcessInfo(), other = new ActivityManager.RunningAppProcessInfo();
		first.processName = "first";
		other.processName = "other";
		processes.setProcesses(Arrays.asList(first, other));
		start(false);
		powerConnected();
		assertEquals(0, notifications.size());
		// getBackgroundPackage holds the package last passed to killBackgroundProcesses; null
		// means nothing was killed.
		assertNull(processes.getBackgroundPackage());

		// With a one-entry list nothing is killed, even when on. With two entries only the second
		// is named.
		processes.setProcesses(Arrays.asList(first));
		// The switch is turned on directly in the preferences, so the receiver is tested without
		// the button.
		prefs.edit().putBoolean("isTurnedOn", true).commit();
		powerConnected();
		assertNull(processes.getBackgroundPackage());
		processes.setProcesses(Arrays.asList(first, other));
		powerConnected();
		assertEquals("other", processes.getBackgroundPackage());
		Notification notification = notifications.getNotification(PowerConnectionReceiver.NOTIFICATION_ID);
		assertEquals(R.drawable.ok, notification.icon);
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// The notification is ongoing, and opening it starts FastInternetActivity.
		assertEquals(FastInternetActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
