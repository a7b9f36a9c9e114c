/*
 * Switches which of two views shows during a horizontal slide, shifting the moving view by half
 * the slide. setFirstVisible arms it and picks the starting view; until then onSlide does nothing.
 * reset disarms it, shows both views and clears both translations.
 */
package com.telbenex.launcher.customitem;

import android.view.View;

import com.cmcm.gl.view.GLView;

public class DualViewSwitcher {
    private boolean enabled = false;
    /**
     * Defaults to 0; if never set, any positive slide at once counts as past the threshold and
     * shows the first view.
     */
    private float slideDistance;
    private GLView firstView;
    private GLView secondView;

    public DualViewSwitcher(GLView firstView, GLView secondView) {
        this.firstView = firstView;
        this.secondView = secondView;
    }

    public void setSlideDistance(float distance) {
        this.slideDistance = distance;
    }

    public void setFirstVisible(boolean visble) {
        enabled = true;

        firstView.setVisibility(visble ? View.VISIBLE : View.INVISIBLE);
        secondView.setVisibility(!visble ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A slide of exactly 0 changes neither visibility nor translation.
     */
    public void onSlide(float slide) {
        if (!enabled) {
            return;
        }

        // The views swap once the slide reaches twice the slide distance.
        if (slide > 0) {
            // With slideDistance 100 and slide 150, secondView moves to -75 and stays visible
            // because 150 < 200; at 200 the first view takes over.
            secondView.setTranslationX(-slide / 2);

            if (slide >= 2 * slideDistance) {
                firstView.setVisibility(View.VISIBLE);
                secondView.setVisibility(View.INVISIBLE);
            } else {
                firstView.setVisibility(View.INVISIBLE);
                secondView.setVisibility(View.VISIBLE);
            }
        } else if (slide < 0) {
            // A negative slide moves firstView right, for example slide -80 gives +40; the second
            // view shows once -slide reaches twice slideDistance.
            firstView.setTranslationX(-slide / 2);

            if (-slide >= 2 * slideDistance) {
                firstView.setVisibility(View.INVISIBLE);
                secondView.setVisibility(View.VISIBLE);
            } else {
                firstView.setVisibility(View.VISIBLE);
                secondView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void reset() {
        enabled = false;
        firstView.setVisibility(View.VISIBLE);
        secondView.setVisibility(View.VISIBLE);

        firstView.setTranslationX(0);
        secondView.setTranslationX(0);
    }
}
