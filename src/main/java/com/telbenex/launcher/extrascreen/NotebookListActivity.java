/*
 * Lists every note in the Diary table and reloads them when the editor reports a change. onCreate
 * opens the diary helper, wires the list and the create button, then loads. Both a new note and a
 * tapped row start the editor for REQUEST_EDIT, and onActivityResult reloads when the result
 * carries need_update. The helper is closed in onDestroy.
 */
package com.telbenex.launcher.extrascreen;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telbenex.launcher.R;
import com.telbenex.launcher.app.CustomActivity;
import com.telbenex.launcher.extrascreen.extrapage.adapter.NoteBookAdapter;
import com.telbenex.launcher.extrascreen.extrapage.db.DiaryDbHelper;
import com.telbenex.launcher.extrascreen.extrapage.model.NotebookItem;

import java.util.ArrayList;
import java.util.List;

/**
 * All notes, newest first. A tap opens the note in the editor; when the editor answers 22 with
 * "need_update", the list is read again.
 */
public class NotebookListActivity extends CustomActivity {
    private NoteBookAdapter adapter;
    private DiaryDbHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notebook_list_layout);
        dbHelper = new DiaryDbHelper(this, "Diary.db", null, 1);
        adapter = new NoteBookAdapter(this);
        RecyclerView list = (RecyclerView) findViewById(R.id.note_book_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // A new note starts the editor with no item extra, for the same request code the adapter
        // uses on rows.
        findViewById(R.id.ll_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(NotebookListActivity.this, NotebookEditActivity.class),
                        NoteBookAdapter.REQUEST_EDIT);
            }
        });
        loadNotes();
    }

    private void loadNotes() {
        List<NotebookItem> notes = new ArrayList<NotebookItem>();
        // Rows are sorted by the tag column, descending; the read runs on the main thread.
        Cursor cursor = dbHelper.getReadableDatabase().query("Diary", null, null, null, null, null, "tag desc");
        while (cursor.moveToNext()) {
            notes.add(new NotebookItem(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("date")),
                    cursor.getString(cursor.getColumnIndex("title")),
                    cursor.getString(cursor.getColumnIndex("content")),
                    cursor.getString(cursor.getColumnIndex("tag"))));
        }
        cursor.close();
        // The adapter keeps this new list and replaces the old one wholesale.
        adapter.setItems(notes);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any result 22 with need_update reloads; other
        // results, a cancel included, leave the list as it is.
        if (resultCode == 22 && data != null && data.getBooleanExtra("need_update", false)) {
            loadNotes();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbHelper.close();
    }
}
