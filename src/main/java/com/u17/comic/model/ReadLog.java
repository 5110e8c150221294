/*
 * Serializable record of a reading position: the comic, chapter and image a reader was on, plus
 * the page number. All four are ints, set through the only constructor and changeable later
 * through setters.
 */
package com.u17.comic.model;

import java.io.Serializable;

/**
 * 通过日志记录阅读位置
 *
 */
public class ReadLog implements Serializable{
	
	/**
	 * Keeping this id constant lets stored instances still deserialize after compatible changes to
	 * the class.
	 */
	private static final long serialVersionUID = 1L;
	//漫画
	private int comicId;
	//图片
	private int imageId;
	//章节
	private int chapterId;
	//页码
	private int pageNo;
	public int getComicId() {
		return comicId;
	}
	public void setComicId(int comicId) {
		this.comicId = comicId;
	}
	public int getImageId() {
		return imageId;
	}
	public void setImageId(int imageId) {
		this.imageId = imageId;
	}
	public int getChapterId() {
		return chapterId;
	}
	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}
	public int getPageNo() {
		return pageNo;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	
	/**
	 * Because this is the only constructor, Java supplies no no-arg one, so every instance starts
	 * with all four values given.
	 */
	public ReadLog (int comicId, int imageId, int chapterId, int pageNo){
		this.comicId = comicId;
		this.imageId = imageId;
		this.chapterId = chapterId;
		this.pageNo = pageNo;
	}
	
	
	
	@Override
	public String toString() {
		return "ReadLog [comicId=" + comicId + ", imageId=" + imageId
				+ ", chapterId=" + chapterId + ", pageNo=" + pageNo + "]";
	}
	
}
