/*
 * Downloads comic tasks one at a time as a started Android service. onStart reads an "op" extra
 * and starts, stops, pauses or restarts tasks. startCurrentTask takes the next task from
 * DownloadManager, holds a partial wake lock and broadcasts the start. It then checks storage and
 * runs a comic-info visitor on the service's own async strategy. The package-private load methods
 * each start one visitor for currentTask, with a listener that is given this service. Completion
 * and failures arrive as numbered messages on MessageHandler, which either retries through the
 * shared RetryRunnable within retryCount/maxRetryCount or pauses the task, broadcasts an error and
 * moves on to the next task.
 */
package com.u17.comic.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.entity.DownLoadComicInfo;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.manager.DownloadManager;
import com.u17.comic.model.ChapterDetail;
import com.u17.comic.model.Image;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.visit.DownLoadTaskDaoVisitor;
import com.u17.core.ULog;
import com.u17.core.file.SimpleNormalFileIO;
import com.u17.core.util.ContextUtil;
import com.u17.core.visit.AsynVisitorStrategy;
import com.u17.core.visit.VisitStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 漫画下载
 */
public class ComicLoadService extends Service {

    /**
     * Used as the log prefix, as the name passed to the visit strategy and as the wake lock tag.
     */
    private static final String	TAG			= ComicLoadService.class.getSimpleName();
    
	/**
	 * Only gates the ULog.record call in onStart.
	 */
	private static boolean debug = ULog.isDebugDownloadManager;
    /** 启动当前任务的操作 */
    public static final String	OP_START	= "start";
    /** 停止当前任务的操作 */
    public static final String	OP_STOP		= "stop";
    
    /**
     * Op value that pauses every task through pauseAllTasks.
     */
    public static final String	OP_PAUSE_ALL		= "pauseall";
    /**
     * Op value that starts every task through a visitor on the application-wide strategy rather
     * than this service's.
     */
    public static final String OP_START_ALL = "startall";
    /**
     * Assigned in onCreate, so it is null until the service has been created.
     */
    DownloadManager	downloadManager	= null;
    /** 消息处理 */
    MessageHandler	handler			= new MessageHandler();
    /** 重试执行器 */
    private RetryRunnable retryRunnable = new RetryRunnable();

    /**
     * 访问策略
     */
    VisitStrategy	visitStrategy	= null;

    /** 当前的下载任务 */
    DownLoadTask	currentTask		= null;
    /**
     * Package-private and not assigned in this class; downloadChapter does nothing while it is
     * null, and loadImage passes whatever it holds at call time.
     */
    ChapterDetail	currentChapter	= null;
    /** 当前任务的重试次数 */
    int				retryCount		= 0;

    /** 当前任务的最大下载次数 */
    int				maxRetryCount	= 5;
    
    /**
     * 下载时保持CPU运行
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Returning null means the service is only ever started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onRebind(Intent intent)
    {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Config is read before the manager and strategy are set up, so later code sees the stored
        // settings.
        Config.getInstance().readConfig(this);
        downloadManager = DownloadManager.getInstance();
        // The first AsynVisitorStrategy argument is 1 when U17Comic.getMaxSize() returns 16 and 2
        // otherwise; the other two arguments are the same in both cases.
        if (U17Comic.getMaxSize() == 16 ) {
        	visitStrategy = new AsynVisitorStrategy(1, TAG, 2);
		}else{
			visitStrategy = new AsynVisitorStrategy(2, TAG, 2);
		}
        
    }

    /**
     * Every request comes in through this legacy start callback. Whenever extras are present they
     * must carry an "op" string, because op is compared without a null check.
     */
    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        if (intent != null)
        {
            Bundle b = intent.getExtras();
            if (b != null)
            {
                String op = b.getString("op");
                if (op.equals(OP_START))
                {// 启动服务
                    // Clears the shared Config flag before starting, in the same way as the
                    // start-all branch below.
                    Config.isNeedDialogDownLoadTask = false;
                    startCurrentTask();
                }
                else if (op.equals(OP_STOP))
                {// 停止当前任务
                    stopCurrentTask();
                }
                else if (op.equals(OP_PAUSE_ALL))
                {// 停止所有任务
                	if(debug) ULog.record(TAG + " onStart", " op.equals(OP_PAUSE_ALL)");
                	pauseAllTasks();
                }else if(op.equals(OP_START_ALL)){
                	//开始所有任务
                	Config.isNeedDialogDownLoadTask = false;  
                    // Start-all is delegated to a visitor marked with setStartAllTask, run on
                    // U17Comic's single-data strategy, with a ComicLoadCompleteListener that
                    // receives this service.
                    DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
                    visitor.setStartAllTask();
                    visitor.setVisitorListener(new ComicLoadCompleteListener(this));
                    U17Comic.getSingleDataStrategy().startVisitor(visitor);
                }
            }
        }
    }

    /**
     * 暂停所有任务 1.清空任务列表 2.发通知 3.停止当前任务  
     */
    private void pauseAllTasks()
    {
        // 取消所有下载中的任务
        DownloadManager.getInstance().pauseAllLoadTask();
        // 停止当前任务
        stopCurrentTask();

        // 通知
        Intent intent = new Intent();
        // The same resource string serves as both the broadcast action and its "message" extra.
        Bundle bundle = new Bundle();
        bundle.putString("message", getResources().getString(R.string.INTENT_PAUSEALL_MSG));
        intent.putExtras(bundle);
        intent.setAction(getResources().getString(R.string.INTENT_PAUSEALL_MSG));
        
        // Sent last, so receivers hear about the pause-all only after the manager has paused its
        // tasks and the current task has been stopped and reset.
        sendBroadcast(intent);
    }
    
    /**
     * Nulling the field makes repeated calls do nothing and lets the next startCurrentTask acquire
     * a fresh lock.
     */
    private void releaseWakeLock(){
    	if (wakeLock != null) {
    		System.out.println("releaseWakeLock");
    		wakeLock.release();
    		wakeLock = null;
		}
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releases the lock and destroys the strategy; the load methods check visitStrategy for
        // null, so they become no-ops afterwards.
        releaseWakeLock();
        if (visitStrategy != null)
        {
            visitStrategy.destroy();
            visitStrategy = null;
        }
    }

    /**
     * 重置当前任务
     */
    private void resetCurrentTask()
    {
        // 清空访问策略
        if (visitStrategy != null)
        {
            // Drops pending visitors so that callbacks for the old task's work are not queued
            // after the switch.
            visitStrategy.clear();
        }
        currentTask = null;
        retryCount = 0;
        // Stays 0 until startCurrentTask finds a task and sets it to 6; with no task, any retry
        // check fails immediately.
        maxRetryCount = 0;
        // Resetting always ends by looking for the next task, so stop, completion and final
        // failure all chain into the next download.
        startCurrentTask();
    }

    /**
     * 停止当前任务
     */
    private void stopCurrentTask()
    {

        // A pause broadcast is sent only when a task was running, but the reset below runs in
        // every case.
        if (currentTask != null)
        {//通知
            // 发送广播
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("task", currentTask);
            intent.putExtras(bundle);
            intent.setAction(getResources().getString(R.string.INTENT_PAUSE_MSG));
            
            sendBroadcast(intent);
        }

        // 重新设置当前任务
        resetCurrentTask();
    }

    /**
     * 启动当前任务
     */
    final void startCurrentTask()
    {
			
    			// 当前任务为空时查找任务
    			if (currentTask == null)
    			{
    				// Only queried while no task is current; a non-null currentTask makes this
    				// method a no-op, so calling it twice in a row starts nothing extra.
    				currentTask = downloadManager.getLoadingTask();
    				if(currentTask == null){
    					// 没有任务时释放wakelock
    					releaseWakeLock();
    				}else{
    					// The lock is acquired once and kept across consecutive tasks; it is
    					// released only when the manager has no loading task left.
    					if(wakeLock == null){
    						PowerManager pm = (PowerManager)ComicLoadService.this.getSystemService(POWER_SERVICE);
    						wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,TAG);
    						if(wakeLock != null)
    						{
    							System.out.println("acquireWakeLock");
    							wakeLock.acquire();
    						}
    					}
    		            if (currentTask != null)
    		            {//通知
    		                // 发送广播
    		                Intent intent = new Intent();
    		                Bundle bundle = new Bundle();
    		                bundle.putSerializable("task", currentTask);
    		                intent.putExtras(bundle);
    		                // Receivers get the whole task object under "task" with the start
    		                // action.
    		                intent.setAction(getResources().getString(R.string.INTENT_START_MSG));

    		                sendBroadcast(intent);
    		            }
    		            // Retry budget for the info and chapter phase; downloadChapter replaces it
    		            // later with a value based on the number of items.
    		            maxRetryCount = 6;//硬重试6次
    		            		
    		            // 开始下载任务，加载任务信息
    					if (currentTask != null && visitStrategy != null)
    					{
    		
    						// The first step for a task is to look up its stored comic info by
    						// comic id.
    						DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
    		
    						// 查询漫画信息
    						visitor.setSearchComicInfo(currentTask.getComicId());
    		
    						// The listener receives the id of the task it was started for, so the
    						// result can be matched against currentTask later.
    						final int taskId = currentTask.getId();
    		
    						// checkStorage returns true on a problem and has already posted the
    						// matching handler message, so the visitor starts only when storage is
    						// usable. currentTask stays set until the handler processes that
    						// message.
    						if (!checkStorage())
    						{
    							visitor.setVisitorListener(new ComicLoadPageListener(this, taskId));

    							// 启动
    							visitStrategy.startVisitor(visitor);
    						}
    					}
    				}
    			}
    }

  
    /**
     * <b>功能说明：</b>加载图片的方法 <br>
     */
    final void loadImage(int id)
    {
        // Reads currentTask and currentChapter at call time, so a retry that runs after a task
        // switch loads data for whatever is current then.
        if (visitStrategy != null)
        {
            DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
            visitor.setLoadImage(this, currentTask, id, currentChapter);
            visitor.setVisitorListener(new ComicDownloadTaskListener(this, id));
            visitStrategy.startVisitor(visitor);
        } 
    }
    
    /**
     * <b>功能说明：</b>加载吐槽的方法 <br>
     */
    final void loadTucao(int id)
    {
        if (visitStrategy != null)
        {
            DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
            // Comment-data downloads for an image id go through their own visitor and a
            // ComicDownloadStateListener, separate from the image file.
            visitor.setLoadTucao(this, currentTask, id);
            visitor.setVisitorListener(new ComicDownloadStateListener(this, id));
            visitStrategy.startVisitor(visitor);
        } 
    }

    /**
     * 广播任务进度
     */
    void sendProcessBroadcast(DownLoadTask task)
    {
        // A null task sends nothing.
        if (task != null)
        {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("task", task);
            intent.putExtras(bundle);
            intent.setAction(getResources().getString(R.string.INTENT_PROCESS_MSG));
            sendBroadcast(intent);
        }
    }

    /**
     * 暂停任务并广播错误信息
     */
    void sendErrorBroadcast(DownLoadTask task, String msg)
    {
        // Pauses the task in the manager before broadcasting, but does not reset currentTask;
        // moving to the next task is left to the caller.
        if (task != null)
        {
            downloadManager.pauseLoadTask(task);
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (task != null)
        {
            bundle.putSerializable("task", task);
        }
        // The message is always included, while the task is added only when it is non-null.
        bundle.putString("msg", msg);
        intent.putExtras(bundle);
        intent.setAction(getResources().getString(R.string.INTENT_ERROR_MSG));
        sendBroadcast(intent);
    }

    /**
     * 当前任务是否已不是指定的任务
     */
    boolean isTaskChanged(int taskId)
    {
        // Also true when there is no current task. Example: with current id 12, isTaskChanged(12)
        // is false and isTaskChanged(13) is true.
        return currentTask == null || currentTask.getId().intValue() != taskId;
    }

    /**
     * 广播开始所有任务
     */
    void sendStartAllBroadcast()
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("message", getResources().getString(R.string.INTENT_STARTALL_MSG));
        intent.putExtras(bundle);
        // Same action-and-message pairing as the pause-all broadcast, using the start-all string.
        intent.setAction(getResources().getString(R.string.INTENT_STARTALL_MSG));
        sendBroadcast(intent);
    }

    /**
     * 广播任务完成
     */
    void sendCompleteBroadcast(DownLoadTask task)
    {
        if (task != null)
        {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("task", task);
            intent.putExtras(bundle);
            // Same action the handler uses for a completion under message 6.
            intent.setAction(getResources().getString(R.string.INTENT_COMPELETE_MSG));
            sendBroadcast(intent);
        }
    }

    /**
     * 重新加载漫画信息
     */
    void loadComicInfo()
    {
        if (currentTask != null && visitStrategy != null)
        {
            // As in startCurrentTask, the listener is tied to the id of the task that was current
            // when loading began.
            final int taskId = currentTask.getId();
            DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
            visitor.setLoadComicInfo(this, currentTask.getComicId());
            visitor.setVisitorListener(new ComicDetailLoadListener(this, taskId));
            visitStrategy.startVisitor(visitor);
        }
    }

    /**
     * 查询章节信息
     */
    void searchChapterInfo()
    {
        if (currentTask != null && visitStrategy != null)
        {
            DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
            // Chapter lookup is keyed by task id, not comic id.
            visitor.setSearchChapterInfo(currentTask.getId());
            visitor.setVisitorListener(new ChapterDetailLoadListener(this));
            visitStrategy.startVisitor(visitor);
        }
    }

    /**
     * 加载章节信息
     */
    void loadChapterInfo()
    {
        if (currentTask != null && visitStrategy != null)
        {
            DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
            // This is what retry action 1 repeats after a chapter failure.
            visitor.setLoadChapterInfo(this, currentTask.getId());
            visitor.setVisitorListener(new ComicLoadChapterListener(this));
            visitStrategy.startVisitor(visitor);
        }
    }

    /**
     * 下载当前章节中尚未完成的图片和吐槽
     */
    void downloadChapter()
    {
        // Needs both a current task and a loaded chapter; otherwise nothing is queued and no
        // message is sent.
        if (currentTask != null && currentChapter != null)
        {
            List<Integer> imageIds = new ArrayList<Integer>();
            List<Integer> tucaoIds = new ArrayList<Integer>();
            Vector<Integer> loadedImages = currentTask.toImageComVector();
            Vector<Integer> loadedTucaos = currentTask.toTucaoComVector();
            // An image id goes into imageIds if its picture is not done and into tucaoIds if its
            // comments are not done, so one id can appear in both lists. Example: images 10, 11
            // and 12, with loaded images {10} and loaded comments {10, 11}, give imageIds [11, 12]
            // and tucaoIds [12], so total is 3.
            for (Image image : currentChapter.getImages())
            {
                int imageId = image.getImageId();
                if (!loadedImages.contains(imageId))
                {
                    imageIds.add(Integer.valueOf(imageId));
                }
                if (!loadedTucaos.contains(imageId))
                {
                    tucaoIds.add(Integer.valueOf(imageId));
                }
            }
            int total = imageIds.size() + tucaoIds.size();
            if (total == 0)
            {// 全部下载完成
                // Nothing left to do: completion is reported through message 6, with the task id
                // in arg1 so that the handler ignores it if the task has since changed.
                handler.obtainMessage(6, currentTask.getId(), 0).sendToTarget();
            }
            else
            {
                // The retry budget is three per pending item, capped at 30, and it is shared by
                // all items in the chapter. Example: total 3 gives 9, while total 20 gives 60,
                // capped to 30. retryCount restarts from 0.
                maxRetryCount = total * 3;
                maxRetryCount = Math.min(maxRetryCount, 30);
                retryCount = 0;
                // Creates the per-task image folder under the SD path before any image download is
                // queued.
                new SimpleNormalFileIO()
                        .createDir(ContextUtil.getSDPath() + "/u17phone/download/image/" + currentTask.getId());
                int max = Math.max(imageIds.size(), tucaoIds.size());
                int imageCount = imageIds.size();
                int tucaoCount = tucaoIds.size();
                // Requests are interleaved: image i, then comment i. Each counter starts at its
                // list size and drops by one per step, so index i stays in range. Example: with
                // [11, 12] and [12], step 0 queues image 11 and comment 12, and step 1 queues only
                // image 12.
                for (int i = 0; i < max; i++)
                {
                    if (imageCount > 0)
                    {
                        loadImage(imageIds.get(i).intValue());
                        imageCount--;
                    }
                    if (tucaoCount > 0)
                    {
                        loadTucao(tucaoIds.get(i).intValue());
                        tucaoCount--;
                    }
                }
            }
        }
    }

    /**
     * <b>功能说明：</b>重试执行器 <br>
     */
    private final class RetryRunnable implements Runnable
    {
        /** 当前要执行的操作 */
        public int	action		= 0;

        /** 当前要执行的图片id */
        public int	imageId		= 0;

        /** 当前要执行的任务id */
        public int	taskId		= 0;

        /**
         * One shared instance handles every retry. A failure arriving while an earlier retry is
         * still waiting overwrites action, imageId and taskId, and every queued copy then runs
         * with the latest values.
         */
        @Override
        public final void run()
        {
            // A retry for a task that is no longer current is dropped. Actions: 1 reloads chapter
            // info, 2 reloads an image, 3 reloads comments, 4 reloads comic info.
            if (currentTask != null && currentTask.getId() == taskId)
            {
                // 分析当前的操作
                if (action == 1)
                {// 加载章节
                    // 重新加载章节
                    loadChapterInfo();
                }
                else if (action == 2)
                {
                    // 加载章节下载图片
                    loadImage(imageId);
                }else if (action == 3)
                {
                    // 加载吐槽
                    loadTucao(imageId);
                }
                else if (action == 4)
                {// 重新加载漫画信息
                	loadComicInfo();
                }
            }
        }
    }

    /**
     * <b>功能说明：</b>消息处理器 <br>
     */
    final class MessageHandler extends Handler
    {
        /**
         * Overridden at dispatch level, so the retry runnables posted to this handler also pass
         * through here. They carry what 0, match no branch and are run by super.dispatchMessage.
         * The handler is bound to the looper of the thread that constructs the service, which is
         * the main thread for a Service.
         */
        @Override
        public final void dispatchMessage(Message msg)
        {
            // Codes 1, 2, 8 and 9 come from checkStorage. Each one pauses the task, broadcasts an
            // error with a fixed text and then pauses everything.
            if (msg.what == 1)
            {// 没有sdcard
                DownLoadTask task = currentTask;
                if (task != null)
                {
                    downloadManager.pauseLoadTask(task);
                }
                // 广播消息
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if (task != null)
                {
                    bundle.putSerializable("task", task);
                }
                bundle.putString("msg", "没有SD卡");
                intent.putExtras(bundle);
                intent.setAction(getResources().getString(R.string.INTENT_ERROR_MSG));
                
                sendBroadcast(intent);
                
                // pauseAllTasks also stops and resets the current task, which broadcasts a pause
                // for it and looks for another task.
                pauseAllTasks();
            }
            else if (msg.what == 2)
            {// sdcard空间不足
                DownLoadTask task = currentTask;
                if (task != null)
                {
                    downloadManager.pauseLoadTask(task);
                }
                // 广播消息
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if (task != null)
                {
                    bundle.putSerializable("task", task);
                }
                bundle.putString("msg", "手机内存已满");
                intent.putExtras(bundle);
                intent.setAction(getResources().getString(R.string.INTENT_ERROR_MSG));
                
                sendBroadcast(intent);
                pauseAllTasks();
            }  else if (msg.what == 6 && !isTaskChanged(msg.arg1))
            {
                // 任务执行完成(消息所带的任务已不是当前任务时不处理)
                DownLoadTask task = currentTask;
                if (task != null)
                {
                    // 发送广播
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("task", task);
                    intent.putExtras(bundle);
                    intent.setAction(getResources().getString(R.string.INTENT_COMPELETE_MSG));
                    
                    sendBroadcast(intent);
                }
                //处理完成
                resetCurrentTask();
                // After the reset has already called startCurrentTask, this call does nothing if a
                // task was found, and otherwise asks the manager again.
                startCurrentTask();
            }  else if (msg.what == 8)
            {// 外置sdcard不存在

                DownLoadTask task = currentTask;
                if (task != null)
                {
                    downloadManager.pauseLoadTask(task);
                }

                // 广播消息
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if (task != null)
                {
                    bundle.putSerializable("task", task);
                }
                bundle.putString("msg", "请删除该漫画下载任务或安装外置SD卡后继续下载");
                intent.putExtras(bundle);
                intent.setAction(getResources().getString(R.string.INTENT_ERROR_MSG));
                
                sendBroadcast(intent);
                pauseAllTasks();
            }  else if (msg.what == 9)
            {// 外置sdcard空间不足
                DownLoadTask task = currentTask;
                if (task != null)
                {
                    downloadManager.pauseLoadTask(task);
                }
                // 广播消息
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if (task != null)
                {
                    bundle.putSerializable("task", task);
                }
                bundle.putString("msg", "外置SD卡已满");
                intent.putExtras(bundle);
                intent.setAction(getResources().getString(R.string.INTENT_ERROR_MSG));
                
                sendBroadcast(intent);
                pauseAllTasks();
            } else if (msg.what == 3)
            {// 章节下载失败

                // A retry happens while retryCount < maxRetryCount. With the budget of 6, failures
                // 1 to 6 are retried 200 ms later and the seventh gives up. This branch assumes a
                // current task exists, because currentTask.getId() is read directly.
                if (retryCount < maxRetryCount)
                {
                    // 失败重试
                    retryRunnable.action = 1;// 尝试加载章节信息
                    retryRunnable.taskId = currentTask.getId();
                    handler.postDelayed(retryRunnable, 200L);
                    retryCount++;
                }
                else
                {
                    // 失败暂停
                    String error = msg.obj == null ? "未知错误" : msg.obj.toString();
                    // 处理
                    DownLoadTask task = currentTask;
                    if (task != null)
                    {
                        downloadManager.pauseLoadTask(task);
                    }
                    // 广播消息
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    if (task != null)
                    {
                        bundle.putSerializable("task", task);
                    }
                    bundle.putString("msg", error);
                    intent.putExtras(bundle);
                    intent.setAction(getResources().getString(R.string.INTENT_ERROR_MSG));
                    
                    sendBroadcast(intent);
                    // After giving up, the task stays paused in the manager and the service moves
                    // to the next loading task.
                    resetCurrentTask();
                    startCurrentTask();
                }
            }  else if (msg.what == 7)
            {// 漫画信息加载失败

                // Also reached when checkStorage finds no local dir. That empty message retries by
                // loading comic info, which uses the same shared budget as the other failures.
                if (retryCount < maxRetryCount)
                {
                    // 失败重试
                    retryRunnable.action = 4;// 尝试重新加载漫画信息
                    retryRunnable.taskId = currentTask.getId();
                    handler.postDelayed(retryRunnable, 200L);
                    retryCount++;
                }
                else
                {
                    // 失败暂停
                    String error = msg.obj == null ? "未知错误" : msg.obj.toString();
                    // 处理
                    DownLoadTask task = currentTask;
                    if (task != null)
                    {
                        downloadManager.pauseLoadTask(task);
                    }
                    // 广播消息
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    if (task != null)
                    {
                        bundle.putSerializable("task", task);
                    }
                    bundle.putString("msg", error);
                    intent.putExtras(bundle);
                    intent.setAction(getResources().getString(R.string.INTENT_ERROR_MSG));
                    
                    sendBroadcast(intent);
                    resetCurrentTask();
                    startCurrentTask();
                }
            }
            else if (msg.what == 4)
            {// 图片下载失败

                // arg1 carries the image id, so the retry reloads only that image.
                int id = msg.arg1;
                if (retryCount < maxRetryCount)
                {
                    // 失败重试
                    retryRunnable.action = 2;// 尝试加载章节下载图片
                    retryRunnable.imageId = id;
                    retryRunnable.taskId = currentTask.getId();
                    handler.postDelayed(retryRunnable, 200L);
                    retryCount++;

                }
                else
                {
                    // 失败暂停
                    String error = msg.obj == null ? "未知错误" : msg.obj.toString();
                    // 处理
                    DownLoadTask task = currentTask;
                    if (task != null)
                    {
                        downloadManager.pauseLoadTask(task);
                    }
                    
                    // 广播消息
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    
                    if (task != null)
                    {
                        bundle.putSerializable("task", task);
                    }
                    bundle.putString("msg", error);
                    intent.putExtras(bundle);
                    intent.setAction(getResources().getString(R.string.INTENT_ERROR_MSG));
                    
                    sendBroadcast(intent);
                    resetCurrentTask();
                    startCurrentTask();
                }
            }else if (msg.what == 5)
            {// 吐槽下载失败

                // Same scheme as the image branch, but action 3 reloads the comments for the image
                // id in arg1.
                int id = msg.arg1;
                if (retryCount < maxRetryCount)
                {
                    // 失败重试
                    retryRunnable.action = 3;// 尝试加载吐槽下载
                    retryRunnable.imageId = id;
                    retryRunnable.taskId = currentTask.getId();
                    handler.postDelayed(retryRunnable, 200L);
                    retryCount++;

                }
                else
                {
                    // 失败暂停
                    String error = msg.obj == null ? "未知错误" : msg.obj.toString();
                    // 处理
                    DownLoadTask task = currentTask;
                    if (task != null)
                    {
                        downloadManager.pauseLoadTask(task);
                    }
                    
                    // 广播消息
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    
                    if (task != null)
                    {
                        bundle.putSerializable("task", task);
                    }
                    bundle.putString("msg", error);
                    intent.putExtras(bundle);
                    intent.setAction(getResources().getString(R.string.INTENT_ERROR_MSG));
                    
                    sendBroadcast(intent);
                    resetCurrentTask();
                    startCurrentTask();
                }
            }
            // Always called, so Message callbacks such as the posted RetryRunnable still run.
            super.dispatchMessage(msg);
        }
    }

    /**
     * 检查存储路径 1.false,正常 2.true，异常
     * @return boolean
     */
    final boolean checkStorage()
    {
        // The result is true when storage cannot be used. In that case a handler message has
        // already been sent and is processed later on the handler's looper, not inside this call.
        boolean check = false;
        DownLoadComicInfo tmpComicInfo = null;
        if (currentTask != null)
        {
            tmpComicInfo = downloadManager.getComicInfoById(currentTask.getComicId());
        }
        int savePath = -1;
        // 有漫画信息时取存储位置
        if (tmpComicInfo != null)
        {
            savePath = tmpComicInfo.getLocalDir();
        }
        // -1 means there is no current task or no comic info with a local dir; message 7 then goes
        // down the comic-info retry path.
        if (savePath == -1)
        {
            handler.sendEmptyMessage(7);
            check = true;
        }
        else if (!ContextUtil.isSdcardExsits(savePath, getApplicationContext()))
        {// 当前的存储sd卡不存在
            // A save path of 0 selects codes 1 and 2, and any other value selects 8 and 9, which
            // match the handler's internal-card and external-card branches.
            if (savePath == 0)
            {
                handler.sendEmptyMessage(1);
            }
            else
            {
                handler.sendEmptyMessage(8);
            }
            check = true;
        }
        else if (ContextUtil.isSdcardNospace(savePath))
        {// 当前的存储sd卡存储已满
            if (savePath == 0)
            {
                handler.sendEmptyMessage(2);
            }
            else
            {
                handler.sendEmptyMessage(9);
            }
            check = true;
        }
        return check;
    }
}
