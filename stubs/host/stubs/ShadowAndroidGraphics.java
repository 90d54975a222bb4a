// Stand-in for the device's GPU: a Robolectric shadow of libGDX's AndroidGraphics that reports
// OpenGL ES 2.0 and hands the game the no-op GL of StubGL instead of one made through EGL.
package stubs;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
	@RealObject
	private AndroidGraphics real;

	@Implementation
	protected boolean checkGL20() {
		// Always true here; libGDX asks EGL for an ES 2.0 config.
		return true;
	}

	@Implementation
	protected void setupGL(GL10 gl) {
		real.setGL20(StubGL.create(GL20.class));
	}
}
