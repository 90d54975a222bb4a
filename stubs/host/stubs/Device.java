// Stand-in for the device that runs the game: under Robolectric it starts MainActivity, gives the
// game an 800x480 surface, plays the GL thread (one onDrawFrame a frame, Robolectric's main looper
// idled between frames), sends touches as MotionEvents and keys as KeyEvents to the GL view, and
// tells Robolectric's MediaPlayer how long each piece of media lasts. Robolectric's clock follows
// the real one, so the game runs in real time.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.draveno.music.android.MainActivity;
import com.draveno.music.game.Director;
import com.draveno.music.game.scenes.Scene;

public class Device {
	public static final int WIDTH = 800, HEIGHT = 480;
	/** Length that MediaPlayer reports for any media, in ms. */
	public static int mediaLength = 180000;

	public final MainActivity activity;
	private final GL10 gl = StubGL.create(GL10.class);
	private final AndroidGraphics graphics;
	private long lastFrame = System.nanoTime();

	public Device() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(mediaLength, 0));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		graphics = (AndroidGraphics) Gdx.graphics;
		ReflectionHelpers.callInstanceMethod(AndroidGraphics.class, graphics, "setupGL",
				ReflectionHelpers.ClassParameter.from(GL10.class, gl));
		graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
	}

	/** A frame after the real time since the last one, which Robolectric's clock follows. */
	public void frame() {
		long now = System.nanoTime();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - lastFrame));
		lastFrame = now;
		graphics.onDrawFrame(gl);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A frame whose posts to the main looper stay queued (for a test to look at) until the next. */
	public void draw() {
		long now = System.nanoTime();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - lastFrame));
		lastFrame = now;
		graphics.onDrawFrame(gl);
	}

	/** Runs the game in real time, about 60 frames a second. */
	public void run(float seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (System.nanoTime() < end) {
			frame();
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs frames until the scene of that class shows; false after the time-out. */
	public boolean runUntil(Class<? extends Scene> scene, float seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (System.nanoTime() < end) {
			run(0.05f);
			if (scene.isInstance(scene()))
				return true;
		}
		return false;
	}

	/** Runs frames until the condition holds; false after the time-out. */
	public boolean runUntil(BooleanSupplier done, float seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (!done.getAsBoolean()) {
			if (System.nanoTime() > end)
				return false;
			run(0.05f);
		}
		return true;
	}

	public Scene scene() {
		return ReflectionHelpers.getField(Director.getDirector(), "nowScene");
	}

	/** A tap at stage coordinates (origin bottom-left). */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		run(0.05f);
		touch(MotionEvent.ACTION_UP, x, y);
		run(0.05f);
	}

	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		run(0.05f);
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
			run(0.03f);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		run(0.05f);
	}

	/** A touch at stage coordinates; the screen's y runs downwards. */
	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, HEIGHT - y, 0);
		view().dispatchTouchEvent(event);
		event.recycle();
	}

	public void back() {
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		run(0.05f);
	}

	private View view() {
		return graphics.getView();
	}
}
