/*
 * Keeps one process-wide, in-memory shelf of favorite comics and sends changes to storage by two
 * routes. Bulk load, sync, insert and delete requests go to FavoriteLoadService as an integer
 * command plus a Bundle, and each of these first requires a Handler to be set. Single-comic
 * insert, update, delete and lookup each build a FavoriteListItemVisitor, attach the caller's
 * VisitorListener, and run it on the application's shared VisitStrategy. The item list, the load
 * state and the strategy are static, so every caller shares them. An item's type field chooses
 * what a delete or re-add does with it.
 */
package com.u17.comic.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.u17.comic.U17Comic;
import com.u17.comic.entity.FavoriteHistoryItem;
import com.u17.comic.entity.FavoriteListItem;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.service.FavoriteLoadService;
import com.u17.comic.visit.FavoriteListItemVisitor;
import com.u17.core.ULog;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitStrategy;
import com.u17.core.visit.Visitor;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架单例管理类
 *
 */
public class FavoriteManager {

    //正在加载书架内容
    public static final int MESSAGE_FAVORITE_LOAD_START = 1000;
    //捕获到了错误
    public static final int MESSAGE_FAVORITE_LOAD_ERROR = 1001;
    //完成加载书架内容
    public static final int MESSAGE_FAVORITE_LOAD_COMPLETE = 1002;
    //插入数据库完成
    public static final int MESSAGE_FAVORITE_INSERT_FAVORITEITMES_COMPLETE = 1003;
    /**
     * These codes are distinct but not in call order: the sync start code 1007 sits below the
     * retry codes 1008 and 1009.
     */
    public static final int MESSAGE_FAVORITE_INSERT_SINGLE_FAVORITEITME_COMPLETE = 1004;
    public static final int MESSAGE_FAVORITE_DELETE_FAVORITEITMES_COMPLETE = 1005;
    public static final int MESSAGE_FAVORITE_DELETE_SINGLE_FAVORITEITME_COMPLETE = 1006;
    public static final int MESSAGE_FAVORITE_RETRYLOAD_COMPLETE = 1009;
    public static final int MESSAGE_FAVORITE_RETRYLOAD_ERROR = 1008;
    public static final int MESSAGE_FAVORITE_SYNCHOROUS_ERROR = 1010;
    public static final int MESSAGE_FAVORITE_SYNCHOROUS_COMPLETE = 1011;
    public static final int MESSAGE_FAVORITE_SYNCHOROUS_START = 1007;
    /**
     * Created lazily by the first getInstance call and then reused.
     */
    private static FavoriteManager instance = null;
    private static String tag = FavoriteManager.class.getSimpleName();

    /**
     * Each constant carries a fixed numeric code and an empty message. The setters change the
     * shared enum constant itself, so a message set on one state is seen wherever that state is
     * used.
     */
    public static enum FavoriteState {

        initFavoriteStart(0, ""),
        initFavoriteError(-1, ""),
        initFavoriteCompleted(1, ""),
        synchronourFavoriteStart(2, ""),
        synchronourFavoriteSuccess(3, ""),
        synchronourFavoriteError(4, ""),
        retryLoadLocalFavoriteDataStart(5, ""),
        retryLoadLocalFavoriteDataError(6, ""),
        retryLoadLocalFavoriteDataCompleted(7, ""),

        ;

        private int code;
        private String message;

        FavoriteState(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public final void setMessage(String message) {
            this.message = message;
        }

        public final String getMessage() {
            return message;
        }

        public final int getCode() {
            return code;
        }

        public final void setCode(int code) {
            this.code = code;
        }
    }

    /**
     * Lets loadFirstFavoriteData start a database read only once per process.
     */
    private static boolean firstLoad = true;
    /**
     * Filled in place by setFavoriteData, so a list returned earlier by getFavoriteData still
     * shows later changes.
     */
    public static List<FavoriteListItem> mLocalFavoriteListItems = new ArrayList<FavoriteListItem>();//书架本地存储
    public static String loadErrorMessage = "";
    /**
     * Starts as initFavoriteCompleted; only loadFirstFavoriteData moves it, to initFavoriteStart.
     */
    public static FavoriteState state = FavoriteState.initFavoriteCompleted;

    /**
     * Set in the constructor, so the static isCurrentComicFavoriteItem needs getInstance to have
     * run at least once.
     */
    private static VisitStrategy visitStrategy;

    private FavoriteManager() {
        U17Comic application = U17Comic.getAppInstance();
        visitStrategy = application.getSingleDataStrategy();
    }

    public static FavoriteManager getInstance() {
        if (instance == null) {
            instance = new FavoriteManager();
        }

        return instance;
    }

    /**
     * These three flags are only stored and returned here, for other screens to read and reset.
     */
    private boolean favoriteItemChapterUpdate = false;

    private boolean labelPageNeedUpdate = false;
    private boolean historyPageNeedUpdate = false;

    public boolean isLabelPageNeedUpdate() {
        return labelPageNeedUpdate;
    }

    public void setLabelPageNeedUpdate(boolean labelPageNeedUpdate) {
        this.labelPageNeedUpdate = labelPageNeedUpdate;
    }

    public boolean isHistoryPageNeedUpdate() {
        return historyPageNeedUpdate;
    }

    public void setHistoryPageNeedUpdate(boolean historyPageNeedUpdate) {
        this.historyPageNeedUpdate = historyPageNeedUpdate;
    }

    public boolean isFavoriteItemChapterUpdate() {
        return favoriteItemChapterUpdate;
    }

    public void setFavoriteItemChapterUpdate(boolean favoriteItemChapterUpdate) {
        this.favoriteItemChapterUpdate = favoriteItemChapterUpdate;
    }

    /**
     * Must be set before any method that calls checkHandler, or those methods throw.
     */
    private Handler handler;

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public List<FavoriteListItem> getFavoriteData() {
        return mLocalFavoriteListItems;
    }

    public void setFavoriteData(List<FavoriteListItem> data) {
        // A null or empty list leaves the shelf unchanged, so this cannot be used to clear it.
        if (data == null || data.size() == 0) return;

        mLocalFavoriteListItems.clear();
        mLocalFavoriteListItems.addAll(data);
    }

    /**
     * Removes by equals from memory only; storage is not touched here.
     */
    public void deleteFavoriteItem(FavoriteListItem item) {
        if (mLocalFavoriteListItems == null || mLocalFavoriteListItems.size() == 0) {
            return;
        }

        mLocalFavoriteListItems.remove(item);
    }

    public void loadFavoriteData(Context context, boolean asyn) {
        checkHandler();

        // The asyn flag only picks the service command, 10006 when true or 10001 when false; no
        // extras are passed.
        if (asyn) {
            FavoriteLoadService.start(context, 10006, null);
        } else {
            FavoriteLoadService.start(context, 10001, null);
        }

    }

    /**
     * 进程启动后第一次显示书架时，从数据库读取保存的书架（完成后发送1002）
     * @return 是否开始了读取
     */
    public boolean loadFirstFavoriteData(Context context) {
        // Returns false on every call after the first, even if the first read failed.
        if (!firstLoad) return false;
        firstLoad = false;
        loadFavoriteData(context, false);
        // State is set after the service has been started.
        state = FavoriteState.initFavoriteStart;
        return true;
    }

    public void synchroFavoriteData(Context context) {
        checkHandler();

        Bundle extras = new Bundle();
        // The cast holds because the field starts as an ArrayList and setFavoriteData refills that
        // same object.
        extras.putParcelableArrayList("data", (ArrayList<FavoriteListItem>) mLocalFavoriteListItems);

        FavoriteLoadService.start(context, 10007, extras);
    }

    /**
     * Command 10002 inserts a list of items, and 10003 below inserts one; both pass the data under
     * the key "data".
     */
    public void insertFavoriteItemsData(Context context, ArrayList<FavoriteListItem> datas) {
        checkHandler();

        Bundle extras = new Bundle();
        extras.putParcelableArrayList("data", datas);

        FavoriteLoadService.start(context, 10002, extras);
    }


    public void insertFavoriteItemData(Context context, FavoriteListItem item) {
        checkHandler();

        Bundle extras = new Bundle();
        extras.putParcelable("data", item);

        FavoriteLoadService.start(context, 10003, extras);
    }

    /**
     * 删除本地书架数据
     */
    public void deleteFavoriteItemsData(Context context, ArrayList<FavoriteListItem> datas) {
        // Command 10004 deletes the given list and 10005 deletes one item; the in-memory list is
        // not changed by either.
        checkHandler();

        Bundle extras = new Bundle();
        extras.putParcelableArrayList("data", datas);

        FavoriteLoadService.start(context, 10004, extras);
    }

    public void deleteSingleFavoriteItemData(Context context, FavoriteListItem item) {
        checkHandler();

        Bundle extras = new Bundle();
        extras.putParcelable("data", item);

        FavoriteLoadService.start(context, 10005, extras);
    }

    public void deleteFavoriteItem(FavoriteListItem item, Visitor.VisitorListener listener) {
        // A type 0 item is removed from memory and deleted through the visitor.
        if (item != null && item.getType() == 0) {
            mLocalFavoriteListItems.remove(item);

            FavoriteListItemVisitor visitor = new FavoriteListItemVisitor();
            visitor.setDeleteFavoriteItem(item);
            visitor.setVisitorListener(listener);
            visitStrategy.startVisitor(visitor);
        } else if (item != null && item.getType() == 1) {
            // A type 1 item is kept and rewritten as type 2 with a fresh add time in seconds, then
            // sent as an update.
            item.setType(2);
            item.setAddTime(System.currentTimeMillis() / 1000);
            updateFavoriteItem(listener, item);
        } else {
            // A null item or any other type is logged and reported through listener.onError, so
            // the listener must not be null.
            ULog.record(tag + " deleteFavoriteItem", (item == null ? ("target is null") : ("target type:" + item.getType())));
            listener.onError(null, -1, "删除失败");
        }
    }

    public void deleteFavoriteItem(ComicDetail entity, Visitor.VisitorListener listener) {
        if (entity == null || mLocalFavoriteListItems == null) return;

        int comicId = entity.getComicId();
        FavoriteListItem targetItem = null;
        // The loop does not stop at a match, so the last item with the comic id wins. With no
        // match targetItem stays null and the call ends in the error branch.
        for (FavoriteListItem item : mLocalFavoriteListItems) {
            if (comicId == item.getId().intValue()) {
                targetItem = item;
            }
        }

        deleteFavoriteItem(targetItem, listener);
    }

    /**
     * An existing type 2 item is turned back to type 0 and updated. Any other existing item is
     * rejected as a duplicate, and an unknown comic is built from the detail and inserted.
     */
    public void insertOrUpdateFavoriteItem(ComicDetail entity, Visitor.VisitorListener listener, boolean isNeedAddToHistory) {
        if (entity == null) {
            listener.onError(null, -1, "数据存在错误");
            return;
        }

        FavoriteListItemVisitor visitor = new FavoriteListItemVisitor();
        FavoriteListItem findItem = null;
        // A list size is never negative, so only the null check limits this search.
        if (mLocalFavoriteListItems != null && mLocalFavoriteListItems.size() >= 0) {
            //查找缓存中的内容
            for (FavoriteListItem item : mLocalFavoriteListItems) {
                if (item.getId().intValue() == entity.getComicId()) {
                    findItem = item;
                }
            }
        }

        // For example, a type 2 item with the same id becomes type 0 and goes to the visitor as an
        // update, not as a second insert.
        if (findItem != null && findItem.getType() == 2) {
            findItem.setType(0);
            visitor.setUpdate(findItem);
        } else if (findItem != null) {
            //已经有同样的ITEM在缓存 不需要再次添加
            listener.onError(null, -1, "书架已经存在本漫画，请不要重复添加");
            return;
        } else {

            FavoriteListItem item = null;
            if (entity != null) {
                item = new FavoriteListItem();
                item.setId(entity.getComicId());
                item.setChangeState(0);
                item.setCover(entity.getCover());
                item.setFistLetter(entity.getFirstLetter());
                item.setAddTime(System.currentTimeMillis() / 1000);

                // With isNeedAddToHistory the new item is stored as type 2 instead of 0.
                if (isNeedAddToHistory) item.setType(2);
                else item.setType(0);

                // A missing last-update chapter id is stored as 0, and a null chapter name as an
                // empty string.
                item.setLastUpdateChapterId(DataTypeUtils.getIntegerValue(entity.getLastUpdateChapterId(), 0));
                String temp = entity.getLastUpdateChapterName();
                item.setLastUpdateChapterName(temp == null ? "" : temp);
                item.setLastUpdateTime(entity.getLastUpdateTime());
                item.setName(entity.getName());

                FavoriteHistoryItem history = null;
                /* 如果找到了同样的漫画浏览历史 缓存起来（这个ITEM相当于原理进入过书架）*/
                if (!DataTypeUtils.isEmpty(history)) {
                    final int chapterId = history.getChapterId();
                    final List<Chapter> cs = entity.getChapterList();
                    String chapter = "";
                    for (int i1 = 0; i1 < cs.size(); i1++) {
                        final Chapter c = cs.get(i1);
                        if (chapterId == c.getChapterId()) {
                            chapter = c.getName();
                            break;
                        }
                    }

                    item.setLastReadChapterId(chapterId);
                    item.setLastReadChapterName(chapter);
                } else {
                    final List<Chapter> chapters = entity.getChapterList();
                    // The first chapter in the list becomes the last-read chapter. For chapters
                    // with ids 501 and 502 this stores 501; an empty or null list stores 0.
                    item.setLastReadChapterId(chapters == null || chapters.isEmpty() ? 0 : chapters.get(0).getChapterId());
                    item.setLastReadChapterName("");
                }
            }
            visitor.setInsertFavoriteItem(item);
            // The item joins the shared list before the visitor runs, so a repeat call for the
            // same comic finds it and is rejected as a duplicate.
            mLocalFavoriteListItems.add(item);
        }

        visitor.setVisitorListener(listener);
        visitStrategy.startVisitor(visitor);
    }

    public void updateFavoriteItem(Visitor.VisitorListener listener, FavoriteListItem item) {
        // A null item is ignored and the listener is never called.
        if (item != null) {
            FavoriteListItemVisitor visitor = new FavoriteListItemVisitor();
            visitor.setUpdate(item);
            visitor.setVisitorListener(listener);
            visitStrategy.startVisitor(visitor);
        }
    }

    /**
     * Asks storage, not the in-memory list, whether the comic id is on the shelf; the answer comes
     * through the listener.
     */
    public static void isCurrentComicFavoriteItem(int comicId, final Visitor.VisitorListener listener) {

        FavoriteListItemVisitor visitor = new FavoriteListItemVisitor();
        visitor.setQueryComicIsFavoriteItem(comicId);
        visitor.setVisitorListener(listener);

        visitStrategy.startVisitor(visitor);
    }

    private void checkHandler() {
        // Guards every service-backed request, since results are delivered to this handler.
        if (handler == null) throw new IllegalArgumentException("handler not exsited");
    }

}
