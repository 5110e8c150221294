/*
 * Bundles a ChapterDetail with the JsonResult of the request that produced it and a downloaded
 * flag. It also keeps the chapter id, comic id and total image count. These are stored apart from
 * chapterDetail, so they can be read even when chapterDetail is null.
 */
package com.u17.comic.model;

/**
 * @desc 章节详情及请求结果的wrapper
 *
 */
public class WrappedChapterDetail {
    private ChapterDetail chapterDetail;
    private boolean downLoaded;
    private JsonResult jsonResult;
    private int chapterId;
    private int totalImageCount;
    
    /**
     * chapterId, comicId and totalImageCount are adjacent ints, so swapping any of them at a call
     * site still compiles but stores the wrong values.
     */
    public WrappedChapterDetail(ChapterDetail chapterDetail, boolean downLoaded, JsonResult jsonResult, int chapterId, int comicId, int totalImageCount) {
        this.chapterDetail = chapterDetail;
        this.downLoaded = downLoaded;
        this.jsonResult = jsonResult;
        this.chapterId = chapterId;
        this.comicId = comicId;
        this.totalImageCount = totalImageCount;
    }
    public ChapterDetail getChapterDetail() {
        return chapterDetail;
    }
    public void setChapterDetail(ChapterDetail chapterDetail) {
        this.chapterDetail = chapterDetail;
    }
    public boolean isDownLoaded() {
        return downLoaded;
    }
    public void setDownLoaded(boolean downLoaded) {
        this.downLoaded = downLoaded;
    }
    public JsonResult getJsonResult() {
        return jsonResult;
    }
    public void setJsonResult(JsonResult jsonResult) {
        this.jsonResult = jsonResult;
    }
    /**
     * Declared among the methods, yet set by the constructor like the other fields.
     */
    private int comicId;
    public int getComicId() {
        return comicId;
    }
    public void setComicId(int comicId) {
        this.comicId = comicId;
    }
    public int getChapterId() {
        return chapterId;
    }
    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }
    public int getTotalImageCount() {
        return totalImageCount;
    }
    public void setTotalImageCount(int totalImageCount) {
        this.totalImageCount = totalImageCount;
    }
    
}
