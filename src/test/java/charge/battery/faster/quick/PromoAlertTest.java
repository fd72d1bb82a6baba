/*
 * Checks the promo alert that the activity builds at start from a page fetched over HTTP. Before
 * each test a local server is started over a temporary folder holding the icon, and the activity's
 * URL and URL_ICON are pointed at it. Tasks run inline, so by the time setup() returns the alert
 * is either shown or known to be absent. The page is fields split by "---": title, message, a
 * button label, the link, two more labels, and the app number stored as "appno".
 */
package charge.battery.faster.quick;

import static org.junit.Assert.*;
import static charge.battery.faster.quick.FastInternetActivityTest.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class PromoAlertTest {

	@Rule
	public TemporaryFolder site = new TemporaryFolder();
	HttpServer server;
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	ActivityController<FastInternetActivity> controller;
	/**
	 * Six fields ending in a separator; the number the tests append becomes the seventh.
	 */
	static final String PAGE = "Title---One---Open---http://link.example/---Later---Never---";

	@Before
	public void serve() throws IOException {
		Files.copy(Paths.get("stubs/promo/site/oneFast.png"), new File(site.getRoot(), "oneFast.png").toPath());
		// Port 0 lets the system pick a free port, which is read back on the next line.
		server = PromoServer.start(site.getRoot(), 0);
		String root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		FastInternetActivity.URL = root + "indexFast.html";
		FastInternetActivity.URL_ICON = root + "oneFast.png";
		// the download runs at once, so that its absence can be seen too
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/** Starts the app with this page served; returns the alert it shows, or null. */
	private AlertDialog start(String page, long lastcheck) throws IOException {
		Files.write(new File(site.getRoot(), "indexFast.html").toPath(), page.getBytes());
		prefs.edit().putLong("lastcheck", lastcheck).commit();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		controller = Robolectric.buildActivity(FastInternetActivity.class).setup();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// getLatestAlertDialog keeps returning the previous test's alert, so only a different
		// object counts as shown by this start.
		return alert == before ? null : alert;
	}

	@Test
	public void alertShowsPromoAndOpensLink() throws IOException {
		// The page holds a literal backslash and n, which the alert shows as a line break (see the
		// message check below).
		AlertDialog alert = start(PAGE.replace("One", "One\\nTwo") + 7, 0);
		assertEquals("Title", shadowOf(alert).getTitle());
		assertEquals("One\nTwo", shadowOf(alert).getMessage());
		// The downloaded icon is shown 150 pixels wide.
		assertEquals(150, ((BitmapDrawable) ((ImageView) alert.findViewById(android.R.id.icon)).getDrawable()).getBitmap().getWidth());
		assertEquals("7", prefs.getString("appno", null));
		click(alert, DialogInterface.BUTTON_POSITIVE);
		assertEquals("http://link.example/", shadowOf(controller.get()).getNextStartedActivity().getDataString());

		alert = start(PAGE + 7, 0);
		// Pausing the activity dismisses the alert.
		controller.pause();
		assertFalse(alert.isShowing());
	}

	@Test
	public void neverHidesThisAppButNotTheNext() throws IOException {
		// "Never" stores showalert false, and the same app number is then not shown again.
		click(start(PAGE + 7, 0), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(prefs.getBoolean("showalert", true));
		assertNull(start(PAGE + 7, 0));

		// A new number shows the alert again and stores showalert true and the new appno.
		assertNotNull(start(PAGE + 8, 0));
		assertTrue(prefs.getBoolean("showalert", false));
		assertEquals("8", prefs.getString("appno", null));
	}

	@Test
	public void noAlertWithoutSevenFieldsOrIcon() throws IOException {
		// Without the last label the page has only six fields, and no alert shows.
		assertNull(start(PAGE.replace("Never---", ""), 0));
		new File(site.getRoot(), "oneFast.png").delete();
		// A page with all seven fields still shows nothing when the icon is missing.
		assertNull(start(PAGE + 7, 0));
	}

	@Test
	public void noFetchWithinTwoDaysOrWithoutNetwork() throws IOException {
		// One hour ago is within two days, so nothing is fetched and "lastcheck" stays as stored.
		long recent = System.currentTimeMillis() - 3600000;
		assertNull(start(PAGE + 7, recent));
		assertEquals(recent, prefs.getLong("lastcheck", 0));

		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(start(PAGE + 7, 0));
		// With no active network nothing is fetched, and "lastcheck" is left at 0.
		assertEquals(0, prefs.getLong("lastcheck", -1));
	}
}
