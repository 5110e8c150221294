/*
 * Builds and maintains the page list for a scrolling reader that can hold several chapters at
 * once. The list is framed by two shared loading placeholders, one at the head and one at the
 * tail. bindData decides whether to rebuild the list, append a later chapter or prepend an earlier
 * one. addDataBottom creates one ImageHelper per page and splices the new pages in next to the
 * matching placeholder. loadBitmap and preload fetch page images through the shared ImageFetcher,
 * after first checking a small access-ordered bitmap cache that keeps entries the list view still
 * shows. Registered DataSetObservers are notified with changed when chapters are added and
 * invalidated when the list is rebuilt.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.manager.ComicPreLoadManager;
import com.u17.comic.manager.ImageManager;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.model.Image;
import com.u17.comic.model.WrappedChapterDetail;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.read.ImageHelper;
import com.u17.comic.ui.read.ListImageView;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ListModeAdapter {

	/**
	 * Used as the log prefix in loadBitmap.
	 */
	private static String className = ListModeAdapter.class.getSimpleName();

	/*
	 * 三个状态
	 */
	public static final int SAVE_STATE_LOCAL = 0;// 本地
	/**
	 * addDataBottom gives page items only NET (1) or OFFLINE (2), depending on the chapter's
	 * isDownLoaded(); nothing in this class assigns LOCAL.
	 */
	public static final int SAVE_STATE_NET = 1; // 无需保存的图片
	public static final int SAVE_STATE_OFFLINE = 2;// 保存在本地的离线下载图片

	public static final int ITEM_TYPE_GENERAL = 0; // 普通列表元素
	public static final int ITEM_TYPE_HEADER = 1; // 特殊item,item header
	public static final int ITEM_TYPE_FOOTER = 2; // 特殊item,item footer

	/**
	 * Both placeholders are static, so the messages that bindData sets on them are shared by every
	 * adapter instance; their sixth arguments, 1 and 2, match ITEM_TYPE_HEADER and
	 * ITEM_TYPE_FOOTER.
	 */
	private static ImageHelper loadingPrevHelper = new ImageHelper(null, -1, -1, 0,
			"正在加载上一章", 1, -1);
	private static ImageHelper loadingNextHelper = new ImageHelper(null, -1, -1, -1,
			"正在加载下一章", 2, -1);

	private Context context;
	/**
	 * Integer.MIN_VALUE means no chapter has been bound yet; bindData treats that like a later
	 * chapter and appends.
	 */
	private int currentChapterIndex = Integer.MIN_VALUE;

	private final DataSetObservable dataSetObservable = new DataSetObservable();

	private String logTag = ListModeAdapter.class.getSimpleName();

	int currentPosition = -1;

	/**
	 * When pages are added, addDataBottom keeps loadingPrevHelper first and loadingNextHelper
	 * last, with the pages of each loaded chapter in reading order between them.
	 */
	private LinkedList<ImageHelper> items;

	/**
	 * Holds the same pages without placeholders; it is filled only for chapters whose result code
	 * is 800001.
	 */
	private LinkedList<Image> images;

	/**
	 * Keyed by chapter id. bindData treats an existing key as a re-bind and rebuilds the list from
	 * scratch.
	 */
	private SparseArray<WrappedChapterDetail> chapterDetails;
	
	private Bitmap currentBitmap;
	
	private ComicPreLoadManager preLoadManager = ComicPreLoadManager.getInstance();

	private ComicDetail comicDetail;
	private WrappedChapterDetail currentChapter;
	private boolean enableLog = true;
	ImageFetcher imageFetcher;
	Handler handler;
	private int comicId;

	/**
	 * Maps an image URL to its list position, so cache eviction can ask the list view whether that
	 * position is still on screen.
	 */
	HashMap<String, Integer> positionByUrl = new HashMap<String, Integer>();

	ListImageView listView = null;
	private ImageManager imageManager;
	private String rootPath = "";

	BitmapLruCache<String, Bitmap> bitmapCache;

	/**
	 * Toggled by pause and resume; this field, not loadBitmap's parameter of the same name, is
	 * what is passed to the fetcher.
	 */
	boolean loadEnabled = true;

	/** 上次的滚动状态 */
	int lastPosition = 0;

	// 记录已加载的图片及其位置
	void putBitmapToCache(String url, Bitmap bitmap, int position) {
		// The position is stored next to the bitmap so that removeEldestEntry can skip evicting
		// images that are still visible.
		if (bitmapCache != null) {
			bitmapCache.put(url, bitmap);
		}
		if (positionByUrl != null) {
			positionByUrl.put(url, position);
		}
	}

	public ListModeAdapter(Context context, final ListImageView listView, ComicDetail comicDetail, int comicId, Handler handler, String rootPath) {

		this.context = context;
		this.listView = listView;
		this.comicDetail = comicDetail;
		this.comicId = comicId;
		this.currentChapter = null;
		this.handler = handler;

		imageFetcher = ImageFetcher.getInstance(this.context);

		// At this point items, images, chapterDetails and bitmapCache are still null, so this call
		// only empties positionByUrl; the lists are created right after it.
		clear();

		items = new LinkedList<ImageHelper>();
		images = new LinkedList<Image>();
		chapterDetails = new SparseArray<WrappedChapterDetail>();

		this.listView.setOnScrollListener(new ListModeScrollListener(this));

		this.listView.setOnClickListener(new ListModeClickListener(this));

		addLoadingItems();

		// Holds 3 entries by default and 5 when WebP is used. This is only a soft limit, because
		// visible entries are never evicted.
		if (!U17Comic.isUseWebp) {
			bitmapCache = new BitmapLruCache<String, Bitmap>(3);
		} else {
			bitmapCache = new BitmapLruCache<String, Bitmap>(5);
		}

		initRootPath(rootPath);

	}

	public Bitmap getBitmapFromAdapterCache(ImageHelper item) {
		if(item == null)
			return null;
		Image image = item.getImage();
		if (image == null)
			return null;
		// Builds the URL the same way loadBitmap does when needChangeMode is off, so the lookup
		// key matches the one used for loading.
		String url = getImageUrl(image, item.getSaveState() == SAVE_STATE_OFFLINE);
		return getBitmapFromAdapterCache(url);
		
	}

	public Bitmap getBitmapFromAdapterCache(String url) {
		// Because the cache is access-ordered, a hit also marks the entry as most recently used. A
		// recycled bitmap is dropped and reported as a miss, so the caller loads it again.
		Bitmap b = bitmapCache.get(url);
		if( b != null && b.isRecycled()){
			bitmapCache.remove(url);
			b = null;
		}
		return b;
	}

	/**
	 * Does not add the placeholders back, so callers such as bindData must call addLoadingItems
	 * afterwards.
	 */
	public void clear() {

		if (items != null)
			items.clear();

		if (images != null)
			images.clear();

		if (chapterDetails != null)
			chapterDetails.clear();

		if (!DataTypeUtils.isEmpty(positionByUrl))
			positionByUrl.clear();

		if (bitmapCache != null) {
			bitmapCache.clear();
			System.gc();
		}

	}

	/**
	 * 初始化的前置方法
	 */
	private void initRootPath(String rootpath) {
		// Does nothing when comicDetail is null or rootpath is empty; in that case the previous
		// rootPath, which starts as "", is kept.
		if (comicDetail == null) {
			return;
		}

		if (TextUtils.isEmpty(rootpath))
			return;

		imageManager = U17Comic.getImageManager();

		this.rootPath = ContextUtil.setImageManagerRootPath(imageManager,
				rootpath);
	}

	private void addLoadingItems() {

		items.add(loadingPrevHelper);
		items.add(loadingNextHelper);

	}

	public WrappedChapterDetail getCurrentChapterDetail() {

		return currentChapter;

	}

	public String getCurrentChapterName() {

		// The name comes from preLoadManager, looked up by the current chapter's id; an empty
		// string is returned when no chapter is bound.
		if (currentChapter != null && preLoadManager != null)
			return preLoadManager.getCurrentChapter(
					currentChapter.getChapterId()).getName();

		return "";
	}

	public int getCurrentChapterId() {

		if (currentChapter == null)
			return -1;
		return currentChapter.getChapterId();
	}

	public void checkAndUpdateCurrentChapterDetail(int position) {
		
		// Maps a scroll position to its chapter through the item's chapter id. A chapter index of
		// -1 from preLoadManager is ignored, so the old index is kept.
		if(chapterDetails == null || chapterDetails.size() == 0){
			return;
		}
		ImageHelper item = getItem(position);
		if (item == null)
			return;
		WrappedChapterDetail chapterDetail = chapterDetails.get(item.getChapterId());
		if (chapterDetail != null) {
			currentChapter = chapterDetail;
			int index = preLoadManager.getCurrentComicChapterIndex(item
					.getChapterId());
			if (index != -1) {
				currentChapterIndex = index;
			}
		}
	}

	public void pause(){
		// After a pause, loadBitmap passes false to the fetcher until resume is called.
		imageFetcher.setPauseWork(true);
		loadEnabled = false;
	}
	
	public void resume(){
		imageFetcher.setPauseWork(false);
		loadEnabled = true;
	}
	/**
	 * 重置
	 * 
	 * @param position
	 * @param range
	 */
	public void resetChildState(int position, int range) {

		if (items == null || items.size() == 0)
			return;

		int size = items.size();

		// 一般做法，position在size-1范围内时进行重置
		if (position < 0 || position > size - 1)
			return;
		// The window spans position-2-range up to position+2+range (end exclusive), clamped so
		// that index 0 and the last two indexes are never touched. Example: size 20, position 10,
		// range 1 gives start 7 and end 13, so items 7 to 12 are reset.
		int start = position - 2 - range;
		start = start > 0 ? start : 1;
		int end = position + 2 + range;
		end = end < size - 1 ? end : size - 2;

		for (int i = start; i < end; i++) {

			final ImageHelper item = items.get(i);

			item.setMessage("");

			// These codes go back to 800001, which loadBitmap accepts, so item 800010 becomes
			// loadable again.
			if (item.getStateCode() == 800010
					|| item.getStateCode() == 800009
					|| item.getStateCode() == 800008) {

				item.setStateCode(800001);
			}

		}

	}
	
	
	public void resetData(){
		// 重置图片区域与缩放
		if(items!=null&&items.size()>0){
			for(ImageHelper item : items){
				item.setmRect(null);
				item.setScale(1f);
			}
		}
		// Unpauses the fetcher but leaves loadEnabled unchanged.
		imageFetcher.setPauseWork(false);
	}

	/**
	 * 检测下一章是否需要切换正常模式
	 */
	private boolean needChangeMode = false;
	/**
	 * bindData stores the inverse of isDownLoaded(), so this is false after a downloaded chapter
	 * has been bound.
	 */
	private boolean chapterDownloaded = true;

	public void checkIsNeedChangeMode() {
		if (!chapterDownloaded) {
			needChangeMode = true;
		}
	}

	public void bindData(WrappedChapterDetail chapter, int chapterIndex, boolean isAddToHead, boolean isRefresh, String rootpath) {

		initRootPath(rootpath);
		// initRootPath runs first, so a new root path is applied even when the chapter is
		// rejected.
		if (chapter == null || chapterIndex == -1) {
			return;
		}

		if(chapter.isDownLoaded()){
			chapterDownloaded = false;
		}else{
			chapterDownloaded = true;
		}

		// Example with current index 3: binding chapter 4 appends it in the second branch, and
		// binding chapter 2 prepends it in the third branch.
		if (chapterDetails.get(chapter.getChapterId()) != null
				|| isRefresh) {

			clear();
			addLoadingItems();

			// The index is set before the first/last check below, because isCurrentChapterFirstOne
			// reads it.
			currentChapterIndex = chapterIndex;

			if (isCurrentChapterFirstOne() && loadingPrevHelper != null)
				loadingPrevHelper.setMessage("前面没有了");
			else
				loadingPrevHelper.setMessage("正在加载前一章，请稍候...");

			addDataBottom(chapter, true);
			// The list view's first position is reset unless the chapter is being added to the
			// head.
			listView.setIsResetFirstPosition(isAddToHead ? false : true);

			notifyDataSetInvalidated();

		} else if (currentChapterIndex == Integer.MIN_VALUE
				|| currentChapterIndex < chapterIndex) {

			currentChapterIndex = chapterIndex;

			if (isCurrentChapterLastOne() && loadingNextHelper != null)
				loadingNextHelper.setMessage("后面没有了");
			else
				loadingNextHelper.setMessage("正在加载下一章，请稍候...");

			addDataBottom(chapter, true);

			notifyDataSetChanged();

		} else {

			addDataBottom(chapter, false);

			// Updated after prepending but before the message check, which reads the new index.
			currentChapterIndex = chapterIndex;

			if (isCurrentChapterFirstOne() && loadingPrevHelper != null)
				loadingPrevHelper.setMessage("前面没有了");
			else
				loadingPrevHelper.setMessage("正在加载前一章，请稍候...");

			notifyDataSetChanged();
		}

	}

	public boolean isCurrentChapterLastOne() {

		// Also true when there is no chapter list, so the tail placeholder then says there is
		// nothing more.
		return comicDetail == null
				|| comicDetail.getChapterList() == null
				|| comicDetail.getChapterList().size() <= 0
				|| currentChapterIndex == comicDetail.getChapterList().size() - 1;
	}

	public boolean isCurrentChapterFirstOne() {

		return currentChapterIndex == 0;
	}

	public int getCurrentChapterIndex() {
		return currentChapterIndex;
	}

	/**
	 * Despite its name, this prepends the chapter when nextForward is false. Example: items [prev,
	 * a1, a2, next] plus chapter b with 2 pages and nextForward true: next is removed, [b1, b2,
	 * next] is appended, and the result is [prev, a1, a2, b1, b2, next].
	 */
	public void addDataBottom(WrappedChapterDetail chapterDetail,
			boolean nextForward) {

		if (chapterDetail == null)
			return;
		if (nextForward)
			items.remove(loadingNextHelper);
		else
			items.remove(loadingPrevHelper);
		List<ImageHelper> helpers = new ArrayList<ImageHelper>();
		List<Image> images = new ArrayList<Image>();
		if (chapterDetail.getJsonResult().getCode() == 800001) {

			List<Image> part_images = chapterDetail.getChapterDetail().getImages();
			// Returns without recording the chapter in chapterDetails or changing currentChapter.
			if ((part_images == null)
					|| (part_images != null && part_images.size() == 0))
				return;
			if (!nextForward)
				helpers.add(loadingPrevHelper);
			int index = 0;
			for (Image image : chapterDetail.getChapterDetail().getImages()) {
				// Page numbers start at 1 because of the pre-increment, and each item carries the
				// chapter's result code and message.
				ImageHelper helper_item = new ImageHelper(image,
						chapterDetail.isDownLoaded()?2:1,
						chapterDetail.getJsonResult().getCode(), ++index,
						chapterDetail.getJsonResult().getMessage(), 0,
						chapterDetail.getChapterId());
				helper_item.setComicId(chapterDetail.getComicId());
				helpers.add(helper_item);
				images.add(image);
			}
			if (nextForward)
				helpers.add(loadingNextHelper);
		} else {

			if (!nextForward)
				helpers.add(loadingPrevHelper);
			// Creates getTotalImageCount() items with no Image, each carrying the chapter's
			// non-800001 result code.
			for (int i = 1; i <= chapterDetail.getTotalImageCount(); i++) {
				ImageHelper helper_item = new ImageHelper(null, chapterDetail.isDownLoaded()?2:1,
						chapterDetail.getJsonResult().getCode(), i,
						chapterDetail.getJsonResult().getMessage(), 0,chapterDetail.getChapterId());
				helper_item.setComicId(chapterDetail.getComicId());
				helpers.add(helper_item);
			}
			if (nextForward)
				helpers.add(loadingNextHelper);

		}

		if (helpers.size() != 0) {
			if (!nextForward)
				this.items.addAll(0, helpers);
			else
				this.items.addAll(helpers);
		}
		if (images.size() != 0) {
			if (!nextForward)
				this.images.addAll(0, images);
			else
				this.images.addAll(images);
		}

		// Points to the newly added chapter even when it was prepended. SparseArray.append behaves
		// like put when the key is not the largest.
		this.currentChapter = chapterDetail;

		this.chapterDetails.append(chapterDetail.getChapterId(), chapterDetail);
	}

	public int getCurrentChapterId(ImageHelper item) {
		return item.getChapterId();
	}

	public int getPosition(ImageHelper item) {

		if (items == null || items.size() <= 0)
			return -1;
		// Uses equals and a linear scan of the linked list.
		return items.indexOf(item);
	}

	public int getCount() {

		// Returns -1 rather than 0 when the two placeholders are not both present.
		if (items == null || items.size() < 2)
			return -1;

		return items.size();
	}

	public ImageHelper getItem(int position) {

		if (items == null || (items != null && items.size() == 0))
			return null;

		if (position < 0 || position >= items.size())
			return null;

		return items.get(position);
	}

	public void recycleItem(ImageHelper item) {

		if (item != null && item.getImage() != null) {
			
			if (TextUtils.isEmpty(item.getImage().getUrl()))
				return;

		}

	}


	public void loadBitmap(int position, boolean isForward, boolean loadEnabled) {
		
		// Skips index 0, the head placeholder. Only state codes 800001, 800008 and 800009 get past
		// the next check, so the tail placeholder is skipped as well.
		if (position == 0 || position == items.size()) {
			return;
		}
		ImageHelper item = getItem(position);
		if (item != null
				&& (item.getStateCode() == 800001
				|| item.getStateCode() == 800009 || item
				.getStateCode() == 800008)) {
		} else {
			return;
		}

		int chapterId = item.getChapterId();
		Image image = item.getImage();
		
		boolean isUseNet = false;

		// needChangeMode forces the isUseNet path. Otherwise the path is taken only for items
		// whose save state is OFFLINE.
		if (needChangeMode) {
			isUseNet = needChangeMode;
		} else {
			isUseNet = item.getSaveState() == ListModeAdapter.SAVE_STATE_OFFLINE;
		}

		String url = getImageUrl(image, isUseNet);
		int defaultDrawbleId = -1;
		if (enableLog)
			ULog.record(className + " loadBitmap", "url:" + url);

		// ImageFetcher is a shared instance, so these settings stay in effect for its later loads.
		if (isUseNet) {
			imageFetcher.setLoadingBitmap(R.drawable.app_bg_patch);
			imageFetcher.setIsCacheableDrawble(false);
			imageFetcher.setLocalCacheFile(null);
		}else{
			imageFetcher.setLocalCacheFile(U17Comic.getAppInstance().getImageCache());
		}
		
		// A cache hit ends the call. Only a miss starts an asynchronous load, whose listener
		// receives the URL, the item and the position.
		currentBitmap = getBitmapFromAdapterCache(url);
		
		if(currentBitmap == null){
			
			imageFetcher.loadListModeBitmap(url,
							new ListItemImageListener(this, url, item,
									isUseNet, position, position),
							this.loadEnabled, isUseNet ? chapterId : -1,
									isUseNet ? imageManager : null,
											isUseNet ? comicId : defaultDrawbleId,
													rootPath);

		}else
			return;
	}
	
	
	/**
	 * Forward loads position+1, +2 and -1; backward loads -1, -2 and +1. Out-of-range positions
	 * are filtered by loadBitmap through getItem.
	 */
	public void preload(int position, boolean isForward){
		
		if(isForward){
			
			loadBitmap(position+1, false, isForward);
			loadBitmap(position+2, false, isForward);
			loadBitmap(position-1, false, isForward);
			
		}else{
			
			loadBitmap(position-1, false, isForward);
			loadBitmap(position-2, false, isForward);
			loadBitmap(position+1, false, isForward);
			
		}
	}

	
	
	private String getImageUrl(Image image, boolean isUseNet) {

		String url = "";

		// Read mode 1 uses the balance URL, 0 the fast URL and any other value the mobile URL.
		// That choice is kept only when it is non-empty, WebP is on and isUseNet is false;
		// otherwise getUrl() is used. Example: mode 0, WebP on, isUseNet true gives getUrl().
		if (Config.getInstance().getReadMode(context) == 1) {
			url = image.getBalanceUrl();
		} else if (Config.getInstance().getReadMode(context) == 0) {
			url = image.getFastUrl();
		} else {
			url = image.getMobileUrl();
		}

		if (!TextUtils.isEmpty(url) && U17Comic.getAppInstance().isUseWebp && !isUseNet) {
			return url;
		} else {
			url = image.getUrl();
		}

		return url;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		dataSetObservable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		dataSetObservable.unregisterObserver(observer);
	}

	public void notifyDataSetChanged() {
		dataSetObservable.notifyChanged();
	}

	/**
	 * bindData sends invalidated after a full rebuild and changed after extending the list.
	 */
	public void notifyDataSetInvalidated() {
		dataSetObservable.notifyInvalidated();
	}

	// 使用内存缓存
	final class BitmapLruCache<K, V> extends LinkedHashMap<K, V> {

		private static final long serialVersionUID = 8129043197792251756L;
		private final int maxSize;

		public BitmapLruCache(int maxSize) {
			// The third argument, true, makes iteration follow access order, so the eldest entry
			// is the least recently used one.
			super(16, 0.75f, true);
			this.maxSize = maxSize;
		}

		/**
		 * The bitmap from the most recently checked eldest entry, recycled only if that entry is
		 * removed.
		 */
		private Bitmap lastEvicted;

		@Override
		protected final boolean removeEldestEntry(Map.Entry<K, V> eldest) {

			boolean isEldestNeedRemove = false;
			boolean exist = false;

			String key = (String) eldest.getKey();

			// With a list view, the eldest entry is removed only when the map is over maxSize and
			// its position is not shown, and an unknown URL counts as position -1. A visible
			// eldest entry stays, so with maxSize 3 a fourth put can leave four entries. At most
			// one entry is removed per put.
			if (!DataTypeUtils.isEmpty(eldest) && listView != null) {

				if (!TextUtils.isEmpty(key)) {

					int position = positionByUrl.get(key) == null ? -1
							: (Integer) positionByUrl.get(key);

					lastEvicted = (Bitmap) eldest.getValue();
					exist = listView.isAdapterPosExsit(position);

					if (size() > maxSize && !exist) {
						isEldestNeedRemove = true;
					}
				}

			} else
				isEldestNeedRemove = size() > maxSize ? true : false;
			// 若元素不在可显示范围内，则移除各种缓存
			if (isEldestNeedRemove && !DataTypeUtils.isEmpty(positionByUrl)) {

				// The bitmap is recycled and its position mapping dropped before LinkedHashMap
				// removes the entry; this happens only when positionByUrl is non-empty.
				if (lastEvicted != null && !lastEvicted.isRecycled())
					lastEvicted.recycle();
				positionByUrl.remove(key);
			}

			return isEldestNeedRemove;
		}
	}
}
