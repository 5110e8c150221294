/*
 * Keeps a reading history stored through FavoriteHistoryItemDao, capped at 30 entries and ordered
 * newest first by read time. A caller first picks an operation with setUpdateFavoriteHistory or
 * setSearchHistorySortByTime, which record the op type (and the model) on the base visitor. When
 * the visit runs, onVisitor branches on that op type. Both operations go through
 * buildSortedHistory, which reads every row from the DAO and sorts them in memory. Adding a new
 * item also copies its cover image from the cover cache into the history cover cache.
 */
package com.u17.comic.visit;

import com.u17.comic.U17Comic;
import com.u17.comic.dao.FavoriteHistoryItemDao;
import com.u17.comic.entity.FavoriteHistoryItem;
import com.u17.comic.model.Chapter;
import com.u17.core.cache.FileCache;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.sql.BaseNormalDaoVisitor;

import java.util.ArrayList;
import java.util.List;

public class FavoriteHistoryItemVisitor extends BaseNormalDaoVisitor<FavoriteHistoryItemDao> {

    private List<Chapter> chapters = null;

    public FavoriteHistoryItemVisitor() {
        super();
    }

    /**
     * Call before visiting; the item's id later decides whether the row is updated in place or
     * inserted as a new entry.
     */
    public void setUpdateFavoriteHistory(FavoriteHistoryItem item, List<Chapter> chapters) {
        setOpType("update_favorite_history");
        setModel(item);
        this.chapters = chapters;
    }

    public void setSearchHistorySortByTime() {
        setOpType("get_history_sort");
    }

    /**
     * Returns code 1 with the DAO rows sorted by descending read time; when the DAO returns no
     * rows, the result object is left null rather than set to an empty list.
     */
    private VisitResult buildSortedHistory() {
        VisitResult result = new VisitResult();
        result.setCode(1);
        result.setTag(getTag());
        List<FavoriteHistoryItem> list = dao.getList();

        List<FavoriteHistoryItem> toAdds = new ArrayList<FavoriteHistoryItem>();


        if (!DataTypeUtils.isEmpty(list)) {
            for (FavoriteHistoryItem item : list) {
                boolean add = false;
                // Insertion sort: each item goes in front of the first kept item with an older
                // read time. Example: read times 5, 9, 7 give [5], then [9,5], then [9,7,5].
                for (int i = 0, isize = toAdds.size(); i < isize; i++) {
                    FavoriteHistoryItem it = toAdds.get(i);
                    // Strict comparison, so among equal read times the item read from the DAO
                    // earlier stays in front.
                    if (item.getReadTime() > it.getReadTime()) {
                        toAdds.add(i, item);
                        add = true;
                        break;
                    }
                }
                if (!add) {
                    toAdds.add(item);
                }

            }
            result.setResult(toAdds);
        }
        return result;
    }

    @Override
    protected VisitResult onVisitor(String opType) {
        VisitResult result = null;
        if (opType.equals("update_favorite_history")) {
            // 添加记录
            result = new VisitResult();
            result.setCode(1);
            result.setTag(getTag());
            FavoriteHistoryItem model = (FavoriteHistoryItem) getModel();
            VisitResult histories = buildSortedHistory();
            if (histories.getCode() >= 0) {
                List<FavoriteHistoryItem> list = (List<FavoriteHistoryItem>) histories.getResult();
                // A null result means there is no history yet; an empty list sends the model down
                // the insert path.
                if (list == null) {
                    list = new ArrayList<FavoriteHistoryItem>();
                }
                FavoriteHistoryItem searchItem = null;
                for (FavoriteHistoryItem item : list) {
                    if (item.getId().equals(model.getId())) {
                        searchItem = item;
                        break;
                    }
                }
                if (searchItem != null) {
                    // 如果已经存在,那么只做更新
                    dao.update(model);
                } else {
                    // 如果不存在,那么只做添加,这个时候必须要判断是否插入超过30个了
                    int maxStore = 30;
                    FileCache cache = U17Comic.getCoverCache();
                    // The list is sorted newest first, so its last entry has the oldest read time;
                    // deleting it before the insert keeps the store at 30. Example: with 30 stored
                    // items, the oldest is dropped with its cached cover, and the new one takes
                    // its place.
                    if (list.size() >= maxStore) {
                        FavoriteHistoryItem oldItem = list.get(list.size() - 1);
                        dao.delete(oldItem);
                        if (cache != null) {
                            if (cache.isExist(oldItem.getCover())) {
                                cache.remove(oldItem.getCover());
                            }
                        }
                    }
                    dao.insert(model);
                    // The cover is copied only if it is already in the cover cache and both caches
                    // are available; otherwise the history simply has no cached cover.
                    if (cache != null) {
                        if (cache.isExist(model.getCover())) {
                            FileCache historyCoverCache = U17Comic.getHistoryCoverCache();
                            if (historyCoverCache != null) {
                                historyCoverCache.put(model.getCover(), cache.get(model.getCover()));
                            }

                        }
                    }
                }
            } else {
                result = histories;
            }
        }
        // This is a separate if rather than an else-if; an op type matching neither branch returns
        // null.
        if (opType.equals("get_history_sort")) {
            // 按照时间排序,由近到远
            result = buildSortedHistory();
        }
        return result;
    }

}
