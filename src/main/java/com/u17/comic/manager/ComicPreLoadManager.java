/*
 * Holds one comic's detail and chapter list as shared reader state, and indexes each chapter by a
 * comic/chapter string key and by its list position. startPreLoad picks the current chapter and
 * its nearby chapters, ordered by reading direction. loadAllNeedPreLoadChapters then returns the
 * cached detail for the current chapter, or a loading placeholder, and hands uncached chapters to
 * background visitors. Each result comes back through onChapterDetailLoaded, which fills the LRU
 * cache, clears the loading key and notifies the listener about the current chapter.
 * getAllShouldLoadImages picks pages around the current image, borrowing the first two pages of a
 * cached neighbouring chapter near a chapter edge, and startLoadAllImageTask passes their URLs to
 * the image fetcher. initManager and setCurrentComicDetail must run before loading, because
 * several methods dereference the cache, the strategy and comicDetail.
 */
package com.u17.comic.manager;

import android.content.Context;
import android.text.TextUtils;

import com.u17.comic.Config;
import com.u17.comic.JsonUtils;
import com.u17.comic.NetAccessURL;
import com.u17.comic.U17Comic;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.ChapterDetail;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.model.Image;
import com.u17.comic.model.JsonResult;
import com.u17.comic.model.User;
import com.u17.comic.model.WrappedChapterDetail;
import com.u17.comic.util.AppUtil;
import com.u17.comic.visit.DownLoadComicInfoDaoVisitor;
import com.u17.comic.visit.DownLoadTaskDaoVisitor;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.ULog;
import com.u17.core.cache.FileCache;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.BaseVisitor;
import com.u17.core.visit.VisitStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 漫画预加载管理器
 * 
 * 1. 当前漫画详情的加载
 * 2. 当前漫画章节详情的加载
 * 3. 与当前章节相邻章节的预加载
 * 
 */
public class ComicPreLoadManager {
	
	/**
	 * Used only to label the log record written in destroy.
	 */
	private static String TAG = ComicPreLoadManager.class.getSimpleName();
	/**
	 * When true, destroy writes a log record.
	 */
	private static boolean DEBUG = true;
	/**
	 * Created lazily by getInstance and shared by every caller, so comic and chapter state
	 * survives until it is replaced or cleared.
	 */
	private static ComicPreLoadManager instance = null;
	// 漫画详情对象
	ComicDetail comicDetail;
	// 漫画中的每个章节章节对象 key: makeCacheKey(comicId, chapterId)
	LinkedHashMap<String, Chapter> chapterMap = new LinkedHashMap<String, Chapter>();
	// 上下文
	Context context;
	// 当前漫画的根目录
	String comicRootDir = "";
	
	/**
	 * Maps each non-null chapter to its position, counting only non-null entries of the comic's
	 * list; refreshChapterList rebuilds it along with chapterMap.
	 */
	private HashMap<Chapter, Integer> chapterIndexMap = new HashMap<Chapter, Integer>();
	
	// 当前所加载的漫画缓存(LRU)
	private static int MAX_CACHE_SIZE = 50;
	/**
	 * Access-ordered and capped at MAX_CACHE_SIZE entries, keyed by makeCacheKey; it stays null
	 * until initManager creates it.
	 */
	LruCache<String, WrappedChapterDetail> chapterDetailCache;
	// 漫画详情加载监听器
	ComicDetailLoadListener comicDetailListener;
	// 当前漫画章节详情加载监听器
	ChapterDetailLoadListener chapterDetailListener;
	// 并发加载线程的策略实现
	VisitStrategy visitStrategy;
	
	/** 正在加载的key */
	HashSet<String> loadingKeys = new HashSet<String>();
	
	// 当前章节前后预加载的章节范围
	private static int PRELOAD_RANGE = 2;

	/**
	 * Two possible values for loadNetModel, which starts as COMICINFO_LOAD_MODEL_NEW.
	 */
	public static int COMICINFO_LOAD_MODEL_NEW = 0;
	public static int COMICINFO_LOAD_MODEL_UPDATE = 1;
	public int loadNetModel = COMICINFO_LOAD_MODEL_NEW;

	/**
	 * Taken from U17Comic in initManager; loadChapterDetailFromNet gives its JsonVisitor a cache
	 * from the same source.
	 */
	private FileCache fileCache = null;
	
	public static ComicPreLoadManager getInstance() {
		if (instance == null) {
			instance = new ComicPreLoadManager();
		}
		return instance;
	}
	
	/**
	 * 加载管理器初始化
	 * 
	 * @param context
	 */
	public void initManager(Context context){
		// Each call builds a new empty LRU cache, so chapter details cached by an earlier call are
		// dropped.
		this.context=context;
		chapterDetailCache = new LruCache<String, WrappedChapterDetail>(MAX_CACHE_SIZE);
		fileCache = U17Comic.getChapterDetailCache();
		visitStrategy = U17Comic.getSingleDataStrategy();
	}
	
	/**
	 * 开始预加载
	 */
	public WrappedChapterDetail startPreLoad(int nIndex, boolean forward) {

		WrappedChapterDetail nWrappedChapterDetail = null;

		// Forgetting the loading keys lets loadChapterDetails request those chapters again for the
		// new position; the strategy is cleared at the same time.
		if (loadingKeys != null && loadingKeys.size() > 0) {
			loadingKeys.clear();
			visitStrategy.clear();
		}

		List<Chapter> chapters = null;

		// With no indexed chapters or no comic, chapters stays null and loadAllNeedPreLoadChapters
		// returns null.
		if (chapterMap != null && chapterMap.size() != 0 
				&& chapterIndexMap != null && chapterIndexMap.size() != 0 
				&& comicDetail != null) {

			chapters = new ArrayList<Chapter>();
			List<Chapter> previousList = new ArrayList<Chapter>();
			List<Chapter> nextList = new ArrayList<Chapter>();

			// 首先获取当前章节
			String currentKey = makeCacheKey(comicDetail.getComicId(), nIndex);
			// nIndex is a chapter ID, not a position. It is mapped to a Chapter and then to its
			// position; an unknown ID gives a null chapter, whose index lookup is null, so the
			// method returns null.
			Chapter nCurrentChapterID = chapterMap.get(currentKey);
			Integer currentIndex = chapterIndexMap.get(nCurrentChapterID);
			if (currentIndex == null) {
				return null;
			}
			int i = currentIndex;
			if (nCurrentChapterID != null) {
				chapters.add(nCurrentChapterID);
			}

			// Walks backward from the current position. The loop runs while last <= PRELOAD_RANGE,
			// so up to three earlier chapters are collected. Example: current at position 5 is
			// skipped, then positions 4, 3 and 2 are added, last reaches 3 and the loop stops.
			// Nearest chapters come first.
			int last = 0;
			int nIndexTemp = i;
			while ((nIndexTemp >= 0) && (last <= PRELOAD_RANGE)) {
				int id = getChapterIdAt(nIndexTemp);
				if (id != -1) {

					String nKeyChapterId = makeCacheKey(comicDetail.getComicId(), id);
					Chapter chapterID = chapterMap.get(nKeyChapterId);

					if (chapterID != null && !chapterID.equals(nCurrentChapterID)) {
						last++;
						previousList.add(chapterID);
					}

				}
				nIndexTemp--;
			}

			// Same walk forward, bounded by the chapter count; from position 5 it collects
			// positions 6, 7 and 8 when they exist.
			last = 0;
			int n = i;
			while ((n < chapterMap.size()) && (last <= PRELOAD_RANGE)) {
				int id = getChapterIdAt(n);
				if (id != -1) {

					String nKeyChapterId = makeCacheKey(comicDetail.getComicId(), id);
					Chapter chapterID = chapterMap.get(nKeyChapterId);

					if (chapterID != null && !chapterID.equals(nCurrentChapterID)) {
						last++;
						nextList.add(chapterID);
					}

				}
				n++;
			}

			// The current chapter always stays first. Reading forward queues the next chapters
			// before the previous ones, and reading backward does the reverse, so the likely next
			// chapter is requested sooner.
			if(forward) {
				chapters.addAll(nextList);
				chapters.addAll(previousList);
			}else{
				chapters.addAll(previousList);
				chapters.addAll(nextList);
			}
			
		}

		// nIndex is passed on as the current chapter ID.
		nWrappedChapterDetail = loadAllNeedPreLoadChapters(nIndex, chapters);

		return nWrappedChapterDetail;
	}

	/**
	 * 根据章节ID获取当前漫画中的章节
	 * 
	 * @param nChapterID
	 * @return
	 */
	public Chapter getCurrentChapter(int nChapterID) {
		// 从章节列表中筛选出当前章节
		if (chapterMap == null || chapterMap.size() <= 0) {
			// No indexed chapters gives null; otherwise a keyed lookup, which is null for an ID
			// not in this comic.
			return null;
		}

		int nCurrentComicId = comicDetail.getComicId();
		final String nCurrentKeyChapterId = makeCacheKey(nCurrentComicId, nChapterID);
		return chapterMap.get(nCurrentKeyChapterId);

	}

	/**
	 * 返回指定索引处的章节ID，不存在时返回-1
	 * 
	 * @param index
	 * @return
	 */
	private int getChapterIdAt(int index) {
		// Reads the comic's own list by position and returns -1 for an out-of-range position or a
		// null entry.
		int id = -1;
		List<Chapter> chapterList = comicDetail.getChapterList(); 
		
		if (chapterList != null && chapterList.size() > 0 && index >= 0 && index < chapterList.size()) {
			Chapter nChapter = chapterList.get(index);
			if (nChapter != null)
				id = nChapter.getChapterId();
		}
		return id;
	}

	/**
	 * 依次加载所有的需要预加载的章节
	 * 
	 * @return
	 */
	public WrappedChapterDetail loadAllNeedPreLoadChapters(int currentChapterID, List<Chapter> allNeedPreLoadChapterID) {
		// Returns null when there is no comic, no chapter list, or nothing to load.
		WrappedChapterDetail chapterDetail = null;
		if (comicDetail == null) {
			return chapterDetail;
		}
		if (getCurrentComicChapters() == null || getCurrentComicChapters().size() == 0) {
			return chapterDetail;
		}
		if (allNeedPreLoadChapterID != null && allNeedPreLoadChapterID.size() != 0) {
			List<Chapter> preLoad = new ArrayList<Chapter>();
			final int comicId = comicDetail.getComicId();
			String currentKeyChapterId = makeCacheKey(comicId, currentChapterID);
			// Placeholder with code 800007 that is returned when the current chapter is not cached
			// yet. Its image total comes from chapterMap, so the current chapter ID must be
			// indexed; startPreLoad ensures this before calling.
			JsonResult result = new JsonResult();
			result.setCode(800007);
			result.setMessage("章节加载中");
			chapterDetail = new WrappedChapterDetail(null, false, result, currentChapterID, comicId , chapterMap.get(currentKeyChapterId).getImageTotal());

			// 已有缓存的章节不再加载，当前章节直接返回缓存
			for (Chapter chapter : allNeedPreLoadChapterID) {
				int chapterID = chapter.getChapterId();
				final String nKeyChapterId = makeCacheKey(comicId, chapterID);
				if (chapterDetailCache.containsKey(nKeyChapterId)) {
					if (chapterID == currentChapterID) {
						chapterDetail = getCachedChapterDetail(comicId, chapterID);
					}
				} else {
					preLoad.add(chapter);
				}
			}
			// Only the uncached chapters go on to the background loaders.
			loadChapterDetails(currentChapterID, preLoad);

		}
		return chapterDetail;

	}

	/**
	 * 返回当前漫画对应目录下的章节索引
	 * 此处直接从map中获取，不应该再取index。加载的时候已经将目录的索引以及信息对应起来了。
	 * 
	 * @param currentChapterID
	 * @return
	 */
	public int getCurrentComicChapterIndex(int currentChapterID) {
		// Returns -1 when there is no comic, no indexed chapters, or the ID is unknown.
		int result = -1;

		if (chapterMap != null && chapterMap.size() != 0 && comicDetail != null) {
			Chapter cChapter = chapterMap.get(makeCacheKey(comicDetail.getComicId(),currentChapterID));
			Integer index = chapterIndexMap.get(cChapter);
			if (index != null) {
				return index;
			}
		}

		return result;
	}

	/**
	 * 获取该章节的上一章节
	 * 
	 * @param currentChapterID
	 */
	public WrappedChapterDetail getPreviousChapterDetail(int currentChapterID) {
		WrappedChapterDetail nPreviousChapter = null;
		if (comicDetail == null) {
			return nPreviousChapter;
		}
		String key = makeCacheKey(comicDetail.getComicId(), currentChapterID);
		Chapter cChapter = chapterMap.get(key);
		Integer index = chapterIndexMap.get(cChapter);
		if (index == null) {
			return nPreviousChapter;
		}
		int i = index;
		// The first chapter, at position 0, has no previous one and yields null.
		if (i > 0) {

			int nIndex = i - 1;
			/* 获取上一个ChpaterId 封装成key */
			int id = comicDetail.getChapterList().get(nIndex).getChapterId();

			String previousKey = makeCacheKey(comicDetail.getComicId(), id);

			cChapter = chapterMap.get(previousKey);
			if (cChapter != null) {
				// Reads only the memory cache, so the result is null until that chapter's detail
				// has finished loading.
				nPreviousChapter = getChapterDetailFromCache(comicDetail.getComicId(), cChapter.getChapterId());
			}

			return nPreviousChapter;

		}

		return nPreviousChapter;
	}

	/**
	 * 获取该章节的下一章节
	 * 
	 * @param currentChapterID
	 */
	public WrappedChapterDetail getNextChapterDetail(int currentChapterID) {
		WrappedChapterDetail nNextChapterDetail = null;
		if (chapterMap == null || chapterMap.size() == 0 ) {
			return nNextChapterDetail;
		}
		String key = makeCacheKey(comicDetail.getComicId(), currentChapterID);
		
		Chapter cChapter = chapterMap.get(key);
		Integer index = chapterIndexMap.get(cChapter);
		if (index == null) {
			return nNextChapterDetail;
		}
		int i = index;
		// The last position is size - 1, which has no next chapter.
		if (i < (chapterMap.size() - 1)) {

			int nIndex = i + 1;

			// 获取下一个ChpaterId 封装成key
			int id = comicDetail.getChapterList().get(nIndex).getChapterId();
			
			String nextKey = makeCacheKey(comicDetail.getComicId(), id);

			cChapter = chapterMap.get(nextKey);
			if (cChapter != null) {
				// Like the previous-chapter case, this reads only the memory cache and triggers no
				// load.
				nNextChapterDetail = getChapterDetailFromCache(comicDetail.getComicId(), cChapter.getChapterId());
			}

			return nNextChapterDetail;

		}

		return nNextChapterDetail;

	}
	
	/**
	 * 从Cache中获取章节
	 * 
	 * @param comicid
	 * @param chapterId
	 * @return
	 */
	public WrappedChapterDetail getChapterDetailFromCache(int comicid, int chapterId) {
		// Reads the memory cache only and starts no load, so an unloaded or evicted chapter gives
		// null.
		return getCachedChapterDetail(comicid, chapterId);
	}

	/**
	 * 根据章节列表加载章节内容
	 * 
	 * @param chapterList
	 */
	private void loadChapterDetails(int currentChapterID, List<Chapter> chapterList) {

		// Returns without work when given a null or empty list.
		if (chapterList == null || chapterList.size() == 0) {
			return;
		}

		// 当前漫画ID

		final int comicId = comicDetail.getComicId();

		// A chapter whose key is already in loadingKeys is skipped, so one that is still loading
		// is not requested twice.
		for (Chapter chapter : chapterList) {

			int chapterID = chapter.getChapterId();
			// 当前章节

			final boolean currentChapter = (currentChapterID == chapterID);
			// 下面这里只判断了正在加载的时候才去加载资源，并没有判断相同资源请不要重复加载

			if (!loadingKeys.contains(makeCacheKey(comicDetail.getComicId(), chapterID))) {

				// 启动章节详情查询
				
				DownLoadTaskDaoVisitor daoVisitor2 = new DownLoadTaskDaoVisitor();
				// The first step searches local download records by chapter ID on U17Comic's data
				// strategy. The PreLoadChapterListener carries the chapter and whether it is the
				// current one to the later steps.
				daoVisitor2.setSearchChapterInfo(chapterID);
				daoVisitor2.setVisitorListener(new PreLoadChapterListener(this,chapter, chapterID, currentChapter, comicId));
				U17Comic.getDataStratey().startVisitor(daoVisitor2);
				// The key is recorded after the visitor starts. onChapterDetailLoaded removes it,
				// and startPreLoad clears all keys.
				loadingKeys.add(makeCacheKey(comicDetail.getComicId(), chapterID));
				
			}

		}
	}

	/**
	 * 检查当前用户是否可以阅读该章节，返回对应的结果码与提示信息
	 * 
	 * @param chapter
	 * @param detail
	 * @return
	 */
	static JsonResult checkChapterPermission(Chapter chapter, ComicDetail detail) {
		JsonResult result = new JsonResult();
		// A chapter with is_view other than 0 is readable (code 0). Otherwise the four checks
		// exclude each other: guests get 800002 or 800003 for VIP or paid chapters, non-VIP users
		// 800004 for VIP chapters, and logged-in users 800005 for paid ones. Any other case, such
		// as a VIP user on a VIP chapter, keeps the JsonResult defaults.
		if (chapter.getIs_view() == 0) {
			int chapterType = AppUtil.getChapterType(detail.getIs_vip(), chapter);
			User user = U17Comic.getCurrentUser();
			if (user == null && chapterType == 1) {
				result.setCode(800002);
				result.setMessage("当前章节是VIP漫画，请先登录");
			}
			if (user == null && chapterType == 2) {
				result.setCode(800003);
				result.setMessage("当前章节需要付费，请先登录");
			}
			if (user != null && !user.isVip() && chapterType == 1) {
				result.setCode(800004);
				result.setMessage("当前章节是VIP漫画，请先成为VIP会员");
			}
			if (user != null && chapterType == 2) {
				result.setCode(800005);
				result.setMessage("当前章节需要付费，请先购买");
			}
		} else {
			result.setCode(0);
			result.setMessage("");
		}
		return result;
	}

	/**
	 * 从网络加载章节详情
	 * 
	 * @param manager
	 * @param chapterId
	 * @param currentChapter
	 * @param comicId
	 */
	static void loadChapterDetailFromNet(ComicPreLoadManager manager, int chapterId, boolean currentChapter, int comicId) {
		// Runs on the manager's own visitStrategy, the one startPreLoad and destroy clear, with
		// its response cached in U17Comic's chapter detail cache.
		JsonVisitor jsonVisitor = new JsonVisitor(manager.context);
		jsonVisitor.setCache(U17Comic.getChapterDetailCache());
		jsonVisitor.setUrl(NetAccessURL.getChapterInfoURL(manager.context, chapterId));
		jsonVisitor.setVisitorListener(new PreLoadVisitorListener(manager, comicId, chapterId, currentChapter));
		manager.visitStrategy.startVisitor(jsonVisitor);
	}

	/**
	 * 章节详情加载完成后的处理：封装结果、通知监听器并放入缓存
	 * 
	 * @param manager
	 * @param chapterId
	 * @param currentChapter
	 * @param comicId
	 * @param data 本地章节详情对象或网络返回的JSONArray
	 * @param fromLocal data是否为本地章节详情对象
	 */
	static void onChapterDetailLoaded(ComicPreLoadManager manager, int chapterId, boolean currentChapter, int comicId,
			Object data, boolean fromLocal) {
		// Local data is already a ChapterDetail; network data is a JSONArray parsed for this
		// chapter. A parsed detail gives 800001, and a null detail gives 800006 with a no-content
		// message.
		JsonResult result = new JsonResult();
		ChapterDetail detail = null;
		try {
			if (fromLocal) {
				detail = (ChapterDetail) data;
			} else {
				detail = JsonUtils.parseChapterInfoData((JSONArray) data, chapterId);
			}
			if (detail != null) {
				result.setCode(800001);
			} else {
				result.setCode(800006);
				result.setMessage("本章无内容");
			}
		} catch (JSONException e) {
			// On a parse failure the loading key is removed so a later preload can retry. Only the
			// current chapter's listener is told (code 800006), and nothing is cached.
			manager.loadingKeys.remove(makeCacheKey(comicId, chapterId));
			Chapter failed = manager.chapterMap.get(makeCacheKey(comicId, chapterId));
			if (currentChapter && failed != null && manager.chapterDetailListener != null) {
				result.setCode(800006);
				result.setMessage("本章无内容");
				manager.chapterDetailListener.onCurrentChapterDetailLoadComplete(new WrappedChapterDetail(null, false, result,
						chapterId, comicId, failed.getImageTotal()));
			}
			return;
		}
		Chapter chapter = manager.chapterMap.get(makeCacheKey(comicId, chapterId));
		// If the chapter is no longer indexed, for example after another comic was set, the result
		// is discarded.
		if (chapter != null) {
			WrappedChapterDetail wrappedChapterDetail = new WrappedChapterDetail(detail, fromLocal, result, chapterId,
					comicId, chapter.getImageTotal());
			if (currentChapter && manager.chapterDetailListener != null) {
				manager.chapterDetailListener.onCurrentChapterDetailLoadComplete(wrappedChapterDetail);
			}
			String key = makeCacheKey(comicId, chapterId);
			// A null detail with 800006 is cached as well, so later preloads skip that chapter
			// instead of requesting it again.
			manager.chapterDetailCache.put(key, wrappedChapterDetail);
			manager.loadingKeys.remove(makeCacheKey(comicId, chapterId));
		}
	}

	/**
	 * 获取所有需要加载到内存缓存的Image对象
	 * 
	 * @param image  当前即将加载的图片
	 * @param imageList 当前章节全部图片集合
	 * @param wrappedChapterDetail 当前章节
	 * @param digit 左右两端需要预加载的图片个数
	 * @return
	 */
	public List<Image> getAllShouldLoadImages(Image image, LinkedList<Image> imageList,
			WrappedChapterDetail wrappedChapterDetail, int digit) {
		if (imageList == null || imageList.size() == 0) {
			return null;
		}

		/** 当前正在加载的图片角标索引 */
		int currentIdex = imageList.indexOf(image);

		List<Image> nextImageList = new ArrayList<Image>();
		List<Image> previousImageList = new ArrayList<Image>();
		/** 最终需要进行加载的图片集合 */
		List<Image> allNeedPreLoadImages = new ArrayList<Image>();

		// The forward walk skips the current image and keeps at most digit + 1 pages after it.
		// Example: 10 pages, current at 3, digit 2 gives pages 4, 5 and 6.
		int last = 0;
		int max = imageList.size();
		int pos = currentIdex;
		while ((pos < max) && (last <= digit)) {
			Image imageItem = imageList.get(pos);

			if (imageItem != null && !imageItem.equals(image)) {
				last++;
				nextImageList.add(imageItem);
			}

			pos++;
		}
		last = 0;
		pos = currentIdex;
		// The backward walk counts the same way, nearest page first.
		while ((pos > 0) && (last <= digit)) {
			Image imageItem = imageList.get(pos);
			if (imageItem != null && !imageItem.equals(image)) {
				last++;
				previousImageList.add(imageItem);
			}
			pos--;

		}

		// When fewer than digit later pages exist and the current page is one of the last two, the
		// first two pages of the next chapter are appended, but only if that chapter is already
		// cached with code 800001. Example: 10 pages, current at 8 gives page 9 only, so
		// next-chapter pages 0 and 1 are added.
		int diff = nextImageList.size() - digit;

		if (diff < 0) {
			int posEnd = imageList.size() - 1;

			if ((posEnd - currentIdex) < 2) {

				WrappedChapterDetail wcdTemp = getNextChapterDetail(wrappedChapterDetail.getChapterId());
				ChapterDetail chapterDetailTemp = null;

				if ((wcdTemp != null) && (wcdTemp.getJsonResult().getCode() == 800001)) {
					chapterDetailTemp = wcdTemp.getChapterDetail();
				} 
				Image imageItemTemp1 = null;
				Image imageItemTemp2 = null;

				if (chapterDetailTemp != null && chapterDetailTemp.getImages() != null) {

					if (chapterDetailTemp.getImages().size() > 0) {
						imageItemTemp1 = chapterDetailTemp.getImages().get(0);
					}
					if (chapterDetailTemp.getImages().size() > 1) {
						imageItemTemp2 = chapterDetailTemp.getImages().get(1);
					}
				}
				if (imageItemTemp1 != null) {
					nextImageList.add(imageItemTemp1);
				}
				if (imageItemTemp2 != null) {
					nextImageList.add(imageItemTemp2);
				}

			}
		}

		diff = previousImageList.size() - digit;

		// Mirror case: near the start of the chapter (position 0 or 1), the first two pages of a
		// cached previous chapter are added.
		if (diff < 0) {
			if (currentIdex < 2) {
				WrappedChapterDetail wcdTemp = getPreviousChapterDetail(wrappedChapterDetail.getChapterId());
				ChapterDetail chapterDetailTemp = null;
				Image imageItemTemp1 = null;
				Image imageItemTemp2 = null;
				if ((wcdTemp != null) && (wcdTemp.getJsonResult().getCode() == 800001))
					chapterDetailTemp = wcdTemp.getChapterDetail();
				if (null != chapterDetailTemp && null != chapterDetailTemp.getImages() && chapterDetailTemp.getImages().size() > 0) {
					imageItemTemp1 = chapterDetailTemp.getImages().get(0);

					if (chapterDetailTemp.getImages().size() > 1) {
						imageItemTemp2 = chapterDetailTemp.getImages().get(1);
					}
				}
				if (imageItemTemp1 != null) {
					previousImageList.add(imageItemTemp1);
				}
				if (imageItemTemp2 != null) {
					previousImageList.add(imageItemTemp2);
				}
			}
		}
		

		// Removes every index above digit, leaving at most digit + 1 images in each list.
		int diff2 = nextImageList.size() - digit;
		if (diff2 > 0) {

			for (int i = nextImageList.size() - 1; i > digit; i--) {
				nextImageList.remove(i);
			}
		}
		diff2 = previousImageList.size() - digit;
		if (diff2 > 0) {

			for (int i = previousImageList.size() - 1; i > digit; i--) {
				previousImageList.remove(i);
			}
		}

		// Later pages come before earlier ones, so the fetcher receives the forward pages first.
		allNeedPreLoadImages.addAll(nextImageList);
		allNeedPreLoadImages.addAll(previousImageList);

		previousImageList.clear();
		nextImageList.clear();

		return allNeedPreLoadImages;

	}

	/**
	 * 根据chapterImages加载图片
	 * 
	 */
	public void startLoadAllImageTask(ImageFetcher imageFetcher,Image nImage,LinkedList<Image> nImageList,WrappedChapterDetail nWrappedChapterDetail,final int digit) {
		List<Image> shouldLoadUrls = getAllShouldLoadImages(nImage,nImageList,nWrappedChapterDetail,digit);

		if (shouldLoadUrls != null && shouldLoadUrls.size() > 0) {
			for (Image item : shouldLoadUrls) {
				String imageUrl = null;

				//根据阅读模式选择图片地址
				if(Config.getInstance().getReadMode(context) == 1){
					imageUrl = item.getBalanceUrl();  //均衡模式图片地址
				}else{
					imageUrl = item.getFastUrl();  //节省模式图片地址
				}

				if (!TextUtils.isEmpty(imageUrl)) {
					if (!U17Comic.getAppInstance().isUseWebp) {
						imageUrl = item.getUrl();
					}
				} else {
					imageUrl = item.getUrl();
				}
				// Each image is handed to the gallery-mode bitmap loader; nothing is waited on
				// here.
				imageFetcher.loadGalleryModeBitmap(imageUrl, null, true, "");
			}
			
		}

	}
	
	/**
	 * 设置当前章节详情加载监听器
	 * 
	 * @param listener
	 */
	public void setChapterDetailLoadListener(ChapterDetailLoadListener listener){
		this.chapterDetailListener = listener;
	}
	
	/**
	 * 设置漫画详情加载监听器
	 * 
	 * @param listener
	 */
	public void setComicLoadListener(ComicDetailLoadListener listener){
		this.comicDetailListener = listener;
	}
	
	/**
	 * 从缓存中获取当前章节详情
	 * 
	 * @param comicId
	 * @param chapterId
	 * @return
	 */
	private WrappedChapterDetail getCachedChapterDetail(int comicId, int chapterId) {
		String key = makeCacheKey(comicId, chapterId);
		return chapterDetailCache.get(key);
	}
	
	/**
	 * 获取当前漫画详情
	 * 
	 * @return
	 */
	public ComicDetail getCurrentComicDetail() {
		return comicDetail;
	}
	
	/**
	 * 获取当前漫画所在的根目录
	 * 
	 * @return
	 */
	public String getCurrentComicRootDir(){
		return comicRootDir;
	}
	
	/**
	 * 加载当前漫画详情,由外边手动调用
	 * 
	 * @param comicId
	 * @param refreshComicInfo 是否更新缓存中的漫画信息 
	 */
	public void loadCurrentComicDetail(int comicId, boolean refreshComicInfo){
		
		// 通知加载开始
		if(comicDetailListener != null){
			// The start callback fires before any work is queued.
			comicDetailListener.onComicDetailLoadStart();
		}
		
		BaseVisitor visitor;
		
		JsonVisitor jsonVisitor = new JsonVisitor(context);
		jsonVisitor.setUrl(NetAccessURL.getComicInfoURL(context,comicId));
		DownLoadComicInfoDaoVisitor daoVisitor1 = new DownLoadComicInfoDaoVisitor();
		DownLoadTaskDaoVisitor daoVisitor2 = new DownLoadTaskDaoVisitor();
		
		// One composite visitor carries the network comic-info request and both download DAO
		// visitors; the refresh flag tells it whether to update the stored comic info.
		visitor = new ComicDetailVisitor(this, comicId, daoVisitor1, refreshComicInfo, jsonVisitor, daoVisitor2);
		
		// Completion and failure reach comicDetailListener through this listener, which also keeps
		// the refresh flag.
		visitor.setVisitorListener(new ComicDetailVisitorListener(this,refreshComicInfo)); 
		
		// Runs on the single-data strategy, the same one initManager gives visitStrategy.
		U17Comic.getSingleDataStrategy().startVisitor(visitor);		
		
	}
	
	/**
	 * 设置当前漫画详情对象
	 * 
	 * @param comicDetail
	 */
	public void setCurrentComicDetail(ComicDetail comicDetail) {
		
		/** 设置当前漫画详情对象 */
		if (comicDetail != null && comicDetail.getChapterList() != null) {
			comicDetail.getChapterList().size();
		}
		
		// Setting a non-null comic rebuilds both chapter indexes at once, so key lookups and
		// positions match the new chapter list.
		this.comicDetail = comicDetail;
		
		/** 刷新章节列表,获取对应索引 */
		if(this.comicDetail != null){
			refreshChapterList();
		}
		
	}
	
	/**
	 * 刷新章节列表
	 */
	public void refreshChapterList(){
		
		// Both maps are emptied before rebuilding. The chapter list is cast to ArrayList, so it
		// must be one. Positions count only non-null chapters.
		chapterIndexMap.clear();
		chapterMap.clear();
		int count = 0;
		
		ArrayList<Chapter> currentComicChapterList = (ArrayList<Chapter>) comicDetail.getChapterList();
		if (!DataTypeUtils.isEmpty(currentComicChapterList)) {
			for (Chapter item : currentComicChapterList) {
				if (item != null) {
					chapterIndexMap.put(item, count);
					String keyString = makeCacheKey(comicDetail.getComicId(), item.getChapterId());
					chapterMap.put(keyString, item);
					count++;
				}
			}
		}
	}

	/**
	 * 获取当前章漫画的章节列表
	 * 
	 * @return
	 */
	public List<Chapter> getCurrentComicChapters() {
		// Dereferences comicDetail, so it needs a comic to be set; loadAllNeedPreLoadChapters
		// checks for one first.
		return comicDetail.getChapterList();
	}
	
	/**
	 * 根据comicId和chapterId拼接获取key
	 */
	static String makeCacheKey(int comicId, int chapterId) {
		// Example: comic 12 and chapter 345 give "comicId:12chapterDetailId:345". A -1 on either
		// side returns one shared fallback key instead.
		if (comicId != -1 && chapterId != -1) {
			return String.format("comicId:%dchapterDetailId:%d", comicId, chapterId);
		}
		return "";
	}
	
	public void destroy() {

		if (DEBUG) {
			// Logged only when DEBUG is set.
			ULog.record(TAG + " destroy()", "destroy");
		}

		// Clears the detail cache, chapter map, loading keys and the strategy. comicDetail and
		// chapterIndexMap are left as they are.
		if (chapterDetailCache != null)
			chapterDetailCache.clear();
		if (chapterMap != null)
			chapterMap.clear();
		if (loadingKeys != null) {
			loadingKeys.clear();
		}

		visitStrategy.clear();
	}
	
	/** 章节详情加载监听器 */
	public interface ChapterDetailLoadListener {

		/** 章节详情加载完毕 */
		void onCurrentChapterDetailLoadComplete(WrappedChapterDetail wrappedChapterDetail);
	}
	
	/** 目录返回监听器 */
	public interface ComicDetailLoadListener {

		/** 漫画详情加载开始 */
		void onComicDetailLoadStart();

		/** 漫画详情加载完毕 */
		void onComicDetailLoadComplete(Object comicDetail, Object chapters,boolean refreshComic, boolean fromCache,String tagDir);

		/** 漫画详情加载失败 */
		void onComicDetailLoadError(int code, String message);

	}
	
	/** LRU章节缓存 */
	final class LruCache<K, V> extends LinkedHashMap<K, V> {
		private static final long serialVersionUID = 8129043197792251756L;
		/**
		 * Entry limit checked after each insert.
		 */
		private final int maxSize;

		public LruCache(int maxSize) {
			// The third argument turns on access order, so get moves an entry to the tail.
			// removeEldestEntry then evicts the least recently used entry once a put pushes the
			// size above maxSize; with 50, the 51st insert evicts one entry.
			super(16, 0.75f, true);
			this.maxSize = maxSize;
		}

		@Override
		protected final boolean removeEldestEntry(Map.Entry<K, V> eldest) {
			return size() > maxSize;
		}
	}
	
}
