/*
 * Builds a 3D weather widget on the engine's scene graph whose whole body turns about the Y axis.
 * The front shows time, date, place and weather icons. The back shows a six-day forecast, a game
 * board or an error face, picked by the reverse type string held in WeatherReverseManager. Taps
 * only record a request: overturnOnClick or switchBackType sets flipPending and calls invalidate,
 * and onDrawStart later consumes it, fills the back and starts the rotation of rootGroup. Weather
 * updates arrive through onWeatherDataChanged and onWeatherError, game data through
 * onBackDataReady, and user actions are reported to UserBehaviorReporter. Methods such as
 * onDrawStart, onSizeChange and clearListeners use the planes without null checks, so they rely on
 * initWidget having built the scene.
 */
package com.telbenex.launcher.customitem.object3d.weather;

import android.graphics.Typeface;
import android.view.MotionEvent;

import com.cmcm.gl.engine.c3dengine.C3DEngine;
import com.cmcm.gl.engine.c3dengine.animation.Animation3D;
import com.cmcm.gl.engine.c3dengine.animation.AnimationManager;
import com.cmcm.gl.engine.c3dengine.animation.Interpolators;
import com.cmcm.gl.engine.c3dengine.config.EngineConfig;
import com.cmcm.gl.engine.c3dengine.event.MouseEventAdapter;
import com.cmcm.gl.engine.c3dengine.loader.ModelLoader;
import com.cmcm.gl.engine.c3dengine.objects.Object3d;
import com.cmcm.gl.engine.c3dengine.objects.ObjectGroup;
import com.cmcm.gl.engine.c3dengine.objects.Plane;
import com.cmcm.gl.engine.texture.TextureFactory;
import com.cmcm.launcher.utils.LauncherLogs;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.AppConfig;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.customui.reminderview.ReminderManager;
import com.telbenex.launcher.game.GameItem;
import com.telbenex.launcher.game.cheetah.CheetahGameHelper;
import com.telbenex.launcher.h5game.H5GameActivity;
import com.telbenex.launcher.theme.lib.utils.ThemeWidgetBase;
import com.telbenex.launcher.weather.FlipState;
import com.telbenex.launcher.weather.WeatherItem;
import com.telbenex.launcher.weather.WidgetData;
import com.telbenex.launcher.weather.controller.WeatherReverseManager;

/**
 * As a WeatherReverseManager listener it receives the game back data requested in the constructor.
 * Its own nested ReverseListener tells an outside listener when a flip starts and when it ends.
 */
public class WeatherReverseWidget extends ThemeWidgetBase implements WeatherReverseManager.ReverseListener {
    /**
     * Its Y rotation rests at 0 on the front and at 180 or -180 on the back, and onSizeChange
     * replaces its uniform scale.
     */
    private ObjectGroup rootGroup; // widgetを回転させるためのグループ
    private ObjectGroup frontGroup; // 表面の部品を入れるグループ

    private Object3d weatherModel; // 天気のWidget
    private ReverseWidgetInfoTexture weatherView; // 天気のWidgetのテクスチャ
    private Plane currentWeatherIcon; // 現在の天気
    private Plane tomorrowWeatherIcon; // 明日の天気
    /**
     * A plane covering the full 680 by 196 layout, turned toward the back, so that a tap anywhere
     * on the back side can flip the widget.
     */
    private Plane backFace;
    private Plane naWeatherIcon; // 天気が取れない時のアイコン
    private Plane bottomIcon;
    private Plane bottomLabel;
    private Plane settingsButton;
    private Plane sunIcon; // 晴れのアイコン
    private Plane cloudIcon; // 雲のアイコン
    private Plane gameButton; // ゲームのアイコン

    private Plane timeText;
    private Plane dateText;
    private Plane addressText;
    private ObjectGroup weekGroup;  // 一週間の天気入れるグループ
    private ObjectGroup weekCardGroup;
    private ObjectGroup dayIconGroup;
    /**
     * Holds the switch button, the settings icon and one more back picture, and is attached to
     * rootGroup only by createSwitchBackground.
     */
    private ObjectGroup switchGroup;
    private Plane switchButton;
    private Plane settingIcon;
    /**
     * Six condition icons, one per forecast day, filled by onWeatherDataChanged; icons past the
     * day count have their texture cleared.
     */
    private Plane[] dayIcons; // 曜日

    /**
     * Every position in this class is given in this layout size, and onSizeChange and backFace
     * take their dimensions from it.
     */
    private final float fixedWidth = 680f; //固定の幅
    private final float fixedHeight = 196f; //固定の高さ
    /**
     * Set by overturnOnClick and switchBackType and consumed by onDrawStart. Like turnRight it is
     * volatile, so writes are seen by whichever thread runs onDrawStart.
     */
    private volatile boolean flipPending = false; //回転の要求があるかどうか
    /**
     * Chosen from the tap x position; it decides whether rootGroup turns toward 180 and 360 or
     * toward -180 and -360.
     */
    private volatile boolean turnRight = false; //ウィジェットが右へ回転しているかどうか
    /**
     * Set only when onDrawStart toggles the face, and cleared in the onEnd of both rotations; a
     * request that arrives while it is true is consumed and dropped, not queued.
     */
    private boolean flipping = false; //Weatherのモーションは回転中かどうか
    private boolean reversed = false; //ウィジェットは裏かどうか
    /**
     * Holds the result of the last onWeatherDataChanged and becomes the status field of click
     * reports: '1' with data, '2' without.
     */
    private boolean hasWeatherData = false; //天気データがあるかどうか

    private ObjectGroup gameGroup;  // ゲームを表示するグループ
    private Plane gameBoard;                 // ゲームボードの表示
    private Plane gameBoardSmall;
    /**
     * Replaced by onBackDataReady and set to null by onBackDataFailed.
     */
    private WidgetData gameData = new WidgetData();                     // 裏面データ
    /**
     * Marks a pending request as a change of back content rather than a flip, so onDrawStart
     * leaves reversed as it is; overturnOnClick and onDrawStart clear it.
     */
    private boolean switchingBackType = false;   // 裏面切り替え中フラグ（游戏<->天气）

    /**
     * コンストラクタ
     * @param typeface Typeface
     */
    public WeatherReverseWidget(Typeface typeface) {
        super(typeface);

        // Asks the manager for the game shown on the back and registers this widget as the
        // listener; the answer comes back through onBackDataReady or onBackDataFailed.
        WeatherReverseManager.getInstance().reload();

        //WeatherReverseManagerのリスナーとして設定し、データをロード
        WidgetData data = WeatherReverseManager.getInstance().getGameBackData();
        WeatherReverseManager.getInstance().loadBackData(data, this);
    }

    /**
     * widgetのサイズ変更時に呼ばれるメソッド
     * @param width 変更後のwidth
     * @param height 変更後のheight
     */
    @Override
    public void onSizeChange(float width, float height) {
        // A zero side would give a zero scale through Math.min and make the widget vanish, so such
        // sizes are ignored.
        if (width == 0f || height == 0f) {
            return;
        }
        float ratioX = width / fixedWidth;
        float ratioY = height / fixedHeight;
        // The smaller ratio keeps the 680 by 196 layout inside both sides: for 1360 by 300 the
        // ratios are 2.0 and about 1.53, so the widget scales by 1.53 and leaves spare width.
        float ratio = Math.min(ratioX, ratioY);
        rootGroup.scale().set(ratio, ratio, ratio);
    }

    @Override
    protected void onInitWidget() {
        initWidget();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the back faces the viewer, resuming replays the switch button hint until the first
        // switch tap sets the guide flag.
        if (!isFacingFront() && switchButton.visible() && !CommonPrefs.getInstance().isSwitchGuideShown()) {
            playSwitchAnimation();
        }
    }

    @Override
    public void onDrawStart() {
        // The flag is cleared before anything else, so a request arriving while a flip is still
        // running is lost rather than replayed later.
        if (flipPending) {
            flipPending = false;
            if (!flipping) {
                // A real flip toggles the face; a back-type switch keeps reversed unchanged and
                // only refreshes the side already being shown.
                if (!switchingBackType) {
                    // 通常のフリップ処理
                    reversed = !reversed;
                    flipping = true;
                }

                LauncherLogs.d("WeatherReverseManager",
                        "onDrawStart: " + WeatherReverseManager.getInstance().getReverseType() + " " + reversed);
                // On the back, whether just flipped there or switching content while already
                // there, the manager's reverse type picks the content; a type matching none of the
                // three names leaves the groups as they were.
                if (reversed) {
                    if (switchingBackType) {
                        switchingBackType = false;
                    }

                    // 表面->背面の場合: 現在の状態に応じて背面を設定
                    if ("reverse_weather".equals(WeatherReverseManager.getInstance().getReverseType())) {
                        showWeatherView();
                    } else if ("reverse_game".equals(WeatherReverseManager.getInstance().getReverseType())) {
                        showGameView();
                    } else if ("reverse_error".equals(WeatherReverseManager.getInstance().getReverseType())) {
                        showErrorView();
                    }

                    // 背面の表示回数を記録
                    CommonPrefs.getInstance().increaseBackShowCount(WeatherReverseManager.getInstance().getReverseType());

                    reportBackShow();

                    weatherView.refresh();

                    // 表面->背面回転
                    Animation3D rotation = new Animation3D() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            if (reverseListener != null) {
                                reverseListener.onFlipForward();
                            }
                        }

                        @Override
                        public void onEnd() {
                            flipping = false;
                        }
                    };
                    // turnRight picks +180 or -180; a back-type switch while already on the back
                    // also reaches this line and re-targets that angle by the current turnRight.
                    rotation.rotationYTo(turnRight ? 180f : -180f);
                    rotation.setInterpolator(Interpolators.SMOOTH);

                    // Any rotation still running on rootGroup is cancelled first, so only this one
                    // drives it.
                    AnimationManager.cancel(rootGroup);
                    AnimationManager.start(rootGroup, 1000, rotation);

                    // 天気の背面なら曜日アイコンのアニメーションを再生
                    if ("reverse_weather".equals(WeatherReverseManager.getInstance().getReverseType())) {
                        animateDayIconsIn();
                    }

                } else {
                    // 背面 -> 表面回転
                    if (switchingBackType) {
                        // 切り替え中の場合はフラグをリセットし、ひっくり返し処理をスキップ
                        switchingBackType = false;
                        return;
                    }

                    Animation3D rotation = new Animation3D() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onEnd() {
                            // Back parts are hidden only after the turn ends, so they stay drawn
                            // while the back is still in view.
                            weekGroup.visible(false);
                            gameGroup.visible(false);
                            flipping = false;
                            // Snapping to 0 folds a finished 360 or -360 turn back into the
                            // resting front angle, so the next flip starts from 0.
                            rootGroup.rotation().y = 0f;
                            if (reverseListener != null) {
                                reverseListener.onFlipBackward();
                            }
                        }
                    };
                    // The end angle either continues the turn in the tapped direction or undoes
                    // it. From 180, right goes on to 360 and left returns to 0; from any other
                    // angle, such as -180, left goes on to -360 and right returns to 0.
                    rotation.rotationYTo(rootGroup.rotation().y == 180 ? (turnRight ? 360f : 0f) : (!turnRight ? -360f : 0));
                    rotation.setInterpolator(Interpolators.SMOOTH);

                    AnimationManager.cancel(rootGroup);
                    AnimationManager.start(rootGroup, 1000, rotation);

                    // 元のアニメーション再生
                    if ("reverse_weather".equals(WeatherReverseManager.getInstance().getReverseType())) {
                        playWeatherFlipAnimation();
                    } else if ("reverse_error".equals(WeatherReverseManager.getInstance().getReverseType())) {
                        playWeatherFlipAnimation();
                    } else if ("reverse_game".equals(WeatherReverseManager.getInstance().getReverseType())) {
                        playGameFlipAnimation();
                    }
                }
            }
        }
    }

    /**
     * Listeners are attached again because hideGameWidget removes them, and
     * setupGameClickListeners also makes gameGroup visible. Here the switch offers the weather and
     * is reported as icon content '1'.
     */
    private void showGameView() {
        setupGameClickListeners();
        hideWeekCards();

        // The switch appears only when the back switch is enabled in preferences and AppConfig is
        // not restricted; the same test is used by the other two back views.
        boolean showSwitch = CommonPrefs.getInstance().isBackSwitchEnabled()
                && !AppConfig.getInstance().isRestricted();
        switchButton.visible(showSwitch);
        switchButton.texture(
                TextureFactory.fromResource(context, R.drawable.ic_weather_switch_weather));
        reportIconShow("1");

        weekGroup.visible(false);
        gameGroup.visible(true);
    }

    /**
     * The error back shows neither forecast nor game. When its switch is shown it offers the game,
     * is reported as content '2', and plays its hint until the guide has been seen.
     */
    private void showErrorView() {
        hideWeekCards();
        hideGameWidget();

        boolean showSwitch = CommonPrefs.getInstance().isBackSwitchEnabled()
                && !AppConfig.getInstance().isRestricted();
        switchButton.visible(showSwitch);
        if (showSwitch) {
            switchButton.texture(
                    TextureFactory.fromResource(context, R.drawable.ic_weather_switch_game));
        }
        reportIconShow("2");

        weekGroup.visible(false);
        gameGroup.visible(false);

        if (switchButton.visible()
                && !CommonPrefs.getInstance().isSwitchGuideShown()) {
            playSwitchAnimation();
        }
    }

    /**
     * The forecast cards are rebuilt rather than just shown, because hideWeekCards strips their
     * listeners.
     */
    private void showWeatherView() {
        createWeekCards();
        hideGameWidget();

        boolean showSwitch = CommonPrefs.getInstance().isBackSwitchEnabled()
                && !AppConfig.getInstance().isRestricted();
        switchButton.visible(showSwitch);
        if (showSwitch) {
            switchButton.texture(
                    TextureFactory.fromResource(context, R.drawable.ic_weather_switch_game));
        }
        reportIconShow("2");

        // 一週間の天気を表示
        weekGroup.visible(true);
        gameGroup.visible(false);

        if (switchButton.visible()
                && !CommonPrefs.getInstance().isSwitchGuideShown()) {
            playSwitchAnimation();
        }
    }

    private void createGameWidget() {
        LauncherLogs.d("WeatherReverseManager", "ReverseWidget: createGame");
        // ゲームのグループ
        gameGroup = new ObjectGroup();

        // ゲームボード
        float boardWidth = 437f;
        float boardHeight = 127f;
        gameBoard = new Plane(boardWidth, boardHeight);
        // Both boards are turned 180 degrees about Y like the other back parts, so they face the
        // viewer once rootGroup has turned; they are the large 437 by 127 board and the small 138
        // by 60 one.
        gameBoard.rotation().y = 180f;
        gameBoard.position().x = 101.5f;
        gameBoard.position().y = 11f;
        gameBoard.calAABB();
        gameGroup.addChild(gameBoard);

        boardWidth = 138f;
        boardHeight = 60f;
        gameBoardSmall = new Plane(boardWidth, boardHeight);
        gameBoardSmall.rotation().y = 180f;
        gameBoardSmall.position().x = -207f;
        gameBoardSmall.position().y = -27f;
        gameBoardSmall.calAABB();
        gameGroup.addChild(gameBoardSmall);

        setupGameClickListeners();

        rootGroup.addChild(gameGroup);
    }

    private void setupGameClickListeners() {
        // マウスクリックリスナー
        LauncherLogs.d("WeatherReverseManager", "createGameMouseEvent: ");
        // Fresh tap handlers are attached on each call. The two boards run the same steps and
        // differ only in click tag, '5' for the large board and '6' for the small one: switch the
        // back to the forecast, mark the game as clicked, then launch it.
        MouseEventAdapter gameboard = new MouseEventAdapter(gameBoard) {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                switchButton.visible(true);
                switchButton.texture(
                        TextureFactory.fromResource(context, R.drawable.ic_weather_switch_weather));
                reportIconShow("1");
                // reportBackClick runs before switchBackType stores the new type, so this report
                // still carries the game back class.
                reportBackClick("5");
                switchBackType("reverse_weather");
                CommonPrefs.getInstance().setGameClicked(true);
                WeatherReverseManager.getInstance().onUserAction();
                launchGame();
                LauncherLogs.d("WeatherReverseManager", "onSingleTapUp: back click open Game");
                return true;
            }
        };
        gameBoard.setMouseEventListener(gameboard);

        MouseEventAdapter gameboardSmall = new MouseEventAdapter(gameBoardSmall) {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                switchButton.visible(true);
                switchButton.texture(
                        TextureFactory.fromResource(context, R.drawable.ic_weather_switch_weather));
                reportIconShow("1");
                reportBackClick("6");
                switchBackType("reverse_weather");
                CommonPrefs.getInstance().setGameClicked(true);
                WeatherReverseManager.getInstance().onUserAction();
                launchGame();
                LauncherLogs.d("WeatherReverseManager", "onSingleTapUp: back click open Game");
                return true;
            }
        };
        gameBoardSmall.setMouseEventListener(gameboardSmall);

        // 可視化
        gameGroup.visible(true);
    }

    // ゲームウィジェットを隠す
    private void hideGameWidget() {
        // Null checks let this run before createGameWidget has built the boards. Because the
        // listeners are removed, showGameView and switchBackType call setupGameClickListeners
        // again.
        if (gameBoard != null) {
            gameBoard.setMouseEventListener(null);
        }
        if (gameBoardSmall != null) {
            gameBoardSmall.setMouseEventListener(null);
        }
        if (gameGroup != null) {
            gameGroup.visible(false);
        }
    }

    /**
     * 背面タイプを切り替える
     * @param reverse_rype　天気か游戏か
     */
    public void switchBackType(String reverse_rype) {
        // ひっくり返しトリガーを有効化
        flipPending = true;
        // switchingBackType tells onDrawStart to refresh the current side instead of flipping; if
        // the front is showing, onDrawStart only clears it.
        switchingBackType = true;

        WeatherReverseManager.getInstance().onUserAction();

        // Click tags '8' (to game) and '7' (to weather) are reported before setReverseType runs,
        // so their class field still names the back being left. Any other value, 'reverse_error'
        // included, hides the switch and both back groups.
        if ("reverse_game".equals(reverse_rype)) {
            reportBackClick("8");
            LauncherLogs.d("WeatherReverseManager", "ReverseWidget: switchBackType 切换到游戏");
            switchButton.texture(
                    TextureFactory.fromResource(context, R.drawable.ic_weather_switch_weather));
            reportIconShow("1");
            setupGameClickListeners();
            hideWeekCards();

        } else if ("reverse_weather".equals(reverse_rype)) {
            reportBackClick("7");
            LauncherLogs.d("WeatherReverseManager", "ReverseWidget: switchBackType 切换到天气");
            switchButton.texture(
                    TextureFactory.fromResource(context, R.drawable.ic_weather_switch_game));
            reportIconShow("2");
            createWeekCards();
            hideGameWidget();
        } else {
            LauncherLogs.d("WeatherReverseManager", "ReverseWidget: switchBackType 切换到ERROR");
            switchButton.visible(false);
            hideWeekCards();
            hideGameWidget();
        }

        // 設定を保存
        WeatherReverseManager.getInstance().setReverseType(reverse_rype);

        // 背面の表示を更新
        if (weatherView != null) {
            weatherView.refresh();
        }
        // invalidate is called last, after all state that onDrawStart reads has been set, as
        // overturnOnClick also does.
        invalidate();
    }

    /**
     * 初期化
     */
    private void initWidget() {
        WeatherReverseManager.getInstance().reload();
        // The type is cleared before the parts are built, so createFrontWidgets, which reads it,
        // shows the sun and cloud rather than the game button.
        WeatherReverseManager.getInstance().setReverseType("");

        LauncherLogs.d("WeatherReverseManager", "初始化背面类型 " + WeatherReverseManager.getInstance().getReverseType());

        // ルート
        rootGroup = new ObjectGroup();
        // The root starts at the engine's scale; onSizeChange later replaces it with a ratio from
        // the widget size.
        float size = EngineConfig.scale;
        rootGroup.scale().set(size, size, size);

        LauncherLogs.d("WeatherReverseManager", "ReverseWidget: createWidget");
        // Build order matters. backFace and the model enter rootGroup first; createSwitchButton
        // fills switchGroup but leaves it detached; createSwitchBackground then adds one more
        // plane and attaches the group, so it must run after createSwitchButton.
        createWeatherModel();
        createFrontWidgets();
        createWeekGroup();
        createSwitchButton(); //背面カードを切り替えるボタンをつくる
        createGameWidget();
        createSwitchBackground(); //背面カードを切り替えるボタンの背景をつくる
        addChild(rootGroup);
    }

    /**
     * 切り替えボタンを作成する関数
     */
    private void createSwitchButton() {
        // The button starts visible only when the back switch is enabled, but playSwitchAnimation
        // forces it visible whenever the guide has not yet been shown.
        switchGroup = new ObjectGroup();
        float buttonSize = 42f;
        switchButton = new Plane(buttonSize, buttonSize);
        switchButton.visible(CommonPrefs.getInstance().isBackSwitchEnabled());

        if (switchButton.visible()
                && !CommonPrefs.getInstance().isSwitchGuideShown()) {
            playSwitchAnimation();
        }

        // 位置調整
        switchButton.rotation().y = 180f;
        switchButton.position().x = -263f;
        switchButton.position().y = 65f;
        switchButton.calAABB();

        // A tap moves the back from weather to game, from game to weather, or from error to game.
        // Any other type changes nothing but still marks the guide as shown, which stops later
        // hint animations.
        MouseEventAdapter switchboard = new MouseEventAdapter(switchButton) {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // 天気と游戏の画面切り替え
                if ("reverse_weather".equals(WeatherReverseManager.getInstance().getReverseType())) {
                    switchBackType("reverse_game");
                    LauncherLogs.d("WeatherReverseManager", "onSingleTapUp: switchBackType to Game");
                } else if ("reverse_game".equals(WeatherReverseManager.getInstance().getReverseType())) {
                    switchBackType("reverse_weather");
                    LauncherLogs.d("WeatherReverseManager", "onSingleTapUp: switchBackType to Weather");
                } else if ("reverse_error".equals(WeatherReverseManager.getInstance().getReverseType())) {
                    switchBackType("reverse_game");
                    LauncherLogs.d("WeatherReverseManager", "onSingleTapUp: switchBackType to Game");
                }

                if (!CommonPrefs.getInstance().isSwitchGuideShown()) {
                    CommonPrefs.getInstance().setSwitchGuideShown(true);
                }
                return true;
            }
        };
        switchButton.setMouseEventListener(switchboard);
        switchGroup.addChild(switchButton);

        // 設定ボタン追加
        settingIcon = new Plane(32, 32);
        settingIcon.texture(
                TextureFactory.fromResource(context, R.drawable.weather_widget_setting));
        settingIcon.alpha(204);
        settingIcon.rotation().y = 180f;
        settingIcon.position().x = -308f;
        settingIcon.position().y = 65f;
        switchGroup.addChild(settingIcon);
    }

    /**
     * 切り替えボタンの背景をつくる
     */
    private void createSwitchBackground() {
        // Adds a 32 by 32 picture turned toward the back and then attaches switchGroup, which
        // createSwitchButton left detached from rootGroup.
        Plane back = new Plane(32, 32);
        back.texture(
                TextureFactory.fromResource(context, R.drawable.weather_widget_back));
        back.rotation().y = 180f;
        back.position().x = -310f;
        back.position().y = -75f;
        switchGroup.addChild(back);

        rootGroup.addChild(switchGroup);
    }

    /**
     * 画面を回転させる
     * @param flipToTheRight 右へ回転するかどうか
     */
    @Override
    public void overturnOnClick(boolean flipToTheRight) {
        // Only records the request. Clearing switchingBackType makes it a real flip even if a
        // content switch was pending, and the reminder popup is dismissed before the redraw.
        flipPending = true;
        this.turnRight = flipToTheRight;
        this.switchingBackType = false;
        LauncherLogs.d("WeatherReverseManager", "overturnOnClick: turnRight " + flipToTheRight);

        ReminderManager.getInstance().dismiss();
        invalidate();
    }

    /**
     * weatherWidgetの方を向いているかどうか
     */
    public boolean isFacingFront() {
        // reversed changes when onDrawStart starts a flip, not when the animation ends, so this
        // reports the side being turned to.
        return !reversed;
    }

    /**
     * 天気ウィジェットのモデルを作成
     */
    private void createWeatherModel() {
        weatherView = new ReverseWidgetInfoTexture(context, typeface);
        weatherModel = ModelLoader.load(context, R.raw.weather_widget);
        weatherModel.scale().set(3.52f, 3.51f, 3.52f);
        weatherModel.texture(weatherView);

        weatherModel.calAABB();

        MouseEventAdapter listener = new MouseEventAdapter(weatherModel) {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // flipIfAllowed(0) gates every flip tap. When it allows one, the tap x against
                // half the screen width gives the direction: on a 1080 wide screen a tap at x 700
                // passes 540 and turns right toward 180. Front click tag '2' marks the model.
                if (WeatherReverseManager.getInstance().flipIfAllowed(0)) {
                    LauncherLogs.d("WeatherReverseManager", "onSingleTapUp: front click");
                    overturnOnClick(event.getX() > EngineConfig.screenWidth / 2f);
                    reportFrontClick("2");
                }
                return true;
            }
        };

        weatherModel.setMouseEventListener(listener);

        // 裏面クリックを追加
        float buttonSize = fixedWidth;
        backFace = new Plane(buttonSize, fixedHeight);
        backFace.rotation().y = 180f;
        backFace.position().x = 0f;
        backFace.position().y = 0f;
        backFace.doubleSidedClickEnabled(true);
        backFace.calAABB();

        MouseEventAdapter backListener = new MouseEventAdapter(backFace) {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                if (WeatherReverseManager.getInstance().flipIfAllowed(0)) {
                    LauncherLogs.d("WeatherReverseManager", "onSingleTapUp: back click");
                    overturnOnClick(event.getX() > EngineConfig.screenWidth / 2f);
                    reportBackClick("4");
                }
                return true;
            }
        };
        backFace.setMouseEventListener(backListener);
        rootGroup.addChild(backFace);

        rootGroup.addChild(weatherModel);
    }

    /**
     * 表面の部品をつくる
     */
    private void createFrontWidgets() {
        // Each part is a plane placed in the 680 by 196 layout. Weather, time, date and address
        // planes forward taps to clickListener when one is set, while the sun, cloud and game
        // button flip the widget.
        frontGroup = new ObjectGroup();

        // 現在の天気アイコン
        float iconSize = 108f;
        currentWeatherIcon = new Plane(iconSize, iconSize);
        currentWeatherIcon.position().x = 100f;
        currentWeatherIcon.position().y = 25f;
        currentWeatherIcon.calAABB();
        MouseEventAdapter currentListener = new MouseEventAdapter(
                currentWeatherIcon) {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                if (clickListener != null) {
                    clickListener.onWeatherClick();
                }
                LauncherLogs.d("WeatherReverseManager", "onSingleTapUp: front click current weather");
                return true;
            }
        };
        currentWeatherIcon.setMouseEventListener(currentListener);
        frontGroup.addChild(currentWeatherIcon);

        // 明日の天気アイコン
        iconSize = 67f;
        tomorrowWeatherIcon = new Plane(iconSize, iconSize);
        tomorrowWeatherIcon.position().x = 230f;
        tomorrowWeatherIcon.position().y = 35f;
        tomorrowWeatherIcon.calAABB();
        MouseEventAdapter tomorrowListener = new MouseEventAdapter(
                tomorrowWeatherIcon) {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                if (clickListener != null) {
                    clickListener.onWeatherClick();
                }
                LauncherLogs.d("WeatherReverseManager", "onSingleTapUp: front click tomorrow weather");
                return true;
            }
        };
        tomorrowWeatherIcon.setMouseEventListener(tomorrowListener);
        frontGroup.addChild(tomorrowWeatherIcon);

        // 天気がない時のアイコン
        iconSize = 130f;
        // Shown in place of both weather icons when there is no valid data; it starts hidden and
        // is toggled by showFrontIcons.
        naWeatherIcon = new Plane(iconSize, iconSize);
        naWeatherIcon.texture(
                TextureFactory.fromResource(context, R.drawable.ic_weather_na));
        naWeatherIcon.position().set(170f, 10f, 0);
        naWeatherIcon.calAABB();
        MouseEventAdapter naListener = new MouseEventAdapter(
                naWeatherIcon) {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                if (clickListener != null) {
                    clickListener.onWeatherClick();
                }
                LauncherLogs.d("WeatherReverseManager", "onSingleTapUp: front click na weather");
                return true;
            }
        };
        naWeatherIcon.setMouseEventListener(naListener);
        naWeatherIcon.visible(false);
        frontGroup.addChild(naWeatherIcon);

        // 晴れのアイコン
        iconSize = 32;
        sunIcon = new Plane(iconSize, iconSize);
        sunIcon.texture(
                TextureFactory.fromResource(context, R.drawable.weather_widget_sun));
        sunIcon.position().x = -313f;
        sunIcon.position().y = -65f;
        sunIcon.calAABB();
        MouseEventAdapter sunListener = new MouseEventAdapter(sunIcon) {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                if (WeatherReverseManager.getInstance().flipIfAllowed(0)) {
                    LauncherLogs.d("WeatherReverseManager", "onSingleTapUp: front click");
                    overturnOnClick(event.getX() > EngineConfig.screenWidth / 2f);
                    reportFrontClick("1");
                }
                return true;
            }
        };
        sunIcon.setMouseEventListener(sunListener);
        frontGroup.addChild(sunIcon);

        // 雲のアイコン
        iconSize = 28;
        cloudIcon = new Plane(iconSize, 20);
        cloudIcon.texture(
                TextureFactory.fromResource(context, R.drawable.weather_widget_cloud));
        cloudIcon.position().x = -301f;
        cloudIcon.position().y = -75f;
        cloudIcon.calAABB();

        MouseEventAdapter cloudListener = new MouseEventAdapter(cloudIcon) {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                if (WeatherReverseManager.getInstance().flipIfAllowed(0)) {
                    LauncherLogs.d("WeatherReverseManager", "onSingleTapUp: front click");
                    overturnOnClick(event.getX() > EngineConfig.screenWidth / 2f);
                    reportFrontClick("1");
                }
                return true;
            }
        };
        cloudIcon.setMouseEventListener(cloudListener);
        frontGroup.addChild(cloudIcon);

        // ゲームの開始ボタン
        iconSize = 47;
        gameButton = new Plane(iconSize, iconSize);
        gameButton.texture(
                TextureFactory.fromResource(context, R.drawable.weather_widget_game_btn));
        gameButton.position().x = -306.5f;
        gameButton.position().y = -62.5f;
        gameButton.calAABB();
        MouseEventAdapter gameButtonListener = new MouseEventAdapter(gameButton) {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                if (WeatherReverseManager.getInstance().flipIfAllowed(0)) {
                    LauncherLogs.d("WeatherReverseManager", "onSingleTapUp: front click");
                    overturnOnClick(event.getX() > EngineConfig.screenWidth / 2f);
                    reportFrontClick("3");
                }
                return true;
            }
        };
        gameButton.setMouseEventListener(gameButtonListener);
        frontGroup.addChild(gameButton);

        // Only one kind of flip trigger shows: the game button for a game back type, otherwise the
        // sun and cloud. playGameFlipAnimation and resetFrontIcons make the same swap later.
        if ("reverse_game".equals(WeatherReverseManager.getInstance().getReverseType())) {
            gameButton.visible(true);
            sunIcon.visible(false);
            cloudIcon.visible(false);
        } else {
            gameButton.visible(false);
            sunIcon.visible(true);
            cloudIcon.visible(true);
        }

        // 現在時刻
        float textWidth = 250f;
        float textHeight = 80f;
        timeText = new Plane(textWidth, textHeight);
        timeText.position().x = -160f;
        timeText.position().y = 45f;
        timeText.calAABB();
        MouseEventAdapter timeListener = new MouseEventAdapter(timeText) {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                if (clickListener != null) {
                    clickListener.onTimeClick();
                }
                LauncherLogs.d("WeatherReverseManager", "onSingleTapUp: front click Time");
                return true;
            }
        };
        timeText.setMouseEventListener(timeListener);
        frontGroup.addChild(timeText);

        // 現在日付
        textWidth = 150f;
        textHeight = 32f;
        dateText = new Plane(textWidth, textHeight);
        dateText.position().x = -215f;
        dateText.position().y = -20f;
        dateText.calAABB();
        MouseEventAdapter dateListener = new MouseEventAdapter(dateText) {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                if (clickListener != null) {
                    clickListener.onDateClick();
                }
                LauncherLogs.d("WeatherReverseManager", "onSingleTapUp: front click Date");
                return true;
            }
        };
        dateText.setMouseEventListener(dateListener);
        frontGroup.addChild(dateText);

        // 地名
        textWidth = 220f;
        textHeight = 36f;
        addressText = new Plane(textWidth, textHeight);
        addressText.position().x = -175f;
        addressText.position().y = -52f;
        addressText.calAABB();
        MouseEventAdapter addressListener = new MouseEventAdapter(addressText) {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                if (clickListener != null) {
                    clickListener.onAddressClick();
                }
                LauncherLogs.d("WeatherReverseManager", "onSingleTapUp: front click Address");
                return true;
            }
        };
        addressText.setMouseEventListener(addressListener);
        frontGroup.addChild(addressText);

        // 設定ボタン
        iconSize = 50f;
        // Although kept in frontGroup, it is turned 180 degrees like the back parts. Its tap
        // counts as a user action and is reported as back click '2', both only when clickListener
        // is set.
        settingsButton = new Plane(iconSize, iconSize);
        settingsButton.rotation().y = 180f;
        settingsButton.position().x = -313f;
        settingsButton.position().y = 70f;
        settingsButton.calAABB();

        MouseEventAdapter settingsListener = new MouseEventAdapter(settingsButton) {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                if (clickListener != null) {
                    WeatherReverseManager.getInstance().onUserAction();

                    clickListener.onSettingsClick();
                    reportBackClick("2");
                }
                LauncherLogs.d("WeatherReverseManager", "onSingleTapUp: front click settings");
                return true;
            }

        };
        settingsButton.setMouseEventListener(settingsListener);
        frontGroup.addChild(settingsButton);

        // bottomIcon and bottomLabel get no tap handler and no texture in this class.
        iconSize = 55f;
        bottomIcon = new Plane(iconSize, iconSize);
        bottomIcon.position().x = -310f;
        bottomIcon.position().y = -70f;
        bottomIcon.calAABB();
        frontGroup.addChild(bottomIcon);

        // ラベル追加
        bottomLabel = new Plane(iconSize, 35f);
        bottomLabel.rotation().y = 180f;
        bottomLabel.position().x = -310f;
        bottomLabel.position().y = -78f;
        bottomLabel.calAABB();
        frontGroup.addChild(bottomLabel);

        rootGroup.addChild(frontGroup);
    }

    /**
     * 曜日のグループをつくる
     */
    private void createWeekGroup() {
        weekGroup = new ObjectGroup();
        // 曜日を表示するグループをつくる
        dayIconGroup = new ObjectGroup();
        float dayIconWidth = 40f;
        float backTextureWidth = 650f;
        // Icons are spaced 650 / 6, about 108.3, apart starting from -270, giving x about -270,
        // -161.7, -53.3, 55, 163.3 and 271.7.
        float dayIconSpace = backTextureWidth / 6;
        float start = -270f;
        dayIcons = new Plane[6];
        for (int i = 0; i < 6; i++) {
            dayIcons[i] = new Plane(dayIconWidth, dayIconWidth, false);
            dayIcons[i].position().x = start;
            dayIconGroup.addChild(dayIcons[i]);
            start += dayIconSpace;
        }
        // Turning the group 180 degrees mirrors x, so icon i lands near card i: icon 0 at -270
        // ends up near 270, next to card 0 at 282.
        dayIconGroup.rotation().y = 180f;
        dayIconGroup.position().y = 75f - 90f;
        dayIconGroup.position().z = -60f;

        weekGroup.addChild(dayIconGroup);

        // Cards are built after dayIconGroup is in place, and createWeekCards also adds them to
        // weekGroup and makes weekGroup visible.
        createWeekCards();

        rootGroup.addChild(weekGroup);
    }

    /**
     * 曜日ごとのカードのグループをつくる。
     */
    private void createWeekCards() {
        // Builds a new group of six cards on each call and adds it to weekGroup. Any earlier group
        // is detached and removed first, so weekCardGroup is the only card group.
        if (weekCardGroup != null) {
            hideWeekCards();
            weekGroup.removeChild(weekCardGroup);
        }
        weekCardGroup = new ObjectGroup();
        float backWidth = 60f;
        float backHeight = 100f;
        float backSpace = 113f;
        for (int i = 0; i < 6; i++) {
            Plane back = new Plane(backWidth, backHeight);
            back.rotation().y = 180f;
            // Cards step 113 apart from the right: x = 282, 169, 56, -57, -170 and -283.
            back.position().x = 282 - i * backSpace;
            back.position().y = -10f;
            back.calAABB();

            // Each card forwards to onWeatherClick and reports back click '1', both only when
            // clickListener is set.
            MouseEventAdapter weekListener = new MouseEventAdapter(back) {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    if (clickListener != null) {
                        clickListener.onWeatherClick();
                        reportBackClick("1");
                    }
                    LauncherLogs.d("WeatherReverseManager", "onSingleTapUp: back click weather");
                    return true;
                }
            };
            back.setMouseEventListener(weekListener);
            // グループに追加
            back.visible(true);
            weekCardGroup.addChild(back);
        }

        weekGroup.addChild(weekCardGroup);
        weekGroup.visible(true);
    }

    /**
     * 週間カードを隠す
     */
    private void hideWeekCards() {
        // Cards stay in the group but lose their listeners, so only createWeekCards makes them
        // tappable again; the null checks allow a call before createWeekGroup.
        if (weekCardGroup != null) {
            for (int i = 0; i < weekCardGroup.numChildren(); i++) {
                Object3d back = weekCardGroup.getChildAt(i);
                back.visible(false);
                back.setMouseEventListener(null);
            }
        }

        if (weekGroup != null) {
            weekGroup.visible(false);
        }
    }

    /**
     * 曜日アイコンを表示するアニメーション
     */
    private void animateDayIconsIn() {
        // 最初の状態を設定
        for (int i = 0; i < dayIconGroup.numChildren(); i++) {
            Object3d dayIcon = dayIconGroup.getChildAt(i);
            // Icons start 100 units low and fully transparent; their rest y is 0, since
            // createWeekGroup sets only x.
            dayIcon.position().y = -100f;
            dayIcon.alpha(0);
        }

        //アイコンごとにアニメーション
        Runnable start = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < dayIconGroup.numChildren(); i++) {
                    Object3d dayIcon = dayIconGroup.getChildAt(i);
                    Animation3D animation = new Animation3D();
                    animation.positionYTo(0);
                    animation.setInterpolator(Interpolators.SMOOTH);
                    // After the 300 ms post, each icon rises to y 0 and fades to 255 over 1000 ms
                    // with its own random delay of 0 to 499 ms, so they arrive staggered; any
                    // animation already on an icon is cancelled first.
                    animation.setDelay((int) (Math
                            .random() * 500));
                    animation.alphaTo(255);

                    AnimationManager.cancel(dayIcon);
                    AnimationManager.start(dayIcon, 1000, animation);
                }
            }
        };

        C3DEngine.getInstance().postDelayed(start, 300);
    }

    /**
     * 情報テクスチャを更新する
     */
    @Override
    public void onRefresh() {
        // weatherView is null after destroy, so refreshes arriving later skip it; onRedraw does
        // the same.
        if (weatherView != null) {
            weatherView.refresh();
        }
    }

    /**
     * 情報テクスチャを更新する
     */
    @Override
    public void onRedraw() {
        if (weatherView != null) {
            weatherView.refresh();
        }
    }

    /**
     * エラーメッセージを設定し、データなしで表示を更新する
     * @param message メッセージ
     */
    @Override
    public void onWeatherError(String message) {
        if (weatherView != null) {
            weatherView.setErrorMessage(message);
        }
        // The error text is set first, then the usual update runs with a null FlipState, so the
        // icons and back type follow whatever HourlyWeather reports for it.
        onWeatherDataChanged(null);
    }

    /**
     * 天気データの変更を通知するメソッド
     * @param weatherInfo 天気データ
     */
    @Override
    public void onWeatherDataChanged(FlipState weatherInfo) {
        // The texture receives the new wrapper before the icons change; all later steps read only
        // this wrapper.
        HourlyWeather data = new HourlyWeather(context, weatherInfo);

        if (weatherView != null) {
            weatherView.setWeather(data);
        }


        LauncherLogs.d("WeatherReverseManager",
                "onWeatherDataChanged enter:" + currentWeatherIcon + " isValid:" + data.isValid());

        // Valid data clears any error text, shows both weather planes and sets their icons from
        // getIconRes(0) and getIconRes(1).
        if (data.isValid()) {
            hasWeatherData = true;
            if (weatherView != null) {
                weatherView.setErrorMessage((String) null);
            }
            showFrontIcons(true);

            // 現在の天気アイコン
            if (currentWeatherIcon != null) {
                currentWeatherIcon.texture(
                        TextureFactory.fromResource(context, data.getIconRes(0)));
            }
            // 明日の天気アイコン
            if (tomorrowWeatherIcon != null) {
                tomorrowWeatherIcon.texture(
                        TextureFactory.fromResource(context, data.getIconRes(1)));
            }
            // If the manager had no data and the back was on the error face, arriving data moves
            // the back type to the forecast; availability is set true in either case.
            if (!WeatherReverseManager.getInstance().isWeatherDataAvailable()
                    && "reverse_error".equals(WeatherReverseManager.getInstance().getReverseType())) {
                WeatherReverseManager.getInstance().setWeatherDataAvailable(true);
                WeatherReverseManager.getInstance().setReverseType("reverse_weather");
            }

            WeatherReverseManager.getInstance().setWeatherDataAvailable(true);
        } else {
            // Invalid data shows naWeatherIcon, clears both icon textures and marks data as
            // unavailable in the manager.
            hasWeatherData = false;
            showFrontIcons(false);
            if (currentWeatherIcon != null) {
                currentWeatherIcon.cleanTexture();
            }
            // 明日の天気アイコン
            if (tomorrowWeatherIcon != null) {
                tomorrowWeatherIcon.cleanTexture();
            }

            WeatherReverseManager.getInstance().setWeatherDataAvailable(false);
        }


        // 一週間の天気入れるグループ
        int count = Math.min(6, data.getDayCount());
        // Up to six days are used. With none, switchBackType('reverse_error') queues an error
        // back: on the back the next draw shows the error face, on the front onDrawStart only
        // clears the flag.
        if (count == 0) {
            switchBackType("reverse_error");
        } else {
            // Otherwise the visible back group follows the stored type; for an error or empty type
            // neither group is changed here.
            if ("reverse_weather".equals(WeatherReverseManager.getInstance().getReverseType())) {
                weekGroup.visible(true);
                gameGroup.visible(false);
                weatherView.refresh();
            } else if ("reverse_game".equals(WeatherReverseManager.getInstance().getReverseType())) {
                weekGroup.visible(false);
                gameGroup.visible(true);
                weatherView.refresh();
            }
        }
        // Day i gets the condition icon for its weather and for whether its time is daytime. With
        // 3 days, icons 0 to 2 get textures and icons 3 to 5 are cleared.
        for (int i = 0; i < dayIcons.length; i++) {
            Plane dayIcon = dayIcons[i];
            if (i < count) {
                WeatherItem item = data.getItem(i);
                boolean day = data.isDaytime(data.getTimeAt(i));
                int condition = data.getConditionIconRes(item.getCondition(),
                        day);

                if (dayIcon != null) {
                    dayIcon.texture(
                            TextureFactory.fromResource(context, condition));
                }
            } else {
                if (dayIcon != null) {
                    dayIcon.cleanTexture();
                }
            }
        }

        // While the front faces the viewer the stored type is cleared after each update, including
        // an error type set just above.
        if (isFacingFront()) {
            WeatherReverseManager.getInstance().setReverseType("");
        }

        invalidate();
    }

    /**
     * naWeatherIcon is shown exactly when the two weather icons are hidden.
     */
    private void showFrontIcons(boolean hasData) {
        if (naWeatherIcon != null) {
            naWeatherIcon.visible(!hasData);
        }

        if (currentWeatherIcon != null) {
            currentWeatherIcon.visible(hasData);
        }
        if (tomorrowWeatherIcon != null) {
            tomorrowWeatherIcon.visible(hasData);
        }
    }

    /**
     * 晴れと雲のアイコンのアニメーションを再生する
     */
    public void playWeatherFlipAnimation() {
        // resetFrontIcons puts the sun and cloud at scale 0 first. After 400 ms the sun grows to
        // 1.2 over 800 ms; when that ends, the sun settles and the cloud grows to full size, both
        // over 1200 ms.
        LauncherLogs.i("WeatherReverseManager", "播放 天气翻转按钮的动画");
        // ステップ１
        resetFrontIcons();
        // ステップ２
        Runnable start = new Runnable() {
            @Override
            public void run() {
                Animation3D outside = new Animation3D() {

                    @Override
                    public void onEnd() {
                        // ステップ３
                        Animation3D sunAnimation = new Animation3D() {

                            float moveX = 6f;
                            float moveY = 7f;
                            float rotateAngle = 90f;
                            float shrinkRatio = 0.2f;

                            @Override
                            public void onUpdate(float step) {
                                // The sun moves from (-308, -72) by step: at 0.5 it sits at x
                                // -311, y -68.5, turned 45 degrees and scaled 1.1; at 1 it reaches
                                // the x -314, y -65 and scale 1.0 that onEnd also sets.
                                sunIcon.position().x = -308f - step * moveX;
                                sunIcon.position().y = -72f + step * moveY;
                                sunIcon.rotation().z = step * rotateAngle;
                                sunIcon.scale().set(1.2f - step * shrinkRatio, 1.2f - step * shrinkRatio,
                                        1.2f - step * shrinkRatio);
                            }

                            @Override
                            public void onEnd() {
                                sunIcon.position().x = -308f - moveX;
                                sunIcon.position().y = -72f + moveY;
                                sunIcon.scale().set(1.0f, 1.0f, 1.0f);

                                AnimationManager.cancel(sunIcon);
                            }
                        };
                        sunAnimation.setInterpolator(Interpolators.SMOOTH);

                        AnimationManager.cancel(sunIcon);
                        AnimationManager.start(sunIcon, 1200, sunAnimation);


                        Animation3D cloudAnimation = new Animation3D() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                // The cloud becomes opaque as its growth starts, because
                                // resetFrontIcons left it at alpha 0.
                                cloudIcon.alpha(255);
                            }

                            @Override
                            public void onEnd() {
                                super.onEnd();

                                AnimationManager.cancel(cloudIcon);
                            }

                        };
                        cloudAnimation.scaleXTo(1f);
                        cloudAnimation.scaleYTo(1f);
                        cloudAnimation.scaleZTo(1f);
                        cloudAnimation.setInterpolator(Interpolators.SMOOTH);

                        AnimationManager.cancel(cloudIcon);
                        AnimationManager.start(cloudIcon, 1200, cloudAnimation);
                    }
                };
                outside.scaleXTo(1.2f);
                outside.scaleYTo(1.2f);
                outside.scaleZTo(1.2f);
                outside.setInterpolator(Interpolators.SMOOTH);
                AnimationManager.cancel(sunIcon);
                AnimationManager.start(sunIcon, 800, outside);

            }
        };
        C3DEngine.getInstance().postDelayed(start, 400);
    }

    public void playGameFlipAnimation() {
        LauncherLogs.i("WeatherReverseManager", "播放 游戏翻转按钮的动画");
        // prepareGameFlip hides the sun and cloud and puts the game button at scale 0 so it can
        // grow in.
        prepareGameFlip();

        gameButton.visible(true);

        // Create swing animations part by part
        Animation3D swing1 = new Animation3D() {
            int degree = 0;

            @Override
            public void onStart() {
                degree = -10;
                rotationZTo(0);
                setInterpolator(Interpolators.SWING);
            }

            @Override
            public void onUpdate(float v) {
                gameButton.rotation().z = degree * v;
            }

            @Override
            public void onEnd() {
                rotationZTo(0);
                gameButton.rotation().z = 0;
            }
        };
        Animation3D swing2 = new Animation3D() {
            int degree = 0;

            @Override
            public void onStart() {
                degree = 18;
                rotationZTo(-10);
                setInterpolator(Interpolators.SWING);
            }

            @Override
            public void onUpdate(float v) {
                gameButton.rotation().z = degree * v;
            }

            @Override
            public void onEnd() {
                rotationZTo(-10);

                AnimationManager.cancel(gameButton);
                AnimationManager.start(gameButton, 120, swing1);
            }
        };
        Animation3D swing3 = new Animation3D() {
            int degree = 0;

            @Override
            public void onStart() {
                degree = -22;
                rotationZTo(18);
                setInterpolator(Interpolators.SWING);
            }

            @Override
            public void onUpdate(float v) {
                gameButton.rotation().z = degree * v;
            }

            @Override
            public void onEnd() {
                rotationZTo(18);

                AnimationManager.cancel(gameButton);
                AnimationManager.start(gameButton, 160, swing2);
            }
        };

        Animation3D swing4 = new Animation3D() {
            int degree = 0;

            @Override
            public void onStart() {
                degree = 25;
                rotationZTo(-22);
                setInterpolator(Interpolators.SWING);
            }

            @Override
            public void onUpdate(float v) {
                gameButton.rotation().z = degree * v;
            }

            @Override
            public void onEnd() {
                rotationZTo(-22);

                AnimationManager.cancel(gameButton);
                AnimationManager.start(gameButton, 160, swing3);
            }
        };


        // The stages form a chain, each started from the previous stage's onEnd: zoomIn 240 ms,
        // swing4 200 ms, swing3 160 ms, swing2 160 ms, swing1 120 ms. Each onUpdate writes degree
        // times v to rotation z, with degrees 25, -22, 18 and -10, and swing1's onEnd leaves the
        // button at 0.
        Animation3D zoomIn = new Animation3D() {
            int degree = 0;
            int ratio = 0;

            @Override
            public void onStart() {
                degree = 0;
                ratio = 0;
                rotationZTo(-22);
                setInterpolator(Interpolators.SWING);
            }

            @Override
            public void onUpdate(float v) {
                // zoomIn grows the button from 0 by v with degree 0, so it does not turn, and its
                // onEnd pins the scale at 1 before the swings.
                gameButton.scale().set(1 * v, 1 * v, 1 * v);
                gameButton.rotation().z = degree * v;
            }

            @Override
            public void onEnd() {
                rotationZTo(25);
                gameButton.scale().set(1, 1, 1);

                AnimationManager.cancel(gameButton);
                AnimationManager.start(gameButton, 200, swing4);
            }
        };

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AnimationManager.cancel(gameButton);
                AnimationManager.start(gameButton, 240, zoomIn);
            }
        };
        // When called from onDrawStart, the chain starts 400 ms into the 1000 ms face rotation.
        C3DEngine.getInstance().postDelayed(runnable, 400);
    }

    public void prepareGameFlip() {
        if (sunIcon != null) {
            sunIcon.visible(false);
        }

        if (cloudIcon != null) {
            cloudIcon.visible(false);
        }

        if (gameButton != null) {
            gameButton.scale().set(0, 0, 0);
            gameButton.visible(true);
        }

        cancelSwitchAnim();
    }

    /**
     * Cancels animations on the game button; cancelSwitchAnimation is the one for the switch
     * button.
     */
    private void cancelSwitchAnim() {
        if (gameButton != null) {
            AnimationManager.cancel(gameButton);
        }
    }

    /**
     * 切り替えボタンを動かす
     */
    public void playSwitchAnimation() {
        LauncherLogs.i("WeatherReverseManager", "播放 切换按钮的动画");
        // showSwitchButton makes the button visible and cancels its running animation, so a repeat
        // call starts the hint from the beginning.
        showSwitchButton();

        switchButton.visible(true);
        // Same chain pattern as the game button but without scaling: after 400 ms the stage named
        // zoomIn swings to 25 over 200 ms, then swing3 (-22, 160 ms), swing2 (18, 160 ms) and
        // swing1 (-10, 120 ms), ending at rotation 0.
        Animation3D swing1 = new Animation3D() {
            int degree = 0;

            @Override
            public void onStart() {
                degree = -10;
                rotationZTo(0);
                setInterpolator(Interpolators.SWING);
            }

            @Override
            public void onUpdate(float v) {
                switchButton.rotation().z = degree * v;
            }

            @Override
            public void onEnd() {
                rotationZTo(0);
                switchButton.rotation().z = 0;
            }
        };
        Animation3D swing2 = new Animation3D() {
            int degree = 0;

            @Override
            public void onStart() {
                degree = 18;
                rotationZTo(-10);
                setInterpolator(Interpolators.SWING);
            }

            @Override
            public void onUpdate(float v) {
                switchButton.rotation().z = degree * v;
            }

            @Override
            public void onEnd() {
                rotationZTo(-10);

                AnimationManager.cancel(switchButton);
                AnimationManager.start(switchButton, 120, swing1);
            }
        };
        Animation3D swing3 = new Animation3D() {
            int degree = 0;

            @Override
            public void onStart() {
                degree = -22;
                rotationZTo(18);
                setInterpolator(Interpolators.SWING);
            }

            @Override
            public void onUpdate(float v) {
                switchButton.rotation().z = degree * v;
            }

            @Override
            public void onEnd() {
                rotationZTo(18);
                AnimationManager.cancel(switchButton);
                AnimationManager.start(switchButton, 160, swing2);
            }
        };

        Animation3D zoomIn = new Animation3D() {
            int degree = 0;

            @Override
            public void onStart() {
                degree = 25;
                rotationZTo(-22);
                setInterpolator(Interpolators.SWING);
            }

            @Override
            public void onUpdate(float v) {
                switchButton.rotation().z = degree * v;
            }

            @Override
            public void onEnd() {
                rotationZTo(-22);

                AnimationManager.cancel(switchButton);
                AnimationManager.start(switchButton, 160, swing3);
            }
        };

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AnimationManager.cancel(switchButton);
                AnimationManager.start(switchButton, 200, zoomIn);
            }
        };
        C3DEngine.getInstance().postDelayed(runnable, 400);
    }

    public void showSwitchButton() {
        if (switchButton != null) {
            switchButton.visible(true);
        }
        cancelSwitchAnimation();
    }

    private void cancelSwitchAnimation() {
        if (switchButton != null) {
            AnimationManager.cancel(switchButton);
        }
    }


    /**
     * 游戏启动
     */
    private void launchGame() {
        WidgetData data = WeatherReverseManager.getInstance().getGameBackData();
        Launcher launcher = LauncherHolder.getInstance().getLauncher();

        // Nothing happens without game data, a GameItem inside it and a current Launcher; the
        // instanceof test also rejects a null item.
        if (data == null || !(data.gameItem instanceof GameItem) || launcher == null) {
            return;
        }

        GameItem gameItem = (GameItem) data.gameItem;

        //取出url, id
        // The item's title holds the game page, its url the back's picture, its description the icon.
        String url = gameItem.getTitle();
        String icon = gameItem.getDescription();
        String id = gameItem.getPackageName();
        boolean restricted = AppConfig.getInstance().isRestricted();
        // Usage is recorded before the page opens, and the source is set on H5GameActivity before
        // start so the launch is tagged with this widget.
        CheetahGameHelper.recordAppUsage(url, icon, id);

        H5GameActivity.setSource("from_weather_widget");
        H5GameActivity.start(launcher, url, id, false, restricted);
    }

    /**
     * 前のアイコン変更を再設定
     */
    public void resetFrontIcons() {
        // Puts the front triggers in the start state that playWeatherFlipAnimation expects: game
        // button hidden, cloud transparent at scale 0, sun at scale 0 at (-308, -72). Running sun
        // and cloud animations are cancelled last.
        if (gameButton != null) {
            gameButton.visible(false);
        }

        if (cloudIcon != null) {
            cloudIcon.alpha(0);
            cloudIcon.scale().set(0f, 0f, 0f);
            cloudIcon.visible(true);
        }

        if (sunIcon != null) {
            sunIcon.scale().set(0f, 0f, 0f);
            sunIcon.position().set(-308.00f, -72.00f, 0.00f);
            sunIcon.visible(true);
        }

        cancelFrontAnim();
    }

    /**
     * 天気と雲のアニメーションを終了
     */
    public void cancelFrontAnim() {
        if (sunIcon != null) {
            AnimationManager.cancel(sunIcon);
        }

        if (cloudIcon != null) {
            AnimationManager.cancel(cloudIcon);
        }
    }

    /**
     * 残りの資源を解放する
     */
    @Override
    public void destroy() {
        // weatherView is set to null after release, so later onRefresh and onRedraw calls skip it;
        // animations and tap listeners are removed after that.
        super.destroy();
        weatherModel.cleanTexture();
        weatherView.release();
        weatherView = null;

        cancelFrontAnim();
        cancelSwitchAnim();
        clearListeners();
    }

    private void clearListeners() {
        // hideWeekCards and hideGameWidget also drop the card and board listeners, and the
        // remaining planes are cleared one by one, so each of them must exist.
        hideWeekCards();
        hideGameWidget();

        weatherModel.setMouseEventListener(null);
        currentWeatherIcon.setMouseEventListener(null);
        tomorrowWeatherIcon.setMouseEventListener(null);
        naWeatherIcon.setMouseEventListener(null);
        bottomIcon.setMouseEventListener(null);
        bottomLabel.setMouseEventListener(null);
        timeText.setMouseEventListener(null);
        addressText.setMouseEventListener(null);
        dateText.setMouseEventListener(null);
        settingsButton.setMouseEventListener(null);
        sunIcon.setMouseEventListener(null);
        backFace.setMouseEventListener(null);
        sunIcon.setMouseEventListener(null);
        cloudIcon.setMouseEventListener(null);
        gameButton.setMouseEventListener(null);
        switchButton.setMouseEventListener(null);
    }

    /**
     * status is '1' with weather data and '2' without. Callers pass click tags '1' for the sun or
     * cloud, '2' for the weather model and '3' for the game button.
     */
    private void reportFrontClick(String classTag) {
        String dataAvailable = hasWeatherData ? "1" : "2";
        UserBehaviorReporter.getInstance().report(false, "launcher_wea_widget_front",
                "status", dataAvailable,
                "click", classTag);
    }

    /**
     * class is '2' for the game back and '1' for anything else, the error face included. Callers
     * use '1' card, '2' settings, '4' back face, '5' and '6' game boards, '7' to weather and '8'
     * to game.
     */
    private void reportBackClick(String clickTag) {
        String dataAvailable = hasWeatherData ? "1" : "2";
        String backType = "1";
        if ("reverse_weather".equals(WeatherReverseManager.getInstance().getReverseType())) {
            backType = "1";
        } else if ("reverse_game".equals(WeatherReverseManager.getInstance().getReverseType())) {
            backType = "2";
        }

        UserBehaviorReporter.getInstance().report(false, "launcher_wea_widget_back",
                "status", dataAvailable,
                "class", backType,
                "click", clickTag);
    }

    /**
     * content is '0' for weather, '1' for game and '2' for error. request is '1' or '2' by weather
     * availability for the weather and error backs, '3' or '4' by isReverseLocked for the game
     * back, and stays empty for any other type, which also keeps content '1'.
     */
    private void reportBackShow() {
        String contents = "1";
        String request = "";
        if ("reverse_weather".equals(WeatherReverseManager.getInstance().getReverseType())) {
            contents = "0";
            request = WeatherReverseManager.getInstance().isWeatherDataAvailable() ? "1" : "2";
        } else if ("reverse_game".equals(WeatherReverseManager.getInstance().getReverseType())) {
            contents = "1";
            request = WeatherReverseManager.getInstance().isReverseLocked() ? "3" : "4";
        } else if ("reverse_error".equals(WeatherReverseManager.getInstance().getReverseType())) {
            contents = "2";
            request = WeatherReverseManager.getInstance().isWeatherDataAvailable() ? "1" : "2";
        }

        String frequency = String.valueOf(CommonPrefs.getInstance()
                .getBackShowCount(WeatherReverseManager.getInstance()
                        .getReverseType()));

        UserBehaviorReporter.getInstance().report(false, "launcher_wea_widget_back_show",
                "content", contents, "frequency", frequency,
                "request", request);
    }

    /**
     * Callers pass '1' when the switch offers the weather and '2' when it offers the game.
     */
    private void reportIconShow(String content) {
        UserBehaviorReporter.getInstance()
                .report(false, "launcher_wea_change_icon_show",
                        "content", content);
    }

    @Override
    public void onBackDataReady(WidgetData data) {
        // The data is kept even when it holds no game, but only a GameItem is passed on to the
        // texture.
        gameData = data;

        // ゲームデータをテクスチャに設定する
        if (weatherView != null
                && gameData.gameItem != null
                && gameData.gameItem instanceof GameItem) {
            GameItem item = (GameItem) gameData.gameItem;
            weatherView.setGameInfo(item);

        }

        LauncherLogs.d("WeatherReverseManager", "游戏数据加载成功");
    }

    @Override
    public void onBackDataFailed(WidgetData data) {
        // setGameInfo is not called here, so game info given to the texture earlier is not
        // replaced.
        gameData = null;
        LauncherLogs.d("WeatherReverseManager", "游戏数据加载失败");
    }

    /**
     * 天気ウィジェットのリスナー登録をするメソッド
     * @param reverseListener リスナー
     */
    public void setReverseListener(ReverseListener reverseListener) {
        this.reverseListener = reverseListener;
    }

    private ReverseListener reverseListener;
    /**
     * onFlipForward is called as a front-to-back turn starts; onFlipBackward is called after a
     * back-to-front turn ends and the back groups are hidden.
     */
    public interface ReverseListener {
        void onFlipForward();
        void onFlipBackward();
    }
}
