/*
 * Shows calendar appointments fetched through a proactive client: a list when there are some, a
 * fixed-height placeholder when there are none, and a hint when calendar permissions are missing.
 * loadAppointments runs at construction, in onResume and refresh, and after a granted permission
 * request. A synchronized requesting flag keeps a second request from starting while one is in
 * flight, and both callbacks clear that flag. Results are posted to the UI thread, where
 * setCalendarAnswer stores the answer, hides the hint and calls bind to size the container. Clicks
 * open the calendar list, the login flow or a permission request.
 */
package com.telbenex.launcher.extrascreen.extrapage.holder;

import android.Manifest;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.launcher.utils.ActionDispatcher;
import com.cmcm.launcher.utils.DisplayUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.cmcm.launcher.utils.UiThreadUtils;
import com.telbenex.launcher.extrascreen.extrapage.ExtraPageView;
import com.telbenex.launcher.extrascreen.extrapage.adapter.ScheduleCardAdapter;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.telbenex.thirdsdk.cortana.client.CortanaClient;
import com.telbenex.thirdsdk.cortana.client.CortanaManager2;
import com.telbenex.thirdsdk.cortana.ui.CalendarListActivity;
import com.microsoft.cortana.sdk.api.answer.CortanaAnswer;
import com.microsoft.cortana.sdk.api.answer.calendar.CortanaAppointment;
import com.microsoft.cortana.sdk.api.answer.calendar.CortanaCalendarAnswer;
import com.microsoft.cortana.sdk.api.proactive.CortanaAnswerRequestParams;
import com.microsoft.cortana.sdk.api.proactive.CortanaProactiveResult;
import com.microsoft.cortana.sdk.api.proactive.ICortanaProactiveClient;
import com.microsoft.cortana.sdk.api.proactive.ICortanaProactiveListener;

import java.util.ArrayList;
import java.util.List;

public class ScheduleCardHolder extends CardHolder implements View.OnClickListener {

    private Context context;
    private TextView createEventButton;
    private FrameLayout eventContainer;
    private View noPermissionHint;
    private RecyclerView calendarList;

    /**
     * The most recent calendar answer; it is null until one is loaded or when a result has no
     * calendar answer. bind reads it.
     */
    private CortanaCalendarAnswer calendarAnswer;

    private ScheduleCardAdapter adapter;

    private ICortanaProactiveClient proactiveClient;
    /**
     * True while a request is in flight; it is read and written only while holding this object's
     * lock.
     */
    private boolean requesting;

    /**
     * If the client is null, loadAppointments returns at once and the card keeps its placeholder.
     */
    public ScheduleCardHolder(View itemView, ICortanaProactiveClient client) {
        super(itemView);

        context = itemView.getContext();
        proactiveClient = client;
        initViews(itemView);
        loadAppointments();
    }

    private void initViews(View itemView) {
        createEventButton = (TextView)itemView.findViewById(R.id.bt_creat_new_event);
        createEventButton.setOnClickListener(this);

        eventContainer = (FrameLayout) itemView.findViewById(R.id.new_event_container);
        eventContainer.setOnClickListener(this);
        itemView.findViewById(R.id.iv_note_more).setOnClickListener(this);

        noPermissionHint = itemView.findViewById(R.id.no_permission_hint);
        noPermissionHint.setOnClickListener(this);

        calendarList = (RecyclerView) itemView.findViewById(R.id.calendar_list);
        calendarList.setLayoutManager(new LinearLayoutManager(context));

        adapter = new ScheduleCardAdapter(context);
        calendarList.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Set on every click, before the switch, including ids that fall through to default.
        ExtraPageView.source = "6";
        // This may be null, in which case the clicks still act but no event is logged.
        CortanaClient client = CortanaManager2.getInstance();
        switch (view.getId()) {
            case R.id.iv_note_more:
                if (context != null) {
                    CalendarListActivity.launch(context);
                    UserBehaviorReporter.getInstance().report(false, "launcher_corana_negative_page_card_click", "card", "1");

                    if (client != null) {
                        client.logEvent(true, "launcher_cortana_active_status", "status", "1", "source", "6");
                    }
                }
                break;
            // The container and the button share one action, opening the login flow.
            case R.id.new_event_container:
            case R.id.bt_creat_new_event:
                if (context != null) {
                    CortanaHelper.openCortanaLogin(context);
                    if (client != null) {
                        client.logEvent(true, "launcher_cortana_active_status", "status", "1", "source", "6");
                    }
                }
                break;
            case R.id.no_permission_hint:
                Launcher launcher = LauncherHolder.getInstance().getLauncher();
                if (launcher != null && !launcher.isDestroyed()) {
                    // The callback reloads only when (i & 4) == i, which holds for 0 or 4 but not,
                    // say, 6, since 6 & 4 is 4. It also requires the boolean result to be true.
                    launcher.requestPermission(new ActionDispatcher.PermissionCallback() {
                        @Override
                        public void onPermissionResult(int i, boolean b, ActionDispatcher.PermissionState permissionInfo) {
                            if ((i & 4) == i) {
                                if (b) {
                                    loadAppointments();
                                }
                            }
                        }
                    }, 4, ActionDispatcher.permissionGroupOne);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void bind() {
        // The cast requires the container to sit in a LinearLayout; any other parent's params
        // would throw ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) eventContainer.getLayoutParams();
        // A null answer and an empty appointment list both get the same fixed-height placeholder
        // with the list hidden.
        if (calendarAnswer== null) {
            // default size is 68dip
            params.height =  DisplayUtils.dpToPx(LauncherApplication.getInstance(), 68F);
            eventContainer.setLayoutParams(params);
            calendarList.setVisibility(View.GONE);
        } else {
            List<CortanaAppointment> appointments = calendarAnswer.getAppointments();

            if (appointments == null || appointments.size() <= 0) {
                // default size is 68dip
                params.height =  DisplayUtils.dpToPx(LauncherApplication.getInstance(), 68F);
                eventContainer.setLayoutParams(params);
                calendarList.setVisibility(View.GONE);
            } else {
                // Wrap-content lets the container grow to fit the appointment list.
                params.height =  LinearLayout.LayoutParams.WRAP_CONTENT;
                eventContainer.setLayoutParams(params);
                // Items are given to the adapter before the list becomes visible.
                adapter.setAppointments(appointments);
                calendarList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs on the UI thread after a successful request. It hides the permission hint even when the
     * answer is null.
     */
    public void setCalendarAnswer(CortanaCalendarAnswer answer) {
        calendarAnswer = answer;
        if (noPermissionHint != null) {
            noPermissionHint.setVisibility(View.GONE);
        }
        bind();
    }


    public void hideCalendarList() {
        if (calendarList != null) {
            calendarList.setVisibility(View.GONE);
        }
    }

    /**
     * The container height and the stored answer are left as they are; only the list and the hint
     * change.
     */
    public void showNoPermissionHint() {
        if (calendarList != null) {
            calendarList.setVisibility(View.GONE);
        }

        if (noPermissionHint != null) {
            noPermissionHint.setVisibility(View.VISIBLE);
        }
    }

    public void onResume() {
        loadAppointments();
    }

    public void refresh() {
        loadAppointments();
    }

    private boolean canRequest() {
        // Returns true only when no request is in flight.
        synchronized (this) {
            if (requesting) {
                return false;
            }

            return true;
        }
    }

    private void setRequesting(boolean value) {
        synchronized (this) {
            requesting = value;
        }
    }

    private void loadAppointments() {
        // Returns without sending anything when the client is unavailable, a request is pending,
        // or no client was given.
        if (!CortanaHelper.isClientAvailable() || !canRequest() || proactiveClient == null) {
            return;
        }

        List<CortanaAnswerRequestParams> params = new ArrayList<>();
        params.add(new CortanaAnswerRequestParams("answer://calendar", 0L));

        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher == null || launcher.isDestroyed()) {
            return;
        }

        // Both read and write calendar permissions are required. Without them, the hint is posted
        // to the UI thread and requesting stays false, so a later call can try again.
        if (!ActionDispatcher.hasPermission(launcher, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)) {
            UiThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showNoPermissionHint();
                }
            });

            return;
        }

        // Set only after every check has passed, so each early return leaves it false.
        setRequesting(true);

        proactiveClient.requestAsync(params, 10 * 1000, new ICortanaProactiveListener() {
            @Override
            public void onAnswerResult(CortanaProactiveResult result) {
                // The flag is cleared before the result is inspected, so the next load is not
                // blocked.
                setRequesting(false);
                CortanaCalendarAnswer calendarAnswer = null;
                if (result != null) {
                    List<CortanaAnswer> answer = result.getAnswers();
                    if (answer != null && answer.size() > 0) {
                        // If several calendar answers are present, the last one wins; if there are
                        // none, null is posted and bind shows the placeholder.
                        for (CortanaAnswer a : answer) {
                            if (a instanceof CortanaCalendarAnswer) {
                                calendarAnswer = (CortanaCalendarAnswer) a;
                            }
                        }
                    }
                }

                // The anonymous Runnable can capture only a final local, so the result is copied
                // here.
                final CortanaCalendarAnswer finalCalendarAnswer = calendarAnswer;

                UiThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setCalendarAnswer(finalCalendarAnswer);
                    }
                });
            }

            @Override
            public void onError(long l) {
                // On error only the list is hidden; the stored answer and the container height
                // stay unchanged.
                setRequesting(false);
                UiThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideCalendarList();
                    }
                });
            }
        });
    }
}
