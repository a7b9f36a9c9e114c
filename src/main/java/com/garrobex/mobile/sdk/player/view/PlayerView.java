/*
 * Android view that hosts a bound player's output. Its constructor stacks four full-size children
 * in draw order: the content renderer slot, the ad renderer slot, the VPAID web view and the ad
 * click layer, so later ones cover earlier ones. Each renderer slot asks one shared
 * RenderersRegistry for the producer of the video's renderer id and swaps in a new renderer only
 * when that id changes. The content controls are looked up lazily among the children, or created
 * and added on top, on first request, and render only toggles their visibility.
 */
package com.garrobex.mobile.sdk.player.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garrobex.mobile.sdk.VpaidWebView;
import com.garrobex.mobile.sdk.controls.AdControls;
import com.garrobex.mobile.sdk.controls.ContentControls;
import com.garrobex.mobile.sdk.controls.view.ContentControlsView;
import com.garrobex.mobile.sdk.controls.view.TargetUrlActivity;
import com.garrobex.mobile.sdk.player.advertisement.vpaid.VpaidAdRenderer;
import com.garrobex.mobile.sdk.renderer.RenderersRegistry;
import com.garrobex.mobile.sdk.renderer.VideoRenderer;
import com.garrobex.mobile.sdk.renderer.viewmodel.VideoVM;

/**
 * The view a player is shown in: the content and ad video renderers (made by the renderers
 * registry for the video's renderer id), the VPAID ad view, the ad controls and the content
 * controls. The content controls are the child its layout gives, else the SDK's own.
 */
public class PlayerView extends FrameLayout implements PlayerViewport {
    @NonNull
    private final RendererSlot contentRenderer;
    @NonNull
    private final RendererSlot adRenderer;
    @NonNull
    private final VpaidWebView vpaidAdRenderer;
    @NonNull
    private final AdControlsView adControls;
    /**
     * Null until getContentControls first runs; from then on the found or created controls are
     * cached here.
     */
    @Nullable
    private ContentControls contentControls;

    public PlayerView(@NonNull Context context) {
        this(context, null);
    }

    public PlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // One registry serves both slots, mapping each renderer id to a producer.
        RenderersRegistry registry = new RenderersRegistry(context);
        contentRenderer = new RendererSlot(context, registry);
        adRenderer = new RendererSlot(context, registry);
        vpaidAdRenderer = new VpaidWebView(context);
        adControls = new AdControlsView(context);
        // The order of these addView calls sets the z-order: the ad slot draws over the content,
        // the VPAID view over both, and the ad click layer, which starts GONE, over all of them.
        addView(contentRenderer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(adRenderer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(vpaidAdRenderer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(adControls, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The first call may add the SDK's own controls. The cast holds because the controls are
     * always a child view, either found among the children or added as ContentControlsView.
     * INVISIBLE, unlike GONE, keeps their layout space.
     */
    @Override
    public void render(@NonNull ViewModel viewModel) {
        ((View) getContentControls()).setVisibility(viewModel.isContentControlsVisible ? VISIBLE : INVISIBLE);
    }

    @NonNull
    @Override
    public VpaidAdRenderer getVpaidAdRenderer() {
        return vpaidAdRenderer;
    }

    @NonNull
    @Override
    public VideoRenderer getAdVideoRenderer() {
        return adRenderer;
    }

    @NonNull
    @Override
    public VideoRenderer getContentVideoRenderer() {
        return contentRenderer;
    }

    @NonNull
    @Override
    public ContentControls getContentControls() {
        // Searches the children once; the first child implementing ContentControls wins, and the
        // loop condition stops at that match.
        if (contentControls == null) {
            for (int i = 0; i < getChildCount() && contentControls == null; i++) {
                if (getChildAt(i) instanceof ContentControls) {
                    contentControls = (ContentControls) getChildAt(i);
                }
            }
            // No child matched, so the SDK's own controls are added last, drawing above every
            // other child.
            if (contentControls == null) {
                ContentControlsView controls = new ContentControlsView(getContext());
                addView(controls, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                contentControls = controls;
            }
        }
        return contentControls;
    }

    @NonNull
    @Override
    public AdControls getAdControls() {
        return adControls;
    }

    /**
     * Holds the renderer that the registry makes for the model's renderer id, and makes a new one
     * when the id changes.
     */
    private static final class RendererSlot extends FrameLayout implements VideoRenderer {
        @NonNull
        private final RenderersRegistry registry;
        /**
         * Null until a video with a renderer id the registry knows arrives.
         */
        @Nullable
        private VideoRenderer renderer;
        /**
         * Id of the current renderer, compared with each video's id to decide whether to rebuild.
         */
        @Nullable
        private String rendererId;

        RendererSlot(@NonNull Context context, @NonNull RenderersRegistry registry) {
            super(context);
            this.registry = registry;
        }

        /**
         * Does nothing while no renderer has been made.
         */
        @Override
        public void dispose() {
            if (renderer != null) {
                renderer.dispose();
            }
        }

        /**
         * Rebuilds only when the video has a url and a renderer id different from the current one.
         * For example, a change from the flat id to the 360 id replaces the child, while the same
         * id keeps the existing renderer. A model without a url never rebuilds; it is still passed
         * to the current renderer, which blanks it.
         */
        @Override
        public void render(@NonNull VideoVM video) {
            if (video.url != null && video.renderer != null && !video.renderer.equals(rendererId)) {
                VideoRenderer.Producer producer = registry.get(video.renderer);
                // An id the registry doesn't know leaves the old renderer and its id in place.
                if (producer != null) {
                    // The old renderer is disposed and its view removed before the new one is
                    // made, so the slot holds at most one renderer child.
                    dispose();
                    removeAllViews();
                    rendererId = video.renderer;
                    renderer = producer.createRenderer(getContext());
                    // The cast requires every producer to return a renderer that is also a View.
                    addView((View) renderer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
            if (renderer != null) {
                renderer.render(video);
            }
        }
    }

    /**
     * Takes clicks on an ad. Where the ad embeds its click-through, the click opens it in
     * TargetUrlActivity.
     */
    private static final class AdControlsView extends View implements AdControls {
        @Nullable
        private Listener listener;
        /**
         * The last rendered model; render compares the new model against it to detect the change
         * to visible.
         */
        @NonNull
        private ViewModel model = new ViewModel();

        AdControlsView(@NonNull Context context) {
            super(context);
            // Starts GONE, so it takes no taps until an ad is shown.
            setVisibility(GONE);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is told first. The click-through opens only when the ad embeds
                    // it and has a target URL.
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                    if (model.embedClickThroughUrl && model.targetUrl != null) {
                        Intent intent = new Intent(getContext(), TargetUrlActivity.class);
                        intent.putExtra(TargetUrlActivity.KEY_TARGET_URL, model.targetUrl);
                        intent.putExtra(TargetUrlActivity.KEY_SHOW_CLOSE, model.showClickThroughClose);
                        // Android requires NEW_TASK when an activity is started from a context
                        // that is not an Activity, and this view's context need not be one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                }
            });
        }

        @Override
        public void render(@NonNull ViewModel viewModel) {
            // Must be computed before the model is replaced. It is true only on a change from
            // hidden to visible, so rendering visible twice calls onAdPresented once, and hidden
            // then visible again calls it a second time.
            boolean presented = viewModel.isVisible && !model.isVisible;
            model = viewModel;
            setVisibility(viewModel.isVisible ? VISIBLE : GONE);
            if (presented && listener != null) {
                listener.onAdPresented();
            }
        }

        @Override
        public void setListener(@Nullable Listener listener) {
            this.listener = listener;
        }
    }
}
