/*
 * Holds how an image is drawn inside a container: the container and image sizes plus an offset and
 * a scale factor, which callers set and read with no logic here.
 */
package com.u17.comic.model;

/**
 * 图片在容器中的显示参数(位置,缩放)
 *
 */
public class ImageDisplayParams {

	private int containerWidth;
	private int containerHeight;
	private int imageWidth;
	private int imageHeight;
	/**
	 * Offset and scale are boxed and start at 0, 0 and 1, so a fresh object means an unscaled
	 * image at the origin; setImageX and setImageY accept null, so their getters may return null,
	 * while setImageScale takes a primitive and never stores null.
	 */
	private Integer imageX = 0;
	private Integer imageY = 0;
	private Float imageScale = 1f;

	public int getContainerWidth() {
		return containerWidth;
	}

	public void setContainerWidth(int containerWidth) {
		this.containerWidth = containerWidth;
	}

	public int getContainerHeight() {
		return containerHeight;
	}

	public void setContainerHeight(int containerHeight) {
		this.containerHeight = containerHeight;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public Integer getImageX() {
		return imageX;
	}

	public void setImageX(Integer imageX) {
		this.imageX = imageX;
	}

	public Integer getImageY() {
		return imageY;
	}

	public void setImageY(Integer imageY) {
		this.imageY = imageY;
	}

	public Float getImageScale() {
		return imageScale;
	}

	public void setImageScale(float imageScale) {
		this.imageScale = imageScale;
	}
}
