/*
 * Shows the contacts matched by a Cortana request and lets the user pick one to see that contact's
 * phone numbers. The request arrives as a serializable "contacter" extra built by createIntent.
 * onCreate binds the views, raises the talk button above the navigation bar, then reads the extra
 * and wires the adapter. Tapping a contact opens MultiPhoneNumActivity for it, while the talk
 * button returns to the Cortana screen and closes the whole flow through finishAll.
 */
package com.telbenex.thirdsdk.cortana.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cmcm.launcher.utils.LauncherLogs;
import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.adapter.ContacterAdapter;
import com.telbenex.thirdsdk.cortana.client.CortanaClient;
import com.telbenex.thirdsdk.cortana.client.CortanaManager2;
import com.telbenex.thirdsdk.cortana.contacts.model.Contacter;
import com.telbenex.thirdsdk.cortana.contacts.model.CortanaRequest;

public class MultiContacterResultActivity extends CustomAdapterFragmentActivity {
    private CortanaRequest contacter;

    private RecyclerView recycler;
    private ContacterAdapter adapter;
    private ImageView talkButton;

    @Override
    protected int getBackgroundViewId() {
        return R.id.root;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_result_multi_contacters;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so the flag is already false while the base class
        // creation code executes.
        paddingEnabled = false;
        super.onCreate(savedInstanceState);
        bindViews();
        // Must run after bindViews, because it reads talkButton's layout params.
        adjustTalkButtonMargin();
        readContacterFromIntent();
    }

    /**
     * Adds the navigation bar height reported by the shared client to the talk button's existing
     * bottom margin; for example, 16 px plus a 48 px bar gives 64 px. With no client the margin
     * stays as laid out. The params are cast to RelativeLayout.LayoutParams, so the button's
     * parent must be a RelativeLayout.
     */
    private void adjustTalkButtonMargin() {
        CortanaClient client = CortanaManager2.getClient();
        if (client != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) talkButton.getLayoutParams();
            int bottomMargin = params.bottomMargin;
            params.bottomMargin = bottomMargin + client.getNavBarHeight(getApplicationContext());
            talkButton.setLayoutParams(params);
        }
    }

    private void bindViews() {
        recycler = findView(R.id.cortana_recycle_multi_contactors);
        talkButton = findView(R.id.cortana_iv_talk);
        recycler.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Stores the request under the "contacter" key, the same key readContacterFromIntent reads
     * back.
     */
    public static Intent createIntent(Context context, CortanaRequest cortanaResult) {
        Intent intent = new Intent(context, MultiContacterResultActivity.class);
        intent.putExtra("contacter", cortanaResult);
        return intent;
    }

    private void readContacterFromIntent() {
        Intent intent = getIntent();
        try {
            // A failed read or cast is only logged; contacter then stays null and is still handed
            // to the adapter.
            contacter = (CortanaRequest) intent.getSerializableExtra("contacter");
        } catch (Exception e) {
            LauncherLogs.d("OJIMCXXKYXYCNHXIKP", "exception:" + e.getMessage());
        }

        adapter = new ContacterAdapter(this, contacter);
        recycler.setAdapter(adapter);
        adapter.setOnContacterClickListener(new ContacterAdapter.OnContacterClickListener() {
            @Override
            public void onContacterClick(int pos, Contacter number) {
                startResult(number);
            }
        });
        // The talk button abandons the whole result flow, not just this screen, after reopening
        // the Cortana screen.
        talkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCortanaActivity(MultiContacterResultActivity.this);
                finishAll();
            }
        });
    }

    /**
     * Null contacts from the adapter are ignored; otherwise the chosen contact's numbers are shown
     * next.
     */
    private void startResult(Contacter number) {
        if (number != null) {
            startActivity(MultiPhoneNumActivity.createIntent(this, number));
        }
    }

}
