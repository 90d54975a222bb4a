// The program's start on this machine, which has no Android device: runs MainActivity under
// Robolectric on the Device stand-in in real time, drives it from a step script and prints what a
// player would see change: each scene, toast, started intent and posted or changed notification,
// and each dialog that shows, with its texts. It starts LocalServer (the music and store servers)
// and puts two files in the device's Music folder: a song and a damaged one that does not decode.
// Script steps, one a line: "wait s", "tap x y", "drag x1 y1 x2 y2" (stage coordinates), "back".
// A script whose first step is "store" runs the store's screen, AppListActivity, instead, with the
// device on Wi-Fi, and prints its home's sections and banners, the install manager's rows, the
// app detail and each screen that ends. Its steps: "store [instview | ShowAdicon json]" starts the
// screen with that intent over the one showing, "open section n" taps the n-th app (from 0) of a
// home section (hot, new, popular, featured), "download section n" presses its download button,
// "install n" presses the install button of the install manager's n-th row, "back" goes to the
// screen, "wait s" as for the game.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.core.model.AppItem;
import app.notify.AppListActivity;

import com.draveno.music.game.scenes.Scene;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
	private static final String[] SECTIONS = { "hot", "new", "popular", "featured" };
	private Device device;
	/** The store's screens, the one showing last. */
	private final List<ActivityController<AppListActivity>> screens = new ArrayList<>();
	private Scene scene;
	private int toasts;
	/** What was seen at the last report: notifications, dialogs and the store screen's contents. */
	private List<String> shown = new ArrayList<>();
	private long lastIdle = System.nanoTime();

	public static void main(String[] args) {
		System.setProperty("launcher.script", args.length > 0 ? args[0] : "");
		Result result = JUnitCore.runClasses(Launcher.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		String script = System.getProperty("launcher.script", "");
		List<String> steps = script.isEmpty() ? new ArrayList<String>() : Files.readAllLines(Paths.get(script));
		LocalServer.start(new File("stubs/www"));
		File music = new File(Device.storage(), "Music");
		music.mkdirs();
		Files.copy(Paths.get("stubs/www/music-cdn.example/FreePlay/default"), new File(music, "Beat.mp3").toPath());
		Files.write(new File(music, "Damaged.mp3").toPath(), new byte[100 * 1024]);
		if (steps.isEmpty() || !steps.get(0).trim().startsWith("store")) {
			device = new Device();
			say("started MainActivity");
			waitFor(script.isEmpty() ? 10 : 0);
		}
		for (String step : steps) {
			String[] w = step.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#"))
				continue;
			say("> " + step.trim());
			if (w[0].equals("wait"))
				waitFor(Float.parseFloat(w[1]));
			else if (w[0].equals("tap"))
				device.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
			else if (w[0].equals("drag"))
				device.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]));
			else if (w[0].equals("back") && device != null)
				device.back();
			else if (w[0].equals("store"))
				store(step.trim().split("\\s+", 3));
			else if (w[0].equals("open"))
				grid(w[1]).performItemClick(cell(w[1], Integer.parseInt(w[2])), Integer.parseInt(w[2]), Integer.parseInt(w[2]));
			else if (w[0].equals("download"))
				cell(w[1], Integer.parseInt(w[2])).findViewById(4).performClick();
			else if (w[0].equals("install")) {
				ListView list = ReflectionHelpers.getField(screen(), "installedList");
				list.getAdapter().getView(Integer.parseInt(w[1]), null, list).findViewById(74863685).performClick();
			} else if (w[0].equals("back")) {
				screen().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				screen().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
			report();
			if (device == null) {
				idle(0.05f);
				report();
			}
			if (device != null && device.activity.isFinishing()) {
				say("the app has ended");
				return;
			}
		}
	}

	private void waitFor(float seconds) {
		for (float t = 0; t < seconds; t += 0.1f) {
			if (device != null)
				device.run(0.1f);
			else
				idle(0.1f);
			report();
		}
	}

	/** Starts AppListActivity with the step's intent over the screen showing, as Android would. */
	private void store(String[] w) {
		Application app = RuntimeEnvironment.getApplication();
		// The store always sees a connected Wi-Fi network, whatever network the host machine has.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Intent intent = new Intent(app, AppListActivity.class).setAction(w.length > 1 ? w[1] : null);
		if (w.length > 2)
			intent.putExtra("adstr", w[2]);
		if (!screens.isEmpty())
			screens.get(screens.size() - 1).pause().stop();
		say("started " + intent.toInsecureString());
		screens.add(Robolectric.buildActivity(AppListActivity.class, intent).setup());
	}

	private AppListActivity screen() {
		return screens.get(screens.size() - 1).get();
	}

	/** The grid of a home section, by the name the activity gives it (gridHot is "hot"). */
	private AdapterView grid(String section) {
		return ReflectionHelpers.getField(screen(), "grid" + Character.toUpperCase(section.charAt(0)) + section.substring(1));
	}

	private View cell(String section, int position) {
		return grid(section).getAdapter().getView(position, null, grid(section));
	}

	/** The store's time passes: Robolectric's clock follows the real one, the main looper runs. */
	private void idle(float seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		do {
			long now = System.nanoTime();
			// Robolectric's paused main looper does not move its clock by itself, so it is idled
			// by the real time that has passed.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - lastIdle));
			lastIdle = now;
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while (System.nanoTime() < end);
	}

	private void report() {
		if (device != null && device.scene() != scene) {
			scene = device.scene();
			say("scene " + (scene == null ? null : scene.getClass().getSimpleName()));
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			say("toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
		}
		Application app = RuntimeEnvironment.getApplication();
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;)
			say("started " + intent.toInsecureString());
		List<String> now = new ArrayList<>();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			int max = n.extras.getInt(Notification.EXTRA_PROGRESS_MAX);
			now.add("notification \"" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT)
					+ "\"" + (max > 0 ? " " + n.extras.getInt(Notification.EXTRA_PROGRESS) + "/" + max : ""));
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			String line = "dialog " + dialog.getClass().getSimpleName() + ": " + texts(dialog.getWindow().getDecorView());
			if (dialog.isShowing() && !now.contains(line))
				now.add(line);
		}
		while (!screens.isEmpty() && screen().isFinishing()) {
			say("ended " + screen().getIntent().toInsecureString());
			screens.remove(screens.size() - 1).pause().stop().destroy();
			if (!screens.isEmpty())
				screens.get(screens.size() - 1).restart().resume();
		}
		if (!screens.isEmpty()) {
			ListView installs = ReflectionHelpers.getField(screen(), "installedList");
			if (installs != null)
				now.add("install manager: " + titles(installs.getAdapter()));
			for (String section : SECTIONS) {
				AdapterView grid = grid(section);
				if (grid != null && grid.getAdapter().getCount() > 0)
					now.add("section " + section + ": " + titles(grid.getAdapter()));
			}
			ViewGroup banners = ReflectionHelpers.getField(screen(), "adFlipper");
			if (banners != null && banners.getChildCount() > 0)
				now.add("banners " + banners.getChildCount());
			PopupWindow detail = ReflectionHelpers.getField(screen(), "detailPopup");
			if (detail != null && detail.isShowing())
				now.add("detail: " + texts(detail.getContentView()));
		}
		for (String line : now)
			if (!shown.contains(line))
				say(line);
		shown = now;
	}

	/** The texts that a view shows, in order. */
	private static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		List<String> texts = new ArrayList<>();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String text = texts(((ViewGroup) view).getChildAt(i));
			if (!text.isEmpty())
				texts.add(text);
		}
		return String.join(" | ", texts);
	}

	private static String titles(Adapter adapter) {
		String titles = "";
		for (int i = 0; i < adapter.getCount(); i++)
			titles += (i > 0 ? ", " : "") + ((AppItem) adapter.getItem(i)).getTitle();
		return titles;
	}

	private static void say(String line) {
		System.out.println("[launcher] " + line);
	}
}
