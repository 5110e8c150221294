/*
 * Runs the comic detail screen: it shows the cover, name and tags, hosts intro, chapter-list and
 * download pages in one container, starts the reader, toggles the bookshelf entry and mirrors
 * download-task events. onCreate reads comicId, builds the page views and the task manager.
 * onResume then asks loadComicInfoFromNet for the detail, which either binds the preload manager's
 * current detail at once or hands the load to that manager. bindComicDetail feeds the same
 * ComicDetail and ComicTaskManager to all three pages and sets dataLoaded, which gates every
 * click. Reading goes through the shared fields selectedChapter, startReadIntent, isCheckDownload
 * and isStartNewAcitivity, which must be set before checkAuthorityAndStartRead runs.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.U17Comic;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.entity.FavoriteHistoryItem;
import com.u17.comic.entity.FavoriteListItem;
import com.u17.comic.imageloader.RecyclingImageView;
import com.u17.comic.manager.ComicPreLoadManager;
import com.u17.comic.manager.ComicTaskManager;
import com.u17.comic.manager.FavoriteManager;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.model.LastRead;
import com.u17.comic.pageview.ComicInfoDownLoadPageView;
import com.u17.comic.pageview.ComicInfoIndexPageView;
import com.u17.comic.pageview.CominInfoChapterListPageView;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.ui.TopBar;
import com.u17.comic.visit.FavoriteHistoryItemVisitor;
import com.u17.comic.visit.FavoriteListItemVisitor;
import com.u17.core.ULog;
import com.u17.core.cache.FileCache;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.cache.SimpleCacheVisitor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 漫画详情，带章节阅读，下载界面
 */
public class ComicInfoActivity extends AuthorityReadActivity implements View.OnClickListener {

    static final String TAG = ComicInfoActivity.class.getSimpleName();
    boolean debugEnabled = ULog.isDebugComicInfoActivity;

    // 顶部Bar
    private TopBar topBar = null;

    /**
     * Shown in onCreate and hidden by bindComicDetail and onPause; clicking it retries a
     * non-forced load.
     */
    MyProgressBar loadingBar = null;
    /* 主页面View */
    private ViewGroup rootView;
    // 封面
    private RecyclingImageView coverImage;
    private TextView comicNameText;
    private TextView comicTagText;
    // tag
    private Button recommendTab, chapterTab, commentTab, downloadTab;

    /**
     * Taken from the application instance at construction, so it exists before onCreate;
     * toggleFavorite uses it.
     */
    private FavoriteManager favoriteManager;

    // download Tab
    ComicInfoDownLoadPageView downloadPageView;

    // index page
    private LinearLayout pageContainer;
    private ComicInfoIndexPageView indexPageView;

    // 底部按钮
    Button startReadButton, addFavButton;

    /**
     * Replaced by bindComicDetail with the detail's own list; its size becomes the chapter tab
     * label.
     */
    private List<Chapter> chapterList = new ArrayList<Chapter>();

    /**
     * Read from the "comic_id" extra, defaulting to 0 when absent; it keys the cache, the task
     * manager and every download-event filter.
     */
    int comicId;

    /**
     * Defaults to the chapter tab, is updated by selectTab, and survives recreation through
     * "tag_id".
     */
    private int selectedTagId = R.id.tagChapter;

    /**
     * Set in onDestroy so the delayed refresh in postDelayedRefresh does not touch the chapter
     * page after destruction.
     */
    private boolean destroyed = false;

    /**
     * Derived once in onCreate; for comicId 123 it is "comicinfodata123", the key
     * saveComicInfoData writes under.
     */
    String cacheKey;
    /**
     * toggleFavorite reads this to choose between deleting and inserting the bookshelf entry.
     */
    boolean isFavorite;

    /**
     * Resume point for "start reading": built by createLatestRecord, restored from saved state,
     * and cleared in onStop.
     */
    FavoriteHistoryItem latestRecord;

    public ComicInfoActivity() {
        favoriteManager = U17Comic.getAppInstance().getFavoriteManager();
    }

    /**
     * onClick ignores every view until this is true; bindComicDetail sets it last and onStop
     * resets it, so a returning user cannot click until the detail is bound again.
     */
    boolean dataLoaded = false;

    /**
     * Two modes chosen by isCheckDownload: the download path delegates to checkAndDownloadChapter
     * with the current download state. The read path asks canReadorDownload and opens
     * startReadIntent only when allowed and isStartNewAcitivity is set. readClick and the
     * start-read button set both flags before calling.
     */
    @Override
    public boolean checkAuthorityAndStartRead() {
        boolean canReadOrDownload = false;
        if (isCheckDownload) {
            canReadOrDownload = checkAndDownloadChapter(selectedChapter, currentDownloadState,
                    comicTaskManager, chapterListPageView);
        } else {
            canReadOrDownload = canReadorDownload(selectedChapter, comicDetail, false);
            if (canReadOrDownload) {
                if (isStartNewAcitivity) {
                    startActivity(startReadIntent);
                }
            }
        }
        return canReadOrDownload;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        int what = msg.what;
    }

    /**
     * Only enables drawable caching here; the loading bitmap and cover cache file are set in
     * onResume.
     */
    @Override
    protected void initImageFetcher() {
        // 初始化ImageFetcher
        mImageFetcher.setIsCacheableDrawble(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preload manager is reset before any view exists; it is used again in onResume to
        // register the load listener and fetch the detail.
        this.mComicChapterPreLoadManager.destroy();
        // 初始化View
        rootView = (ViewGroup) View.inflate(this, R.layout.acitvity_comic_info, null);
        setContentView(rootView);
        initViews();
        setListener();
        // Must run before getCacheKey and the ComicTaskManager constructor, because both read
        // comicId.
        getIntentFromPre();

        // 初始设置data
        loadingBar.setVisibility(View.VISIBLE);

        cacheKey = getCacheKey(comicId);

        // All three pages share pageContainer and receive the same saved bundle; selectTab decides
        // which one is visible.
        indexPageView = new ComicInfoIndexPageView(this, pageContainer);
        indexPageView.onCreate(savedInstanceState);

        chapterListPageView = new CominInfoChapterListPageView(this, pageContainer);
        chapterListPageView.onCreate(savedInstanceState);
        // Download requests from chapter rows come back to this activity.
        chapterListPageView.setChapterDownloadListener(this);

        downloadPageView = new ComicInfoDownLoadPageView(this, pageContainer);
        downloadPageView.onCreate(savedInstanceState);

        // The task manager and both data-bound pages use the same data strategy from U17Comic.
        comicTaskManager = new ComicTaskManager(this.comicId, U17Comic.getDataStratey());
        downloadPageView.setDataVisitStrategy(U17Comic.getDataStratey());
        chapterListPageView.setDataVisitStrategy(U17Comic.getDataStratey());
        comicTaskManager.setStrategy(U17Comic.getDataStratey());

        // Runs after the pages exist and may replace comicDetail, selectedChapter, latestRecord
        // and selectedTagId.
        recoverFromSavedInstance(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh load listener is registered on every resume, before loadComicInfoFromNet can
        // trigger a load.
        mComicChapterPreLoadManager.setComicLoadListener(new ComicDetailLoadAdapter(this));

        // The fetcher is pointed at the cover cache before any bindComicDetail call can request
        // the cover.
        FileCache coverFile = U17Comic.getCoverCache();
        mImageFetcher.setLoadingBitmap(R.drawable.default_cover);
        mImageFetcher.setLocalCacheFile(coverFile);
        mImageFetcher.setIsCacheableDrawble(true);
        // The check is skipped only for -1; a missing extra yields 0, which still runs it.
        if (comicId != -1) {
            FavoriteManager.isCurrentComicFavoriteItem(comicId, new FavoriteStatusListener(this));
        }
        // A non-forced load reuses the preloaded detail when its id matches.
        loadComicInfoFromNet(false);
        comicTaskManager.loadTaskData(new LoadDataTaskListener(this));
    }

    // ---------------------从存储恢复状态---------------------------------------
    public void recoverFromSavedInstance(Bundle savedInstanceState) {
        // Each key is optional. A restored detail is dropped when its id differs from comicId; for
        // example, a saved detail for 10 while the intent carries 12 becomes null. "tag_id" is
        // read unconditionally, and Bundle.getInt yields 0 when the key is absent, which happens
        // whenever no detail was saved.
        if (savedInstanceState != null) {
            Serializable readInfo = savedInstanceState.getSerializable("comic_info");
            if (savedInstanceState.getSerializable("selectedChapter") != null) {
                selectedChapter = (Chapter) savedInstanceState.getSerializable("selectedChapter");
            }
            if (readInfo != null) {
                comicDetail = (ComicDetail) readInfo;
                if (comicDetail.getComicId().intValue() != comicId) {
                    comicDetail = null;
                }
            }
            if (savedInstanceState.getSerializable("latestRecordItem") != null) {
                latestRecord = (FavoriteHistoryItem) savedInstanceState
                        .getSerializable("latestRecordItem");
            }
            selectedTagId = savedInstanceState.getInt("tag_id");
        }
    }

    // -----------------初始化控件-----------------------------------------------
    public void initViews() {
        // The recommend tab starts selected here, although selectedTagId defaults to the chapter
        // tab; selectTab later clears and resets all four.
        topBar = (TopBar) findViewById(R.id.top_bar);

        recommendTab = (Button) findViewById(R.id.tagRecommend);
        recommendTab.setSelected(true);
        chapterTab = (Button) findViewById(R.id.tagChapter);
        commentTab = (Button) findViewById(R.id.tagComment);
        downloadTab = (Button) findViewById(R.id.tagDownload);

        startReadButton = (Button) findViewById(R.id.startReadBtn);
        addFavButton = (Button) findViewById(R.id.addFavBtn);
        loadingBar = (MyProgressBar) findViewById(R.id.loading);
        coverImage = (RecyclingImageView) findViewById(R.id.comicImage);

        comicNameText = (TextView) findViewById(R.id.comicName);
        comicTagText = (TextView) findViewById(R.id.comicTag);
        chapterTab = (Button) findViewById(R.id.tagChapter);
        pageContainer = (LinearLayout) findViewById(R.id.comicInfoPageContainer);

        // Each action area is a container, an icon and a text; onClick maps all three ids of one
        // area to the same case.
        scoreButton = (RelativeLayout) findViewById(R.id.score_button);
        ticketButton = (RelativeLayout) findViewById(R.id.ticket_button);
        commentButton = (RelativeLayout) findViewById(R.id.comment_button);
        shareButton = (RelativeLayout) findViewById(R.id.share_button);

        scoreIcon = (ImageView) findViewById(R.id.score_icon);
        ticketIcon = (ImageView) findViewById(R.id.ticket_icon);
        commentIcon = (ImageView) findViewById(R.id.comment_icon);
        shareIcon = (ImageView) findViewById(R.id.share_icon);

        scoreText = (TextView) findViewById(R.id.score_text);
        ticketText = (TextView) findViewById(R.id.ticket_text);
        commentText = (TextView) findViewById(R.id.comment_text);
        shareText = (TextView) findViewById(R.id.share_text);
    }

    /**
     * Requires initViews first, since every listener is attached to a field it fills.
     */
    public void setListener() {
        recommendTab.setOnClickListener(this);
        chapterTab.setOnClickListener(this);
        commentTab.setOnClickListener(this);
        downloadTab.setOnClickListener(this);

        scoreButton.setOnClickListener(this);
        ticketButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        scoreIcon.setOnClickListener(this);
        ticketIcon.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);

        scoreText.setOnClickListener(this);
        ticketText.setOnClickListener(this);
        commentText.setOnClickListener(this);
        shareText.setOnClickListener(this);

        topBar.setClickListner(new TopBarListener(this));
        loadingBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadComicInfoFromNet(false);
            }
        });
        // Cover taps go to a separate listener rather than onClick, so they are not gated by
        // dataLoaded.
        coverImage.setOnClickListener(new CoverClickListener(this));

        startReadButton.setOnClickListener(this);
        addFavButton.setOnClickListener(this);
    }

    public void getIntentFromPre() {
        Intent intent = getIntent();
        comicId = intent.getIntExtra("comic_id", 0);
    }

    /**
     * When ignoreCache is false and the preload manager already holds a detail with this comicId,
     * the detail is bound at once, the chapter tab is shown and the last read is queried with
     * ignoreNet true. Otherwise the manager's loadNetModel is set to UPDATE for a forced load or
     * NEW otherwise, and the manager loads the detail. refreshComicInfo passes true, so it always
     * takes the load path in UPDATE mode.
     */
    public void loadComicInfoFromNet(boolean ignoreCache) {
        if (!ignoreCache && this.mComicChapterPreLoadManager.getCurrentComicDetail() != null
                && this.mComicChapterPreLoadManager.getCurrentComicDetail().getComicId()
                        .intValue() == this.comicId) {
            this.comicDetail = this.mComicChapterPreLoadManager.getCurrentComicDetail();
            this.bindComicDetail();
            this.selectTab(R.id.tagChapter);
            LastRead readHis = this.comicDetail == null ? null : this.comicDetail.getLastRead();
            this.queryLastRead(readHis, true);
        } else {
            if (ignoreCache) {
                this.mComicChapterPreLoadManager.loadNetModel = ComicPreLoadManager.COMICINFO_LOAD_MODEL_UPDATE;
            } else {
                this.mComicChapterPreLoadManager.loadNetModel = ComicPreLoadManager.COMICINFO_LOAD_MODEL_NEW;
            }
            this.mComicChapterPreLoadManager.loadCurrentComicDetail(this.comicId, ignoreCache);
        }
    }

    // 将数据显示到UI上
    final void bindComicDetail() {
        ComicDetail comicInfo = comicDetail;
        setCoverBitMap(comicInfo.getCover());
        chapterList = comicInfo.getChapterList();
        comicNameText.setText(comicInfo.getName());
        String theme = comicInfo.getSeriesStatus() + " "
                + comicInfo.getTheme().replace(",", " ");
        comicTagText.setText(theme);
        String chapterName = "章节(" + chapterList.size() + ")";
        chapterTab.setText(chapterName);
        loadingBar.setVisibility(View.GONE);

        this.chapterListPageView.setData(this.comicDetail, this.comicTaskManager);
        this.downloadPageView.setData(this.comicTaskManager, this.comicDetail);
        this.indexPageView.setData(this.comicDetail);
        this.dataLoaded = true;

    }

    /**
     * 保存漫画信息数据到缓存
     */
    public void saveComicInfoData(ComicDetail comicDetail) {
        FileCache localCacheFile = U17Comic.getComicInfoCache();
        SimpleCacheVisitor cacheVisitor = new SimpleCacheVisitor(localCacheFile);
        byte[] comicDetailStr = comicDetail.toByteArray();

        cacheVisitor.setUpdate(cacheKey, comicDetailStr);
        cacheVisitor.setVisitorListener(new ComicInfoCacheListener(this));
        U17Comic.getDataStratey().startVisitor(cacheVisitor);

        FavoriteListItemVisitor favVisitor = new FavoriteListItemVisitor();
        favVisitor.setUpdateLastUpdateChapter(comicDetail);
        favVisitor.setVisitorListener(new FavoriteUpdateListener(this));

        U17Comic.getDataStratey().startVisitor(favVisitor);

        FileCache downFileCache = U17Comic.getDownComicCache();
        // The download cache is keyed by the bare comic id and rewritten only when an entry
        // already exists, so comics never downloaded get no entry here.
        if (downFileCache != null && downFileCache.isExist(comicDetail.getComicId().toString())) {
            cacheVisitor = new SimpleCacheVisitor(downFileCache);
            cacheVisitor.setUpdate(comicDetail.getComicId().toString(), comicDetailStr);
            U17Comic.getDataStratey().startVisitor(cacheVisitor);
        }
    }

    public void setCoverBitMap(String bitmapUri) {

        // When DataTypeUtils reports the URI empty, nothing is requested and the view keeps its
        // current image.
        if (!DataTypeUtils.isEmpty(bitmapUri)) {
            mImageFetcher.loadBitmap(bitmapUri, coverImage, null);
        }

    }

    /**
     * Clears all four tab states and hides any visible page, then shows the page for id. The
     * comment tab has no page, so choosing it leaves all three hidden. An unknown id selects
     * nothing but is still stored in selectedTagId.
     */
    final void selectTab(int id) {
        recommendTab.setSelected(false);
        chapterTab.setSelected(false);
        commentTab.setSelected(false);
        downloadTab.setSelected(false);
        if (this.indexPageView.isVisible()) {
            this.indexPageView.disVisible();
        }
        if (this.chapterListPageView.isVisible()) {
            this.chapterListPageView.disVisible();
        }
        if (this.downloadPageView.isVisible()) {
            this.downloadPageView.disVisible();
        }
        this.selectedTagId = id;
        if (id == R.id.tagRecommend) {
            recommendTab.setSelected(true);
            this.indexPageView.visible();
        } else if (id == R.id.tagChapter) {
            chapterTab.setSelected(true);
            this.chapterListPageView.visible();
        } else if (id == R.id.tagComment) {
            commentTab.setSelected(true);
        } else if (id == R.id.tagDownload) {
            downloadTab.setSelected(true);
            this.downloadPageView.visible();
        }

    }

    // 返回章节在章节列表中的位置(从1开始)，找不到时返回-1
    private int findChapterPosition(Integer chapterId) {
        if (chapterId != null && chapterId.intValue() > 0) {
            Iterator<Chapter> iterator = comicDetail.getChapterList().iterator();
            int position = 0;
            while (iterator.hasNext()) {
                Chapter chapter = iterator.next();
                position++;
                if (chapter.getChapterId() == chapterId.intValue()) {
                    return position;
                }
            }
        }
        return -1;
    }

    // 根据服务端的阅读记录生成最近阅读记录
    private void createLatestRecord(int chapterId, int imagePosition) {
        if (chapterId > 0) {
            latestRecord = new FavoriteHistoryItem();
            latestRecord.setChapterId(chapterId);
            latestRecord.setImagePosition(imagePosition == -1 ? 0 : imagePosition);
            latestRecord.setId(comicId);
        }
    }

    /**
     * The Handler binds to the calling thread's looper; after 400 ms it refreshes the chapter page
     * unless the activity was destroyed meanwhile.
     */
    private void postDelayedRefresh() {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!destroyed) {
                    chapterListPageView.notifyDataChanged();
                }
            }
        }.sendEmptyMessageDelayed(0, 400L);
    }

    /**
     * Kept so onDestroy can remove a pending last-read query.
     */
    private Runnable queryTask = null;

    /**
     * Selects the local history row for comicId and hands the server record and ignoreNet to
     * HistoryVisitorListener. The visitor is posted to freshHandler after 100 ms. Each call
     * replaces queryTask, so onDestroy can remove only the latest one.
     */
    final void queryLastRead(LastRead readHis1, boolean ignoreNet) {
        FavoriteHistoryItem itemFinder = new FavoriteHistoryItem();
        itemFinder.setId(comicId);
        final FavoriteHistoryItemVisitor favHisVisitor = new FavoriteHistoryItemVisitor();
        final LastRead readHis = readHis1;
        final boolean ignoreNet1 = ignoreNet;
        favHisVisitor.setSelect(itemFinder);
        favHisVisitor.setVisitorListener(new HistoryVisitorListener(this, ignoreNet1, readHis));
        queryTask = new VisitorRunnable(this, favHisVisitor);

        freshHandler.postDelayed(this.queryTask, 100);
    }

    /**
     * The clicked view's tag must hold a Chapter. The reader gets the comic and chapter ids plus
     * the detail in a nested Bundle. Opening then goes through the permission check in read mode.
     */
    public void readClick(View view) {
        selectedChapter = (Chapter) view.getTag();
        Intent startReaderIntent = new Intent();
        startReaderIntent.putExtra("comicId", this.comicId);
        startReaderIntent.putExtra("chapterId", this.selectedChapter.getChapterId());
        Bundle comicDetailBundle = new Bundle();
        // Here the detail travels as a Parcelable, while onSaveInstanceState stores it as a
        // Serializable.
        comicDetailBundle.putParcelable("comicDetail", comicDetail);
        startReaderIntent.putExtra("comicDetail", comicDetailBundle);
        startReaderIntent.setClass(this, ComicReadActivity.class);
        this.startReadIntent = startReaderIntent;
        isStartNewAcitivity = true;
        isCheckDownload = false;
        checkAuthorityAndStartRead();
    }

    /**
     * For comicId 7 this gives "comicinfodata7".
     */
    public String getCacheKey(int comicId) {
        return "comicinfodata" + comicId;
    }

    /**
     * Opens the system wireless settings screen.
     */
    public void netWorkChoose() {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        startActivity(intent);
    }

    private RelativeLayout scoreButton;
    private RelativeLayout ticketButton;
    private RelativeLayout commentButton;
    private RelativeLayout shareButton;

    private ImageView scoreIcon;
    private ImageView ticketIcon;
    private ImageView commentIcon;
    private ImageView shareIcon;

    private TextView scoreText;
    private TextView ticketText;
    private TextView commentText;
    private TextView shareText;

    @Override
    public void onClick(View view) {
        if (dataLoaded) {
            int viewId = view.getId();
            switch (viewId) {
            case R.id.score_button:
            case R.id.score_icon:
            case R.id.score_text:
                Intent intent_score = new Intent(ComicInfoActivity.this, ScoreActivity.class);
                // Score, ticket and comment screens receive comic_id as a String, while the reader
                // receives an int "comicId".
                intent_score.putExtra("comic_id", String.valueOf(comicId));
                startActivity(intent_score);
                break;
            case R.id.ticket_button:
            case R.id.ticket_icon:
            case R.id.ticket_text:
                Intent intent_ticket = new Intent(ComicInfoActivity.this, TicketActivity.class);
                intent_ticket.putExtra("comic_id", String.valueOf(comicId));
                startActivity(intent_ticket);
                break;
            case R.id.comment_button:
            case R.id.comment_icon:
            case R.id.comment_text:
                // Without a detail, the thread id and user id are unavailable, so no comment
                // screen opens.
                if (comicDetail != null) {
                    Intent intent_comment = new Intent(ComicInfoActivity.this, CommentActivity.class);
                    intent_comment.putExtra("thread_id", comicDetail.getThreadId());
                    intent_comment.putExtra("comic_id", String.valueOf(comicId));
                    intent_comment.putExtra("user_id", comicDetail.getUser_id());
                    startActivity(intent_comment);
                }
                break;
            case R.id.share_button:
            case R.id.share_icon:
            case R.id.share_text:
                Intent intent_share = new Intent(ComicInfoActivity.this, ShareActivity.class);
                intent_share.putExtra("comic_image",comicDetail.getCover());
                intent_share.putExtra("comic_name",comicDetail.getName());
                startActivity(intent_share);
                break;
            case R.id.startReadBtn:
                // A null intent means no detail, no chapters or a null first chapter, and the
                // click does nothing.
                startReadIntent = prepareIntentForStartRead();
                if (startReadIntent != null) {
                    isStartNewAcitivity = true;
                    isCheckDownload = false;
                    checkAuthorityAndStartRead();
                }
                break;
            case R.id.addFavBtn:
                toggleFavorite(this);

                break;
            case R.id.tagRecommend:
            case R.id.tagChapter:
            case R.id.tagComment:
            case R.id.tagDownload:
                // Clicking the tab that is already selected does nothing.
                if (!view.isSelected()) {
                    if (dataLoaded) {
                        this.selectTab(view.getId());
                    }
                }
                break;
            // Chapter rows route their title and read button here; the row's tag carries the
            // Chapter.
            case R.id.chapterTitle:
            case R.id.chapterBtnRead:
                readClick(view);
                break;

            }
        }
    }

    /**
     * With a latest record, the list is scanned for its chapter. For a record of chapter 13 at
     * image 7 and ids [5, 8, 13], the intent carries chapterId 13 and imageIndex 7, and
     * selectedChapter becomes that chapter. If the chapter is absent, the intent only carries the
     * reader class and selectedChapter is unchanged. Without a record, the first chapter is opened
     * at image 0.
     */
    public Intent prepareIntentForStartRead() {
        if (comicDetail == null) {
            return null;
        }
        Intent intent = new Intent();

        if (!DataTypeUtils.isEmpty(latestRecord)) {
            for (Chapter chapter : comicDetail.getChapterList()) {
                if (chapter.getChapterId() == latestRecord.getChapterId().intValue()) {
                    intent.putExtra("comicId", latestRecord.getId());
                    intent.putExtra("chapterId", latestRecord.getChapterId());
                    intent.putExtra("imageIndex", latestRecord.getImagePosition());
                    this.selectedChapter = chapter;
                    break;
                }
            }
        } else {
            if (comicDetail.getChapterList().isEmpty()) {
                return null;
            }
            selectedChapter = comicDetail.getChapterList().get(0);
            if (selectedChapter == null) {
                return null;
            }
            intent.putExtra("comicId", comicId);
            intent.putExtra("chapterId", this.selectedChapter.getChapterId());
            intent.putExtra("imageIndex", 0);
        }
        intent.setClass(this, ComicReadActivity.class);

        return intent;
    }

    /**
     * Forces a network load in UPDATE mode, skipping the preloaded detail.
     */
    @Override
    public void refreshComicInfo() {
        loadComicInfoFromNet(true);
    }

    /**
     * Removes messages with what 800011 and the pending last-read query from freshHandler after
     * marking the activity destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
        if (this.freshHandler != null) {
            this.freshHandler.removeMessages(800011);
            if (this.queryTask != null) {
                this.freshHandler.removeCallbacks(queryTask);
            }
        }
    }

    @Override
    protected void onPause() {
        // The loading bar is hidden before the superclass pauses.
        loadingBar.setVisibility(View.GONE);
        super.onPause();
    }

    /**
     * Clearing these means a return trip must rebind the detail and rebuild the latest record
     * before clicks or resume-reading work.
     */
    @Override
    protected void onStop() {
        super.onStop();
        this.latestRecord = null;
        this.dataLoaded = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // "tag_id" is saved only together with the detail, which is why recovery can read it as 0.
        super.onSaveInstanceState(outState);
        if (comicDetail != null) {
            outState.putSerializable("comic_info", comicDetail);
            outState.putInt("tag_id", selectedTagId);
        }
        if (this.selectedChapter != null) {
            outState.putSerializable("selectedChapter", selectedChapter);
        }
        if (latestRecord != null) {
            outState.putSerializable("latestRecordItem", latestRecord);
        }
        this.chapterListPageView.onSaveInstanceState(outState);
    }

    /**
     * Download callbacks act only on tasks of this comic and notify only visible pages. Here the
     * pages refresh only when verifyStart returns true.
     */
    @Override
    protected void onLoadStart(DownLoadTask task) {
        super.onLoadStart(task);
        if (task.getComicId().equals(comicId)) {
            boolean status = comicTaskManager.verifyStart(task);
            if (status) {
                if (chapterListPageView.isVisible()) {
                    chapterListPageView.notifyDataChanged();
                }
                if (downloadPageView.isVisible()) {
                    downloadPageView.notifyDataChanged();
                }
            }
        }
    }

    @Override
    protected void onLoadProcess(DownLoadTask task) {
        // Progress always refreshes, whatever verifyStart returns; the download page gets the
        // lighter notifyDataFreshed.
        super.onLoadProcess(task);
        if (task.getComicId().equals(comicId)) {
            comicTaskManager.verifyStart(task);
            if (chapterListPageView.isVisible()) {
                chapterListPageView.notifyDataChanged();
            }
            if (downloadPageView.isVisible()) {
                downloadPageView.notifyDataFreshed();
            }
        }
    }

    @Override
    protected void onLoadPause(DownLoadTask task) {
        // A pause is applied only to a task the manager holds as waiting, and the task is then
        // marked paused.
        super.onLoadPause(task);
        if (task.getComicId().equals(comicId)) {
            boolean status = comicTaskManager.isWaitChapter(task.getId());
            if (status) {
                comicTaskManager.pauseTask(task);
                if (chapterListPageView.isVisible()) {
                    chapterListPageView.notifyDataChanged();
                }
                if (downloadPageView.isVisible()) {
                    downloadPageView.notifyDataChanged();
                }
            }
        }
    }

    @Override
    protected void onLoadError(DownLoadTask task, String message) {
        // An error is handled the same way as a pause: a waiting task is paused and the pages
        // refresh.
        super.onLoadError(task, message);
        if (task.getComicId().equals(comicId)) {
            boolean status = comicTaskManager.isWaitChapter(task.getId());
            if (status) {
                comicTaskManager.pauseTask(task);
                if (chapterListPageView.isVisible()) {
                    chapterListPageView.notifyDataChanged();
                }
                if (downloadPageView.isVisible()) {
                    downloadPageView.notifyDataChanged();
                }
            }
        }
    }

    /**
     * Unlike the other callbacks, the local state updates before the superclass is notified.
     */
    @Override
    protected void onLoadCompelete(DownLoadTask task) {
        if (task.getComicId().equals(comicId)) {
            comicTaskManager.taskLoadCom(task);
            if (chapterListPageView.isVisible()) {
                chapterListPageView.notifyDataChanged();
            }
            if (downloadPageView.isVisible()) {
                downloadPageView.notifyDataChanged();
            }
        }
        super.onLoadCompelete(task);
    }

    /**
     * 刷新下载页面
     */
    public void notifyDateFreshed() {
        if (downloadPageView.isVisible()) {
            downloadPageView.notifyDataFreshed();
        }
    }

    public View getaddFavButton() {
        return addFavButton;
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    // ---------------------供监听器调用---------------------------------------
    static void handleLastRead(ComicInfoActivity activity, LastRead lastRead) {
        activity.queryLastRead(lastRead, false);
    }

    static void onDetailLoaded(ComicInfoActivity activity) {
        activity.selectTab(R.id.tagChapter);
    }

    /**
     * Shows the chapter help 500 ms later through its own handler.
     */
    static void showHelpOnce(ComicInfoActivity activity) {
        new ChapterHelperHandler(activity).sendEmptyMessageDelayed(0, 500L);
    }

    /**
     * Only builds latestRecord from the given position; no activity is started here.
     */
    static void openReaderAt(ComicInfoActivity activity, int chapterId, int imagePosition) {
        activity.createLatestRecord(chapterId, imagePosition);
    }

    /**
     * Returns the 1-based position or -1, as findChapterPosition does.
     */
    static int findChapterIndex(ComicInfoActivity activity, Integer chapterId) {
        return activity.findChapterPosition(chapterId);
    }

    /**
     * A progress dialog is shown first; the bookshelf listeners receive the result of the delete
     * or insert.
     */
    static void toggleFavorite(ComicInfoActivity activity) {
        if (activity.isFavorite) {
            activity.showProgressDialog("删除中", "正在删除中....");
            activity.favoriteManager.deleteFavoriteItem(activity.comicDetail, new RemoveBookshelfListener(activity));
        } else {
            activity.showProgressDialog("书架", "正在添加到书架....");
            activity.favoriteManager.insertOrUpdateFavoriteItem(activity.comicDetail, new AddBookshelfListener(activity), false);
        }
    }

}
