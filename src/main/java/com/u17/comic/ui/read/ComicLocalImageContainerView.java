/*
 * Shows one locally stored comic page as an image view with a centred loading or error text on
 * top. The owner sets a path, then a decoded bitmap. relayoutBitmap fits the bitmap to the
 * container width and pushes a scale/offset matrix into the image view, and later parameter
 * changes take the same route through onImageParamsChanged. The listener hears of the page only
 * when a bitmap is set and the page is in the viewport, from whichever of setComicImageData and
 * onEnterViewPort runs second.
 */
package com.u17.comic.ui.read;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.u17.comic.model.Image;
import com.u17.comic.model.ImageDisplayParams;

/**
 * 本地阅读的一页：一张本地图片及其加载提示。
 * 图片按容器宽度铺满，缩放和位置由{@link ImageTouchProgressUnit}经{@link #onImageParamsChanged}给出。
 */
public class ComicLocalImageContainerView extends FrameLayout {

	/** 图片显示的状态：已显示 */
	public static final int STATUS_DISPLAYED = 0;

	/**
	 * 图片显示监听器
	 */
	public interface OnComicImageDisplayListener {
		/**
		 * @param image 显示的图片(本地图片的url为文件路径)
		 * @param status 0为已显示
		 * @param params 图片显示参数
		 */
		public void onComicImageDisplay(Image image, int status, ImageDisplayParams params);
	}

	private final ComicLocalImageView imageView;
	private final TextView loadingView;
	private String path;
	private final int position;
	private Bitmap bitmap = null;
	private ImageDisplayParams displayParams = null;
	/**
	 * Toggled by onEnterViewPort and onExitViewPort; decides whether a newly set bitmap is
	 * announced at once.
	 */
	private boolean inViewPort = false;
	private OnComicImageDisplayListener displayListener = null;

	public ComicLocalImageContainerView(Context context, String path, int position) {
		super(context);
		this.path = path;
		this.position = position;
		imageView = new ComicLocalImageView(context);
		// The image view keeps a back reference to its container, and the layout listener is
		// attached before the view is added, so the first layout pass already reaches it.
		imageView.mComicImageContainerView = this;
		imageView.setLayoutChangeListner(new ComicLocalImageLayoutListener(this));
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		loadingView = new TextView(context);
		loadingView.setTextColor(Color.WHITE);
		loadingView.setVisibility(View.GONE);
		addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void setOnComicImageDisplayListener(OnComicImageDisplayListener listener) {
		this.displayListener = listener;
	}

	/** 设置本页的图片路径，为null时清空本页 */
	public void setImage(String path) {
		// A new or null path drops the old bitmap and its parameters; setting the same path again
		// keeps the loaded image.
		if (path == null || !path.equals(this.path)) {
			setComicImageData(null);
		}
		this.path = path;
	}

	public ComicLocalImageView getImageView() {
		return imageView;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public boolean isComicImageExists() {
		return bitmap != null;
	}

	/** 显示加载提示 */
	public void setLoadingInfo(String info) {
		loadingView.setText(info);
		loadingView.setVisibility(View.VISIBLE);
	}

	/** 加载结束，失败时显示错误信息 */
	public void endLoad(boolean success, String errorMessage) {
		if (success) {
			loadingView.setVisibility(View.GONE);
		} else {
			setLoadingInfo(errorMessage);
		}
	}

	/** 设置加载好的图片 */
	public void setComicImageData(Bitmap bitmap) {
		this.bitmap = bitmap;
		imageView.setImageBitmap(bitmap);
		// Parameters are rebuilt for the new bitmap; with null they become null, which also keeps
		// notifyDisplay silent.
		displayParams = relayoutBitmap(getWidth(), getHeight());
		if (inViewPort) {
			notifyDisplay();
		}
	}

	/**
	 * 按容器大小重新布置图片：宽度铺满，比容器矮时竖直居中
	 *
	 * @return 图片显示参数，没有图片时为null
	 */
	public ImageDisplayParams relayoutBitmap(int width, int height) {
		if (bitmap == null) {
			displayParams = null;
			return null;
		}
		// Before the container is laid out its size is 0, so the screen size is used instead.
		if (width <= 0 || height <= 0) {
			width = getResources().getDisplayMetrics().widthPixels;
			height = getResources().getDisplayMetrics().heightPixels;
		}
		// Width always fills the container. For example, a 720×960 bitmap in a 1080×1920 container
		// gets scale 1.5, shows 1440 px tall and is placed at y = (1920 − 1440) / 2 = 240. A
		// bitmap taller than the container starts at y = 0.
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
		displayParams = params;
		return params;
	}

	/** 按显示参数缩放和移动图片 */
	public void onImageParamsChanged(ImageDisplayParams params) {
		if (params == null) {
			return;
		}
		displayParams = params;
		Matrix matrix = new Matrix();
		matrix.postScale(params.getImageScale(), params.getImageScale());
		matrix.postTranslate(params.getImageX(), params.getImageY());
		imageView.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
		imageView.setImageMatrix(matrix);
	}

	/** 图片已在左右边缘(或没有图片)时才能翻页 */
	public boolean canFling(int pageWidth) {
		if (displayParams == null) {
			return true;
		}
		float shownWidth = displayParams.getImageWidth() * displayParams.getImageScale();
		// The extra pixel absorbs float rounding of the scaled width. For example, with page 1080
		// and shown width 2160, x = −500 puts the right edge at 1660, past 1081, and x is below 0,
		// so no fling. At x = −1080 the right edge sits at 1080 and the page may turn.
		if (shownWidth <= pageWidth + 1) {
			return true;
		}
		int x = displayParams.getImageX();
		return x >= 0 || x + shownWidth <= pageWidth + 1;
	}

	public void onEnterViewPort() {
		inViewPort = true;
		if (bitmap != null) {
			notifyDisplay();
		}
	}

	public void onExitViewPort() {
		inViewPort = false;
	}

	private void notifyDisplay() {
		if (displayListener != null && displayParams != null) {
			Image image = new Image();
			image.setUrl(path);
			image.setWidth(bitmap.getWidth());
			image.setHeight(bitmap.getHeight());
			displayListener.onComicImageDisplay(image, STATUS_DISPLAYED, displayParams);
		}
	}
}
