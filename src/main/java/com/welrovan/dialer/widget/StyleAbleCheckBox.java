/*
 * Provides a checkbox whose button tint follows the dialer theme. Construction clears the
 * background and applies a two-color tint chosen by the theme manager's font color style. Index 0
 * of each color pair is the unchecked color and index 1 the checked color. Callers can override
 * the tint with setColorSet or applyDarkTheme. Calling setUseAccentTint reapplies the theme tint
 * and replaces any override.
 */
package com.welrovan.dialer.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.welrovan.dialer.R;
import com.welrovan.dialer.theme.DialerThemeManager;

public class StyleAbleCheckBox extends AppCompatCheckBox {
    /**
     * Only consulted for font color style 0. true selects the accent pair, and false selects all
     * white.
     */
    private boolean useAccentTint;

    public StyleAbleCheckBox(Context context) {
        this(context, null);
    }

    public StyleAbleCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        useAccentTint = true;
        setBackgroundColor(getResources().getColor(R.color.transparent));
        applyThemeTint();
    }

    /**
     * Any font color style outside 0 to 3 leaves the current tint untouched.
     */
    private void applyThemeTint() {
        switch (DialerThemeManager.getInstance().getFontColorStyle()) {
            case 0:
                setSupportButtonTintList(
                        createColorStateList(getCheckBoxColorForDefaultTheme()));
                break;

            case 1:
            case 3:
                setSupportButtonTintList(
                        createColorStateList(getCheckBoxColorForLightTheme()));
                break;

            case 2:
                setSupportButtonTintList(
                        createColorStateList(getCheckBoxColorForDarkTheme()));
                break;

            default:
                break;
        }
    }

    /**
     * rsc holds color resource ids: index 0 unchecked, index 1 checked. It must have at least two
     * entries.
     */
    public void setColorSet(int[] rsc) {
        setSupportButtonTintList(createColorStateList(rsc));
    }

    /**
     * Reapplies the theme tint even if the flag did not change, which replaces a tint set by
     * setColorSet or applyDarkTheme.
     */
    public void setUseAccentTint(final boolean useAccentTint) {
        this.useAccentTint = useAccentTint;
        applyThemeTint();
    }

    /**
     * State sets are matched in order, so the checked entry wins first and the empty set catches
     * every other state. For example, the accent pair gives dialer_section_text when checked and
     * dialtacts_sub_text_color otherwise.
     */
    private ColorStateList createColorStateList(int[] rsc) {
        return new ColorStateList(
                new int[][]{
                        new int[]{ android.R.attr.state_checked}, // checked
                        new int[]{}
                },
                new int[] {
                        getResources().getColor(rsc[1]),
                        getResources().getColor(rsc[0])
                }
        );
    }

    private int[] getCheckBoxColorForDefaultTheme() {
        return useAccentTint ? getAccentTintColors() : getPlainTintColors();
    }

    private int[] getCheckBoxColorForLightTheme() {
        return getLightThemeColors();
    }

    private int[] getCheckBoxColorForDarkTheme() {
        return getDarkThemeColors();
    }

    private int[] getAccentTintColors() {
        return new int[]{
                R.color.dialtacts_sub_text_color,
                R.color.dialer_section_text
        };
    }

    private int[] getLightThemeColors() {
        return new int[]{
                R.color.dialtacts_sub_text_color,
                R.color.dialtacts_primary_text_color
        };
    }

    private int[] getDarkThemeColors() {
        return new int[]{
                R.color.dialer_tab_default_normal,
                R.color.white
        };
    }

    private int[] getPlainTintColors() {
        return new int[]{
                R.color.white,
                R.color.white
        };
    }

    /**
     * Forces the dark pair whatever the current theme is, and stays until a later setColorSet or
     * setUseAccentTint.
     */
    public void applyDarkTheme() {
        setSupportButtonTintList(
                createColorStateList(getCheckBoxColorForDarkTheme()));
    }
}
