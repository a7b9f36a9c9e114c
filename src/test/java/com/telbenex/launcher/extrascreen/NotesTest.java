/*
 * Tests the round trip between the notebook editor and the notebook list. saveNote fills
 * NotebookEditActivity, leaves it with back and waits for the background write. The list test then
 * hands the editor's result to NotebookListActivity and expects the new note to show. saveNote is
 * public and ExtraPageTest reuses it for the notes card.
 */
package com.telbenex.launcher.extrascreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.telbenex.basesdk.sp.impl.cross.settingsmodel.CheetahSettings;
import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

	/** Saves a note in an editor opened with the given intent; returns the editor's shadow. */
	public static ShadowActivity saveNote(Intent intent, String text) throws InterruptedException {
		// The editor takes whatever intent the caller captured, so the same helper works for the
		// list's create button and for the notes card.
		NotebookEditActivity editor = Robolectric.buildActivity(NotebookEditActivity.class, intent).setup().get();
		((EditText) editor.findViewById(R.id.et_content)).setText(text);
		// Leaving with back is what saves the note and sets the activity result.
		editor.onBackPressed();
		// The editor writes on background queue 1; wait until it has run.
		final CountDownLatch written = new CountDownLatch(1);
		// A marker on the same queue, which counts down only after the work posted ahead of it.
		ThreadManager.post(1, new Runnable() {
			@Override
			public void run() {
				written.countDown();
			}
		});
		assertTrue(written.await(5, TimeUnit.SECONDS));
		return shadowOf(editor);
	}

	@Test
	public void listReloadsWhenTheEditorAnswersThatItSaved() throws Exception {
		NotebookListActivity list = Robolectric.buildActivity(NotebookListActivity.class).setup().get();
		RecyclerView notes = (RecyclerView) list.findViewById(R.id.note_book_list);
		// The database starts empty, so the list has no items.
		assertEquals(0, notes.getAdapter().getItemCount());

		list.findViewById(R.id.ll_create).performClick();
		// The list starts the editor for a result, which lets the list learn later that the editor
		// saved.
		Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
		ShadowActivity editor = saveNote(open, "buy milk");
		// The editor answers with result code 22 and also raises the reload flag in
		// CheetahSettings.
		assertEquals(22, editor.getResultCode());
		assertTrue(CheetahSettings.getInstance().isNotebookReloadNeeded());

		// receiveResult passes the editor's answer to the list by hand, and idling lets the reload
		// finish before the count is checked.
		shadowOf(list).receiveResult(open, editor.getResultCode(), editor.getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, notes.getAdapter().getItemCount());
	}
}
