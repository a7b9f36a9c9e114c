/*
 * Styles a search entry bar from the current theme once its children have been inflated. It keeps
 * three children: a container, a magnifier icon and the search view. The search view always gets
 * the theme's search background. Only a custom theme that is not a wallpaper theme strips the
 * container and zeroes the search view margins. Every other theme gives the container the search
 * input background.
 */
package com.welrovan.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.welrovan.dialer.R;
import com.welrovan.dialer.theme.DialerThemeManager;

public class SearchEntranceView extends FrameLayout {
    private View container;
    private View magnifier;
    private View searchView;

    public SearchEntranceView(Context context) {
        super(context);
    }

    public SearchEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchEntranceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        container = findViewById(R.id.search_view_container);
        magnifier = findViewById(R.id.search_magnifying_glass);
        searchView = findViewById(R.id.search_view);
        applyTheme();
    }

    /**
     * In the custom, non-wallpaper case the magnifier becomes INVISIBLE rather than GONE, so it
     * still takes up its space in the layout. The early return skips the container background
     * below.
     */
    private void applyTheme() {
        searchView.setBackgroundDrawable(DialerThemeManager.getInstance().getSearchBackground());
        if (DialerThemeManager.getInstance().isCustomTheme()
                && !DialerThemeManager.getInstance().isWallpaperTheme()) {
            magnifier.setVisibility(View.INVISIBLE);
            container.setBackgroundDrawable(null);
            clearMargins();
            return;
        }
        container.setBackgroundDrawable(DialerThemeManager.getInstance().getSearchInputBackground());
    }

    /**
     * Casts to FrameLayout.LayoutParams, so search_view's parent must be a FrameLayout or this
     * throws ClassCastException. setLayoutParams is called again so the margin change triggers a
     * relayout.
     */
    private void clearMargins() {
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams)searchView.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        searchView.setLayoutParams(params);
    }
}
