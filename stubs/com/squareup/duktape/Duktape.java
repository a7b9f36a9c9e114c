// Stand-in for duktape-android's JavaScript engine: duktape-android is served, but its Android-built
// native code won't load on the JVM. This small replacement hands on to Rhino (interpreted mode):
// evaluate runs a script in one global scope, set binds a Java object's interface methods as a
// global object, and script errors come out as DuktapeException. Use it on one thread.
package com.squareup.duktape;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import java.io.Closeable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class Duktape implements Closeable {
	private Context context;
	private final ScriptableObject scope;

	private Duktape() {
		context = Context.enter();
		context.setOptimizationLevel(-1);
		scope = context.initStandardObjects();
	}

	public static Duktape create() {
		return new Duktape();
	}

	/** Binds object as the global name; the script can call the methods of type on it. */
	public synchronized <T> void set(String name, Class<T> type, final T object) {
		NativeObject bound = new NativeObject();
		for (final Method method : type.getMethods()) {
			method.setAccessible(true);
			bound.put(method.getName(), bound, new BaseFunction() {
				@Override
				public Object call(Context cx, Scriptable callScope, Scriptable thisObj, Object[] args) {
					Class<?>[] types = method.getParameterTypes();
					Object[] javaArgs = new Object[types.length];
					for (int i = 0; i < types.length; i++) {
						javaArgs[i] = i < args.length ? Context.jsToJava(args[i], types[i]) : null;
					}
					try {
						return Context.javaToJS(method.invoke(object, javaArgs), callScope);
					} catch (IllegalAccessException e) {
						throw new DuktapeException(e.toString());
					} catch (InvocationTargetException e) {
						throw new DuktapeException(String.valueOf(e.getCause()));
					}
				}
			});
		}
		ScriptableObject.putProperty(scope, name, bound);
	}

	/** Runs script and gives its value: null, a Boolean, a Double or a String. */
	public synchronized Object evaluate(String script) {
		if (context == null) {
			throw new IllegalStateException("closed");
		}
		try {
			Object result = context.evaluateString(scope, script, "?", 1, null);
			if (result == null || result instanceof Undefined) {
				return null;
			}
			if (result instanceof Boolean || result instanceof String) {
				return result;
			}
			if (result instanceof Number) {
				return ((Number) result).doubleValue();
			}
			return Context.toString(result);
		} catch (RhinoException e) {
			throw new DuktapeException(e.getMessage());
		}
	}

	@Override
	public synchronized void close() {
		if (context != null) {
			Context.exit();
			context = null;
		}
	}
}
