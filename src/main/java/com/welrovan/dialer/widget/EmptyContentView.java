/*
 * Builds a vertical, centered column of an image, a description and an action button, and starts
 * with all three hidden. Each setter shows or hides its own part. The view registers itself as the
 * button's click handler and forwards each click to whichever EmptyContentActionListener was set
 * last.
 */
package com.welrovan.dialer.widget;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** An empty or no-permission state: image, description and an action button. A 0 resource hides that part. */
public class EmptyContentView extends LinearLayout implements View.OnClickListener {

    /**
     * Receives action button clicks once it is registered through setActionClickedListener.
     */
    public interface EmptyContentActionListener {
        void onActionClicked();
    }

    private final ImageView imageView;
    private final TextView descriptionView;
    private final Button actionView;
    /**
     * Null until setActionClickedListener is called, and it can be replaced or set back to null at
     * any time.
     */
    private EmptyContentActionListener listener;

    public EmptyContentView(Context context) {
        this(context, null);
    }

    public EmptyContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        descriptionView = new TextView(context);
        descriptionView.setGravity(Gravity.CENTER);
        actionView = new Button(context);
        actionView.setOnClickListener(this);
        addView(imageView);
        addView(descriptionView);
        addView(actionView);
        // Hiding all parts here means a view inflated from XML shows nothing until a caller
        // supplies resources.
        setImage(0);
        setDescription(0);
        setActionLabel(0);
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
        // GONE rather than INVISIBLE, so a missing image takes no room and the other parts stay
        // centered.
        imageView.setVisibility(resId == 0 ? GONE : VISIBLE);
    }

    public void setDescription(int resId) {
        if (resId == 0) {
            // The text is cleared as well as hidden, so no old description stays attached to a
            // view that is meant to be empty.
            descriptionView.setText(null);
            descriptionView.setVisibility(GONE);
        } else {
            descriptionView.setText(resId);
            descriptionView.setVisibility(VISIBLE);
        }
    }

    public void setActionLabel(int resId) {
        if (resId == 0) {
            actionView.setText(null);
            actionView.setVisibility(GONE);
        } else {
            actionView.setText(resId);
            actionView.setVisibility(VISIBLE);
        }
    }

    public void setBtnDrawableSelector(StateListDrawable selector) {
        actionView.setBackground(selector);
    }

    public void setActionClickedListener(EmptyContentActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A click that arrives before any listener is set, or after it is cleared, is ignored
        // instead of failing.
        if (listener != null) {
            listener.onActionClicked();
        }
    }
}
