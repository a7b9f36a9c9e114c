/*
 * Provides a search bar with a text field, clear button, back button and title, plus a callback
 * interface for clicks. onFinishInflate looks up the children and wires them together. Focus on
 * the field shows or hides the keyboard, and typing toggles the clear button. The clear button
 * empties the field, which in turn hides the button again through the text watcher. Field and back
 * clicks are forwarded to an optional SearchCallback. setSearchMode switches between a title-only
 * display and the editable field. Hardware key events reach an optional pre-IME listener before
 * the input method sees them.
 */
package com.welrovan.dialer.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.dialer.R;
import com.welrovan.dialer.app.AppContextHolder;
import com.welrovan.dialer.theme.DialerThemeManager;
import com.welrovan.dialer.util.ActivityStarter;
import com.welrovan.dialer.util.FontUtils;

public class SearchView extends LinearLayout {

    private EditText searchEdit;
    private View.OnKeyListener preImeKeyListener;
    private TextView titleView;
    private TintImageButton backButton;
    private View closeButton;
    /**
     * Optional. Every use checks for null, so clicks with no callback set are ignored.
     */
    private SearchCallback callback;
    private View searchBox;

    public SearchView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreImeKeyListener(final View.OnKeyListener listener) {
        preImeKeyListener = listener;
    }

    public void setCallback(final SearchCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onFinishInflate() {
        searchBox = findViewById(R.id.search_box);
        searchEdit = (EditText) findViewById(R.id.search_view);
        AppContextHolder.getInstance().init();
        FontUtils.applyTypeface(searchEdit);
        titleView = (TextView) findViewById(R.id.title_view);
        backButton = (TintImageButton) findViewById(R.id.btn_back);
        closeButton = findViewById(R.id.search_close_button);
        // Opening or closing the keyboard follows focus, so focusSearchInput alone is enough to
        // bring the keyboard up.
        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean hasFocus) {
                if (hasFocus) {
                    ActivityStarter.showKeyboard(view);
                } else {
                    ActivityStarter.hideKeyboard(view);
                }
            }
        });
        // Clicking an already focused field does not change focus, so this click is the only
        // signal the host gets for it.
        searchEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (callback != null) {
                    callback.onSearchBoxClick();
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start,
                                          final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start,
                                      final int before, final int count) {
                // Runs for every edit, typed or set in code. For example, typing "a" makes the
                // close button VISIBLE, and deleting back to "" makes it GONE.
                closeButton.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A null text clears the field. That fires onTextChanged with empty text, which
                // hides this same close button.
                searchEdit.setText(null);
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (callback != null) {
                    callback.onBackClick();
                }
            }
        });
        // super.onFinishInflate runs after all listeners are attached, and updateBackground runs
        // last so searchBox is already set.
        super.onFinishInflate();
        updateBackground();
    }

    /**
     * The wallpaper check comes first, so a theme that is both wallpaper and custom gets the 80
     * percent white color, not the custom drawable.
     */
    private void updateBackground() {
        if (DialerThemeManager.getInstance().isWallpaperTheme()) {
            searchBox.setBackgroundColor(getContext().getResources().getColor(R.color.dialer_white_80_percent));
        } else if (DialerThemeManager.getInstance().isCustomTheme()) {
            searchBox.setBackgroundDrawable(DialerThemeManager.getInstance().getSearchInputBackground());
        } else {
            searchBox.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }
    }

    /**
     * Safe to call before inflation; it does nothing while searchEdit is still null.
     */
    public void focusSearchInput() {
        if (searchEdit != null) {
            searchEdit.requestFocus();
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(final KeyEvent event) {
        // The event is consumed only if a listener is set and returns true. Otherwise normal
        // pre-IME dispatch continues, so keys such as back still reach the input method.
        final boolean handleOK = preImeKeyListener != null;
        if (handleOK && preImeKeyListener.onKey(this, event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * true shows only the title and hides the field and close button. false shows the field again.
     * The close button is first made VISIBLE, then hidden if the field is empty, matching the text
     * watcher's rule. Both branches use the same back arrow. Only font color style 0 changes the
     * searchBox background or the back button tint.
     */
    public void setSearchMode(final boolean searchMode) {
        if (searchMode) {
            searchEdit.setVisibility(GONE);
            closeButton.setVisibility(GONE);
            titleView.setVisibility(VISIBLE);
            backButton.setImageResource(R.drawable.dialer_ic_arrow_back);
            if (DialerThemeManager.getInstance().getFontColorStyle() == 0) {
                searchBox.setBackgroundResource(R.color.dialer_recent_actionbar_background_color);
            }
        } else {
            searchEdit.setVisibility(VISIBLE);
            closeButton.setVisibility(VISIBLE);
            titleView.setVisibility(GONE);
            backButton.setImageResource(R.drawable.dialer_ic_arrow_back);
            if (DialerThemeManager.getInstance().getFontColorStyle() == 0) {
                int color = R.color.dialer_contacts_actionbar_background_color;
                backButton.setColorFilter(getResources().getColorStateList(color));
            }
            if (TextUtils.isEmpty(searchEdit.getText())) {
                closeButton.setVisibility(GONE);
            } else {
                closeButton.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Implemented by the host to react to field clicks and back clicks. Both are called on the UI
     * thread from click listeners.
     */
    public interface SearchCallback {
        void onSearchBoxClick();

        void onBackClick();
    }

}
