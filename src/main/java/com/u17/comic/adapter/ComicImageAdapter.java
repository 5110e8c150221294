/*
 * Supplies one page view per image of the open comic chapter, loading each picture either from the
 * network or from a downloaded chapter's files on disk. Chapter data comes in through the
 * constructor or setData, which set the read mode (2 for a downloaded chapter, otherwise 1), copy
 * the result code and message, rebuild the image list and set the cache root. getView and
 * loadComicImage send each page to loadComicImageFormNet or loadCachedImage according to that
 * mode. Both hand the URL from pickImageUrl to the shared ImageFetcher. Neighbouring chapters are
 * looked up through the preload manager, keyed by the current chapter id.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.listview.ComicImageContainerView;
import com.u17.comic.manager.ComicPreLoadManager;
import com.u17.comic.manager.ImageManager;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.ChapterDetail;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.model.Image;
import com.u17.comic.model.WrappedChapterDetail;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.read.ImageTouchContainer;
import com.u17.core.ULog;
import com.u17.core.cache.MD5KeyMaker;
import com.u17.core.cache.SimpleFileCache;
import com.u17.core.file.NormalFileIO;
import com.u17.core.util.ContextUtil;

import java.util.LinkedList;

public class ComicImageAdapter extends BaseAdapter {
	// -------------------------------------
	// Constants
	// -------------------------------------
	private static final String logTag = ComicImageAdapter.class
			.getSimpleName();
	private static boolean debugEnabled = ULog.isDebugComicReadActivity;

	// -------------------------------------
	// Fields
	// -------------------------------------
	private Context context = null;
	/**
	 * Shared singleton, used both to find neighbouring chapters and to preload every image of the
	 * chapter.
	 */
	private ComicPreLoadManager preLoadManager = ComicPreLoadManager
			.getInstance();
	/**
	 * Chooses which file IO the image manager hands to loadCachedImage for reading downloaded
	 * images.
	 */
	private int cacheType;
	/**
	 * Root folder of downloaded chapters; setupCachePath replaces it only in mode 2 with a
	 * non-empty path, otherwise the previous value stays.
	 */
	private String cachePath = "";
	WrappedChapterDetail chapterDetail = null;
	/**
	 * Copy of the chapter's images, cut to the total image count, or filled with nulls when no
	 * detail is loaded; the preload task receives it.
	 */
	private LinkedList<Image> images = new LinkedList<Image>();
	private ImageFetcher imageFetcher = null;
	Handler handler;

	/**
	 * Copied from the chapter's JSON result; only 800001 lets getItem and getView serve images.
	 */
	int resultCode = 0;
	private String resultMessage = "";

	private ImageManager imageManager = null;

	/**
	 * Once checkNeedChangeMode sets this it is never reset, so every later setData stays in mode 1
	 * even for downloaded chapters.
	 */
	private boolean modeChanged = false;

	/**
	 * 2 reads images from the on-disk cache; any other value loads them from the network.
	 */
	int readMode = 1;

	private int chapterIndex;
	private ComicDetail comicDetail;

	/**
	 * When true, loadCachedImage returns without doing anything.
	 */
	private boolean destroyed = false;

	// -------------------------------------
	// Constructors
	// -------------------------------------
	public ComicImageAdapter(Context context, ComicDetail comicDetail,
			ImageTouchContainer touchContainer,
			WrappedChapterDetail wrappedChapterDetail, int chapterIndex,
			ImageFetcher imageFetcher, int allDownload, int cacheType,
			Handler handler, String cachePath) {
		this.comicDetail = comicDetail;
		this.chapterDetail = wrappedChapterDetail;
		this.imageFetcher = imageFetcher;
		// The mode must be set before setupCachePath runs, because that method applies the path
		// only in mode 2.
		this.readMode = wrappedChapterDetail.isDownLoaded() ? 2 : 1;
		this.context = context;
		this.chapterIndex = chapterIndex;
		this.cacheType = cacheType;
		this.handler = handler;
		rebuildImages();
		resultCode = this.chapterDetail.getJsonResult().getCode();
		resultMessage = this.chapterDetail.getJsonResult().getMessage();
		setupCachePath(cachePath);
	}

	// -------------------------------------
	// Properties
	// -------------------------------------
	public void setCurrentChapterIndex(int pos) {
		this.chapterIndex = pos;
	}

	public int getPreviousChapterImageSize() {
		// Example: at index 3 this returns the image total of chapter list entry 2; at index 0 it
		// returns -1.
		return isCurrentChapterFirstOne() ? -1 : ((Chapter) comicDetail
				.getChapterList().get(chapterIndex - 1)).getImageTotal();
	}

	public int getCurrentChapterIndex() {
		return chapterIndex;
	}

	public boolean isCurrentChapterLastOne() {
		// A missing or empty chapter list also counts as being on the last chapter.
		return comicDetail == null
				|| comicDetail.getChapterList() == null
				|| comicDetail.getChapterList().size() <= 0
				|| chapterIndex == comicDetail.getChapterList().size() - 1;
	}

	public boolean isCurrentChapterFirstOne() {
		return chapterIndex == 0;
	}

	public void setData(WrappedChapterDetail mWrappedChapterDetail, int pos,
			String cachePath) {
		this.chapterDetail = mWrappedChapterDetail;
		chapterIndex = pos;
		// A mode change forced earlier wins over the chapter's downloaded flag.
		this.readMode = modeChanged ? 1
				: mWrappedChapterDetail.isDownLoaded() ? 2 : 1;
		resultCode = chapterDetail.getJsonResult().getCode();
		resultMessage = chapterDetail.getJsonResult().getMessage();
		rebuildImages();
		setupCachePath(cachePath);
		this.notifyDataSetChanged();
	}

	private void setupCachePath(String cachePath) {
		// The manager is fetched again on every call, even when no path is applied, so
		// loadCachedImage always gets its file IO from the current manager.
		imageManager = U17Comic.getImageManager();
		if (readMode == 2) {
			if (!TextUtils.isEmpty(cachePath)) {
				// cachePath takes whatever setImageManagerRootPath returns after pointing the
				// image manager at the given root.
				this.cachePath = ContextUtil.setImageManagerRootPath(
						imageManager, cachePath);
			}
		}
	}

	/**
	 * Moves a downloaded chapter over to network reading, and the change lasts for all later
	 * chapters.
	 */
	public void checkNeedChangeMode() {
		if (readMode == 2) {
			modeChanged = true;
			readMode = 1;
		}
	}

	private void rebuildImages() {
		images.clear();
		if (chapterDetail != null) {
			// Example: total count 20 with a detail holding 18 images keeps 18 entries; with no
			// detail it adds 20 nulls.
			for (int i = 0; i < chapterDetail.getTotalImageCount(); i++) {
				if (chapterDetail.getChapterDetail() == null) {
					images.add(i, null);
				} else {
					if (i >= chapterDetail.getChapterDetail().getImages()
							.size()) {
						break;
					}
					images.add(i, chapterDetail.getChapterDetail().getImages()
							.get(i));
				}
			}
		}
	}

	/**
	 * Afterwards the images field is null, not just empty.
	 */
	public void clear() {
		if (images != null) {
			images.clear();
			images = null;
		}
	}

	public void setDestroy(boolean destroyed) {
		this.destroyed = destroyed;
	}

	public void setStrategy(ImageFetcher strategy) {
		this.imageFetcher = strategy;
	}

	@Override
	public int getCount() {
		// Reports the total count even when fewer images were loaded; getItem returns null for the
		// extra positions.
		return chapterDetail == null ? 0 : chapterDetail.getTotalImageCount();
	}

	@Override
	public Object getItem(int position) {
		// Returns null whenever the result code is not 800001 or the position is outside the
		// loaded image list.
		if (resultCode == 800001) {
			if (position >= 0
					&& position < chapterDetail.getChapterDetail().getImages()
							.size()) {
				return chapterDetail.getChapterDetail().getImages()
						.get(position);
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		Image image = (Image) getItem(position);
		// Pages with no image fall back to their position as their id.
		return image == null ? position : image.getImageId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ComicImageContainerView containerView = null;
		if (convertView != null) {
			containerView = (ComicImageContainerView) convertView;
		} else {
			containerView = new ComicImageContainerView(context);
		}
		// The listener is rebuilt on every bind because a recycled view may have shown another
		// position.
		containerView
				.setOnClickRefreshListener(new ComicImageRefreshListener(this,
						position));
		containerView.setWrappedChapterDetail(chapterDetail);
		// For any other result code the page shows that code's state and message instead of an
		// image.
		if (resultCode != 800001) {
			containerView.setReadState(resultCode, resultMessage);
		} else {
			Image image = (Image) getItem(position);
			String lastUrl = containerView.getImageUrl();
			if (readMode == 2) {
				if (image == null) {
					// A downloaded chapter with no image at this position shows state 800006 with
					// a message asking the user to download again.
					containerView.setReadState(800006, "下载数据错误，请重新下载");
				} else if (TextUtils.isEmpty(lastUrl)
						|| !lastUrl.equals(pickImageUrl(image, true))) {
					// Reloading is skipped when the view already holds this image's local URL, so
					// a rebound view keeps its current picture.
					loadCachedImage(containerView, image,
							chapterDetail.getChapterId());
				}
			} else {
				// Passes isPreload true, so binding a page in network mode can start the preload
				// of all images.
				loadComicImageFormNet(containerView, image, true);
			}
		}
		return containerView;
	}

	/**
	 * Follows the same mode routing as getView but never starts a preload.
	 */
	public void loadComicImage(ComicImageContainerView containerView,
			Image image, int chapterId) {
		if (readMode == 2) {
			loadCachedImage(containerView, image, chapterId);
		} else {
			loadComicImageFormNet(containerView, image, false);
		}
	}

	public Image getNextChapterFirstImage() {
		// Returns null unless the preload manager holds the next chapter with code 800001 and at
		// least one image.
		WrappedChapterDetail chapterDetail = preLoadManager
				.getNextChapterDetail(this.chapterDetail.getChapterId());
		ChapterDetail mChapterDetail = null;
		if (chapterDetail != null
				&& chapterDetail.getJsonResult().getCode() == 800001) {
			mChapterDetail = chapterDetail.getChapterDetail();
		}
		if (mChapterDetail != null && mChapterDetail.getImages() != null
				&& mChapterDetail.getImages().size() > 0) {
			Image image = mChapterDetail.getImages().get(0);
			return image;
		}
		return null;
	}

	public Image getPreviousChapterLastImage() {
		WrappedChapterDetail chapterDetail = preLoadManager
				.getPreviousChapterDetail(this.chapterDetail.getChapterId());
		ChapterDetail mChapterDetail = null;
		if (chapterDetail != null
				&& chapterDetail.getJsonResult().getCode() == 800001) {
			mChapterDetail = chapterDetail.getChapterDetail();
		}
		if (mChapterDetail != null && mChapterDetail.getImages() != null
				&& mChapterDetail.getImages().size() > 0) {
			// Aims at the last page by total count, then clamps it into the loaded list; for
			// example total 20 with 18 loaded images gives index 17.
			int position = chapterDetail.getTotalImageCount() - 1;
			if (position <= 0) {
				position = 0;
			}
			if (position >= mChapterDetail.getImages().size()) {
				position = mChapterDetail.getImages().size() - 1;
			}
			Image image = mChapterDetail.getImages().get(position);
			return image;
		}
		return null;
	}

	public int getPreviousChapterId() {
		WrappedChapterDetail chapterDetail = preLoadManager
				.getPreviousChapterDetail(this.chapterDetail.getChapterId());
		// Returns -1 when the preload manager knows no previous chapter.
		return chapterDetail != null ? chapterDetail.getChapterId() : -1;
	}

	public int getNextChapterId() {
		WrappedChapterDetail chapterDetail = preLoadManager
				.getNextChapterDetail(this.chapterDetail.getChapterId());
		return chapterDetail != null ? chapterDetail.getChapterId() : -1;
	}

	private String pickImageUrl(Image image, boolean isLocal) {

		String url = null;

		// Config read mode 1 picks the balance URL, 0 picks the fast URL, and any other value
		// picks the mobile URL.
		if (Config.getInstance().getReadMode(context) == 1) {
			url = image.getBalanceUrl();
		} else if (Config.getInstance().getReadMode(context) == 0) {
			url = image.getFastUrl();
		} else {
			url = image.getMobileUrl();
		}

		// The chosen variant is used only if it is non-empty, the load is not local and the WebP
		// flag is on; local loads always use getUrl.
		if (!TextUtils.isEmpty(url) && !isLocal
				&& U17Comic.getAppInstance().isUseWebp) {
			return url;
		}
		return image.getUrl();
		
	}

	public void loadComicImageFormNet(
			final ComicImageContainerView containerView, Image image,
			boolean isPreload) {
		if (image == null)
			return;
		String lastUrl = containerView.getImageUrl();
		String url = pickImageUrl(image, false);

		// Work is done only when the view's current URL differs from the new one, so rebinding the
		// same page does nothing.
		if (TextUtils.isEmpty(lastUrl) || !lastUrl.equals(url)) {
			containerView.setImage(image, "正在加载图片...");
			containerView.setImageUrl(url);
			// Network mode uses the app's shared image cache; loadCachedImage swaps in a
			// per-chapter cache, so the fetcher's cache depends on which method ran last.
			imageFetcher.setLocalCacheFile(U17Comic.getImageCache());
			imageFetcher.setLoadingBitmap(R.drawable.app_bg_patch);
			BitmapDrawable bitmap = imageFetcher.loadGalleryModeBitmap(url,
					new ComicImageBitmapListener(this, url, containerView),
					true, cachePath);

			// A non-null result means the bitmap was already available; otherwise
			// ComicImageBitmapListener receives it later.
			if (bitmap != null) {
				containerView.getImageView().setScaleType(
						ImageView.ScaleType.MATRIX);
				containerView.endLoad(true, null);
				containerView.setComicImageData(bitmap.getBitmap());
			}
			// Preloading starts only from getView and only when the WebP flag is set.
			if (isPreload) {
				if (U17Comic.isUseWebp ) {
					// 预加载图片
					preLoadManager.startLoadAllImageTask(imageFetcher, image,
							images, chapterDetail, 2);
				}
			}
		}
	}

	final void loadCachedImage(ComicImageContainerView containerView,
			Image image, int chapterId) {
		if (destroyed) {
			return;
		}
		containerView.setImage(image, "正在加载图片...");
		imageFetcher.setLoadingBitmap(R.drawable.app_bg_patch);
		// Drawables read from a downloaded chapter are not kept in the fetcher's drawable cache.
		imageFetcher.setIsCacheableDrawble(false);
		// Each chapter's files sit in a folder named after the chapter id under cachePath, with
		// keys made by MD5KeyMaker.
		String realRootPath = cachePath + "/" + chapterId;
		NormalFileIO nFileIO = imageManager.getFileIo(cacheType);
		SimpleFileCache cache = new SimpleFileCache(realRootPath, nFileIO);
		cache.setKeyMaker(new MD5KeyMaker());
		imageFetcher.setLocalCacheFile(cache);

		// isLocal true makes pickImageUrl return image.getUrl(), the key used to look the file up.
		String url = pickImageUrl(image, true);
		containerView.setImageUrl(url);

		BitmapDrawable bitmap = imageFetcher.loadGalleryModeBitmap(url,
				new ComicImageLoadListener(this, containerView), true, cachePath);

		if (bitmap != null) {
			containerView.endLoad(true, null);
			containerView.getImageView().setScaleType(
					ImageView.ScaleType.MATRIX);
			containerView.setComicImageData(bitmap.getBitmap());
		}
	}
}
