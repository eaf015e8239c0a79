/*
 * Runs the camera screen: builds the GL preview, wires every control, and routes captures, video
 * recording, beauty levels, filters, effects and stickers to the engine and renderer. onCreate
 * calls initCamera to load assets on a worker thread and build views and listeners; onResume
 * reopens the camera, and onPause and onDestroy release it. Each transient panel, menu and timer
 * pairs a java.util.Timer with a volatile state int and a TimerTask field, and the task acts on
 * the UI thread only while that field is non-null. Effects and filters exclude each other, and
 * both feed currentFilterGroup and filterLevel to the FilterPresenter.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.donkingliang.imagesingleselector.ImageProductionActivity;
import com.donkingliang.imagesingleselector.ShowProductionImageActivity;
import com.donkingliang.imagesingleselector.entry.Image;
import com.jalravex.ads.omoshiroilib.camera.CameraController;
import com.jalravex.ads.omoshiroilib.debug.log.LogLevel;
import com.jalravex.ads.omoshiroilib.device.DeviceInfo;
import com.jalravex.ads.omoshiroilib.effect.LocalEffectAdapter;
import com.jalravex.ads.omoshiroilib.download.OnlineEffectAdapter;
import com.jalravex.ads.omoshiroilib.effect.face.FaceTracker;
import com.jalravex.ads.omoshiroilib.effect.helper.SharedHelper;
import com.jalravex.ads.omoshiroilib.effect.render.filter.chain.BaseFilterChain;
import com.jalravex.ads.omoshiroilib.effect.render.filter.chain.DirectoryFilterChain;
import com.jalravex.ads.omoshiroilib.effect.render.filter.chain.DirectoryParams;
import com.jalravex.ads.omoshiroilib.effect.render.filter.core.DefaultFilterStep;
import com.jalravex.ads.omoshiroilib.effect.render.filter.core.FilterChain;
import com.jalravex.ads.omoshiroilib.effect.render.filter.core.FilterParser;
import com.jalravex.ads.omoshiroilib.effect.render.filter.glsl.GlslFilter;
import com.jalravex.ads.omoshiroilib.effect.render.filter.glsl.GlslParams;
import com.jalravex.ads.omoshiroilib.effect.render.filter.gradient.GradientFilter;
import com.jalravex.ads.omoshiroilib.effect.render.filter.gradient.GradientParams;
import com.jalravex.ads.omoshiroilib.effect.render.filter.particle.ParticleFilter;
import com.jalravex.ads.omoshiroilib.effect.render.filter.particle.ParticleParams;
import com.jalravex.ads.omoshiroilib.effect.render.filter.shader.EmptyShaderFilter;
import com.jalravex.ads.omoshiroilib.effect.render.filter.shader.NoopShaderFilter;
import com.jalravex.ads.omoshiroilib.effect.render.filter.shader.ShaderFilter;
import com.jalravex.ads.omoshiroilib.effect.render.filter.shader.ShaderParams;
import com.jalravex.ads.omoshiroilib.effect.render.sensor.OrientationSensor;
import com.jalravex.ads.omoshiroilib.effect.store.EffectCatalog;
import com.jalravex.ads.omoshiroilib.effect.store.EffectPaths;
import com.jalravex.ads.omoshiroilib.effect.store.FileHelper;
import com.jalravex.ads.omoshiroilib.effect.util.context.ContextHolder;
import com.jalravex.ads.omoshiroilib.effect.util.io.StreamUtils;
import com.jalravex.ads.omoshiroilib.filter.helper.FilterLabels;
import com.jalravex.ads.omoshiroilib.filter.helper.FilterType;
import com.jalravex.ads.omoshiroilib.glessential.AspectRatioUtils;
import com.jalravex.ads.omoshiroilib.glessential.GLRender;
import com.jalravex.ads.omoshiroilib.glessential.SwitchCameraRunnable;
import com.jalravex.ads.omoshiroilib.glessential.GLRootView;
import com.jalravex.ads.omoshiroilib.screenshot.ScreenshotUtils;
import com.jalravex.ads.omoshiroilib.service.NotificationService;
import com.jalravex.ads.omoshiroilib.sticker.StickerItem;
import com.jalravex.ads.omoshiroilib.sticker.StickerView;
import com.jalravex.ads.omoshiroilib.ui.module.Roll3DView;
import com.jalravex.ads.omoshiroilib.ui.module.TakePhotoButton;
import com.jalravex.ads.omoshiroilib.ui.option.ModeOptionSelector;
import com.jalravex.ads.omoshiroilib.ui.option.OptionSelector;
import com.jalravex.ads.omoshiroilib.ui.option.RatioOptionSelector;
import com.jalravex.ads.omoshiroilib.ui.option.TimerOptionSelector;
import com.jalravex.ads.omoshiroilib.ui.option.VideoSizeOptionSelector;
import com.jalravex.ads.omoshiroilib.ui.presenter.FilterPresenter;
import com.jalravex.ads.omoshiroilib.ui.seekbar.BubbleConfigBuilder;
import com.jalravex.ads.omoshiroilib.ui.seekbar.BubbleSeekBar;
import com.jalravex.ads.omoshiroilib.util.AnalyticsHelper;
import com.jalravex.ads.omoshiroilib.util.DisplayUtils;
import com.jalravex.ads.omoshiroilib.util.FileUtils;
import com.jalravex.ads.omoshiroilib.util.LocationHelper;
import com.jalravex.ads.omoshiroilib.util.NetworkUtil;
import com.jalravex.ads.omoshiroilib.util.StorageBean;
import com.jalravex.ads.omoshiroilib.util.StorageHelper;
import com.jalravex.ads.omoshiroilib.util.task.CopyFileTask;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import dola.richkid.com.imrich.LoadAds;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The primary camera view activity.
 */
public class CameraPreviewActivity extends AppCompatActivity
    implements FilterChain.OnBeautyLevelChangeListener {

  private static final SharedHelper sharedHelper = new SharedHelper();
  public View panelTwo;
  /**
   * Created once in initCamera, enabled with rotation 1, and disabled and set to null in
   * onDestroy. applyEffect and applyOnlineEffect read its orientation into each new filter chain,
   * so it must exist before either of them runs.
   */
  protected OrientationSensor orientationSensor;
  /**
   * The chain currently handed to filterPresenter. initCamera seeds it with a BaseFilterChain
   * holding one DefaultFilterStep. applyEffect and applyOnlineEffect replace it only while
   * filterPresenter is non-null, and onDestroy sets it to null.
   */
  protected FilterChain currentFilterGroup;
  /**
   * The self-timer overlay. takePhoto starts it with the countdown's end time, and captureNow and
   * cancelTimer hide it.
   */
  private CaptureAnimation captureAnimation;
  RecyclerView filterList;
  RecyclerView localEffectList;
  RecyclerView onlineEffectList;
  RecyclerView stickerList;
  RecyclerView stickerTabList;
  /**
   * Written by the engine's size-change listener, which initCamera sets up.
   */
  private int previewWidth;
  private int previewHeight;
  ImageButton switchCameraButton;
  TakePhotoButton takePhotoButton;
  ImageButton flashButton;
  ImageButton videoModeButton;
  ImageButton flashToggleButton;
  ImageButton hdrButton;
  RelativeLayout proPanel;
  TextView effectNameText;
  CircleImageView thumbnailView;
  FloatingCameraButton floatingCameraButton;
  ImageButton effectButton;
  ImageButton filterButton;
  ImageButton beautyButton;
  private AudioManager audioManager;
  /**
   * The scheduled task that hides the thumbnail pop-up. cancelThumbnailTimer and openGallery
   * cancel it and set it to null, which also stops a run that has already been posted to the UI
   * thread.
   */
  private TimerTask hideThumbnailTask;
  private File selectedFolder;
  /**
   * Set by takePhoto and cleared by setThumbnail and showThumbnailPlaceholder. setThumbnail pops
   * the thumbnail up over the open effect drawer only while this is set, so a refresh from
   * onResume alone does not trigger the pop-up.
   */
  private boolean thumbnailPending;
  /**
   * True when the platform's large memory class is at least 128 MB. supportsHdr needs it together
   * with API 21 and the engine's HDR flag.
   */
  private boolean hasLargeMemory;
  /**
   * updateStickerButton sets this true only when no sticker is on screen and no effect, filter or
   * sticker is selected.
   */
  boolean stickerButtonEnabled;
  ImageButton tabOneIcon;
  ImageButton tabTwoIcon;
  ImageButton tabThreeIcon;
  ImageButton tabFourIcon;
  ImageButton tabFiveIcon;
  ImageButton tabSixIcon;
  LinearLayout tabOne;
  LinearLayout tabTwo;
  LinearLayout tabThree;
  LinearLayout tabFour;
  LinearLayout tabFive;
  LinearLayout tabSix;
  ImageButton stickerButton;
  private TextView countdownText;
  StickerView stickerView;
  /**
   * True only when DeviceInfo reports both encoder and muxer support equal to 1. When it is false,
   * starting a recording still flips the icons to recording, but a toast is shown instead of
   * calling startRecording.
   */
  private boolean supportsPreviewFeatures;
  /**
   * Seconds left for countdownHandler. Each message 1 takes one off before deciding whether to
   * show the next digit or to capture.
   */
  private int countdownSeconds;
  private TextView countdownView;
  ProgressBar loadingProgress;
  RelativeLayout contentLayout;
  LinearLayout touchOverlay;
  private FrameLayout glContainer;
  private ValueAnimator thumbnailBlinkAnimator;
  private FilterAdapter filterAdapter;
  private LocalEffectAdapter localEffectAdapter;
  private StickerListAdapter stickerListAdapter;
  private OnlineEffectAdapter onlineEffectAdapter;
  private StickerTabAdapter stickerTabAdapter;
  private long startTime;
  private TimerTask countdownTask;
  /**
   * Paths from the camera folder. openGallery rebuilds this list newest-first on every call and
   * passes it to the viewer.
   */
  private ArrayList<String> galleryPaths;
  private LinearLayout sidePanel;
  private OrientationEventListener orientationListener;
  TimerTask hideBottomPanelTask;
  private TimerTask hideMenuTask;
  private FilterPresenter filterPresenter;
  MarqueeTextView tabOneLabel;
  MarqueeTextView tabTwoLabel;
  MarqueeTextView tabThreeLabel;
  MarqueeTextView tabFourLabel;
  MarqueeTextView tabFiveLabel;
  MarqueeTextView tabSixLabel;
  RecyclerView tabOnePanel;
  List<String> tabOneItems;
  ModeOptionSelector tabOneAdapter;
  RecyclerView tabTwoPanel;
  List<String> tabTwoItems;
  RatioOptionSelector tabTwoAdapter;
  RecyclerView tabThreePanel;
  List<String> tabThreeItems;
  TimerOptionSelector tabThreeAdapter;
  RecyclerView tabFourPanel;
  List<String> tabFourItems;
  VideoSizeOptionSelector tabFourAdapter;
  BubbleSeekBar bubbleSeekBar;
  RecyclerView tabSixPanel;
  List<String> tabSixItems;
  OptionSelector tabSixAdapter;
  TextView valueText;
  private TimerTask hideBeautyBarTask;
  public AspectRatioUtils cameraEngine;
  public ImageButton proModeButton;
  public GLRootView glRootView;
  public OrientationHelper orientationHelper;
  public StorageHelper storageHelper;
  public GLRender glRender;
  /**
   * Wall-clock time in ms at which the pending self-timer fires. takePhoto sets it to the current
   * time plus the timer delay.
   */
  public long timerEndTime;
  public View panelOne;
  /**
   * Holds one of "flash_off", "flash_on" or "flash_auto", which are the keys of flashModeIcons.
   * resetFlash and onResume put it back to "flash_off".
   */
  String flashMode = "flash_off";
  /**
   * videoRecording means the shutter is in video mode, and recording means a recording is running.
   * takePhoto toggles recording only while videoRecording is true. A lens switch, opening settings
   * or tapping the thumbnail stops a running recording first.
   */
  public boolean videoRecording = false;
  public boolean recording = false;
  /**
   * True while the effect drawer is slid in and the shutter is raised. Only hideControls and
   * showControls change it, and the back key closes the drawer before it will finish the activity.
   */
  boolean controlsHidden = false;
  /**
   * When true, the next showExposureBar call rereads the camera's exposure range and rewires the
   * bar's listeners. switchCamera raises it because the other lens may report a different range.
   */
  boolean pendingExposureInit = true;
  public boolean shutterEnabled = true;
  /**
   * The effect and filter listeners keep effectSelected and filterSelected mutually exclusive:
   * setting one clears the other through clearFilter or clearEffect. Together with the stickers,
   * these flags decide the HDR button state in updateStickerButton.
   */
  public boolean effectSelected = false;
  public boolean filterSelected = false;
  public boolean stickerSelected = false;
  /**
   * 1 while a self-timer countdown is scheduled and 0 otherwise. takePhoto sets it, captureNow and
   * cancelTimer clear it, and isTimerRunning tests for exactly 1.
   */
  private volatile int timerState = 0;
  private final Timer countdownTimer = new Timer();
  /**
   * Volume-key zoom steps. Each press adds 0.01 to the accumulator for its own direction and
   * zeroes the other one, so repeated presses speed up: three volume-up presses call zoomBy with
   * 0.01, 0.02 and 0.03, and a volume-down press after that restarts at -0.01.
   */
  private double zoomAccumulatorUp = 0.0;
  private double zoomAccumulatorDown = 0.0;
  private final Timer thumbnailTimer = new Timer();
  /**
   * 1 while the hide task for the thumbnail pop-up is scheduled. setThumbnail sets it and
   * cancelThumbnailTimer clears it.
   */
  private volatile int thumbnailState = 0;
  /**
   * Set by a runnable that onCreate posts to the content view. Until then the global-layout
   * listener ignores layout passes.
   */
  private boolean layoutReady = false;
  /**
   * Holds the screen height last seen by the global-layout listener and starts at 0.
   * orientationHelper.update runs only when the height read differs from this value.
   */
  private int lastWindowWidth = 0;
  /**
   * The files of the online sticker folder being shown. The sticker adapter's paths field is
   * assigned this same list object, so clearing it also empties the adapter's data until the
   * folder is listed again.
   */
  private ArrayList<String> selectedStickerPaths = new ArrayList<>();
  /**
   * setBeautyLevel clears this just before it moves the beauty seek bar, and markBeautyLevelChanging sets it
   * back to true.
   */
  boolean beautyLevelChanging = true;
  /**
   * beautyBarTimer, bottomPanelTimer, menuTimer, countdownTimer and thumbnailTimer each run
   * TimerTasks on their own background thread. Every task posts back with runOnUiThread before it
   * touches any view.
   */
  private final Timer beautyBarTimer = new Timer();
  /**
   * 1 while the exposure bar opened by showBeautyBar is visible with a pending hide task;
   * isBeautyBarShowing tests it.
   */
  private volatile int beautyBarState = 0;
  final Timer bottomPanelTimer = new Timer();
  /**
   * 1 while the panel from showBottomPanel is up. hideBottomPanel and HideBottomPanelTask set it
   * back to 0.
   */
  volatile int bottomPanelState = 0;
  private final Timer menuTimer = new Timer();
  /**
   * 1 while scheduleMenuTask has a pending task that hides a pro-mode menu. cancelMenuTimer and
   * each menu task reset it.
   */
  private volatile int menuState = 0;
  /**
   * Gate for the burst loop in beautyCountdownTask. While it is false, the next run of the task
   * ends the burst instead of capturing.
   */
  boolean beautyCountdownActive = false;
  /**
   * Number of shots taken in the current burst, from 0 to 5. resetBeautyCountdown sets it back to
   * 0 when the burst ends.
   */
  private int beautyCountdown = 0;
  /**
   * Message what 0 posts beautyCountdownTask to this handler's own queue, and the task sends what
   * 0 again after 900 ms, which forms the loop. onDestroy removes all of this handler's pending
   * callbacks and messages.
   */
  Handler beautyHandler =
      new Handler() {
        @Override
        public final void handleMessage(Message msg) {
          super.handleMessage(msg);
          if (msg.what == 0) {
            beautyHandler.post(beautyCountdownTask);
          }
        }
      };
  private Runnable beautyCountdownTask =
      new Runnable() {
        @Override
        public final void run() {
          // A burst takes up to five shots about 900 ms apart. While the count is 0 to 4, a shot
          // is taken and the count is shown as 1 to 5. The sixth run, or any run after
          // beautyCountdownActive drops, resets the count, clears CameraApplication.burstRunning
          // and hides the counter text.
          if (beautyCountdownActive && beautyCountdown < 5) {
            captureNow();
            beautyCountdown++;
            beautyHandler.sendEmptyMessageDelayed(0, 900L);
            countdownText.setText(String.valueOf(beautyCountdown));
            countdownText.setVisibility(View.VISIBLE);
          } else {
            CameraPreviewActivity.resetBeautyCountdown(CameraPreviewActivity.this);
            CameraApplication.burstRunning = false;
            countdownText.setText("");
            countdownText.setVisibility(View.GONE);
          }
        }
      };
  /**
   * Disables shutter touches as soon as hideControls starts sliding the shutter up, so it cannot
   * be pressed while it moves.
   */
  private Animator.AnimatorListener hideShutterListener =
      new Animator.AnimatorListener() {
        @Override
        public final void onAnimationStart(Animator animation) {
          takePhotoButton.setTouchEnabled(false);
        }

        @Override
        public final void onAnimationEnd(Animator animation) {}

        @Override
        public final void onAnimationCancel(Animator animation) {}

        @Override
        public final void onAnimationRepeat(Animator animation) {}
      };
  /**
   * Re-enables shutter touches only once showControls has slid the shutter fully back down.
   */
  private Animator.AnimatorListener showShutterListener =
      new Animator.AnimatorListener() {
        @Override
        public final void onAnimationStart(Animator animation) {}

        @Override
        public final void onAnimationEnd(Animator animation) {
          takePhotoButton.setTouchEnabled(true);
        }

        @Override
        public final void onAnimationCancel(Animator animation) {}

        @Override
        public final void onAnimationRepeat(Animator animation) {}
      };
  /**
   * Drives a per-second countdown on the UI thread. Each message 1 takes one second off. If
   * seconds remain, the new number is shown with the tick animation and another message 1 is sent
   * 1000 ms later; otherwise the view is hidden and captureNow runs. Starting from 3, the view
   * shows 2, then 1, and the third message captures.
   */
  final Handler countdownHandler =
      new Handler() {
        @Override
        public final void handleMessage(Message msg) {
          switch (msg.what) {
            case 1:
              {
                countdownSeconds--;
                if (countdownSeconds > 0) {
                  countdownView.setText("" + countdownSeconds);
                  View view = countdownView;
                  // LogLevel.context is the activity that initCamera stored.
                  Context context = LogLevel.context;
                  view.clearAnimation();
                  Animation animation =
                      AnimationUtils.loadAnimation(context, io.cyvodor.R.anim.countdown_tick);
                  view.setVisibility(View.VISIBLE);
                  view.startAnimation(animation);
                  Message next = countdownHandler.obtainMessage(1);
                  countdownHandler.sendMessageDelayed(next, 1000L);
                  break;
                }
                countdownView.setVisibility(View.GONE);
                captureNow();
                break;
              }
            default:
              break;
          }
          super.handleMessage(msg);
        }
      };
  private int filterLevel = 1;
  /**
   * Registered in onCreate and unregistered in onDestroy. It handles the five actions listed in
   * onCreate, and only the show_online_sticker branch uses the intent's "path" extra.
   */
  private BroadcastReceiver actionReceiver =
      new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
          if (intent != null) {
            String action = intent.getAction();
            String path = intent.getStringExtra("path");
            // The two effect lists share one selection. Picking a local effect clears the online
            // list's highlight (-1 selects nothing), and picking an online effect clears the local
            // list's highlight.
            if (action.equals("is_select_local_effect")) {
              onlineEffectAdapter.selectedPosition = -1;
              onlineEffectAdapter.notifyDataSetChanged();
            } else if (action.equals("is_select_online_effect")) {
              localEffectAdapter.selectedPosition = -1;
              localEffectAdapter.notifyDataSetChanged();
            } else if (action.equals("close_gallery_animation")) {
              setThumbnailBlink(false);
            } else if (action.equals("show_online_sticker")) {
              selectedStickerPaths.clear();
              selectedFolder = new File(path);
              if (selectedFolder != null
                  && selectedFolder.exists()
                  && selectedFolder.isDirectory()) {
                File[] fileArr = selectedFolder.listFiles();
                if (fileArr.length > 0) {
                  for (File file : fileArr) {
                    String imagePath = file.getAbsolutePath();
                    selectedStickerPaths.add(imagePath);
                  }
                }
              }
              stickerListAdapter.showingAssets = false;
              stickerListAdapter.paths = selectedStickerPaths;
              stickerListAdapter.notifyDataSetChanged();
              stickerListAdapter.clearSelection();
            } else if (action.equals("restart_main_activity")) {
              finish();
              Intent restartIntent = new Intent(CameraApplication.getAppContext(), CameraPreviewActivity.class);
              restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
              startActivity(restartIntent);
            }
          }
        }
      };

  /**
   * setScale(1, 4) uses rounding mode 4, ROUND_HALF_UP. The float is widened to double first, so
   * 1.25F becomes 1.3, while 0.96F, which is stored as 0.95999997..., becomes 1.0.
   */
  static float roundToOneDecimal(float value) {
    return BigDecimal.valueOf(value).setScale(1, 4).floatValue();
  }

  /**
   * The online counterpart of applyEffect. It builds the chain from the effect's folder under the
   * online effect directory and makes this activity the chain's beauty-level listener. It installs
   * the chain only if filterPresenter exists, caps filterLevel at 5 and pushes that level to
   * GLRender.
   */
  static void applyOnlineEffect(CameraPreviewActivity activity, EffectCatalog.OnlineEffect effect) {
    FilterChain filterGroup =
        createFilterFromFolder(effect.type, EffectPaths.getOnlineEffectDir() + "/" + effect.folder);
    filterGroup.setOnBeautyLevelChangeListener(activity);
    if (activity.filterPresenter != null) {
      activity.currentFilterGroup = filterGroup;
      activity.currentFilterGroup.setOrientation(activity.orientationSensor.getOrientation());
      activity.filterPresenter.setFilterChain(activity.currentFilterGroup);
    }
    if (activity.filterLevel > 5) {
      activity.filterLevel = 5;
    }
    if (activity.filterPresenter != null && activity.filterPresenter.glRender != null) {
      activity.filterPresenter.glRender.setBeautyLevel(activity.filterLevel);
    }
  }

  /**
   * Leaves pro mode. It hides the pro panels and brings back the beauty, filter, sticker and
   * effect buttons. On the front lens it also shows the LED toggle. It resets all six option tabs
   * and, on the front lens, restores the saved front beauty level (default 3).
   */
  static void exitProMode(CameraPreviewActivity activity) {
    MobclickAgent.onEvent(activity, "main_click_pro_off");
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    RelativeLayout layout = (RelativeLayout) activity.findViewById(io.cyvodor.R.id.pro_layout);
    activity.proModeButton.setImageResource(io.cyvodor.R.drawable.pro_mode_off);
    layout.setVisibility(View.INVISIBLE);
    activity.proPanel.setVisibility(View.INVISIBLE);
    activity.proModeButton.setSelected(false);
    activity.beautyButton.setVisibility(View.VISIBLE);
    activity.filterButton.setVisibility(View.VISIBLE);
    activity.stickerButton.setVisibility(View.VISIBLE);
    activity.effectButton.setVisibility(View.VISIBLE);
    if (activity.glRender.frontFacing) {
      activity.flashToggleButton.setVisibility(View.VISIBLE);
    }
    activity.resetMenus();
    if (activity.glRender.frontFacing) {
      activity.setBeautyLevel(prefs.getInt("preference_front_beauty_level", 3));
    }
    // ApplyParametersRunnable is posted 100 ms later on a Handler bound to this thread's looper,
    // so it runs after the visibility changes above.
    new Handler().postDelayed(new ApplyParametersRunnable(activity), 100L);
  }

  /**
   * Clears whatever else is open before pro mode appears: the bottom panel, the exposure bar and
   * the effect drawer. The two runnables are staggered, panels at 300 ms and the zoom bar at 400
   * ms, so they run in that order and after the drawer's 250 ms slide-out.
   */
  static void enterProMode(CameraPreviewActivity activity) {
    MobclickAgent.onEvent(activity, "main_click_pro");
    if (activity.isBottomPanelShowing()) {
      activity.hideBottomPanel();
    }
    if (activity.isBeautyBarShowing()) {
      activity.hideBeautyBar();
    }
    if (activity.controlsHidden) {
      activity.showControls();
    }
    new Handler().postDelayed(new ProModePanelsRunnable(activity), 300L);
    new Handler().postDelayed(new ProModeZoomBarRunnable(activity), 400L);
  }

  /**
   * Drops whichever of the effect and the filter is active. Each goes through its own clear
   * method, so the list highlight, the icon and the HDR state are reset too.
   */
  static void clearEffectOrFilter(CameraPreviewActivity activity) {
    if (activity.effectSelected) {
      activity.clearEffect();
    }
    if (activity.filterSelected) {
      activity.clearFilter();
    }
  }

  /**
   * This and the other static helpers that hold a single assignment set one field and
   * return the value written. Callers ignore the result.
   */
  static int resetBeautyCountdown(CameraPreviewActivity activity) {
    activity.beautyCountdown = 0;
    return 0;
  }

  /**
   * Sets flash back to "flash_off" in the controller and the icon, then picks the control for the
   * current lens. On the rear lens the flash button is made clickable and shown, and the LED
   * toggle is hidden. Otherwise, including when glRender is null, the flash button is hidden and
   * the LED toggle is reset to off, shown unless pro mode is selected.
   */
  static void resetFlash(CameraPreviewActivity activity) {
    activity.flashMode = "flash_off";
    if (activity.cameraEngine != null) {
      CameraController controller = activity.cameraEngine.cameraController;
      if (controller != null) {
        controller.setFlashMode(activity.flashMode);
      }
    }
    if (activity.flashButton != null) {
      activity.flashButton.setImageResource(io.cyvodor.R.drawable.flash_off);
    }
    if (activity.glRender != null && !activity.glRender.frontFacing) {
      if (activity.flashButton != null) {
        activity.flashButton.setClickable(true);
      }
      if (activity.flashButton != null) {
        activity.flashButton.setVisibility(View.VISIBLE);
      }
      if (activity.flashToggleButton != null) {
        activity.flashToggleButton.setVisibility(View.INVISIBLE);
      }
    } else {
      if (activity.flashButton != null) {
        activity.flashButton.setClickable(false);
        activity.flashButton.setVisibility(View.INVISIBLE);
      }
      if (activity.flashToggleButton != null) {
        activity.flashToggleButton.setImageResource(io.cyvodor.R.drawable.led_off);
        activity.flashToggleButton.setSelected(false);
        if (activity.proModeButton.isSelected()) {
          activity.flashToggleButton.setVisibility(View.INVISIBLE);
        } else {
          activity.flashToggleButton.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  /**
   * Shows the bottom panel in place of the beauty, effect, filter and sticker buttons and
   * schedules it to close itself after 2 s. hideBottomPanel cancels that task and brings back the
   * same four buttons.
   */
  static void showBottomPanel(CameraPreviewActivity activity) {
    RelativeLayout layout = (RelativeLayout) activity.findViewById(io.cyvodor.R.id.beauty_panel);
    layout.setVisibility(View.VISIBLE);
    activity.beautyButton.setVisibility(View.INVISIBLE);
    activity.effectButton.setVisibility(View.INVISIBLE);
    activity.filterButton.setVisibility(View.INVISIBLE);
    activity.stickerButton.setVisibility(View.INVISIBLE);
    activity.bottomPanelState = 1;
    // The task is stored in hideBottomPanelTask before schedule is called. HideBottomPanelTask
    // acts only while that field is non-null, which is how hideBottomPanel cancels a run that was
    // already posted to the UI thread.
    activity.bottomPanelTimer.schedule(
        activity.hideBottomPanelTask = activity.new HideBottomPanelTask(layout), 2000L);
  }

  static boolean markBeautyLevelChanging(CameraPreviewActivity activity) {
    activity.beautyLevelChanging = true;
    return true;
  }

  /**
   * Opens the effect drawer on its effect tab. It shows the local and online effect lists, hides
   * the filter and sticker lists, and slides the drawer in through hideControls.
   */
  static void openEffectDrawer(CameraPreviewActivity activity) {
    MobclickAgent.onEvent(activity, "main_click_sticker");
    activity.localEffectList.setVisibility(View.VISIBLE);
    activity.onlineEffectList.setVisibility(View.VISIBLE);
    activity.filterList.setVisibility(View.INVISIBLE);
    activity.stickerList.setVisibility(View.INVISIBLE);
    activity.stickerTabList.setVisibility(View.INVISIBLE);
    activity.hideControls();
    // "update_local_effect" starts true, so the first opening runs CameraActivityHelperRunnable on
    // a new thread. The flag is then committed false, and later openings skip this step.
    if (PreferenceManager.getDefaultSharedPreferences(activity)
        .getBoolean("update_local_effect", true)) {
      new Thread(new CameraActivityHelperRunnable(activity)).start();
      PreferenceManager.getDefaultSharedPreferences(activity)
          .edit()
          .putBoolean("update_local_effect", false)
          .commit();
    }
  }

  /**
   * Switches lens. A running recording (recording set) is stopped first and the shutter
   * icons are reset. pendingExposureInit is raised so the next opening of the exposure bar rereads
   * the new lens's range. The switch itself goes through queueEvent, so it runs on the render
   * view's GL thread, not on this one.
   */
  static void switchCamera(CameraPreviewActivity activity) {
    if (activity.glRender.frontFacing) {
      MobclickAgent.onEvent(activity, "main_click_rear_camera");
    } else {
      MobclickAgent.onEvent(activity, "main_click_front_camera");
    }
    if (activity.recording) {
      activity.glRender.stopRecording();
      activity.recording = false;
      activity.takePhotoButton.setImageResource(io.cyvodor.R.drawable.shutter_video);
      activity.floatingCameraButton.setImageResource(io.cyvodor.R.drawable.shutter_video);
    }
    activity.pendingExposureInit = true;
    if (activity.isBeautyBarShowing()) {
      activity.hideBeautyBar();
    }
    if (activity.isBottomPanelShowing()) {
      activity.hideBottomPanel();
    }
    activity.switchCameraButton.setSelected(!activity.switchCameraButton.isSelected());
    // The last frame rolls away while the other lens opens.
    Bitmap frame = Bitmap.createBitmap(Math.max(1, activity.glContainer.getWidth()),
        Math.max(1, activity.glContainer.getHeight()), Bitmap.Config.ARGB_8888);
    activity.glContainer.draw(new Canvas(frame));
    ((Roll3DView) activity.findViewById(io.cyvodor.R.id.roll_view)).roll(frame, frame);
    // postSwitchCallback gives GLRender an OrientationSyncRunnable. cameraEngine.resetSettings
    // runs here on the UI thread straight after the switch is queued, not after the switch
    // completes.
    GLRender render = activity.glRender;
    render.renderView.queueEvent(new SwitchCameraRunnable(render));
    activity.cameraEngine.resetSettings();
    activity.glRender.postSwitchCallback(new OrientationSyncRunnable(activity));
  }

  /**
   * Opens the exposure bar. The bar counts from 0, so it is offset by the range's minimum: for a
   * range of -12 to 12 the max is 24 and a compensation of 0 sits at 12. When range.supported is
   * false the bar is left as it is, but the flag is still cleared.
   */
  static void showExposureBar(CameraPreviewActivity activity) {
    SeekBar bar = (SeekBar) activity.findViewById(io.cyvodor.R.id.exposure_seek_bar);
    CameraController controller = activity.cameraEngine.cameraController;
    CameraController.ExposureRange range = controller.getExposureRange();
    if (activity.pendingExposureInit) {
      if (range.supported) {
        bar.setMax(range.max - range.min);
        bar.setProgress(controller.getExposureCompensation() - range.min);
        bar.setOnSeekBarChangeListener(new BubbleSeekBarListener(activity, controller, range));
        bar.setOnTouchListener(new BeautyBarTouchListener(activity));
      }
      activity.pendingExposureInit = false;
    }
    // hideBeautyBar first cancels any pending 5 s hide, so showBeautyBar starts a fresh one.
    // Without this, the older task would still fire, pass its null check against the new task and
    // hide the bar early.
    if (activity.isBeautyBarShowing()) {
      activity.hideBeautyBar();
    }
    activity.showBeautyBar();
    if (activity.isBottomPanelShowing()) {
      activity.hideBottomPanel();
    }
    // Every opening puts the thumb back at the position for compensation 0, which is 12 for a -12
    // to 12 range, whatever value was chosen before.
    bar.setProgress(-range.min);
  }

  static boolean markLayoutReady(CameraPreviewActivity activity) {
    activity.layoutReady = true;
    return true;
  }

  /**
   * Swaps the thumbnail for the placeholder drawable and writes back the padding read before the
   * change, so the view keeps its insets. It clears thumbnailPending, so no pop-up follows.
   */
  static void showThumbnailPlaceholder(CameraPreviewActivity activity) {
    CircleImageView view = (CircleImageView) activity.findViewById(io.cyvodor.R.id.thumbnail);
    int bottom = view.getPaddingBottom();
    int top = view.getPaddingTop();
    int right = view.getPaddingRight();
    int left = view.getPaddingLeft();
    view.setImageBitmap(null);
    view.setImageResource(io.cyvodor.R.drawable.thumbnail_placeholder);
    view.setPadding(left, top, right, bottom);
    activity.thumbnailPending = false;
  }

  static int resetBeautyBarState(CameraPreviewActivity activity) {
    activity.beautyBarState = 0;
    return 0;
  }

  static int resetBottomPanelState(CameraPreviewActivity activity) {
    activity.bottomPanelState = 0;
    return 0;
  }

  /**
   * Restores the saved beauty level for the current lens, using the front or rear key with a
   * default of 3. It then sets the beauty icon from the seek bar's resulting progress: off at 0
   * and on otherwise. The effect and filter listeners call this once neither an effect nor a
   * filter is active.
   */
  static void restoreBeautyLevel(CameraPreviewActivity activity) {
    SeekBar bar = (SeekBar) activity.findViewById(io.cyvodor.R.id.beauty_seek_bar);
    activity.setBeautyLevel(
        PreferenceManager.getDefaultSharedPreferences(activity)
            .getInt(
                activity.glRender.frontFacing
                    ? "preference_front_beauty_level"
                    : "preference_rear_beauty_level",
                3));
    if (bar.getProgress() == 0) {
      activity.beautyButton.setImageResource(io.cyvodor.R.drawable.beauty_off);
    } else {
      activity.beautyButton.setImageResource(io.cyvodor.R.drawable.beauty_on);
    }
  }

  /**
   * Applies preset 10004 (level 5 on the front lens, 3 on the rear) only while effectSelected is
   * true.
   */
  static void applyEffectBeautyPreset(CameraPreviewActivity activity) {
    activity.findViewById(io.cyvodor.R.id.beauty_seek_bar);
    if (activity.effectSelected) {
      activity.applyBeautyPreset(10004);
    }
  }

  static boolean clearRecording(CameraPreviewActivity activity) {
    activity.recording = false;
    return false;
  }

  /**
   * Builds a new map from each flash mode string to its icon on every call.
   */
  static Map<String, Integer> flashModeIcons() {
    Map<String, Integer> flashMapping = new HashMap<>();
    flashMapping.put("flash_on", io.cyvodor.R.drawable.flash_on);
    flashMapping.put("flash_auto", io.cyvodor.R.drawable.flash_auto);
    flashMapping.put("flash_off", io.cyvodor.R.drawable.flash_off);
    return flashMapping;
  }

  /**
   * Opens the viewer on the camera folder's media, newest first, or the production screen when
   * that folder holds nothing. Images and videos come from two media-store queries merged into one
   * list. When the drawer is open, a pending thumbnail pop-up is cancelled and the thumbnail
   * hidden.
   */
  static void openGallery(CameraPreviewActivity activity) {
    MobclickAgent.onEvent(activity, "main_click_gallery");
    activity.galleryPaths.clear();
    ArrayList<Image> images = new ArrayList<>();
    String folderPath =
        StorageHelper.getCameraDir(activity.storageHelper.getStoragePath()).getPath();
    Cursor imageCursor =
        activity
            .getContentResolver()
            .query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_data", "date_added"},
                null,
                null,
                "date_added");
    if (imageCursor != null) {
      while (imageCursor.moveToNext()) {
        // Each row becomes an Image built from its path and date_added. The media store keeps
        // date_added in seconds.
        String path = imageCursor.getString(imageCursor.getColumnIndex("_data"));
        long dateAdded = imageCursor.getLong(imageCursor.getColumnIndex("date_added"));
        images.add(new Image(path, dateAdded, null, 0L));
      }
      imageCursor.close();
    }
    Cursor videoCursor =
        activity
            .getContentResolver()
            .query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_data", "date_added"},
                null,
                null,
                "date_added");
    if (videoCursor != null) {
      while (videoCursor.moveToNext()) {
        String path = videoCursor.getString(videoCursor.getColumnIndex("_data"));
        long dateAdded = videoCursor.getLong(videoCursor.getColumnIndex("date_added"));
        images.add(new Image(path, dateAdded, null, 0L));
      }
      videoCursor.close();
    }
    // order the media by date, newest first
    int size = images.size();
    // Selection sort on dateAdded: each pass swaps the newest remaining entry into slot i. It
    // makes n(n-1)/2 comparisons, which is 499,500 for 1,000 media items, all on the calling
    // thread.
    for (int i = 0; i < size; i++) {
      int newest = i;
      for (int j = i + 1; j < size; j++) {
        // The strict > keeps the earliest index among equal dates. For dates [5, 9, 9], the first
        // pass picks index 1 and gives [9, 5, 9], and the second pass gives [9, 9, 5].
        newest = images.get(j).dateAdded > images.get(newest).dateAdded ? j : newest;
      }
      Collections.swap(images, i, newest);
    }
    // Keeps only paths that contain the camera folder path as a substring, so files in its
    // subfolders also pass.
    for (int i = 0; i < size; i++) {
      String path = images.get(i).path;
      if (path != null && path.contains(folderPath)) {
        activity.galleryPaths.add(path);
      }
    }
    if (activity.galleryPaths != null && activity.galleryPaths.size() > 0) {
      // The viewer gets the list through the static ViewerPaths holder and the folder path through
      // the intent. It opens at position 0, the newest item.
      com.donkingliang.imagesingleselector.entry.ViewerPaths.set(activity.galleryPaths);
      Intent intent = new Intent(activity, ShowProductionImageActivity.class);
      intent.putExtra("select_image_from_where", "select_image_from_main");
      intent.putExtra("select_position", 0);
      intent.putExtra("select_image_folder_path", folderPath);
      activity.startActivity(intent);
    } else {
      activity.startActivity(new Intent(activity, ImageProductionActivity.class));
    }
    if (activity.controlsHidden) {
      if (activity.hideThumbnailTask != null) {
        activity.hideThumbnailTask.cancel();
        activity.hideThumbnailTask = null;
      }
      if (activity.thumbnailView != null) {
        activity.thumbnailView.setVisibility(View.INVISIBLE);
      }
    }
    String pkgName =
        PreferenceManager.getDefaultSharedPreferences(activity).getString("pkg_name", null);
    // pkg_name is written by the config fetch in onStart. The comparison runs only on calls where
    // NetworkUtil.galleryCheckCounter equals 3. The reset to 0 and the increment below leave the
    // counter at 1, so after that the comparison repeats every third call. A mismatch logs
    // "check_pkg_name_para" and kills this process.
    if (pkgName != null) {
      if (NetworkUtil.galleryCheckCounter == 3) {
        if (!pkgName.equals(activity.getPackageName())) {
          MobclickAgent.onEvent(activity, "check_pkg_name_para", activity.getPackageName());
          android.os.Process.killProcess(android.os.Process.myPid());
          MobclickAgent.onKillProcess(activity);
        }
        NetworkUtil.galleryCheckCounter = 0;
      }
      NetworkUtil.galleryCheckCounter++;
    }
  }

  static int resetMenuState(CameraPreviewActivity activity) {
    activity.menuState = 0;
    return 0;
  }

  /**
   * Registers the broadcast receiver and builds the whole screen through initCamera. Then it sets
   * up the orientation listener and the layout observers, which depend on the views initCamera
   * created.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Ads are initialised with the application context before anything else runs.
    new LoadAds().init(getApplicationContext());
    startTime = System.currentTimeMillis();
    galleryPaths = new ArrayList<>();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("is_select_local_effect");
    intentFilter.addAction("is_select_online_effect");
    intentFilter.addAction("close_gallery_animation");
    intentFilter.addAction("show_online_sticker");
    intentFilter.addAction("restart_main_activity");
    // Android 13 (API 33) added the export flag to registerReceiver. RECEIVER_NOT_EXPORTED limits
    // delivery to broadcasts from this app and the system. Older releases take the two-argument
    // call.
    if (Build.VERSION.SDK_INT >= 33) {
      registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(actionReceiver, intentFilter);
    }

    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

    // initCamera calls setContentView, so it must run before the listener and observers below look
    // up any views.
    initCamera();

    orientationHelper = new OrientationHelper(this);
    // Rotates the on-screen controls and stickers to follow the device while the activity stays
    // locked to portrait. The listener is enabled in onResume and disabled in onPause.
    orientationListener =
        new OrientationEventListener(this) {
          @Override
          public final void onOrientationChanged(int orientation) {
            int displayRotation = 0;
            OrientationHelper helper = orientationHelper;
            // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device lies
            // flat. The difference wraps around 360 and must exceed 60 degrees to count. From 0, a
            // reading of 350 is only 10 degrees off and is ignored. A reading of 70 snaps to (70 +
            // 45) / 90 * 90 = 90, and 290 is 70 degrees off and snaps to 270.
            if (orientation != -1) {
              int diff = Math.abs(orientation - helper.orientation);
              if ((diff > 180 ? 360 - diff : diff) > 60) {
                int snapped = (orientation + 45) / 90 * 90 % 360;
                if (snapped != helper.orientation) {
                  helper.orientation = snapped;
                  // Display rotation codes 1, 2 and 3 are Surface.ROTATION_90, ROTATION_180 and
                  // ROTATION_270. Code 0 leaves displayRotation at 0.
                  switch (helper.activity.getWindowManager().getDefaultDisplay().getRotation()) {
                    case 1:
                      displayRotation = 90;
                      break;
                    case 2:
                      displayRotation = 180;
                      break;
                    case 3:
                      displayRotation = 270;
                      break;
                    default:
                      break;
                  }
                  // This is the counter-rotation for the views. With display rotation 0 and device
                  // orientation 90, uiRotation is (360 - 90) % 360 = 270. At orientation 0, the
                  // outer % 360 turns 360 into 0.
                  int uiRotation = (360 - (displayRotation + helper.orientation) % 360) % 360;
                  OrientationHelper.rotateView(helper.activity.findViewById(io.cyvodor.R.id.switch_camera_button), uiRotation);
                  OrientationHelper.rotateView(helper.activity.findViewById(io.cyvodor.R.id.flash_button), uiRotation);
                  OrientationHelper.rotateView(helper.activity.findViewById(io.cyvodor.R.id.settings_button), uiRotation);
                  OrientationHelper.rotateView(helper.activity.findViewById(io.cyvodor.R.id.beauty_button), uiRotation);
                  OrientationHelper.rotateView(helper.activity.findViewById(io.cyvodor.R.id.filter_button), uiRotation);
                  OrientationHelper.rotateView(helper.activity.findViewById(io.cyvodor.R.id.effect_button), uiRotation);
                  OrientationHelper.rotateView(helper.activity.findViewById(io.cyvodor.R.id.video_mode_button), uiRotation);
                  OrientationHelper.rotateView(helper.activity.findViewById(io.cyvodor.R.id.thumbnail), uiRotation);
                  OrientationHelper.rotateView(helper.activity.findViewById(io.cyvodor.R.id.led_button), uiRotation);
                  OrientationHelper.rotateView(helper.activity.findViewById(io.cyvodor.R.id.hdr_button), uiRotation);
                  OrientationHelper.rotateView(helper.activity.findViewById(io.cyvodor.R.id.sticker_button), uiRotation);
                  OrientationHelper.rotateView(helper.activity.findViewById(io.cyvodor.R.id.pro_mode_button), uiRotation);
                  StickerView stickers = (StickerView) helper.activity.findViewById(io.cyvodor.R.id.sticker_view);
                  LinkedHashMap<Integer, StickerItem> bank = stickers.getBank();
                  // Stickers are turned by the change since the last pass rather than by the
                  // absolute angle. Going from 0 to 270, each sticker rotates by 270, and
                  // helper.rotation keeps the new value for the next delta.
                  for (Integer key : bank.keySet()) {
                    bank.get(key).rotate(uiRotation - helper.rotation);
                  }
                  stickers.invalidate();
                  helper.rotation = uiRotation;
                  // The snapped orientation is committed synchronously under "camera_orientation"
                  // in the application's default preferences.
                  PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext())
                      .edit()
                      .putInt("camera_orientation", helper.orientation)
                      .commit();
                }
              }
            }
          }
        };

    // anything that depends on layout should be delayed until layout has been set.
    final View decorView = findViewById(android.R.id.content);
    // The posted runnable sets layoutReady. The global-layout listener below does nothing until
    // then.
    decorView.post(
        new Runnable() {
          @Override
          public final void run() {
            CameraPreviewActivity.markLayoutReady(CameraPreviewActivity.this);
          }
        });
    decorView
        .getViewTreeObserver()
        .addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override
              public final void onGlobalLayout() {
                if (layoutReady) {
                  int height = DisplayUtils.getScreenHeight(CameraPreviewActivity.this);
                  // orientationHelper.update runs only when the screen height changes, not on
                  // every layout pass. Because the stored value starts at 0, the first pass after
                  // layoutReady triggers it.
                  if (height != lastWindowWidth) {
                    orientationHelper.update();
                    lastWindowWidth = height;
                  }
                }
              }
            });

    // getLargeMemoryClass reports megabytes. A value of 128 or more turns on hasLargeMemory for
    // supportsHdr.
    if (((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getLargeMemoryClass()
        >= 128) {
      hasLargeMemory = true;
    }

    getWindow().setBackgroundDrawable(null);
  }

  /**
   * LogLevel.context and the logger are set first, because later steps such as the ContextHolder
   * setup and countdownHandler read LogLevel.context.
   */
  private void initCamera() {
    LogLevel.context = this;
    LogLevel.logger = new PreviewLogger();

    // Disk work runs on a new thread while the UI is built below. It does an optional one-time
    // purge of thumbnail caches, unpacks the bundled thumbnails, loads EffectCatalog and reads the
    // favorites table.
    new Thread(
            new Runnable() {
              @Override
              public final void run() {
                File filesDir = getFilesDir();
                // "goto_update_filter_thumbs" starts true. The first run deletes the old "thumbs"
                // folder and the filter, effect and sticker thumbnail directories, then commits
                // false so later runs skip this step.
                if (PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this)
                    .getBoolean("goto_update_filter_thumbs", true)) {
                  File file = new File(filesDir, "thumbs");
                  if (file.exists() && file.isDirectory()) {
                    FileHelper.deleteDirectory(file.getAbsolutePath());
                  }
                  FileHelper.deleteDirectory(EffectPaths.filterThumbDir);
                  FileHelper.deleteDirectory(EffectPaths.effectThumbDir);
                  FileHelper.deleteDirectory(EffectPaths.stickerThumbDir);
                  PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this)
                      .edit()
                      .putBoolean("goto_update_filter_thumbs", false)
                      .commit();
                }
                // The zip is unpacked on every launch, after any purge above, so the thumbnails
                // are restored once they have been deleted.
                if (filesDir != null) {
                  FileUtils.unzipAsset(
                      CameraPreviewActivity.this,
                      "filter/thumbs/thumbs.zip",
                      filesDir.getAbsolutePath());
                }
                EffectCatalog.load();
                // Each favorites row becomes an Image appended to the static Favorites.images
                // list, and nothing here clears that list first. getColumnIndexOrThrow throws if
                // the table lacks one of the three columns.
                Cursor cursor =
                    com.donkingliang.imagesingleselector.db.FavoriteDbHelper.getInstance(CameraPreviewActivity.this)
                        .getReadableDatabase()
                        .query("favorite_table", null, null, null, null, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                  while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow("favorite_path"));
                    long time = cursor.getLong(cursor.getColumnIndexOrThrow("favorite_time"));
                    long duration =
                        cursor.getLong(cursor.getColumnIndexOrThrow("favorite_duration"));
                    Image image = new Image();
                    image.path = path;
                    image.dateAdded = time;
                    image.duration = duration;
                    com.donkingliang.imagesingleselector.utils.Favorites.images.add(image);
                  }
                }
                if (cursor != null) {
                  cursor.close();
                }
              }
            })
        .start();

    // set up full screen
    getWindow()
        .setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT. The orientation listener rotates individual
    // views instead of the window.
    setRequestedOrientation(1);

    setContentView(io.cyvodor.R.layout.activity_camera_preview);

    glContainer = (FrameLayout) findViewById(io.cyvodor.R.id.gl_container);

    glRootView = new GLRootView(this);
    // The GL preview's view goes into gl_container, and all preview drawing happens inside it.
    glContainer.addView(glRootView.getView());

    // When the GL view reports an offset, the container is shifted left by that amount through a
    // negative left margin; an offset of 60 gives a leftMargin of -60.
    glRootView.setOnSpreadHeightListener(
        new GLRootView.OnSpreadHeightListener() {
          @Override
          public final void onSpreadHeight(int expectOffset) {
            RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) glContainer.getLayoutParams();
            layoutParams.leftMargin = -expectOffset;
            glContainer.setLayoutParams(layoutParams);
          }
        });

    stickerView = (StickerView) findViewById(io.cyvodor.R.id.sticker_view);
    // Deleting a sticker rechecks the HDR state and clears the sticker grid's highlight.
    stickerView.setOnDeleteSticker(
        new StickerView.OnDeleteStickerListener() {
          @Override
          public final void onDelete() {
            updateStickerButton();
            stickerListAdapter.clearSelection();
          }
        });

    touchOverlay = (LinearLayout) findViewById(io.cyvodor.R.id.top_bar);
    touchOverlay.setOnTouchListener(new OverlayTouchBlocker(this));

    contentLayout = (RelativeLayout) findViewById(io.cyvodor.R.id.controls_layout);
    contentLayout.setOnTouchListener(new ContentTouchBlocker(this));
    contentLayout.post(new ShowCaptureControlsRunnable(this));

    // Parks the effect drawer one screen width to the right with a zero-length animation.
    // hideControls slides it to 0, and showControls slides it back out.
    findViewById(io.cyvodor.R.id.effect_drawer)
        .animate()
        .setDuration(0L)
        .translationX(DisplayUtils.getScreenWidth(this));

    WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
    // FLAG_KEEP_SCREEN_ON keeps the display awake while this window is visible.
    windowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    getWindow().setAttributes(windowLayoutParams);

    // The engine owns the camera controller and GLRender. glRender is cached here and used
    // throughout the activity.
    cameraEngine = new AspectRatioUtils(this, glRootView);
    glRender = cameraEngine.glRender;
    cameraEngine.sizeChangeListener =
        new AspectRatioUtils.SizeChangeListener() {
          @Override
          public final void onSizeChanged(int width, int height) {
            previewWidth = width;
            previewHeight = height;
          }
        };

    captureAnimation = (CaptureAnimation) findViewById(io.cyvodor.R.id.capture_animation);

    // setup filter
    filterList = (RecyclerView) findViewById(io.cyvodor.R.id.filter_list);
    // StaggeredGridLayoutManager(2, 0) lays the items out in 2 rows that scroll horizontally (0 is
    // HORIZONTAL).
    StaggeredGridLayoutManager filterLayoutManager = new StaggeredGridLayoutManager(2, 0);
    filterList.setLayoutManager(filterLayoutManager);
    List<FilterType> filters = new ArrayList<>();
    // Every FilterType value is offered in declaration order, so adapter positions follow
    // FilterType.values().
    for (int i = 0; i < FilterType.values().length; i++) {
      filters.add(FilterType.values()[i]);
    }
    filterAdapter = new FilterAdapter(this, filters);
    filterList.setAdapter(filterAdapter);
    filterAdapter.setOnFilterChangeListener(
        new FilterAdapter.OnFilterChangeListener() {
          @Override
          public final void onFilterChanged(FilterType filterType) {
            AnalyticsHelper.onEvent(
                CameraPreviewActivity.this,
                "main_click_filters_para",
                FilterLabels.getLabel(filterType));
            // Selecting NONE clears filterSelected, hides the name label and restores the saved
            // beauty level if no effect is active. Any other filter first clears an active effect,
            // applies the effect preset, turns the beauty icon off and shows the name. The HDR
            // state is rechecked either way.
            glRender.setFilter(filterType);
            if (filterType.equals(FilterType.NONE)) {
              filterSelected = false;
              if (!effectSelected) {
                CameraPreviewActivity.restoreBeautyLevel(CameraPreviewActivity.this);
              }
              effectNameText.setVisibility(View.INVISIBLE);
              filterButton.setImageResource(io.cyvodor.R.drawable.filter_off);
            } else {
              filterSelected = true;
              if (effectSelected) {
                clearEffect();
              }
              CameraPreviewActivity.applyEffectBeautyPreset(CameraPreviewActivity.this);
              effectNameText.setVisibility(View.VISIBLE);
              beautyButton.setImageResource(io.cyvodor.R.drawable.beauty_off);
              filterButton.setImageResource(io.cyvodor.R.drawable.filter_on);
            }
            updateStickerButton();
          }
        });

    beautyButton = (ImageButton) findViewById(io.cyvodor.R.id.beauty_button);
    beautyButton.setOnClickListener(new BeautyButtonClickListener(this));
    filterButton = (ImageButton) findViewById(io.cyvodor.R.id.filter_button);
    filterButton.setOnClickListener(new FilterButtonClickListener(this));
    effectButton = (ImageButton) findViewById(io.cyvodor.R.id.effect_button);
    effectButton.setOnClickListener(new EffectButtonClickListener(this));
    stickerButton = (ImageButton) findViewById(io.cyvodor.R.id.sticker_button);
    stickerButton.setOnClickListener(new StickerButtonClickListener(this));

    switchCameraButton = (ImageButton) findViewById(io.cyvodor.R.id.switch_camera_button);
    // The lens switch is hidden on devices with only one camera.
    switchCameraButton.setVisibility(
        Camera.getNumberOfCameras() > 1 ? View.VISIBLE : View.GONE);
    switchCameraButton.setOnClickListener(new SwitchCameraClickListener(this));
    // CameraStateHandler and FocusTouchHandler become the engine's switch listener and mode
    // listener.
    cameraEngine.switchListener = new CameraStateHandler(this);
    cameraEngine.modeListener = new FocusTouchHandler(this);

    flashButton = (ImageButton) findViewById(io.cyvodor.R.id.flash_button);
    flashButton.setOnClickListener(new FlashToggleListener(this));

    flashToggleButton = (ImageButton) findViewById(io.cyvodor.R.id.led_button);
    flashToggleButton.setOnClickListener(new LedToggleListener(this));

    // The default lens in settings decides which light control starts visible: the flash button
    // for the rear lens, and the LED toggle otherwise.
    if (PreferenceManager.getDefaultSharedPreferences(this)
        .getString("preference_default_camera", "default_rear_camera")
        .equals("default_rear_camera")) {
      flashButton.setVisibility(View.VISIBLE);
      flashToggleButton.setVisibility(View.INVISIBLE);
    } else {
      flashButton.setVisibility(View.INVISIBLE);
      flashToggleButton.setVisibility(View.VISIBLE);
    }

    hdrButton = (ImageButton) findViewById(io.cyvodor.R.id.hdr_button);
    hdrButton.setOnClickListener(new HdrToggleListener(this));

    proModeButton = (ImageButton) findViewById(io.cyvodor.R.id.pro_mode_button);
    proModeButton.setOnClickListener(new ProModeToggleListener(this));

    proPanel = (RelativeLayout) findViewById(io.cyvodor.R.id.pro_exit_panel);
    proPanel.setOnClickListener(new ProModeExitListener(this));

    videoModeButton = (ImageButton) findViewById(io.cyvodor.R.id.video_mode_button);
    videoModeButton.setOnClickListener(new VideoModeToggleListener(this));

    takePhotoButton = (TakePhotoButton) findViewById(io.cyvodor.R.id.take_photo_button);
    takePhotoButton.setOnClickListener(new TakePhotoShutterListener(this));

    countdownText = (TextView) findViewById(io.cyvodor.R.id.burst_count_text);

    takePhotoButton.setScrollListener(new TakePhotoZoomListener(this));
    takePhotoButton.setOnLongClickListener(new TakePhotoLongPressListener(this));

    effectNameText = (TextView) findViewById(io.cyvodor.R.id.effect_name_text);
    effectNameText.setOnClickListener(new EffectNameClickListener(this));

    floatingCameraButton = (FloatingCameraButton) findViewById(io.cyvodor.R.id.floating_camera_button);
    floatingCameraButton.setOnFloatingCBClickListener(new FloatingShutterListener(this));

    // Video recording needs both the encoder and the muxer to be reported as supported.
    supportsPreviewFeatures =
        DeviceInfo.getEncoderSupport() == 1 && DeviceInfo.getMuxerSupport() == 1;

    countdownView = (TextView) findViewById(io.cyvodor.R.id.countdown_view);

    // On the first launch, the screenshot folder under ScreenshotUtils.getRootDir is deleted and
    // the flag is committed false.
    if (PreferenceManager.getDefaultSharedPreferences(this)
        .getBoolean("is_first_enter_application", true)) {
      FileHelper.deleteDirectory(ScreenshotUtils.getRootDir() + File.separator + "screen_shot");
      PreferenceManager.getDefaultSharedPreferences(this)
          .edit()
          .putBoolean("is_first_enter_application", false)
          .commit();
    }

    localEffectList = (RecyclerView) findViewById(io.cyvodor.R.id.local_effect_list);
    StaggeredGridLayoutManager localLayoutManager = new StaggeredGridLayoutManager(2, 0);
    localEffectList.setLayoutManager(localLayoutManager);

    // Local effects come from EffectCatalog.localEffects, and their adapter is built here on the
    // UI thread.
    localEffectAdapter = new LocalEffectAdapter(this, EffectCatalog.localEffects);
    localEffectList.setAdapter(localEffectAdapter);

    localEffectAdapter.setOnEffectChangeListener(
        new LocalEffectAdapter.OnEffectChangeListener() {
          @Override
          public final void onEffectChanged(EffectCatalog.LocalEffect effectEntity) {
            AnalyticsHelper.onEvent(
                CameraPreviewActivity.this,
                "main_click_sticker_para",
                String.valueOf(EffectCatalog.localEffects.indexOf(effectEntity)));
            sendBroadcast(new Intent("is_select_local_effect"));
            // Index 0 of localEffects acts as "no effect". It clears effectSelected and restores
            // the saved beauty level when no filter is active. Any other entry clears an active
            // filter first. Either way, applyEffect rebuilds the chain, and the broadcast above
            // clears the online list's highlight.
            if (effectEntity.equals(EffectCatalog.localEffects.get(0))) {
              effectSelected = false;
              if (!filterSelected) {
                CameraPreviewActivity.restoreBeautyLevel(CameraPreviewActivity.this);
              }
              effectNameText.setVisibility(View.INVISIBLE);
              effectButton.setImageResource(io.cyvodor.R.drawable.effect_off);
            } else {
              effectSelected = true;
              if (filterSelected) {
                clearFilter();
              }
              CameraPreviewActivity.applyEffectBeautyPreset(CameraPreviewActivity.this);
              effectNameText.setVisibility(View.VISIBLE);
              effectButton.setImageResource(io.cyvodor.R.drawable.effect_on);
            }
            applyEffect(effectEntity);
            updateStickerButton();
          }
        });

    onlineEffectList = (RecyclerView) findViewById(io.cyvodor.R.id.online_effect_list);
    StaggeredGridLayoutManager onlineLayoutManager = new StaggeredGridLayoutManager(2, 0);
    onlineEffectList.setLayoutManager(onlineLayoutManager);

    onlineEffectAdapter = new OnlineEffectAdapter(this);
    onlineEffectList.setAdapter(onlineEffectAdapter);

    onlineEffectAdapter.setOnEffectChangeListener(
        new OnlineEffectAdapter.OnEffectChangeListener() {
          @Override
          public final void onEffectChanged(EffectCatalog.OnlineEffect effectItem) {
            // Picking an online effect always marks an effect as selected. The beauty preset is
            // applied only while the beauty button is clickable.
            sendBroadcast(new Intent("is_select_online_effect"));
            effectSelected = true;
            if (filterSelected) {
              clearFilter();
            }
            if (beautyButton.isClickable()) {
              CameraPreviewActivity.applyEffectBeautyPreset(CameraPreviewActivity.this);
            }
            effectNameText.setVisibility(View.VISIBLE);
            effectButton.setImageResource(io.cyvodor.R.drawable.effect_on);
            CameraPreviewActivity.applyOnlineEffect(CameraPreviewActivity.this, effectItem);
            updateStickerButton();
          }
        });

    stickerList = (RecyclerView) findViewById(io.cyvodor.R.id.sticker_list);
    // Five columns that scroll vertically (1 is VERTICAL).
    StaggeredGridLayoutManager stickerLayoutManager = new StaggeredGridLayoutManager(5, 1);

    final ArrayList<String> stickerPaths = new ArrayList<>();

    String stickerPathFolderA = "sticker" + File.separator + "A";
    String stickerPathFolderB = "sticker" + File.separator + "B";
    String stickerPathFolderC = "sticker" + File.separator + "C";

    final ArrayList<String> stickerLabels = new ArrayList<>();
    // Bundled stickers are read from asset folders C, A and B, in that order. The labels are the
    // first three characters of each file name, sent as analytics values, and they stay
    // index-aligned with stickerPaths. A name shorter than three characters makes substring throw,
    // which the IOException handler does not catch. An IOException on one folder skips that folder
    // and every folder after it.
    try {
      for (String file : getAssets().list(stickerPathFolderC)) {
        stickerPaths.add(stickerPathFolderC + File.separator + file);
        stickerLabels.add(file.substring(0, 3));
      }
      for (String file : getAssets().list(stickerPathFolderA)) {
        stickerPaths.add(stickerPathFolderA + File.separator + file);
        stickerLabels.add(file.substring(0, 3));
      }
      for (String file : getAssets().list(stickerPathFolderB)) {
        stickerPaths.add(stickerPathFolderB + File.separator + file);
        stickerLabels.add(file.substring(0, 3));
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

    stickerListAdapter = new StickerListAdapter(this, stickerPaths);
    stickerListAdapter.showingAssets = true;
    stickerList.setAdapter(stickerListAdapter);
    stickerList.setLayoutManager(stickerLayoutManager);

    stickerListAdapter.setOnItemClickListener(
        new StickerListAdapter.OnItemClickListener() {
          @Override
          public final void onItemClick(int position) {
            // In asset mode, the position indexes stickerPaths and stickerLabels. In folder mode,
            // it indexes the adapter's paths and is bounds-checked first. A bitmap that fails to
            // decode adds nothing.
            if (stickerListAdapter.showingAssets) {
              AnalyticsHelper.onEvent(
                  CameraPreviewActivity.this,
                  "main_click_sealsticker_para",
                  stickerLabels.get(position));
              StickerView stickers = (StickerView) findViewById(io.cyvodor.R.id.sticker_view);
              Bitmap bitmap = null;
              AssetManager assetManager = getAssets();
              try {
                InputStream input = assetManager.open(stickerPaths.get(position));
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
              } catch (IOException e) {
                e.printStackTrace();
              }
              if (bitmap != null) {
                stickers.addSticker(bitmap);
              }
            } else {
              StickerView stickers = (StickerView) findViewById(io.cyvodor.R.id.sticker_view);
              ArrayList<String> paths = stickerListAdapter.paths;
              if (paths.size() > 0 && paths.size() > position) {
                Bitmap bitmap = BitmapFactory.decodeFile(paths.get(position));
                if (bitmap != null) {
                  stickers.addSticker(bitmap);
                }
              }
            }
            updateStickerButton();
          }

          @Override
          public final void onClear() {
            stickerView.clearActiveSticker();
          }
        });

    stickerTabList = (RecyclerView) findViewById(io.cyvodor.R.id.sticker_tab_list);
    stickerTabAdapter = new StickerTabAdapter(this);
    LinearLayoutManager tabLayoutManager = new LinearLayoutManager(this);
    tabLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    stickerTabList.setLayoutManager(tabLayoutManager);
    stickerTabList.setAdapter(stickerTabAdapter);

    stickerTabAdapter.setOnItemClickListener(
        new StickerTabAdapter.OnItemClickListener() {
          @Override
          public final void onItemClick(int position, String selectFolder) {
            // Tab 0 switches back to the bundled assets. Any other tab lists the given folder's
            // files into selectedStickerPaths, which the grid then shows; an invalid folder leaves
            // the list empty.
            selectedStickerPaths.clear();
            if (position == 0) {
              stickerListAdapter.showingAssets = true;
              stickerListAdapter.notifyDataSetChanged();
            } else {
              selectedFolder = new File(selectFolder);
              if (selectedFolder != null
                  && selectedFolder.exists()
                  && selectedFolder.isDirectory()) {
                File[] fileArr = selectedFolder.listFiles();
                if (fileArr.length > 0) {
                  for (File file : fileArr) {
                    String imagePath = file.getAbsolutePath();
                    selectedStickerPaths.add(imagePath);
                  }
                }
              }
              stickerListAdapter.showingAssets = false;
              stickerListAdapter.paths = selectedStickerPaths;
              stickerListAdapter.notifyDataSetChanged();
            }
            stickerListAdapter.clearSelection();
          }
        });

    loadingProgress = (ProgressBar) findViewById(io.cyvodor.R.id.loading_progress);
    // ContextHolder.instance is replaced with a new holder that carries the context set at the
    // start of initCamera.
    Context context = LogLevel.context;
    (ContextHolder.instance = new ContextHolder()).context = context;
    currentFilterGroup = new BaseFilterChain();
    currentFilterGroup.addFilter(new DefaultFilterStep());
    // The sensor is enabled, with rotation 1, only if it is not already running.
    if (orientationSensor == null) {
      orientationSensor = new OrientationSensor(this);
      OrientationSensor sensor = orientationSensor;
      if (!sensor.enabled) {
        sensor.enabled = true;
        sensor.rotation = 1;
        sensor.listener.enable();
      }
    }
    filterPresenter = new FilterPresenter(this, glRender);
    filterPresenter.glRender.orientationSensor = orientationSensor;
    // The presenter's renderer gets the same orientation sensor. The preview is configured with
    // the camera's SurfaceTexture, the current lens and false as the last argument.
    filterPresenter.glRender.configurePreview(
        cameraEngine.cameraController.surfaceTexture, glRender.frontFacing, false);
    // Applying entry 0 of the local effects builds the first chain and installs it, now that
    // filterPresenter exists.
    applyEffect(EffectCatalog.localEffects.get(0));
    if (filterPresenter != null && filterPresenter.glRender != null) {
      GLRender render = filterPresenter.glRender;
      // The face tracker is created at most once, under faceLock, which is the same lock onDestroy
      // holds while it releases the tracker.
      synchronized (render.faceLock) {
        if (render.faceTracker == null) {
          render.faceTracker = new FaceTracker(render);
          render.faceTracker.init(LogLevel.context);
        }
      }
      filterPresenter.glRender.setBeautyLevel(filterLevel);
    }

    SeekBar beautySeekBar = (SeekBar) findViewById(io.cyvodor.R.id.beauty_seek_bar);
    // Beauty levels run from 0 to 5. applyEffect and applyOnlineEffect cap filterLevel at the same 5.
    beautySeekBar.setMax(5);
    beautySeekBar.setOnTouchListener(new BeautySeekBarTouchListener(this));
    beautySeekBar.setOnSeekBarChangeListener(new BeautySeekBarChangeListener(this));
    // Starting on the rear lens uses preset 10003, which is level 0. Otherwise preset 10002
    // applies the saved front level, with a default of 5.
    if (PreferenceManager.getDefaultSharedPreferences(this)
        .getString("preference_default_camera", "default_rear_camera")
        .equals("default_rear_camera")) {
      applyBeautyPreset(10003);
    } else {
      applyBeautyPreset(10002);
    }
    updateStickerButton();

    thumbnailView = (CircleImageView) findViewById(io.cyvodor.R.id.thumbnail);
    // Opening the gallery from the thumbnail stops a running recording first and restores the
    // video shutter icons.
    thumbnailView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            if (recording) {
              glRender.stopRecording();
              CameraPreviewActivity.clearRecording(CameraPreviewActivity.this);
              takePhotoButton.setImageResource(io.cyvodor.R.drawable.shutter_video);
              floatingCameraButton.setImageResource(io.cyvodor.R.drawable.shutter_video);
            }
            CameraPreviewActivity.openGallery(CameraPreviewActivity.this);
          }
        });

    sidePanel = (LinearLayout) findViewById(io.cyvodor.R.id.side_panel);
    sidePanel.setVisibility(View.GONE);
    panelOne = findViewById(io.cyvodor.R.id.panel_one);
    panelTwo = findViewById(io.cyvodor.R.id.panel_two);
    tabOne = (LinearLayout) findViewById(io.cyvodor.R.id.tab_scene);
    tabTwo = (LinearLayout) findViewById(io.cyvodor.R.id.tab_white_balance);
    tabThree = (LinearLayout) findViewById(io.cyvodor.R.id.tab_color);
    tabFour = (LinearLayout) findViewById(io.cyvodor.R.id.tab_iso);
    tabFive = (LinearLayout) findViewById(io.cyvodor.R.id.tab_zoom);
    tabSix = (LinearLayout) findViewById(io.cyvodor.R.id.tab_focus);
    tabFourLabel = (MarqueeTextView) findViewById(io.cyvodor.R.id.tab_iso_label);
    tabOneLabel = (MarqueeTextView) findViewById(io.cyvodor.R.id.tab_scene_label);
    tabThreeLabel = (MarqueeTextView) findViewById(io.cyvodor.R.id.tab_color_label);
    tabTwoLabel = (MarqueeTextView) findViewById(io.cyvodor.R.id.tab_white_balance_label);
    tabFiveLabel = (MarqueeTextView) findViewById(io.cyvodor.R.id.tab_zoom_label);
    tabSixLabel = (MarqueeTextView) findViewById(io.cyvodor.R.id.tab_focus_label);
    valueText = (TextView) findViewById(io.cyvodor.R.id.value_text);
    tabOneIcon = (ImageButton) findViewById(io.cyvodor.R.id.tab_scene_icon);
    tabTwoIcon = (ImageButton) findViewById(io.cyvodor.R.id.tab_white_balance_icon);
    tabThreeIcon = (ImageButton) findViewById(io.cyvodor.R.id.tab_color_icon);
    tabFourIcon = (ImageButton) findViewById(io.cyvodor.R.id.tab_iso_icon);
    tabFiveIcon = (ImageButton) findViewById(io.cyvodor.R.id.tab_zoom_icon);
    tabSixIcon = (ImageButton) findViewById(io.cyvodor.R.id.tab_focus_icon);
    // One editor from the default preferences is handed to the option listeners, and the
    // preferences themselves go to the tab click listeners.
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    SharedPreferences.Editor editor = prefs.edit();

    tabOnePanel = (RecyclerView) findViewById(io.cyvodor.R.id.scene_options);
    tabOneItems = new ArrayList<>();
    tabOneAdapter = new ModeOptionSelector(this, tabOneItems);
    // Horizontal and not reversed (0 is HORIZONTAL).
    LinearLayoutManager tabOneLayoutManager = new LinearLayoutManager(this, 0, false);
    tabOnePanel.setAdapter(tabOneAdapter);
    tabOnePanel.setLayoutManager(tabOneLayoutManager);
    tabOneAdapter.setOnItemClickListener(new SceneSelectListener(this, editor));

    tabTwoPanel = (RecyclerView) findViewById(io.cyvodor.R.id.white_balance_options);
    tabTwoItems = new ArrayList<>();
    tabTwoAdapter = new RatioOptionSelector(this, tabTwoItems);
    LinearLayoutManager tabTwoLayoutManager = new LinearLayoutManager(this, 0, false);
    tabTwoPanel.setAdapter(tabTwoAdapter);
    tabTwoPanel.setLayoutManager(tabTwoLayoutManager);
    tabTwoAdapter.setOnItemClickListener(new WhiteBalanceSelectListener(this, editor));

    tabThreePanel = (RecyclerView) findViewById(io.cyvodor.R.id.color_options);
    tabThreeItems = new ArrayList<>();
    tabThreeAdapter = new TimerOptionSelector(this, tabThreeItems);
    LinearLayoutManager tabThreeLayoutManager = new LinearLayoutManager(this, 0, false);
    tabThreePanel.setAdapter(tabThreeAdapter);
    tabThreePanel.setLayoutManager(tabThreeLayoutManager);
    tabThreeAdapter.setOnItemClickListener(new ColorEffectSelectListener(this, editor));

    tabFourPanel = (RecyclerView) findViewById(io.cyvodor.R.id.iso_options);
    tabFourItems = new ArrayList<>();
    tabFourAdapter = new VideoSizeOptionSelector(this, tabFourItems);
    LinearLayoutManager tabFourLayoutManager = new LinearLayoutManager(this, 0, false);
    tabFourPanel.setAdapter(tabFourAdapter);
    tabFourPanel.setLayoutManager(tabFourLayoutManager);
    tabFourAdapter.setOnItemClickListener(new IsoSelectListener(this, editor));

    bubbleSeekBar = (BubbleSeekBar) findViewById(io.cyvodor.R.id.zoom_seek_bar);

    tabSixPanel = (RecyclerView) findViewById(io.cyvodor.R.id.focus_options);
    tabSixItems = new ArrayList<>();
    tabSixAdapter = new OptionSelector(this, tabSixItems);
    LinearLayoutManager tabSixLayoutManager = new LinearLayoutManager(this, 0, false);
    tabSixPanel.setAdapter(tabSixAdapter);
    tabSixPanel.setLayoutManager(tabSixLayoutManager);
    tabSixAdapter.setOnItemClickListener(new FocusModeSelectListener(this, editor));

    // Each tab click listener gets the preferences, except the one for tab five, whose panel is
    // bubbleSeekBar.
    tabOne.setOnClickListener(new SceneTabClickListener(this, prefs));
    tabTwo.setOnClickListener(new WhiteBalanceTabClickListener(this, prefs));
    tabThree.setOnClickListener(new ColorTabClickListener(this, prefs));
    tabFour.setOnClickListener(new IsoTabClickListener(this, prefs));
    tabFive.setOnClickListener(new ExposureTabClickListener(this));
    tabSix.setOnClickListener(new FocusTabClickListener(this, prefs));

    // The roll view stays hidden until switchCamera hands it the last frame. It turns the whole
    // view in 3D, in direction 1, over 400 ms, and RollAnimationEndListener receives the view when
    // the animation ends.
    Roll3DView rollView = (Roll3DView) findViewById(io.cyvodor.R.id.roll_view);
    rollView.setVisibility(View.GONE);
    rollView.setRollMode(Roll3DView.RollMode.Whole3D);
    rollView.setRollDirection(1);
    rollView.setRollDuration(400);
    rollView.setOnAnimationEndListener(new RollAnimationEndListener(this, rollView));
  }

  /**
   * Handler for the settings button. It cancels a pending self-timer and stops a running recording
   * before opening SettingsActivity, passing whether the front lens is active as
   * "isCameraFacingFront".
   */
  public void clickedSettings(View view) {
    if (isTimerRunning()) {
      cancelTimer();
    }
    if (recording) {
      glRender.stopRecording();
      recording = false;
      takePhotoButton.setImageResource(io.cyvodor.R.drawable.shutter_video);
      floatingCameraButton.setImageResource(io.cyvodor.R.drawable.shutter_video);
    }
    MobclickAgent.onEvent(this, "main_click_setting");

    Intent intent = new Intent(this, SettingsActivity.class);
    intent.putExtra("isCameraFacingFront", glRender.frontFacing);

    startActivity(intent);
  }

  /**
   * Runs one-time storage and notification checks, creates a new StorageHelper, and starts the
   * package-name check on a worker thread.
   */
  @Override
  protected void onStart() {
    super.onStart();

    // "has_tf_card" starts true, so the storage survey runs once. Every storage entry that is not
    // the primary external storage, is selected and reports "mounted" sends "sdcard_user". The
    // flag is then committed false.
    if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("has_tf_card", true)) {
      for (StorageBean device : StorageHelper.getStorageList(this)) {
        String path = device.title;
        boolean isOn = device.selected;
        boolean isMounted = device.subtitle.equalsIgnoreCase("mounted");
        if (!path.equals(Environment.getExternalStorageDirectory().getAbsolutePath())
            && isOn
            && isMounted) {
          MobclickAgent.onEvent(this, "sdcard_user");
        }
      }
      PreferenceManager.getDefaultSharedPreferences(this)
          .edit()
          .putBoolean("has_tf_card", false)
          .commit();
    }
    // "notification" is committed false on every start.
    PreferenceManager.getDefaultSharedPreferences(this)
        .edit()
        .putBoolean("notification", false)
        .commit();
    // Looks for the notification service among up to 1000 running services, matching its fully
    // qualified class name.
    List<ActivityManager.RunningServiceInfo> runningServices =
        ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(1000);
    boolean isServiceRunning = false;
    for (int i = 0; i < runningServices.size(); i++) {
      if (runningServices
          .get(i)
          .service
          .getClassName()
          .toString()
          .equals("com.jalravex.ads.omoshiroilib.service.NotificationService")) {
        isServiceRunning = true;
        break;
      }
    }
    if (!isServiceRunning) {
      // When the service is not running, the first start shows the notice dialog once. The dialog
      // is 306 dp wide and cannot be dismissed by a touch outside it. Later starts launch the
      // service only if "preference_notification_push" is true.
      if (PreferenceManager.getDefaultSharedPreferences(this)
          .getBoolean("show_notification_dialog", true)) {
        View dialogView = View.inflate(this, io.cyvodor.R.layout.dialog_notification_notice, null);
        Button yesButton = (Button) dialogView.findViewById(io.cyvodor.R.id.notice_yes);
        TextView noButton = (TextView) dialogView.findViewById(io.cyvodor.R.id.notice_no);
        Dialog noticeDialog = new Dialog(this);
        noticeDialog.setContentView(dialogView);
        noticeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        noButton.setOnClickListener(new NotificationDeclineListener(this, this, noticeDialog));
        yesButton.setOnClickListener(new NotificationAcceptListener(this, this, noticeDialog));
        noticeDialog.show();
        WindowManager.LayoutParams lp = noticeDialog.getWindow().getAttributes();
        lp.width = Math.round(com.donkingliang.imagesingleselector.utils.GalleryUtils.dpToPx(this, 306.0F));
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.getWindow().setAttributes(lp);
        PreferenceManager.getDefaultSharedPreferences(this)
            .edit()
            .putBoolean("show_notification_dialog", false)
            .commit();
      } else if (PreferenceManager.getDefaultSharedPreferences(this)
          .getBoolean("preference_notification_push", false)) {
        NotificationService.start(this);
      }
    }
    // A new StorageHelper is created on each start. openGallery, refreshThumbnail and the video
    // save callback read from it.
    storageHelper = new StorageHelper(this);

    // The config check runs on a new thread. When online, it parses the fetched response and
    // stores its pkg_name; when offline, it uses the stored value. Both paths compare the value
    // with this app's package name only when NetworkUtil.checkCounter is 3, then reset the counter
    // to 0 and increment it to 1, so the comparison repeats every third time. A mismatch logs
    // "check_pkg_name_para" and kills this process.
    new Thread(
            new Runnable() {
              @Override
              public final void run() {
                if (NetworkUtil.isNetworkAvailable(CameraPreviewActivity.this)) {
                  com.lzy.okgo.a_2
                      .a("http://cloud-config.example/s_camera_cloud_cfg.txt")
                      .execute(
                          new com.lzy.okgo.b.d() {
                            @Override
                            public final void b(com.lzy.okgo.model.a<String> response) {
                              // When response.a is non-null, it is read as a JSON object.
                              // getString throws if pkg_name is absent, and the Exception handler
                              // below then skips the rest.
                              if (response.a != null) {
                                try {
                                  String pkgName =
                                      new JSONObject(response.a).getString("pkg_name");
                                  if (pkgName != null) {
                                    PreferenceManager.getDefaultSharedPreferences(
                                            CameraPreviewActivity.this)
                                        .edit()
                                        .putString("pkg_name", pkgName)
                                        .commit();
                                    if (NetworkUtil.checkCounter == 3) {
                                      if (!pkgName.equals(getPackageName())) {
                                        MobclickAgent.onEvent(
                                            CameraPreviewActivity.this,
                                            "check_pkg_name_para",
                                            getPackageName());
                                        android.os.Process.killProcess(
                                            android.os.Process.myPid());
                                        MobclickAgent.onKillProcess(CameraPreviewActivity.this);
                                      }
                                      NetworkUtil.checkCounter = 0;
                                    }
                                    NetworkUtil.checkCounter++;
                                  }
                                } catch (Exception e) {
                                  e.printStackTrace();
                                }
                              }
                            }
                          });
                } else {
                  String pkgName =
                      PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this)
                          .getString("pkg_name", null);
                  if (pkgName != null) {
                    if (NetworkUtil.checkCounter == 3) {
                      if (!pkgName.equals(getPackageName())) {
                        MobclickAgent.onEvent(
                            CameraPreviewActivity.this, "check_pkg_name_para", getPackageName());
                        android.os.Process.killProcess(android.os.Process.myPid());
                        MobclickAgent.onKillProcess(CameraPreviewActivity.this);
                      }
                      NetworkUtil.checkCounter = 0;
                    }
                    NetworkUtil.checkCounter++;
                  }
                }
              }
            })
        .start();
  }

  /**
   * Shutter action. In video mode it starts or stops recording. Otherwise it cancels a running
   * self-timer with a message, or captures at once, or schedules the capture after the timer
   * delay. A one-time screenshot check follows any of these.
   */
  final void takePhoto() {
    int ratioIndex = -1;
    // Set on every press, so the next thumbnail change can pop up over the open drawer.
    thumbnailPending = true;
    try {
      if (videoRecording) {
        if (recording) {
          recording = false;
          if (cameraEngine != null) {
            cameraEngine.glRender.stopRecording();
          }
          if (takePhotoButton != null) {
            takePhotoButton.setImageResource(io.cyvodor.R.drawable.shutter_video);
          }
          if (floatingCameraButton != null) {
            floatingCameraButton.setImageResource(io.cyvodor.R.drawable.shutter_video);
          }
        } else {
          recording = true;
          if (takePhotoButton != null) {
            takePhotoButton.setImageResource(io.cyvodor.R.drawable.shutter_recording);
          }
          if (floatingCameraButton != null) {
            floatingCameraButton.setImageResource(io.cyvodor.R.drawable.shutter_recording);
          }
          if (supportsPreviewFeatures) {
            if (glRender != null) {
              // The saved callback is set before recording starts, so a finished file goes through
              // newVideoSavedCallback.
              glRender.savedCallback = newVideoSavedCallback();
            }
            if (cameraEngine != null) {
              cameraEngine.startRecording();
            }
          } else {
            showToast(getString(io.cyvodor.R.string.video_not_supported));
          }
        }
      } else if (isTimerRunning()) {
        // A second press during the countdown cancels it rather than starting another one.
        cancelTimer();
        if (cameraEngine != null) {
          cameraEngine.showMessage(
              LogLevel.logger, getResources().getString(io.cyvodor.R.string.timer_canceled));
        }
      } else {
        long delay = getTimerDelay();
        if (delay == 0L) {
          captureNow();
        } else {
          // timerState and countdownTask are set before the task is scheduled. CountdownTask
          // captures only while countdownTask is non-null, so cancelTimer also stops a run that
          // was already posted.
          timerState = 1;
          timerEndTime = System.currentTimeMillis() + delay;
          countdownTimer.schedule(countdownTask = new CountdownTask(), delay);
          captureAnimation.start(timerEndTime);
        }
      }

      // the first capture for each camera and aspect ratio also takes a screenshot of the UI
      boolean sendInfo;
      if (cameraEngine != null) {
        Camera.Size pictureSize = cameraEngine.cameraController.pictureSize;
        if (pictureSize != null) {
          // The picture size is turned into a ratio name: 4000 x 3000 gives "4x3" and index 1,
          // 3000 x 3000 gives "1x1" and index 0, and 1920 x 1080 gives "fs" and index 2.
          String ratio = parseAspectRatio(pictureSize.width + " " + pictureSize.height);
          SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
          SharedPreferences.Editor editor = prefs.edit();
          String preferenceKey;
          switch (ratio) {
            case "fs":
              ratioIndex = 2;
              break;
            case "1x1":
              ratioIndex = 0;
              break;
            case "4x3":
              ratioIndex = 1;
              break;
            default:
              break;
          }
          if (glRender.frontFacing) {
            switch (ratioIndex) {
              case 0:
                preferenceKey = "preference_send_info_front_1x1";
                break;
              case 1:
                preferenceKey = "preference_send_info_front_4x3";
                break;
              case 2:
                preferenceKey = "preference_send_info_front_full_screen";
                break;
              default:
                preferenceKey = "preference_send_info_front_4x3";
                break;
            }
          } else {
            switch (ratioIndex) {
              case 0:
                preferenceKey = "preference_send_info_rear_1x1";
                break;
              case 1:
                preferenceKey = "preference_send_info_rear_4x3";
                break;
              case 2:
                preferenceKey = "preference_send_info_rear_full_screen";
                break;
              default:
                preferenceKey = "preference_send_info_rear_4x3";
                break;
            }
          }
          // Each of the six keys defaults to true and is set false on its first use, so a
          // screenshot is taken once per lens and ratio. apply writes the change in the
          // background.
          sendInfo = prefs.getBoolean(preferenceKey, true);
          if (sendInfo) {
            editor.putBoolean(preferenceKey, false);
            editor.apply();
          }
        } else {
          sendInfo = false;
        }
      } else {
        sendInfo = false;
      }

      // Screenshot mode is on only while camera_root is being captured.
      if (sendInfo) {
        View view = findViewById(io.cyvodor.R.id.camera_root);
        if (cameraEngine != null) {
          cameraEngine.setScreenshotMode(true);
        }
        if (view != null) {
          ScreenshotUtils.capture(view, "Screenshot", this);
        }
        if (cameraEngine != null) {
          cameraEngine.setScreenshotMode(false);
        }
      }
    } catch (Exception e) {
      // Any exception in the whole sequence ends in the same short toast. State set before the
      // throw, such as recording or timerState, stays as it was.
      Toast.makeText(this, "Sorry, an error occurred", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * The callback receives the path of the finished video. After 500 ms, CopyFileTask copies the
   * file by name into the camera folder of the current storage. When the copy reports its path,
   * the file is scanned into the media store, the thumbnail is refreshed and onMediaSaved runs on
   * the copy.
   */
  private FileUtils.SavedCallback newVideoSavedCallback() {
    return new FileUtils.SavedCallback() {
      @Override
      public final void onSaved(String result) {
        if (storageHelper != null) {
          StorageHelper.getCameraDir(storageHelper.getStoragePath());
          final String dirPath = StorageHelper.getCameraDir(storageHelper.getStoragePath()).getPath();
          final File savedFile = new File(result);
          if (dirPath != null) {
            new Handler()
                .postDelayed(
                    new Runnable() {
                      @Override
                      public final void run() {
                        new CopyFileTask(
                                dirPath,
                                savedFile.getName(),
                                savedFile.getParent(),
                                new FileUtils.SavedCallback() {
                                  @Override
                                  public final void onSaved(String copied) {
                                    FileUtils.scanFile(getApplicationContext(), copied);
                                    refreshThumbnail();
                                    onMediaSaved(copied);
                                  }
                                })
                            .execute(new Void[0]);
                      }
                    },
                    500L);
          }
        }
      }
    };
  }

  /**
   * Reports video saves that the media store cannot see. If the last media is a video with no mini
   * thumbnail, a long toast appears; nothing is checked while the keyguard is up. After 500 ms,
   * every video row is searched for an exact path match. Missing width or height sends
   * "video_savefailure_para" with the API level, maker, screen size and CameraApplication.getDeviceInfo().
   */
  public final void onMediaSaved(final String mediaFile) {
    StorageHelper.MediaInfo media = storageHelper.getLastMedia();
    KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
    boolean isLocked =
        keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode();
    if (media != null && getContentResolver() != null && !isLocked) {
      try {
        if (media.isVideo
            && MediaStore.Video.Thumbnails.getThumbnail(
                    getContentResolver(), media.id, MediaStore.Video.Thumbnails.MINI_KIND, null)
                == null) {
          Toast.makeText(this, "Failed to get the thumbnail", Toast.LENGTH_LONG).show();
        }
      } catch (NoClassDefFoundError exception) {
        exception.printStackTrace();
      }
    }
    final int screenWidth = getResources().getDisplayMetrics().widthPixels;
    final int screenHeight = getResources().getDisplayMetrics().heightPixels;
    if (mediaFile != null) {
      new Handler()
          .postDelayed(
              new Runnable() {
                @Override
                public final void run() {
                  String[] columns = {"_data", "width", "height"};
                  Cursor cursor =
                      getContentResolver()
                          .query(
                              MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                              columns,
                              null,
                              null,
                              null);
                  File file = new File(mediaFile);
                  String w = null;
                  String h = null;
                  if (cursor != null) {
                    // Every row is scanned, and when several match, the last one's width and
                    // height win. Cursor.getString returns null for a NULL column, which counts as
                    // missing below.
                    while (cursor.moveToNext()) {
                      if (cursor
                          .getString(cursor.getColumnIndexOrThrow("_data"))
                          .equals(file.getPath())) {
                        w = cursor.getString(cursor.getColumnIndexOrThrow("width"));
                        h = cursor.getString(cursor.getColumnIndexOrThrow("height"));
                      }
                    }
                    cursor.close();
                  }
                  // the saved video never showed up in the media store
                  if (w == null || h == null) {
                    MobclickAgent.onEvent(
                        CameraPreviewActivity.this,
                        "video_savefailure_para",
                        Build.VERSION.SDK_INT
                            + ","
                            + Build.MANUFACTURER
                            + ","
                            + screenWidth
                            + "x"
                            + screenHeight
                            + ","
                            + CameraApplication.getDeviceInfo());
                    MobclickAgent.reportError(CameraPreviewActivity.this, "video_savefailure");
                  }
                }
              },
              500L);
    }
  }

  /**
   * Takes the picture now. It clears the timer state and the overlay first, so it serves an
   * immediate press, a fired countdown and a burst step alike.
   */
  private void captureNow() {
    timerState = 0;
    if (captureAnimation != null) {
      captureAnimation.setVisibility(View.GONE);
    }
    if (cameraEngine != null) {
      CameraController controller = cameraEngine.cameraController;
      if (controller != null && controller.camera != null) {
        int rotation = controller.rotation;
        // The JPEG rotation is set under the controller's lock. camera is checked again inside the
        // lock because it may be released between the first check and taking the lock.
        synchronized (controller) {
          if (controller.camera != null) {
            Camera.Parameters parameters = controller.camera.getParameters();
            parameters.setRotation(rotation);
            controller.camera.setParameters(parameters);
          }
        }
        // Bracketing state is cleared on every capture, so a non-HDR shot leaves exposureValues
        // null and exposureCount 0.
        controller.exposureQueue.clear();
        controller.exposureValues = null;
        controller.exposureCount = 0;
        // hdrEnabled mirrors the selected state of the HDR button at this moment.
        controller.hdrEnabled =
            ((ImageButton) controller.activity.findViewById(io.cyvodor.R.id.hdr_button)).isSelected();
        if (controller.hdrEnabled) {
          // exposure bracketing: current value, then darker steps, then brighter steps
          Camera.Parameters parameters = controller.camera.getParameters();
          // For example, bracketCount 5 gives halfCount 2. With bracketRange 2, step 1/3 and
          // current 0 on a -12 to 12 range, stepSize is 3 and the list is [0, -6, -3, 3, 6]. The
          // 1e-05 keeps 1.0 / 0.33333334, about 2.9999999, from truncating to 2. A zero exposure
          // step falls back to one third, and stepSize is at least 1.
          int halfCount = controller.bracketCount / 2;
          int minExposure = parameters.getMinExposureCompensation();
          int maxExposure = parameters.getMaxExposureCompensation();
          float exposureStep = controller.getExposureStep();
          float step = exposureStep == 0.0F ? 0.33333334F : exposureStep;
          int current = controller.getExposureCompensation();
          int stepSize = Math.max((int) ((controller.bracketRange / halfCount + 1e-05) / step), 1);
          List<Integer> values = new ArrayList<>();
          values.add(current);
          for (int i = 0; i < halfCount; i++) {
            // Darker values are clamped at the camera's minimum and brighter ones at its maximum,
            // so near either end the list can repeat a value.
            values.add(Math.max(current - (halfCount - i) * stepSize, minExposure));
          }
          for (int i = 0; i < halfCount; i++) {
            values.add(Math.min((i + 1) * stepSize + current, maxExposure));
          }
          controller.exposureValues = values;
          controller.exposureCount = values.size();
        }
        // In pro mode with focus_mode_auto, the shot waits for autofocus through
        // CaptureAfterFocusCallback; otherwise takePicture runs at once.
        if (controller.activity.proModeButton.isSelected()
            && controller.getFocusMode().equals("focus_mode_auto")) {
          controller.autoFocus(new com.jalravex.ads.omoshiroilib.camera.CaptureAfterFocusCallback(controller));
        } else {
          controller.takePicture();
        }
      }
    }
  }

  /**
   * "preference_timer" holds whole seconds as text. "3" gives 3000 ms, while "0" or anything
   * unparsable gives 0, which takePhoto treats as capture now.
   */
  private long getTimerDelay() {
    String preference =
        PreferenceManager.getDefaultSharedPreferences(this).getString("preference_timer", "0");
    long delay;
    try {
      delay = Integer.parseInt(preference) * 1000L;
    } catch (NumberFormatException e) {
      e.printStackTrace();
      delay = 0L;
    }
    return delay;
  }

  /**
   * Opens the effect drawer. It slides the drawer to x = 0 over 250 ms, hides the side buttons and
   * the thumbnail, and raises the shutter and burst counter by the local effect list's height. It
   * does nothing when the drawer is already open.
   */
  final void hideControls() {
    if (!controlsHidden) {
      View panel = findViewById(io.cyvodor.R.id.effect_drawer);
      panel.setVisibility(View.VISIBLE);
      panel.animate().setDuration(250L).translationX(0.0F);
      controlsHidden = true;
      View effectListView = findViewById(io.cyvodor.R.id.local_effect_list);
      beautyButton.setVisibility(View.INVISIBLE);
      filterButton.setVisibility(View.INVISIBLE);
      effectButton.setVisibility(View.INVISIBLE);
      videoModeButton.setVisibility(View.INVISIBLE);
      stickerButton.setVisibility(View.INVISIBLE);
      thumbnailView.setVisibility(View.INVISIBLE);
      takePhotoButton.animate().cancel();
      takePhotoButton
          .animate()
          .setListener(hideShutterListener)
          .translationY(-effectListView.getHeight())
          .setDuration(250L)
          .start();
      takePhotoButton.setTouchEnabled(false);
      countdownText.animate().translationY(-effectListView.getHeight()).setDuration(250L).start();
      thumbnailView.animate().translationY(-effectListView.getHeight()).setDuration(0L).start();
    }
  }

  /**
   * Closes the drawer. It cancels a pending thumbnail hide, slides the drawer back out by one
   * screen width and restores the buttons and the thumbnail. It lowers the shutter, whose touch
   * returns when the slide ends, and clears the sticker highlight. It does nothing when the drawer
   * is already closed.
   */
  final void showControls() {
    if (controlsHidden) {
      if (isThumbnailTimerRunning()) {
        cancelThumbnailTimer();
      }
      findViewById(io.cyvodor.R.id.effect_drawer)
          .animate()
          .setDuration(250L)
          .translationX(DisplayUtils.getScreenWidth(this));
      controlsHidden = false;
      beautyButton.setVisibility(View.VISIBLE);
      filterButton.setVisibility(View.VISIBLE);
      effectButton.setVisibility(View.VISIBLE);
      videoModeButton.setVisibility(View.VISIBLE);
      stickerButton.setVisibility(View.VISIBLE);
      thumbnailView.setVisibility(View.VISIBLE);
      takePhotoButton.animate().cancel();
      takePhotoButton
          .animate()
          .setListener(showShutterListener)
          .translationY(0.0F)
          .setDuration(250L)
          .start();
      countdownText.animate().translationY(0.0F).setDuration(250L).start();
      thumbnailView.animate().translationY(0.0F).setDuration(0L).start();
      stickerListAdapter.clearSelection();
    }
  }

  /**
   * Marks the engine paused and pauses the GL surface. If the camera is previewing, it stops the
   * preview and releases the camera. It also removes the canvas redraw task, closes the transient
   * panels and cancels the thumbnail and menu timers.
   */
  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("CameraPreviewActivity");
    MobclickAgent.onPause(this);
    orientationListener.disable();
    if (this.cameraEngine != null) {
      AspectRatioUtils engine = this.cameraEngine;
      engine.paused = true;
      engine.glSurface.onPause();
      GLRender render = engine.glRender;
      if (render.cameraController.previewing) {
        render.cameraController.stopPreview();
        render.cameraController.releaseCamera();
      }
      // The canvas view's pending redraw is removed here, and onResume runs redrawTask directly to
      // start it again.
      if (engine.canvasView != null) {
        CanvasView canvas = engine.canvasView;
        canvas.handler.removeCallbacks(canvas.redrawTask);
      }
    }
    if (isBottomPanelShowing()) {
      hideBottomPanel();
    }
    if (isThumbnailTimerRunning()) {
      cancelThumbnailTimer();
    }
    if (isBeautyBarShowing()) {
      hideBeautyBar();
    }
    if (isMenuTimerRunning()) {
      cancelMenuTimer();
    }
  }

  /**
   * Reverses onPause. It releases any camera still previewing, then reopens the current lens and
   * restarts the preview; the last configurePreview argument is true for the rear lens and false
   * for the front. Flash is reset to off and the thumbnail reloaded. HDR is shown only when
   * supported and not in video mode, and pro mode rebuilds the zoom bar and closes its menus.
   */
  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("CameraPreviewActivity");
    MobclickAgent.onResume(this);
    orientationListener.enable();
    if (this.cameraEngine != null) {
      AspectRatioUtils engine = this.cameraEngine;
      engine.paused = false;
      engine.glSurface.onResume();
      GLRender render = engine.glRender;
      if (render.cameraController.previewing) {
        render.cameraController.stopPreview();
        render.cameraController.releaseCamera();
      }
      render.cameraController.openCamera(render.frontFacing);
      render.cameraController.startPreview();
      if (!render.frontFacing) {
        render.configurePreview(
            render.cameraController.surfaceTexture, render.frontFacing, true);
      } else {
        render.configurePreview(
            render.cameraController.surfaceTexture, render.frontFacing, false);
      }
      render.pendingRelease = false;
      if (engine.canvasView != null) {
        engine.canvasView.redrawTask.run();
      }
    }
    orientationHelper.update();
    flashMode = "flash_off";
    flashButton.setImageResource(io.cyvodor.R.drawable.flash_off);
    refreshThumbnail();
    if (supportsHdr() && !videoRecording) {
      hdrButton.setVisibility(View.VISIBLE);
    } else {
      hdrButton.setVisibility(View.INVISIBLE);
    }
    if (proModeButton.isSelected()) {
      configureBubbleSeekBar();
      resetMenus();
    }
  }

  /**
   * Tears down in this order: the receiver, the camera, the orientation sensor, the face tracker
   * (under faceLock) and the effect renderer. Then it clears the static context holders, and
   * finally the controller's references, GLRender and the recorders held by the engine. Pending
   * burst messages are removed last, so no burst step runs after this.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (actionReceiver != null) {
      unregisterReceiver(actionReceiver);
    }
    if (this.cameraEngine != null) {
      GLRender render = this.cameraEngine.glRender;
      if (render.cameraController.previewing) {
        render.cameraController.releaseCamera();
      }
    }
    if (orientationSensor != null) {
      OrientationSensor sensor = orientationSensor;
      if (sensor.enabled) {
        sensor.enabled = false;
        sensor.listener.disable();
      }
      orientationSensor = null;
    }
    if (this.filterPresenter != null) {
      FilterPresenter presenter = this.filterPresenter;
      GLRender render = presenter.glRender;
      synchronized (render.faceLock) {
        if (render.faceTracker != null) {
          render.faceTracker.release();
          render.faceTracker = null;
        }
      }
      presenter.effectRenderer.release();
      this.filterPresenter = null;
    }
    currentFilterGroup = null;
    LogLevel.context = null;
    ContextHolder.instance.context = null;
    this.cameraEngine.resetSettings();
    AspectRatioUtils engine = this.cameraEngine;
    // Breaks the controller's links to the activity, callbacks, context and surface holder,
    // releases its focus overlay, then drops the controller from the engine.
    if (engine.cameraController != null) {
      CameraController controller = engine.cameraController;
      if (controller.activity != null) {
        controller.activity = null;
      }
      if (controller.previewCallback != null) {
        controller.previewCallback = null;
      }
      if (controller.focusOverlay != null) {
        controller.focusOverlay.release();
        controller.focusOverlay = null;
      }
      if (controller.pictureCallback != null) {
        controller.pictureCallback = null;
      }
      if (controller.context != null) {
        controller.context = null;
      }
      if (controller.surfaceHolder != null) {
        controller.surfaceHolder = null;
      }
      if (controller.pictureCallback != null) {
        controller.pictureCallback = null;
      }
      engine.cameraController = null;
    }
    if (engine.glRender != null) {
      engine.glRender.release();
      engine.glRender = null;
    }
    if (engine.audioRecorder != null) {
      engine.audioRecorder = null;
    }
    if (engine.recorder != null) {
      engine.recorder = null;
    }
    zoomAccumulatorUp = 0.0;
    zoomAccumulatorDown = 0.0;
    LocationHelper.getInstance(CameraApplication.getAppContext()).stopLocating();
    if (beautyHandler != null) {
      beautyHandler.removeCallbacksAndMessages(null);
    }
  }

  /**
   * Posts to the UI thread, so it can be called from any thread. The toast uses the application
   * context.
   */
  private void showToast(final String msg) {
    runOnUiThread(
        new Runnable() {
          @Override
          public final void run() {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
          }
        });
  }

  /**
   * Builds the chain for a local effect from its folder under the local effect directory and
   * installs it the same way applyOnlineEffect does. filterLevel is capped at 5 before GLRender
   * receives it.
   */
  private void applyEffect(EffectCatalog.LocalEffect effect) {
    FilterChain filterGroup =
        createFilterFromFolder(effect.type, EffectPaths.getLocalEffectDir() + "/" + effect.folder);
    filterGroup.setOnBeautyLevelChangeListener(this);
    if (filterPresenter != null) {
      currentFilterGroup = filterGroup;
      currentFilterGroup.setOrientation(orientationSensor.getOrientation());
      filterPresenter.setFilterChain(currentFilterGroup);
    }
    if (filterLevel > 5) {
      filterLevel = 5;
    }
    if (filterPresenter != null && filterPresenter.glRender != null) {
      filterPresenter.glRender.setBeautyLevel(filterLevel);
    }
  }

  /**
   * Builds a filter chain from an effect folder by type. Types 0 (GLSL), 1 (particle), 2 (shader)
   * and 4 (gradient) read params.txt, plus a "glsl" file for 0 and 2, and add their filter after a
   * DefaultFilterStep. Types 5 and 6 add a built-in filter. Type 3 replaces the chain with a
   * DirectoryFilterChain followed by a DefaultFilterStep. A negative or unknown type, or an
   * IOException or JSONException while reading, returns the chain holding only the first
   * DefaultFilterStep.
   */
  private static FilterChain createFilterFromFolder(int type, String path) {
    FilterChain group = new BaseFilterChain();
    group.addFilter(new DefaultFilterStep());
    if (type >= 0) {
      try {
        if (type == 0) {
          File file = new File(path, "params.txt");
          GlslParams params = FilterParser.parseGlslParams(StreamUtils.readString(new FileInputStream(file)));
          File shaderFile = new File(path, "glsl");
          params.shaderSource = StreamUtils.readString(new FileInputStream(shaderFile));
          group.addFilter(new GlslFilter(path, params));
          return group;
        }
        if (type == 1) {
          File file = new File(path, "params.txt");
          ParticleParams params =
              FilterParser.parseParticleParams(StreamUtils.readString(new FileInputStream(file)));
          group.addFilter(new ParticleFilter(path, params));
          return group;
        }
        if (type == 2) {
          File file = new File(path, "params.txt");
          ShaderParams params =
              FilterParser.parseShaderParams(StreamUtils.readString(new FileInputStream(file)));
          File shaderFile = new File(path, "glsl");
          params.shaderSource = StreamUtils.readString(new FileInputStream(shaderFile));
          group.addFilter(new ShaderFilter(path, params));
          return group;
        }
        if (type != 3) {
          if (type == 4) {
            File file = new File(path, "params.txt");
            GradientParams params =
                FilterParser.parseGradientParams(StreamUtils.readString(new FileInputStream(file)));
            group.addFilter(new GradientFilter(path, params));
            return group;
          }
          if (type == 5) {
            group.addFilter(new NoopShaderFilter());
            return group;
          }
          if (type == 6) {
            group.addFilter(new EmptyShaderFilter());
          }
          return group;
        }
        File file = new File(path, "params.txt");
        DirectoryParams params =
            FilterParser.parseDirectoryParams(path, StreamUtils.readString(new FileInputStream(file)));
        // The DirectoryFilterChain is assigned only after parsing succeeds, so a failure above
        // still returns the basic chain.
        group = new DirectoryFilterChain(path, params);
      } catch (IOException e) {
        return group;
      } catch (JSONException e) {
        return group;
      }
      group.addFilter(new DefaultFilterStep());
    }
    return group;
  }

  /**
   * Called by the installed chain through setOnBeautyLevelChangeListener. Unlike applyEffect, it
   * stores the level without capping it at 5.
   */
  @Override
  public final void onBeautyLevelChanged(int level) {
    this.filterLevel = level;
    if (filterPresenter != null && filterPresenter.glRender != null) {
      filterPresenter.glRender.setBeautyLevel(this.filterLevel);
    }
  }

  /**
   * Back, when no fragment is tagged "PREFERENCE_FRAGMENT", closes the drawer if it is open and
   * otherwise finishes; with that fragment present, the key falls through to super. Volume keys
   * run the "preference_volume" action, which defaults to taking a picture, and are always
   * consumed, so the system volume changes only through the "volume_system_volume" branch.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if ((SettingsFragment) getFragmentManager().findFragmentByTag("PREFERENCE_FRAGMENT")
          == null) {
        if (controlsHidden) {
          showControls();
        } else {
          finish();
        }
        return true;
      }
    } else {
      if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
        String action =
            PreferenceManager.getDefaultSharedPreferences(this)
                .getString("preference_volume", "volume_take_pictures");
        if (action != null) {
          if (action.equals("volume_take_pictures")) {
            takePhoto();
          } else if (action.equals("volume_record_video")) {
            toggleVideoRecording();
          } else if (action.equals("volume_zoom")) {
            zoomAccumulatorDown -= 0.01;
            zoomAccumulatorUp = 0.0;
            cameraEngine.cameraController.zoomBy(zoomAccumulatorDown);
          } else if (action.equals("volume_system_volume")) {
            audioManager.adjustStreamVolume(
                AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
          }
        }
        return true;
      }
      if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
        String action =
            PreferenceManager.getDefaultSharedPreferences(this)
                .getString("preference_volume", "volume_take_pictures");
        if (action != null) {
          if (action.equals("volume_take_pictures")) {
            takePhoto();
          } else if (action.equals("volume_record_video")) {
            toggleVideoRecording();
          } else if (action.equals("volume_zoom")) {
            zoomAccumulatorUp += 0.01;
            zoomAccumulatorDown = 0.0;
            cameraEngine.cameraController.zoomBy(zoomAccumulatorUp);
          } else if (action.equals("volume_system_volume")) {
            audioManager.adjustStreamVolume(
                AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
          }
        }
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Used by the volume keys when "preference_volume" is "volume_record_video".
   */
  private void toggleVideoRecording() {
    // One call from photo mode enters video mode and starts recording at once, because the second
    // block sees videoRecording true and recording false. A pending self-timer is canceled
    // first. The next call stops recording and returns to photo mode, and the second block then
    // sees videoRecording false and does nothing.
    if (videoRecording) {
      if (recording) {
        glRender.stopRecording();
      }
      recording = false;
      videoRecording = false;
      takePhotoButton.setImageResource(dola.richkid.com.imrich.R.drawable.shutter_photo);
      floatingCameraButton.setImageResource(dola.richkid.com.imrich.R.drawable.shutter_photo);
      videoModeButton.setImageResource(io.cyvodor.R.drawable.mode_video);
      if (glRender.frontFacing) {
        flashButton.setVisibility(View.INVISIBLE);
      } else {
        flashButton.setVisibility(View.VISIBLE);
      }
    } else {
      if (isTimerRunning()) {
        cancelTimer();
      }
      videoRecording = true;
      takePhotoButton.setImageResource(io.cyvodor.R.drawable.shutter_video);
      floatingCameraButton.setImageResource(io.cyvodor.R.drawable.shutter_video);
      videoModeButton.setImageResource(io.cyvodor.R.drawable.mode_photo);
      flashButton.setVisibility(View.INVISIBLE);
    }

    cameraEngine.toggleVideoMode();
    if (videoRecording) {
      if (recording) {
        recording = false;
        if (cameraEngine != null) {
          cameraEngine.glRender.stopRecording();
        }
        if (takePhotoButton != null) {
          takePhotoButton.setImageResource(io.cyvodor.R.drawable.shutter_video);
        }
        if (floatingCameraButton != null) {
          floatingCameraButton.setImageResource(io.cyvodor.R.drawable.shutter_video);
        }
      } else {
        recording = true;
        if (takePhotoButton != null) {
          takePhotoButton.setImageResource(io.cyvodor.R.drawable.shutter_recording);
        }
        if (floatingCameraButton != null) {
          floatingCameraButton.setImageResource(io.cyvodor.R.drawable.shutter_recording);
        }
        if (supportsPreviewFeatures) {
          if (glRender != null) {
            glRender.savedCallback = newVideoSavedCallback();
          }
          if (cameraEngine != null) {
            cameraEngine.startRecording();
          }
        } else {
          showToast(getString(io.cyvodor.R.string.video_not_supported));
        }
      }
    }
  }

  /**
   * Loads the newest media's thumbnail off the UI thread, then shows it or the placeholder. In
   * both cases the gallery blink stops and storageHelper.lastMedia is set back to null.
   */
  public final void refreshThumbnail() {
    new AsyncTask() {
      @Override
      protected final Object doInBackground(Object[] params) {
        return loadThumbnail();
      }

      @Override
      protected final void onPostExecute(Object result) {
        Bitmap thumbnail = (Bitmap) result;
        storageHelper.lastMedia = null;
        if (thumbnail != null) {
          setThumbnail(thumbnail);
          setThumbnailBlink(false);
        } else {
          CameraPreviewActivity.showThumbnailPlaceholder(CameraPreviewActivity.this);
          setThumbnailBlink(false);
        }
      }

      private Bitmap loadThumbnail() {
        StorageHelper.MediaInfo media = storageHelper.getLastMedia();
        KeyguardManager keyguardManager =
            (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        boolean inLockedState =
            keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode();
        Bitmap thumbnail;
        // No thumbnail is loaded while the keyguard is up or when there is no last media, so the
        // placeholder is shown instead.
        if (media != null && getContentResolver() != null && !inLockedState) {
          try {
            if (media.isVideo) {
              thumbnail =
                  MediaStore.Video.Thumbnails.getThumbnail(
                      getContentResolver(), media.id, MediaStore.Video.Thumbnails.MINI_KIND, null);
            } else {
              thumbnail =
                  MediaStore.Images.Thumbnails.getThumbnail(
                      getContentResolver(), media.id, MediaStore.Images.Thumbnails.MINI_KIND, null);
            }
          } catch (NoClassDefFoundError exception) {
            exception.printStackTrace();
            thumbnail = null;
          }
          // Rotates around the centre by the media's orientation. If createBitmap returns a new
          // bitmap, the original is recycled. Any Throwable, such as running out of memory, is
          // swallowed and the unrotated thumbnail is kept.
          if (thumbnail != null && media.orientation != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(
                media.orientation, thumbnail.getWidth() * 0.5F, thumbnail.getHeight() * 0.5F);
            try {
              Bitmap rotatedThumbnail =
                  Bitmap.createBitmap(
                      thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
              if (rotatedThumbnail != thumbnail) {
                thumbnail.recycle();
                thumbnail = rotatedThumbnail;
              }
            } catch (Throwable exception) {
            }
          }
        } else {
          thumbnail = null;
        }
        return thumbnail;
      }
    }.execute(new Void[0]);
  }

  /**
   * Centre-crops the bitmap to a square. A 300 x 400 thumbnail is cut to 300 x 300 starting 50 px
   * down, and a 400 x 300 one starting 50 px in from the left.
   */
  public final void setThumbnail(Bitmap thumbnail) {
    CircleImageView view = (CircleImageView) findViewById(io.cyvodor.R.id.thumbnail);
    int height = thumbnail.getHeight();
    int width = thumbnail.getWidth();
    view.setImageBitmap(
        height > width
            ? Bitmap.createBitmap(thumbnail, 0, (height - width) / 2, width, width)
            : Bitmap.createBitmap(thumbnail, (width - height) / 2, 0, height, height));
    // When a capture is pending and the drawer is open, the thumbnail pops up with an animation,
    // and a fresh 3 s hide task replaces any pending one.
    if (controlsHidden && thumbnailPending) {
      thumbnailView.setVisibility(View.VISIBLE);
      Animation anim =
          AnimationUtils.loadAnimation(this, io.cyvodor.R.anim.thumbnail_show);
      thumbnailView.startAnimation(anim);
      if (isThumbnailTimerRunning()) {
        cancelThumbnailTimer();
      }
      thumbnailState = 1;
      thumbnailTimer.schedule(hideThumbnailTask = new HideThumbnailTask(), 3000L);
    }
    thumbnailPending = false;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * Runs on the UI thread. The animator is created once and swings a white multiply filter between
   * alpha 200 and 63 every 500 ms, reversing forever. Each call with true adds another update
   * listener, and nothing here removes them. The final setColorFilter(null) clears the tint in
   * both branches, and a running animator sets it again on its next frame.
   */
  public final void setThumbnailBlink(final boolean blink) {
    runOnUiThread(
        new Runnable() {
          @Override
          public final void run() {
            final CircleImageView thumbnail = (CircleImageView) findViewById(io.cyvodor.R.id.thumbnail);
            if (blink) {
              if (thumbnailBlinkAnimator == null) {
                thumbnailBlinkAnimator =
                    ValueAnimator.ofInt(
                        Color.argb(200, 255, 255, 255), Color.argb(63, 255, 255, 255));
                thumbnailBlinkAnimator.setEvaluator(new ArgbEvaluator());
                thumbnailBlinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
                thumbnailBlinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
                thumbnailBlinkAnimator.setDuration(500L);
              }
              thumbnailBlinkAnimator.addUpdateListener(
                  new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animator) {
                      thumbnail.setColorFilter(
                          (Integer) animator.getAnimatedValue(),
                          PorterDuff.Mode.MULTIPLY);
                    }
                  });
              thumbnailBlinkAnimator.start();
            } else if (thumbnailBlinkAnimator != null) {
              thumbnailBlinkAnimator.cancel();
            }
            thumbnail.setColorFilter(null);
          }
        });
  }

  /**
   * Maps a preset id to a beauty level: 10001 gives the saved rear level (default 3), 10002 the
   * saved front level (default 5), 10003 gives 0, 10004 gives 5 on the front lens or 3 on the
   * rear, 10005 gives 3, and any other id gives 0.
   */
  public final void applyBeautyPreset(int presetId) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    int level = prefs.getInt("preference_rear_beauty_level", 3);
    int frontLevel = prefs.getInt("preference_front_beauty_level", 5);
    switch (presetId) {
      case 10001:
        break;
      case 10002:
        level = frontLevel;
        break;
      case 10003:
        level = 0;
        break;
      case 10004:
        level = glRender.frontFacing ? 5 : 3;
        break;
      case 10005:
        level = 3;
        break;
      default:
        level = 0;
        break;
    }
    setBeautyLevel(level);
  }

  public final void setBeautyLevel(int progress) {
    beautyLevelChanging = false;
    ((SeekBar) findViewById(io.cyvodor.R.id.beauty_seek_bar)).setProgress(progress);
  }

  /**
   * Selects position 0 in the filter list, scrolls to it, sets FilterType.NONE in the renderer,
   * turns the filter icon off and rechecks HDR. It leaves the beauty level alone.
   */
  public final void clearFilter() {
    FilterAdapter adapter = this.filterAdapter;
    adapter.selectedPosition = 0;
    adapter.notifyDataSetChanged();
    glRender.setFilter(FilterType.NONE);
    filterList.scrollToPosition(0);
    filterSelected = false;
    filterButton.setImageResource(io.cyvodor.R.drawable.filter_off);
    updateStickerButton();
  }

  /**
   * Selects local entry 0, applies it and scrolls to it. It also broadcasts
   * "is_select_local_effect" so the online list drops its highlight.
   */
  public final void clearEffect() {
    LocalEffectAdapter adapter = this.localEffectAdapter;
    adapter.selectedPosition = 0;
    adapter.notifyDataSetChanged();
    adapter.context.sendBroadcast(new Intent("is_select_local_effect"));
    applyEffect(EffectCatalog.localEffects.get(0));
    localEffectList.scrollToPosition(0);
    effectSelected = false;
    effectButton.setImageResource(io.cyvodor.R.drawable.effect_off);
    updateStickerButton();
  }

  public final boolean isTimerRunning() {
    return timerState == 1;
  }

  /**
   * Cancelling the countdown task and setting the field to null means a run already posted to the
   * UI thread finds countdownTask null and skips the capture.
   */
  public final void cancelTimer() {
    if (isTimerRunning()) {
      if (countdownTask != null) {
        countdownTask.cancel();
        countdownTask = null;
      }
      timerState = 0;
      captureAnimation.setVisibility(View.GONE);
    }
  }

  public final void setLogHandler(PreviewLogger logger, String message) {
    cameraEngine.showMessage(logger, message);
  }

  /**
   * Reads "width height" and names the ratio within a tolerance of 0.05. "1440 1080" gives 1.333
   * and "4x3", "1080 1080" gives "1x1", and "1920 1080" gives 1.78 and "fs". Fewer than two tokens
   * give "4x3". A zero height makes the ratio infinite or NaN, which fails both tests and gives
   * "fs". A non-numeric token throws NumberFormatException.
   */
  public static String parseAspectRatio(String previewDimensions) {
    String[] sizes = previewDimensions.split(" ");
    String ratioName;
    if (sizes.length < 2) {
      ratioName = "4x3";
    } else {
      double ratio =
          (double) Integer.parseInt(sizes[0]) / Integer.parseInt(sizes[1]);
      ratioName =
          Math.abs(ratio - 1.0) < 0.05
              ? "1x1"
              : Math.abs(ratio - 1.3333333730697632) < 0.05 ? "4x3" : "fs";
    }
    return ratioName;
  }

  /**
   * Applies the same ratio test to fixed sizes. "video_size_fhd" (1920 x 1080) and "video_size_hd"
   * (1280 x 720) give "fs", and "video_size_1_1" (1440 x 1440) gives "1x1". "video_size_vga" and
   * any other string map to 640 x 480 and give "4x3", and null gives "fs".
   */
  public static String parseVideoSize(String videoSize) {
    int videoWidth = 1440;
    String ratioName;
    if (videoSize != null) {
      int videoHeight;
      if (videoSize.equals("video_size_fhd")) {
        videoHeight = 1080;
        videoWidth = 1920;
      } else if (videoSize.equals("video_size_1_1")) {
        videoHeight = 1440;
      } else if (videoSize.equals("video_size_hd")) {
        videoHeight = 720;
        videoWidth = 1280;
      } else if (videoSize.equals("video_size_vga")) {
        videoWidth = 640;
        videoHeight = 480;
      } else {
        videoWidth = 640;
        videoHeight = 480;
      }
      double ratio = (double) videoWidth / videoHeight;
      ratioName =
          Math.abs(ratio - 1.0) < 0.05
              ? "1x1"
              : Math.abs(ratio - 1.3333333730697632) < 0.05 ? "4x3" : "fs";
    } else {
      ratioName = "fs";
    }
    return ratioName;
  }

  /**
   * False when the sticker view has not been found yet or holds no stickers.
   */
  public final boolean hasStickers() {
    return stickerView != null && stickerView.getBank().size() != 0;
  }

  private void cancelThumbnailTimer() {
    if (isThumbnailTimerRunning()) {
      if (hideThumbnailTask != null) {
        hideThumbnailTask.cancel();
        hideThumbnailTask = null;
      }
      thumbnailState = 0;
    }
  }

  private boolean isThumbnailTimerRunning() {
    return thumbnailState == 1;
  }

  /**
   * HDR needs API 21 or later, a large memory class of at least 128 MB and the engine's
   * hdrSupported flag.
   */
  public final boolean supportsHdr() {
    return Build.VERSION.SDK_INT >= 21 && hasLargeMemory && cameraEngine.hdrSupported;
  }

  /**
   * Sets the HDR button and stickerButtonEnabled. HDR shows its off icon only when there are no
   * stickers and no effect, filter or sticker is selected; otherwise it shows the disabled icon.
   * In both cases HDR is deselected, so any call here turns HDR off.
   */
  public final void updateStickerButton() {
    if (!hasStickers() && !effectSelected && !filterSelected && !stickerSelected) {
      hdrButton.setSelected(false);
      hdrButton.setImageResource(io.cyvodor.R.drawable.hdr_off);
      stickerButtonEnabled = true;
    } else {
      hdrButton.setSelected(false);
      hdrButton.setImageResource(io.cyvodor.R.drawable.hdr_disabled);
      stickerButtonEnabled = false;
    }
  }

  /**
   * Shows the exposure_bar layout and hides it after 5 s. Calling this twice without hideBeautyBar
   * leaves the first task scheduled, and that task passes its null check against the newer one.
   */
  final void showBeautyBar() {
    final RelativeLayout beautyBar = (RelativeLayout) findViewById(io.cyvodor.R.id.exposure_bar);
    beautyBar.setVisibility(View.VISIBLE);
    beautyBarState = 1;
    final class HideBeautyBarTask extends TimerTask {
      @Override
      public final void run() {
        runOnUiThread(
            new Runnable() {
              @Override
              public final void run() {
                if (hideBeautyBarTask != null) {
                  CameraPreviewActivity.resetBeautyBarState(CameraPreviewActivity.this);
                  beautyBar.setVisibility(View.INVISIBLE);
                }
              }
            });
      }
    }
    beautyBarTimer.schedule(hideBeautyBarTask = new HideBeautyBarTask(), 5000L);
  }

  public final boolean isBeautyBarShowing() {
    return beautyBarState == 1;
  }

  public final void hideBeautyBar() {
    if (isBeautyBarShowing()) {
      if (hideBeautyBarTask != null) {
        hideBeautyBarTask.cancel();
        hideBeautyBarTask = null;
      }
      beautyBarState = 0;
      ((RelativeLayout) findViewById(io.cyvodor.R.id.exposure_bar)).setVisibility(View.INVISIBLE);
    }
  }

  public final boolean isBottomPanelShowing() {
    return bottomPanelState == 1;
  }

  /**
   * Does at once what HideBottomPanelTask does, and cancels that task.
   */
  public final void hideBottomPanel() {
    if (isBottomPanelShowing()) {
      if (hideBottomPanelTask != null) {
        hideBottomPanelTask.cancel();
        hideBottomPanelTask = null;
      }
      bottomPanelState = 0;
      ((RelativeLayout) findViewById(io.cyvodor.R.id.beauty_panel)).setVisibility(View.INVISIBLE);
      beautyButton.setVisibility(View.VISIBLE);
      effectButton.setVisibility(View.VISIBLE);
      filterButton.setVisibility(View.VISIBLE);
      stickerButton.setVisibility(View.VISIBLE);
    }
  }

  private boolean isMenuTimerRunning() {
    return menuState == 1;
  }

  /**
   * Replaces any pending menu task with the given one, which runs after 3 s. The tasks reset their
   * tab only while hideMenuTask is non-null, so cancelMenuTimer also stops a run that was already
   * posted.
   */
  public final void scheduleMenuTask(TimerTask task) {
    if (isMenuTimerRunning()) {
      cancelMenuTimer();
    }
    menuState = 1;
    Timer timer = this.menuTimer;
    this.hideMenuTask = task;
    timer.schedule(task, 3000L);
  }

  private void cancelMenuTimer() {
    if (isMenuTimerRunning()) {
      if (hideMenuTask != null) {
        hideMenuTask.cancel();
        hideMenuTask = null;
      }
      menuState = 0;
    }
  }

  /**
   * Sets the zoom bar to the engine's zoom range, with one section per zoom index. With zoomStep
   * 0.1, minZoom 0 and maxZoom 30, the bar runs from 0.0 to 3.0 in 30 sections. Progress ends at
   * 0.0 because the second assignment overwrites minValue. The builder's fields are then copied
   * into the bar and applied.
   */
  final void configureBubbleSeekBar() {
    final int minZoom = cameraEngine.minZoom;
    int maxZoom = cameraEngine.maxZoom;
    float minValue = cameraEngine.zoomStep * minZoom;
    float maxValue = cameraEngine.zoomStep * maxZoom;
    final int sectionCount = maxZoom - minZoom;
    BubbleConfigBuilder configBuilder = bubbleSeekBar.getConfigBuilder();
    configBuilder.min = minValue;
    configBuilder.progress = minValue;
    configBuilder.max = maxValue;
    configBuilder.progress = 0.0F;
    configBuilder.floatType = true;
    configBuilder.sectionCount = sectionCount;
    configBuilder.showSectionText = true;
    configBuilder.sectionTextPosition = 2;
    configBuilder.autoAdjustSectionMark = true;
    BubbleSeekBar bar = configBuilder.seekBar;
    bar.min = configBuilder.min;
    bar.max = configBuilder.max;
    bar.progress = configBuilder.progress;
    bar.floatType = configBuilder.floatType;
    bar.trackSize = configBuilder.trackSize;
    bar.secondTrackSize = configBuilder.secondTrackSize;
    bar.thumbRadius = configBuilder.thumbRadius;
    bar.thumbRadiusOnDragging = configBuilder.thumbRadiusOnDragging;
    bar.trackColor = configBuilder.trackColor;
    bar.secondTrackColor = configBuilder.secondTrackColor;
    bar.thumbColor = configBuilder.thumbColor;
    bar.sectionCount = configBuilder.sectionCount;
    bar.showSectionMark = configBuilder.showSectionMark;
    bar.autoAdjustSectionMark = configBuilder.autoAdjustSectionMark;
    bar.showSectionText = configBuilder.showSectionText;
    bar.sectionTextSize = configBuilder.sectionTextSize;
    bar.sectionTextColor = configBuilder.sectionTextColor;
    bar.sectionTextPosition = configBuilder.sectionTextPosition;
    bar.sectionTextInterval = configBuilder.sectionTextInterval;
    bar.showThumbText = configBuilder.showThumbText;
    bar.thumbTextSize = configBuilder.thumbTextSize;
    bar.thumbTextColor = configBuilder.thumbTextColor;
    bar.showProgressInFloat = configBuilder.showProgressInFloat;
    bar.animDuration = configBuilder.animDuration;
    bar.touchToSeek = configBuilder.touchToSeek;
    bar.seekBySection = configBuilder.seekBySection;
    bar.bubbleColor = configBuilder.bubbleColor;
    bar.bubbleTextSize = configBuilder.bubbleTextSize;
    bar.bubbleTextColor = configBuilder.bubbleTextColor;
    bar.alwaysShowBubble = configBuilder.alwaysShowBubble;
    bar.alwaysShowBubbleDelay = configBuilder.alwaysShowBubbleDelay;
    bar.hideBubble = configBuilder.hideBubble;
    bar.rtl = configBuilder.rtl;
    bar.seekStepSection = configBuilder.seekStepSection;
    bar.applyConfig();
    bar.measureBubble();
    // If the bar already has a listener, it is told the current progress once.
    if (bar.progressListener != null) {
      BubbleSeekBar.OnProgressChangedListener listener = bar.progressListener;
      bar.getProgress();
      listener.onProgressChanged(bar.getProgressFloat());
      bar.getProgress();
      bar.getProgressFloat();
    }
    bar.pendingConfig = null;
    bar.requestLayout();
    bubbleSeekBar.setCustomSectionTextArray(
        new BubbleSeekBar.CustomSectionTextArray() {
          @Override
          public final SparseArray<String> onCustomize() {
            SparseArray<String> array = new SparseArray<>();
            for (int i = 0; i <= sectionCount; i++) {
              AspectRatioUtils engine = cameraEngine;
              float zoomLevel = minZoom + i;
              float value = engine.zoomStep * zoomLevel;
              if (Math.abs(value - (int) value) < 0.01F) {
                array.put(i, String.valueOf(CameraPreviewActivity.roundToOneDecimal(value)));
              }
            }
            return array;
          }
        });
    bubbleSeekBar.setOnProgressChangedListener(
        new BubbleSeekBar.OnProgressChangedListener() {
          @Override
          public final void onProgressChanged(float progress) {
            // Finds the section whose value is within 0.01 of the progress and sets that zoom
            // index. Progress 1.5 with zoomStep 0.1 and minZoom 0 sets zoom 15 and shows "1.5",
            // and "0.0" is shown as "0". Each change reschedules HideStickerMenuTask, which closes
            // tab five after 3 s.
            for (int i = 0; i <= sectionCount; i++) {
              try {
                if (cameraEngine != null) {
                  AspectRatioUtils engine = cameraEngine;
                  float zoomLevel = minZoom + i;
                  if (Math.abs(progress - engine.zoomStep * zoomLevel) < 0.01F) {
                    cameraEngine.cameraController.setZoom(minZoom + i);
                    AspectRatioUtils current = cameraEngine;
                    float level = minZoom + i;
                    String text =
                        String.valueOf(CameraPreviewActivity.roundToOneDecimal(current.zoomStep * level));
                    if (text.equals("0.0")) {
                      text = "0";
                    }
                    if (tabFiveLabel != null) {
                      tabFiveLabel.setText(text);
                    }
                    if (valueText != null) {
                      valueText.setText(text);
                    }
                  }
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            scheduleMenuTask(new HideStickerMenuTask());
          }
        });
  }

  /**
   * Closes all six option tabs and hides the value text.
   */
  public final void resetMenus() {
    resetTabFour();
    resetTabOne();
    resetTabThree();
    resetTabTwo();
    resetTabFive();
    resetTabSix();
    valueText.setVisibility(View.INVISIBLE);
  }

  /**
   * Deselects the tab, restores its normal icon and label colour, and hides its panel. The five
   * methods below do the same for their tabs, with tab five hiding bubbleSeekBar.
   */
  public final void resetTabFour() {
    tabFour.setSelected(false);
    tabFourIcon.setImageResource(io.cyvodor.R.drawable.tab_iso);
    tabFourPanel.setVisibility(View.INVISIBLE);
    tabFourLabel.setTextColor(getResources().getColor(io.cyvodor.R.color.menu_label_normal));
  }

  public final void resetTabOne() {
    tabOne.setSelected(false);
    tabOneIcon.setImageResource(io.cyvodor.R.drawable.tab_scene);
    tabOnePanel.setVisibility(View.INVISIBLE);
    tabOneLabel.setTextColor(getResources().getColor(io.cyvodor.R.color.menu_label_normal));
  }

  public final void resetTabThree() {
    tabThree.setSelected(false);
    tabThreeIcon.setImageResource(io.cyvodor.R.drawable.tab_color);
    tabThreePanel.setVisibility(View.INVISIBLE);
    tabThreeLabel.setTextColor(getResources().getColor(io.cyvodor.R.color.menu_label_normal));
  }

  public final void resetTabTwo() {
    tabTwo.setSelected(false);
    tabTwoIcon.setImageResource(dola.richkid.com.imrich.R.drawable.tab_white_balance);
    tabTwoPanel.setVisibility(View.INVISIBLE);
    tabTwoLabel.setTextColor(getResources().getColor(io.cyvodor.R.color.menu_label_normal));
  }

  public final void resetTabFive() {
    tabFive.setSelected(false);
    tabFiveIcon.setImageResource(io.cyvodor.R.drawable.tab_zoom);
    bubbleSeekBar.setVisibility(View.INVISIBLE);
    tabFiveLabel.setTextColor(getResources().getColor(io.cyvodor.R.color.menu_label_normal));
  }

  public final void resetTabSix() {
    tabSix.setSelected(false);
    tabSixIcon.setImageResource(io.cyvodor.R.drawable.tab_focus);
    tabSixPanel.setVisibility(View.INVISIBLE);
    tabSixLabel.setTextColor(getResources().getColor(io.cyvodor.R.color.menu_label_normal));
  }

  /**
   * After the 3 s menu delay, closes tab six and hides the value text, unless cancelMenuTimer set
   * hideMenuTask to null first.
   */
  final class HideFilterMenuTask extends TimerTask {
    @Override
    public final void run() {
      runOnUiThread(
          new Runnable() {
            @Override
            public final void run() {
              if (hideMenuTask != null) {
                CameraPreviewActivity.resetMenuState(CameraPreviewActivity.this);
                resetTabSix();
                valueText.setVisibility(View.INVISIBLE);
              }
            }
          });
    }
  }

  /**
   * The same for tab five, the zoom bar; the zoom bar's progress listener schedules it.
   */
  final class HideStickerMenuTask extends TimerTask {
    @Override
    public final void run() {
      runOnUiThread(
          new Runnable() {
            @Override
            public final void run() {
              if (hideMenuTask != null) {
                CameraPreviewActivity.resetMenuState(CameraPreviewActivity.this);
                resetTabFive();
                valueText.setVisibility(View.INVISIBLE);
              }
            }
          });
    }
  }

  /**
   * The same for tab two.
   */
  final class HideBeautyMenuTask extends TimerTask {
    @Override
    public final void run() {
      runOnUiThread(
          new Runnable() {
            @Override
            public final void run() {
              if (hideMenuTask != null) {
                CameraPreviewActivity.resetMenuState(CameraPreviewActivity.this);
                resetTabTwo();
                valueText.setVisibility(View.INVISIBLE);
              }
            }
          });
    }
  }

  /**
   * Only hides the value text and leaves any open tab as it is.
   */
  final class HideValueTextTask extends TimerTask {
    @Override
    public final void run() {
      runOnUiThread(
          new Runnable() {
            @Override
            public final void run() {
              if (hideMenuTask != null) {
                CameraPreviewActivity.resetMenuState(CameraPreviewActivity.this);
                valueText.setVisibility(View.INVISIBLE);
              }
            }
          });
    }
  }

  /**
   * The same for tab four.
   */
  final class HideEffectMenuTask extends TimerTask {
    @Override
    public final void run() {
      runOnUiThread(
          new Runnable() {
            @Override
            public final void run() {
              if (hideMenuTask != null) {
                CameraPreviewActivity.resetMenuState(CameraPreviewActivity.this);
                resetTabFour();
                valueText.setVisibility(View.INVISIBLE);
              }
            }
          });
    }
  }

  /**
   * The same for tab one.
   */
  final class HideSettingsMenuTask extends TimerTask {
    @Override
    public final void run() {
      runOnUiThread(
          new Runnable() {
            @Override
            public final void run() {
              if (hideMenuTask != null) {
                CameraPreviewActivity.resetMenuState(CameraPreviewActivity.this);
                resetTabOne();
                valueText.setVisibility(View.INVISIBLE);
              }
            }
          });
    }
  }

  /**
   * Restores what showBottomPanel hid, unless hideBottomPanel has already set hideBottomPanelTask
   * to null.
   */
  final class HideBottomPanelTask extends TimerTask {
    final RelativeLayout layout;

    HideBottomPanelTask(RelativeLayout layout) {
      this.layout = layout;
    }

    @Override
    public final void run() {
      runOnUiThread(
          new Runnable() {
            @Override
            public final void run() {
              if (hideBottomPanelTask != null) {
                CameraPreviewActivity.resetBottomPanelState(CameraPreviewActivity.this);
                layout.setVisibility(View.INVISIBLE);
                beautyButton.setVisibility(View.VISIBLE);
                effectButton.setVisibility(View.VISIBLE);
                filterButton.setVisibility(View.VISIBLE);
                stickerButton.setVisibility(View.VISIBLE);
              }
            }
          });
    }
  }

  /**
   * Fires on the countdown timer's thread after the self-timer delay and posts the capture to the
   * UI thread.
   */
  final class CountdownTask extends TimerTask {
    @Override
    public final void run() {
      runOnUiThread(
          new Runnable() {
            @Override
            public final void run() {
              if (countdownTask != null) {
                captureNow();
              }
            }
          });
    }
  }

  /**
   * Fires 3 s after the thumbnail pop-up, plays the hide animation and makes the thumbnail
   * invisible when the animation ends. thumbnailState stays at 1 here; only cancelThumbnailTimer
   * resets it.
   */
  final class HideThumbnailTask extends TimerTask {
    @Override
    public final void run() {
      runOnUiThread(
          new Runnable() {
            @Override
            public final void run() {
              if (hideThumbnailTask != null) {
                Animation anim =
                    AnimationUtils.loadAnimation(
                        CameraPreviewActivity.this,
                        io.cyvodor.R.anim.thumbnail_hide);
                thumbnailView.startAnimation(anim);
                anim.setAnimationListener(
                    new Animation.AnimationListener() {
                      @Override
                      public final void onAnimationStart(Animation animation) {}

                      @Override
                      public final void onAnimationEnd(Animation animation) {
                        thumbnailView.setVisibility(View.INVISIBLE);
                      }

                      @Override
                      public final void onAnimationRepeat(Animation animation) {}
                    });
              }
            }
          });
    }
  }
}
