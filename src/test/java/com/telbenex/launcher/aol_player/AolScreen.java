package com.telbenex.launcher.aol_player;

import android.support.v7.widget.RecyclerView;

import com.garrobex.mobile.sdk.VideoServer;
import com.telbenex.launcher.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Opens the video screen on a VideoServer that serves a list of the given ids (vids "v" + id), and
 * waits for the first tab's rows. The server's config and video are the test's.
 */
public final class AolScreen {
    public final ActivityController<AolActivity> controller;
    public final AolActivity activity;
    public final RecyclerView list;

    public AolScreen(VideoServer server, int... ids) {
        StringBuilder data = new StringBuilder();
        for (int id : ids) {
            data.append(data.length() == 0 ? "" : ",").append("{id:").append(id).append(",vid:'v").append(id).append("',title:'t',thumbnails:''}");
        }
        server.route("/aol-video/getlist", "{total:" + ids.length + ",count:" + ids.length + ",hasMore:1,data:[" + data + "]}");
        controller = Robolectric.buildActivity(AolActivity.class).setup();
        activity = controller.get();
        VideoServer.waitFor(() -> activity.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter() != null);
        list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
    }
}
