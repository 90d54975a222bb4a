// The program's start on this machine, which has no Android device: runs MainActivity under
// Robolectric on the Device stand-in in real time, drives it from a step script and prints what a
// player would see change: each scene, toast, started intent and posted notification. It starts
// LocalServer (the music and store servers) and puts two files in the device's Music folder: a
// song and a damaged one that does not decode.
// Script steps, one a line: "wait s", "tap x y", "drag x1 y1 x2 y2" (stage coordinates), "back".
package stubs;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.draveno.music.game.scenes.Scene;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
	private Device device;
	private Scene scene;
	private int toasts, notifications;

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
		device = new Device();
		say("started MainActivity");
		waitFor(script.isEmpty() ? 10 : 0);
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
			else if (w[0].equals("back"))
				device.back();
			report();
			if (device.activity.isFinishing()) {
				say("the app has ended");
				return;
			}
		}
	}

	private void waitFor(float seconds) {
		for (float t = 0; t < seconds; t += 0.1f) {
			device.run(0.1f);
			report();
		}
	}

	private void report() {
		if (device.scene() != scene) {
			scene = device.scene();
			say("scene " + (scene == null ? null : scene.getClass().getSimpleName()));
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			say("toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
		}
		Application app = RuntimeEnvironment.getApplication();
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;)
			say("started " + intent);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		int posted = shadowOf(nm).getAllNotifications().size();
		if (posted > notifications)
			say("notification \"" + shadowOf(nm).getAllNotifications().get(posted - 1).extras.getCharSequence("android.text") + "\"");
		notifications = posted;
	}

	private static void say(String line) {
		System.out.println("[launcher] " + line);
	}
}
