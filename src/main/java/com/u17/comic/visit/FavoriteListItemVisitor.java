/*
 * Keeps the local favorites shelf, the app's saved comics, in step through a DAO and a pair of
 * cover-image file caches. Each setter stores its operands in instance fields and records an
 * operation key, so one setter must run before the visit. onVisitor then takes the matching branch
 * and returns a VisitResult with code 1 or an error message. Inserts copy cached covers into the
 * favorite cover cache, and deletes remove them. Recording a new chapter and reading the newest
 * chapter move a shared update counter held by Config up and down.
 */
package com.u17.comic.visit;

import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.dao.FavoriteListItemDao;
import com.u17.comic.entity.FavoriteListItem;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.model.FavoriteItemChapterUpdate;
import com.u17.comic.model.FavoriteItemReadUpdate;
import com.u17.core.cache.FileCache;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.cache.SimpleCacheVisitor;
import com.u17.core.visit.sql.BaseNormalDaoVisitor;

import java.util.List;

public class FavoriteListItemVisitor extends BaseNormalDaoVisitor<FavoriteListItemDao> {

    /**
     * Operation keys passed to setOpType by the setters; onVisitor compares the incoming opType
     * against them with equals.
     */
    private static String INSERT_FAVORITE_ITEM_OP = "InsertFavoriteItem";
    private static String INSERT_FAVORITE_ITEMS_OP = "InsertFavoriteItems";
    private static String UPDATE_LAST_READ_OP = "UpdateLastRead";
    private static String UPDATE_LAST_UPDATE_OP = "UpdateLastUpdate";
    private static String UPDATE_TYPE_OP = "UpdateType";
    private static String DELETE_FAVORITE_ITEM_OP = "DeleteFavoriteItem";
    private static String DELETE_FAVORITE_ALL_OP = "DeleteFavoriteAll";
    private static String QUERY_LOCAL_LIST_OP = "queryFavoriteLocalList";
    private static String QUERY_COMIC_IS_FAVORITE_OP = "queryComicIsFavoriteItem";
    private static String QUERY_STATE_CHANGE_COUNT_OP = "queryFavoriteStateChangeCount";

    /**
     * Negative codes passed to sendErrorMsg so callers can tell why an operation failed; success
     * results use code 1.
     */
    public static int ERROR_CODE_LIST_FULL = -10001; // 已满的错误码
    public static int ERROR_CODE_LIST_EXIST = -10002; // 已存在的错误吗
    public static int ERROR_CODE_NOT_NEW = -10003; // 没有更新的错误码
    public static int ERROR_CODE_NOT_EXIST = -10004; // 不存在的错误码

    /**
     * Operands shared by several operations, so each setter overwrites whatever an earlier setter
     * left here.
     */
    private FavoriteListItem favoriteItem = null;
    private List<FavoriteListItem> favoriteItems;

    /**
     * Kept as a string because dao.get looks rows up by a string key.
     */
    private String queryComicId = "";

    private List<Chapter> chapters = null;
    private ComicDetail comicDetail = null;
    private int localType;
    private int oldType;
    private int newType;

    public FavoriteListItemVisitor() {
        super();
    }


    /**
     * The type is handed to dao.getLocalByType when the visit runs.
     */
    public void setLocalFavorite(int type) {
        this.localType = type;
        setOpType(QUERY_LOCAL_LIST_OP);
    }


    public void setInsertFavoriteItem(FavoriteListItem item) {
        setOpType(INSERT_FAVORITE_ITEM_OP);
        this.favoriteItem = item;
    }

    public void setInsertFavoriteItems(List<FavoriteListItem> items) {
        setOpType(INSERT_FAVORITE_ITEMS_OP);
        this.favoriteItems = items;
    }

    public void setDeleteFavoriteItem(FavoriteListItem item) {
        this.favoriteItem = item;
        setOpType(DELETE_FAVORITE_ITEM_OP);
    }

    public void setQueryStateChangeCount() {
        setOpType(QUERY_STATE_CHANGE_COUNT_OP);
    }

    /**
     * 更新数据list里面的type标示字段
     */
    public void setUpdateItemType(int oldType, int newType) {
        this.oldType = oldType;
        this.newType = newType;
        setOpType(UPDATE_TYPE_OP);
    }

    public void setQueryComicIsFavoriteItem(int comicId) {
        this.queryComicId = comicId + "";
        setOpType(QUERY_COMIC_IS_FAVORITE_OP);
    }

    /**
     * Builds a partial item carrying only the id and the read chapter; the visit copies these onto
     * the stored row rather than inserting this object.
     */
    public void setUpdateLastReadData(int comicId, int chapterId, String chapterName, List<Chapter> chapters) {
        this.favoriteItem = new FavoriteListItem();
        favoriteItem.setId(comicId);
        favoriteItem.setLastReadChapterId(chapterId);
        favoriteItem.setLastReadChapterName(chapterName);
        this.chapters = chapters;
        setOpType(UPDATE_LAST_READ_OP);
    }

    public void setUpdateLastUpdateChapter(ComicDetail comicDetail) {
        this.comicDetail = comicDetail;
        setOpType(UPDATE_LAST_UPDATE_OP);
    }

    public void setDeleteAllList(List<FavoriteListItem> items) {
        this.favoriteItems = items;
        setOpType(DELETE_FAVORITE_ALL_OP);
    }


    /**
     * 获取所有需要同步的数据
     */
    public VisitResult getAllNeedSynchItems(int userId) {
        VisitResult result;
        // A userId of -1 means no one is logged in; the DAO is not queried.
        if (userId == -1) {
            result = sendErrorMsg(-1, "当前用户未登录");
            return result;
        }
        List<FavoriteListItem> listItems = dao.getAllNeedSynchItems(userId);
        result = new VisitResult();
        result.setCode(1);
        result.setResult(listItems);
        result.setTag(getTag());
        return result;
    }

    /**
     * 获取所有需要同步删除的数据
     */
    public VisitResult getAllNeedSynchDeleteItems(int userId) {
        VisitResult result;
        if (userId == -1) {
            result = sendErrorMsg(-1, "当前用户未登录");
            return result;
        }
        // Type 2 is the value the favorite check treats as off the shelf, so these rows are read
        // as pending deletions.
        List<FavoriteListItem> deleteItems = dao.getLocalByType(2);
        result = new VisitResult();
        result.setCode(1);
        result.setResult(deleteItems);
        result.setTag(getTag());
        return result;
    }

    /**
     * The if blocks are independent, but opType matches at most one key, so one branch runs; an
     * unknown key returns null.
     */
    @Override
    protected VisitResult onVisitor(String opType) {
        VisitResult result = null;
        if (opType.equals(INSERT_FAVORITE_ITEM_OP)) {
            // A null count from the DAO is treated as an empty shelf.
            Long count = dao.getCount();
            if (count == null) {
                count = 0L;
            }
            // Rejects only when the stored count already exceeds 500, so a shelf holding exactly
            // 500 still accepts one more.
            if (count > 500L) {
                result = sendErrorMsg(ERROR_CODE_LIST_FULL,
                        "书架记录已满,请删除部分记录后再添加");
            } else {

                // Duplicate check by id string; an existing row of any type blocks the insert.
                FavoriteListItem item = dao.get(favoriteItem.getId()
                        .toString());
                if (item != null) {
                    result = sendErrorMsg(ERROR_CODE_LIST_EXIST,
                            "漫画已经存在，不能重复添加");
                } else {
                    // 书籍之前阅读过,那么可以直接将缓存图复制过来
                    FileCache cache = U17Comic.getCoverCache();
                    // When the comic's cover is already in the general cover cache, its bytes are
                    // copied under the same key into the favorite cover cache.
                    if (cache != null) {
                        if (cache.isExist(favoriteItem.getCover())) {
                            FileCache favoriteCoverCache = U17Comic
                                    .getFavoriteCoverCache();
                            if (favoriteCoverCache != null) {
                                favoriteCoverCache.put(
                                        favoriteItem.getCover(),
                                        cache.get(favoriteItem.getCover()));
                            }
                        }
                    }
                    dao.insert(favoriteItem);
                    result = new VisitResult();
                    result.setCode(1);
                    result.setTag(getTag());
                }
            }
        }
        // Merges the reader's position into the stored row and decides whether the comic still has
        // unread chapters.
        if (opType.equals(UPDATE_LAST_READ_OP)) {
            FavoriteListItem item = dao.get(favoriteItem.getId().toString());
            if (item == null) {
                result = sendErrorMsg(ERROR_CODE_NOT_EXIST, "书架中没有该漫画");
            } else {
                if (chapters == null) {
                    result = sendErrorMsg(ERROR_CODE_NOT_EXIST, "章节信息为空");
                } else {
                    // Takes the highest chapter id in the list. Chapters 3, 7, 5 give 7, and an
                    // empty list gives 0.
                    int maxChapterId = 0;
                    for (Chapter chapter : chapters) {
                        if (chapter.getChapterId() > maxChapterId) {
                            maxChapterId = chapter.getChapterId();
                        }
                    }
                    // Reading chapter 5 of that list sets changeState 1, meaning unread chapters
                    // remain. Reading chapter 7 sets 0.
                    if (maxChapterId != favoriteItem.getLastReadChapterId()) {
                        item.setChangeState(1);
                    } else {
                        item.setChangeState(0);
                        // Reaching the newest chapter removes this comic from the update counter,
                        // clamped at zero: 0 becomes -1, then 0.
                        int comicCount = Config.getInstance().getUpdateComicCount(U17Comic.getAppInstance().getApplicationContext());
                        comicCount--;
                        comicCount = Math.max(comicCount, 0);
                        Config.getInstance().setUpdateComicCount(comicCount);
                    }
                    // Only the read fields change, so the stored cover, type and update data are
                    // kept.
                    item.setLastReadChapterId(favoriteItem.getLastReadChapterId());
                    item.setLastReadChapterName(favoriteItem.getLastReadChapterName());
                    dao.update(item);

                    // 记录阅读到上次阅读
                    FavoriteItemReadUpdate update = new FavoriteItemReadUpdate();
                    update.setComicId(item.getId());
                    update.setChapterState(item.getChangeState());
                    update.setLastReadChapterId(item.getLastReadChapterId());
                    update.setLastReadChapterName(item.getLastReadChapterName());

                    result = new VisitResult();
                    result.setCode(1);
                    result.setResult(update);
                    result.setTag(getTag());
                }
            }
        }
        if (opType.equals(UPDATE_LAST_UPDATE_OP)) {
            Integer chapterId = comicDetail.getLastUpdateChapterId();
            String chapterName = comicDetail.getLastUpdateChapterName();
            Long time = comicDetail.getLastUpdateTime();
            // A null chapter id means the detail has no latest-chapter data, and the call ends as
            // no update.
            if (chapterId != null) {
                FavoriteListItem item = dao.get(comicDetail.getComicId()
                        .toString());
                if (item != null) {

                    // 记录之前的最新
                    if (DataTypeUtils.getIntegerValue(
                            item.getLastUpdateChapterId(), 0) != chapterId.intValue()) {
                        item.setLastUpdateChapterId(chapterId);
                        item.setLastUpdateChapterName(chapterName);
                        item.setLastUpdateTime(time);
                        dao.update(item);
                        // Each newly seen chapter adds one to the shared counter; reading the
                        // newest chapter subtracts it again.
                        int comicCount = Config.getInstance().getUpdateComicCount(U17Comic.getAppInstance().getApplicationContext());
                        comicCount++;
                        Config.getInstance().setUpdateComicCount(comicCount);

                        FavoriteItemChapterUpdate update = new FavoriteItemChapterUpdate();
                        update.setComicId(comicDetail.getComicId());
                        update.setLastUpdateChapterId(chapterId);
                        update.setLastUpdateChapterName(chapterName);
                        update.setLastUpdateChapterTime(time);

                        result = new VisitResult();
                        result.setCode(1);
                        result.setResult(update);
                        result.setTag(getTag());
                    } else {
                        // 没有更新
                        result = sendErrorMsg(-1, "没有更新");

                    }
                } else {
                    // 没有记录
                    result = sendErrorMsg(-1, "没有书架记录");
                }
            } else {
                // 没有最新章节信息
                result = sendErrorMsg(-1, "没有更新");
            }

        }
        // The row is deleted first, then its cover entry through a cache visitor. Result and the
        // item are set only when the cover was cached; otherwise result stays null.
        if (opType.equals(DELETE_FAVORITE_ITEM_OP)) {
            dao.delete(favoriteItem);
            FileCache cache = U17Comic.getFavoriteCoverCache();
            if (cache != null && cache.isExist(favoriteItem.getCover())) {
                SimpleCacheVisitor cacheVisitor = new SimpleCacheVisitor(cache);
                cacheVisitor.setDelete(favoriteItem.getCover());
                result = cacheVisitor.start();
                result.setResult(favoriteItem);
            }
        }
        if (opType.equals(INSERT_FAVORITE_ITEMS_OP)) {
            // A null or empty batch is rejected before the DAO is touched.
            if (favoriteItems == null || favoriteItems.size() == 0) {
                result = sendErrorMsg(-1, "书架数据错误");
            } else {
                int size = favoriteItems.size();
                Long count = dao.getCount();
                if (count == null) {
                    count = 0L;
                }
                // The whole batch is counted against the limit. With 495 stored, a batch of 6
                // gives 501 and is rejected, while a batch of 5 gives 500 and passes.
                count += (long) size;
                if (count > 500L) {
                    result = sendErrorMsg(-1,
                            "书架记录已满,请删除部分记录后再执行同步");
                } else {
                    FileCache cache = U17Comic.getCoverCache();
                    if (cache != null) {
                        for (FavoriteListItem item : favoriteItems) {
                            if (cache.isExist(item.getCover())) {
                                FileCache favoriteCoverCache = U17Comic
                                        .getFavoriteCoverCache();
                                if (favoriteCoverCache != null) {
                                    favoriteCoverCache.put(
                                            item.getCover(),
                                            cache.get(item.getCover()));
                                }
                            }
                        }
                    }
                    // The batch goes to the DAO in one call, and no per-item existence check is
                    // made here, unlike the single insert.
                    dao.insert(favoriteItems);
                    result = new VisitResult();
                    result.setCode(1);
                    result.setTag(getTag());
                }
            }
        }

        if (opType.equals(QUERY_LOCAL_LIST_OP)) {
            result = new VisitResult();
            result.setCode(1);
            result.setTag(getTag());
            result.setResult(dao.getLocalByType(localType));
        }

        if (opType.equals(DELETE_FAVORITE_ALL_OP)) {
            // Success is reported even when the list is null or empty, in which case nothing is
            // deleted.
            result = new VisitResult();
            result.setCode(1);
            result.setTag(getTag());
            if (!DataTypeUtils.isEmpty(favoriteItems)) {
                dao.deleteList(favoriteItems);
                FileCache cache = U17Comic.getFavoriteCoverCache();
                if (cache != null) {
                    // One cache visitor is reused; each setDelete is followed by its own start, so
                    // covers are removed one at a time.
                    SimpleCacheVisitor cacheVisitor = new SimpleCacheVisitor(cache);
                    for (FavoriteListItem item : favoriteItems) {
                        if (cache.isExist(item.getCover())) {
                            cacheVisitor.setDelete(item.getCover());
                            cacheVisitor.start();
                        }
                    }
                }
            }


        }

        if (opType.equals(QUERY_COMIC_IS_FAVORITE_OP)) {
            FavoriteListItem item = dao.get(String.valueOf(queryComicId));
            result = new VisitResult();
            // Rows of type 2 count as not on the shelf, the same value read as pending deletions
            // above.
            if (item == null || item.getType() == 2) {
                result.setResult(false);
            } else {
                result.setResult(true);
            }
            result.setCode(1);
            result.setTag("");
        }

        if (opType.equals(UPDATE_TYPE_OP)) {
            // Moves every row from oldType to newType in one DAO call.
            dao.updateType(oldType, newType);
            result = new VisitResult();
            result.setCode(1);
            result.setTag(getTag());
        }

        if (opType.equals(QUERY_STATE_CHANGE_COUNT_OP)) {
            // Returns the number of rows the DAO reports as changed.
            int count = dao.queryStateChangeItemsCount();
            result = new VisitResult();
            result.setResult(count);
            result.setCode(1);
        }


        return result;
    }
}
