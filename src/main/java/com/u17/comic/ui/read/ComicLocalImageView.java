/*
 * An image view whose matrix is set from outside. It reports real layout changes to a single
 * listener and can show a rotated bitmap, posting a task instead when it has no width yet.
 */
package com.u17.comic.ui.read;

import android.content.Context;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.u17.comic.ui.RotateBitmap;

/**
 * 本地阅读的漫画图片，显示由所在的{@link ComicLocalImageContainerView}布置
 */
public class ComicLocalImageView extends ImageView {

	/** 所在的图片容器 */
	public ComicLocalImageContainerView mComicImageContainerView = null;

	private LayoutChangeListner layoutChangeListner = null;

	/**
	 * 布局改变监听器
	 */
	public interface LayoutChangeListner {
		public void onLayoutChange();
	}

	public ComicLocalImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public void setLayoutChangeListner(LayoutChangeListner listener) {
		this.layoutChangeListner = listener;
	}

	/**
	 * 设置旋转后的图片
	 */
	public void setImageRotateBitmapResetBase(RotateBitmap bitmap, boolean resetBase) {
		if (getWidth() <= 0) {
			// 还没有布局，布局后再设置
			post(new ComicLocalImageRotateTask(this, bitmap, resetBase));
			return;
		}
		setImageBitmap(bitmap == null ? null : bitmap.getBitmap());
		if (bitmap != null && bitmap.getRotation() != 0) {
			Matrix matrix = new Matrix(getImageMatrix());
			// The rotation is appended to a copy of the current matrix, around the view centre, so
			// the scale and offset already set by the container are kept and rotated with the
			// image.
			matrix.postRotate(bitmap.getRotation(), getWidth() / 2f, getHeight() / 2f);
			setImageMatrix(matrix);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed && layoutChangeListner != null) {
			layoutChangeListner.onLayoutChange();
		}
	}
}
