package es.brironia.fibflow;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

// *****
// * STAND-IN FOR THE GPU: a GL10 that draws nothing and records every call made on it, its name
// * and arguments, so that the start and the tests can read what a frame drew.
public class RecordingGL implements InvocationHandler {

	public final List<String> names = new ArrayList<String>();
	public final List<Object[]> args = new ArrayList<Object[]>();
	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, this);

	@Override
	public Object invoke(Object proxy, Method method, Object[] arguments) {
		names.add(method.getName());
		args.add(arguments);
		// Nothing is drawn; int-returning calls like glGetError throw here.
		return null;
	}

	/** The arguments of the last call of that name, or null if there was none. */
	public Object[] last(String name) {
		int i = names.lastIndexOf(name);
		return i < 0 ? null : args.get(i);
	}
}
