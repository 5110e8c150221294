/*
 * Builds one JSON object of reading progress per comic from a list of read records and uploads it
 * through MainActivity.uploadImageLog. Each comic stores its last read position under "lr" and
 * per-chapter flags under "cps". Comics or chapters whose details cannot be loaded are left out.
 * Errors and progress are ignored.
 */
package com.u17.comic.activity;

import com.u17.comic.entity.ReadRecordItem;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.ChapterDetail;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.model.Image;
import com.u17.core.visit.Visitor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自动上传自己漫画阅读记录
 */
final class ReadRecordUploadListener implements Visitor.VisitorListener {

	final MainActivity activity;

	ReadRecordUploadListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgress(Object vistitabel, long current, long total) {
		// ignore
	}

	@Override
	public final void onError(Object vistitabel, int errorCode, String message) {
		// ignore
	}

	@Override
	public final void onCompelete(Object vistitabel, Object result) {
		if (result == null) {
			return;
		}

		// The result is expected to be a list of ReadRecordItem; an element of another type fails
		// the cast.
		List<ReadRecordItem> readRecordLst = (List<ReadRecordItem>) result;
		int size = readRecordLst.size();

		if (size > 0) {

			// "readRecord":{"m4433":{"lr":"1_3","cps":{"c1":{"fst":"y","fin":"n","ids":"[]"},"c240965":{fst":"y","fin":"n","ids":"[1,2]"}}},"m4434":{"lr":"6_7","cps":{"c6":{"fst":"n","fin":"n","ids":"[6]"},"c7":{"fst":"n","fin":"y","ids":"[]"}}}}

			final JSONObject RECORD_JSON = new JSONObject();
			// Any exception inside the try abandons the whole batch, and nothing is uploaded.
			try {

				// 已处理过的章节id，所有漫画共用
				List<Integer> chapterIds = new ArrayList<Integer>();
				for (ReadRecordItem recordItem : readRecordLst) {

					int comicId = recordItem.getComicId();
					String mapKey = "m" + comicId;

					// Each comic is built once, from its first record in the list. Later records
					// of the same comic are skipped here because the inner loops already cover
					// them.
					if (RECORD_JSON.has(mapKey)) {
						continue;
					} else {
						ComicDetail comic = MainActivity.loadDownloadedComicDetail(recordItem.getComicId());
						if (comic == null) {
							continue;
						}
						// 找出当前漫画中id最大的记录，即最后阅读记录
						ReadRecordItem lastRecord = recordItem;
						ReadRecordItem value;
						// Keeps the record with the highest id for this comic. For example, ids 5,
						// 9 and 7 give the record with id 9.
						for (int i = 0, len = readRecordLst.size(); i < len; i++) {
							value = readRecordLst.get(i);
							if (value.getId().intValue() > lastRecord.getId().intValue() && comicId == value.getComicId()) {
								lastRecord = value;
							}
						}

						JSONObject mJson = new JSONObject();// 一个漫画下所有章节的json
						JSONObject cJson = new JSONObject();

						// For example, chapter 3 and image 7 give "3_7".
						mJson.put("lr", lastRecord.getChapterId() + "_" + lastRecord.getImageId());

						int chapterId;
						for (ReadRecordItem rri : readRecordLst) {
							chapterId = (rri.getChapterId());
							// A chapter id already in chapterIds, from any comic, is skipped, so
							// each chapter appears at most once.
							if (!chapterIds.contains(chapterId) && rri.getComicId() == comicId) {
								chapterIds.add(chapterId);
							} else {
								continue;
							}

							ChapterDetail chapterDetail = MainActivity.getChapterDetail(chapterId);
							if (chapterDetail == null) {
								continue;
							}

							// 标志位，是否第一画
							boolean fst = false;
							// 标志位，是否最后一画
							boolean fin = false;
							// 当前章节下所有li的imageid
							JSONArray ids = new JSONArray();
							
                            for (ReadRecordItem rri2 : readRecordLst) {

                                if (rri2.getChapterId() == chapterId && rri2.getComicId() == comicId) {
                                    // The first chapter is taken from index 0 of the comic's
                                    // chapter list, so an empty list throws and ends the upload.
                                    if (rri2.getChapterId() == ((Chapter) comic.getChapterList().get(0)).getChapterId()) {
                                        fst = true;
                                    }

                                    List<Image> images = chapterDetail.getImages();
                                    int length = images.size();
                                    // The last image of the chapter decides fin. An empty image
                                    // list throws here and ends the upload.
                                    Image image = images.get(length - 1);
                                    if (rri2.getImageId() == image.getImageId()) {
                                        fin = true;
                                    }
                                    ids.put(String.valueOf(rri2.getImageId()));

                                }

                            }

                            JSONObject _cJson = new JSONObject();
							_cJson.put("fst", fst ? "y" : "n");
							_cJson.put("fin", fin ? "y" : "n");
							// When fin is true, ids is the literal string "[]" instead of the
							// array of image ids.
							_cJson.put("ids", fin ? "[]" : ids);

							cJson.put("c" + chapterId, _cJson);
						}

						mJson.put("cps", cJson);
						RECORD_JSON.put(mapKey, mJson);
					}
				}

				// If every comic was skipped, "{}" is uploaded.
				String readRecord = RECORD_JSON.toString();
				MainActivity.uploadImageLog(activity, readRecord);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
