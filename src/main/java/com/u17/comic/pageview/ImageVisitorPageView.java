package com.u17.comic.pageview;

import com.u17.comic.imageloader.ImageFetcher;

/**
 * 具有图片访问能力的界面
 * 
 * 
 */
public interface ImageVisitorPageView extends VisitorPageView {

	/**
	 * 设置图片获取器
	 * 
	 * @param fetcher
	 */
	void setImageVistStrategy(ImageFetcher fetcher);

}
