/*
 * Shows a card with up to three diary entries read from the local SQLite table "Diary", or an
 * empty layout when there are none. loadDiaries runs the query on the io scheduler and delivers
 * results on the main thread. There they refill the list the adapter shares, then the loading view
 * is swapped for the empty or content layout and a display event is reported. refresh and onResume
 * reload only when the shared settings flag asks for it, and clear the flag afterwards. They
 * redraw the current items when the string from DateTimeUtils.currentDateBuilder() differs from
 * the last one seen. onDestroy cancels a pending load and closes the database helper.
 */
package com.telbenex.launcher.extrascreen.extrapage.holder;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.telbenex.basesdk.sp.impl.cross.settingsmodel.CheetahSettings;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.R;
import com.telbenex.launcher.extrascreen.NotebookEditActivity;
import com.telbenex.launcher.extrascreen.NotebookListActivity;
import com.telbenex.launcher.extrascreen.extrapage.ExtraPageView;
import com.telbenex.launcher.extrascreen.extrapage.adapter.NoteBookAdapter;
import com.telbenex.launcher.extrascreen.extrapage.db.DiaryDbHelper;
import com.telbenex.launcher.extrascreen.extrapage.model.NotebookItem;
import com.telbenex.launcher.extrascreen.extrapage.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NoteBookCardHolder extends CardHolder implements View.OnClickListener {

    /**
     * Opened in the constructor and closed in onDestroy; every query goes through it.
     */
    private final DiaryDbHelper database;
    private Context context;
    private NoteBookAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private LinearLayout contentLayout;
    private View loadingView;

    /**
     * Last string seen from DateTimeUtils.currentDateBuilder(); hasSignatureChanged compares
     * against it to decide whether to redraw.
     */
    private String lastSignature;
    /**
     * This same instance is handed to the adapter, so it is cleared and refilled in place rather
     * than replaced. Click handling and updateVisibility read its size, which stays 0 until the
     * first load delivers.
     */
    private ArrayList<NotebookItem> diaries = new ArrayList<>();

    /**
     * Overwritten by each loadDiaries call, so cancelLoad can only stop the most recent load.
     */
    private Subscription subscription;

    public NoteBookCardHolder(View view) {
        super(view);
        context = view.getContext();
        // The adapter must exist before initViews, which attaches it to the RecyclerView.
        adapter = new NoteBookAdapter(context);
        initViews(view);
        database = new DiaryDbHelper(context,
                "Diary.db", null, 1);

        // Seeding the signature here makes the first refresh or onResume skip the redraw unless
        // the string has already changed.
        lastSignature = DateTimeUtils.currentDateBuilder().toString();
        // The loading view stays visible until this first load reaches onCompleted or onError.
        loadDiaries();
    }

    private void initViews(View view) {
        loadingView = view.findViewById(R.id.note_book_item_loading);

        view.findViewById(R.id.iv_note_more).setOnClickListener(this);
        view.findViewById(R.id.ll_create).setOnClickListener(this);
        emptyLayout = (LinearLayout) view.findViewById(R.id.rl_empty);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        recyclerView = (RecyclerView) view.findViewById(R.id.note_book_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        emptyLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // This shared static value is set on every click, including ids that fall through to
        // default.
        ExtraPageView.source = "4";
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_note_more:
                UserBehaviorReporter.getInstance().report(false, "launcher_negative_notes_display", "display", "0","click", "2", "num","0");
                // With no items yet, including before the first load finishes, the editor opens
                // directly; otherwise the full list opens.
                if (diaries == null || diaries.size() == 0) {
                    intent = new Intent(context, NotebookEditActivity.class);
                    context.startActivity(intent);
                } else {
                    intent = new Intent(context, NotebookListActivity.class);
                    context.startActivity(intent);
                }
                break;
            case R.id.rl_empty:
                if (diaries == null || diaries.size() == 0) {
                    intent = new Intent(context, NotebookEditActivity.class);
                    context.startActivity(intent);
                } else {
                    intent = new Intent(context, NotebookListActivity.class);
                    context.startActivity(intent);
                }
                UserBehaviorReporter.getInstance().report(false, "launcher_negative_notes_display", "display", "0","click","1", "num", "0");
                break;
            // The create button always opens the editor, whatever has been loaded.
            case R.id.ll_create:
                intent = new Intent(context, NotebookEditActivity.class);
                context.startActivity(intent);
                UserBehaviorReporter.getInstance().report(false, "launcher_negative_notes_display", "display", "0", "click", "1", "num", "0");
                break;
            default:
                break;
        }
    }

    @Override
    public void bind() {
    }

    public void refresh() {
        if (isReloadNeeded()) {
            loadDiaries();
            // The flag is cleared as soon as the load starts, not when it succeeds, so a failed
            // load is not retried until the flag is set again.
            CheetahSettings.getInstance().setNotebookReloadNeeded(false);
        }

        // A changed signature only redraws the items already held; nothing is queried again.
        if (hasSignatureChanged()) {
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void loadDiaries() {
        subscription = createDiaryObservable().subscribe(new Subscriber<List<NotebookItem>>() {
            @Override
            public void onCompleted() {
                // Completion and error both end the loading state; after an error the list keeps
                // its previous contents.
                updateVisibility();
            }

            @Override
            public void onError(Throwable e) {
                updateVisibility();
            }

            @Override
            public void onNext(List<NotebookItem> diaries) {
                // Refilling in place keeps the adapter and this holder on the same list object.
                NoteBookCardHolder.this.diaries.clear();
                NoteBookCardHolder.this.diaries.addAll(diaries);
                if (adapter != null) {
                    adapter.setItems(NoteBookCardHolder.this.diaries);
                }
            }
        });
    }

    private void cancelLoad() {
        // Unsubscribing stops delivery of a load that is still in flight, so its callbacks never
        // touch the views.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public void onDestroy() {
        cancelLoad();
        // The load is cancelled first so no result is delivered after the helper has been closed.
        database.close();
    }

    public void onResume() {
        if (isReloadNeeded()) {
            loadDiaries();
            CheetahSettings.getInstance().setNotebookReloadNeeded(false);
        }

        if (hasSignatureChanged()) {
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    }

    private Observable<List<NotebookItem>> createDiaryObservable() {
        return Observable.create(new Observable.OnSubscribe<List<NotebookItem>>() {
            @Override
            public void call(Subscriber<? super List<NotebookItem>> subscriber) {
                subscriber.onStart();
                Cursor cursor = null;
                List<NotebookItem> context = new ArrayList<> ();
                try {
                    // the three newest entries by tag
                    cursor = database.getWritableDatabase().query(false, "Diary", null, null, null, null, null, "tag desc", "3");
                    // Each row is read by column name; a missing column makes getColumnIndex
                    // return -1, the getter throws, and the error path runs.
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        String date = cursor.getString(cursor.getColumnIndex("date"));
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        String content =  cursor.getString(cursor.getColumnIndex("content"));
                        String tag = cursor.getString(cursor.getColumnIndex("tag"));
                        NotebookItem item = new NotebookItem(id, date, title, content, tag);
                        context.add(item);
                    }
                    // The list is emitted once, even when it is empty; an empty list leads
                    // updateVisibility to show the empty layout.
                    subscriber.onNext(context);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    // Any failure during the query or row mapping becomes onError, so the
                    // subscriber still calls updateVisibility.
                    subscriber.onError(e);
                } finally {
                    // The cursor is closed on both the success and the error path.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public void updateVisibility(){
        // If any of the three views is missing, nothing changes and no event is reported.
        if(loadingView == null || emptyLayout == null || contentLayout == null){
            return;
        }
        loadingView.setVisibility(View.GONE);
        if (diaries == null || diaries.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }else{
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
        // The count is sent as a string: for example, three items give "3" and a null list gives
        // "0".
        UserBehaviorReporter.getInstance().report(false, "launcher_negative_notes_display", "display","1","click","0", "num",(diaries == null ? 0 : diaries.size()) + "");
    }

    private boolean isReloadNeeded() {
        return CheetahSettings.getInstance().isNotebookReloadNeeded();
    }

    private boolean hasSignatureChanged() {
        String newSignature = DateTimeUtils.currentDateBuilder().toString();
        // TextUtils.equals treats two nulls as equal. For example, if "A" is stored and the new
        // string is "B", this returns true and stores "B"; the next call with "B" returns false.
        if (!TextUtils.equals(lastSignature, newSignature)) {
            lastSignature = newSignature;
            return true;
        }

        return false;
    }
}
