/*
 * Edits one note stored in the SQLite "Diary" table. A NotebookItem passed in the intent supplies
 * the original text, date and row id, and marks the note as existing through mNeedSave; without
 * one the editor opens empty with the keyboard shown. Both the back text and the done button lead
 * to onBackPressed, which compares the edited text with the original and posts an update, delete
 * or insert task to ThreadManager. After any write it sets result code 22 with "need_update" and
 * flags a notebook reload in CheetahSettings. Touching or clicking the text hides the timestamp
 * and shows the cursor.
 */
package com.telbenex.launcher.extrascreen;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.UiThreadUtils;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.CheetahSettings;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.R;
import com.telbenex.launcher.app.CustomActivity;
import com.telbenex.launcher.extrascreen.extrapage.db.DiaryDbHelper;
import com.telbenex.launcher.extrascreen.extrapage.model.NotebookItem;
import com.telbenex.launcher.extrascreen.extrapage.utils.DateTimeUtils;
import com.telbenex.launcher.menu.setting.KTitle;

public class NotebookEditActivity extends CustomActivity implements View.OnClickListener,
        View.OnTouchListener {
    private KTitle mTitleBar;
    private ImageButton mDoneBtn;
    private TextView mBackTv;
    private EditText mEditText;
    private TextView mTimeTv;
    private String mDateStr;

    private String mContent;
    private NotebookItem mItem;
    private InputMethodManager mInputMgr;
    private DiaryDbHelper mDbHelper;
    private int mId;

    private boolean mNeedSave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView and initViews because initViews reads mContent and mDateStr.
        readIntent();
        setContentView(R.layout.notebook_edit_layout);
        initViews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        // The helper is opened on "Diary.db" at version 1. Each of the three write tasks closes it
        // once its statement has run.
        mDbHelper = new DiaryDbHelper(this, "Diary.db", null, 1);
        mItem = (NotebookItem) intent.getSerializableExtra("notebook_item_data");

        if (null != mItem) {
            mContent = mItem.getContent();
            // Every "-" in the stored date is replaced with four spaces for display only; for
            // example, "a-b" becomes "a    b".
            mDateStr = mItem.getDate().replace("-", "    ");
            // mId stays 0 when no item is passed. It is used only by update and delete, which run
            // only when mNeedSave is true, and that requires a non-empty mContent, which exists
            // only when an item was passed.
            mId = mItem.getId();
        }
    }

    private void initViews() {
        mInputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mEditText = (EditText) findViewById(R.id.et_content);
        mEditText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        mTimeTv = (TextView) findViewById(R.id.tv_time);

        initTitleBar();
        // An item whose content is null or empty counts as new. mNeedSave stays false, so typing
        // text and going back inserts a fresh row instead of updating the row mId.
        if (mContent != null && !mContent.isEmpty()) {
            mNeedSave = true;
            mTimeTv.setVisibility(View.VISIBLE);
            mEditText.setCursorVisible(false);
        } else {
            mNeedSave = false;
            mTimeTv.setVisibility(View.GONE);
            mEditText.setCursorVisible(true);

            mEditText.requestFocus();
            // The keyboard request is posted 300 ms after focus is requested, and only on the
            // empty-note path.
            UiThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mInputMgr.showSoftInput(mEditText, 0);
                }
            }, 300L);
        }

        mEditText.setOnClickListener(this);
        mEditText.setOnTouchListener(this);

        // When no item was passed, mContent is null and the EditText shows empty text.
        mEditText.setText(mContent);
        mTimeTv.setText(mDateStr);
    }

    private void initTitleBar() {
        mBackTv = (TextView) findViewById(R.id.title_back);
        mBackTv.setOnClickListener(this);

        mTitleBar = (KTitle) findViewById(R.id.k_title);
        mTitleBar.setTitle(R.string.notes);

        mDoneBtn = (ImageButton) findViewById(R.id.action_img_btn);
        mDoneBtn.setOnClickListener(this);
        mDoneBtn.setVisibility(View.VISIBLE);
        mDoneBtn.setImageDrawable(getResources().getDrawable(R.drawable.dialer_ic_done));
        mDoneBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            // Logs the same event values as onResume and then takes the same save path as the back
            // text.
            case R.id.action_img_btn:
                UserBehaviorReporter.getInstance()
                        .report(false, "launcher_negative_notes_edit", "click", "0", "display", "1");
                onBackPressed();
                break;
            case R.id.et_content:
                mTimeTv.setVisibility(View.GONE);
                mEditText.requestFocus();
                mEditText.setCursorVisible(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        UserBehaviorReporter.getInstance()
                .report(false, "launcher_negative_notes_edit", "click", "2", "display", "0");
        // Once the activity is finishing, a further back press writes nothing, so a repeated press
        // cannot post a second write.
        if (!isFinishing()) {
            // The branches work as follows. An existing note edited to non-empty text is updated,
            // and an existing note cleared to empty is deleted. A new note with text is inserted.
            // An unchanged existing note, or a new note left empty, writes nothing and sets no
            // result. For example, opening "milk" and changing it to "milk, eggs" updates the row,
            // while clearing it deletes the row.
            if (mNeedSave && isContentChanged() && !isContentEmpty()) {
                // Update
                updateNote();
                setResultUpdated();
                CheetahSettings.getInstance().setNotebookReloadNeeded(true);
            } else if (mNeedSave && isContentEmpty()) {
                deleteNote();
                setResultUpdated();
                CheetahSettings.getInstance().setNotebookReloadNeeded(true);
            } else if (!mNeedSave && !isContentEmpty()) {
                // Insert
                insertNote();
                setResultUpdated();
                CheetahSettings.getInstance().setNotebookReloadNeeded(true);
            }

            // Any exception from the superclass back handling is swallowed; the write task has
            // already been posted by then.
            try {
                super.onBackPressed();
            } catch (Exception e) {

            }
        }
    }

    private void setResultUpdated() {
        Intent intent = new Intent();
        intent.putExtra("need_update", true);
        // Set only when a write was posted; otherwise the activity finishes with its default
        // result.
        setResult(22, intent);
    }

    /**
     * Compares against the content loaded from the intent, so for a new note mContent is null and
     * any text counts as changed. A null mEditText counts as unchanged.
     */
    private boolean isContentChanged() {
        return mEditText != null && !mEditText.getText().toString().equals(mContent);
    }

    private boolean isContentEmpty() {
        return mEditText == null || TextUtils.isEmpty(mEditText.getText().toString());
    }

    private void updateNote() {
        // The task reads mEditText when it runs, not when it is posted. Both title and content
        // receive the full text, the tag becomes the current time in milliseconds, and the date is
        // replaced with the current date and time.
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = mDbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                String title = mEditText.getText().toString();
                String content = mEditText.getText().toString();
                values.put("tag", String.valueOf(System.currentTimeMillis()));
                values.put("title", title);
                values.put("content", content);
                values.put("date", DateTimeUtils.dateAndTimeText());
                // Only the row whose id equals mId is changed; if none matches, the table is left
                // as it was.
                db.update("Diary", values, "id = ?", new String[] {
                        String.valueOf(mId)
                });
                mDbHelper.close();
            }
        });
    }

    private void insertNote() {
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = mDbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                String title = mEditText.getText().toString();
                String content = mEditText.getText().toString();
                String tag = String.valueOf(System.currentTimeMillis());
                values.put("date", DateTimeUtils.dateAndTimeText());
                values.put("title", title);
                values.put("content", content);
                values.put("tag", tag);
                // The return value of insert is ignored, so the new row's id is not kept in mId.
                db.insert("Diary", null, values);
                mDbHelper.close();
            }
        });
    }

    private void deleteNote() {
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = mDbHelper.getWritableDatabase();
                // Removes the row whose id equals mId; nothing else in the table is touched.
                db.delete("Diary", "id=?", new String[] {
                        String.valueOf(mId)
                });
                mDbHelper.close();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the same event name and values as the done button each time the screen resumes.
        UserBehaviorReporter.getInstance()
                .report(false, "launcher_negative_notes_edit", "click", "0", "display", "1");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mEditText.setCursorVisible(true);
        if (null != mTimeTv) {
            mTimeTv.setVisibility(View.GONE);
        }
        // Returning false leaves the touch unconsumed, so the EditText still handles focus, cursor
        // placement and the click that reaches onClick.
        return false;
    }

}
