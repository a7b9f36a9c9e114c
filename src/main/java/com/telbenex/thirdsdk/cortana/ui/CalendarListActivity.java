/*
 * Shows calendar appointments in a RecyclerView, taken either from a JSON payload in the launch
 * intent or, when the intent has no such payload, fetched through the Cortana SDK proactive
 * client. launchWithQuery turns the JSON into a serializable appointment list plus query text.
 * onCreate reads those extras, picks the source and records the choice in fetchFromServer and on
 * the adapter. On the server path onStart asks for a permission first and only then calls
 * requestCalendarAnswer, whose listener posts results back to the UI thread. thinkTipsText is
 * reused as a hint line for the query text or for empty results.
 */
package com.telbenex.thirdsdk.cortana.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cmcm.launcher.utils.ActionDispatcher;
import com.cmcm.launcher.utils.UiThreadUtils;
import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.adapter.CalendarListAdapter;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.telbenex.thirdsdk.cortana.util.JsonUtils;
import com.microsoft.cortana.sdk.api.answer.CortanaAnswer;
import com.microsoft.cortana.sdk.api.answer.calendar.CortanaAppointment;
import com.microsoft.cortana.sdk.api.answer.calendar.CortanaCalendarAnswer;
import com.microsoft.cortana.sdk.api.client.CortanaManager;
import com.microsoft.cortana.sdk.api.proactive.CortanaAnswerRequestParams;
import com.microsoft.cortana.sdk.api.proactive.CortanaProactiveResult;
import com.microsoft.cortana.sdk.api.proactive.ICortanaProactiveClient;
import com.microsoft.cortana.sdk.api.proactive.ICortanaProactiveListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarListActivity extends CustomFragmentActivity implements View.OnClickListener {

    /**
     * initialDelay goes into the CortanaAnswerRequestParams and queryTimeout is the timeout
     * argument of requestAsync, both in requestCalendarAnswer.
     */
    public final int initialDelay = 0;
    public final int queryTimeout = 1000;

    private ICortanaProactiveClient proactiveClient;

    private View backButton;
    private RecyclerView calendarList;
    private CalendarListAdapter adapter;
    /**
     * Set once in onCreate: true when the intent lacked the appointment extras, which makes
     * onStart request permission and fetch; false means the list came from the intent.
     */
    private boolean fetchFromServer = false;
    private TextView thinkTipsText;


    //event data
    public final static String EXTRA_DATA_CALENDAR_LIST = "extra_data_calendar_list";
    public final static String EXTRA_DATA_CALENDAR_LIST_QUERY_TEXT = "extra_data_calendar_list_querytext";

    /**
     * With no extras, onCreate falls back to the server fetch; FLAG_ACTIVITY_NEW_TASK is needed
     * when starting an activity from a non-Activity context.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, CalendarListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Both extras are put on every call, so onCreate always takes the intent path for this
     * launcher. A malformed JSON string is only printed, leaving queryText empty, and the raw json
     * still goes to JsonUtils.parseAppointments.
     */
    public static void launchWithQuery(Context context, String json) {
        Intent intent = new Intent(context, CalendarListActivity.class);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        String queryText = "";

        if (!TextUtils.isEmpty(json)) {
            //query text
            try {
                JSONObject root = new JSONObject(json);
                // isNull is true for a missing key and for a JSON null, so neither replaces the
                // empty default.
                if (!root.isNull("queryText")) {
                    queryText = root.getString("queryText");
                }
            } catch (JSONException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }

        intent.putExtra(EXTRA_DATA_CALENDAR_LIST, JsonUtils.parseAppointments(json));
        intent.putExtra(EXTRA_DATA_CALENDAR_LIST_QUERY_TEXT, queryText);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

        Intent intent = getIntent();
        ArrayList<CortanaAppointment> appointments = null;
        String queryText;
        if (intent != null && intent.hasExtra(EXTRA_DATA_CALENDAR_LIST) && intent.hasExtra(EXTRA_DATA_CALENDAR_LIST_QUERY_TEXT)) {
            // Unchecked cast of the Serializable extra; a null list is handled by the empty check
            // right below.
            appointments = (ArrayList<CortanaAppointment>) intent.getSerializableExtra(EXTRA_DATA_CALENDAR_LIST);
            queryText = intent.getStringExtra(EXTRA_DATA_CALENDAR_LIST_QUERY_TEXT);
            thinkTipsText.setVisibility(View.VISIBLE);
            // No appointments shows the think-variant no-schedule text; appointments with a query
            // show the query; appointments without a query hide the line.
            if (appointments == null || appointments.size() == 0) {
                //no data for extras
                thinkTipsText.setText(R.string.cortana_calendar_no_schedule_text_for_think);
            } else {
                if (TextUtils.isEmpty(queryText)) {
                    thinkTipsText.setVisibility(View.GONE);
                } else {
                    thinkTipsText.setText(queryText);
                }
            }
            updateAppointments(appointments);
            this.fetchFromServer = false;
            adapter.setFromServer(false);
        } else {
            thinkTipsText.setVisibility(View.GONE);
            // Created only on the server path; requestCalendarAnswer does nothing when it is null.
            this.proactiveClient = CortanaManager.getInstance().createProactiveClient();
            this.fetchFromServer = true;
            adapter.setFromServer(true);
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        thinkTipsText = (TextView) findViewById(R.id.cortana_think_tips);
        calendarList = (RecyclerView) findViewById(R.id.calendar_list);
        calendarList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CalendarListAdapter(this);
        calendarList.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The logged source is 2 on the server path and 1 on the intent path.
        if (fetchFromServer) {
            //fetch data once the request is granted, otherwise close the page
            requestPermission(new ActionDispatcher.PermissionCallback() {
                @Override
                public void onPermissionResult(int requestCode, boolean success, ActionDispatcher.PermissionState result) {
                    // Only requestCode 0 or 4 has no bits outside the mask 4; any other code, or a
                    // denied permission, closes the page.
                    if ((requestCode & 4) == requestCode && success) {
                        requestCalendarAnswer();
                        //report opening the schedule list
                        CortanaHelper.logEvent(false, "launcher_cortana_calendar_schedule", "source", "2", "action", "1");
                    } else {
                        finish();
                    }
                }
            }, 4, ActionDispatcher.permissionGroupOne);
        } else {
            //report opening the schedule list
            CortanaHelper.logEvent(false, "launcher_cortana_calendar_schedule", "source", "1", "action", "1");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected int getBackgroundViewId() {
        return R.id.rootLayout;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.cortana_activity_calendar_list;
    }

    /**
     * setAppointments reports whether any data remains, and false brings back the no-schedule
     * hint; with no adapter yet, nothing happens.
     */
    private void updateAppointments(List<CortanaAppointment> appointments) {
        if (adapter != null) {
            boolean hasData = adapter.setAppointments(appointments);
            if (!hasData && thinkTipsText != null) {
                thinkTipsText.setVisibility(View.VISIBLE);
                thinkTipsText.setText(R.string.cortana_calendar_no_schedule_text_for_think);
            }
        }
    }

    /**
     * Sends one request for the calendar answer URI. Nothing is sent when proactiveClient is null,
     * which is the case on the intent path; onError leaves the list and hint untouched.
     */
    private void requestCalendarAnswer() {
        if (proactiveClient != null) {
            List<CortanaAnswerRequestParams> requestList = new ArrayList<>();
            requestList.add(new CortanaAnswerRequestParams("answer://calendar", initialDelay));
            proactiveClient.requestAsync(requestList, queryTimeout, new ICortanaProactiveListener() {
                @Override
                public void onAnswerResult(CortanaProactiveResult result) {
                    CortanaCalendarAnswer calendar = null;

                    if (result != null) {
                        List<CortanaAnswer> answers = result.getAnswers();
                        if (answers != null && answers.size() > 0) {
                            // If several calendar answers arrive, the loop keeps the last one.
                            for (final CortanaAnswer answer : answers) {
                                if (answer instanceof CortanaCalendarAnswer) {
                                    calendar = (CortanaCalendarAnswer) answer;
                                }
                            }
                        }
                    }

                    if (calendar != null) {
                        final List<CortanaAppointment> appointments = calendar.getAppointments();
                        // View updates are posted through UiThreadUtils because the listener is
                        // not guaranteed to run on the UI thread.
                        UiThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A server result with no appointments uses the plain no-schedule
                                // text instead of the think-variant set for intent data.
                                if (appointments == null || appointments.size() == 0) {
                                    //no data from server
                                    if (thinkTipsText != null) {
                                        thinkTipsText.setVisibility(View.VISIBLE);
                                        thinkTipsText.setText(R.string.cortana_calendar_no_schedule_text);
                                    }
                                }
                                updateAppointments(appointments);
                            }
                        });
                    }

                }

                @Override
                public void onError(long code) {
                }
            });
        }
    }
}
