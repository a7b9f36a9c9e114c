/*
 * Drives one WeatherLoader through load(), which chooses between locating and the stored place,
 * and turns its three callbacks into notifications: onLoadStart reaches listeners then sources,
 * onLoadSuccess builds and stores the state before handing it on, and onLoadFailed either falls
 * back to storage or counts the failure. Sources and listeners are static lists shared by every
 * instance, while the loader, loading flag and failure count belong to each instance; load() runs
 * init() itself.
 */
package com.telbenex.launcher.weather;

import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.telbenex.launcher.LauncherApplication;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs a WeatherLoader for a screen or widget and hands its results on: a loaded bundle becomes a
 * FlipState, is stored (load time, today's temperatures, the state itself) and goes to every
 * attached WeatherDataSource and LoaderListener. When the stored weather is still fresh (-2017)
 * the stored state answers instead.
 */
public class WeatherLoader2 implements WeatherLoader.LoaderListener {

	public enum LoadPage {
		LoadWeather, DetailPage
	}

	public enum CacheKey {
		WeatherData, FlipState
	}

	/**
	 * Copy-on-write, so a source that attaches or detaches during a callback loop does not break
	 * the iteration; the loop keeps its snapshot.
	 */
	private static final List<WeatherDataSource> sources = new CopyOnWriteArrayList<WeatherDataSource>();
	private static final List<WeatherLoader.LoaderListener> listeners = new CopyOnWriteArrayList<WeatherLoader.LoaderListener>();
	private static WeatherLoader2 instance;

	private final LocationCache2 locationCache;
	private final LoadPage page;
	private WeatherLoader loader;
	private boolean loading;
	private boolean enabled = true;
	private int degree;
	private int lastMethod;

	public WeatherLoader2(LocationCache2 locationCache, LoadPage page) {
		this.locationCache = locationCache;
		this.page = page;
		WeatherPrefs.getInstance().init();
	}

	/**
	 * Lazily builds the shared instance for the LoadWeather page with a new LocationCache2.
	 */
	public static synchronized WeatherLoader2 getInstance() {
		if (instance == null) {
			instance = new WeatherLoader2(new LocationCache2(), LoadPage.LoadWeather);
		}
		return instance;
	}

	public static void log(String msg) {
		Logger2.d("WeatherLoader2", msg);
	}

	public static void attach(WeatherDataSource source) {
		// The contains check keeps a source from being listed, and notified, twice.
		if (!sources.contains(source)) {
			sources.add(source);
		}
	}

	public static void detach(WeatherDataSource source) {
		sources.remove(source);
	}

	public static void addListener(WeatherDataSource source) {
		attach(source);
	}

	public static void removeListener(WeatherDataSource source) {
		detach(source);
	}

	static List<WeatherDataSource> getSources() {
		return sources;
	}

	/**
	 * Goes into the static list, so a listener added through one instance hears every instance's
	 * loads.
	 */
	public void addListener(WeatherLoader.LoaderListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(WeatherLoader.LoaderListener listener) {
		listeners.remove(listener);
	}

	public synchronized void init() {
		if (loader == null) {
			loader = new WeatherLoader(LauncherApplication.getContext());
			// Registered once, since the loader is created only when missing.
			loader.addCallback(this);
		}
	}

	/** The loader's location side, set up by init(). */
	public WeatherLoader2 getLocator() {
		return this;
	}

	/** Locates first when asked to or when the stored place is older than three hours. */
	public void load(boolean updateLocation) {
		init();
		loading = true;
		LoadRequest request = new LoadRequest();
		long now = System.currentTimeMillis() / 1000;
		// || binds tighter than ?:, so method 0 (locate) is chosen when either holds, else 1; both
		// values are divided by 1000 before the comparison.
		request.method = updateLocation
				|| locationCache.isLocationExpired(locationCache.getLastLocateTime() / 1000, now) ? 0 : 1;
		// Remembered so onLoadSuccess stamps the location time only after a load that located.
		lastMethod = request.method;
		loader.load(request);
	}

	public void reload() {
		load(true);
	}

	public void update(boolean firstRefresh) {
		load(firstRefresh);
	}

	public void loadLocal(boolean firstRefresh) {
		// Always falls back to a network load when nothing is stored.
		loadFromCache(true);
	}

	/** Answers with the stored weather; without it, loads from the network or reports the failure. */
	public void loadFromCache(boolean orNetwork) {
		FlipState state = WeatherPrefs.getInstance().getCachedData(CacheKey.FlipState.name());
		if (state != null) {
			for (WeatherDataSource source : sources) {
				source.loadFromWithFallback(state, WeatherDataSource.LoadSource.Cache);
			}
		} else if (orNetwork) {
			update(false);
		} else {
			for (WeatherDataSource source : sources) {
				source.loadFrom(WeatherDataSource.LoadSource.Cache);
			}
		}
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public void cancel() {
		if (loader != null) {
			loader.cancel();
		}
		// Cleared even when no loader exists yet.
		loading = false;
	}

	/** Failed loads in a row. */
	public int getDegree() {
		return degree;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isPaused() {
		return !enabled;
	}

	public void setAutoRefresh(boolean autoRefresh) {
		// False changes nothing here.
		if (autoRefresh) {
			update(false);
		}
	}

	@Override
	public void onLoadStart() {
		// Listeners hear of the start before any source.
		for (WeatherLoader.LoaderListener listener : listeners) {
			listener.onLoadStart();
		}
		for (WeatherDataSource source : sources) {
			source.loadWeather();
		}
	}

	@Override
	public void onLoadSuccess(WeatherBundle result) {
		loading = false;
		degree = 0;
		if (lastMethod == 0) {
			locationCache.setUpdateLocationTime(System.currentTimeMillis());
		}
		FlipState state = new FlipState();
		// The day map is built first because buildHourlyItems reads each hour's high and low from
		// it.
		state.weatherMap = ForecastItem.buildWeatherMap(result.forecastMap, result.location);
		state.hourlyItems = ForecastItem.buildHourlyItems(state.weatherMap, result.hourlyForecasts, result.location);
		state.quietHours = result.sunPhaseInfo;
		state.cityInfo = result.cityInfo;
		state.location = result.location;
		WeatherPrefs prefs = WeatherPrefs.getInstance();
		// Storage is written before any notification goes out.
		prefs.markWeatherLoaded();
		prefs.cacheData(CacheKey.WeatherData.name(), byDay(state.weatherMap));
		prefs.cacheData(CacheKey.FlipState.name(), state);
		for (WeatherLoader.LoaderListener listener : listeners) {
			listener.onLoadSuccess(result);
		}
		for (WeatherDataSource source : sources) {
			source.loadFromWithFallback(state, WeatherDataSource.LoadSource.Network);
		}
	}

	@Override
	public void onLoadFailed(int errCode) {
		loading = false;
		FlipState cached = WeatherPrefs.getInstance().getCachedData(CacheKey.FlipState.name());
		// -2017 with stored data serves that data and returns: no failure is counted and no
		// listener hears of it; -2017 without stored data counts as an ordinary failure.
		if (errCode == -2017 && cached != null) {
			for (WeatherDataSource source : sources) {
				source.loadFromWithFallback(cached, WeatherDataSource.LoadSource.Cache);
			}
			return;
		}
		// Reset to 0 by the next successful load.
		degree++;
		for (WeatherLoader.LoaderListener listener : listeners) {
			listener.onLoadFailed(errCode);
		}
		for (WeatherDataSource source : sources) {
			source.loadFrom(WeatherDataSource.LoadSource.Network);
		}
	}

	/** The days keyed by their date's time, as WeatherPrefs.cacheData reads them. */
	private static HashMap<Long, WeatherItem> byDay(Map<String, WeatherItem> days) {
		HashMap<Long, WeatherItem> result = new HashMap<Long, WeatherItem>();
		// Parsed in the device's default time zone, so each key becomes the millisecond time of
		// that day's local midnight.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		if (days != null) {
			for (Map.Entry<String, WeatherItem> day : days.entrySet()) {
				try {
					result.put(format.parse(day.getKey()).getTime(), day.getValue());
				} catch (Exception e) {
					// An unreadable key is logged and left out; a null map gives an empty result.
					log("bad day " + day.getKey());
				}
			}
		}
		return result;
	}
}
