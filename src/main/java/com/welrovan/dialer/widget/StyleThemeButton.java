/*
 * Gives a text button a rounded background that changes with its state, with colours that follow
 * the dialer's current font colour style. When the superclass calls updateBackground, the style
 * read from DialerThemeManager picks one of three palettes. Each palette is an array of normal,
 * pressed and disabled drawables, and buildStateDrawable wraps that array in a StateListDrawable.
 * Two static helpers build the same three-state selector with fixed colours for the call log and
 * contacts pages. setDrawableSelector lets a caller install a background directly.
 */
package com.welrovan.dialer.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.welrovan.dialer.R;
import com.welrovan.dialer.theme.DialerThemeManager;
import com.welrovan.dialer.util.RoundedDrawables;

public class StyleThemeButton extends OpenSansTextView {

    public StyleThemeButton(Context context) {
        super(context);
    }

    public StyleThemeButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StyleThemeButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void updateBackground() {
        // The superclass work runs first and its background is then replaced, so the themed
        // selector is what ends up drawn.
        super.updateBackground();
        // update button selector list background
        setBackgroundDrawable(buildStateDrawable(getBtnSelectorForTheme()));
    }

    private Drawable[] getBtnSelectorForTheme() {
        Drawable[] drawables;
        // Styles 1 and 3 share the light palette, style 2 takes the dark one, and 0 or any unknown
        // value falls back to the default palette.
        switch (DialerThemeManager.getInstance().getFontColorStyle()) {
            case 0: {
                drawables = defaultThemeDrawables();
                break;
            }
            case 1: {
                drawables = lightThemeDrawables();
                break;
            }
            case 2: {
                drawables = darkThemeDrawables();
                break;
            }
            case 3: {
                drawables = lightThemeDrawables();
                break;
            }
            default: {
                drawables = defaultThemeDrawables();
                break;
            }
        }

        return drawables;
    }

    /**
     * The selector set here lasts only until updateBackground runs again, because that call
     * installs the themed selector over it.
     */
    public void setDrawableSelector(StateListDrawable drawable) {
        setBackgroundDrawable(drawable);
    }

    /**
     * Needs at least three entries, in normal, pressed, disabled order. StateListDrawable uses the
     * first state set that matches, so pressed is tested before disabled, and the empty set must
     * come last as the catch-all. Placed first, the empty set would match every state and hide the
     * other two.
     */
    private StateListDrawable buildStateDrawable(Drawable[] drawable) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{ android.R.attr.state_pressed }, drawable[1]);
        selector.addState(new int[]{ -android.R.attr.state_enabled }, drawable[2]);
        selector.addState(new int[]{}, drawable[0]);
        return selector;
    }

    // default theme
    private Drawable[] defaultThemeDrawables() {
        // Index 0 is the normal background, 1 the pressed one and 2 the disabled one, which is the
        // order buildStateDrawable reads.
        Drawable[] drawables = new Drawable[3];
        drawables[0] = RoundedDrawables.createRoundedBackground(
                getResources().getColor(R.color.dialer_add_custom_connect_color));
        drawables[1] = RoundedDrawables.createRoundedBackground(
                getResources().getColor(R.color.dialer_clean_contact_button_pressed_color));
        drawables[2] = RoundedDrawables.createRoundedBackground(
                getResources().getColor(R.color.dialer_clean_contact_disable_color));
        return drawables;
    }

    private Drawable[] lightThemeDrawables() {
        // Uses the same index order as the default palette with a different set of colours, and
        // serves two of the style values.
        Drawable[] drawables = new Drawable[3];
        drawables[0] = RoundedDrawables.createRoundedBackground(
                getResources().getColor(R.color.dialer_black_60_percent));
        drawables[1] = RoundedDrawables.createRoundedBackground(
                getResources().getColor(R.color.dialer_black_80_percent));
        drawables[2] = RoundedDrawables.createRoundedBackground(
                getResources().getColor(R.color.dialer_black_40_percent));
        return drawables;
    }

    private Drawable[] darkThemeDrawables() {
        // Uses the same index order again and is picked only for style 2.
        Drawable[] drawables = new Drawable[3];
        drawables[0] = RoundedDrawables.createRoundedBackground(
                getResources().getColor(R.color.dialer_white_80_percent));
        drawables[1] = RoundedDrawables.createRoundedBackground(
                getResources().getColor(R.color.dialer_clip_line_dark_theme));
        drawables[2] = RoundedDrawables.createRoundedBackground(
                getResources().getColor(R.color.dialer_white_40_percent));
        return drawables;
    }

    /**
     * Adds the states in the same pressed, disabled, default order as buildStateDrawable, but the
     * colours are fixed and ignore the theme style.
     */
    public static StateListDrawable createCallLogButtonSelector(Context context) {
        StateListDrawable stateDrawable = new StateListDrawable();
        Resources res = context.getResources();
        stateDrawable.addState(new int []{ android.R.attr.state_pressed }, RoundedDrawables.createRoundedBackground(
                res.getColor(R.color.dialer_clean_call_log_button_pressed_color)));
        stateDrawable.addState(new int []{ -android.R.attr.state_enabled }, RoundedDrawables.createRoundedBackground(
                res.getColor(R.color.dialer_clean_call_log_button_disable)));
        stateDrawable.addState(new int[] { }, RoundedDrawables.createRoundedBackground(
                res.getColor(R.color.dialer_recent_actionbar_background_color)));
        return stateDrawable;
    }

    // Contacts List Page
    public static StateListDrawable createContactsButtonSelector(Context context) {
        // Built the same way as the call log selector; only the three colours differ.
        StateListDrawable stateDrawable = new StateListDrawable();
        Resources res = context.getResources();
        stateDrawable.addState(new int []{ android.R.attr.state_pressed }, RoundedDrawables.createRoundedBackground(
                res.getColor(R.color.dialer_clean_contact_button_pressed_color)));
        stateDrawable.addState(new int []{ -android.R.attr.state_enabled }, RoundedDrawables.createRoundedBackground(
                res.getColor(R.color.dialer_clean_contact_disable_color)));
        stateDrawable.addState(new int[] { }, RoundedDrawables.createRoundedBackground(
                res.getColor(R.color.dialer_contacts_actionbar_background_color)));
        return stateDrawable;
    }
}
