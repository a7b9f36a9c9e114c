/*
 * A city picker. The search field's text goes to the location loader when the editor action fires,
 * the loader answers through Observer.update, and the places found fill the list. Tapping an entry
 * hands that place to WeatherControl as the new location and closes the screen. places and the
 * adapter rows are filled in the same order, so a list position picks the same place in both.
 */
package com.telbenex.launcher.customitem.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cmnow.weather.request.model.ILocationData;
import com.telbenex.launcher.R;
import com.telbenex.launcher.weather.WeatherControl;
import com.telbenex.launcher.weather.WeatherDataConverter;
import com.telbenex.launcher.weather.WeatherLocationLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The clock widget's city screen (extra "come_source"): a typed name is searched, and the picked
 * place becomes the weather's city.
 */
public class SourceActivity extends Activity implements Observer {
	private final WeatherLocationLoader locationLoader = new WeatherLocationLoader();
	/**
	 * Kept in step with the adapter's rows; each update replaces the whole list instead of
	 * changing it in place.
	 */
	private List<ILocationData> places = new ArrayList<ILocationData>();
	private ArrayAdapter<String> adapter;
	/**
	 * The last query sent, kept so that update asks the loader for the results of that same query.
	 */
	private String query;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_source_activity);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.weather_city_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new WeatherControl().onLocationChanged(places.get(position));
				finish();
			}
		});
		// Added before any search can start so no result is missed, and removed again in
		// onDestroy.
		locationLoader.addObserver(this);
		((EditText) findViewById(R.id.weather_city_search)).setOnEditorActionListener(
				new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						query = v.getText().toString().trim();
						locationLoader.loadLocations(query);
						return true;
					}
				});
	}

	@Override
	public void update(Observable observable, Object found) {
		adapter.clear();
		// Any result other than Boolean.TRUE, null included, empties the list.
		places = Boolean.TRUE.equals(found) ? locationLoader.getLocations(query) : new ArrayList<ILocationData>();
		for (ILocationData place : places) {
			adapter.add(WeatherDataConverter.getLocationName(place));
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels a pending search and detaches before the activity goes, so a late result cannot
		// update a destroyed screen.
		locationLoader.cancel();
		locationLoader.deleteObserver(this);
		super.onDestroy();
	}
}
