package com.u17.comic.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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

import java.util.ArrayList;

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
    private void showDeleteDialog(final DownLoadTask task) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("您是否要删除?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteTask(task);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    // delete a downloaded chapter asynchronous
    private void deleteTask(final DownLoadTask task) {
        showProgressDialog(task.getChapterName(), "正在删除");
        DownLoadTaskDaoVisitor dao = new DownLoadTaskDaoVisitor();
        dao.setDeleteSingleTask(task, this);
        dao.setVisitorListener(new DownLoadTaskDaoVisitor.VisitorListener() {
            @Override
            public void dataVisited(final Object outData) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        dismissProgressDialog();
                        loadChapters();
                    }
                });
            }
        });
        U17Comic.getSingleDataStrategy().startVisitor(dao);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        
        loadedList.setOnMoreListener(new MoreButtonListView.OnMoreListener() {
            @Override
            public void onMoreClick() {
                new AlertDialog.Builder(DownChapterComActivity.this).setItems(new String[]{"全选", "取消"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadedAdapter.checkAll(which == 0);
                        loadedAdapter.notifyDataSetChanged();
                    }
                }).show();
            }
        });
        loadingBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        
        topBar.setClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadedAdapter != null) {
                    loadedAdapter.setSort(!loadedAdapter.isAsc());
                    if (loadedAdapter.isAsc()) {
                        sortView.setText("倒序");
                    } else {
                        sortView.setText("顺序");
                    }
                    loadedAdapter.notifyDataSetChanged();
                }
            }
        });
        lookComicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                U17Intent.toDownComicActivity(DownChapterComActivity.this, comicInfo.getComicId(), 0, 0);
                finish();
            }
        });
        
        loadedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (loadedAdapter == null) {
                    return;
                }
                DownLoadTask task = loadedAdapter.getItem(position);
                U17Intent.toDownComicActivity(DownChapterComActivity.this, comicInfo.getComicId(), task.getLoadedLastIndex(), task.getComicTaskId());
                finish();
            }
        });
        loadedList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (loadedAdapter == null) {
                    return true;
                }
                showDeleteDialog(loadedAdapter.getItem(position));
                return true;
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        mImageFetcher.setLoadingBitmap(R.drawable.default_cover);
        mImageFetcher.setLocalCacheFile(U17Comic.getDownCoverCache());
        mImageFetcher.loadBitmap(comicInfo.getCover(), coverView, null);
        loadChapters();
    }
    
    @Override
    protected void onPause() {
        clearDataStrategy();
        super.onPause();
    }

    public void displayImageInfo() {
        imageCountView.setText(comicInfo.getLoadedImageInfo());
    }
    
    /**
     * load chapters asynchronous
     * */
    @SuppressWarnings("unchecked")
    final void loadChapters() {
        loadingBar.setVisibility(View.VISIBLE);
        loadingBar.setProgressInfo("正在加载信息...");
        DownLoadTaskDaoVisitor dao = new DownLoadTaskDaoVisitor();
        dao.setSearchComicComTask(comicInfo.getComicId());
        dao.setVisitorListener(new DownLoadTaskDaoVisitor.VisitorListener() {
            @Override
            public void dataVisited(final Object outData) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        loadingBar.setVisibility(View.GONE);
                        loadedAdapter = new DownLoadChapterLoadedAdapter(DownChapterComActivity.this,
                                (ArrayList<DownLoadTask>) outData);
                        loadedList.setAdapter(loadedAdapter);
                        loadedAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        U17Comic.getSingleDataStrategy().startVisitor(dao);
    }
    
    // clear all data
    private static void clearDataStrategy() {
        U17Comic.getSingleDataStrategy().clear();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
    
    @Override
    public void finish() {
        super.finish();
        clearDataStrategy();
    }
}
