/*
 * Shows a paged list of web games fetched as JSON, with a header row and then two games per row,
 * and on a back press may offer to add a home-screen shortcut through a bound launcher service.
 * onCreate records the entry source, builds the toolbar and the list, calls setRefreshing on the
 * list and binds the service. The list's refresh and load-more callbacks call loadGames, and its
 * GameLoadCallback passes each response to showGames and the footer-state helpers. gameItems is
 * shared with GameListAdapter, and lastGameId, set after each append, is the cursor for the next
 * page. onDestroy cancels pending requests and unbinds the service.
 */
package com.telbenex.launcher.game;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.u2d1u2071;
import com.cmcm.launcher.utils.DisplayUtils;
import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.ILauncherManager;
import com.telbenex.launcher.R;
import com.telbenex.launcher.game.insertdata.InsertDataHolder;
import com.telbenex.launcher.insertpage.model.InsertDataBean;
import com.telbenex.launcher.insertpage.model.InsertPageRequest;
import com.telbenex.launcher.manager.LauncherManagerService;
import com.telbenex.launcher.view.CustomAlertDialog;
import com.telbenex.launcher.widget.ProgressDrawable;
import com.telbenex.launcher.widget.pulltorefresh.PullToRefreshAndLoadMoreListView;
import com.telbenex.launcher.widget.pulltorefresh.PullToRefreshBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameCenterActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "--GameCenter--";

    private PullToRefreshAndLoadMoreListView gameListView;

    private TextView loadMoreTips;
    private ProgressBar loadMoreProgress;

    protected View loadMoreView;
    private View retryView;

    private GameListAdapter gameAdapter;

    /**
     * Backs the adapter: the first holder is the header (index 0), and each later holder has index
     * 1, one primary game and an optional secondary game.
     */
    private ArrayList<InsertDataHolder> gameItems = new ArrayList<>();

    private String sourceFrom;

    /**
     * Taken from the last response's hasMore field; onLoadMore sends a request only while it is
     * true.
     */
    private boolean hasMore = false;

    /**
     * The same object is passed to sendRequest and cancelRequest, which pairs every send here with
     * the cancel in onDestroy.
     */
    private final Object loadLock = new Object();

    private InsertPageRequest gameRequest;
    /**
     * Only the newest request and callback are held; each loadGames call replaces them and
     * cancelRequests clears them.
     */
    private GameLoadCallback gameListener;

    /**
     * Id of the last game appended, sent with load-more requests so the next page follows it;
     * refreshes always send null instead.
     */
    private String lastGameId = null;

    /**
     * Set and cleared by launcherConnection; it is null until the service connects, so
     * onBackPressed and the dialog check it before use.
     */
    private ILauncherManager launcherManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.d(TAG, "--onCreate--");
        setContentView(R.layout.activity_game_center);
        // On API 19 and above the status bar is translucent, so setupToolbar pads the toolbar by
        // the status bar height to keep its content below the bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The source must be read before initViews, because the adapter is built with the source
        // code derived from it.
        if (null != getIntent() && getIntent().hasExtra("From")) {
            sourceFrom = getIntent().getStringExtra("From");
            reportShow("1");
        }
        setupToolbar();
        initViews();
        Intent service = new Intent(this, LauncherManagerService.class);
        service.setPackage(getPackageName());
        bindService(service, launcherConnection, Context.BIND_AUTO_CREATE);
    }

    // 将入口来源映射为上报用的编号
    private String getSourceCode() {
        String source;
        if ("from_shortcut".equals(sourceFrom)) {
            source = "1";
        } else if ("balloon".equals(sourceFrom)) {
            source = "2";
        } else if ("CheetahGameDialog".equals(sourceFrom)) {
            source = "3";
        } else if ("CheetahGameHalfDialog".equals(sourceFrom)) {
            source = "4";
        } else if ("CheetahGameHalfBDialog".equals(sourceFrom)) {
            source = "5";
        } else if ("from_game_guide".equals(sourceFrom)) {
            source = "6";
        } else if ("GameCenterReminder".equals(sourceFrom)) {
            source = "7";
        } else if ("from_weather_widget".equals(sourceFrom)) {
            source = "8";
        } else if ("CheetahGameHalfCDialog".equals(sourceFrom)) {
            source = "9";
        } else if ("moreappfrom".equals(sourceFrom)) {
            source = "10";
        } else if ("GameCenterBReminder".equals(sourceFrom)) {
            source = "11";
        } else {
            source = "";
        }

        return source;
    }

    /**
     * Action 1 comes from onCreate, and 2 or 3 from a failed refresh depending on the error type.
     * The entry time is not zero-padded: 9:05 is sent as "9:5".
     */
    private void reportShow(String action) {
        String source = getSourceCode();
        if (!TextUtils.isEmpty(source)) {
            Calendar calendar = Calendar.getInstance();
            UserBehaviorReporter.getInstance().report(false,
                    "launcher_game_center_show",
                    "action", action,
                    "source", source,
                    "ent_time",
                    calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
        }
    }

    private void setupToolbar() {
        // The toolbar grows by the status bar height and takes the same amount as top padding.
        // Example: a 56px toolbar under a 24px bar becomes 80px, with its content starting at
        // 24px.
        int statusBarHeight = Build.VERSION.SDK_INT >= 19 ? getStatusBarHeight() : 0;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        params.height += statusBarHeight;
        params.gravity = Gravity.CENTER_VERTICAL;
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    private void initViews() {
        gameListView = (PullToRefreshAndLoadMoreListView) findViewById(R.id.pl_games);
        // The adapter holds the same gameItems list, so edits to it appear after
        // notifyDataSetChanged.
        gameAdapter = new GameListAdapter(gameItems, getSourceCode());
        gameListView.setHeaderResizeEnabled(true);
        gameListView.setAdapter(gameAdapter);

        loadMoreView = (View) LayoutInflater.from(this).inflate(R.layout.wallpaper_loadmore, null);
        loadMoreProgress = (ProgressBar) loadMoreView.findViewById(R.id.loadmore_progress);
        loadMoreProgress.setIndeterminateDrawable(
                new ProgressDrawable(this, 3, 1));
        loadMoreTips = (TextView) loadMoreView.findViewById(R.id.loadmore_tips);
        loadMoreTips.setOnClickListener(this);

        gameListView.setLoadMoreView(loadMoreView);
        gameListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gameListView.setCanLoadMore(true);
        gameListView.setOnLoadListener(new PullToRefreshAndLoadMoreListView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Refresh asks for the first page with no cursor and is not silent, so its
                // failures are reported.
                loadGames(false, false);
            }

            @Override
            public void onLoadMore() {
                if (hasMore) {
                    loadGames(false, true);
                } else {
                    // With no more data no request is sent, and the footer shows the no-more text.
                    showNoMoreState();
                }
            }
        });
        gameListView.setDivider(null);
        gameListView.setRefreshing();
        // The retry view becomes the list's empty view only when showGames ends with no rows.
        retryView = LayoutInflater.from(this).inflate(R.layout.retry_item, null);
        TextView retryText = ((TextView) retryView.findViewById(R.id.retry_text));
        retryText.setTextColor(
                getResources().getColorStateList(R.drawable.wallpaper_list_retry_text_color));
        retryView.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger2.d(TAG, "--onRestart--");
        // 刷新列表
        if (gameAdapter != null) {
            // Only redraws the rows from the current data; no request is sent.
            gameAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each call makes a new callback that carries the mode, so the response is handled as a
     * refresh or a load-more. The page size is 30, and only a load-more passes lastGameId as the
     * cursor.
     */
    private void loadGames(boolean silent, boolean isLoadMore) {
        gameListener = new GameLoadCallback(this);
        gameListener.setSilent(silent);
        gameListener.setLoadMode(isLoadMore ? GameLoadCallback.MODE_LOAD_MORE : GameLoadCallback.MODE_REFRESH);
        gameRequest = new InsertPageRequest(
                GameListUtils.buildListUrl(this, 30, isLoadMore ? lastGameId : null),
                gameListener, gameListener);
        GameListUtils.sendRequest(this, gameRequest, loadLock);
    }

    private void cancelRequests() {
        gameListener = null;
        gameRequest = null;
        // The callback holds the activity weakly, so a response that arrives late does not keep a
        // destroyed activity in memory.
        GameListUtils.cancelRequest(this, loadLock);
    }

    private void addHeaderItem() {
        // A holder with index 0 and no games, which the adapter maps to the header view type.
        InsertDataHolder holder = new InsertDataHolder();
        holder.setIndex(0);
        gameItems.add(holder);
    }

    private void appendGames(JSONArray games) {
        // Null input adds nothing, so the error path's showGames(null, false) leaves only the
        // header, which showGames then clears.
        if (null == games) {
            return;
        }
        List<InsertDataBean> beans = new ArrayList<>();
        for (int i = 0; i < games.length(); i++) {
            JSONObject gameObj = games.optJSONObject(i);

            String url = gameObj.optString("url"); // 游戏地址
            String coverUrl = gameObj.optString("cover_url"); // 游戏封面地址
            String gameId = gameObj.optString("id"); // 游戏id

            // Entries without a url, cover or id are skipped; diff_game is optional and may be
            // empty.
            if (TextUtils.isEmpty(url)
                    || TextUtils.isEmpty(coverUrl)
                    || TextUtils.isEmpty(gameId)) {
                continue;
            }
            String diffGame = gameObj.optString("diff_game");
            InsertDataBean data = new InsertDataBean();
            data.setGameUrl(url);
            data.setCoverUrl(coverUrl);
            data.setGameId(gameId);
            data.setDiffGame(diffGame);
            beans.add(data);
        }

        // If no entry is usable, neither the rows nor lastGameId change.
        if (beans.size() == 0) {
            return;
        }
        if (gameItems != null && gameItems.size() > 1) {
            // "加载更多"时，可能最后一个item只有一个primary，此时从刚加载的新数据中取出第一个当作secondary
            InsertDataHolder lastItem = gameItems.get(gameItems.size() - 1);
            // Example: the rows end with a single-game row and 3 new games arrive. The first game
            // fills that row, and the other 2 form one new row. The size check above skips the
            // header row.
            if (lastItem != null && lastItem.getSecondaryBean() == null) {
                lastItem.setSecondaryBean(beans.remove(0));
            }
        }
        // 数量为奇数时补一个null，最后一个item只放primary
        if (beans.size() % 2 != 0) {
            beans.add(null);
        }

        // Example: 5 beans are padded to 6 with a trailing null, giving 3 rows, and the last row
        // holds only a primary.
        int count = beans.size() / 2;
        for (int i = 0; i < count; i++) {
            InsertDataHolder holder = new InsertDataHolder();
            holder.setIndex(1);
            holder.setPrimaryBean(beans.get(i * 2));
            holder.setSecondaryBean(beans.get(i * 2 + 1));
            gameItems.add(holder);
        }
        // The cursor is the secondary of the last row if it has one, otherwise its primary, so it
        // is always the id of the last game shown.
        if (gameItems != null && gameItems.size() > 1) {
            InsertDataHolder lastItem = gameItems.get(gameItems.size() - 1);
            if (lastItem.getSecondaryBean() != null) {
                lastGameId = lastItem.getSecondaryBean().gameId;
            } else if (lastItem.getPrimaryBean() != null) {
                lastGameId = lastItem.getPrimaryBean().gameId;
            }
        }
    }

    private void showGames(JSONArray games, boolean append) {
        // A refresh rebuilds the list from a new header; a load-more keeps the existing rows.
        if (!append) {
            gameItems.clear();
            addHeaderItem(); // 在列表开头增加HEADER元素
        }
        appendGames(games);
        if (gameItems.size() == 1) {
            gameItems.clear(); // 只有HEADER时清空列表
        }
        gameAdapter.setItems(gameItems);
        gameAdapter.notifyDataSetChanged();

        // When the list is empty the retry view is shown; a click on it hides the view again
        // before refreshing.
        if (gameItems.size() == 0) {
            retryView.setVisibility(View.VISIBLE);
            gameListView.setEmptyView(retryView);
        }
    }

    private int getStatusBarHeight() {
        // Reads the platform's status_bar_height dimension and falls back to 25dp converted to
        // pixels when the dimension is not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return getResources().getDimensionPixelSize(resourceId);
        }
        return DisplayUtils.dpToPx(this, 25.0F);
    }

    @Override
    public void onClick(View view) {
        // Clicks from both retryView and the footer tip arrive here.
        switch (view.getId()) {
            case R.id.retry:
                retryView.setVisibility(View.GONE);
                gameListView.setRefreshing();
                break;
            case R.id.loadmore_tips:
                loadMoreProgress.setVisibility(View.VISIBLE);
                loadMoreTips.setVisibility(View.GONE);
                // The footer retry asks for the page after lastGameId and does not recheck
                // hasMore.
                loadGames(false, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Returns RESULT_OK to the activity that started this one for a result.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The preference is read before the check. Any exception from the service call falls back
        // to a plain back press.
        boolean isNotShowAgain = CommonPrefs.getInstance().isNotShowAgain();
        try {
            String from = sourceFrom;
            // 满足以下条件时弹窗
            // 1. 来源为以下入口之一
            // 2. 尚未添加角标
            // 3. 弹窗未选择过"不再提示"
            if (("CheetahGameDialog".equals(from)
                    || "CheetahGameHalfDialog".equals(from)
                    || "CheetahGameHalfBDialog".equals(from)
                    || "CheetahGameHalfCDialog".equals(from)
                    || "from_game_guide".equals(from)
                    || "GameCenterReminder".equals(from)
                    || "GameCenterBReminder".equals(from)
                    || "from_weather_widget".equals(from)
                    || "moreappfrom".equals(from))
                    && null != launcherManager  // launcher服务
                    && !launcherManager.hasCustomItem("com.telbenex.launcher.customitem.GameCenterShortcutInfo")
                    && !isNotShowAgain) {
                showExitDialog();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            super.onBackPressed();
        }
    }

    private void showExitDialog() {
        UserBehaviorReporter.getInstance().report(false,
                "launcher_content_game_exit_addicon_show", "result", "1");

        // Starts as "3", meaning the dialog closed without a button. Each button overwrites it
        // before reporting, so onDismiss reports "3" only when no button was pressed. The
        // one-element array lets the listeners change it.
        final String[] action = new String[]{"3"};

        // 构建对话框
        LayoutInflater layout = LayoutInflater.from(GameCenterActivity.this);
        View headerView = layout.inflate(R.layout.h5_game_move_to_dialog_header, null);
        ImageView imageView = (ImageView) headerView.findViewById(R.id.icon);
        imageView.setVisibility(View.GONE);
        TextView dialogText = (TextView) headerView.findViewById(R.id.content);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dialogText.getLayoutParams();
        // 16dp and 12dp are converted with the screen density; at density 2 they become 32px and
        // 24px.
        layoutParams.leftMargin = (int) (16 * getResources().getDisplayMetrics().density);
        layoutParams.bottomMargin = (int) (12 * getResources().getDisplayMetrics().density);
        dialogText.setText(R.string.game_center_dialog_message);

        CheckBox checkBox = (CheckBox) headerView.findViewById(R.id.cb_home);
        // The checkbox saves the preference as soon as it changes, so reportExitAction reads its
        // current state.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                CommonPrefs.getInstance().setNotShowAgain(b);
            }
        });

        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(GameCenterActivity.this);
        builder.setView(headerView);
        builder.setNegativeButton(getResources().getString(R.string.game_center_dialog_cancel), new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action[0] = "1";
                        reportExitAction(action[0]);
                        // Calls the superclass back handling directly so that this class's
                        // onBackPressed, and with it the dialog, does not run again.
                        GameCenterActivity.super.onBackPressed();
                    }
                });

        builder.setPositiveButton(getResources().getString(R.string.game_center_dialog_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The shortcut is added only while the service is bound; a failure is
                            // logged and the activity still closes.
                            if (null != launcherManager) {
                                launcherManager.addCustomItem("com.telbenex.launcher.customitem.GameCenterShortcutInfo");
                            }
                        } catch (Exception e) {
                            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                        }

                        action[0] = "2";
                        reportExitAction(action[0]);

                        // 在super.onBackPressed()之前进行对话框动作
                        GameCenterActivity.super.onBackPressed();
                    }
                });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (action[0].equals("3")) {
                    reportExitAction(action[0]);
                }
            }
        });

        CustomAlertDialog alertDialog = (CustomAlertDialog) builder.create();

        alertDialog.setCancelableOutside(true);
        alertDialog.show();
    }

    private void showNoMoreState() {
        loadMoreProgress.setVisibility(View.GONE);
        loadMoreTips.setVisibility(View.VISIBLE);
        // The tip is made non-clickable, so tapping it cannot start a load once the list has
        // ended.
        loadMoreTips.setClickable(false);
        loadMoreTips.setText(R.string.load_more_no);
    }

    private void showLoadMoreFailed() {
        loadMoreProgress.setVisibility(View.GONE);
        loadMoreTips.setVisibility(View.VISIBLE);
        // A clickable tip lets onClick retry the same page.
        loadMoreTips.setClickable(true);
        loadMoreTips.setText(R.string.load_more_fail);
    }

    private void showLoadingState() {
        loadMoreProgress.setVisibility(View.VISIBLE);
        loadMoreTips.setVisibility(View.GONE);
    }

    private void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    private void reportExitAction(String action) { // 对话框动作报点
        // The "class" field is "1" when the do-not-show-again box is checked at the time of the
        // report.
        UserBehaviorReporter.getInstance().report(false,
                "launcher_content_game_exit_addicon",
                "action", action,
                "class",
                CommonPrefs.getInstance().isNotShowAgain() ? "1" : "0",
                "source", getSourceCode());
    }

    @Override
    protected void onDestroy() {
        Logger2.d(TAG, "--onDestroy--");
        // Pending requests are cancelled and the service bound in onCreate is unbound.
        cancelRequests();

        unbindService(launcherConnection);
        super.onDestroy();
    }

    /**
     * Adapts the shared row list, with one view type per holder index: 0 for the header and 1 for
     * game rows.
     */
    static class GameListAdapter extends BaseAdapter {
        private ArrayList<InsertDataHolder> gameItems;
        private String sourceCode;

        public GameListAdapter(ArrayList<InsertDataHolder> gameItems, String sourceCode) {
            this.gameItems = gameItems;
            this.sourceCode = sourceCode;
        }

        private void setItems(ArrayList<InsertDataHolder> gameItems) {
            this.gameItems = gameItems;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            InsertDataHolder holder = (InsertDataHolder) getItem(i);
            if (holder == null) {
                return null;
            }
            // A row view is built by GameEntryFactory only when none is recycled, and its holder
            // is kept as the tag. Every call rebinds the provider with the row and the source
            // code.
            if (view == null) {
                int index = holder.getIndex();
                GameViewHolder viewHolder = GameEntryFactory.createView(viewGroup.getContext(), index);
                view = viewHolder.view;
                view.setTag(viewHolder);
            }

            ((GameViewHolder) view.getTag()).provider.bindRow(holder, sourceCode);
            return view;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            InsertDataHolder itemData = gameItems.get(position);
            return itemData.getIndex();
        }

        @Override
        public int getCount() {
            return gameItems != null ? gameItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return gameItems != null && gameItems.size() > 0 ? gameItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Handles one request's response or error for the activity. It holds the activity through a
     * weak reference and drops results once that reference is cleared.
     */
    static class GameLoadCallback implements Response.ErrorListener, Response.Listener<JSONObject> {
        public static final int MODE_REFRESH = 1;
        public static final int MODE_LOAD_MORE = MODE_REFRESH + 1;

        private WeakReference<GameCenterActivity> activityRef;

        private boolean silent = false;

        private int loadMode = MODE_REFRESH;

        public GameLoadCallback(GameCenterActivity activity) {
            activityRef = new WeakReference<GameCenterActivity>(activity);
        }

        public void setSilent(boolean silent) {
            this.silent = silent;
        }

        public void setLoadMode(int loadMode) {
            this.loadMode = loadMode;
        }

        @Override
        public void onResponse(JSONObject response) {
            GameCenterActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            // hasMore is 1 when more pages exist; optInt gives 0 when the field is missing, which
            // means no more pages.
            JSONArray conf_list = response.optJSONArray("conf_list");

            boolean hasMore = response.optInt("hasMore") == 1;
            activity.setHasMore(hasMore);
            // An empty or missing conf_list leaves the rows unchanged, even on a refresh.
            if (null != conf_list && conf_list.length() > 0) {
                activity.showGames(conf_list, loadMode == MODE_LOAD_MORE);
            }
            // A load-more either marks the end of the list or ends the footer load. A refresh
            // resets the footer to its loading look and ends both indicators.
            if (loadMode == MODE_LOAD_MORE) {
                if (!hasMore) {
                    activity.showNoMoreState();
                } else {
                    activity.gameListView.onLoadComplete(false, false);
                }
            } else {
                activity.showLoadingState();
                activity.gameListView.onRefreshComplete();
                activity.gameListView.onLoadComplete(false, false);
            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            GameCenterActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            // A failed load-more only shows the clickable failure tip and keeps the rows.
            if (loadMode == MODE_LOAD_MORE) {
                activity.showLoadMoreFailed();
                return;
            }

            activity.gameListView.onRefreshComplete();
            // A failed refresh clears the rows so the retry view appears; the mode here is always
            // refresh, so append is false.
            activity.showGames(null, loadMode == MODE_LOAD_MORE);

            // The error type picks the reported action: "2" for this error subclass and "3" for
            // any other. Silent loads report nothing.
            if (volleyError instanceof u2d1u2071) {
                if (!silent) {
                    activity.reportShow("2");
                }
            } else {
                if (!silent) {
                    activity.reportShow("3");
                }
            }
        }

    }

    /**
     * Tracks the launcher service binder. onServiceDisconnected sets it to null, so later checks
     * skip the service calls.
     */
    private ServiceConnection launcherConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            launcherManager = ILauncherManager.Stub.fromBinder(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            launcherManager = null;
        }
    };
}
