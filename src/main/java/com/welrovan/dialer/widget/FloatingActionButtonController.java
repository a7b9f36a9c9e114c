/*
 * Positions, shows and hides a floating action button and the container that holds it, along with
 * an optional pair of theme and clean buttons inside that container. Horizontal placement needs
 * setContainerWidth to be called first, because until then both move methods return without doing
 * anything. computeOffset turns a slot number into a translation using the container width and
 * dimension resources, and the move methods either animate to that translation or jump straight to
 * it. show and scaleIn make the container visible and scale it in, then start the button's
 * scale-in 100 ms later; scaleIn also resets the theme and clean buttons for search mode.
 */
package com.welrovan.dialer.widget;

import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageButton;

import com.cmcm.launcher.utils.LauncherUtils;
import com.welrovan.dialer.R;
import com.welrovan.dialer.animation.AnimationHelper;

/**
 * 操作杆的控制类
 */
public class FloatingActionButtonController {

    private final View container;
    private final ImageButton button;
    private final int fabWidth;
    private final int marginRight;
    private final int animDuration;
    /**
     * Stays null below Lollipop, and animations then keep the animator's default interpolator.
     */
    private Interpolator interpolator;
    /**
     * Zero means the width has not been set yet; this is the only width computeOffset uses.
     */
    private int containerWidth;

    public FloatingActionButtonController(Activity activity, View container, ImageButton actionButton) {
        final Resources resources = activity.getResources();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            interpolator = AnimationUtils.loadInterpolator(activity, R.anim.dialer_fast_out_slow_in);
        }
        fabWidth = resources
                .getDimensionPixelSize(R.dimen.dialer_floating_action_button_width);
        marginRight = resources.getDimensionPixelOffset(R.dimen.floating_action_button_margin_right);
        animDuration = resources.getInteger(R.integer.dialer_floating_action_button_animation_duration);
        this.container = container;
        button = actionButton;
        // 隐藏清理选项
        hideCleanButton(null);
    }

    public void setContainerWidth(int width) {
        containerWidth = width;
    }

    public void setVisible(boolean on) {
        container.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    public void setIcon(Drawable icon) {
        if (button.getDrawable() != icon) {
            button.setImageDrawable(icon);
        }
    }

    public void moveToPosition(int position, boolean animate) {
        moveToPositionWithOffset(position, 0, 0, animate);
    }

    public void moveToPositionWithOffset(int position, int offsetX, int offsetY, boolean animate) {
        if (containerWidth == 0) {
            // 布局宽度尚未设置时，忽略此函数
            return;
        }

        final int offsetPx = computeOffset(position);

        // Animation runs only while the container is actually on screen; otherwise the translation
        // is applied at once, so a hidden container is already in place when it appears.
        if (animate && container.isShown()) {
            final ViewPropertyAnimator animator = container.animate();
            animator.translationX(offsetPx + offsetX)
                    .translationY(offsetY)
                    .setDuration(animDuration);
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            animator.start();
        } else {
            // The caller's offset is added on top of the slot offset, so slot 1 with width 1080
            // and offsetX 20 gives translationX 290.
            container.setTranslationX(offsetPx + offsetX);
            container.setTranslationY(offsetY);
        }
    }

    public void show(int delay) {
        setVisible(true);
        // 先显示容器，按钮延迟100ms后显示
        AnimationHelper.scaleIn(container, 266, delay);
        AnimationHelper.scaleIn((View) button, 266, delay + 100, (AnimationHelper.AnimationCallback) null);
    }

    /**
     * delay is the scale-in start delay in ms, and the button starts 100 ms after the
     * container.
     */
    public void scaleIn(int delay, boolean isInSearch, AnimatorListenerAdapter listener) {
        // The child buttons are updated before the container becomes visible, so they never show
        // in the previous mode's state.
        updateThemeButtons(isInSearch);
        setVisible(true);
        // 先显示容器，按钮延迟100ms后显示
        AnimationHelper.scaleIn(container, 266, delay, listener);
        AnimationHelper.scaleIn((View) button, 266, delay + 100, (AnimationHelper.AnimationCallback) null);
    }

    private void updateThemeButtons(boolean isInSearch) {
        View theme = container.findViewById(R.id.floating_action_theme_button);
        View clean = container.findViewById(R.id.floating_action_clean_button);
        // Both children are required; when either is missing, the visibility of neither is
        // changed.
        if (theme == null || clean == null) {
            // 任一找不到，就不用处理
            return;
        }
        if (isInSearch) {
            theme.setVisibility(View.GONE);
            clean.setVisibility(View.GONE);
        } else {
            theme.setVisibility(View.VISIBLE);
            clean.setVisibility(View.VISIBLE);
        }
        // Runs after the search-mode switch so the launcher setting can still hide the clean
        // button outside search.
        hideCleanButton(clean);
    }

    private void hideCleanButton(View clean) {
        if (LauncherUtils.shouldHideCleanButton()) {
            // A null argument means look the button up in the container; a missing button or one
            // already gone is left alone.
            if (clean == null)
                clean = container.findViewById(R.id.floating_action_clean_button);
            if (clean == null || clean.getVisibility() == View.GONE) {
                return;
            }
            clean.setVisibility(View.GONE);
        }
    }

    public void hide() {
        // Both scale-outs start together, with the container using the resource duration and the
        // button a fixed 66.
        AnimationHelper.scaleOut(container, animDuration);
        AnimationHelper.scaleOut(button, 66, null);
    }

    /**
     * Slot 1 is a quarter of the container width, slot 2 is half the width minus half the button
     * width and the right margin, and any other slot gives 0. With width 1080, fabWidth 168 and
     * marginRight 48, slot 1 gives 270 and slot 2 gives 540 - 84 - 48 = 408.
     */
    public int computeOffset(int position) {
        int offsetPx = 0;
        switch (position) {
            case 1:
                offsetPx = containerWidth / 4;
                break;
            case 2:
                offsetPx = containerWidth / 2 - fabWidth / 2 - marginRight;
                break;
            default:
                break;
        }
        return offsetPx;
    }
}
