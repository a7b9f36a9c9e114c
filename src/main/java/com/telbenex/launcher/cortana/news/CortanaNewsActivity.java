/*
 * Screen that shows the news list. On a supported device it shows a loading panel, requests 50
 * items when signed in or 10 otherwise, and switches to the list when the rows arrive. On other
 * devices, or on a load error, it inflates the error stub instead. It listens to both the news
 * loader and the ad provider: loaded rows go to the adapter, and each update of the ad cache makes
 * the adapter load ads for the rows on screen. A broadcast receiver hides the sign-in prompt after
 * login. onDestroy reports list and ad counts, then releases the loader, the ad provider and the
 * adapter's ad views.
 */
package com.telbenex.launcher.cortana.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.launcher.utils.DeviceUtils2;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cortana.news.CortanaMoreNewsLoader.NewsListItem;
import com.telbenex.launcher.cortana.news.CortanaMoreNewsLoader.NewsLoadListener;
import com.telbenex.launcher.cortana.news.NewsAdProvider.AdsUpdateListener;
import com.telbenex.thirdsdk.cortana.ui.CortanaLoginActivity2;
import com.telbenex.thirdsdk.cortana.ui.CustomFragmentActivity;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;

import java.util.List;

public class CortanaNewsActivity extends CustomFragmentActivity implements OnClickListener,
        AdsUpdateListener,
        NewsLoadListener {
    /**
     * These views are set only on the supported-device path, which is why the loader callbacks
     * null-check them.
     */
    private FrameLayout loadingLayout;
    private RelativeLayout contentLayout;

    private ListView newsListView;
    private CortanaNewsAdapter newsAdapter;
    private NewsAdProvider adProvider;
    private CortanaMoreNewsLoader newsLoader;
    private LinearLayout loginLayout;
    private CortanaLoginReceiverNews loginReceiver;
    /**
     * Read once in initNewsView. It sets the request size and the status field of every report,
     * and the login receiver never updates it.
     */
    private boolean isLoggedIn;
    private View titleView;
    private ViewStub hasNetworkStub;
    private ViewStub noNetworkStub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initNewsView, which inflates these stubs.
        findStubs();
        initNewsView();

        // Registered on both the supported and unsupported paths, so onDestroy unregisters it
        // whenever it is set.
        registerLoginReceiver();

    }

    private void registerLoginReceiver() {
        loginReceiver = new CortanaLoginReceiverNews();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telbenex.thirdsdk.cortana.ui.LogInActivity_action");
        registerReceiver(loginReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findStubs() {
        hasNetworkStub = findView(R.id.result_stub_has_network);
        noNetworkStub = findView(R.id.result_stub_no_network);
    }

    private void initNewsView() {
        isLoggedIn = CortanaHelper.isAuthReady2();
        // Unsupported devices never start a news request. They show the error stub with the
        // no-network text and report result 1, reason 0 and num 0.
        if (DeviceUtils2.isSupportedDevice()) {
            View hasLoggInView = hasNetworkStub.inflate();
            contentLayout = (RelativeLayout) hasLoggInView.findViewById(R.id.rl_content);
            loadingLayout = (FrameLayout) hasLoggInView.findViewById(R.id.fl_loading);
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            titleView = hasLoggInView.findViewById(R.id.ll_title);
            titleView.setOnClickListener(this);

            newsListView = (ListView) findViewById(R.id.lv_news);
            loginLayout = (LinearLayout) findViewById(R.id.ll_login);
            updateLoginView();
            setupNewsList();
        } else {
            showErrorView(0);
            UserBehaviorReporter.getInstance().report(false, "launcher_cortana_negative_page_newslistshow", "result", "1", "reason", "0", "errorid", "0", "status", isLoggedIn ? "0" : "1", "num", "0");
        }
    }

    /**
     * When signed in, the prompt is removed from the layout; otherwise it is shown, and a click
     * opens the login screen.
     */
    private void updateLoginView() {
        if (loginLayout != null) {
            if (isLoggedIn) {
                loginLayout.setVisibility(View.GONE);
            } else {
                loginLayout.setVisibility(View.VISIBLE);
                loginLayout.setOnClickListener(this);
            }
        }
    }

    /**
     * The ad listener and the adapter's ad loader are wired before the request starts, and the
     * adapter is attached right after. Rows arrive later through onResult2 or onError2.
     */
    private void setupNewsList() {
        adProvider = new NewsAdProvider();
        newsAdapter = new CortanaNewsAdapter(this);
        adProvider.setListener(this);
        newsAdapter.setAdLoader(adProvider);
        newsLoader = new CortanaMoreNewsLoader();
        newsLoader.loadNews(isLoggedIn ? 50 : 10, this);
        newsListView.setAdapter(newsAdapter);

    }

    @Override
    public void onResult2(List<NewsListItem> list) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        if (newsAdapter != null) {
            // Appends a LoadingItem after the last news or ad row. The loader builds the list as
            // an ArrayList, so the add is allowed.
            list.add(new CortanaMoreNewsLoader.LoadingItem());
            newsAdapter.setItems(list);
        }
        // Computed after the append above, so when newsAdapter is set the size includes the
        // LoadingItem.
        boolean successed = list != null && list.size() != 0;
        // num repeats the requested count, not the number of rows received.
        UserBehaviorReporter.getInstance().report(false, "launcher_cortana_negative_page_newslistshow", "result", successed ? "0" : "1", "reason", successed ? "2" : "1", "errorid", "0", "status", isLoggedIn ? "0" : "1", "num", isLoggedIn ? "50" : "10");
    }

    @Override
    public void onError2(long errorCode) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        // Type 1 selects the request-error text.
        showErrorView(1);
        UserBehaviorReporter.getInstance().report(false, "launcher_cortana_negative_page_newslistshow", "result", "1", "reason", "1", "errorid", errorCode + "", "status", isLoggedIn ? "0" : "1", "num", isLoggedIn ? "50" : "10");
    }

    /**
     * rType 0 shows the no-network text and any other value shows the request-error text. A
     * ViewStub can be inflated only once. The two callers sit on separate paths, because the
     * unsupported-device branch never starts a request.
     */
    private void showErrorView(int rType) {
        View noNetworkView = noNetworkStub.inflate();
        View errorView = noNetworkView.findViewById(R.id.root_error);
        errorView.setVisibility(View.VISIBLE);
        TextView textView = (TextView) noNetworkView.findViewById(R.id.tv_error);
        if (rType == 0) {
            textView.setText(R.string.cortana_no_network);
        } else {
            textView.setText(R.string.cortana_request_error);
        }
    }

    @Override
    protected void onDestroy() {
        // Reported before any release, using what countPlaceholders returns for the adapter's max
        // position together with the adapter's ad count.
        if (newsListView != null && newsAdapter != null) {
            UserBehaviorReporter.getInstance().report(false, "launcher_cortana_negative_page_newslistlength", "length", newsAdapter.countPlaceholders(newsAdapter.getMaxPosition()) + "", "length_ad", "" + newsAdapter.getAdCount());
        }
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }
        // Release makes the loader drop results still waiting in posted runnables, so those
        // results do not reach this destroyed activity.
        if (newsLoader != null) {
            newsLoader.release();
            newsLoader = null;
        }
        // Stops further additions to the ad cache and clears the listener, so onAdsUpdated is no
        // longer called.
        if (adProvider != null) {
            adProvider.release();
            adProvider = null;
        }
        if (newsAdapter != null) {
            newsAdapter.unregisterAdViews();
        }
        super.onDestroy();
    }

    @Override
    protected int getBackgroundViewId() {
        return R.id.rootLayout;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_cortana_news;
    }

    @Override
    public void onAdsUpdated() {
        if (newsListView != null && newsAdapter != null) {
            // Only the visible range is passed, so new ads go to the rows on screen.
            int first = newsListView.getFirstVisiblePosition();
            int last = newsListView.getLastVisiblePosition();
            newsAdapter.loadAds(first, last);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_title:
                onBackPressed();
                break;
            case R.id.ll_login:
                Intent i = new Intent(getApplicationContext(), CortanaLoginActivity2.class);
                startActivity(i);
                UserBehaviorReporter.getInstance().report(false, "launcher_cortana_negative_page_newslistclick", "click", "2", "position", "0");
                break;
        }
    }

    /**
     * An inner class so it can reach loginLayout. It uses INVISIBLE, which keeps the prompt's
     * space, where updateLoginView uses GONE.
     */
    public class CortanaLoginReceiverNews extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionName = intent.getAction();
            if (actionName.equals("com.telbenex.thirdsdk.cortana.ui.LogInActivity_action")) {
                if (loginLayout != null) {
                    loginLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
