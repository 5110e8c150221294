/*
 * A reading page that hosts two alternative comic viewers, a scrolling list and a paged gallery,
 * and chooses between them by the read-view type stored in Config, where 1 means list. setData
 * hands a chapter to the adapter of the active viewer: on the first call it creates that adapter
 * and attaches listener objects, and on later calls it rebinds the existing one. The shared
 * viewMode field drives the tucao overlay, with updateTucaoViewModel pushing it into the tucao
 * views and updateTucaoButtons switching the control icons to match. Chapter changes are reported
 * through SwitchChapterListener, and the lifecycle hooks move the displayed views into or out of
 * the viewport and register or unregister a battery-change receiver.
 */
package com.u17.comic.pageview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.adapter.ComicImageAdapter;
import com.u17.comic.adapter.ListModeAdapter;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.listview.ComicImageContainerView;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.model.Image;
import com.u17.comic.model.TucaoEntity;
import com.u17.comic.model.WrappedChapterDetail;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.read.ImageHelper;
import com.u17.comic.ui.read.ImageTouchContainer;
import com.u17.comic.ui.read.ImageTouchProgressUnit;
import com.u17.comic.ui.read.OnCenterTouchListener;
import com.u17.comic.ui.read.OnComicImageDisplayListener;
import com.u17.comic.ui.read.OnViewPortListener;
import com.u17.comic.ui.read.SlidingImageView;
import com.u17.comic.ui.read.TucaoContainerView;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;
import com.u17.core.visit.VisitStrategy;

public class ComicReadPageView extends BasePageView implements DataVisitorPageView, ImageVisitorPageView {

    /**
     * Acts only while Config reports the tucao bar as visible, and stores false there first, so a
     * second call does nothing. It then hides the bar and plays a 300 ms slide downward by the
     * bar's own height.
     */
    public void setTucaoBtInvisiable() {
        if (Config.getInstance().isTucaoBarVisible(activity)) {
            Config.getInstance().setTucaoBarVisible(false);
            tucaoControlBar.setVisibility(View.INVISIBLE);
            Animation transAnim = new TranslateAnimation(0, 0, 0, tucaoControlBar.getHeight());
            transAnim.setDuration(300);
            tucaoControlBar.startAnimation(transAnim);
        }
    }

    /**
     * Called by switchToPreChapter and switchToNextChapter with the target chapter index; of those
     * two callers only the forward one passes isQuickScroll true, and both pass is1x1 false.
     */
    public static interface SwitchChapterListener {
        public void onSwitchChapter(int chapterIndex, boolean isQuickScroll, boolean is1x1);
    }

    private static String TAG = ComicReadPageView.class.getSimpleName();
    private static boolean isDebug = ULog.isDebugComicReadActivity;

    //	ListView
    SlidingImageView listImageContainer;
    /**
     * Non-null only after setData has run in list mode, and set back to null by clearData when the
     * read type is not 1.
     */
    ListModeAdapter listModeAdapter;

    //	ImageContainer
    ImageTouchContainer galleryContainer = null;

    private ImageFetcher imageFetcher = null;
    VisitStrategy dataVisitStrategy = null;

    ViewGroup tucaoControlBar = null;
    private ImageView tucaoVisibleBtn = null;
    private ImageView tucaoPageUpBtn = null;
    private ImageView tucaoPageDownBtn = null;
    private ImageView tucaoLoopBtn = null;
    private ImageView tucaoInputBtn = null;

    ViewGroup tucaoInfoBar = null;
    TextView tucaoInfoText = null;

    ViewGroup infoBar = null;
    TextView infoBarText = null;

    ViewGroup tucaoInputBar = null;
    EditText tucaoEditText = null;
    private Button tucaoOkButton = null;
    private Button tucaoCancelButton = null;

    ViewGroup inputInfoBar = null;
    ImageView inputTouchView = null;
    ImageTouchProgressUnit progressUnit = null;

    /**
     * Gallery counterpart of listModeAdapter; created on the first gallery-mode setData and nulled
     * by clearData when the read type is 1.
     */
    ComicImageAdapter imageAdapter = null;
    WrappedChapterDetail chapterDetail = null;
    ComicDetail comicDetail = null;

    private ViewGroup containerGroup = null;

    private int startIndex = 0;
    int lastPosition = 0;
    /**
     * Starts at the value that updateTucaoButtons treats as disabled mode; setData overwrites it
     * from Config on every call.
     */
    int viewMode = 5242880;
    int chapterDownloadState;
    private int chapterPosition;

    /**
     * When this is the start index, setData replaces it with the chapter's last image index, so a
     * 20-image chapter opens at index 19. The check runs after any update in setData, so it also
     * applies to the constructor's value.
     */
    public static final int PREVIOUS_LAST_INDEX = -2;

    OnViewPortListener viewPortListener = null;
    OnComicImageDisplayListener comicDisplayListener = null;

    MyQuadCurveMenuExitListener quadMenuExitListener = new MyQuadCurveMenuExitListener();

    MyOnEnterEditModelListener enterEditModelListener = new MyOnEnterEditModelListener();

    TucaoEntity tucaoEntity = null;

    String batteryInfo = null;

    private boolean isDestroyed = false;
    SwitchChapterListener switchChapterListener;

    /**
     * Intent extra key made from the fully qualified class name plus a suffix.
     */
    public static final String INTENT_TUCAO_LOGIN_EXTRA = "com.u17.comic.pageview.ComicReadPageView" + ".createTucao";

    Activity activity = null;

    /**
     * Zero-based image index and chapter id of the page most recently shown in the info bar; both
     * stay -1 until updateInfoBar or getCurrentChapterName sets them.
     */
    int displayImageIndex = -1;
    int displayChapterId = -1;

    /**
     * Registered in onResume and unregistered in onPause, each inside a try block that ignores
     * failures.
     */
    private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

    public void setSwitchChangerListener(SwitchChapterListener listerner) {
        switchChapterListener = listerner;
    }

    /**
     * The layout is inflated into this view, which then adds itself to the container at full size.
     * Every overlay bar starts hidden, only the viewer for the current read type is shown, and the
     * tucao buttons get their click and touch listeners.
     */
    public ComicReadPageView(Activity context, ViewGroup container, int startIndex, ImageTouchProgressUnit progressUnit) {
        super(context);

        activity = context;
        this.startIndex = startIndex;
        this.containerGroup = container;

        this.progressUnit = progressUnit;
        LayoutInflater mInflater = ContextUtil.getLayoutInflater(getContext());
        mInflater.inflate(R.layout.pageview_comic_read, this);

        // 	add to the container, filling it
        this.containerGroup.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        infoBar = (ViewGroup) findViewById(R.id.info_bar);
        infoBarText = (TextView) findViewById(R.id.info_bar_tv);

        tucaoInfoBar = (ViewGroup) findViewById(R.id.tucao_info_bar);
        tucaoInfoText = (TextView) findViewById(R.id.tucaoInfo);

        tucaoControlBar = (ViewGroup) findViewById(R.id.tucao_control_bar);
        tucaoVisibleBtn = (ImageView) findViewById(R.id.tucao_visble_btn);
        tucaoPageDownBtn = (ImageView) findViewById(R.id.tucao_pagedown_btn);
        tucaoPageUpBtn = (ImageView) findViewById(R.id.tucao_pageup_btn);
        tucaoInputBtn = (ImageView) findViewById(R.id.tucao_input_btn);
        tucaoLoopBtn = (ImageView) findViewById(R.id.tucao_loop_btn);

        tucaoInputBar = (ViewGroup) findViewById(R.id.tucao_input_bar);
        tucaoEditText = (EditText) findViewById(R.id.tucao_et);
        tucaoOkButton = (Button) findViewById(R.id.tucao_ok);
        tucaoCancelButton = (Button) findViewById(R.id.tucao_cancel);

        inputInfoBar = (ViewGroup) findViewById(R.id.input_info_bar);
        inputTouchView = (ImageView) findViewById(R.id.input_touch);

        // All overlays start GONE; showTucaoBars, exitTucaoInput and the quad-menu exit listener
        // are what bring the tucao bars back.
        tucaoInputBar.setVisibility(View.GONE);
        infoBar.setVisibility(View.GONE);
        tucaoControlBar.setVisibility(View.GONE);
        tucaoInfoBar.setVisibility(View.GONE);
        inputInfoBar.setVisibility(View.GONE);
        inputTouchView.setVisibility(View.GONE);

        listImageContainer = (SlidingImageView) findViewById(R.id.image_container_list);
        galleryContainer = (ImageTouchContainer) findViewById(R.id.image_container_gallery);

        // Both viewers get the same progress unit; which of them is registered with it is decided
        // later by setData and changReadView.
        listImageContainer.getListImageView().setImageTouchProgress(progressUnit);
        galleryContainer.setProgressUnit(progressUnit);


        // The read type is fetched from Config on each call, so this choice holds only until
        // changReadView runs.
        if (isCurrentViewTypeList()) {
            listImageContainer.setVisibility(View.VISIBLE);
            galleryContainer.setVisibility(View.GONE);
        } else {
            listImageContainer.setVisibility(View.GONE);
            galleryContainer.setVisibility(View.VISIBLE);
        }

        //Listener
        tucaoVisibleBtn.setOnClickListener(new TucaoVisibilityClickListener(this));
        tucaoLoopBtn.setOnClickListener(new TucaoModeToggleListener(this));
        tucaoPageDownBtn.setOnClickListener(new TucaoPageDownListener(this));
        tucaoPageUpBtn.setOnClickListener(new TucaoPageUpListener(this));
        tucaoInputBtn.setOnClickListener(new CreateTucaoClickListener(this));
        tucaoCancelButton.setOnClickListener(new CloseInputClickListener(this));
        tucaoOkButton.setOnClickListener(new SubmitTucaoClickListener(this));
        inputTouchView.setOnTouchListener(new TucaoTouchListener(this));
        tucaoInfoBar.setOnClickListener(new TucaoBarToggleListener(this));

        // Only the gallery gets a chapter-change listener here; list mode receives its chapter
        // loader listener in setData.
        this.galleryContainer.setChapterChangeListener(new ChapterChangeListener(this));
    }

    /**
     * The current mode goes to the tucao views and the icons before the bars become visible, so
     * they appear already in step.
     */
    void showTucaoBars() {
        updateTucaoViewModel(viewMode);
        updateTucaoButtons(viewMode);
        tucaoInfoBar.setVisibility(View.VISIBLE);
        tucaoControlBar.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the status line from optional battery text, then the network type or a no-network
     * notice, then "page/total chapter". It returns early if the adapter for the active mode has
     * not been created yet.
     */
    void updateInfoBar(int position) {
        if ((!isCurrentViewTypeList() && imageAdapter == null) || (isCurrentViewTypeList() && listModeAdapter == null)) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        if (batteryInfo != null) {
            builder.append("\u7535\u91cf:").append(batteryInfo).append(" ");
        }
        if (ContextUtil.isNetWorking(getContext())) {
            builder.append(ContextUtil.getNetWorkTypeSimpleName(getContext())).append(" ");
        } else {
            builder.append("\u6ca1\u6709\u7f51\u7edc ");
        }
        // Gallery positions are zero-based, so position 4 of 12 images shows "5/12" and
        // displayImageIndex becomes 4. getCurrentChapterName also sets displayChapterId as a side
        // effect.
        if (!isCurrentViewTypeList()) {
            displayImageIndex = position;
            builder.append(position + 1).append("/").append(imageAdapter.getCount()).append(" ")
                    .append(getCurrentChapterName());
        } else {
            // In list mode a null helper leaves both the text and the display fields unchanged.
            ImageHelper helper = getCurrentHelper(position);
            if (helper == null) {
                return;
            }
            // The helper's image index is one-based, as it is printed directly, so 1 is subtracted
            // to match the gallery's stored index.
            displayImageIndex = helper.getImageIndex() - 1;
            displayChapterId = listModeAdapter.getCurrentChapterId();
            builder.append(helper.getImageIndex()).append("/")
                    .append(listModeAdapter.getCurrentChapterDetail().getTotalImageCount()).append(" ")
                    .append(listModeAdapter.getCurrentChapterName());
        }
        infoBarText.setText(builder.toString());
    }

    /**
     * Only the tucao view on screen gets the mode and entity: the list container exposes a single
     * tucao view, and the gallery exposes the one for the displayed page.
     */
    void updateDisplayedTucaoViewModel(int mode, TucaoEntity entity) {
        TucaoContainerView currentTucao = isCurrentViewTypeList() ? listImageContainer.getTucaoContainerView() : galleryContainer
                .getDisplayedTucaoView();
        if (currentTucao != null) {
            currentTucao.updateViewModel(mode, entity);
        }
    }

    /**
     * In gallery mode the Image comes from imageAdapter after the bounds check 0 <= position <
     * count; in list mode it comes from the helper, which must be non-null. If no image is found,
     * the count text keeps its old value.
     */
    void updateTucaoCount(int position, ImageHelper helper) {
        if ((!isCurrentViewTypeList() && imageAdapter == null)
                || (isCurrentViewTypeList() && (listModeAdapter == null || helper == null))) {
            return;
        }
        if (!isCurrentViewTypeList()) {
            int count = imageAdapter.getCount();
            if (count != 0 && position < count && position >= 0) {
                Image image = (Image) imageAdapter.getItem(position);
                if (image != null) {
                    tucaoInfoText.setText(String.valueOf(image.getTotalTucao()));
                }
            }
        } else if (helper.getImage() != null) {
            tucaoInfoText.setText(String.valueOf(helper.getImage().getTotalTucao()));
        }
    }

    /**
     * Restores the reading state after tucao input ends. The disabled mode is turned into loop
     * mode first, so the tucao views are updated with a visible mode.
     */
    void exitTucaoInput(boolean skipPageDown) {
        // a disabled tucao layer switches to loop mode
        if (viewMode == 5242880) {
            viewMode = 1056768;
        }

        updateTucaoViewModel(viewMode);

        // When paging is requested and no tucao view is displayed, the method returns here, before
        // the icons and bars are touched.
        if (!skipPageDown) {
            TucaoContainerView currentTucao = isCurrentViewTypeList() ? listImageContainer.getTucaoContainerView() : galleryContainer
                    .getDisplayedTucaoView();
            if (currentTucao == null) {
                return;
            }
            currentTucao.pageDown();
        }

        updateTucaoButtons(viewMode);

        tucaoInfoBar.setVisibility(View.VISIBLE);
        tucaoControlBar.setVisibility(View.VISIBLE);

        tucaoInputBar.setVisibility(View.GONE);
        inputInfoBar.setVisibility(View.GONE);
        inputTouchView.setVisibility(View.GONE);
    }

    /**
     * Assumes imageAdapter is non-null; switchToPreChapter checks that before calling.
     */
    boolean hasPreviousChapter() {
        return !imageAdapter.isCurrentChapterFirstOne();
    }

    boolean hasNextChapter() {
        return !imageAdapter.isCurrentChapterLastOne();
    }

    /** 翻过第一页时切到上一章，没有上一章时返回false */
    boolean switchToPreChapter() {
        if (imageAdapter == null || !hasPreviousChapter() || switchChapterListener == null) {
            return false;
        }
        // The switch is handed to the listener; true only means the request was sent with the
        // previous index.
        switchChapterListener.onSwitchChapter(imageAdapter.getCurrentChapterIndex() - 1, false, false);
        return true;
    }

    /** 翻过最后一页时切到下一章，没有下一章时返回false */
    boolean switchToNextChapter() {
        if (imageAdapter == null || !hasNextChapter() || switchChapterListener == null) {
            return false;
        }
        // Forward switches pass isQuickScroll true, unlike backward ones.
        switchChapterListener.onSwitchChapter(imageAdapter.getCurrentChapterIndex() + 1, true, false);
        return true;
    }

    /**
     * Reads the read type from Config, so it must be set before this call. The viewer being hidden
     * is unregistered from progressUnit and the shown one registered, so only one receives touch
     * progress; the list is reinitialised and reset, while the gallery runs init.
     */
    public void changReadView() {
        if (isCurrentViewTypeList()) {
            if (galleryContainer != null) {
                progressUnit.unregister(galleryContainer);
                galleryContainer.setVisibility(View.GONE);
            }

            listImageContainer.getListImageView().initNeedResouces();
            listImageContainer.setVisibility(View.VISIBLE);
            listImageContainer.reset();
            progressUnit.register(listImageContainer.getListImageView());
        } else {
            if (listImageContainer != null) {
                progressUnit.unregister(listImageContainer.getListImageView());
                listImageContainer.setVisibility(View.GONE);
            }
            galleryContainer.setVisibility(View.VISIBLE);
            galleryContainer.init();
            progressUnit.register(galleryContainer);
        }
    }

    /**
     * Value 1 selects list mode and any other value selects the gallery; nothing is cached.
     */
    public boolean isCurrentViewTypeList() {
        return Config.getInstance().getReadViewType(getContext()) == 1;
    }

    /**
     * is1x1 maps to layout code 2, anything else to 1. The gallery is used only outside list mode;
     * otherwise the call falls to the list container if it exists.
     */
    public void reLayoutImageView(boolean is1x1) {
        if (galleryContainer != null && !isCurrentViewTypeList()) {
            if (is1x1) {
                galleryContainer.reLayoutImageView(2);
            } else {
                galleryContainer.reLayoutImageView(1);
            }
        } else if (listImageContainer != null) {
            if (is1x1) {
                listImageContainer.relayoutImageView(2);
            } else {
                listImageContainer.relayoutImageView(1);
            }
        }
    }

    /**
     * The listener is set on both viewers, so it still applies after the read type changes.
     */
    public void setOnCenterTouchListener(OnCenterTouchListener listener) {
        galleryContainer.setOnCenterTouchListener(listener);
        listImageContainer.getListImageView().setOnCenteTouchListener(listener);
    }

    /**
     * In gallery mode the adapter re-checks its mode and every image view is refreshed, which is
     * skipped until both exist. In list mode the container is simply notified.
     */
    public void changeReadMode() {
        if (!isCurrentViewTypeList()) {
            if (imageAdapter != null && galleryContainer != null) {
                imageAdapter.checkNeedChangeMode();
                galleryContainer.notifyAllImageViewChange(true);
            }

        } else {
            listImageContainer.notifiyReadModeChanged();

        }
    }

    /**
     * In gallery mode every tucao view the container holds is updated, skipping null slots; in
     * list mode only its single view is. No entity is passed.
     */
    final void updateTucaoViewModel(int mode) {

        if (!isCurrentViewTypeList()) {
            for (TucaoContainerView tucaoView : galleryContainer.getAllTucaoView()) {
                if (tucaoView != null) {
                    tucaoView.updateViewModel(mode, null);
                }
            }
        } else {
            TucaoContainerView tucaoContainerView = listImageContainer.getTucaoContainerView();
            if (tucaoContainerView != null) {
                tucaoContainerView.updateViewModel(mode, null);
            }
        }
    }

    /**
     * Any mode other than the three handled here, such as the edit value 3145728, leaves the icons
     * as they are.
     */
    final void updateTucaoButtons(int mode) {

        if (mode == 1052672) {
            // normal mode
            tucaoVisibleBtn.setImageResource(R.drawable.gone);
            tucaoLoopBtn.setImageResource(R.drawable.pause);
        } else if (mode == 5242880) {
            // disabled mode
            tucaoVisibleBtn.setImageResource(R.drawable.visible);
            tucaoLoopBtn.setImageResource(R.drawable.play);
        } else if (mode == 1056768) {
            // loop mode
            tucaoLoopBtn.setImageResource(R.drawable.play);
            tucaoVisibleBtn.setImageResource(R.drawable.gone);
        }
    }

    /**
     * A startIndex of -1 or one equal to the stored index keeps the stored value. viewMode is
     * reset from Config to normal or disabled on every call, dropping any loop mode. Listeners are
     * attached only when the adapter is first created.
     */
    public void setData(WrappedChapterDetail chapter, int chapterIndex,
                        ComicDetail comic, int chapterPosition, int startIndex,
                        Handler handler, boolean isCurrentChapter, boolean is1x1,
                        String fromClassName) {

        chapterDetail = chapter;
        comicDetail = comic;
        // 2 marks a downloaded chapter and 1 any other; the value only reaches the gallery adapter
        // when it is constructed.
        chapterDownloadState = chapterDetail.isDownLoaded() ? 2 : 1;
        this.chapterPosition = chapterPosition;
        if (startIndex != this.startIndex && startIndex != -1) {
            this.startIndex = startIndex;
        }

        if (this.startIndex == PREVIOUS_LAST_INDEX) {
            this.startIndex = chapter.getTotalImageCount() - 1;
        }
        if (Config.getInstance().isTucaoVisible(activity)) {
            viewMode = 1052672;
        } else {
            viewMode = 5242880;
        }

        // The mode is pushed before the adapters are bound, so it reaches only the tucao views
        // that already exist.
        updateTucaoViewModel(viewMode);
        updateTucaoButtons(viewMode);

        if (isCurrentViewTypeList()) {
            if (listModeAdapter == null) {
                listModeAdapter = new ListModeAdapter(activity, listImageContainer.getListImageView(), comic, chapterPosition, handler, fromClassName);
                listModeAdapter.bindData(chapter, chapterIndex, isCurrentChapter, is1x1, fromClassName);
                listImageContainer.getListImageView().setChapterLoaderListener(new ChapterLoadListener(this));
                listImageContainer.getListImageView().setOnComicImageDisplayListener(new ImageDisplayTucaoListener(this));
                listImageContainer.getListImageView().setOnViewPortListener(new ViewPortTucaoListener(this));
                listImageContainer.getListImageView().setAdapter(listModeAdapter, this.startIndex);
            } else {
                listModeAdapter.bindData(chapter, chapterIndex, isCurrentChapter, is1x1, fromClassName);
            }
        } else {
            // The gallery is registered with progressUnit here as well as in changReadView.
            if (imageAdapter == null) {
                imageAdapter = new ComicImageAdapter(getContext(),
                        comic, galleryContainer, chapter, chapterIndex, imageFetcher, chapterDownloadState, chapterPosition, handler, fromClassName);
                imageAdapter.setDestroy(false);

                galleryContainer.setOnOutImageEdgeListner(new OutImageEdgeListener(this));
                galleryContainer.setOnViewPortListener(new ViewPortListener(this));
                galleryContainer.setOnComicImageDisplayListener(new ImageDisplayListener(this));
                progressUnit.register(galleryContainer);
                galleryContainer.setAdapter(imageAdapter, this.startIndex);
            } else {
                // Later calls reuse the adapter and container, updating the chapter index, the
                // start position and the data instead of rebuilding.
                imageAdapter.setCurrentChapterIndex(chapterIndex);
                galleryContainer.setInitedStartPos(this.startIndex);
                imageAdapter.setData(chapter, chapterIndex, fromClassName);
            }
        }
    }

    /**
     * Requires listModeAdapter to be non-null, so it is meant for list mode only.
     */
    public ImageHelper getCurrentHelper(int position) {
        ImageHelper helper = listModeAdapter.getItem(position);

        return helper;
    }

    /**
     * Returns the helper's one-based image index, or -1 when the adapter has no helper at that
     * position.
     */
    public int getCurrentPostion(int ss) {
        ImageHelper imageHelper = getCurrentHelper(ss);

        return imageHelper == null ? -1 : imageHelper.getImageIndex();
    }

    /**
     * True when no tucao view is displayed or it reports normal mode; in any other mode
     * goToNextPage and gotToPrePage do nothing.
     */
    private boolean isTucaoNormalMode() {
        TucaoContainerView currentTucao = isCurrentViewTypeList() ? listImageContainer.getTucaoContainerView() : galleryContainer.getDisplayedTucaoView();
        return currentTucao == null || currentTucao.isNormalModel();
    }

    /**
     * Each adapter is checked on its own, so whichever exists turns the page, and each turn
     * depends on the tucao view being in normal mode.
     */
    public void goToNextPage() {
        if (imageAdapter != null) {
            if (isTucaoNormalMode()) {
                galleryContainer.changeToNextPage();
            }
        }
        if (listModeAdapter != null) {
            if (isTucaoNormalMode()) {
                listImageContainer.getListImageView().scrollToNextOrPrevious(true);
            }
        }
    }

    public void gotToPrePage() {
        if (imageAdapter != null) {
            if (isTucaoNormalMode()) {
                galleryContainer.changeToPrePage();
            }
        }
        if (listModeAdapter != null) {
            if (isTucaoNormalMode()) {
                listImageContainer.getListImageView().scrollToNextOrPrevious(false);
            }
        }
    }

    /**
     * The position goes to whichever viewer matches the current read type.
     */
    public void setPosition(int position) {
        if (!isCurrentViewTypeList()) {
            galleryContainer.setSelectionImage(position);
        } else {
            listImageContainer.getListImageView().setSelection(position);
        }
    }

    public void setOnComicDisplayListener(OnComicImageDisplayListener listener) {
        this.comicDisplayListener = listener;
    }

    public void setOnViewPortListener(OnViewPortListener listener) {
        this.viewPortListener = listener;
    }

    @Override
    public void onCreate(Bundle saveBundle) {
        super.onCreate(saveBundle);
    }

    /**
     * In gallery mode with no adapter or an empty one, everything is skipped, including receiver
     * registration and super.onResume. Otherwise the displayed image (gallery only) and the tucao
     * view enter the viewport before the receiver is registered.
     */
    @Override
    public void onResume() {
        if (!isCurrentViewTypeList() && (imageAdapter == null || imageAdapter.getCount() == 0)) {
            return;
        }

        TucaoContainerView currentTucao = null;
        if (!isCurrentViewTypeList()) {
            ComicImageContainerView currentImageView = galleryContainer.getDisplayedImageView();
            if (currentImageView != null) {
                currentImageView.onEnterViewPort();
            }

            currentTucao = galleryContainer.getDisplayedTucaoView();
        } else {
            currentTucao = listImageContainer.getTucaoContainerView();
        }

        if (currentTucao != null) {
            currentTucao.onEnterViewPort();
        }

        try {
            getActivity()
                    .registerReceiver(batteryReceiver,
                            new IntentFilter(
                                    Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {

        }
        super.onResume();
    }

    /**
     * Both modes let the tucao view exit the viewport, and the gallery also does so for the
     * displayed image. Receiver unregistration and super.onPause run only inside the branch where
     * a tucao view exists.
     */
    @Override
    public void onPause() {
        TucaoContainerView currentTucao = null;
        if (!isCurrentViewTypeList()) {
            currentTucao = galleryContainer.getDisplayedTucaoView();
            ComicImageContainerView currentImageView = galleryContainer.getDisplayedImageView();
            if (currentImageView != null) {
                currentImageView.onExitViewPort();
            }
        } else {
            currentTucao = listImageContainer.getTucaoContainerView();
        }

        if (currentTucao != null) {
            currentTucao.onExitViewPort();
            try {
                getActivity().unregisterReceiver(batteryReceiver);
            } catch (Exception e) {

            }
            super.onPause();
        }

    }

    /**
     * The base class is notified first; any exception from hiding the view is ignored.
     */
    @Override
    public void disVisible() {
        super.disVisible();
        try {
            setVisibility(View.GONE);
        } catch (Exception exception) {
        }
    }

    /**
     * Visibility is changed only when needed, then the base class is notified.
     */
    @Override
    public void visible() {
        if (!isVisible()) {
            setVisibility(View.VISIBLE);
        }
        super.visible();
    }

    /**
     * Nothing is written to the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle saveBundle) {
    }

    /**
     * The flag is set before clearData releases the adapters.
     */
    @Override
    public void onDestroy() {
        isDestroyed = true;
        clearData();
    }

    /**
     * Returns null unless list mode is active and its adapter exists.
     */
    public WrappedChapterDetail getListModeCurrentChapterDetail() {
        if (listModeAdapter != null && Config.getInstance().getReadViewType(getContext()) == 1) {
            return listModeAdapter.getCurrentChapterDetail();
        } else {
            return null;
        }
    }

    /**
     * Which viewer is released depends on the current read type: 1 releases the gallery and its
     * adapter, anything else releases the list view and its adapter. The adapter field is set to
     * null, so the next setData creates a fresh adapter.
     */
    public void clearData() {
        if (Config.getInstance().getReadViewType(getContext()) == 1) {

            if (galleryContainer != null) {
                galleryContainer.destroy();
            }

            if (imageAdapter != null) {
                imageAdapter.setDestroy(true);
                imageAdapter.clear();
                imageAdapter = null;
            }
        } else {
            if (listImageContainer != null) {
                listImageContainer.getListImageView().clear();
            }

            if (listModeAdapter != null) {
                listModeAdapter.clear();
                listModeAdapter = null;
            }

        }

    }

    /**
     * The fetcher is used when setData creates the gallery adapter, and notifyVisitorChanged
     * passes it to an existing adapter.
     */
    @Override
    public void setImageVistStrategy(ImageFetcher visitor) {
        this.imageFetcher = visitor;
    }

    /**
     * Searches the comic's chapter list for the id of chapterDetail and stops at the first match,
     * which also sets displayChapterId. It returns null when there is no comic, no chapter list or
     * no match, and needs chapterDetail to be set whenever a list exists.
     */
    final String getCurrentChapterName() {

        String currentChapterName = null;
        if (comicDetail == null || comicDetail.getChapterList() == null) {
            return null;
        }

        for (Chapter chapter : comicDetail.getChapterList()) {
            if (chapter.getChapterId() == chapterDetail.getChapterId()) {
                currentChapterName = chapter.getName();
                displayChapterId = chapterDetail.getChapterId();
                break;
            }
        }

        return currentChapterName;
    }

    /**
     * In gallery mode the bitmap comes from the displayed image view, or null if there is none; in
     * list mode the reading helper is looked up in the list adapter's cache.
     */
    public Bitmap getDisplayBitmap() {
        Bitmap displayBitmap = null;
        if (!isCurrentViewTypeList()) {
            ComicImageContainerView displayImageView = galleryContainer.getDisplayedImageView();
            if (displayImageView != null) {
                displayBitmap = displayImageView.getBitmap();
            }
        } else {
            ImageHelper helper = listImageContainer.getListImageView().getReadingHelper();

            displayBitmap = listModeAdapter.getBitmapFromAdapterCache(helper);
        }

        return displayBitmap;

    }

    /**
     * Any exception thrown during drawing is printed and swallowed, so it does not escape the draw
     * pass.
     */
    @Override
    public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Only the gallery adapter takes the new fetcher; without one, nothing happens.
     */
    @Override
    public void notifyVisitorChanged() {
        if (imageAdapter != null) {
            imageAdapter.setStrategy(imageFetcher);
        }
    }

    @Override
    public void setDataVisitStrategy(VisitStrategy visitor) {
        this.dataVisitStrategy = visitor;
    }

    public int getDisplayImageIndex() {
        return displayImageIndex;
    }

    public int getDisplayChapterId() {
        return displayChapterId;
    }

    /**
     * List touch interception is always released first. Action 2097152 repeats the steps of
     * exitTucaoInput(false), including the early return when no tucao view is displayed; 3145728
     * re-applies the current mode and shows the bars without paging. Any other action only
     * releases the interception.
     */
    public class MyQuadCurveMenuExitListener implements TucaoContainerView.OnQuadMenuExiteListener {

        @Override
        public void onQuadMenutExite(int quickAction, TucaoEntity tucaoEntity, int position) {

            if (isCurrentViewTypeList()) {
                listImageContainer.setIntercept(false);
            }

            if (quickAction == 2097152) {
                if (viewMode == 5242880) {
                    viewMode = 1056768;
                }

                updateTucaoViewModel(viewMode);

                TucaoContainerView currentTucao = isCurrentViewTypeList() ? listImageContainer.getTucaoContainerView() : galleryContainer
                        .getDisplayedTucaoView();
                if (currentTucao == null) {
                    return;
                }
                currentTucao.pageDown();

                updateTucaoButtons(viewMode);

                tucaoInfoBar.setVisibility(View.VISIBLE);
                tucaoControlBar.setVisibility(View.VISIBLE);

                tucaoInputBar.setVisibility(View.GONE);
                inputInfoBar.setVisibility(View.GONE);
                inputTouchView.setVisibility(View.GONE);
            } else if (quickAction == 3145728) {
                updateTucaoViewModel(viewMode);
                updateTucaoButtons(viewMode);

                tucaoInfoBar.setVisibility(View.VISIBLE);
                tucaoControlBar.setVisibility(View.VISIBLE);

            }
        }

    }

    /**
     * The list container starts intercepting touches, the displayed tucao view is set to mode
     * 3145728 and both tucao bars are hidden. MyQuadCurveMenuExitListener later releases the
     * interception.
     */
    public class MyOnEnterEditModelListener implements TucaoContainerView.OnEnterEditModelListener {

        @Override
        public void onEnterEditModelListener() {

            if (isCurrentViewTypeList()) {
                listImageContainer.setIntercept(true);
            }

            TucaoContainerView currentTucao = isCurrentViewTypeList() ? listImageContainer.getTucaoContainerView() : galleryContainer
                    .getDisplayedTucaoView();

            if (currentTucao != null) {
                currentTucao.updateViewModel(3145728, null);
            }

            tucaoInfoBar.setVisibility(View.GONE);
            tucaoControlBar.setVisibility(View.GONE);
        }

    }

}
