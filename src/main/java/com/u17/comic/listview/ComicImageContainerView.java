/*
 * Stacks a matrix-scaled ComicImageView under an overlay that shows load progress, errors or a
 * purchase prompt for one reader page. Callers drive it in order: setImage resets the page,
 * loading and endLoad report progress, setComicImageData supplies the bitmap, and setReadState
 * replaces all of that when the chapter cannot be read. Each new bitmap or size change recomputes
 * display parameters through relayoutBitmap. The display listener hears about the page only while
 * the page is marked in the viewport and parameters exist.
 */
package com.u17.comic.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.model.Image;
import com.u17.comic.model.ImageDisplayParams;
import com.u17.comic.model.WrappedChapterDetail;
import com.u17.comic.ui.read.ComicImageView;
import com.u17.comic.ui.read.ImageTouchObserver;
import com.u17.comic.ui.read.OnComicImageDisplayListener;

/**
 * 在线阅读(翻页模式)的一页：一张漫画图片、加载进度/错误提示和购买按钮。
 * 图片按容器宽度铺满，缩放和位置由{@link com.u17.comic.ui.read.ImageTouchProgressUnit}经{@link #onImageParamsChanged}给出。
 */
public class ComicImageContainerView extends FrameLayout implements ImageTouchObserver {

	/** 购买按钮的id */
	public static final int ID_BUTTONPAY = 0x7e0f0001;
	/** 进度(错误提示)区域的id，点击重新加载 */
	public static final int ID_PROGRESSCONTAINER = 0x7e0f0002;

	/**
	 * 点击刷新(或购买)的监听器
	 */
	public interface OnClickRefreshListener {
		/**
		 * @param view 图片容器
		 * @param imageView 被点击的视图(进度区域或购买按钮)
		 * @param image 本页的图片
		 */
		public void onClickRefresh(ComicImageContainerView view, View imageView, Image image);
	}

	private final ComicImageView imageView;
	private final LinearLayout progressContainer;
	private final TextView progressText;
	private final Button payButton;

	/** 当前可点击的视图(进度区域或购买按钮) */
	View pageIndex = null;
	/** 本页的图片 */
	Image pageInfo = null;
	OnClickRefreshListener refreshListener = null;

	private String imageUrl = null;
	private WrappedChapterDetail wrappedChapterDetail = null;
	private Bitmap bitmap = null;
	private ImageDisplayParams displayParams = null;
	/**
	 * Set by onEnterViewPort and cleared by onExitViewPort; new bitmaps and size changes send
	 * display notices only while this is true.
	 */
	private boolean inViewPort = false;
	private OnComicImageDisplayListener displayListener = null;

	public ComicImageContainerView(Context context) {
		super(context);
		imageView = new ComicImageView(context);
		imageView.mComicImageContainerView = this;
		imageView.setLayoutChangeListner(new ComicImageLayoutChangeListener(this));
		// Added first so the progress overlay, added afterwards, draws on top of the image.
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		progressContainer = new LinearLayout(context);
		progressContainer.setId(ID_PROGRESSCONTAINER);
		progressContainer.setOrientation(LinearLayout.VERTICAL);
		progressContainer.setGravity(Gravity.CENTER);
		progressText = new TextView(context);
		progressText.setTextColor(Color.WHITE);
		progressText.setGravity(Gravity.CENTER);
		progressContainer.addView(progressText);
		payButton = new Button(context);
		payButton.setId(ID_BUTTONPAY);
		payButton.setText("购买本章");
		// Hidden by default; only setReadState makes it visible.
		payButton.setVisibility(View.GONE);
		progressContainer.addView(payButton);
		progressContainer.setVisibility(View.GONE);
		addView(progressContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		ComicImageRefreshClickListener clickListener = new ComicImageRefreshClickListener(this);
		progressContainer.setOnClickListener(clickListener);
		payButton.setOnClickListener(clickListener);
	}

	public void setOnClickRefreshListener(OnClickRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setOnComicImageDisplayListener(OnComicImageDisplayListener listener) {
		this.displayListener = listener;
	}

	public WrappedChapterDetail getWrappedChapterDetail() {
		return wrappedChapterDetail;
	}

	public void setWrappedChapterDetail(WrappedChapterDetail detail) {
		this.wrappedChapterDetail = detail;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String url) {
		this.imageUrl = url;
	}

	public ComicImageView getImageView() {
		return imageView;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public boolean isComicImageExists() {
		return bitmap != null && !bitmap.isRecycled();
	}

	/**
	 * 设置本页的图片，清空旧图并显示加载提示
	 */
	public void setImage(Image image, String loadingInfo) {
		this.pageInfo = image;
		// Clearing the bitmap also clears displayParams through relayoutBitmap, so no display
		// notice goes out for the old image.
		setComicImageData(null);
		payButton.setVisibility(View.GONE);
		showInfo(loadingInfo, progressContainer);
	}

	/** 加载进度 */
	public void loading(int progress) {
		showInfo("正在加载图片..." + progress + "%", progressContainer);
	}

	/** 加载结束，失败时显示错误信息(点击重试) */
	public void endLoad(boolean success, String errorMessage) {
		if (success) {
			progressContainer.setVisibility(View.GONE);
			pageIndex = null;
		} else {
			payButton.setVisibility(View.GONE);
			showInfo(errorMessage, progressContainer);
		}
	}

	/**
	 * 章节不可读时的状态：800005需要购买，其余显示提示
	 */
	public void setReadState(int code, String message) {
		setComicImageData(null);
		imageUrl = null;
		// For 800005 the message still shows in the overlay, but the pay button becomes the
		// recorded clickable view instead of the overlay.
		if (code == 800005) {
			payButton.setVisibility(View.VISIBLE);
			showInfo(message, payButton);
		} else {
			payButton.setVisibility(View.GONE);
			showInfo(message, progressContainer);
		}
	}

	private void showInfo(String info, View clickable) {
		progressText.setText(info == null ? "" : info);
		progressContainer.setVisibility(View.VISIBLE);
		// Every message path goes through here, so the overlay is made visible and pageIndex
		// tracks the clickable view last asked for.
		pageIndex = clickable;
	}

	/** 设置加载好的图片 */
	public void setComicImageData(Bitmap bitmap) {
		this.bitmap = bitmap;
		imageView.setImageBitmap(bitmap);
		// getWidth and getHeight are zero before the first layout, which relayoutBitmap handles by
		// using the screen size.
		relayoutBitmap(getWidth(), getHeight());
		if (bitmap != null && inViewPort) {
			notifyDisplay();
		}
	}

	/**
	 * 按容器大小重新布置图片：宽度铺满，比容器矮时竖直居中
	 */
	public ImageDisplayParams relayoutBitmap(int width, int height) {
		if (bitmap == null) {
			displayParams = null;
			return null;
		}
		// An unmeasured container falls back to the display size so parameters exist even before
		// layout; onSizeChanged later recomputes them with the real size.
		if (width <= 0 || height <= 0) {
			width = getResources().getDisplayMetrics().widthPixels;
			height = getResources().getDisplayMetrics().heightPixels;
		}
		// Width-fit example: container 1080x1920 and bitmap 720x900 give scale 1.5 and shown
		// height 1350, so imageY is (1920 - 1350) / 2 = 285; a bitmap taller than the container
		// starts at the top with imageY 0.
		float scale = (float) width / bitmap.getWidth();
		ImageDisplayParams params = new ImageDisplayParams();
		params.setContainerWidth(width);
		params.setContainerHeight(height);
		params.setImageWidth(bitmap.getWidth());
		params.setImageHeight(bitmap.getHeight());
		params.setImageScale(scale);
		params.setImageX(0);
		int shownHeight = (int) (bitmap.getHeight() * scale);
		params.setImageY(shownHeight < height ? (height - shownHeight) / 2 : 0);
		onImageParamsChanged(params);
		return params;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Layout is redone only when a bitmap exists, and notifying again after a resize gives the
		// listener parameters for the new size.
		if (bitmap != null) {
			relayoutBitmap(w, h);
			if (inViewPort) {
				notifyDisplay();
			}
		}
	}

	/** 按显示参数缩放和移动图片 */
	@Override
	public void onImageParamsChanged(ImageDisplayParams params) {
		if (params == null) {
			return;
		}
		displayParams = params;
		Matrix matrix = new Matrix();
		// Scale is applied before translation, so imageX and imageY are in view pixels rather than
		// bitmap pixels.
		matrix.postScale(params.getImageScale(), params.getImageScale());
		matrix.postTranslate(params.getImageX(), params.getImageY());
		// The MATRIX scale type is needed for the ImageView to use setImageMatrix instead of its
		// own fitting.
		imageView.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
		imageView.setImageMatrix(matrix);
	}

	@Override
	public void onImageChanged(Image image, int chapterId, ImageDisplayParams params) {
		// The image and chapter id are ignored; only the new parameters are applied.
		onImageParamsChanged(params);
	}

	public void onEnterViewPort() {
		inViewPort = true;
		// With a bitmap already set, entering notifies at once; otherwise the notice comes when
		// setComicImageData supplies one.
		if (bitmap != null) {
			notifyDisplay();
		}
	}

	public void onExitViewPort() {
		inViewPort = false;
	}

	private void notifyDisplay() {
		// Without parameters nothing is sent, which covers both a missing bitmap and a cleared
		// page.
		if (displayListener != null && displayParams != null) {
			Image image = pageInfo;
			// Without a page Image, a temporary one carrying only the current url identifies the
			// page.
			if (image == null) {
				image = new Image();
				image.setUrl(imageUrl);
			}
			displayListener.onComicImageDisplay(image, displayParams);
		}
	}
}
