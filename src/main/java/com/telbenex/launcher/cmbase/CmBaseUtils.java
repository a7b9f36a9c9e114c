package com.telbenex.launcher.cmbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Small base helpers: background tasks with a module logger, system properties, the clock's city.
 */
public class CmBaseUtils {

	/** A background task; it logs through the module logger it is given. */
	public static abstract class AdListener2 implements Runnable {
		protected ModuleLogger logger;

		public void setLogger(ModuleLogger logger) {
			this.logger = logger;
		}
	}

	public static class ModuleLogger {
		private final String module;

		public ModuleLogger(String module) {
			this.module = module;
		}

		public void log(String message) {
			Log.d(module, message);
		}
	}

	/** Runs tasks one after another on one background thread. */
	public static class TaskExecutor {
		private static final TaskExecutor INSTANCE = new TaskExecutor();
		private final ExecutorService executor = Executors.newSingleThreadExecutor();

		public static TaskExecutor getInstance() {
			return INSTANCE;
		}

		public void execute(AdListener2 task) {
			executor.execute(task);
		}
	}

	public static class SystemPropUtils {
		/** The system property, or def when it is unset or cannot be read. */
		public static String get(String key, String def) {
			try {
				Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
				return (String) get.invoke(null, key, def);
			} catch (Exception e) {
				return def;
			}
		}
	}

	/** The last city the clock widget was asked about, kept in the "city_store" preferences. */
	public static class CityStore {
		private static SharedPreferences prefs(Context context) {
			return context.getSharedPreferences("city_store", Context.MODE_PRIVATE);
		}

		public static String load(Context context) {
			return prefs(context).getString("city", null);
		}

		public static void save(Context context, String city) {
			prefs(context).edit().putString("city", city).apply();
		}

		public static void clear(Context context) {
			prefs(context).edit().remove("city").apply();
		}
	}
}
