/*
 * Lists dialer themes fetched from a remote catalogue and opens a detail screen for the one
 * tapped. onCreate themes the title and background and stores the tab index from the intent. It
 * then attaches an adapter whose click listener reads the ThemeItem from the clicked view's tag,
 * and starts loadThemes. The request callback turns the JSON answer into ThemeItem objects and
 * hands them to the adapter, which then redraws the list.
 */
package com.welrovan.dialer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.welrovan.dialer.R;
import com.welrovan.dialer.loader.adapter.DialerThemeMainAdapter;
import com.welrovan.dialer.loader.model.ThemeItem;
import com.welrovan.dialer.request.DataRequest;
import com.welrovan.dialer.theme.DialerThemeManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DialerMarketActivity extends DialerThemeBaseActivity {
    private View titleContainer;
    private View themeBackground;
    /**
     * Tab index taken from EXTRA_SHOW_TAB in onCreate and exposed through getShowTab.
     */
    private int showTab;
    private DialerThemeMainAdapter themeAdapter;
    /**
     * Starts the market screen with the tab index to show; if startActivity throws, the exception
     * goes to ThrowableExtension instead of reaching the caller.
     */
    public static void launch(Context context, int showPos){
        Intent intent = new Intent(context, DialerMarketActivity.class);
        intent.putExtra("EXTRA_SHOW_TAB", showPos);
        try{
            context.startActivity(intent);
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }
    }
    private void setShowTab(int showTab) {
        this.showTab = showTab;
    }
    public int getShowTab(){
        return showTab;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer_layout_theme_main);
        titleContainer = findViewById(R.id.title_container);
        themeBackground = findViewById(R.id.dialer_theme_bg);
        applyTheme();
        // Falls back to tab 1 when the caller passed no extra.
        setShowTab(getIntent().getIntExtra("EXTRA_SHOW_TAB", 1));
        themeAdapter = new DialerThemeMainAdapter(this);
        themeAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each theme image carries its ThemeItem; the empty right half of a last row has none.
                if (v.getTag() instanceof ThemeItem) {
                    ThemeDetailActivity.start(DialerMarketActivity.this, (ThemeItem) v.getTag());
                }
            }
        });
        ((ListView) findViewById(R.id.theme_list)).setAdapter(themeAdapter);
        loadThemes();
    }

    /**
     * Asks the theme catalogue, at the "dialer_theme_base_url" of the "servers" settings, for
     * {"themes": [{"id", "path", "image", "previews": [...]}]}. Without that setting, or when the
     * answer fails, the list stays empty.
     */
    private void loadThemes() {
        String baseUrl = getSharedPreferences("servers", MODE_PRIVATE).getString("dialer_theme_base_url", null);
        if (baseUrl == null) {
            return;
        }
        DataRequest.get(baseUrl + "/themes", new DataRequest.Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json, JSONObject result) {
                JSONArray themes = result.optJSONArray("themes");
                List<ThemeItem> items = new ArrayList<>();
                // A missing or non-array "themes" key ends the loop at once, so an empty list
                // reaches the adapter.
                for (int i = 0; themes != null && i < themes.length(); i++) {
                    JSONObject theme = themes.optJSONObject(i);
                    JSONArray previews = theme.optJSONArray("previews");
                    List<String> previewPaths = new ArrayList<>();
                    for (int j = 0; previews != null && j < previews.length(); j++) {
                        // For {"id":"a","previews":["p1","p2"]} this yields one ThemeItem with id
                        // "a" and previews ["p1","p2"]; optString gives an empty string for any
                        // missing key.
                        previewPaths.add(previews.optString(j));
                    }
                    items.add(new ThemeItem(theme.optString("id"), theme.optString("path"),
                            theme.optString("image"), previewPaths));
                }
                themeAdapter.setRows(items);
                // setRows only swaps the data; this call makes the ListView redraw with it.
                themeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(JSONObject json, int code, JSONObject result) {
                // The failure is logged with the response code, and the list keeps whatever rows
                // it had.
                ThrowableExtension.printStackTrace(new IllegalStateException("theme catalogue answered " + code));
            }
        });
    }
    private void applyTheme(){
        titleContainer.setBackgroundDrawable(DialerThemeManager.getInstance().getDefaultActionBarBackground());
        themeBackground.setBackgroundDrawable(DialerThemeManager.getInstance().getDialerBackground());
    }
}
