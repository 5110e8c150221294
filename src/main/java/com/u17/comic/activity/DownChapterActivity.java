/*
 * Lists the chapters of one comic, taken from the "comicInfo" intent extra, that are downloading,
 * waiting or not yet downloaded, and lets the user start, pause or delete them.
 * ComicUnComTaskManager holds this comic's task sets, DownloadManager drives the real downloads,
 * and the list is rebuilt from both plus the comic's completed set. Download callbacks inherited
 * from BaseActivity arrive for every comic, so each one first checks the comic id. The shared
 * single data strategy is attached in onResume and cleared in onPause and finish, so task data is
 * reloaded on every resume.
 */
package com.u17.comic.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.U17Comic;
import com.u17.comic.adapter.DownLoadChanpterLoadingAdapter;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.manager.ComicUnComTaskManager;
import com.u17.comic.manager.DownloadManager;
import com.u17.comic.model.LoadViewComicInfo;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.ui.TopBar;
import com.u17.comic.util.AppUtil;
import com.u17.comic.visit.DownLoadTaskDaoVisitor;
import com.u17.core.util.DataTypeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * 下载章节页,显示正在下载的章节信息
 */
public class DownChapterActivity extends BaseActivity {

    private final static String TAG = DownChapterActivity.class.getSimpleName();

    private TextView nameView = null;
    private TextView imageInfoView = null;
    private Button lookComicButton = null;
    private Button loadAllButton = null;
    private ImageView coverView = null;
    private ListView chapterList = null;
    TopBar topBar = null;
    MyProgressBar progressBar = null;

    LoadViewComicInfo comicInfo = null;
    DownLoadChanpterLoadingAdapter chapterAdapter = null;
    ComicUnComTaskManager taskManager = null;
    DownloadManager downloadManager = DownloadManager.getInstance();

    private boolean destroyed = false;

    /**
     * Loading and waiting tasks are both paused through the same manager call before the delete
     * visitor runs. The deletion result reaches DownChapterDeleteTaskVisitorListener, which is
     * given the task so it can update the list.
     */
    final void deleteTask(DownLoadTask task) {
        showProgressDialog(task.getChapterName(), "正在删除");
        if (taskManager.isLoadingChapter(task.getId())) {
            taskManager.pauseLoadingTask(task);
        } else if (taskManager.isWaitingChapter(task.getId())) {
            taskManager.pauseLoadingTask(task);
        }
        DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
        visitor.setDeleteSingleTask(task, this);
        visitor.setVisitorListener(new DownChapterDeleteTaskVisitorListener(this, task));
        U17Comic.getSingleDataStrategy().startVisitor(visitor);
    }

    /**
     * Only the confirm listener receives the task; cancel just gets the activity.
     */
    final void showDeleteDialog(DownLoadTask task) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("您是否要删除?");
        builder.setPositiveButton("确定", new DownChapterDeleteConfirmListener(this, task));
        builder.setNegativeButton("取消", new DownChapterCancelDialogListener(this));
        builder.create().show();
    }

    /**
     * Copies the adapter rows, then drops rows whose id is already waiting or already completed,
     * and starts the rest. Example: rows with ids 1, 2, 3, waiting {2} and completed {3} leave
     * only 1, which is resumed in DownloadManager, marked started in the manager, and followed by
     * a "start" command to the download service.
     */
    final void startAll() {
        if (DataTypeUtils.isEmpty(taskManager.getUmComTasks())) {
            displayToast("没有需要开始的下载任务");
            return;
        }
        List<DownLoadTask> startTasks = new ArrayList<DownLoadTask>(chapterAdapter.getDatas());
        // 去掉已在等待中的任务
        for (DownLoadTask waitingTask : taskManager.getWaitTask()) {
            DownLoadTask found = null;
            for (DownLoadTask task : startTasks) {
                // The inner loop keeps the last row with a matching id, and only that one object
                // is removed.
                if (task.getId().equals(waitingTask.getId())) {
                    found = task;
                }
            }
            if (found != null) {
                startTasks.remove(found);
            }
        }
        // 去掉已下载完成的任务
        for (DownLoadTask comTask : comicInfo.getLoadComTask()) {
            DownLoadTask found = null;
            for (DownLoadTask task : startTasks) {
                if (task.getId().equals(comTask.getId())) {
                    found = task;
                }
            }
            if (found != null) {
                startTasks.remove(found);
            }
        }
        if (DataTypeUtils.isEmpty(startTasks)) {
            displayToast("没有需要开始的下载任务");
            return;
        }
        downloadManager.continueLoadTasks(startTasks);
        for (DownLoadTask task : startTasks) {
            taskManager.startLoad(task.getId());
        }
        AppUtil.startComicLoadService(this, "start");
        loadAllLabel = "全部暂停";
        updateLoadAllText();
        notifyAdapterChanged();
    }

    /**
     * Stops every task in this comic's manager and pauses this comic in DownloadManager. Downloads
     * of other comics keep going.
     */
    final void pauseAll() {
        taskManager.stopAll();
        DownloadManager instance = DownloadManager.getInstance();
        // 当前正在下载的是本漫画时才需要停止下载服务
        boolean loadingThisComic = instance.getLoadingTask() != null
                && instance.getLoadingTask().getComicId().intValue() == comicInfo.getComicId();
        instance.pauseTaskByComicId(comicInfo.getComicId());
        if (loadingThisComic) {
            AppUtil.startComicLoadService(this, "stop");
        }
        loadAllLabel = "全部开始";
        updateLoadAllText();
        notifyAdapterChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present, because the name, cover and comic id are read from it right
        // below.
        comicInfo = (LoadViewComicInfo) getIntent().getSerializableExtra("comicInfo");
        setContentView(R.layout.activity_down_chapter);

        topBar = (TopBar) this.findViewById(R.id.top_bar);
        progressBar = (MyProgressBar) this.findViewById(R.id.loading);
        nameView = (TextView) this.findViewById(R.id.name_tv);
        imageInfoView = (TextView) this.findViewById(R.id.image_tv);
        lookComicButton = (Button) this.findViewById(R.id.look_comic);
        loadAllButton = (Button) this.findViewById(R.id.load_all);
        coverView = (ImageView) this.findViewById(R.id.cover);
        chapterList = (ListView) this.findViewById(R.id.loading_list);
        // 设置标题
        nameView.setText(comicInfo.getComicName());
        displayImageInfo();
        // 设置监听
        topBar.setClickListner(new DownChapterTopBarListener(this));
        lookComicButton.setOnClickListener(new DownChapterComicInfoClickListener(this));
        loadAllButton.setOnClickListener(new DownChapterSelectAllClickListener(this));

        // 加载图片
        mImageFetcher.setLoadingBitmap(R.drawable.default_cover);
        mImageFetcher.setLocalCacheFile(U17Comic.getDownCoverCache());
        mImageFetcher.loadBitmap(comicInfo.getCover(), coverView, new DownChapterImageLoadListener(this));

        // The manager is scoped to this comic's id, and the adapter reads its rows and states from
        // the same manager.
        taskManager = new ComicUnComTaskManager(comicInfo.getComicId(), U17Comic.getSingleDataStrategy());
        // 初始化数据
        chapterAdapter = new DownLoadChanpterLoadingAdapter(this, taskManager);
        chapterAdapter.setOnStateButtonClickListener(new DownChapterStateButtonClickListener(this));
        chapterList.setOnItemLongClickListener(new DownChapterItemLongClickListener(this));
        chapterList.setAdapter(chapterAdapter);

        // Gives the button an initial label before onResume loads the task data.
        refreshLoadAllState();
    }

    @Override
    protected void onResume() {
        // Set before super.onResume because onPause cleared the shared strategy, and loadTaskData
        // below needs it.
        taskManager.setStrategy(U17Comic.getSingleDataStrategy());
        super.onResume();
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgressInfo("正在加载信息...");
        taskManager.loadTaskData(new DownChapterLoadDataListener(this));
    }

    @Override
    protected void onPause() {
        clearStrategy();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存实例状态
    }


    public void displayImageInfo() {
        imageInfoView.setText(comicInfo.getLoadingImageInfo());
    }

    /**
     * Button text, switched between the start-all and pause-all labels by startAll, pauseAll and
     * refreshLoadAllState.
     */
    String loadAllLabel = "全部开始";

    final void updateLoadAllText() {
        loadAllButton.setText(loadAllLabel);
    }

    /**
     * Shows pause-all only when at least one task needs loading and every such task is already
     * waiting. Example: 5 needed with 3 waiting gives start-all, and 3 needed with 3 waiting gives
     * pause-all.
     */
    final void refreshLoadAllState() {
        // 根据等待下载任务数设置
        if (taskManager.getAllNeedLoadTaskNum() == 0) {
            loadAllLabel = "全部开始";
        } else if (taskManager.getAllNeedLoadTaskNum() > taskManager.getWaitTaskNum()) {
            loadAllLabel = "全部开始";
        } else {
            loadAllLabel = "全部暂停";
        }
        updateLoadAllText();
    }

    /**
     * Sorts tasks by ascending id. Any pair that is not two DownLoadTask objects compares as
     * equal.
     */
    private final class TaskIdComparator implements Comparator {

        @Override
        public final int compare(Object lefObject, Object rightObject) {
            if (lefObject instanceof DownLoadTask && rightObject instanceof DownLoadTask) {
                if (((DownLoadTask) lefObject).getId() > ((DownLoadTask) rightObject).getId())
                    return 1;
                if (((DownLoadTask) lefObject).getId() < ((DownLoadTask) rightObject).getId())
                    return -1;
            }
            return 0;
        }
    }

    /**
     * Builds the rows: the loading task first, then waiting tasks, then uncompleted tasks, each
     * skipped if its id is already listed, and uncompleted ones also skipped if completed. The
     * result is then sorted by id. Example: loading 4, waiting {2, 4}, uncompleted {1, 3, 5},
     * completed {5} gives [4, 2, 1, 3], sorted to [1, 2, 3, 4].
     */
    final void refreshChapterList() {
        Set<DownLoadTask> umComTasks = taskManager.getUmComTasks();
        DownLoadTask loadingTask = taskManager.getLoadingTask();
        Set<DownLoadTask> waitTask = taskManager.getWaitTask();
        Set<DownLoadTask> loadComTask = comicInfo.getLoadComTask();

        List<DownLoadTask> needTasks = new ArrayList<DownLoadTask>();
        List<DownLoadTask> waitTasks = new ArrayList<DownLoadTask>();
        List<DownLoadTask> unCompTasks = new ArrayList<DownLoadTask>();
        List<DownLoadTask> compTasks = new ArrayList<DownLoadTask>();

        if (loadingTask != null) {
            needTasks.add(loadingTask);
        }

        for (DownLoadTask task : waitTask) {
            // Insertion point is the first element with a larger id, so equal ids go after
            // existing ones. Inserting 3 into [1, 4] gives index 1 and [1, 3, 4].
            int idx = waitTasks.size();
            for (int i = 0, size = waitTasks.size(); i < size; i++) {
                DownLoadTask needTask = (DownLoadTask) waitTasks.get(i);
                if (task.getId() < needTask.getId()) {
                    idx = i;
                    break;
                }
            }
            waitTasks.add(idx, task);
        }

        for (DownLoadTask task : umComTasks) {
            int idx = unCompTasks.size();
            for (int i = 0, size = unCompTasks.size(); i < size; i++) {
                DownLoadTask uncompedTask = (DownLoadTask) unCompTasks.get(i);
                if (task.getId() < uncompedTask.getId()) {
                    idx = i;
                    break;
                }
            }
            unCompTasks.add(idx, task);
        }

        for (DownLoadTask task : loadComTask) {
            int idx = compTasks.size();
            for (int i = 0, size = compTasks.size(); i < size; i++) {
                DownLoadTask compedTask = (DownLoadTask) compTasks.get(i);
                if (task.getId() < compedTask.getId()) {
                    idx = i;
                    break;
                }
            }
        }

        // 剔除已在列表中的任务
        for (DownLoadTask needTask : waitTasks) {
            DownLoadTask exist = null;
            for (DownLoadTask task : needTasks) {
                if (task.getId().equals(needTask.getId())) {
                    exist = task;
                    break;
                }
            }
            if (exist == null) {
                needTasks.add(needTask);
            }
        }

        for (DownLoadTask unComTask : unCompTasks) {
            DownLoadTask exist = null;
            for (DownLoadTask task : needTasks) {
                if (task.getId().equals(unComTask.getId())) {
                    exist = task;
                    break;
                }
            }

            // 已下载完成的任务也不加入
            if (exist == null) {
                for (DownLoadTask task : loadComTask) {
                    if (task.getId().equals(unComTask.getId())) {
                        exist = task;
                        break;
                    }
                }
            }

            if (exist == null) {
                needTasks.add(unComTask);
            }
        }

        // 排序
        Collections.sort(needTasks, new TaskIdComparator());
        //更新列表
        chapterAdapter.setData(needTasks);
    }

    /**
     * The null check covers calls made before onCreate has built the adapter.
     */
    final void notifyAdapterChanged() {
        if (chapterAdapter != null) {
            chapterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the app-wide single data strategy, not only this activity's use of it.
     */
    private static void clearStrategy() {
        U17Comic.getSingleDataStrategy().clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    public void finish() {
        super.finish();
        clearStrategy();
    }

    /**
     * The list is rebuilt only when the manager's verifyStart accepts the task.
     */
    @Override
    protected void onLoadStart(DownLoadTask task) {
        super.onLoadStart(task);

        if (task.getComicId().equals(comicInfo.getComicId())) {
            if (taskManager.verifyStart(task)) {
                refreshChapterList();
            }
        }
    }

    /**
     * Progress ticks only refresh the visible rows, with no full list rebuild.
     */
    @Override
    protected void onLoadProcess(DownLoadTask task) {
        super.onLoadProcess(task);
        // 不同漫画的任务不处理
        if (task.getComicId().equals(comicInfo.getComicId())) {
            taskManager.verifyStart(task);
            // 通知跟新适配器视图
            notifyAdapterChanged();
        }
    }

    /**
     * Only a chapter the manager still counts as waiting is marked paused and triggers a rebuild.
     */
    @Override
    protected void onLoadPause(DownLoadTask task) {
        super.onLoadPause(task);
        if (task.getComicId().equals(comicInfo.getComicId())) {
            if (taskManager.isWaitingChapter(task.getId())) {
                // 更新状态
                taskManager.pauseLoadingTask(task);
                // 跟新列表
                refreshChapterList();
            }
        }
    }

    /**
     * Handled the same way as a pause: a waiting chapter is marked paused and the list is rebuilt.
     */
    @Override
    protected void onLoadError(DownLoadTask task, String errMsg) {
        super.onLoadError(task, errMsg);
        if (task.getComicId().equals(comicInfo.getComicId())) {
            if (taskManager.isWaitingChapter(task.getId())) {
                // 更新状态
                taskManager.pauseLoadingTask(task);
                // 跟新列表
                refreshChapterList();
            }
        }
    }

    /**
     * Deleting the task from the manager and adding it to the completed set both come before the
     * rebuild, so refreshChapterList drops the chapter and the label is then recomputed from the
     * reduced counts.
     */
    @Override
    protected void onLoadCompelete(DownLoadTask task) {
        super.onLoadCompelete(task);
        // 仅处理同一部漫画下载的任务
        if (task.getComicId().equals(comicInfo.getComicId())) {
            // 下载完成，从管理器中删除任务
            taskManager.deleteTask(task);
            //更新列表和状态
            comicInfo.addLoadComTask(task);
            // 更新列表
            refreshChapterList();
            // 更新状态
            refreshLoadAllState();
        }

    }

}
