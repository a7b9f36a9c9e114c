/*
 * Login page for the singing option, supplying the sing description, the song avatar and page type
 * 0. Every constructor chains to the three-argument one, because only that base constructor
 * inflates and wires the page.
 */
package com.telbenex.thirdsdk.cortana.page;

import android.content.Context;
import android.util.AttributeSet;

import com.telbenex.thirdsdk.R;

public class LoginSingPage extends AbstractLoginPage {
    public LoginSingPage(Context context) {
        this(context, null);
    }

    public LoginSingPage(Context context, AttributeSet attrs) {
        // Passing -1 as the style keeps this path on the constructor that performs the setup.
        this(context, attrs, -1);
    }

    public LoginSingPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getPageType() {
        // Type 0 makes the play button call onSingClick.
        return 0;
    }

    @Override
    protected String getDesText() {
        return getResources().getString(R.string.cortana_login_sing);
    }

    @Override
    protected int getAvatarImageResource() {
        return R.drawable.cortana_login_song;
    }
}
