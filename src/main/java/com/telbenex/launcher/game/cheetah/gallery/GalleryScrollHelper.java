/*
 * Runs a snapping carousel on a GalleryRecyclerView: it shrinks the centered item's neighbours by
 * height as the list scrolls, reports each settled page through notifyPageChanged and can advance
 * one page every 3000 ms. Item width is learned once after the first layout, which then jumps to
 * startPosition, so setStartPosition must be called before that layout. scrollOffset counts pixels
 * scrolled since snappedPosition; both are reset whenever a page settles or a jump is made.
 */
package com.telbenex.launcher.game.cheetah.gallery;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSnapHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.cmcm.launcher.utils.DisplayUtils;
import com.cmcm.launcher.utils.ThreadManager;

public class GalleryScrollHelper {

    private GalleryRecyclerView recyclerView;

    /**
     * Pixels per page, set to the item width after layout; while it is 0 updateScale does nothing.
     */
    private int scaleDistance;
    private float minScale = 0.9f;
    private int sidePadding = GalleryItemDecoration.sidePadding;
    private int itemSpacing = GalleryItemDecoration.itemSpacing;
    private int itemWidth;
    private int recyclerWidth;

    private Context context;
    private int startPosition;
    private int snappedPosition;
    private int scrollOffset;

    private SnapDistanceHelper snapHelper = new SnapDistanceHelper();
    /**
     * Cleared by a touch during auto-scroll; nothing here sets it back to true, so after such a
     * touch the task never advances again, even after stop and start.
     */
    private boolean autoScrollAllowed = true;
    private boolean autoScrolling = false;

    public void attachTo(final GalleryRecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // At position 0 or getItemCount() - 2, atEdge makes the next snap distance
                    // zero, so no snap scroll is made there.
                    snapHelper.atEdge = (getCurrentPosition() == 0 || getCurrentPosition() == recyclerView.getAdapter().getItemCount() - 2) ? true : false;
                    // A zero last snap distance means no snap scroll follows, so this idle state
                    // is final and the centered position becomes the settled page; otherwise the
                    // snap scroll ends in a later idle state that settles it.
                    if (snapHelper.distance[0] == 0 && snapHelper.distance[1] == 0) {
                        scrollOffset = 0;
                        snappedPosition = getCurrentPosition();
                        recyclerView.notifyPageChanged(snappedPosition);
                    }
                } else {
                    // Any drag or fling clears atEdge so snap distances are computed normally
                    // again.
                    snapHelper.atEdge = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                scrollOffset += dx;
                updateScale();
            }
        });

        measureItemWidth();
        snapHelper.attachToRecyclerView(recyclerView);

        recyclerView.setTouchListener(new GalleryRecyclerView.TouchListener() {
            @Override
            public void onTouchAction(int action) {
                if (autoScrolling) {
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            autoScrollAllowed = false;
                            cancelAutoScroll();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            autoScrollAllowed = false;
                            cancelAutoScroll();
                            break;
                    }
                }

            }
        });
    }

    public void startAutoScroll() {
        if (!autoScrolling) {
            autoScrolling = true;
            scheduleAutoScroll();
        }

    }

    public void stopAutoScroll() {
        if (autoScrolling) {
            autoScrolling = false;
            cancelAutoScroll();
        }
    }

    private void scheduleAutoScroll() {
        // Removing first keeps at most one step pending, so repeated scheduling doesn't stack
        // advances.
        ThreadManager.removeCallbacks(0, autoScrollTask);
        ThreadManager.postDelayed(0, autoScrollTask, 3000);
    }

    private void cancelAutoScroll() {
        ThreadManager.removeCallbacks(0, autoScrollTask);
    }

    private void measureItemWidth() {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener at once makes this run a single time, after the first
                // layout has given the view a width.
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                recyclerWidth = recyclerView.getWidth();
                itemWidth = recyclerWidth - DisplayUtils.dpToPx(context, (sidePadding + itemSpacing) * 2);

                scaleDistance = itemWidth;

                scrollToPosition(startPosition);
            }
        });
    }

    public void scrollTo(int position, boolean smooth) {
        if (recyclerView != null) {
            if (smooth) {
                // A smooth scroll leaves snappedPosition alone; the idle handler settles it once
                // scrolling and snapping end.
                recyclerView.smoothScrollToPosition(position);
            } else {
                scrollToPosition(position);
            }
        }
    }

    public void scrollToPosition(int position) {
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // The offset dp(sidePadding + itemSpacing), 120 px at density 3, puts the item's left
            // edge where the decoration centers it.
            layoutManager.scrollToPositionWithOffset(position, DisplayUtils.dpToPx(context, sidePadding + itemSpacing));

            scrollOffset = 0;
            snappedPosition = position;
            recyclerView.notifyPageChanged(snappedPosition);

            // Posted because the jump only takes effect at the next layout; before it,
            // findViewByPosition can't find the new views.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    updateScale();
                }
            });
        }
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (autoScrolling && autoScrollAllowed) {
                int position = getCurrentPosition();
                // At the last item nothing is advanced and the task is not posted again.
                if (position >= 0 && position < recyclerView.getAdapter().getItemCount() - 1) {
                    scrollTo(position + 1, true);
                    // The next step is posted only after an advance, so a run that finds no
                    // centered view ends the cycle too, and startAutoScroll won't restart it while
                    // autoScrolling is still true.
                    scheduleAutoScroll();
                }
            }
        }
    };

    private void updateScale() {
        if (scaleDistance != 0) {
            int position = getCurrentPosition();
            // fraction is how far the centered item is from its snap point, in pages. With 840 px
            // pages settled at 5, after 300 px the center is still 5 and fraction is about 0.36,
            // so it scales to about 0.96 and its neighbours to about 0.94; after 600 px position 6
            // is centered and fraction is |600 − 840|/840 ≈ 0.29.
            float fraction = (float) Math.max(
                    Math.abs(scrollOffset - (position - snappedPosition) * scaleDistance) * 1.0 / scaleDistance, 0.0001);

            View leftView = null;
            if (position > 0) {
                leftView = recyclerView.getLayoutManager().findViewByPosition(position - 1);
            }

            View currentView = recyclerView.getLayoutManager().findViewByPosition(position);

            View rightView = null;
            if (position < recyclerView.getAdapter().getItemCount() - 1) {
                rightView = recyclerView.getLayoutManager().findViewByPosition(position + 1);
            }

            if (leftView != null) {
                leftView.setScaleY(minScale + (1 - minScale) * fraction);
            }

            if (currentView != null) {
                // At fraction 0 the centered item has full height and its neighbours minScale.
                // Only these three views change; others keep their last scale.
                currentView.setScaleY(1 + (minScale - 1) * fraction);
            }

            if (rightView != null) {
                rightView.setScaleY(minScale + (1 - minScale) * fraction);
            }
        }
    }

    public int getCurrentPosition() {
        // LinearSnapHelper.findSnapView picks the child nearest the center; with none, NO_POSITION
        // (-1) is returned.
        View centerView = snapHelper.findSnapView(recyclerView.getLayoutManager());
        if (centerView == null) {
            return RecyclerView.NO_POSITION;
        }
        return recyclerView.getLayoutManager().getPosition(centerView);
    }

    /**
     * Keeps the last computed snap distance in distance so the idle handler can tell whether a
     * snap scroll is still pending.
     */
    private static class SnapDistanceHelper extends LinearSnapHelper {

        public boolean atEdge = false;
        public int[] distance = {0, 0};

        @Override
        public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
            // With atEdge set both axes are zero, so no snap scroll follows. Here the array is
            // changed in place; otherwise it is replaced by super's result.
            if (atEdge) {
                distance[0] = 0;
                distance[1] = 0;
            } else {
                distance = super.calculateDistanceToFinalSnap(layoutManager, targetView);
            }
            return distance;
        }
    }
}
