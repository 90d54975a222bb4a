// Stand-in for the device's GPU (OpenGL ES): a no-op GL that hands out ids, answers shader compile
// and program link status as successful, and draws nothing. Robolectric has no EGL or GL.
package stubs;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import com.badlogic.gdx.graphics.GL20;

public class StubGL {
	private static final AtomicInteger ids = new AtomicInteger(1);

	@SuppressWarnings("unchecked")
	public static <T> T create(Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			String name = method.getName();
			Class<?> ret = method.getReturnType();
			// Any call that fills an IntBuffer returns at once, so glGetIntegerv writes 4096
			// whatever is asked, whereas real OpenGL ES writes the queried parameter's own value.
			if (args != null && args[args.length - 1] instanceof IntBuffer) {
				IntBuffer out = (IntBuffer) args[args.length - 1];
				if (name.startsWith("glGen"))
					while (out.hasRemaining())
						out.put(ids.getAndIncrement());
				else if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
					out.put(out.position(), isStatus((Integer) args[1]) ? 1 : 0);
				else if (name.equals("glGetIntegerv"))
					out.put(out.position(), 4096);
				return null;
			}
			if (name.equals("glCheckFramebufferStatus"))
				return GL20.GL_FRAMEBUFFER_COMPLETE;
			if (name.equals("hashCode"))
				return System.identityHashCode(proxy);
			if (name.equals("equals"))
				return proxy == args[0];
			if (ret == String.class)
				return name.equals("glGetString") ? "OpenGL ES 2.0 stand-in" : "";
			if (ret == int.class)
				return name.startsWith("glGen") || name.startsWith("glCreate") || name.startsWith("glGet") && name.endsWith("Location")
						? ids.getAndIncrement() : 0;
			// Every boolean query, such as glIsEnabled, answers false here.
			if (ret == boolean.class)
				return false;
			if (ret == float.class)
				return 0f;
			return null;
		});
	}

	private static boolean isStatus(int pname) {
		return pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS;
	}
}
