/*
 * Serves the tucao of one image to a list through a sliding window: cache holds the entries for
 * adapter positions starting at cacheStart, getView draws cached entries and, near either end of
 * the window, calls loadPage to fetch four more pages in that direction. In mode 1 pages come from
 * the network through JsonVisitor and TucaoPageLoadListener; in mode 2 fillFromList cuts them from
 * tucaoList, the locally stored list for the image. setJsonStrategy must be called before
 * setImage, because setImage sets pageSize and starts the first forward load, and every load path
 * calls visitStrategy. Delete, edit and publish also run through visitStrategy and report to a
 * TucaoOpResultTask.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.u17.comic.NetAccessURL;
import com.u17.comic.listview.TucaoView;
import com.u17.comic.model.Image;
import com.u17.comic.model.TucaoEntity;
import com.u17.comic.visit.DownLoadTaskDaoVisitor;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 吐槽列表适配器，分段缓存吐槽并按需加载
 */
public class TucaoLoadAdapter extends BaseAdapter {
    private static final String TAG = TucaoLoadAdapter.class.getSimpleName();

    private Context context = null;
    private int pageSize = 0;
    private int cachePages = 0;
    /**
     * The window covers adapter positions cacheStart to cacheStart + cache.size() - 1, with
     * cache.get(0) at cacheStart.
     */
    private int cacheStart = 0;// 图片吐槽开始位置
    /**
     * 缓存吐槽列表
     */
    ArrayList<TucaoEntity> cache = new ArrayList<TucaoEntity>();
    /**
     * Views showing a position that is not cached yet, mapped to that position, so a finished load
     * can find and fill them.
     */
    private HashMap<TucaoView, Integer> viewPositions = new HashMap<TucaoView, Integer>();
    int comicId;

    /**
     * 每次访问前设置。回调函数里解析，回调后清空
     */
    String pendingUrl = null;
    /**
     * Direction of the load named by pendingUrl; while pendingUrl is non-null, getView skips a new
     * request in the same direction and cancels the pending one if the other direction is needed.
     */
    private boolean forward = false;//是否向后加载页面
    Image image;
    private int userId;
    /**
     * 吐槽模式
     */
    int mode = 0;
    /**
     * 当前坐标
     */
    int cursor = -1;
    VisitStrategy visitStrategy = null;
    List<TucaoEntity> tucaoList = new ArrayList<TucaoEntity>();
    /**
     * When null or different from the current image id, loadPage re-reads the local list instead
     * of slicing tucaoList.
     */
    Integer loadedImageId = null;

    /**
     * tucaoMode selects the source in loadPage: 1 loads pages from the network, 2 slices the local
     * list; other values load nothing.
     */
    public TucaoLoadAdapter(Context context, int comicId, int tucaoMode, int userId) {
        super();
        this.comicId = comicId;
        this.context = context;
        this.mode = tucaoMode;
        this.userId = userId;
    }

    public void setImage(Image image) {
        if (image != null) {
            // Only a different image id resets state; passing null or the same image keeps the
            // cache and any pending load.
            if ((this.image == null) || (this.image.getImageId() != image.getImageId())) {
                reset();
                loadedImageId = null;
                tucaoList.clear();
                this.image = image;
                /**
                 * 根据图片面积设置每页的结果数量
                 */
                pageSize = (int) ((image.getHeight() * image.getWidth() * 0.33333334f) / 15000);
                // pageSize is a third of the image area divided by 15000, truncated: a 600 x 1000
                // image gives 200000 / 15000 = 13; a tiny image would give 0, so it is raised to
                // 1.
                if (pageSize == 0) {
                    pageSize = 1;
                }
                cachePages = 5;
                // cachePages is capped so pageSize * cachePages stays at most 200: with pageSize
                // 50, 250 > 200, so cachePages becomes 200 / 50 = 4.
                if (pageSize * cachePages > 200) {
                    cachePages = 200 / pageSize;
                }
                // Starts at position 0, because reset emptied the cache.
                loadPage(true);
            }
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setJsonStrategy(VisitStrategy strategy) {
        visitStrategy = strategy;
    }

    /**
     * Linear scan over the waiting views; returns null when no view waits on that position, which
     * includes every negative position.
     */
    TucaoView findViewByPosition(int position) {
        if (viewPositions.size() != 0) {
            for (Map.Entry<TucaoView, Integer> entry : viewPositions.entrySet()) {
                if (entry.getValue() == position) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Empties the window and forgets the pending load without stopping its visitor; tucaoList and
     * loadedImageId are cleared by setImage, not here.
     */
    public void reset() {
        cacheStart = 0;
        cache.clear();
        viewPositions.clear();
        cursor = -1;
        pendingUrl = null;
    }

    public int getCacheMaxSize() {
        // The cache holds cachePages pages on each side plus one: pageSize 13 with cachePages 5
        // gives 13 * 11 = 143 entries.
        return pageSize * (cachePages * 2 + 1);
    }

    /**
     * 把获取的数据插入缓存中，超出最大缓存量时从另一端删除。
     * 可能插入的位置
     * 1。 第一次插入
     * 2。向后加载
     * 3。向前加载
     */
    void addToCache(List<TucaoEntity> list, int start) {
        int size = list.size();
        if (cache.size() == 0) {
            // An empty cache accepts data only for position 0; this holds because the first load
            // of an image goes forward from 0, and getView requests backward loads only when the
            // cache is non-empty.
            if (start != 0) {
                throw new IllegalArgumentException("start position is not 0,is" + start);
            }
            cache.addAll(list);
            cacheStart = 0;
        } else if (start >= cacheStart) {//附加在后面
            cache.addAll(list);
            int max = getCacheMaxSize();
            // Appending past the limit drops the oldest entries and moves cacheStart up: 143
            // cached from 0 plus 52 new gives 195, so 52 are removed and cacheStart becomes 52.
            if (cache.size() > max) {
                int del = cache.size() - max;
                for (int i = 0; i < del; i++) {
                    cache.remove(0);
                }
                cacheStart = cacheStart + del;
            }
        } else if (start < cacheStart) {//附加到前面
            // Prepending trims the tail instead, and cacheStart moves back by the number added:
            // with cacheStart 52 and 52 new entries it becomes 0.
            cache.addAll(0, list);
            int max = getCacheMaxSize();
            if (cache.size() > max) {
                int del = cache.size() - max;
                for (int i = 0; i < del; i++) {
                    int index = cache.size();
                    cache.remove(index - 1);
                }
            }
            cacheStart = cacheStart - size;
        } else {
            throw new IllegalArgumentException("start pos is in cache");
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // The count is the image's total, not the cache size, so the list can scroll over
        // positions that are not loaded yet; getItem returns null there.
        return image == null ? 0 : image.getTotalTucao();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // Converts an adapter position into a cache index; anything outside the window yields
        // null, for example position 10 when cacheStart is 52.
        int localCacheStart = position - cacheStart;

        return localCacheStart < cache.size() && localCacheStart >= 0 ? cache
                .get(localCacheStart) : null;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        TucaoEntity temp = (TucaoEntity) getItem(position);
        // Positions that are not cached report id 0.
        return temp != null ? temp.getId() : 0;
    }

    /**
     * 获取吐槽显示界面
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TucaoView view = null;
        if (convertView == null) {
            view = new TucaoView(context);
        } else {
            view = (TucaoView) convertView;
        }
        TucaoEntity item = (TucaoEntity) getItem(position);
        view.setPositon(position);
        // A view without a cached entry is registered so fillFromList or clearTucaoViews can
        // update it when its load ends; a view that has its entry is unregistered, so a later load
        // can't overwrite it.
        if (item != null) {
            if (viewPositions.get(view) != null) {
                viewPositions.remove(view);
            }
            view.setLoadTucaoCom(item);
        } else {
            viewPositions.put(view, position);
        }
        /**
         * 判断页尾
         */
        boolean isEndPage = cache.isEmpty() ? true : position > cacheStart + cache.size() - 1 ? true : false;
        /**
         * 超出缓存尾部时向后加载页面，否则临近缓存开头时向前加载页面。
         */
        if (isEndPage) {
            //离缓存尾部不足两页时
            if (cacheStart + cache.size() - position - 1 < getPageSize() * 4 / 2) {
                //向后加载
                if (pendingUrl != null) {
                    // Past the cached tail the remaining distance is negative, so a forward load
                    // starts unless one is already pending; a pending backward load is cancelled
                    // first.
                    if (forward) {
                        return view;
                    } else {
                        // 取消当前的连接，重新加载
                        visitStrategy.stopVisitor(pendingUrl);
                        // Cleared so that the following loadPage call replaces it with the request
                        // for the other direction.
                        pendingUrl = null;
                    }
                }
                loadPage(true);
            }
        } else {
            //离缓存开始位置不足两页时
            if (position - cacheStart < getPageSize() * 4 / 2) {
                //向前加载
                if (pendingUrl != null) {
                    // Backward loads start within two pages (pageSize * 4 / 2) of cacheStart; a
                    // pending forward load is cancelled, while a pending backward load is left to
                    // finish.
                    if (forward) {
                        // 取消当前的连接，重新加载
                        visitStrategy.stopVisitor(pendingUrl);
                        pendingUrl = null;
                    } else {
                        return view;
                    }

                }
                loadPage(false);
            }
        }
        return view;
    }

    /**
     * 以下为 维护功能
     */
    /**
     * 删除远程吐槽
     */
    void deleteRemote(final TucaoEntity entity, final TucaoOpResultTask task) {
        // When visitStrategy reports destroyed, the task gets 1 with no message and no request is
        // made; editRemote, addNewTucao and the mode-2 branches follow the same pattern.
        if (visitStrategy.isDestroy()) {
            task.onOpResult(1, null);
        } else {
            JsonVisitor visitor = new JsonVisitor(context);
            visitor.setUrl(NetAccessURL.getTucaoDeleteURL(context, entity.getId(), userId));
            visitor.setVisitorListener(new TucaoDeleteListener(this, entity, task));
            visitStrategy.startVisitor(visitor);
        }
    }

    /**
     * 删除吐槽
     */
    public void deleteTucao(final TucaoEntity entity, final TucaoOpResultTask task) {
        boolean isExsit = false;
        // In mode 2 an entry whose id is in tucaoList is removed locally and the whole list is
        // saved again; any other entry, and every entry in other modes, is deleted on the server.
        if (mode == 2) {
            if (visitStrategy.isDestroy()) {
                task.onOpResult(1, null);
            } else {
                for (TucaoEntity temp : tucaoList) {
                    if (temp.getId() == entity.getId()) {
                        isExsit = true;
                        break;
                    }
                }
                if (!isExsit) {
                    deleteRemote(entity, task);
                } else {
                    tucaoList.remove(entity);
                    DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
                    visitor.setUpdateTucaos(comicId, image.getImageId(), tucaoList);
                    // The save result reaches the task through TucaoLocalDeleteListener.
                    visitor.setVisitorListener(new TucaoLocalDeleteListener(this, task, entity));
                    visitStrategy.startVisitor(visitor);
                }
            }
        } else {
            deleteRemote(entity, task);
        }
    }

    /**
     * 修改远程吐槽
     */
    final void editRemote(final TucaoEntity entity, final TucaoOpResultTask task) {
        if (visitStrategy.isDestroy()) {
            task.onOpResult(1, null);
        } else {
            JsonVisitor visitor = new JsonVisitor(context);
            // Only the id, position, size and userId go into the edit request; the content is not
            // sent.
            visitor.setUrl(NetAccessURL.getTucaoEditURL(context, entity.getId(),
                    entity.getX(), entity.getY(), entity.getWidth(), entity.getHeight(), userId));
            visitor.setVisitorListener(new TucaoEditListener(this, task));
            visitStrategy.startVisitor(visitor);
        }
    }

    /**
     * 修改吐槽
     */
    public void updateTucao(final TucaoEntity entity, final TucaoOpResultTask task) {
        boolean isExsit = false;
        // In mode 2, when the id is found locally, tucaoList is saved first and
        // TucaoEditRetryListener then repeats the edit on the server; otherwise only the server
        // edit runs, with pos holding the index of the match.
        if (mode == 2) {
            if (visitStrategy.isDestroy()) {
                task.onOpResult(1, null);
            } else {
                int pos = 0;
                for (TucaoEntity temp : tucaoList) {
                    if (temp.getId() == entity.getId()) {
                        isExsit = true;
                        break;
                    }
                    pos++;
                }
                if (!isExsit) {
                    editRemote(entity, task);
                } else {                            //特殊性，本地更新，是位置没变
                    if (!entity.equals(entity)) {   //只有发现不同，才需要替换到list
                        tucaoList.remove(entity);
                        tucaoList.add(pos, entity);
                    }
                    DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
                    visitor.setUpdateTucaos(comicId, image.getImageId(), tucaoList);
                    visitor.setVisitorListener(new TucaoEditRetryListener(this, task, entity));
                    visitStrategy.startVisitor(visitor);
                }
            }
        } else {
            editRemote(entity, task);
        }
    }

    /**
     * 发布新吐槽
     */
    public void addNewTucao(final TucaoEntity entity, final TucaoOpResultTask task) {
        if (this.visitStrategy.isDestroy()) {
            task.onOpResult(1, null);
        } else {
            JsonVisitor visitor = new JsonVisitor(context);
            visitor.setUrl(NetAccessURL.getTucaoPublicURL(context));
            // Numbers are sent as strings in the POST data; TucaoPublishListener reads the new id
            // from the reply and, in mode 2, also stores the entity locally.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("image_id", "" + entity.getImageId());
            params.put("color", "" + entity.getFontColor());
            params.put("back", "" + entity.getBgColor());
            params.put("content", entity.getContent());
            params.put("x", "" + entity.getX());
            params.put("y", "" + entity.getY());
            params.put("w", "" + entity.getWidth());
            params.put("h", "" + entity.getHeight());
            visitor.setPostData(params);
            visitor.setVisitorListener(new TucaoPublishListener(this, task, entity));
            visitStrategy.startVisitor(visitor);
        }
    }

    /**
     * 向后或向前加载一段吐槽数据
     */
    private void loadPage(final boolean forward) {
        int start = 0;        //加入位置
        int end = 0;        //加入位置
        int loadCount = 0;    //取回数量

        // Each load asks for four pages: with pageSize 13, a forward load from an empty cache
        // covers 0..51, and a backward load covers 0..51 when cacheStart is 52, or -32..19 when it
        // is 20.
        loadCount = pageSize * 4;
        if (forward) {
            start = cacheStart + cache.size();
            end = start + loadCount - 1;
        } else {
            end = cacheStart - 1;
            start = end - loadCount + 1;
        }
        if (mode == 2) {//点载模式下,从本地吐槽列表取数据
            if (visitStrategy.isDestroy()) {
                // Nothing is loaded, and clearing pendingUrl keeps getView from treating a load as
                // in flight.
                pendingUrl = null;
            } else {
                loadCount = end - start + 1;
                Integer startId = null;
                Integer endId = null;
                if (forward) {
                    // The anchor is the id at the edge being extended: the last cached entry when
                    // going forward, the first when going backward; with an empty cache both ids
                    // stay null.
                    if (cache.size() != 0) {
                        endId = cache.get(cache.size() - 1).getId();
                    }
                } else {
                    if (cache.size() != 0) {
                        startId = cache.get(0).getId();
                    }
                }
                this.forward = forward;
                // pendingUrl is set as in mode 1 even though no network request is made, because
                // getView reads it as the in-flight marker.
                pendingUrl = NetAccessURL.getTucaoURL(context, startId, endId, forward,
                        loadCount, image.getImageId(), userId);
                boolean isNewImage = loadedImageId == null ? true : loadedImageId != image.getImageId() ? true : false;//是否换了图片
                Integer loadId = forward ? endId : startId;
                // tucaoList is cleared and re-read from local storage for this comicId and
                // imageId, and TucaoReloadListener receives the range and anchor to continue with.
                if (isNewImage) {
                    int imageId = image.getImageId();
                    tucaoList.clear();
                    DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
                    visitor.setSearchComicTucao(comicId, imageId);
                    visitor.setVisitorListener(new TucaoReloadListener(this, start, end, loadId, forward));
                    visitStrategy.startVisitor(visitor);
                } else {
                    fillFromList(loadId, forward, start, end);
                }
            }
        } else if (mode == 1) {
            // Mode 1 fetches the range over the network.
            if (visitStrategy.isDestroy()) {
                pendingUrl = null;
            } else {
                loadCount = end - start + 1;
                Integer startId = null;
                Integer endId = null;
                if (forward) {
                    if (cache.size() != 0) {
                        endId = cache.get(cache.size() - 1).getId();
                    }
                } else {
                    if (cache.size() != 0) {
                        startId = cache.get(0).getId();
                    }
                }
                JsonVisitor visitor = new JsonVisitor(context);
                this.forward = forward;
                pendingUrl = NetAccessURL.getTucaoURL(context, startId, endId, forward,
                        loadCount, image.getImageId(), userId);
                visitor.setUrl(pendingUrl);
                // TucaoPageLoadListener receives the target positions and the direction needed to
                // place the result.
                visitor.setVisitorListener(new TucaoPageLoadListener(this, start, end, forward));
                visitStrategy.startVisitor(visitor);
            }
        }
    }

    /**
     * 清空当前阅览界面的吐槽显示
     */
    private void clearTucaoViews(int start, int end) {
        // Gives every waiting view in start..end a null entry when a load finds nothing, then
        // clears pendingUrl so getView may ask again.
        TucaoView current = null;
        for (int i = start; i <= end; i++) {
            current = findViewByPosition(i);
            if (current != null) {
                current.setLoadTucaoCom(null);
            }
        }
        pendingUrl = null;
    }

    /**
     * 用于从本地吐槽列表获取，动态加载数据
     */
    final void fillFromList(Integer loadId, boolean forward, int start, int end) {
        if (DataTypeUtils.isEmpty(tucaoList)) {
            clearTucaoViews(start, end);
        } else {
            int index = 0;
            int newCount = tucaoList.size();
            int loadCount = end - start + 1;
            // With an anchor, index becomes the entry just after it (forward) or just before it
            // (backward); an anchor missing from the list leaves index at the list length, which
            // ends a forward fill below.
            if (loadId != null) {
                //没找到以前位置时为列表长度
                index = newCount;
                for (int i = 0; i < tucaoList.size(); i++) {
                    if (tucaoList.get(i).getId() == loadId) {
                        index = i;
                        if (forward) {
                            index += 1;
                        } else {
                            index -= 1;
                        }
                        break;
                    }
                }
                if (forward) {//已到列表末尾，说明不存在新的
                    // Going forward past the last entry, or backward before the first, means there
                    // is nothing more in that direction, so the waiting views are blanked.
                    if (index == tucaoList.size()) {
                        clearTucaoViews(start, end);
                        return;
                    }
                } else {
                    if (index < 0) {
                        clearTucaoViews(start, end);
                        return;
                    }
                }
            } else {
                // Without an anchor, a forward fill starts at entry 0 and a backward fill ends at
                // the last entry.
                if (!forward) {
                    index = tucaoList.size() - 1;
                }
            }
            if (!forward) {
                // A backward fill moves index to the first of loadCount entries ending at it: an
                // anchor at index 6 gives 5, and 5 - 52 + 1 = -46 when loadCount is 52.
                index = index - loadCount + 1;
            }
            List<TucaoEntity> temp = new ArrayList<TucaoEntity>();
            for (int i = index; i < index + loadCount; i++) {
                // Out-of-range indices are skipped, so the example above takes entries 0..5, and a
                // forward fill from index 7 in a 10-entry list takes 7..9.
                if (i >= 0 && i < tucaoList.size()) {
                    temp.add(tucaoList.get(i));
                }
            }
            if (DataTypeUtils.isEmpty(temp)) {
                clearTucaoViews(start, end);
                return;
            }
            int size = temp.size();
            // A forward slice is placed at start; a backward slice ends at end, so those 6 entries
            // land on end-5..end, just before cacheStart.
            addToCache(temp, forward ? start : end - size + 1);
            TucaoView current = null;
            // Refreshes the waiting views in the range; positions that are still uncached get
            // null.
            for (int i = start; i <= end; i++) {
                current = findViewByPosition(i);
                if (current != null) {
                    current.setLoadTucaoCom((TucaoEntity) getItem(i));
                }
            }
            pendingUrl = null;
        }
    }

    /**
     * Receives -1 with a message on failure, and 1, possibly with a null message, when
     * visitStrategy is destroyed or a publish succeeds.
     */
    public interface TucaoOpResultTask {
        void onOpResult(int dealResult, String msg);
    }
}
