/*
 * Shows the downloaded chapters of one comic passed in by intent, with its name, image count and
 * cover, and lets the user delete chapters. Loading and deleting both build a
 * DownLoadTaskDaoVisitor, attach a listener object that holds this activity, and hand the visitor
 * to the app-wide data strategy from U17Comic. Chapters and cover reload on every onResume, and
 * that strategy is cleared on pause and again on finish. Click, long-click and more-button
 * handling is delegated to separate listener classes, each built with this activity.
 */
package com.u17.comic.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.U17Comic;
import com.u17.comic.adapter.DownLoadChapterLoadedAdapter;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.model.LoadViewComicInfo;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.MoreButtonListView;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.ui.TopBar;
import com.u17.comic.visit.DownLoadTaskDaoVisitor;


public class DownChapterComActivity extends BaseActivity{
    
    // debug TAG
    private static final String TAG = DownChapterComActivity.class.getSimpleName();
    
    // adapter
    DownLoadChapterLoadedAdapter loadedAdapter = null;
    
    // views
    TopBar topBar = null;
    private TextView nameView = null;
    private TextView imageCountView = null;
    private Button lookComicButton = null;
    private ImageView coverView = null;
    MoreButtonListView loadedList = null;
    TextView sortView = null;
    MyProgressBar loadingBar = null;
    
    // data
    LoadViewComicInfo comicInfo = null;
    
    // destroyed
    private boolean destroyed = false;

    // ask before deleting a downloaded chapter
    final void showDeleteConfirmDialog(DownLoadTask task) {
        // The positive button's listener is built with the task, so the chosen chapter travels
        // with the dialog; the negative one only gets the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("您是否要删除?");
        builder.setPositiveButton("确定", new DownChapterComDeleteConfirmListener(this, task));
        builder.setNegativeButton("取消", new DownChapterComCancelDialogListener(this));
        builder.create().show();
    }

    // delete a downloaded chapter asynchronous
    final void deleteChapter(DownLoadTask task) {
        // The progress dialog is titled with the chapter name and shown before the visitor starts,
        // because the deletion itself runs asynchronously through the shared strategy.
        showProgressDialog(task.getChapterName(), "正在删除");
        DownLoadTaskDaoVisitor dao = new DownLoadTaskDaoVisitor();
        // The DAO receives both the task and this activity, and the listener set next is built
        // with the same task.
        dao.setDeleteSingleTask(task, this);
        dao.setVisitorListener(new DownChapterComDeleteVisitorListener(this, task));
        U17Comic.getSingleDataStrategy().startVisitor(dao);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The comic must be present under the key "comicInfo", since its name is read below and
        // its cover in onResume without any null check.
        comicInfo = (LoadViewComicInfo) getIntent().getSerializableExtra("comicInfo");
        setContentView(R.layout.activity_down_com_chapter);
        topBar = (TopBar) findViewById(R.id.top_bar);
        loadingBar = (MyProgressBar) findViewById(R.id.loading);
        nameView = (TextView) findViewById(R.id.name_tv);
        imageCountView = (TextView) findViewById(R.id.image_tv);
        lookComicButton = (Button) findViewById(R.id.look_comic);
        coverView = (ImageView) findViewById(R.id.cover);
        loadedList = (MoreButtonListView) findViewById(R.id.loaded_list);
        sortView = (TextView) findViewById(R.id.sort);
        nameView.setText(comicInfo.getComicName());
        displayImageInfo();
        
        loadedList.setOnMoreListener(new DownChapterComComicInfoMoreListener(this));
        loadingBar.setOnClickListener(new DownChapterComRefreshClickListener(this));
        topBar.setClickListner(new DownChapterComTopBarListener(this));
        sortView.setOnClickListener(new DownChapterComSortClickListener(this));
        lookComicButton.setOnClickListener(new DownChapterComComicInfoClickListener(this));
        loadedList.setOnItemClickListener(new DownChapterComItemClickListener(this));
        loadedList.setOnItemLongClickListener(new DownChapterComItemLongClickListener(this));
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Placeholder and local cache file are set on the inherited image fetcher before
        // loadBitmap, so this cover request uses the default cover and the download cover cache.
        mImageFetcher.setLoadingBitmap(R.drawable.default_cover);
        mImageFetcher.setLocalCacheFile(U17Comic.getDownCoverCache());
        mImageFetcher.loadBitmap(comicInfo.getCover(), coverView, new DownChapterComImageLoadListener(this));
        // Running here rather than in onCreate means the chapter list is fetched again each time
        // the screen returns to the foreground.
        loadChapters();
    }
    
    @Override
    protected void onPause() {
        // Clearing before super.onPause ties the shared strategy's work to this screen's visible
        // life; onResume then starts a fresh chapter load.
        clearDataStrategy();
        super.onPause();
    }

    public void displayImageInfo() {
        // Called once from onCreate; being public, other code can call it again to refresh the
        // count text.
        imageCountView.setText(comicInfo.getLoadedImageInfo());
    }
    
    /**
     * load chapters asynchronous
     * */
    @SuppressWarnings("unchecked")
    final void loadChapters() {
        // The loading bar is made visible before the query starts, and it also carries the refresh
        // click listener set in onCreate.
        loadingBar.setVisibility(View.VISIBLE);
        loadingBar.setProgressInfo("正在加载信息...");
        DownLoadTaskDaoVisitor dao = new DownLoadTaskDaoVisitor();
        // The query is keyed by this comic's id.
        dao.setSearchComicComTask(comicInfo.getComicId());
        dao.setVisitorListener(new DownChapterComLoadVisitorListener(this));
        U17Comic.getSingleDataStrategy().startVisitor(dao);
    }
    
    // clear all data
    private static void clearDataStrategy() {
        // Static because it touches only the app-wide strategy, not any field of this activity.
        U17Comic.getSingleDataStrategy().clear();
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy, so the flag is already true while the superclass tears down.
        destroyed = true;
        super.onDestroy();
    }
    
    @Override
    public void finish() {
        // Clears the shared strategy right after super.finish, without waiting for onPause.
        super.finish();
        clearDataStrategy();
    }
}
