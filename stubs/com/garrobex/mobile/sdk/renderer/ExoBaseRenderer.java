// Stand-in for the SDK's video renderer (an ExoPlayer surface): it draws nothing. It answers each
// VideoVM as a player would, so the player's state moves: the stream plays when the model asks,
// a seek completes at once, and the view's size is reported.
package com.garrobex.mobile.sdk.renderer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;

import com.garrobex.mobile.sdk.PlaybackHandler2;
import com.garrobex.mobile.sdk.renderer.viewmodel.VideoVM;

public abstract class ExoBaseRenderer extends View implements VideoRenderer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PlaybackHandler2 callbacks;
	private String url;
	private boolean playing;
	private boolean seekAnswered;

	public ExoBaseRenderer(@NonNull Context context) {
		super(context);
	}

	public void setRenderer(ProjectionRenderer renderer) {
	}

	@Override
	public void dispose() {
		callbacks = null;
		url = null;
	}

	@Override
	public void render(@NonNull VideoVM video) {
		final PlaybackHandler2 target = video.callbacks;
		if (video.url == null || target == null) {
			dispose();
			return;
		}
		if (target != callbacks) {
			callbacks = target;
			if (getWidth() > 0 && getHeight() > 0) {
				post(target, getWidth(), getHeight());
			}
		}
		if (!video.url.equals(url) || video.shouldPlay != playing) {
			url = video.url;
			playing = video.shouldPlay;
			final boolean play = playing;
			handler.post(new Runnable() {
				@Override
				public void run() {
					target.onProgress(play, 0, 0);
				}
			});
		}
		if (video.seekPosition == null) {
			seekAnswered = false;
		} else if (!seekAnswered) {
			seekAnswered = true;
			handler.post(new Runnable() {
				@Override
				public void run() {
					target.onSeekCompleted();
				}
			});
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (callbacks != null && w > 0 && h > 0) {
			post(callbacks, w, h);
		}
	}

	private void post(final PlaybackHandler2 target, final int width, final int height) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				target.setVideoSize(width, height);
			}
		});
	}
}
