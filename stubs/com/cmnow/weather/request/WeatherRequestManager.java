package com.cmnow.weather.request;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cmnow.weather.request.callback.WeatherDataCallback;
import com.cmnow.weather.request.http.IHttpClient;
import com.cmnow.weather.request.listener.WeatherRequestListener;
import com.cmnow.weather.request.listener.WeatherRequestResult;
import com.cmnow.weather.request.model.CityWeatherDataModel;
import com.cmnow.weather.request.model.ILocationData;
import com.cmnow.weather.request.model.LocationDataFactory;
import com.cmnow.weather.request.provider.WeatherProvider;
import com.cmnow.weather.request.source.DataSource;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * Stand-in for the weather request SDK (outside code, not served by any registry): a small working
 * replacement. The weather server's base URL is the app's "servers" setting "weather_base_url";
 * GET {base}/weather?lat=&lng=&city=&locale= answers a city's weather as JSON and
 * GET {base}/locations?q=&locale= a JSON array of places. Requests go through the configured
 * IHttpClient on a worker thread; no server set, no answer or bad JSON fail with a status.
 */
public class WeatherRequestManager {
	private static final WeatherRequestManager INSTANCE = new WeatherRequestManager();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private RequestConfig config;

	public static WeatherRequestManager getInstance() {
		return INSTANCE;
	}

	public void init(RequestConfig config) {
		this.config = config;
	}

	public void requestWeather(final ILocationData location, final WeatherProvider provider,
			final WeatherRequestListener listener, Object extra) {
		listener.onRequestStarted(location, provider);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String body = get(weatherUrl(location), null);
				if (body == null) {
					listener.onRequestDone(new WeatherRequestResult(
							baseUrl() == null ? RequestStatus.NO_SERVER : RequestStatus.NETWORK_ERROR, null));
					return;
				}
				try {
					listener.onRequestDone(new WeatherRequestResult(RequestStatus.SUCCESS,
							CityWeatherDataModel.parse(body)));
				} catch (Exception e) {
					listener.onRequestDone(new WeatherRequestResult(RequestStatus.DATA_ERROR, null));
				}
			}
		});
	}

	/** The callback hears a null result when the query fails. */
	public void queryWeather(final ILocationData location, WeatherProvider provider,
			final WeatherDataCallback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				CityWeatherDataModel model = null;
				String body = get(weatherUrl(location), null);
				try {
					model = body == null ? null : CityWeatherDataModel.parse(body);
				} catch (Exception e) {
					model = null;
				}
				callback.onResult(model);
			}
		});
	}

	/** Runs on the caller's thread; null when the query fails. */
	public List<ILocationData> queryLocations(String city, DataSource source, CancelSignal signal) {
		String base = baseUrl();
		if (base == null) {
			return null;
		}
		String body = get(base + "/locations?q=" + Uri.encode(city) + "&locale=" + Uri.encode(locale()), signal);
		if (body == null) {
			return null;
		}
		try {
			JSONArray array = new JSONArray(body);
			List<ILocationData> result = new ArrayList<ILocationData>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				ILocationData data = LocationDataFactory.create();
				data.setLatitude(item.optDouble("lat"));
				data.setLongitude(item.optDouble("lng"));
				data.setCity(item.optString("city"));
				data.setCountry(item.optString("country"));
				data.setAdminDistrict(item.optString("adminDistrict"));
				data.setDisplayName(item.optString("displayName"));
				result.add(data);
			}
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	private String weatherUrl(ILocationData location) {
		String base = baseUrl();
		if (base == null) {
			return null;
		}
		return base + "/weather?lat=" + location.getLatitude() + "&lng=" + location.getLongitude()
				+ "&city=" + Uri.encode(location.getCity() == null ? "" : location.getCity())
				+ "&locale=" + Uri.encode(locale());
	}

	private String locale() {
		String name = config == null ? null : config.getLocaleName();
		return name == null ? "" : name;
	}

	private String baseUrl() {
		Context context = config == null ? null : config.getContext();
		String base = context == null ? null
				: context.getSharedPreferences("servers", Context.MODE_PRIVATE).getString("weather_base_url", null);
		return TextUtils.isEmpty(base) ? null : base;
	}

	private String get(String url, CancelSignal signal) {
		if (url == null || !(config.getRequestFactory() instanceof IHttpClient)) {
			return null;
		}
		try {
			return ((IHttpClient) config.getRequestFactory()).request(url, 10000, 10000, signal);
		} catch (Exception e) {
			return null;
		}
	}
}
