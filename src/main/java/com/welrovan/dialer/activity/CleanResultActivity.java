/*
 * Shows a spinning loading image until a ClearResultEvent arrives on the default EventBus. It then
 * swaps to a result view whose message names the cleaned count. The activity registers with the
 * bus in onCreate and unregisters in onDestroy, which also stops the animator.
 */
package com.welrovan.dialer.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.welrovan.dialer.R;
import com.welrovan.dialer.loader.event.ClearResultEvent;
import com.welrovan.dialer.theme.DialerThemeManager;
import com.welrovan.dialer.widget.ResultView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CleanResultActivity extends DialerThemeBaseActivity {
    private View titleView;
    private ResultView resultView;
    private ImageView loadingImage;
    private ObjectAnimator loadingAnimator;
    private View progressContainer;
    private View rootView;

    public static void launch(Context c, int sum){
        Intent intent = new Intent(c, CleanResultActivity.class);
        intent.putExtra("key_clear_sum", sum);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer_activity_contact_clean_result);
        registerEventBus();
        initViews();
        applyBackgrounds();
    }

    private void applyBackgrounds() {
        rootView.setBackgroundDrawable(DialerThemeManager.getInstance().getDialerBackground());
        titleView.setBackgroundDrawable(DialerThemeManager.getInstance().getDefaultActionBarBackground());
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(ClearResultEvent resultEvent) {
        // Each event handled while registered replaces the loading state with the result; the
        // hidden animator keeps running until onDestroy cancels it.
        showResult(resultEvent.getCount());
    }

    private void showResult(int count) {
        progressContainer.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
        String content = getResources().getString(R.string.dialer_cleaned_up, String.valueOf(count));
        SpannableString spannableString = new SpannableString(content);
        // Custom themes keep the plain text; every other theme colours the count green.
        if(!DialerThemeManager.getInstance().isCustomTheme()) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.dialer_green_below));
            // For a message such as "Cleaned up 12 contacts", the first digit is at index 11, so
            // the span covers indices 11 to 13, exactly "12".
            int sumPos = findFirstDigitIndex(content);
            spannableString.setSpan(colorSpan, sumPos, sumPos + String.valueOf(count).length(), 0);
        }
        resultView.setMessageText(spannableString);
    }

    private void initViews() {
        titleView = findViewById(R.id.title);
        loadingImage = (ImageView) findViewById(R.id.dialer_img_loading);
        resultView = (ResultView) findViewById(R.id.result_view);
        progressContainer = findViewById(R.id.delete_progress_container);
        rootView = findViewById(R.id.root_view);
        showResultImage();
        startLoadingAnimation();
    }

    private void showResultImage() {
        resultView.setImage(R.drawable.dialer_ic_clear_contact_done);
    }

    private void startLoadingAnimation() {
        progressContainer.setVisibility(View.VISIBLE);
        resultView.setVisibility(View.GONE);
        // Rotates the image from 0 to 360 degrees every 800 ms, repeating without end until
        // onDestroy cancels it.
        loadingAnimator = ObjectAnimator.ofFloat(loadingImage, View.ROTATION, 0, 360f);
        loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        loadingAnimator.setDuration(800);
        loadingAnimator.start();
    }

    /**
     * indexOf of the matched digit equals the match start, because it is the first digit in the
     * string; returns 0 when no ASCII digit exists.
     */
    private int findFirstDigitIndex(String str) {
        Pattern pattern = Pattern.compile("[0-9]");
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            return str.indexOf(matcher.group());
        }
        return 0;
    }

    /**
     * Takes a View so it fits a click-handler signature; it only closes the screen.
     */
    public void closeActivity(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(loadingAnimator != null) {
            loadingAnimator.cancel();
        }

        // Pairs with the registration in onCreate so the bus no longer delivers events to this
        // destroyed instance.
        EventBus.getDefault().unregister(this);
    }
}
