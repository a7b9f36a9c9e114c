/*
 * Collects feedback on one screen. Picked images are copied into the cache dir and their paths
 * kept in order in imagePaths. Pressing send reads the text fields, starts FeedbackUploadService
 * with them and those paths, and closes the screen. Only the add-image and send buttons use this
 * click listener.
 */
package com.telbenex.launcher.menu.setting.feedback.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.telbenex.launcher.R;
import com.telbenex.launcher.app.CustomActivity;
import com.telbenex.launcher.menu.setting.KTitle;
import com.telbenex.launcher.menu.setting.feedback.util.FeedbackUploadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The feedback form: the text, a contact, the feedback type and up to three images, sent with
 * FeedbackUploadService.
 */
public class FeedbackActivity extends CustomActivity implements View.OnClickListener, KTitle.OnBackListener {
	private static final int REQUEST_IMAGE = 1;
	private static final int MAX_IMAGES = 3;

	private final List<String> imagePaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		KTitle title = (KTitle) findViewById(R.id.k_title);
		title.setTitle(R.string.feedback_title);
		title.setonBackListener(this);
		findViewById(R.id.feedback_add_image).setOnClickListener(this);
		findViewById(R.id.feedback_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.feedback_add_image) {
			// Once three images are held, the add button does nothing.
			if (imagePaths.size() < MAX_IMAGES) {
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_IMAGE);
			}
		} else {
			FeedbackUploadService.startUpload(this, text(R.id.feedback_content), text(R.id.feedback_contact_type),
					text(R.id.feedback_contact_account), imagePaths.toArray(new String[0]), text(R.id.feedback_type));
			// The screen closes right after starting the upload, without waiting for its outcome.
			finish();
		}
	}

	private String text(int id) {
		return ((EditText) findViewById(id)).getText().toString();
	}

	/** The picked image is copied to the cache, where the upload reads it. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, a cancelled pick and a result with no URI are all ignored.
		if (requestCode != REQUEST_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		// The file is named by the number of images held, so with one image held the copy goes to
		// feedback_image_1. A failed copy adds no path, so the next pick reuses that name.
		File file = new File(getCacheDir(), "feedback_image_" + imagePaths.size());
		try (InputStream in = getContentResolver().openInputStream(data.getData());
				FileOutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			// The path is added only after the whole copy has been written.
			imagePaths.add(file.getPath());
		} catch (Exception e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	public void onBackClick() {
		finish();
	}
}
