package com.welrovan.dialer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.u2c9u1d54.u2c6u2ce.u2c6u2ce.u2c6u2ce.u2c6u2ce.u2c6u2ce_2;
import com.welrovan.dialer.R;
import com.welrovan.dialer.theme.DialerThemeManager;

public class DialerMarketActivity extends DialerThemeBaseActivity {
    private View titleContainer;
    private View themeBackground;
    private int showTab;
    /**
     * Starts the market screen with the tab index to show; if startActivity throws, the exception
     * goes to u2c6u2ce_2 instead of reaching the caller.
     */
    public static void launch(Context context, int showPos){
        Intent intent = new Intent(context, DialerMarketActivity.class);
        intent.putExtra("EXTRA_SHOW_TAB", showPos);
        try{
            context.startActivity(intent);
        }catch (Exception e){
            u2c6u2ce_2.ˆˎ(e);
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
        // Runs after both findViewById calls because it sets backgrounds on those views.
        applyTheme();
        // Uses tab 1 when the launching intent carries no EXTRA_SHOW_TAB.
        setShowTab(getIntent().getIntExtra("EXTRA_SHOW_TAB", 1));
    }
    private void applyTheme(){
        titleContainer.setBackgroundDrawable(DialerThemeManager.getInstance().getDefaultActionBarBackground());
        themeBackground.setBackgroundDrawable(DialerThemeManager.getInstance().getDialerBackground());
    }
}
