/*
 * Loads one comic's detail during a visit. It first looks the id up in the downloaded-comic table.
 * For a downloaded comic it points the image manager at the comic's local folder and, unless a
 * refresh is asked for, returns the detail stored with its download tasks. Otherwise it fetches
 * through the JSON visitor, and for a downloaded comic it also writes the parsed detail into the
 * download cache, keyed by the comic id. It also sets the manager's comicRootDir, which the
 * listener reads when the result is delivered.
 */
package com.u17.comic.manager;

import com.u17.comic.JsonUtils;
import com.u17.comic.U17Comic;
import com.u17.comic.entity.DownLoadComicInfo;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.visit.DownLoadComicInfoDaoVisitor;
import com.u17.comic.visit.DownLoadTaskDaoVisitor;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.cache.FileCache;
import com.u17.core.util.ContextUtil;
import com.u17.core.visit.BaseVisitor;
import com.u17.core.visit.VisitResult;

import org.json.JSONArray;

import java.util.List;

/**
 * 漫画详情加载：已下载的漫画先读本地保存的详情，否则(或要求刷新时)从网络加载，
 * 刷新已下载漫画的详情时同时更新本地保存的详情
 */
final class ComicDetailVisitor extends BaseVisitor {
    final ComicPreLoadManager manager;
    final int comicId;
    final DownLoadComicInfoDaoVisitor comicInfoVisitor;
    final boolean refreshComicInfo;
    final JsonVisitor jsonVisitor;
    final DownLoadTaskDaoVisitor taskVisitor;

    ComicDetailVisitor(ComicPreLoadManager manager, int comicId, DownLoadComicInfoDaoVisitor comicInfoVisitor,
            boolean refreshComicInfo, JsonVisitor jsonVisitor, DownLoadTaskDaoVisitor taskVisitor) {
        this.manager = manager;
        this.comicId = comicId;
        this.comicInfoVisitor = comicInfoVisitor;
        this.refreshComicInfo = refreshComicInfo;
        this.jsonVisitor = jsonVisitor;
        this.taskVisitor = taskVisitor;
        setTag(comicId);
    }

    @Override
    protected VisitResult onVisitor() {
        DownLoadComicInfo example = new DownLoadComicInfo();
        example.setId(comicId);
        comicInfoVisitor.setSelect(example);
        List<?> infos = (List<?>) comicInfoVisitor.start().getResult();
        // A non-empty match in the downloaded-comic table is what marks the comic as downloaded; a
        // null or empty list counts as not downloaded.
        boolean downloaded = infos != null && !infos.isEmpty();
        if (downloaded) {
            manager.comicRootDir = ContextUtil.setImageManagerRootPath(U17Comic.getImageManager(),
                    ((DownLoadComicInfo) infos.get(0)).getLocalDir());
            if (!refreshComicInfo) {
                taskVisitor.setSearchComicInfo(comicId);
                Object local = taskVisitor.start().getResult();
                if (local != null) {
                    setResult(local);
                    return sendCompleteMsg();
                }
            }
        } else {
            // Reset so that a root folder left from an earlier downloaded comic is not reported
            // with this one.
            manager.comicRootDir = "";
        }
        VisitResult result = jsonVisitor.start();
        // A negative code or a null result is an error. A non-negative code with no result is
        // reported as -1: code 0 with a null result gives -1, while code -3 is passed on as -3.
        if (result.getCode() < 0 || result.getResult() == null) {
            return sendErrorMsg(result.getCode() < 0 ? result.getCode() : -1, result.getMessage());
        }
        FileCache downComicCache = U17Comic.getDownComicCache();
        // Only downloaded comics get their stored detail rewritten, and only when the parse gives
        // a detail with a chapter list, so a failed parse leaves the old bytes in place.
        if (downloaded && downComicCache != null) {
            ComicDetail detail = JsonUtils.parseComicInfoData((JSONArray) result.getResult(), comicId);
            if (detail != null && detail.getChapterList() != null) {
                downComicCache.put(String.valueOf(comicId), detail.toByteArray());
            }
        }
        setResult(result.getResult());
        return sendCompleteMsg();
    }
}
