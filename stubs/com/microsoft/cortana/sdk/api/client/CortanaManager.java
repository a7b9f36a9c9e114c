package com.microsoft.cortana.sdk.api.client;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.microsoft.cortana.sdk.api.CortanaConfig;
import com.microsoft.cortana.sdk.api.answer.CortanaAnswer;
import com.microsoft.cortana.sdk.api.answer.calendar.CortanaAppointment;
import com.microsoft.cortana.sdk.api.answer.calendar.CortanaCalendarAnswer;
import com.microsoft.cortana.sdk.api.answer.nearby.CortanaRestaurantAnswer;
import com.microsoft.cortana.sdk.api.answer.nearby.CortanaRestaurantItem;
import com.microsoft.cortana.sdk.api.answer.news.CortanaNewsAnswer;
import com.microsoft.cortana.sdk.api.answer.news.CortanaNewsItem;
import com.microsoft.cortana.sdk.api.auth.CortanaAuthResult;
import com.microsoft.cortana.sdk.api.auth.ICortanaAuthListener;
import com.microsoft.cortana.sdk.api.calendar.ICortanaCalendarNavigationListener;
import com.microsoft.cortana.sdk.api.location.ICortanaLocationProvider;
import com.microsoft.cortana.sdk.api.morenews.CortanaMoreNewsResult;
import com.microsoft.cortana.sdk.api.morenews.ICortanaMoreNewsClient;
import com.microsoft.cortana.sdk.api.morenews.ICortanaMoreNewsListener;
import com.microsoft.cortana.sdk.api.proactive.CortanaAnswerRequestParams;
import com.microsoft.cortana.sdk.api.proactive.CortanaProactiveResult;
import com.microsoft.cortana.sdk.api.proactive.ICortanaProactiveClient;
import com.microsoft.cortana.sdk.api.proactive.ICortanaProactiveListener;
import com.microsoft.cortana.sdk.api.speech.CortanaQueryResult;
import com.microsoft.cortana.sdk.api.speech.ISpeechSession;
import com.microsoft.cortana.sdk.api.speech.lite.ICortanaLiteSpeechListener;
import com.microsoft.cortana.sdk.api.speech.lite.ILiteSpeechSession;
import com.microsoft.cortana.sdk.api.tips.ICortanaOobeTipsListener;
import com.microsoft.cortana.sdk.api.tips.ICortanaTipsClient;
import com.microsoft.cortana.sdk.api.tips.ICortanaTipsListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Cortana SDK's entry point. The assistant engine and its sign-in service are not
 * served, so this plain replacement has no speech engine and no network: it answers each callback
 * that the launcher registers. A typed query is answered as a web search; sign-in succeeds at once
 * and is remembered in the preferences of the initializing context; calendar answers come from the
 * system Calendar provider; news comes from the app's local file "cortana_news" (key "items", a JSON
 * array of {title, url, thumbnailUrl, source, publishTime}), as the cloud config does, empty unless set;
 * nearby restaurants likewise from the local file "cortana_nearby" (key "items", {title, url, thumbnailUrl,
 * latitude, longitude, rating}, and "moreLink").
 */
public class CortanaManager {
	public enum State { Ready, Listening, Thinking, Speaking }

	public static final long ERROR_NOT_INITIALIZED = 1;
	public static final long ERROR_NO_NETWORK = 2;
	public static final long ERROR_NOT_CLEAR = 3;
	public static final long ERROR_NO_CONTENT = 4;

	private static CortanaManager instance;
	private Context context;
	private ICortanaLocationProvider locationProvider;

	public static synchronized CortanaManager getInstance() {
		if (instance == null) {
			instance = new CortanaManager();
		}
		return instance;
	}

	/**
	 * The config is not kept, so the language and partner key change nothing in this stub, whereas
	 * the Cortana SDK sets up its assistant with them.
	 */
	public void initialize(Context context, CortanaConfig config) {
		this.context = context.getApplicationContext();
	}

	private boolean isInitialized() {
		return context != null;
	}

	public Environment createEnvironment() {
		return new Environment();
	}

	public AuthClient createAuthClient() {
		return new AuthClient();
	}

	public ICortanaTipsClient createTipsClient() {
		return new TipsClient();
	}

	public ISpeechSession createSpeechSession() {
		return new SpeechSession();
	}

	public ILiteSpeechSession createLiteSpeechSession() {
		return new SpeechSession();
	}

	public ICortanaProactiveClient createProactiveClient() {
		return new ProactiveClient();
	}

	public ICortanaMoreNewsClient createMoreNewsClient() {
		return new ICortanaMoreNewsClient() {
			@Override
			public void requestMoreNewsAsync(int count, boolean refresh, ICortanaMoreNewsListener listener) {
				if (!isInitialized()) {
					listener.onError(ERROR_NOT_INITIALIZED);
					return;
				}
				listener.onResult(new CortanaMoreNewsResult(readNews(count)));
			}
		};
	}

	/** At most count articles of the local news file. */
	private CortanaNewsAnswer readNews(int count) {
		List<CortanaNewsItem> items = new ArrayList<>();
		try {
			JSONArray array = new JSONArray(context.getSharedPreferences("cortana_news", 0).getString("items", "[]"));
			for (int i = 0; i < array.length() && items.size() < count; i++) {
				JSONObject item = array.getJSONObject(i);
				items.add(new CortanaNewsItem(item.optString("title", null), item.optString("url"),
						item.optString("thumbnailUrl"), item.optString("source"), item.optLong("publishTime")));
			}
		} catch (JSONException e) {
			// a malformed file reads as no news
		}
		return new CortanaNewsAnswer(items);
	}

	/** The restaurants of the local file "cortana_nearby" (key "items"), and its "moreLink". */
	private CortanaRestaurantAnswer readRestaurants() {
		List<CortanaRestaurantItem> items = new ArrayList<>();
		SharedPreferences file = context.getSharedPreferences("cortana_nearby", 0);
		try {
			JSONArray array = new JSONArray(file.getString("items", "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				items.add(new CortanaRestaurantItem(item.optString("title", null), item.optString("url"),
						item.optString("thumbnailUrl"), item.optDouble("latitude"), item.optDouble("longitude"),
						(float) item.optDouble("rating", -1)));
			}
		} catch (JSONException e) {
			// a malformed file reads as no restaurants
		}
		return new CortanaRestaurantAnswer(items, file.getString("moreLink", null));
	}

	public CalendarClient createCalendarClient() {
		return new CalendarClient();
	}

	public class Environment {
		public void setLocationProvider(ICortanaLocationProvider provider) {
			locationProvider = provider;
		}
	}

	public class AuthClient {
		public boolean isAuthReady() {
			return isInitialized() && context.getSharedPreferences("cortana_sdk", 0)
					.getBoolean("signed_in", false);
		}

		/**
		 * The account is ignored, and sign-up does the same as sign-in; in the Cortana SDK these
		 * run a Microsoft account sign-in, which the user can cancel.
		 */
		public void signInAsync(String account, ICortanaAuthListener listener) {
			signIn(listener);
		}

		public void signUpAsync(String account, ICortanaAuthListener listener) {
			signIn(listener);
		}

		public void signOut() {
			if (isInitialized()) {
				context.getSharedPreferences("cortana_sdk", 0).edit().putBoolean("signed_in", false).apply();
			}
		}

		private void signIn(ICortanaAuthListener listener) {
			if (!isInitialized()) {
				listener.onError(ERROR_NOT_INITIALIZED);
				return;
			}
			context.getSharedPreferences("cortana_sdk", 0).edit().putBoolean("signed_in", true).apply();
			listener.onCompleted(new CortanaAuthResult());
		}
	}

	private class TipsClient implements ICortanaTipsClient {
		@Override
		public void requestTipsAsync(ICortanaTipsListener listener) {
			// No tips service: the caller's local tips show.
			listener.onError(ERROR_NO_CONTENT);
		}

		@Override
		public void playOobeTipsAsync(OobeTipsType type, ICortanaOobeTipsListener listener) {
			listener.onComplete();
		}

		@Override
		public void stopOobeTipsAsync() {
		}
	}

	private class SpeechSession implements ISpeechSession, ILiteSpeechSession {
		private ICortanaLiteSpeechListener listener;

		@Override
		public void setResultContainer(Activity activity, int viewId) {
		}

		@Override
		public void initializeAsync(Context context, ICortanaLiteSpeechListener listener) {
			initializeAsync(listener);
		}

		@Override
		public void initializeAsync(ICortanaLiteSpeechListener listener) {
			this.listener = listener;
			if (isInitialized()) {
				listener.onInitialized();
			} else {
				listener.onError(ERROR_NOT_INITIALIZED);
			}
		}

		@Override
		public void startListening() {
			// No microphone here: the session listens and hears nothing.
			setState(State.Listening);
		}

		@Override
		public void stopListening() {
			setState(State.Ready);
		}

		@Override
		public void startTextQuery(String query, boolean speak) {
			startTextQuery(query);
		}

		@Override
		public void startTextQuery(String query) {
			if (listener == null) {
				return;
			}
			setState(State.Thinking);
			try {
				JSONObject answer = new JSONObject();
				answer.put("queryText", query);
				answer.put("uri", "action://Conversation/WebSearch");
				listener.onQueryResult(new CortanaQueryResult(answer.toString()));
			} catch (JSONException e) {
				listener.onError(ERROR_NOT_CLEAR);
			}
		}

		@Override
		public void stopSpeaking() {
		}

		@Override
		public void cancelQuery() {
			setState(State.Ready);
		}

		@Override
		public void shutdown(boolean release) {
			shutdown();
		}

		@Override
		public void shutdown() {
			listener = null;
		}

		private void setState(State state) {
			if (listener != null) {
				listener.onStateChanged(state);
			}
		}
	}

	private class ProactiveClient implements ICortanaProactiveClient {
		/**
		 * The timeout and each request's delay are ignored, and the listener is called before this
		 * method returns, whereas the Cortana SDK fetches the answers and reports them later.
		 */
		@Override
		public void requestAsync(List<CortanaAnswerRequestParams> params, long timeout,
				ICortanaProactiveListener listener) {
			if (!isInitialized()) {
				listener.onError(ERROR_NOT_INITIALIZED);
				return;
			}
			List<CortanaAnswer> answers = new ArrayList<>();
			for (CortanaAnswerRequestParams param : params) {
				if ("answer://calendar".equals(param.getUri())) {
					answers.add(new CortanaCalendarAnswer(queryAppointments()));
				} else if ("answer://news".equals(param.getUri())) {
					answers.add(readNews(Integer.MAX_VALUE));
				} else if ("answer://nearby/restaurants".equals(param.getUri())) {
					answers.add(readRestaurants());
				}
			}
			listener.onAnswerResult(new CortanaProactiveResult(answers));
		}

		/**
		 * Nothing is cached in this stub, so this always gives null, whereas the Cortana SDK
		 * returns the answers it stored from earlier requests.
		 */
		@Override
		public CortanaProactiveResult readCache(List<CortanaAnswerRequestParams> params) {
			return null;
		}

		/** The events from now on, soonest first. */
		private List<CortanaAppointment> queryAppointments() {
			List<CortanaAppointment> appointments = new ArrayList<>();
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
						new String[] {CalendarContract.Events._ID, CalendarContract.Events.TITLE,
								CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND,
								CalendarContract.Events.EVENT_LOCATION},
						CalendarContract.Events.DTSTART + " >= ?",
						new String[] {String.valueOf(System.currentTimeMillis())},
						CalendarContract.Events.DTSTART + " ASC");
				while (cursor != null && cursor.moveToNext()) {
					appointments.add(new CortanaAppointment(cursor.getString(0), cursor.getString(1),
							cursor.getLong(2), cursor.getLong(3), cursor.getString(4), false));
				}
			} catch (RuntimeException e) {
				// No calendar provider or no permission: no appointments.
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return appointments;
		}
	}

	public class CalendarClient {
		/** Opens the system calendar's view of the event. */
		public void viewAppointmentAsync(String eventId, ICortanaCalendarNavigationListener listener) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(
						CalendarContract.Events.CONTENT_URI, Long.parseLong(eventId)));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (RuntimeException e) {
				listener.onError(ERROR_NO_CONTENT);
			}
		}
	}
}
