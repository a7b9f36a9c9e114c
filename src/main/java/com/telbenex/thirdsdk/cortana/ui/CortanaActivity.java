/*
 * Hosts a voice-and-text assistant screen that drives one speech session: a full session when
 * CortanaHelper.isAuthReady2 is true, otherwise a lite session, chosen once in onCreate and
 * checked throughout. The single state field records the last CortanaResult, and setState lays the
 * screen out for it; listener callbacks such as onStateChange, onTranscript and handleResultUri
 * feed it, while the ResultPresenter is also used directly to request states like Ready or
 * NoNetWork. Typed or tip queries and microphone queries all need network and accepted terms.
 * Resolved actions wait 500 ms on the main handler before a service or activity is started.
 * onPause, back presses and errors lead back to Ready, and onDestroy releases the session.
 */
package com.telbenex.thirdsdk.cortana.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.launcher.utils.ActionDispatcher;
import com.cmcm.launcher.utils.DeviceUtils2;
import com.cmcm.launcher.utils.DisplayUtils;
import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.cmcm.launcher.utils.NavBarUtils;
import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.launcher.LauncherApplication;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.CortanaResult;
import com.telbenex.thirdsdk.cortana.account.AccountManager;
import com.telbenex.thirdsdk.cortana.adapter.TipsAdapter;
import com.telbenex.thirdsdk.cortana.client.CortanaClient;
import com.telbenex.thirdsdk.cortana.client.CortanaListener;
import com.telbenex.thirdsdk.cortana.client.CortanaManager2;
import com.telbenex.thirdsdk.cortana.client.presenter.ActivityCallbacks;
import com.telbenex.thirdsdk.cortana.client.presenter.ResultPresenter;
import com.telbenex.thirdsdk.cortana.model.tips.TipItem;
import com.telbenex.thirdsdk.cortana.service.CalendarService;
import com.telbenex.thirdsdk.cortana.service.CortanaCallService;
import com.telbenex.thirdsdk.cortana.tips.CortanaCallbackDispatcher;
import com.telbenex.thirdsdk.cortana.tips.TipsController;
import com.telbenex.thirdsdk.cortana.tips.canvas.CanvasController;
import com.telbenex.thirdsdk.cortana.ui.intent.CortanaIntents;
import com.telbenex.thirdsdk.cortana.ui.widget.CortanaLogView;
import com.telbenex.thirdsdk.cortana.ui.widget.CortanaSearchEditText;
import com.telbenex.thirdsdk.cortana.ui.widget.FadeRelativeLayout;
import com.telbenex.thirdsdk.cortana.ui.widget.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.telbenex.thirdsdk.cortana.util.AnimationUtils2;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.telbenex.thirdsdk.cortana.util.DialogUtils;
import com.telbenex.thirdsdk.cortana.util.KeyboardUtils;
import com.microsoft.cortana.sdk.api.client.CortanaManager;
import com.microsoft.cortana.sdk.api.speech.CortanaSuggestion;
import com.microsoft.cortana.sdk.api.speech.ISpeechSession;
import com.microsoft.cortana.sdk.api.speech.lite.ILiteSpeechSession;
import com.microsoft.cortana.sdk.api.tips.CortanaTip;
import com.microsoft.cortana.sdk.api.tips.ICortanaTipsListener;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CortanaActivity extends CustomFragmentActivity
    implements View.OnClickListener, CortanaListener {

  private final static String TAG = CortanaActivity.class.getName();
  /**
   * Boolean intent extra read in readIntentExtras; when true and terms are accepted, listening
   * starts automatically once setState receives SDKINIT_OK.
   */
  public static String EXTRA_NEED_LISTEN = "key_source_mic_need_listen";
  private TextView headerText;
  private View bottomBarContainer;
  private View settingButton;
  private View frameView;
  private AppCompatImageView keyboardIcon;
  private CortanaSearchEditText searchInput;
  private FadeRelativeLayout contentContainer;
  private View rootError;
  private TextView errorText;
  private TextView titleStateText;
  private ViewGroup voiceButtonContainer;
  private ViewGroup speechButtonContainer;
  /**
   * Container the full speech session renders answers into, through setResultContainer.
   * handleCloseSpeech, onClick and onKeyboardShown also read its VISIBLE state as meaning that a
   * spoken answer is on screen.
   */
  public ViewGroup cortanaCanvas = null;
  private ImageView waveImageOne;
  private ImageView waveImageTwo;
  public TextView analysedText;
  private View microphoneButton;
  private CortanaLogView logView;
  private View dragView;
  private RecyclerView extraPageRecycler;
  private SlidingUpPanelLayout slidingPanel;
  private View moreRecommendedButton;
  private ISpeechSession speechSession = null;
  /**
   * Last value passed to setState; starts as Init. resetToReady, onBackPressed, onTranscript and
   * onKeyboardHidden all branch on it.
   */
  public CortanaResult state = CortanaResult.Init;
  /**
   * Main-thread handler for the 500 ms deferred actions and for handing fetched tips back to the
   * UI; releaseResources removes every pending callback on it.
   */
  public Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Set in onDestroy as the time since startTime, which is taken at the end of setUp, and logged
   * as the stay event.
   */
  long stayDuration = 0;
  long startTime = 0;
  /**
   * Mirrors onKeyboardShown and onKeyboardHidden. While true, onTouchEvent swallows touches to
   * close the keyboard, and the keyboard icon passes it to updateSoftInput to decide which way to
   * toggle.
   */
  private boolean keyboardShown = false;
  /**
   * Set whenever listening starts, so the next Thinking state logs the recognised text once as
   * voice input (value "1") and clears it.
   */
  private boolean pendingInputReport = false;
  private boolean autoStartListen = false;
  /**
   * Last state reported by the sliding panel listener; null until the first callback. The Ready
   * layout, loadTips and reportReadyShown treat only EXPANDED specially.
   */
  private SlidingUpPanelLayout.PanelState panelState;
  private ResultPresenter resultPresenter;
  private TipsAdapter tipsAdapter;
  /**
   * First tip delivered by the tips client. Once it is non-null, requestTips does nothing, so
   * after one success tips are not requested again.
   */
  private CortanaTip currentTip;
  /**
   * True when listening was asked for while hasPermissions still reported a needed request; the
   * requestPermissions callback then starts listening and clears it.
   */
  private boolean pendingStart = false;
  private ILiteSpeechSession liteSession = null;
  private boolean isFullSdk = false;
  private static WeakReference<CortanaActivity> activityRef;
  private CanvasController canvasController;
  private CortanaPrivacyDialog privacyDialog;
  /**
   * Becomes true on SDKINIT_OK. Until then, shutdown also removes the init runnable from
   * ThreadManager queue 8, so an initialisation still waiting in that queue is dropped.
   */
  private boolean sdkInitialized = false;
  /**
   * Both init runnables are kept in fields only so that shutdownSpeech and shutdownLite can remove
   * them from the queue.
   */
  private Runnable initSpeechRunnable;
  private Runnable initLiteRunnable;
  /**
   * Read by the tip list's layout manager; only true while the panel is EXPANDED, so the list
   * scrolls only when fully open.
   */
  private boolean canDragRecycler = false;
  private AccountManager accountManager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A weak reference lets getLiveInstance return the live instance without the static field
    // keeping a destroyed activity alive. onDestroy clears it.
    activityRef = new WeakReference<>(this);
    accountManager = new AccountManager(this);
    // Must be set before setUp, because nearly every setup step branches on it.
    isFullSdk = CortanaHelper.isAuthReady2();
    setUp();
    // With the full SDK, permissions are requested here only if terms were already accepted;
    // otherwise the privacy dialog's onAgree requests them. The lite path has accepted terms
    // inside setUp, so it always requests here.
    if (!isFullSdk || accountManager.isTermsAccepted()) {
      requestPermissions();
    }
  }

  /**
   * Order matters: the tips adapter and presenter must exist before setState(Ready) calls
   * requestTips, findViews must precede every step that touches views, and initSuggestionCanvas
   * must precede enterReadyState, whose Ready layout calls the canvas controller.
   */
  private void setUp() {
    if (isFullSdk) {
      initTipsAdapter();
      showPrivacyDialogIfNeeded();
    } else {
      // The lite path records acceptance at once, so it never creates a privacy dialog.
      accountManager.acceptTerms();
    }
    initPresenter();
    findViews();
    adjustTextSizeForSmallScreen();
    bindListeners();
    initSuggestionCanvas();
    readIntentExtras();
    createSpeechSession2();
    enterReadyState();
    startTime = System.currentTimeMillis();
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
  }

  /**
   * Only the full SDK shows the Ready layout at once; the lite path stays in Init until a state is
   * delivered.
   */
  private void enterReadyState() {
    if (isFullSdk) {
      setState(CortanaResult.Ready);
    }
  }

  private void readIntentExtras() {
    Intent intent = getIntent();
    if (intent != null) {
      autoStartListen = intent.getBooleanExtra(EXTRA_NEED_LISTEN, false);
    }
    // Auto-listening never applies while terms are pending, even when the extra asks for it.
    if (accountManager == null || !accountManager.isTermsAccepted()) {
      autoStartListen = false;
    }
  }

  private void adjustTextSizeForSmallScreen() {
    // When DisplayUtils reports a width of 800 or less, the input text is shrunk to size 12
    // (TextView.setTextSize uses scaled pixels).
    if (DisplayUtils.getScreenWidth(this) <= 800) {
      searchInput.setTextSize(12);
    }
  }

  private void initTipsAdapter() {
    tipsAdapter = new TipsAdapter(new TipsAdapter.OnTipClickListener() {
      @Override
      public void onTipClick(int position, TipItem tip) {
        // Alpha 0 is how onKeyboardShown hides the tip list while the keyboard is up, so a tap
        // then only closes the keyboard and runs no query.
        if (extraPageRecycler.getAlpha() == 0.0f) {
          KeyboardUtils.hideSoftInput(LauncherApplication.getContext(), searchInput);
        } else {
          submitQuery(tip.getQuery());
          // Logs the tapped position, category and query; the event is skipped when no client is
          // available.
          CortanaClient client = CortanaManager2.getClient();
          if (client != null) {
            client.logEvent(false, "launcher_cortana_click_tips", "seq",
                String.valueOf(position), "cat", (tip.getCategory() + ""), "query",
                tip.getQuery());
          }
        }
      }
    });
  }

  private void initSuggestionCanvas() {
    canvasController = new CanvasController(this, logView, titleStateText);
  }

  /**
   * Wraps this activity in ActivityCallbacks and a CortanaCallbackDispatcher to build the
   * presenter; that presenter is handed to the session's initializeAsync and is also used here to
   * request states.
   */
  private void initPresenter() {
    ActivityCallbacks callbacks = new ActivityCallbacks(this);
    CortanaCallbackDispatcher dispatcher = new CortanaCallbackDispatcher(callbacks);
    resultPresenter = new ResultPresenter(dispatcher);
  }

  private void showPrivacyDialogIfNeeded() {
    // The dialog is created only while terms are pending, and showPrivacyDialog checks for null,
    // so with terms already accepted it is never shown.
    if (!accountManager.isTermsAccepted()) {
      privacyDialog = new CortanaPrivacyDialog(this);
      privacyDialog.setListener(new CortanaPrivacyDialog.PrivacyListener() {
        @Override
        public void onAgree() {
          // Agreeing requests permissions, records acceptance and logs terms "1"; denying closes
          // the activity and logs terms "2".
          requestPermissions();
          accountManager.acceptTerms();
          DialogUtils.dismissDialog(privacyDialog);
          CortanaHelper.logEvent(false, "launcher_cortana_terms", "terms", "1");
        }

        @Override
        public void onDeny() {
          finishWithTransition();
          DialogUtils.dismissDialog(privacyDialog);
          CortanaHelper.logEvent(false, "launcher_cortana_terms", "terms", "2");
        }
      });
    }
  }

  private void bindListeners() {
    addLayoutListener(backgroundView);
    searchInput.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter runs the same path as tapping the send frame: close the keyboard, log the text as
        // typed input (value "2") and submit it, or show the privacy dialog if terms are pending.
        // Every Enter key event is consumed.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
          if (accountManager.isTermsAccepted()) {
            NavBarUtils.hideKeyboard(getApplicationContext(), searchInput);
            String query = searchInput.getText().toString();
            CortanaHelper.logEvent(false, "launcher_cortana_input", "value", "2", "content", query);
            submitQuery(query);
          } else {
            showPrivacyDialog();
          }
          return true;
        }
        return false;
      }
    });
    searchInput.setOnClickListener(this);
    microphoneButton.setOnClickListener(this);
    keyboardIcon.setOnClickListener(this);
    frameView.setOnClickListener(this);
    settingButton.setOnClickListener(this);
    voiceButtonContainer.setOnClickListener(this);
    // The listening indicator only reacts to taps with the full SDK, where a tap stops listening.
    voiceButtonContainer.setClickable(isFullSdk);
  }

  /**
   * Uses whichever session matches isFullSdk; the other session field is null.
   */
  private void startListening() {
    if (isFullSdk) {
      speechSession.startListening();
    } else {
      liteSession.startListening();
    }
    pendingInputReport = true;
  }

  private void submitQuery(String query) {
    // Network is checked before terms, so offline the NoNetWork state is shown even if terms are
    // pending. A null query is dropped. A blank one, such as "   ", trims to empty and the input's
    // hint text is sent instead.
    if (DeviceUtils2.isNetworkAvailable()) {
      if (accountManager.isTermsAccepted()) {
        if (query != null) {
          query = query.trim();
          if (!TextUtils.isEmpty(query)) {
            startTextQuery(query);
          } else {
            String hint = searchInput.getHint().toString();
            startTextQuery(hint);
          }
        }
      } else {
        showPrivacyDialog();
      }
    } else {
      if (resultPresenter != null) {
        resultPresenter.requestState(CortanaResult.NoNetWork);
      }
    }
  }

  private void startTextQuery(String query) {
    if (isFullSdk) {
      speechSession.startTextQuery(query, true);
      // After starting a full text query the canvas is registered again as the result container,
      // and the query is echoed in analysedText for both session kinds.
      speechSession.setResultContainer(this, R.id.cortana_canvas);
      analysedText.setText(query);
    } else {
      liteSession.startTextQuery(query);
      analysedText.setText(query);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // onPause dismisses the privacy dialog, so it is shown again here whenever the activity
    // returns while terms are pending.
    showPrivacyDialog();
  }

  private void showPrivacyDialog() {
    if (!accountManager.isTermsAccepted() && privacyDialog != null) {
      privacyDialog.show();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Reset is deferred 500 ms through postDelayed, so a session left listening, thinking or
    // speaking is cancelled after the user leaves; releaseResources removes it if the activity is
    // destroyed first.
    postDelayed(new Runnable() {
      @Override
      public void run() {
        resetToReady();
      }
    });
    DialogUtils.dismissDialog(privacyDialog);
  }

  /**
   * Cancels whatever the current state is doing, then forces Ready with the full SDK.
   * CORTANA_CHITCHAT is left out of the forced Ready because stopSpeakingOrHide already requests
   * Ready through the presenter or finishes the activity.
   */
  public void resetToReady() {
    switch (state) {
      case Listening:
        handleListeningBack();
        break;
      case Thinking:
        handleThinkingBack();
        break;
      case CORTANA_CHITCHAT:
        stopSpeakingOrHide();
        break;
    }
    if (state != CortanaResult.CORTANA_CHITCHAT && isFullSdk) {
      onStateChange(CortanaResult.Ready);
    }
  }

  /**
   * Full SDK: stop speaking or close, depending on whether an answer is visible. Lite: close at
   * once.
   */
  private void stopSpeakingOrHide() {
    if (isFullSdk) {
      handleCloseSpeech();
    } else {
      finishWithTransition();
    }
  }

  private void findViews() {
    headerText = findView(R.id.header_text);
    bottomBarContainer = findView(R.id.bottom_bar_container);
    settingButton = findView(R.id.cortana_iv_setting);
    // The settings button is hidden in lite mode.
    if (!isFullSdk) {
      settingButton.setVisibility(View.GONE);
    }
    frameView = findView(R.id.frame);
    keyboardIcon = findView(R.id.icon_keyboard);
    searchInput = findView(R.id.cortana_et_input);
    contentContainer = findView(R.id.content_container);
    rootError = findView(R.id.root_error);
    errorText = findView(R.id.tv_error);
    Logger2.d(TAG, "start set up the UI component");
    titleStateText = findViewById(R.id.title_state_content);
    voiceButtonContainer = findViewById(R.id.voice_button_container);
    speechButtonContainer = findViewById(R.id.speech_button_container);
    waveImageOne = findViewById(R.id.animation_voice_wave_1);
    waveImageTwo = findViewById(R.id.animation_voice_wave_2);
    microphoneButton = findView(R.id.microphone_button);
    logView = findViewById(R.id.cortana_log);
    dragView = findViewById(R.id.dragView);
    extraPageRecycler = findViewById(R.id.rv_extra_page);
    // Vertical scrolling follows canDragRecycler, so the tip list does not scroll until the panel
    // is fully expanded.
    LinearLayoutManager manager =
        new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
          @Override
          public boolean canScrollVertically() {
            return canDragRecycler;
          }
        };
    extraPageRecycler.setLayoutManager(manager);
    extraPageRecycler.setAlpha(1f);
    extraPageRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // When a scroll settles, the panel may be dragged only if the first tip is fully visible,
        // that is, when the list is at its top.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          LinearLayoutManager linearLayoutManagerTemp =
              (LinearLayoutManager) recyclerView.getLayoutManager();
          boolean isTop =
              linearLayoutManagerTemp.findFirstCompletelyVisibleItemPosition() == 0
                  ? true
                  : false;
          slidingPanel.setCanDrag(isTop);
        }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
      }
    });
    slidingPanel = findViewById(R.id.supl_extra_page);
    slidingPanel.setPanelListener(new SlidingUpPanelLayout.PanelListener() {
      // Last offset from onPanelSlide; onPanelStateChanged uses it to recognise a drag that starts
      // from the fully open position.
      public float lastOffset = 0f;

      @Override
      public void onPanelSlide(View view, float slideOffset) {
        canvasController.onSlideOffset(slideOffset);
        // Offset 1 means fully open, where the canvas controller is told whether terms are
        // accepted; any other offset hides it, and offset 0 also reports the collapse.
        if (slideOffset == 1) {
          canvasController.setAccepted(accountManager.isTermsAccepted());
        } else {
          canvasController.hide();
        }
        if (slideOffset == 0) {
          canvasController.onCollapsed();
        }
        lastOffset = slideOffset;
      }

      @Override
      public void onPanelStateChanged(View view, PanelState previousState, PanelState newState) {
        panelState = newState;
        // Expanded: the list may scroll, the more button is hidden, the title shows the suggestion
        // hint, and ready "0" is logged.
        if (panelState != null && panelState == PanelState.EXPANDED) {
          canDragRecycler = true;
          moreRecommendedButton.setVisibility(View.INVISIBLE);
          moreRecommendedButton.setAlpha(0f);
          titleStateText.setText(getString(R.string.cortana_suggestion_hint));
          reportReadyShown(false);
        } else {
          canDragRecycler = false;
          // A DRAGGING state that begins at offset 1 leaves the expanded title and hidden button
          // as they are; every other non-expanded state restores the ready title and the button.
          if (!(panelState == PanelState.DRAGGING && lastOffset == 1f)) {
            titleStateText.setText(getString(R.string.btn_voice_ready));
            moreRecommendedButton.setVisibility(View.VISIBLE);
            moreRecommendedButton.setAlpha(1f);
          }
        }
      }
    });
    // The panel starts collapsed.
    slidingPanel.setPanelState(PanelState.COLLAPSED);
    moreRecommendedButton = findViewById(R.id.more_recommended_button);
    moreRecommendedButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        slidingPanel.setPanelState(PanelState.EXPANDED);
      }
    });
    cortanaCanvas = findView(R.id.cortana_canvas);
    analysedText = findViewById(R.id.analysed_text);
    speechButtonContainer.setVisibility(View.VISIBLE);
    contentContainer.setBottomFade(true);
  }

  /**
   * Each session is created on the calling thread, but its asynchronous initialisation is posted
   * to ThreadManager queue 8. The runnable is kept so that shutdown can remove it if SDKINIT_OK
   * never arrived.
   */
  private void createSpeechSession2() {
    Logger2.d("cortana_listen", "onCreate");
    if (isFullSdk) {
      speechSession = CortanaManager.getInstance().createSpeechSession();
      // Points the full session's rendering at the cortana_canvas container.
      speechSession.setResultContainer(this, R.id.cortana_canvas);
      initSpeechRunnable = new Runnable() {
        public void run() {
          speechSession.initializeAsync(getApplicationContext(), resultPresenter);
        }
      };
      ThreadManager.post(8, initSpeechRunnable);
    } else {
      liteSession = CortanaManager.getInstance().createLiteSpeechSession();
      initLiteRunnable = new Runnable() {
        public void run() {
          liteSession.initializeAsync(resultPresenter);
        }
      };
      ThreadManager.post(8, initLiteRunnable);
    }
  }

  private void loadTips(final boolean calendarDomain, final CortanaTip tip) {
    // Tips are fetched on ThreadManager queue 2 and applied on the main thread. tip is null on the
    // error path and is passed to fetchTips as is.
    ThreadManager.post(2, new Runnable() {
      @Override
      public void run() {
        final List<TipItem> tips = TipsController.fetchTips(tip, calendarDomain);
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            tipsAdapter.setItems(tips);
            extraPageRecycler.setAdapter(tipsAdapter);
            // The more button appears unless the panel is already open, and panel dragging is
            // enabled once tips exist.
            if (panelState == null || panelState != PanelState.EXPANDED) {
              moreRecommendedButton.setVisibility(View.VISIBLE);
            }
            slidingPanel.setCanDrag(true);
          }
        });
      }
    });
  }

  private void requestTips(final boolean calendarDomain) {
    Logger2.d("cortana_listen", "calendarDomain:" + calendarDomain);
    // Runs only with an adapter, which exists only with the full SDK, and only while no tip is
    // stored. The error path leaves currentTip null, so each later Ready state asks again until a
    // result arrives.
    if (currentTip == null && tipsAdapter != null) {
      CortanaManager.getInstance()
          .createTipsClient()
          .requestTipsAsync(new ICortanaTipsListener() {
            @Override
            public void onResult(final CortanaTip tip) {
              Logger2.d("cortana_listen", "onResult:");
              currentTip = tip;
              loadTips(calendarDomain, tip);
            }

            @Override
            public void onError(long errorCode) {
              Logger2.d("cortana_listen", "onError:" + errorCode);
              loadTips(calendarDomain, null);
            }
          });
    }
  }

  @Override
  protected void onDestroy() {
    // Resources are released before super.onDestroy. The stay time counts from the end of setUp: a
    // startTime of 10000 and a destroy at 25000 log "15000".
    releaseResources();
    Logger2.d("cortana_listen", "onDestroy");
    super.onDestroy();
    stayDuration = System.currentTimeMillis() - startTime;
    CortanaHelper.logEvent(false, "launcher_cortana_time", "stay", stayDuration + "");
    activityRef = null;
  }

  private void releaseResources() {
    AnimationUtils2.stopAnimation(waveImageOne);
    AnimationUtils2.stopAnimation(waveImageTwo);
    logView.stopPulse();
    canvasController.destroy();
    removeLayoutListener(backgroundView);
    DialogUtils.clearDialog(privacyDialog);
    // Drops every delayed reset, action start and tips post, so none of them runs against the
    // destroyed activity.
    mainHandler.removeCallbacksAndMessages(null);
    if (resultPresenter != null) {
      // The presenter is released and nulled; the other methods null-check it before use.
      resultPresenter.release();
      resultPresenter = null;
    }
    shutdownSession();
  }

  private void shutdownSession() {
    if (isFullSdk) {
      shutdownSpeech();
    } else {
      shutdownLite();
    }
  }

  private void shutdownLite() {
    // Removes the queued init runnable only if the SDK never reported SDKINIT_OK, then shuts the
    // session down and clears the field.
    if (!sdkInitialized && initLiteRunnable != null) {
      ThreadManager.removeCallbacks(8, initLiteRunnable);
    }
    if (liteSession != null) {
      liteSession.shutdown();
      liteSession = null;
    }
  }

  private void shutdownSpeech() {
    if (!sdkInitialized && initSpeechRunnable != null) {
      ThreadManager.removeCallbacks(8, initSpeechRunnable);
    }
    if (speechSession != null) {
      speechSession.shutdown(true);
      speechSession = null;
    }
  }

  @Override
  protected int getBackgroundViewId() {
    return R.id.rootLayout;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_listening;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    handleIntent(intent);
  }

  private void handleIntent(Intent intent) {
    // A listen intent with accepted terms hides the canvas, then either listens now or, when
    // hasPermissions reports a request is still needed, sets pendingStart for the permission
    // callback.
    if (CortanaIntents.isListen(intent) && accountManager.isTermsAccepted()) {
      cortanaCanvas.setVisibility(View.INVISIBLE);
      if (hasPermissions()) {
        pendingStart = true;
      } else {
        pendingStart = false;
        startListening();
      }
    }
  }

  private void showTranscript(String transcription) {
    // Empty partial transcripts are ignored, so the last non-empty text stays on screen and the
    // content container is hidden only when there is text.
    if (!TextUtils.isEmpty(transcription)) {
      hideContentContainer();
      analysedText.setText(transcription);
    }
  }

  /**
   * Maps each CortanaResult to the screen layout. The header is cleared on every call and only
   * showHeaderText fills it again. SDKINIT_OK changes no views; it records that init finished and
   * then either auto-listens or shows Ready.
   */
  private void setState(CortanaResult state) {
    this.state = state;
    headerText.setText("");
    headerText.setVisibility(View.GONE);
    Logger2.i("cortana_listen", state + "");
    switch (state) {
      case Listening:
        canvasController.clear();
        // Placeholder text shown until onTranscript replaces it.
        analysedText.setText("Try saying something");
        titleStateText.setVisibility(View.VISIBLE);
        titleStateText.setText(getString(R.string.btn_voice_listening));
        voiceButtonContainer.setVisibility(View.VISIBLE);
        speechButtonContainer.setVisibility(View.INVISIBLE);
        cortanaCanvas.setVisibility(View.INVISIBLE);
        rootError.setVisibility(View.INVISIBLE); // 隐藏
        AnimationUtils2.startAnimation(waveImageOne);
        AnimationUtils2.startAnimation(waveImageTwo);
        logView.setVisibility(View.VISIBLE);
        rootError.setVisibility(View.INVISIBLE);
        hideContentContainer();
        break;
      case Thinking:
        canvasController.showThinking();
        titleStateText.setVisibility(View.VISIBLE);
        logView.setVisibility(View.VISIBLE);
        voiceButtonContainer.setVisibility(View.VISIBLE);
        speechButtonContainer.setVisibility(View.INVISIBLE);
        titleStateText.setText(getString(R.string.btn_voice_thinking));
        cortanaCanvas.setVisibility(View.INVISIBLE);
        AnimationUtils2.stopAnimation(waveImageOne);
        AnimationUtils2.stopAnimation(waveImageTwo);
        // Logs the recognised text once per voice query, then clears the flag so later Thinking
        // states for typed queries do not log it.
        if (pendingInputReport) {
          CortanaHelper.logEvent(false, "launcher_cortana_input", "value", "1", "content",
              analysedText.getText().toString());
          pendingInputReport = false;
        }
        rootError.setVisibility(View.INVISIBLE);
        hideContentContainer();
        break;
      case CORTANA_CHITCHAT:
        canvasController.showChitchat();
        searchInput.setText("");
        analysedText.setVisibility(View.INVISIBLE);
        analysedText.setText("");
        voiceButtonContainer.setVisibility(View.INVISIBLE);
        speechButtonContainer.setVisibility(View.VISIBLE);
        rootError.setVisibility(View.INVISIBLE);
        logView.setVisibility(View.VISIBLE);
        titleStateText.setVisibility(View.INVISIBLE);
        cortanaCanvas.setVisibility(View.VISIBLE);
        hideContentContainer();
        break;
      case SDKINIT_OK:
        sdkInitialized = true;
        resumeListeningOrReady(autoStartListen);
        break;
      case Ready:
        showContentContainer();
        // Asked on every Ready state, but requestTips fetches only while no tip is stored.
        requestTips(CortanaIntents.isCalendarDomain(getIntent()));
        canvasController.showReady();
        analysedText.setText("");
        searchInput.setText("");
        titleStateText.setVisibility(View.VISIBLE);
        // Same title and button rule as the panel listener, so entering Ready with the panel open
        // keeps the suggestion hint.
        if (panelState != null && panelState == PanelState.EXPANDED) {
          moreRecommendedButton.setVisibility(View.INVISIBLE);
          moreRecommendedButton.setAlpha(0f);
          titleStateText.setText(getString(R.string.cortana_suggestion_hint));
        } else {
          titleStateText.setText(getString(R.string.btn_voice_ready));
          moreRecommendedButton.setVisibility(View.VISIBLE);
          moreRecommendedButton.setAlpha(1f);
        }
        voiceButtonContainer.setVisibility(View.INVISIBLE);
        speechButtonContainer.setVisibility(View.VISIBLE);
        cortanaCanvas.setVisibility(View.INVISIBLE);
        rootError.setVisibility(View.INVISIBLE);
        logView.setVisibility(View.VISIBLE);
        AnimationUtils2.stopAnimation(waveImageOne);
        AnimationUtils2.stopAnimation(waveImageTwo);
        // Logs ready "1" unless the panel is open.
        reportReadyShown(true);
        break;
      // All error states share showError and differ only in message and logged action code: 7 no
      // network, 12 SDK not initialised, 8 other error, 9 unclear speech; NotSupport logs nothing
      // here.
      case NoNetWork:
        showError(getString(R.string.cortana_no_network));
        CortanaHelper.logEvent(false, "launcher_cortana_action", "action", "7");
        break;
      case NOT_INIT_SDK_ERROR:
        showError(getString(R.string.cortana_error));
        CortanaHelper.logEvent(false, "launcher_cortana_action", "action", "12");
        break;
      case OtherError:
        showError(getString(R.string.cortana_error));
        CortanaHelper.logEvent(false, "launcher_cortana_action", "action", "8");
        break;
      case NotClear:
        showError(getString(R.string.listen_error_500));
        CortanaHelper.logEvent(false, "launcher_cortana_action", "action", "9");
        break;
      case NotSupport:
        showError(getString(R.string.cortana_not_support));
        break;
    }
  }

  /**
   * With auto-start, listening begins now or is deferred through pendingStart until permissions
   * are granted; without it, the full SDK shows Ready and the lite path does nothing.
   */
  private void resumeListeningOrReady(boolean autoStart) {
    if (autoStart) {
      if (hasPermissions()) {
        pendingStart = true;
      } else {
        pendingStart = false;
        startListening();
      }
    } else {
      if (isFullSdk) {
        setState(CortanaResult.Ready);
      }
    }
  }

  /**
   * true logs ready "1" only while the panel is not open; false always logs ready "0".
   */
  private void reportReadyShown(boolean shown) {
    if (shown) {
      if (panelState == null || panelState != PanelState.EXPANDED) {
        CortanaHelper.logEvent(false, "launcher_cortana_ready", "ready", "1");
      }
    } else {
      CortanaHelper.logEvent(false, "launcher_cortana_ready", "ready", "0");
    }
  }

  /**
   * Replaces every result view with the error message, keeps the speech button visible so the user
   * can try again, and clears the echoed query.
   */
  private void showError(String error) {
    canvasController.showError();
    rootError.setVisibility(View.VISIBLE);
    errorText.setText(error);
    speechButtonContainer.setVisibility(View.VISIBLE);
    cortanaCanvas.setVisibility(View.INVISIBLE);
    logView.setVisibility(View.INVISIBLE);
    titleStateText.setVisibility(View.INVISIBLE);
    voiceButtonContainer.setVisibility(View.INVISIBLE);
    analysedText.setText("");
    hideContentContainer();
  }

  @Override
  public void onBackPressed() {
    if (state == null) {
      finishWithTransition();
    }
    // Listening and Thinking cancel the query (full SDK) or close; CORTANA_CHITCHAT stops speaking
    // or closes; Ready, Init and SDKINIT_OK close; any error state returns to Ready with the full
    // SDK and closes otherwise.
    switch (state) {
      case Listening:
        handleListeningBack();
        break;
      case Thinking:
        handleThinkingBack();
        break;
      case CORTANA_CHITCHAT:
        stopSpeakingOrHide();
        break;
      case Ready:
        finishWithTransition();
        break;
      case Init:
      case SDKINIT_OK:
        finishWithTransition();
        break;
      case NoNetWork:
      case NOT_INIT_SDK_ERROR:
      case OtherError:
      case NotClear:
      case NotSupport:
        handleBackFromError();
        break;

    }
  }

  private void handleCloseSpeech() {
    // A visible canvas means an answer is showing: back stops speech and returns to Ready through
    // the presenter. Otherwise the activity closes.
    if (cortanaCanvas.getVisibility() == View.VISIBLE) {
      speechSession.stopSpeaking();
      if (resultPresenter != null) {
        resultPresenter.requestState(CortanaResult.Ready);
      }
    } else {
      finishWithTransition();
    }
  }

  private void handleBackFromError() {
    if (isFullSdk) {
      sendReadyToPresenter();
    } else {
      finishWithTransition();
    }
  }

  private void sendReadyToPresenter() {
    if (resultPresenter != null) {
      resultPresenter.requestState(CortanaResult.Ready);
    }
  }

  private void cancelQuery() {
    // Called only from full-SDK branches, where speechSession is set.
    speechSession.cancelQuery();
  }

  private void handleThinkingBack() {
    if (isFullSdk) {
      cancelQuery();
    } else {
      finishWithTransition();
    }
  }

  private void handleListeningBack() {
    if (isFullSdk) {
      cancelQuery();
    } else {
      finishWithTransition();
    }
  }

  private void startCallAction(final String json) {
    // The whole result JSON is passed to CortanaCallService as "result_action" after 500 ms; a
    // failure from startService is caught and only printed.
    postDelayed(new Runnable() {
      @Override
      public void run() {
        Intent intent = new Intent(CortanaActivity.this, CortanaCallService.class);
        intent.putExtra("result_action", json);
        try {
          startService(intent);
        } catch (Exception e) {
          ThrowableExtension.printStackTrace(e);
        }
      }
    });
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // While the keyboard is shown, any touch that reaches the activity closes it and is consumed.
    if (keyboardShown) {
      KeyboardUtils.hideSoftInput(this, searchInput);
      return true;
    } else {
      return super.onTouchEvent(event);
    }
  }

  private void showContentContainer() {
    // Only the full SDK toggles the content container, and visibility and alpha always change
    // together.
    if (isFullSdk) {
      contentContainer.setVisibility(View.VISIBLE);
      contentContainer.setAlpha(1f);
    }
  }

  private void hideContentContainer() {
    if (isFullSdk) {
      contentContainer.setVisibility(View.INVISIBLE);
      contentContainer.setAlpha(0f);
    }
  }

  @Override
  public void onStateChange(CortanaResult cortanaResult) {
    setState(cortanaResult);
  }

  @Override
  public void showHeaderText(String headerString) {
    // Empty headers are ignored; the next setState hides the header again.
    if (!TextUtils.isEmpty(headerString)) {
      headerText.setText(headerString);
      headerText.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onTranscript(String text) {
    // Transcripts arriving outside Listening, for example after Thinking began, are ignored.
    if (state == CortanaResult.Listening) {
      showTranscript(text);
    }
  }

  @Override
  public void onSuggestion(CortanaSuggestion suggestion) {

  }

  private void finishWithTransition() {
    // Plays transation_out as the exit animation before finishing.
    overridePendingTransition(-1, R.anim.transation_out);
    finish();
  }

  @Override
  public void handleResultUri(final String json) {
    try {
      JSONObject jsonObject = new JSONObject(json);
      String uri = jsonObject.optString("uri");
      Log.e("LauncherCo", "uri:" + uri);
      switch (uri) {
        case "action://Communication/Call":
          startCallAction(json);
          CortanaHelper.logEvent(false, "launcher_cortana_action", "action", "1");
          break;
        case "action://Calendar/CreateAppointment":
          startCalendarAction(json);
          CortanaHelper.logEvent(false, "launcher_cortana_action", "action", "4");
          break;
        case "action://Conversation/ShowWebContent":
          setState(CortanaResult.CORTANA_CHITCHAT);
          CortanaHelper.logEvent(false, "launcher_cortana_action", "action", "2");
          break;
        case "action://Conversation/WebSearch":
          setState(CortanaResult.CORTANA_CHITCHAT);
          CortanaHelper.logEvent(false, "launcher_cortana_action", "action", "5");
          break;
        // Cancel and stop-listening results go straight to Ready without logging.
        case "action://Query/Cancel":
        case "action://Query/StopListening":
          setState(CortanaResult.Ready);
          break;
        case "action://Calendar/QueryAppointment":
          // After 500 ms, requests permission group one with code 4 and opens CalendarListActivity
          // with the whole JSON only when bit 4 is set in the returned code and everything was
          // granted.
          postDelayed(new Runnable() {
            @Override
            public void run() {
              requestPermission(new ActionDispatcher.PermissionCallback() {
                @Override
                public void onPermissionResult(int requestCode, boolean isAllGranted,
                    ActionDispatcher.PermissionState state) {
                  boolean isCalendar = ((requestCode & 4) == 4);
                  if (isCalendar && isAllGranted) {
                    CalendarListActivity.launchWithQuery(CortanaActivity.this, json);
                  }
                }
              }, 4, ActionDispatcher.permissionGroupOne);
            }
          });
          break;

        // Used for the lite session's web answers; the activity closes after opening the link.
        case "action://Conversation/LiteSpeechSearch":
          openAnswerUrl(jsonObject);
          break;
        default:
          // Unknown uris request NotSupport through the presenter, which shows the not-supported
          // error.
          if (resultPresenter != null) {
            resultPresenter.requestState(CortanaResult.NotSupport);
          }
          CortanaHelper.logEvent(false, "launcher_cortana_action", "action", "3");
          break;
      }
    } catch (JSONException e) {
      ThrowableExtension.printStackTrace(e);
      Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Takes the "url" from each answer's "payload", which is itself a JSON string and is parsed
   * again. The loop overwrites payLoadUrl, so the last answer wins: answers [A, B] open B's url. A
   * missing field throws before anything opens and the activity stays; a failed startActivity is
   * caught and the activity still finishes.
   */
  private void openAnswerUrl(final JSONObject jsonObject) {
    postDelayed(new Runnable() {
      @Override
      public void run() {
        try {
          String payLoadUrl = "";
          JSONArray answerResults = jsonObject.getJSONArray("answers");
          for (int i = 0; i < answerResults.length(); i++) {
            JSONObject answerResultObjs = answerResults.getJSONObject(i);
            String payload = answerResultObjs.getString("payload");
            JSONObject payLoadObj = new JSONObject(payload);
            payLoadUrl = payLoadObj.getString("url");
          }
          Intent callIntent = new Intent();
          callIntent.setAction(Intent.ACTION_VIEW);
          callIntent.setData(Uri.parse(payLoadUrl));
          try {
            startActivity(callIntent);
          } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
          }
          CortanaActivity.this.finish();
        } catch (Exception e) {
          ThrowableExtension.printStackTrace(e);
        }
      }
    });
  }

  private void startCalendarAction(final String json) {
    postDelayed(new Runnable() {
      @Override
      public void run() {
        requestPermission(new ActionDispatcher.PermissionCallback() {
          @Override
          public void onPermissionResult(int requestCode, boolean isAllGranted,
              ActionDispatcher.PermissionState state) {
            // (requestCode & 4) == requestCode holds only for 0 or 4: a code of 4 passes, but 12
            // gives 4 and fails. The state must also be AUTHORIZED or USER_CLICK_AGREE_AUTH before
            // CalendarService gets the JSON.
            boolean isCalendar = ((requestCode & 4) == requestCode);
            boolean isPermissionAllowed = (ActionDispatcher.PermissionState.AUTHORIZED == state
                || ActionDispatcher.PermissionState.USER_CLICK_AGREE_AUTH == state);
            if (isCalendar && isAllGranted && isPermissionAllowed) {
              Intent intent = new Intent(CortanaActivity.this, CalendarService.class);
              intent.putExtra("result_action", json);
              try {
                startService(intent);
              } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
              }
            }
          }
        }, 4, ActionDispatcher.permissionGroupOne);
      }
    });
  }

  @Override
  public void onKeyboardShown(int height) {
    super.onKeyboardShown(height);
    keyboardShown = true;
    // When the canvas's second child has focus, the user is typing inside a rendered answer and
    // the layout is left alone.
    if (cortanaCanvas.getChildCount() > 1
        && cortanaCanvas.getChildAt(1).hasFocus()) {
      return;
    }
    // Only a height above navigationBarHeight counts as a real keyboard: the canvas is removed and
    // the tip list is faded to alpha 0 and made unclickable, which tip taps read as hidden. The
    // keyboard icon passes Integer.MAX_VALUE, so it always takes this branch.
    if (height > navigationBarHeight) {
      if (cortanaCanvas.getVisibility() != View.GONE) {
        cortanaCanvas.setVisibility(View.GONE);
      }
      if (extraPageRecycler.getAlpha() == 1) {
        moreRecommendedButton.setVisibility(View.INVISIBLE);
        extraPageRecycler.setAlpha(0f);
        extraPageRecycler.setClickable(false);
      }
    }
    // The microphone gives way to the send frame while typing.
    microphoneButton.setVisibility(View.INVISIBLE);
    frameView.setVisibility(View.VISIBLE);
    analysedText.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onKeyboardHidden(int height) {
    super.onKeyboardHidden(height);
    keyboardShown = false;
    microphoneButton.setVisibility(View.VISIBLE);
    frameView.setVisibility(View.INVISIBLE);
    analysedText.setVisibility(View.VISIBLE);
    // The canvas comes back only in CORTANA_CHITCHAT, and the tip list only in Ready; in other
    // states the list stays at alpha 0.
    if (cortanaCanvas.getVisibility() != View.VISIBLE
        && state == CortanaResult.CORTANA_CHITCHAT) {
      cortanaCanvas.setVisibility(View.VISIBLE);
    }
    if (extraPageRecycler.getAlpha() != 1f && state == CortanaResult.Ready) {
      extraPageRecycler.setAlpha(1f);
      extraPageRecycler.setClickable(true);
      moreRecommendedButton.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Requests RECORD_AUDIO with code 8. The callback proceeds only when the returned code has no
    // bit other than 8 (so 0 or 8), everything was granted and the state is AUTHORIZED. Listening
    // then also needs accepted terms and network.
    if (id == R.id.microphone_button) {
      requestPermission(new ActionDispatcher.PermissionCallback() {
        @Override
        public void onPermissionResult(int requestCode, boolean isAllGranted,
            ActionDispatcher.PermissionState state) {
          boolean isAudio = ((requestCode & 8) == requestCode);
          boolean isPermissionAllowed = ActionDispatcher.PermissionState.AUTHORIZED == state;
          if (isAudio && isAllGranted && isPermissionAllowed) {
            KeyboardUtils.hideSoftInput(getApplicationContext(), searchInput);
            if (accountManager.isTermsAccepted()) {
              if (DeviceUtils2.isNetworkAvailable()) {
                startListening();
              } else {
                if (resultPresenter != null) {
                  resultPresenter.requestState(CortanaResult.NoNetWork);
                }
              }
            } else {
              showPrivacyDialog();
            }
          }
        }
      }, 8, Manifest.permission.RECORD_AUDIO);
    } else if (id == R.id.icon_keyboard) {
      // Toggles the soft keyboard. When opening it, a spoken answer is stopped, and
      // onKeyboardShown is called at once with Integer.MAX_VALUE so the typing layout applies
      // before the real keyboard callback.
      KeyboardUtils.updateSoftInput(getApplicationContext(), searchInput, keyboardShown);
      if (!keyboardShown) {
        if (cortanaCanvas.getVisibility() == View.VISIBLE && speechSession != null) {
          speechSession.stopSpeaking();
        }
        onKeyboardShown(Integer.MAX_VALUE);
      }
    } else if (id == R.id.frame) {
      // Same send path as the Enter key: close the keyboard, log typed input "2", submit.
      if (accountManager.isTermsAccepted()) {
        NavBarUtils.hideKeyboard(getApplicationContext(), searchInput);
        String query = searchInput.getText().toString();
        CortanaHelper.logEvent(false, "launcher_cortana_input", "value", "2", "content", query);
        submitQuery(query);
      } else {
        showPrivacyDialog();
      }
    } else if (id == R.id.cortana_iv_setting) {
      // Calls CortanaHelper.notifyDestroy and logs the settings event when a client is available.
      CortanaHelper.notifyDestroy(this);
      CortanaClient client = CortanaManager2.getClient();
      if (client != null) {
        client.logEvent(false, "launcher_cortana_settings", "action", "1");
      }
    } else if (id == R.id.voice_button_container) {
      // Tapping the listening indicator ends listening on the full session.
      if (speechSession != null) {
        speechSession.stopListening();
      }
    } else if (id == R.id.cortana_et_input) {
      // Tapping the input while an answer is showing stops the spoken reply.
      if (cortanaCanvas.getVisibility() == View.VISIBLE && speechSession != null) {
        speechSession.stopSpeaking();
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Logger2.d("IHMDNAZGAEPPYJPRJUYLQOCMB", "onActivityResult,request:" + requestCode
        + ",result:" + resultCode);
    // Request 0 returning result 1 starts the entry activity with -1 and closes this one.
    if (requestCode == 0 && resultCode == 1) {
      CortanaHelper.startEntryActivity(getApplicationContext(), -1);
      finishWithTransition();
    }
  }

  /**
   * Returns null before onCreate, after onDestroy, or once the activity has been collected.
   */
  public static CortanaActivity getLiveInstance() {
    return activityRef != null ? activityRef.get() : null;
  }

  /**
   * Every deferred action in this class goes through here with a fixed 500 ms delay, so the single
   * removeCallbacksAndMessages call in releaseResources cancels them all.
   */
  private void postDelayed(Runnable action) {
    if (mainHandler != null) {
      mainHandler.postDelayed(action, 500);
    }
  }

  /**
   * True while any of the calendar, contacts and audio permissions still needs a request.
   */
  private boolean hasPermissions() {
    // Inverts ActionDispatcher.hasPermission for the three listed permissions; callers set
    // pendingStart when it returns true.
    return !ActionDispatcher.hasPermission(this,
        new String[] {Manifest.permission.READ_CALENDAR, Manifest.permission.READ_CONTACTS,
            Manifest.permission.RECORD_AUDIO});
  }

  private void requestPermissions() {
    // Concatenates permission groups one, two and three in that order: with lengths 2, 1 and 3 the
    // array holds 6 entries, group two at index 2 and group three from index 3.
    String[] permissions = new String[ActionDispatcher.permissionGroupOne.length
        + ActionDispatcher.permissionGroupTwo.length
        + ActionDispatcher.permissionGroupThree.length];
    System.arraycopy(ActionDispatcher.permissionGroupOne, 0, permissions, 0,
        ActionDispatcher.permissionGroupOne.length);
    System.arraycopy(ActionDispatcher.permissionGroupTwo, 0, permissions,
        ActionDispatcher.permissionGroupOne.length, ActionDispatcher.permissionGroupTwo.length);
    System.arraycopy(ActionDispatcher.permissionGroupThree, 0, permissions,
        ActionDispatcher.permissionGroupOne.length + ActionDispatcher.permissionGroupTwo.length,
        ActionDispatcher.permissionGroupThree.length);

    requestPermission(new ActionDispatcher.PermissionCallback() {
      @Override
      public void onPermissionResult(int requestCode, boolean hasPermission,
          ActionDispatcher.PermissionState state) {
        // 0x4c equals 76 = 64 + 8 + 4, the code this request is sent with; the check passes only
        // when all three bits are set in the returned code.
        boolean permissionsAllowed = (requestCode & 0x4c) == 76;
        if (permissionsAllowed) {
          // With nothing left to request, a deferred listen starts and the flag is cleared; if
          // permissions are still missing after the request, the activity closes.
          if (!hasPermissions()) {
            if (pendingStart) {
              startListening();
            }
            pendingStart = false;
          } else {
            finishWithTransition();
          }
        }
      }
    }, 76, permissions);
  }
}
