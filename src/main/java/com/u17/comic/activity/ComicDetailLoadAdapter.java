/*
 * Relays the comic detail loading callbacks from the preload manager into the hosting activity's
 * loading bar, toasts and detail state. Each callback reads the manager's loadNetModel to pick a
 * message: a first load reports through the loading bar, while an update hides the bar and shows a
 * toast. On completion the result is stored on the activity, then bound, saved and handed back to
 * the manager.
 */
package com.u17.comic.activity;

import android.text.TextUtils;
import android.view.View;

import com.u17.comic.JsonUtils;
import com.u17.comic.manager.ComicPreLoadManager;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.model.LastRead;
import com.u17.core.util.MySharedPreferences;

import org.json.JSONArray;

/**
 * 漫画详情下载监听
 * 开始下载监听:下载进度显示
 * 下载出错监听:下载加载进度条
 * 章节下载完成监听
 */
final class ComicDetailLoadAdapter implements ComicPreLoadManager.ComicDetailLoadListener {
    /**
     * The activity whose loading bar, preload manager and comicDetail field are read and written
     * by every callback.
     */
    final ComicInfoActivity activity;

    ComicDetailLoadAdapter(ComicInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComicDetailLoadStart() {
        activity.loadingBar.setVisibility(View.VISIBLE);
        // If loadNetModel matches neither model, the bar is shown without new progress text.
        if (activity.mComicChapterPreLoadManager.loadNetModel ==
                ComicPreLoadManager.COMICINFO_LOAD_MODEL_NEW) {//首次加载
            activity.loadingBar.setProgressInfo("正在加载漫画详情");
        } else if (activity.mComicChapterPreLoadManager.loadNetModel
                == ComicPreLoadManager.COMICINFO_LOAD_MODEL_UPDATE) {//后期加载，用来更新
            activity.loadingBar.setProgressInfo("正在更新漫画详情");
        }
    }

    @Override
    public final void onComicDetailLoadError(int errorCode, String errorInfo) {
        // Only the first-load model keeps the bar on screen with the error; any other model is
        // treated as an update.
        if (activity.mComicChapterPreLoadManager.loadNetModel == ComicPreLoadManager.COMICINFO_LOAD_MODEL_NEW) {//首次加载
            activity.loadingBar.setProgressLoadError(errorInfo);
        } else {//后期加载，用来更新
            activity.loadingBar.setVisibility(View.GONE);
            activity.displayToast("更新失败:" + errorInfo);
        }
    }

    @Override
    public final void onComicDetailLoadComplete(Object object, Object result, boolean isFirst, boolean success, String errorInfo) {
        // A result of any other type leaves the activity's previous comicDetail in place, so later
        // checks run on that old value.
        if (result instanceof ComicDetail) {
            activity.comicDetail = (ComicDetail) result;
        } else if (result instanceof JSONArray) {
            activity.comicDetail = JsonUtils.parseComicInfoData((JSONArray) result, activity.comicId);
        }

        // A null detail ends the callback silently, with no error shown.
        if (activity.comicDetail != null) {
            if (activity.comicDetail.getCode() != null) {
                // A null code skips this check; only an explicit code of zero or less stops
                // processing with the server's message.
                if (activity.comicDetail.getCode() <= 0) {//获取漫画详情错误
                    activity.loadingBar.setVisibility(View.GONE);
                    activity.displayToast(activity.comicDetail.getMessage());
                    return;
                }
            }

            LastRead lastRead = activity.comicDetail.getLastRead();
            ComicInfoActivity.handleLastRead(activity, lastRead);

            // A detail with a missing or empty chapter list is reported as a parse error rather
            // than bound.
            if (activity.comicDetail != null && activity.comicDetail.getChapterList() != null && activity.comicDetail.getChapterList().size() > 0) {
                activity.bindComicDetail();
                ComicInfoActivity.onDetailLoaded(activity);

                activity.saveComicInfoData(activity.comicDetail);
                activity.mComicChapterPreLoadManager.setCurrentComicDetail(activity.comicDetail);
                // The message is sent only when an update-mode load reports isFirst.
                if (activity.mComicChapterPreLoadManager.loadNetModel ==
                        ComicPreLoadManager.COMICINFO_LOAD_MODEL_UPDATE) {
                    if (isFirst)
                        activity.freshHandler.sendEmptyMessage(80002);
                }
                MySharedPreferences sharedPreferences = new MySharedPreferences(activity, "help");
                String key = "comic_info_help";
                // The help is shown while the stored flag is missing, empty or exactly "false";
                // any other stored value suppresses it.
                if (TextUtils.isEmpty(sharedPreferences.getValue(key))
                        || sharedPreferences.getValue(key).equals("false")) {
                    ComicInfoActivity.showHelpOnce(activity);
                }
            } else {
                if (activity.mComicChapterPreLoadManager.loadNetModel == ComicPreLoadManager.COMICINFO_LOAD_MODEL_NEW) {//首次加载
                    activity.loadingBar.setProgressLoadError("数据解析错误");
                } else {//后期加载，用来更新
                    activity.loadingBar.setVisibility(View.GONE);
                    activity.displayToast("更新失败");
                }
            }
        }
    }
}
