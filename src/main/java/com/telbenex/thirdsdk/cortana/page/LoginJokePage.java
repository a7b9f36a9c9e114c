/*
 * Login page for the joke option: page type 2 routes play-button taps to onJokeClick, and the page
 * shows the joke description and avatar.
 */
package com.telbenex.thirdsdk.cortana.page;

import android.content.Context;
import android.util.AttributeSet;

import com.telbenex.thirdsdk.R;

public class LoginJokePage extends AbstractLoginPage {
    public LoginJokePage(Context context) {
        this(context, null);
    }

    public LoginJokePage(Context context, AttributeSet attrs) {
        // Chains to the three-argument constructor, the only one that runs the base setup, passing
        // -1 as the style.
        this(context, attrs, -1);
    }

    public LoginJokePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getPageType() {
        return 2;
    }

    @Override
    protected String getDesText() {
        return getResources().getString(R.string.cortana_login_tell_a_joke);
    }

    @Override
    protected int getAvatarImageResource() {
        return R.drawable.cortana_login_joke;
    }
}
