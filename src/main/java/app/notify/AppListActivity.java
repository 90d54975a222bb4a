/*
 * Shows an app-store screen whose form depends on the launching intent's action. "instview" builds
 * an install-management page listing stored items under two header tabs. "ShowAdicon" records
 * statistics, starts a download for an item built from an intent extra, then finishes. Any other
 * action builds the main screen: tabs, an ad carousel and four grid sections, with one
 * ListFetchThread per category reporting to messageHandler. renderCategoryData then fills the
 * sections from cachedData and resizes the tabs. Grid taps go through onItemClick to
 * onAppItemSelected, which either launches a package or opens the reused detail popup built in
 * showWindow.
 */
package app.notify;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.store.list.dialog.AppDetailDialog;
import app.store.list.dialog.RecommendationDialog;
import app.icons.AnimationFactory;
import app.icons.AppConfig;
import app.icons.ImageResources;
import app.icons.ReceiverRegistrar;
import app.download.DownloadStarter;
import app.download.DownloadTask2;
import app.download.ImageCache;
import app.core.task.ConfigFetchThread;
import app.core.task.ListFetchThread;
import app.core.model.AppItem;
import app.core.storage.AppPrefs;
import app.core.storage.ItemStore;
import app.list.adapter.AppGridAdapter;
import app.ui.widgets.AdFlipper;
import app.ui.widgets.AppListView;
import app.ui.widgets.MainLayout;
import app.ui.widgets.PageIndicator;
import app.ui.widgets.TabBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

/**
 * 应用列表主界面。
 * 负责渲染分类标签、广告轮播与网格列表，并提供安装管理视图与退出前的推荐弹窗。
 */
public class AppListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Static, so it is shared by every instance of this activity; onDestroy clears it.
     */
    public static List activityStack = new ArrayList();
    private final int tabIdFirst = 0x107A;
    private final int tabIdSecond = 0x12;
    private final int tabIdThird = 0xa;
    private final int tabIdFourth = 0xe;
    private final int tabIdFifth = 0xf;
    private final int tabIdSixth = 0x10;
    private final int tabIdSeventh = 0xe;
    private final int tabIdEighth = 0xf;
    private final int tabIdNinth = 0x10;
    private final int tabIdTenth = 0x11;
    /**
     * True only after onCreate builds the "instview" page. In that mode onKeyDown passes the back
     * key to default handling and onResume rebinds download tasks to resumeHandler.
     */
    private boolean instViewMode = false;
    /**
     * renderCategoryData runs only while this list is empty. It then holds a view of at most the
     * first four hot items, backed by the list in cachedData.
     */
    List hotApps = new ArrayList();
    List newApps = new ArrayList();
    List popularApps = new ArrayList();
    List featuredApps = new ArrayList();
    List carouselApps = new ArrayList();
    private boolean adsLoaded = false;

    /** 图片尚未加载时显示的占位图 */
    Drawable placeholderDrawable;

    /** 应用详情弹窗，首次打开时创建并在之后复用 */
    private AppListView detailWindow;
    /**
     * Built together with detailWindow on the first showWindow call and reused afterwards. While
     * it is showing, onKeyDown dismisses it on any key.
     */
    PopupWindow detailPopup;
    /**
     * Number of tabs on screen. renderCategoryData lowers it when sections are empty, and
     * slideIndicatorTo maps an index equal to it onto the last slot.
     */
    int visibleTabCount = 5;
    Activity hostActivity;
    /**
     * Starts at 18, the value onClick sets for tabHome. It is the loader's argument, the key into
     * runningLoaders, and the what field of onClick's message.
     */
    int currentCategory = 18;
    /**
     * Passed to MainLayout when the main screen is built.
     */
    int columnCount = 2;
    /**
     * slideFrom and slideTo are x offsets in pixels for the indicator animation. slideFrom keeps
     * the end of the last slide, so each slide starts where the previous one stopped.
     */
    int slideFrom = 0;
    int slideTo = 0;
    PageIndicator adIndicator;
    float touchStartX = 0.0f;
    float touchStartY = 0.0f;
    ImageCache imageCache;
    /**
     * Reset to false each time showWindow fills the popup for a selected app.
     */
    boolean detailShown = false;

    /**
     * Read by renderCategoryData under the keys "l_ist" through "l_ist5", and sent as the message
     * object on every tab click. This class never assigns it.
     */
    Map cachedData;

    View tabHome;
    View tabApps;
    View tabSingle;
    View tabGames;
    View tabEssential;
    LinearLayout loadingView;
    private ListView appListView;
    /**
     * Set on appListView in onCreate, and set again on every onClick before the re-render message
     * is posted.
     */
    ItemAdapter appAdapter;
    TextView refreshText;
    /**
     * Handed to appAdapter as its first item list in onCreate.
     */
    private ItemList sortRecommended = new ItemList();
    ItemList sortNewest = new ItemList();
    ItemList sortPopular = new ItemList();
    ItemList sortDownloads = new ItemList();
    ItemList sortRating = new ItemList();
    ScrollView scrollContainer;
    ImageView tabIndicator;
    RelativeLayout adContainer;
    AdFlipper adFlipper;
    RelativeLayout sectionHot;
    RelativeLayout sectionNew;
    RelativeLayout sectionPopular;
    RelativeLayout sectionFeatured;
    GridView gridHot;
    GridView gridNew;
    GridView gridPopular;
    GridView gridFeatured;
    AppListAdapter gridAdapterHot;
    AppListAdapter gridAdapterNew;
    AppListAdapter gridAdapterPopular;
    AppListAdapter gridAdapterFeatured;
    /**
     * Installed on each DownloadTask2 in onResume, but only in instViewMode, so task progress
     * reaches this instance.
     */
    private Handler resumeHandler = new InstallProgressHandler(this);
    private TextView titleHot;
    private TextView titleNew;
    private TextView titlePopular;
    private TextView titleFeatured;
    ProgressBar loadingProgress;
    ProgressBar downloadProgress;
    ScrollView detailScroll;
    TextView detailTitle;
    TextView detailVersion;
    TextView detailSize;
    Button secondaryButton;
    AppItem selectedApp;
    AppItem pendingItem;
    ImageView detailIcon;
    ImageView screenshotFirst;
    ImageView screenshotSecond;
    TextView detailDescription;
    Button updateButton;
    Button cancelButton;
    Button primaryActionButton;
    TextView detailActionText;
    /**
     * Fires flipToNextAd's task every 8 seconds. Any earlier timer is cancelled before it is
     * replaced, and onDestroy cancels it.
     */
    Timer adTimer;
    /**
     * Target of every ListFetchThread started by startLoading, and of the re-render message posted
     * by onClick.
     */
    Handler messageHandler = new CategoryDataHandler(this);

    /**
     * Truncates toward zero, so 3 of 8 gives 100 * 0.375 = 37.5, which becomes 37. A total of zero
     * or less returns 0 and avoids a division by zero. Nothing clamps the result, so current
     * greater than total gives more than 100.
     */
    public static int calcPercent(int current, int total) {
        int percent = 0;
        if (total > 0) {
            percent = (int) (100.0f * (((float) current) / ((float) total)));
        }
        return percent;
    }

    /**
     * Converts bytes to mebibytes and rounds to two decimals. For example, 1,000,000 gives 0.9537,
     * times 100 is 95.37, which rounds to 95, then divided by 100 is 0.95, giving "0.95MB".
     * 5,242,880 gives "5.0MB", because the float prints with one decimal.
     */
    public static String formatMegabytes(int bytes) {
        return ((Math.round(((float) bytes) / 1024.0f / 1024.0f * 100.0f) / 100.0f) + "MB");
    }

    /**
     * Keeps at most one loader per category. Nothing in this class removes entries from
     * runningLoaders, so a second call for the same category only logs and does not fetch again.
     */
    final void startLoading() {
        if (!runningLoaders.containsKey(currentCategory)) {
            ListFetchThread loader = new ListFetchThread(hostActivity, messageHandler, currentCategory);
            loader.start();
            runningLoaders.put(currentCategory, loader);
        } else {
            NotificationHelper.logDebug("zm", "thread is run.... end!   " + currentCategory);
        }
    }

    /**
     * Slides the indicator one tab width per slot. With a width of 216 and visibleTabCount of 5,
     * index 4 lands at 864, and index 5 is moved back to slot 4, also 864.
     */
    private void slideIndicatorTo(int index) {
        int slot;
        if (index == visibleTabCount) {
            slot = index - 1;
        } else {
            slot = index;
        }
        slideTo = tabIndicator.getWidth() * slot;
        TranslateAnimation animation = new TranslateAnimation(slideFrom, slideTo, 0.0f, 0.0f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(100);
        // The animation does not move the view itself, so setFillAfter is what keeps the indicator
        // at slideTo after the 100 ms slide ends.
        animation.setFillAfter(true);
        tabIndicator.startAnimation(animation);
        slideFrom = slideTo;
    }

    /** 将缓存数据填充到各分区与广告轮播，并按可见分区数重新分配标签宽度 */
    static void renderCategoryData(AppListActivity activity) {
        // Runs only while hotApps is still empty and cachedData exists. After a non-empty hot list
        // has been rendered, later calls do nothing.
        if (activity.hotApps.isEmpty() && activity.cachedData != null) {
            boolean empty = activity.cachedData.isEmpty();
            try {
                if (!empty) {
                    List hotList = (List) activity.cachedData.get("l_ist1");
                    List newList = (List) activity.cachedData.get("l_ist2");
                    List popularList = (List) activity.cachedData.get("l_ist3");
                    List featuredList = (List) activity.cachedData.get("l_ist4");
                    int tabCount;
                    if (hotList != null && !hotList.isEmpty()) {
                        activity.sectionHot.setVisibility(View.VISIBLE);
                        // Caps the section at four items. Seven items give the first four, and two
                        // items give both. Each of the three following sections applies the same
                        // cap.
                        activity.hotApps = hotList.subList(0, hotList.size() > 3 ? 4 : hotList.size());
                        activity.gridAdapterHot.setItems(activity.hotApps);
                        activity.gridAdapterHot.notifyDataSetChanged();
                        // Reports the first hot item, with the current category, once per render
                        // that fills the hot section.
                        NotificationHelper.reportImpression(activity.getApplicationContext(), (AppItem) hotList.get(0), activity.currentCategory);
                        // Starts at 5 when the hot section exists and at 4 otherwise. Each further
                        // empty section subtracts one and hides its matching tab. tabHome is never
                        // hidden, so the count stays at least 1.
                        tabCount = 5;
                    } else {
                        activity.sectionHot.setVisibility(View.GONE);
                        activity.gridHot.setVisibility(View.GONE);
                        try {
                            // findViewWithTag may find no view. The resulting exception is
                            // swallowed, so a missing divider line does not stop the rest of the
                            // rendering.
                            activity.scrollContainer.findViewWithTag("line1View").setVisibility(View.GONE);
                        } catch (Exception ignored) {
                        }
                        // The hot section's tab is tabApps, matching onClick, where the hot title
                        // and tabApps share slot 1.
                        activity.tabApps.setVisibility(View.GONE);
                        tabCount = 4;
                    }
                    if (newList != null && !newList.isEmpty()) {
                        activity.sectionNew.setVisibility(View.VISIBLE);
                        activity.newApps = newList.subList(0, newList.size() > 3 ? 4 : newList.size());
                        activity.gridAdapterNew.setItems(activity.newApps);
                        activity.gridAdapterNew.notifyDataSetChanged();
                    } else {
                        tabCount--;
                        activity.sectionNew.setVisibility(View.GONE);
                        activity.gridNew.setVisibility(View.GONE);
                        try {
                            activity.scrollContainer.findViewWithTag("line2View").setVisibility(View.GONE);
                        } catch (Exception ignored) {
                        }
                        activity.tabSingle.setVisibility(View.GONE);
                    }
                    if (popularList != null && !popularList.isEmpty()) {
                        activity.sectionPopular.setVisibility(View.VISIBLE);
                        activity.popularApps = popularList.subList(0, popularList.size() > 3 ? 4 : popularList.size());
                        activity.gridAdapterPopular.setItems(activity.popularApps);
                        activity.gridAdapterPopular.notifyDataSetChanged();
                    } else {
                        tabCount--;
                        activity.sectionPopular.setVisibility(View.GONE);
                        activity.gridPopular.setVisibility(View.GONE);
                        try {
                            activity.scrollContainer.findViewWithTag("line3View").setVisibility(View.GONE);
                        } catch (Exception ignored) {
                        }
                        activity.tabGames.setVisibility(View.GONE);
                    }
                    if (featuredList != null && !featuredList.isEmpty()) {
                        activity.sectionFeatured.setVisibility(View.VISIBLE);
                        activity.featuredApps = featuredList.subList(0, featuredList.size() > 3 ? 4 : featuredList.size());
                        activity.gridAdapterFeatured.setItems(activity.featuredApps);
                        activity.gridAdapterFeatured.notifyDataSetChanged();
                    } else {
                        tabCount--;
                        activity.sectionFeatured.setVisibility(View.GONE);
                        activity.gridFeatured.setVisibility(View.GONE);
                        try {
                            activity.scrollContainer.findViewWithTag("line4View").setVisibility(View.GONE);
                        } catch (Exception ignored) {
                        }
                        activity.tabEssential.setVisibility(View.GONE);
                    }
                    // An absent "l_ist5" key leaves the carousel area untouched. A present but
                    // empty list hides the whole adContainer.
                    if (activity.cachedData.containsKey("l_ist5")) {
                        activity.carouselApps = (List) activity.cachedData.get("l_ist5");
                        List ads = activity.carouselApps;
                        if (ads != null && ads.size() > 0) {
                            activity.adFlipper.setVisibility(View.VISIBLE);
                            for (int index = 0; index < ads.size(); index++) {
                                AppItem ad = (AppItem) ads.get(index);
                                // One ImageView per ad is added to the flipper in list order.
                                // AdFlipper.bind then receives the same list and the indicator.
                                ImageView adImage = new ImageView(activity.getApplicationContext());
                                adImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                Bitmap bitmap = activity.imageCache.loadAsync(ad.getBannerUrl(), new CarouselImageCallback(activity, ad, adImage));
                                // A usable bitmap already in memory is shown at once. Otherwise
                                // the placeholder shows until CarouselImageCallback fires for that
                                // view.
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    adImage.setImageBitmap(bitmap);
                                } else {
                                    adImage.setImageDrawable(activity.placeholderDrawable);
                                }
                                adImage.setOnTouchListener(new CarouselTouchListener(activity, ad));
                                activity.adFlipper.addView(adImage);
                            }
                            activity.adFlipper.bind(ads, activity.adIndicator);
                            // Auto-flipping needs at least two ads. The first flip comes 8 seconds
                            // after scheduling, and the dot count equals the number of ads. A
                            // single ad hides the indicator instead.
                            if (ads.size() > 1) {
                                if (activity.adTimer != null) {
                                    activity.adTimer.cancel();
                                }
                                activity.adTimer = new Timer();
                                activity.adTimer.schedule(new CarouselTimerTask(activity), 8000L, 8000L);
                                activity.adIndicator.setDotCount(ads.size());
                                activity.adIndicator.selectDot(0);
                            } else {
                                activity.adIndicator.setVisibility(View.GONE);
                            }
                        } else {
                            activity.adContainer.setVisibility(View.GONE);
                        }
                    }
                    // Only the first item of "l_ist" is shown, in an AppDetailDialog on the host
                    // activity.
                    if (activity.cachedData.containsKey("l_ist")) {
                        List popupList = (List) activity.cachedData.get("l_ist");
                        if (popupList != null && !popupList.isEmpty()) {
                            new AppDetailDialog(activity.hostActivity, (AppItem) popupList.get(0)).show();
                        }
                    }
                    // The scroll view jumps back to the top.
                    activity.scrollContainer.fullScroll(View.FOCUS_UP);
                    // Resizes only when a section was dropped. For example, a screenWidth of 1080
                    // with 3 tabs gives each tab 360 px by 35 dp. Hidden tabs also get the params
                    // but, being GONE, take no space.
                    if (tabCount < 5) {
                        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(activity.screenWidth / tabCount,
                                NotificationHelper.dpToPx(activity.hostActivity, 35.0f));
                        activity.tabHome.setLayoutParams(tabParams);
                        activity.tabApps.setLayoutParams(tabParams);
                        activity.tabSingle.setLayoutParams(tabParams);
                        activity.tabGames.setLayoutParams(tabParams);
                        activity.tabEssential.setLayoutParams(tabParams);
                        // The indicator gets the same width as one tab, so slideIndicatorTo's
                        // width times slot lines up with the resized tabs.
                        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(activity.screenWidth / tabCount,
                                NotificationHelper.dpToPx(activity.hostActivity, 4.0f));
                        // Aligned to the parent's bottom, keeping the indicator under the tabs.
                        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        activity.tabIndicator.setLayoutParams(indicatorParams);
                        activity.visibleTabCount = tabCount;
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * loadingProgress is set only when the main screen is built, hence the null check.
     */
    static void hideLoadingProgress(AppListActivity activity) {
        if (activity.loadingProgress != null) {
            activity.loadingProgress.setVisibility(View.GONE);
        }
    }

    /**
     * The in and out animation sets are rebuilt on every flip, each combining a slide with a fade.
     */
    static void flipToNextAd(AppListActivity activity) {
        if (activity.adFlipper != null) {
            AnimationSet inSet = new AnimationSet(true);
            inSet.addAnimation(AnimationFactory.slideIn());
            inSet.addAnimation(AnimationFactory.fadeIn());
            AnimationSet outSet = new AnimationSet(true);
            outSet.addAnimation(AnimationFactory.slideOut());
            outSet.addAnimation(AnimationFactory.fadeOut());
            activity.adFlipper.setInAnimation(inSet);
            activity.adFlipper.setOutAnimation(outSet);
            int displayedChild = activity.adFlipper.getDisplayedChild();
            // Keeps the dot in step with showNext's wrap-around. With 3 ads, child 0 selects dot
            // 1, child 1 selects dot 2, and child 2 (at or past the last index) selects dot 0.
            if (displayedChild >= activity.carouselApps.size() - 1) {
                activity.adIndicator.selectDot(0);
            } else {
                displayedChild++;
                activity.adIndicator.selectDot(displayedChild);
            }
            activity.adFlipper.showNext();
        }
    }

    /**
     * Stores the app as selectedApp before any checks, because showWindow reads that field. A
     * package found in AppConfig.items is launched directly. Any other app is reported with the
     * current category and shown in the detail popup anchored at the tapped view.
     */
    public final void onAppItemSelected(AppItem app, View anchor) {
        selectedApp = app;
        if (app != null) {
            if (AppConfig.items.contains(app.getPackageName())) {
                NotificationHelper.launchApp(hostActivity, app.getPackageName());
            } else {
                NotificationHelper.sendStatistics(getApplicationContext(), app, currentCategory);
                showWindow(anchor);
            }
        }
    }

    /**
     * Handles the five tabs and the four section titles. Each case moves the indicator, marks
     * exactly one tab as selected and sets currentCategory. An unknown id changes nothing but
     * still posts the message below.
     */
    public void onClick(View clickedView) {
        // Each tab and the title of its home section map to the same indicator slot and
        // category.
        switch (clickedView.getId()) {
            // Ids 24532001 and 24532002 are tabGames and tabEssential, looked up in onCreate.
            // 1419724xx are tabHome, tabApps and tabSingle, and 748636xx are the section titles.
            case 24532001:
                slideIndicatorTo(3);
                tabGames.setSelected(true);
                tabHome.setSelected(false);
                tabApps.setSelected(false);
                tabSingle.setSelected(false);
                tabEssential.setSelected(false);
                currentCategory = 16;
                break;
            case 24532002:
                slideIndicatorTo(4);
                tabEssential.setSelected(true);
                tabHome.setSelected(false);
                tabApps.setSelected(false);
                tabSingle.setSelected(false);
                tabGames.setSelected(false);
                currentCategory = 17;
                break;
            case 74863670:
                slideIndicatorTo(1);
                tabApps.setSelected(true);
                tabHome.setSelected(false);
                tabSingle.setSelected(false);
                tabGames.setSelected(false);
                tabEssential.setSelected(false);
                currentCategory = 14;
                break;
            case 74863684:
                slideIndicatorTo(2);
                tabSingle.setSelected(true);
                tabHome.setSelected(false);
                tabApps.setSelected(false);
                tabGames.setSelected(false);
                tabEssential.setSelected(false);
                currentCategory = 15;
                break;
            case 74863698:
                slideIndicatorTo(3);
                tabGames.setSelected(true);
                tabHome.setSelected(false);
                tabApps.setSelected(false);
                tabSingle.setSelected(false);
                tabEssential.setSelected(false);
                currentCategory = 16;
                break;
            case 74863702:
                slideIndicatorTo(4);
                tabEssential.setSelected(true);
                tabHome.setSelected(false);
                tabApps.setSelected(false);
                tabSingle.setSelected(false);
                tabGames.setSelected(false);
                currentCategory = 17;
                break;
            case 141972496:
                slideIndicatorTo(0);
                tabHome.setSelected(true);
                tabApps.setSelected(false);
                tabSingle.setSelected(false);
                tabGames.setSelected(false);
                tabEssential.setSelected(false);
                currentCategory = 18;
                break;
            case 141972497:
                slideIndicatorTo(1);
                tabApps.setSelected(true);
                tabHome.setSelected(false);
                tabSingle.setSelected(false);
                tabGames.setSelected(false);
                tabEssential.setSelected(false);
                currentCategory = 14;
                break;
            case 141972498:
                slideIndicatorTo(2);
                tabSingle.setSelected(true);
                tabHome.setSelected(false);
                tabApps.setSelected(false);
                tabGames.setSelected(false);
                tabEssential.setSelected(false);
                currentCategory = 15;
                break;
            default:
                break;
        }
        // Resetting the adapter forces appListView to rebuild its rows. The message then carries
        // the new category as what, 1 as arg2, and cachedData as obj to messageHandler.
        appListView.setAdapter(appAdapter);
        Message currentMessage = messageHandler.obtainMessage();
        currentMessage.what = this.currentCategory;
        currentMessage.arg2 = 1;
        currentMessage.obj = cachedData;
        messageHandler.sendMessage(currentMessage);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Ensures super.onCreate and the window-feature requests run only on the first call. The
        // features must be requested before setContentView, which happens later in every building
        // branch.
        if (hostActivity == null) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
            hostActivity = this;
        }
        String action = getIntent().getAction();
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) hostActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Screens reporting 320 px or less in width are scaled by the density. For example, 320 at
        // density 1.5 becomes ceil(480.0) = 480, and the height is scaled the same way.
        if (screenWidth <= 320) {
            screenWidth = (int) Math.ceil(screenWidth * density);
            screenHeight = (int) Math.ceil(density * screenHeight);
        }
        // The install-management page: a blue 80 dp header with a title bar and a tab row, above a
        // full-size list of stored items.
        if ("instview".equals(action)) {
            LinearLayout rootLayout = new LinearLayout(hostActivity);
            rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout headerLayout = new RelativeLayout(hostActivity);
            headerLayout.setBackgroundColor(Color.parseColor("#0b63e2"));
            headerLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    NotificationHelper.dpToPx(hostActivity, 80.0f)));
            headerLayout.setPadding(NotificationHelper.dpToPx(hostActivity, 16.0f), NotificationHelper.dpToPx(hostActivity, 14.0f),
                    NotificationHelper.dpToPx(hostActivity, 16.0f), NotificationHelper.dpToPx(hostActivity, 5.0f));
            rootLayout.addView(headerLayout);
            RelativeLayout titleBar = new RelativeLayout(hostActivity);
            titleBar.setId(1179649);
            RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    NotificationHelper.dpToPx(hostActivity, 20.0f));
            titleBar.setGravity(Gravity.CENTER_VERTICAL);
            titleBar.setLayoutParams(titleBarParams);
            headerLayout.addView(titleBar);
            Button backButton = new Button(hostActivity);
            backButton.setId(1179650);
            // The visible back arrow closes through CloseClickListener. The wider, transparent
            // button added next over the same corner uses CancelClickListener.
            backButton.setOnClickListener(new CloseClickListener(this));
            backButton.setBackgroundDrawable(NotificationHelper.loadDrawable(ImageResources.thirdImage2));
            RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(NotificationHelper.dpToPx(hostActivity, 10.0f),
                    NotificationHelper.dpToPx(hostActivity, 17.0f));
            backParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            titleBar.addView(backButton, backParams);
            Button backTouchArea = new Button(hostActivity);
            backTouchArea.setId(1179650);
            backTouchArea.setOnClickListener(new CancelClickListener(this));
            backTouchArea.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            RelativeLayout.LayoutParams touchAreaParams = new RelativeLayout.LayoutParams(NotificationHelper.dpToPx(hostActivity, 20.0f),
                    NotificationHelper.dpToPx(hostActivity, 17.0f));
            touchAreaParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            titleBar.addView(backTouchArea, touchAreaParams);
            TextView titleText = new TextView(hostActivity);
            titleText.setText("安装管理");
            titleText.setTextColor(Color.WHITE);
            titleText.setGravity(Gravity.CENTER);
            titleText.setTextSize(17.0f);
            RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleText.setLayoutParams(titleTextParams);
            titleBar.addView(titleText);
            RelativeLayout tabHolder = new RelativeLayout(hostActivity);
            RelativeLayout.LayoutParams tabHolderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            tabHolderParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            headerLayout.addView(tabHolder, tabHolderParams);
            LinearLayout tabRow = new LinearLayout(hostActivity);
            tabHolder.addView(tabRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    NotificationHelper.dpToPx(hostActivity, 25.0f)));
            TextView downloadTab = new TextView(hostActivity);
            downloadTab.setClickable(true);
            downloadTab.setId(1179651);
            downloadTab.setText("下载管理");
            downloadTab.setTextColor(Color.WHITE);
            downloadTab.setTextSize(16.0f);
            downloadTab.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams downloadTabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    NotificationHelper.dpToPx(hostActivity, 24.0f), 1.0f);
            downloadTab.setBackgroundDrawable(NotificationHelper.loadDrawable(ImageResources.pngDataFourth));
            tabRow.addView(downloadTab, downloadTabParams);
            TextView installTab = new TextView(hostActivity);
            installTab.setId(1179652);
            installTab.setClickable(true);
            installTab.setClickable(true);
            // The list is backed by the items ItemStore loads. ApkInstallItemListener handles taps
            // on its rows.
            installedList = new ListView(hostActivity);
            AbsListView.LayoutParams listParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT);
            installedList.setLayoutParams(listParams);
            installedApps = ItemStore.loadItems(getApplicationContext());
            installedList.setBackgroundColor(Color.WHITE);
            installedList.setCacheColorHint(Color.TRANSPARENT);
            Drawable divider = NotificationHelper.loadDrawable(ImageResources.pngIcon05);
            installedList.setDivider(divider);
            installedList.setDividerHeight(NotificationHelper.dpToPx(getApplicationContext(), 1.0f));
            installedList.setFooterDividersEnabled(false);
            installedList.setAdapter(new AppGridAdapter(hostActivity, installedApps, installedList));
            installedList.setOnItemClickListener(new ApkInstallItemListener(this));
            // Each tab's listener receives both TextViews, so clicking one can restyle the pair.
            downloadTab.setOnClickListener(new TabFilterClickListener(this, downloadTab, installTab));
            installTab.setOnClickListener(new TabInstalledClickListener(this, installTab, downloadTab));
            installTab.setText("安装管理");
            installTab.setTextColor(Color.parseColor("#186ce1"));
            installTab.setTextSize(16.0f);
            installTab.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams installTabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    NotificationHelper.dpToPx(hostActivity, 24.0f), 1.0f);
            installTab.setBackgroundDrawable(NotificationHelper.loadDrawable(ImageResources.selectedTabImage));
            tabRow.addView(installTab, installTabParams);
            rootLayout.addView(installedList);
            // Reapplies the starting state after both tabs are added: the install tab selected,
            // with blue text and the selected background, and the download tab plain white.
            installTab.setTextColor(Color.parseColor("#186ce1"));
            downloadTab.setTextColor(Color.WHITE);
            downloadTab.setBackgroundDrawable(NotificationHelper.loadDrawable(ImageResources.pngDataFourth));
            installTab.setBackgroundDrawable(NotificationHelper.loadDrawable(ImageResources.selectedTabImage));
            setContentView(rootLayout);
            instViewMode = true;
        } else if ("ShowAdicon".equals(action)) {
            AppItem adItem = new AppItem(getIntent().getStringExtra("adstr"));
            NotificationHelper.sendStatistics(getApplicationContext(), adItem, 10);
            NotificationHelper.handleDownload(hostActivity, adItem, 10);
            finish();
        } else {
            // The main store screen. Every view is looked up by numeric id in the MainLayout.
            placeholderDrawable = NotificationHelper.loadDrawable(ImageResources.eighthImage);
            imageCache = new ImageCache(hostActivity);
            MainLayout mainLayout = new MainLayout(hostActivity, columnCount);
            // The five tabs are looked up inside the TabBarView, and the indicator and more button
            // in the outer layout.
            TabBarView innerTabBar = (TabBarView) mainLayout.findViewById(24532004);
            tabHome = (LinearLayout) innerTabBar.findViewById(141972496);
            tabApps = (LinearLayout) innerTabBar.findViewById(141972497);
            tabSingle = (LinearLayout) innerTabBar.findViewById(141972498);
            tabGames = (LinearLayout) innerTabBar.findViewById(24532001);
            tabEssential = (LinearLayout) innerTabBar.findViewById(24532002);
            tabIndicator = (ImageView) mainLayout.findViewById(141972505);
            moreButton = (ImageView) mainLayout.findViewById(141972512);
            tabHome.setOnClickListener(this);
            tabApps.setOnClickListener(this);
            tabSingle.setOnClickListener(this);
            tabGames.setOnClickListener(this);
            tabEssential.setOnClickListener(this);
            moreButton.setOnClickListener(new OpenInstViewListener(this));
            scrollContainer = ((ScrollView) mainLayout.findViewById(74863651));
            adContainer = ((RelativeLayout) mainLayout.findViewById(74863652));
            sectionHot = ((RelativeLayout) mainLayout.findViewById(74863668));
            sectionNew = ((RelativeLayout) mainLayout.findViewById(74863682));
            sectionPopular = ((RelativeLayout) mainLayout.findViewById(74863687));
            sectionFeatured = ((RelativeLayout) mainLayout.findViewById(74863650));
            adFlipper = ((AdFlipper) mainLayout.findViewById(74863653));
            adIndicator = ((PageIndicator) mainLayout.findViewById(74863719));
            gridHot = ((GridView) mainLayout.findViewById(74863681));
            gridNew = ((GridView) mainLayout.findViewById(74863686));
            gridPopular = ((GridView) mainLayout.findViewById(74863700));
            gridFeatured = ((GridView) mainLayout.findViewById(74863718));
            // The adapters start over the empty section lists. renderCategoryData later replaces
            // their items with setItems.
            this.gridAdapterHot = new AppListAdapter(this, hotApps, gridHot);
            gridAdapterNew = new AppListAdapter(this, newApps, gridNew);
            gridAdapterPopular = new AppListAdapter(this, popularApps, gridPopular);
            gridAdapterFeatured = new AppListAdapter(this, featuredApps, gridFeatured);
            gridHot.setAdapter(this.gridAdapterHot);
            gridNew.setAdapter(gridAdapterNew);
            gridPopular.setAdapter(gridAdapterPopular);
            gridFeatured.setAdapter(gridAdapterFeatured);
            gridHot.setOnItemClickListener(this);
            gridNew.setOnItemClickListener(this);
            gridPopular.setOnItemClickListener(this);
            gridFeatured.setOnItemClickListener(this);
            titleHot = ((TextView) mainLayout.findViewById(74863670));
            titleNew = ((TextView) mainLayout.findViewById(74863684));
            titlePopular = ((TextView) mainLayout.findViewById(74863698));
            titleFeatured = ((TextView) mainLayout.findViewById(74863702));
            titleHot.setOnClickListener(this);
            titleNew.setOnClickListener(this);
            titlePopular.setOnClickListener(this);
            titleFeatured.setOnClickListener(this);
            refreshText = ((TextView) mainLayout.findViewById(141972504));
            appListView = ((ListView) mainLayout.findViewById(141972499));
            appListView.setOnItemClickListener(this);
            refreshText.setOnClickListener(new RetryClickListener(this));
            loadingView = ((LinearLayout) mainLayout.findViewById(141972500));
            loadingProgress = ((ProgressBar) mainLayout.findViewById(141972503));
            appAdapter = new ItemAdapter(this, appListView);
            appAdapter.setItems(sortRecommended);
            appListView.setAdapter(appAdapter);
            hostActivity.setContentView(mainLayout);
            // Without a network no loader starts. The retry text replaces the spinner, and
            // RetryClickListener handles the tap.
            if (NotificationHelper.isNetworkAvailable(hostActivity)) {
                startLoading();
            } else {
                refreshText.setText("网络异常,点击刷新");
                loadingView.setVisibility(View.GONE);
            }
            // The config fetch and the last-open timestamp run whether or not the network check
            // passed.
            new ConfigFetchThread(hostActivity).start();
            AppPrefs.putEncodedValue(getApplicationContext(), AppPrefs.lastOpenTimeKey, Long.valueOf(System.currentTimeMillis()));
        }
        // Runs for all three branches, including the "ShowAdicon" path that has already called
        // finish.
        ReceiverRegistrar.registerReceiver(hostActivity.getApplicationContext());
    }

    protected void onDestroy() {
        super.onDestroy();
        // Clears the static list shared by every instance, not only this one's entries.
        activityStack.clear();
        if (adTimer != null) {
            adTimer.cancel();
        }
        if (imageCache != null) {
            // clearMemoryCache is static. The imageCache check only limits the call to instances
            // that built the main screen.
            ImageCache.clearMemoryCache();
        }
    }

    /**
     * Shared by the four section grids and appListView. A failed cast or any other exception is
     * printed and the tap is ignored.
     */
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        try {
            onAppItemSelected((AppItem) parent.getItemAtPosition(position), view);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the detail popup is showing, any key dismisses it and is consumed.
        if ((detailPopup != null) && (detailPopup.isShowing())) {
            detailPopup.dismiss();
        } else if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (!instViewMode)) {
            // The first back press shows the recommendation dialog, if there are items, and arms
            // the exit. A second press within 10,000 ms finishes. For example, presses 4 s apart
            // exit, while presses 12 s apart show the dialog again and rearm the timer.
            if ((backPressedOnce) && (System.currentTimeMillis() - lastBackPressTime <= 10000L)) {
                finish();
            } else {
                List recommendations = NotificationHelper.loadApps(getApplicationContext());
                if (!recommendations.isEmpty()) {
                    new RecommendationDialog(hostActivity, recommendations).show();
                }
                backPressedOnce = true;
                lastBackPressTime = System.currentTimeMillis();
            }
        } else {
            // Other keys, and back in instViewMode, get the default handling.
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    protected void onRestart() {
        super.onRestart();
    }

    protected void onResume() {
        super.onResume();
        if (instViewMode) {
            // Every task in DownloadStarter.tasks is cast to DownloadTask2 and reports to this
            // instance's resumeHandler after each resume.
            for (Map.Entry entry : (Set<Map.Entry>) DownloadStarter.tasks.entrySet()) {
                ((DownloadTask2) entry.getValue()).setHandler(resumeHandler);
            }
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    protected void onStop() {
        super.onStop();
    }

    public void showWindow(View anchor) {
        // The view lookups and the PopupWindow are done once, on the first call. Later calls only
        // refill the same views.
        if (detailWindow == null) {
            if (detailWindow == null) {
                detailWindow = new AppListView(hostActivity);
                detailIcon = ((ImageView) detailWindow.findViewById(19088737));
                detailTitle = ((TextView) detailWindow.findViewById(305419889));
                detailActionText = ((TextView) detailWindow.findViewById(305419907));
                detailVersion = ((TextView) detailWindow.findViewById(305419890));
                detailSize = ((TextView) detailWindow.findViewById(305419891));
                primaryActionButton = ((Button) detailWindow.findViewById(305419888));
                screenshotFirst = ((ImageView) detailWindow.findViewById(305419894));
                screenshotSecond = ((ImageView) detailWindow.findViewById(305419895));
                detailDescription = ((TextView) detailWindow.findViewById(305419893));
                updateButton = ((Button) detailWindow.findViewById(305419904));
                secondaryButton = ((Button) detailWindow.findViewById(36984339));
                cancelButton = ((Button) detailWindow.findViewById(36984338));
                detailScroll = ((ScrollView) detailWindow.findViewById(305419906));
            }
            detailPopup = new PopupWindow(detailWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Giving the popup a background drawable lets it be dismissed by touches outside it
            // and by the back key.
            detailPopup.setBackgroundDrawable(new BitmapDrawable());
        }
        // Posted so the scroll reset runs after the view is laid out, returning each opened app to
        // the top.
        detailScroll.post(new ScrollToTopRunnable(this));
        if (selectedApp != null) {
            // The icon is keyed by its URL. The disk cache is tried first, then an async load
            // that shows the placeholder until its callback fires.
            String iconUrl = selectedApp.getIconUrl();
            Bitmap cached = ImageCache.loadFromDisk(hostActivity, iconUrl);
            if (cached == null) {
                Bitmap loaded = imageCache.loadAsync(selectedApp.getIconUrl(), new AvatarImageCallback(this));
                if (loaded == null) {
                    detailIcon.setImageDrawable(placeholderDrawable);
                } else {
                    detailIcon.setImageBitmap(loaded);
                }
            } else {
                detailIcon.setImageBitmap(cached);
            }
            detailTitle.setText(selectedApp.getSubtitle());
            detailVersion.setText("版本 " + selectedApp.getVersionName());
            detailSize.setText("大小 " + selectedApp.getSize());
            // Action codes are 4 for the secondary button, 3 for cancel and the action text, and 1
            // for primary and update, which share one listener instance.
            secondaryButton.setOnClickListener(new ActionClickListener(this, selectedApp, 4));
            cancelButton.setOnClickListener(new ActionClickListener(this, selectedApp, 3));
            detailActionText.setOnClickListener(new ActionClickListener(this, selectedApp, 3));
            ActionClickListener primaryListener = new ActionClickListener(this, selectedApp, 1);
            primaryActionButton.setOnClickListener(primaryListener);
            updateButton.setOnClickListener(primaryListener);
            // Screenshots need at least two image URLs, and only the first two are used. Fewer
            // than two leaves both slots on the placeholder.
            if (selectedApp.getImages().size() >= 2) {
                // Each screenshot is tried from disk first, then loaded asynchronously, with the
                // placeholder shown while that load is pending.
                cached = ImageCache.loadFromDisk(hostActivity, (String) selectedApp.getImages().get(0));
                if (cached == null) {
                    Bitmap loaded = imageCache.loadAsync((String) selectedApp.getImages().get(0), new CoverImageCallback(this));
                    if (loaded == null) {
                        screenshotFirst.setImageDrawable(placeholderDrawable);
                    } else {
                        screenshotFirst.setImageBitmap(loaded);
                    }
                } else {
                    screenshotFirst.setImageBitmap(cached);
                }
                cached = ImageCache.loadFromDisk(hostActivity, (String) selectedApp.getImages().get(1));
                if (cached == null) {
                    Bitmap loaded = imageCache.loadAsync((String) selectedApp.getImages().get(1), new ThumbImageCallback(this));
                    if (loaded == null) {
                        screenshotSecond.setImageDrawable(placeholderDrawable);
                    } else {
                        screenshotSecond.setImageBitmap(loaded);
                    }
                } else {
                    screenshotSecond.setImageBitmap(cached);
                }
            } else {
                screenshotFirst.setImageDrawable(placeholderDrawable);
                screenshotSecond.setImageDrawable(placeholderDrawable);
            }
            // Blank or missing summaries clear the description view.
            if ((selectedApp.getSummary() != null) && (!"".equals(selectedApp.getSummary().trim()))) {
                detailDescription.setText(Html.fromHtml(selectedApp.getSummary()));
            } else {
                detailDescription.setText("");
            }
            detailShown = false;
        }
        // The popup is shown even when selectedApp is null.
        detailPopup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /**
     * Together with backPressedOnce, times the double back press in onKeyDown. Neither is ever
     * reset, so after the first press only the 10 s window matters.
     */
    long lastBackPressTime = 0;
    boolean backPressedOnce = false;
    /**
     * Replaced in onCreate by the items ItemStore loads for the install-management list.
     */
    ArrayList installedApps = new ArrayList();
    ListView installedList;
    ImageView moreButton;
    /**
     * Maps a category code, boxed to Integer, to the loader thread started for it.
     */
    Map runningLoaders = new HashMap();
    /**
     * Either the raw pixel width or, at 320 px or less, the width scaled by density.
     * renderCategoryData divides it among the visible tabs.
     */
    int screenWidth;
    private int screenHeight;
}
