/*
 * Shows a spinner that turns an image one full turn every 800 ms without stopping. Back press and
 * outside touches cannot close it, so only code can dismiss it. The animator starts at
 * construction, is cancelled in onStop and is started again in onStart when the dialog reappears.
 */
package com.welrovan.dialer.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.welrovan.dialer.R;

public class LoadingDialog extends SmartDialog {

    private ImageView loadingImage;
    private ObjectAnimator rotationAnimator;

    public LoadingDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialer_loading_dialog);
        setCanceledOnTouchOutside(false);
        loadingImage = (ImageView) findViewById(R.id.dialer_img_loading);
        startRotation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check is needed because the animator already runs from construction, and the first
        // onStart must not restart it.
        if (!rotationAnimator.isStarted()) {
            rotationAnimator.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        rotationAnimator.cancel();
    }

    private void startRotation() {
        rotationAnimator = ObjectAnimator.ofFloat(loadingImage, View.ROTATION, 0f, 360f);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setDuration(800);
        rotationAnimator.start();
    }

    @Override
    public void onBackPressed() {
    }
}
