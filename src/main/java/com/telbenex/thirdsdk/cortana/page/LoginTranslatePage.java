/*
 * Login page for the translate option, with page type 1. Its description string is rendered as
 * HTML, and it also shows the second description line.
 */
package com.telbenex.thirdsdk.cortana.page;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;

import com.telbenex.thirdsdk.R;

public class LoginTranslatePage extends AbstractLoginPage {
    public LoginTranslatePage(Context context) {
        this(context, null);
    }

    public LoginTranslatePage(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LoginTranslatePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getPageType() {
        return 1;
    }

    @Override
    protected String getDesText() {
        return getResources().getString(R.string.cortana_login_translate);
    }

    @Override
    protected void adjustAvatarMargin() {
        // Adds nothing to the base behaviour; the small-screen margin rule applies unchanged.
        super.adjustAvatarMargin();
    }

    @Override
    protected void onInitExtra() {
        super.onInitExtra();
        // refreshPage has already set the raw string; this replaces it with the parsed HTML, so
        // markup in the resource is rendered rather than shown as text.
        descText.setText(Html.fromHtml(getDesText()));
        // Of the three subclasses shown, only this page makes the second line visible.
        extraDescText.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getAvatarImageResource() {
        return R.drawable.cortana_login_tanslate;
    }
}
