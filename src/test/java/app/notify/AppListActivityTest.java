package app.notify;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.core.model.AppItem;
import app.download.DownloadDao;
import app.download.ImageCache;
import app.icons.AppConfig;
import app.store.list.dialog.AppDetailDialog;
import app.store.list.dialog.RecommendationDialog;
import app.store.list.dialog.WifiWarningDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.LocalServer;

/** The store's jobs, each started by an intent to AppListActivity or a broadcast, against LocalServer. */
@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {
	private static final File WWW = new File("stubs/www/store.example");
	private Context app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		LocalServer.start(new File("stubs/www"));
		// Wi-Fi is the default, so downloads start without the mobile-data warning; only the
		// mobile-data test switches it.
		network(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void tearDown() {
		LocalServer.stop();
	}

	@Test
	public void homeShowsSectionsCarouselAndTabsFromTheServerAndATabShowsItsList() {
		AppListActivity activity = home();
		assertEquals(4, activity.gridHot.getAdapter().getCount());
		assertEquals(2, activity.gridNew.getAdapter().getCount());
		assertEquals(3, activity.gridPopular.getAdapter().getCount());
		// the server's essentials list is empty: its section and tab go
		assertEquals(View.GONE, activity.sectionFeatured.getVisibility());
		assertEquals(View.GONE, activity.tabEssential.getVisibility());
		assertEquals(View.VISIBLE, activity.tabApps.getVisibility());
		assertEquals(2, activity.adFlipper.getChildCount());
		assertEquals(2, activity.adIndicator.getChildCount());
		// Starting the home screen leaves an AppDetailDialog as the latest dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof AppDetailDialog);
		ImageView banner = (ImageView) activity.adFlipper.getChildAt(0);
		// Banner images load in the background. A width of 360 is the width of img/banner1.png, as
		// the cache test also asserts.
		waitFor(() -> banner.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth() == 360);

		activity.tabApps.performClick();
		idle();
		// The tab's ListView is looked up by its numeric view id.
		ListView list = (ListView) activity.findViewById(141972499);
		assertEquals(View.VISIBLE, list.getVisibility());
		// The Apps tab hides the home scroll container and shows the list; the Home tab reverses
		// this.
		assertEquals(View.GONE, activity.scrollContainer.getVisibility());
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("Word Hunt", ((AppItem) list.getAdapter().getItem(4)).getTitle());

		activity.tabHome.performClick();
		idle();
		assertEquals(View.VISIBLE, activity.scrollContainer.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void tappingAnAppOpensItsDetailsOrLaunchesItOnceTheStartupReceiverSawItInstalled() {
		AppListActivity activity = home();
		tapGrid(activity.gridPopular, 1);
		assertTrue(activity.detailPopup.isShowing());
		assertEquals("Quick Notes", activity.detailTitle.getText().toString());
		assertEquals("版本 1.2", activity.detailVersion.getText().toString());
		// The app is not installed, so the tap opens its details and starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.cancelButton.performClick();
		assertFalse(activity.detailPopup.isShowing());

		// This registers a launcher entry for the package, so its launch intent resolves once the
		// app counts as installed.
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.notes";
		launcher.activityInfo.name = "com.example.notes.Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.notes"), launcher);
		// PACKAGE_ADDED adds the package to the static AppConfig.items. While it is there, a tap
		// launches the app instead of showing details.
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.notes");
		assertTrue(AppConfig.items.contains("com.example.notes"));
		tapGrid(activity.gridPopular, 1);
		assertFalse(activity.detailPopup.isShowing());
		assertEquals("com.example.notes", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

		// PACKAGE_REMOVED takes the package out again, so the same tap shows the details once
		// more.
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.notes");
		assertFalse(AppConfig.items.contains("com.example.notes"));
		tapGrid(activity.gridPopular, 1);
		assertTrue(activity.detailPopup.isShowing());
	}

	@Test
	public void anImageOfTheSameFileNameInAnotherFolderIsNotTakenFromTheCache() {
		ImageCache cache = new ImageCache(app);
		assertEquals(360, cache.loadImage(app, "http://store.example/img/banner1.png").getWidth());
		// Both URLs end in banner1.png but differ in folder. The disk lookup for the apk folder
		// must return null, not the image just cached from img.
		assertNull(ImageCache.loadFromDisk(app, "http://store.example/apk/banner1.png"));
	}

	@Test
	public void leavingTheStoreStopsTheCarouselTimer() {
		ActivityController<AppListActivity> controller = Robolectric.buildActivity(AppListActivity.class, new Intent(app, AppListActivity.class)).setup();
		AppListActivity activity = controller.get();
		// The timer is created after setup, so the test waits for it.
		waitFor(() -> activity.adTimer != null);
		controller.pause().stop().destroy();
		// java.util.Timer throws IllegalStateException on schedule once it has been cancelled,
		// which shows that destroy cancelled it.
		assertThrows(IllegalStateException.class, () -> activity.adTimer.schedule(new TimerTask() {
			public void run() {
			}
		}, 8000L));
	}

	@Test
	public void anAppWithABlankSummaryShowsNoDescriptionOfTheAppBefore() {
		AppListActivity activity = home();
		tapGrid(activity.gridPopular, 1);
		assertEquals("Quick Notes, a small sample app.", activity.detailDescription.getText().toString());
		activity.detailPopup.dismiss();
		// This item is built from JSON and passed in directly. Its summary is one space, and the
		// expected description is empty rather than the previous app's text.
		activity.onAppItemSelected(new AppItem("{\"package\":\"com.example.plain\",\"subtitle\":\"Plain\",\"summary\":\" \"}"), activity.gridPopular);
		assertEquals("Plain", activity.detailTitle.getText().toString());
		assertEquals("", activity.detailDescription.getText().toString());
	}

	@Test
	public void downloadFinishesWithProgressResumesFromItsRecordAndTheInstallManagerOffersTheApks() throws Exception {
		AppListActivity activity = home();
		// Sky Run: a whole download
		downloadButton(activity, 0).performClick();
		// Notifications are keyed by the package name's hashCode. While the download runs, the
		// progress is indeterminate.
		Notification running = notification("com.example.skyrun");
		assertEquals("下载中", running.extras.getString(Notification.EXTRA_TEXT));
		assertTrue(running.extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));
		File skyrun = new File(app.getFilesDir(), "apk/skyrun.apk");
		waitFor(() -> "安装包已下载，等待安装".equals(notification("com.example.skyrun").extras.getString(Notification.EXTRA_TEXT)));
		assertArrayEquals(served("apk/skyrun.apk"), Files.readAllBytes(skyrun.toPath()));

		// Chess Club: an earlier run got 2000 bytes before the process ended
		byte[] chess = served("apk/chess.apk");
		File tmp = new File(app.getFilesDir(), "apk/chess.apk.tmp");
		// The head is filled with 7s, not the served bytes. Keeping those 2000 bytes, followed by
		// the served bytes from offset 2000, proves that only the remainder was fetched.
		byte[] head = new byte[2000];
		Arrays.fill(head, (byte) 7);
		try (RandomAccessFile file = new RandomAccessFile(tmp, "rw")) {
			file.write(head);
		}
		DownloadDao dao = new DownloadDao(app);
		// The saved record has status 1, 2000 bytes completed of chess.length, and the .tmp file
		// as its path.
		dao.saveRecord("com.example.chess", "Chess Club", "", "http://store.example/apk/chess.apk", 1, 2000, chess.length, 0, tmp.getPath());
		downloadButton(activity, 1).performClick();
		// The download has finished when the final file exists and the record has been deleted.
		waitFor(() -> new File(app.getFilesDir(), "apk/chess.apk").exists() && dao.queryRecord("com.example.chess") == null);
		byte[] resumed = Files.readAllBytes(new File(app.getFilesDir(), "apk/chess.apk").toPath());
		assertArrayEquals(head, Arrays.copyOf(resumed, 2000));
		assertArrayEquals(Arrays.copyOfRange(chess, 2000, chess.length), Arrays.copyOfRange(resumed, 2000, resumed.length));
		waitFor(() -> "安装包已下载，等待安装".equals(notification("com.example.chess").extras.getString(Notification.EXTRA_TEXT)));

		// The "instview" action opens the install manager, which lists both downloaded apks.
		Activity manager = Robolectric.buildActivity(AppListActivity.class, new Intent(app, AppListActivity.class).setAction("instview")).setup().get();
		ListView list = ((AppListActivity) manager).installedList;
		assertEquals(2, list.getAdapter().getCount());
		// The row order is not fixed, so the Sky Run row is found by its package name.
		int skyrunRow = "com.example.skyrun".equals(((AppItem) list.getAdapter().getItem(0)).getPackageName()) ? 0 : 1;
		View row = list.getAdapter().getView(skyrunRow, null, list);
		// The row's install control is found by its numeric view id.
		row.findViewById(74863685).performClick();
		Intent install = shadowOf(manager).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent views the downloaded file as a package archive.
		assertEquals(Uri.fromFile(skyrun), install.getData());
	}

	@Test
	public void onMobileDataTheWifiWarningComesFirstAndContinueDownloads() {
		// On mobile data, tapping download on hot item 3 shows the warning first, and no
		// notification exists yet.
		network(ConnectivityManager.TYPE_MOBILE);
		AppListActivity activity = home();
		downloadButton(activity, 3).performClick();
		Dialog warning = ShadowDialog.getLatestDialog();
		assertTrue(warning instanceof WifiWarningDialog);
		File racer = new File(app.getFilesDir(), "apk/racer.apk");
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(
				"com.example.racer".hashCode()));
		((View) find(warning.getWindow().getDecorView(), "继续下载").getParent()).performClick();
		assertFalse(warning.isShowing());
		waitFor(racer::exists);
	}

	@Test
	public void showAdiconDownloadsTheAppOfItsJson() throws Exception {
		// The second entry of the config's "exit" array becomes the adstr extra.
		String json = new JSONObject(new String(served("config"), "UTF-8")).getJSONArray("exit").getJSONObject(1).toString();
		Activity activity = Robolectric.buildActivity(AppListActivity.class,
				new Intent(app, AppListActivity.class).setAction("ShowAdicon").putExtra("adstr", json)).setup().get();
		// The activity finishes at once, and the download still completes in the background.
		assertTrue(activity.isFinishing());
		waitFor(new File(app.getFilesDir(), "apk/words.apk")::exists);
		assertArrayEquals(served("apk/words.apk"), Files.readAllBytes(new File(app.getFilesDir(), "apk/words.apk").toPath()));
	}

	@Test
	public void firstBackShowsTheRecommendationsAndASecondBackCloses() {
		AppListActivity activity = home();
		// The test waits until the config file has been saved before pressing Back; the dialog
		// then lists Chess Club and Word Hunt.
		waitFor(new File(app.getFilesDir(), "config")::exists);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof RecommendationDialog);
		assertTrue(dialog.isShowing());
		assertNotNull(find(dialog.getWindow().getDecorView(), "Chess Club"));
		assertNotNull(find(dialog.getWindow().getDecorView(), "Word Hunt"));
		assertFalse(activity.isFinishing());
		// The first Back only opens the dialog; the second Back finishes the activity.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withNoNetworkTheRetryTextReloadsOnceTheNetworkIsBack() {
		// With no active network, the retry text shows and a click starts no loader.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AppListActivity activity = Robolectric.buildActivity(AppListActivity.class, new Intent(app, AppListActivity.class)).setup().get();
		assertEquals("网络异常,点击刷新", activity.refreshText.getText().toString());
		activity.refreshText.performClick();
		assertTrue(activity.runningLoaders.isEmpty());

		network(ConnectivityManager.TYPE_WIFI);
		// Once Wi-Fi is back, a click clears the text and the hot grid loads its 4 items.
		activity.refreshText.performClick();
		assertEquals("", activity.refreshText.getText().toString());
		waitFor(() -> activity.gridHot.getAdapter().getCount() == 4);
	}

	private AppListActivity home() {
		AppListActivity activity = Robolectric.buildActivity(AppListActivity.class, new Intent(app, AppListActivity.class)).setup().get();
		// cachedData is set once the first load has come back.
		waitFor(() -> activity.cachedData != null);
		return activity;
	}

	private void network(int type) {
		// Reports a connected network of the given type, such as Wi-Fi or mobile.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	private void broadcast(String action, String packageName) {
		// The looper runs after the send, so receivers have handled the broadcast before the next
		// assertion.
		app.sendBroadcast(new Intent(action, Uri.fromParts("package", packageName, null)));
		idle();
	}

	private static void tapGrid(AdapterView grid, int position) {
		// A fresh item view is built for the position, and the position is also passed as the row
		// id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	private static View downloadButton(AppListActivity activity, int position) {
		// View id 4 inside a hot-grid item is used as its download button.
		return activity.gridHot.getAdapter().getView(position, null, activity.gridHot).findViewById(4);
	}

	private Notification notification(String packageName) {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(packageName.hashCode());
	}

	private static byte[] served(String path) throws Exception {
		return Files.readAllBytes(new File(WWW, path).toPath());
	}

	/**
	 * Searches the view tree depth-first for a TextView whose text matches exactly. It returns
	 * null when there is none.
	 */
	private static TextView find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background threads post to it). */
	private static void waitFor(BooleanSupplier condition) {
		// The deadline is 10 seconds. The 10 ms sleep between looper runs gives background threads
		// time to post their results.
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
