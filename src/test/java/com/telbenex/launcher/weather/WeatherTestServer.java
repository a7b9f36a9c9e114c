package com.telbenex.launcher.weather;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/** A local weather server for the tests: each path answers a fixed body and records its queries. */
public class WeatherTestServer {
	public final List<String> queries = new ArrayList<String>();
	private final HttpServer server;

	public WeatherTestServer() throws Exception {
		// A location request left running by an earlier test's Launcher holds the loaders' shared
		// flag, and its timeout went with that test's looper: cancelling clears it.
		new WeatherLoader(RuntimeEnvironment.getApplication()).cancel();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.start();
	}

	public WeatherTestServer answer(String path, final String body) {
		server.createContext(path, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				synchronized (queries) {
					queries.add(exchange.getRequestURI().toString());
				}
				byte[] bytes = body.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		return this;
	}

	/** Points the "servers" setting key at this server. */
	public WeatherTestServer serve(String key) {
		setting("servers", key, "http://127.0.0.1:" + server.getAddress().getPort());
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public static void setting(String file, String key, String value) {
		RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	/** A day of weather with today at the given temperature and condition, hours from now on. */
	public static String weatherJson(int temperature, int condition) {
		Calendar hour = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		StringBuilder hours = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			hours.append(i == 0 ? "" : ",").append("{\"time\":\"").append(format.format(hour.getTime()))
					.append("\",\"temperature\":").append(temperature + i).append(",\"condition\":")
					.append(condition).append("}");
			hour.add(Calendar.HOUR_OF_DAY, 1);
		}
		return "{\"today\":{\"condition\":" + condition + ",\"high\":" + temperature + ",\"low\":"
				+ (temperature - 8) + ",\"cityCode\":\"berlin\"},\"forecasts\":[{\"condition\":36,\"high\":"
				+ (temperature + 2) + ",\"low\":3}],\"hourly\":[" + hours
				+ "],\"sun\":{\"sunrise\":\"06:00\",\"sunset\":\"18:00\"}}";
	}

	/** Runs the main looper until the condition holds, failing after thirty seconds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
