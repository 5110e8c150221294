/*
 * Reacts to connectivity changes by pausing or resuming all downloads through
 * AppUtil.startComicLoadService ("pauseall"/"startall") and by showing warning dialogs in the
 * current activity. The flags are static, so they persist across receiver instances.
 * pausedByNetChange is package-visible and shared with ConnectDialogListener, which clears it when
 * the user resumes downloads. Dialog flags make each warning appear once per connection period.
 */
package com.u17.comic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.activity.BaseActivity;
import com.u17.comic.activity.ComicReadActivity;
import com.u17.comic.util.AppUtil;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;

/**
 * 网络状态改变Receiver
 */
public class ConnectChangeReceiver extends BroadcastReceiver {

    public interface NetWorkChangeDialogListener {
        public void onPositiveButton();

        public void onNegativeButton();
    }
    /**
     * This flag is reset as soon as any network returns, so the next loss can warn again.
     */
    private static boolean noNetDialogShown = false;
    /**
     * This flag and downloadDialogShown are reset only on WIFI, so switching between mobile
     * networks does not repeat the warnings.
     */
    private static boolean readDialogShown = false;
    private static boolean downloadDialogShown = false;
    private String logTag = ConnectChangeReceiver.class.getSimpleName();
    /**
     * Set when this class pauses downloads. A later WIFI connection uses it to resume them.
     */
    static boolean pausedByNetChange = false;
    //过滤掉有的手机在网络断开时发两次广播到问题
    private static long lastReceiveTime = 0L;

    @Override
    public void onReceive(final Context context, Intent intent) {

        //退出应用时的广播过滤掉
        if (U17Comic.getAppInstance().isMainExited()) {
            return;
        }
        //过滤掉有的手机在网络断开时发两次广播到问题
        if (System.currentTimeMillis() - lastReceiveTime < 1000) {
            return;
        }

        // The timestamp is updated before the activity check, so a broadcast dropped for having no
        // activity still starts a new one-second window.
        lastReceiveTime = System.currentTimeMillis();


        BaseActivity currentActivity = U17Comic.getAppInstance().getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        if (!ContextUtil.isNetWorking(context)) {
            ULog.record(logTag + " 当前无网", "now no net");

                // With no network, the reader in mode 1 gets a one-time warning. Otherwise,
                // downloads are paused if tasks exist. Because of the else-if, the pass that shows
                // the reader warning does not pause downloads.
                if (currentActivity instanceof ComicReadActivity && !noNetDialogShown && ComicReadActivity.READ_MODE == 1){
                    AppUtil.linkDialogRemind(currentActivity,"网络提示", "网络不可用,请检查网络设置");
                    noNetDialogShown = true;
                }else if (Config.isNeedDialogDownLoadTask) {
                    AppUtil.startComicLoadService(currentActivity,"pauseall");
                    pausedByNetChange = true;
                }
        } else {
            noNetDialogShown = false;


            String netType = ContextUtil.getNetWorkTypeSimpleName(currentActivity);
            ULog.record(logTag + " nettype ", netType + ",Config.downLoadCount" + Config.downLoadCount + ",gprsDownloadNetDialogHasShowed" + downloadDialogShown);

            // The type must equal "WIFI" exactly. An empty type or "UNKOWN" matches neither
            // branch, so nothing happens apart from the noNetDialogShown reset above.
            if (!TextUtils.isEmpty(netType) && netType.equals("WIFI")) {

                readDialogShown = false;
                downloadDialogShown = false;
                
                // Downloads are resumed when this class paused them or whenever download tasks are
                // flagged.
                if (pausedByNetChange || Config.isNeedDialogDownLoadTask) {
                    AppUtil.startComicLoadService(currentActivity,"startall");
                    pausedByNetChange = false;
                }
            } else if (!TextUtils.isEmpty(netType) && !netType.equals("UNKOWN")) {
                //当前网络为gprs

                if (currentActivity instanceof ComicReadActivity && !readDialogShown) {
                    //阅读状态
                    if (Config.isNeedDialogDownLoadTask && !readDialogShown && ComicReadActivity.READ_MODE == 1) {
                        // This dialog also pauses all downloads before asking the user, through
                        // showDownloadTaskDialog.
                        showDownloadTaskDialog(currentActivity, "下载提示", "当前正在阅读漫画并且存在下载任务，下载或在线阅读漫画时在2G/3G网络下会消耗大量流量，建议开启WIFI后阅读或下载.", "设置网络", "继续下载");
                    } else {
                        //直接阅读
                        AppUtil.linkDialogRemind(currentActivity,"阅读提示", "阅读漫画时在2G/3G网络下会消耗大量流量,建议开启wifi后阅读.");
                    }
                    //只弹一次
                    readDialogShown = true;
                } else if (Config.isNeedDialogDownLoadTask) {

                    // Outside the reader, the download dialog is shown only once until WIFI resets
                    // the flag.
                    if (!downloadDialogShown) {
                        //以前未弹出过,弹出询问框,如果已经弹出过,不必在弹
                        showDownloadTaskDialog(currentActivity, "下载提示", "当前存在下载任务，下载漫画时在2G/3G网络下会消耗大量流量，建议开启WIFI后下载.", "设置网络", "继续下载");
                        downloadDialogShown = true;
                    }
                }
            }
        }
    }

    /**
     * Downloads are paused before the dialog appears and pausedByNetChange is set, so a later WIFI
     * connection resumes them even if the user never answers. The "continue" button resumes them
     * at once through ConnectDialogListener.
     */
    private void showDownloadTaskDialog(final BaseActivity currentActivity, String title, String content, String positiveButton, String negativeButton) {
        //暂停所有任务
        AppUtil.startComicLoadService(currentActivity,"pauseall");
        pausedByNetChange = true;
        AppUtil.linkDialogRemind(currentActivity,title, content, positiveButton, negativeButton, new ConnectDialogListener(ConnectChangeReceiver.this,currentActivity));
    }
}
