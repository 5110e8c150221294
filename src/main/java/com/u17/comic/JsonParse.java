/*
 * Converts server responses into the app's model objects: comic and hot-tag lists, favorites,
 * version and login data, chapter images, comic details with chapters, tucao lists, comments with
 * replies, VIP discount rules, payment product info and account records. Each response arrives as
 * a JSONArray, and nearly every parser reads its payload from element 0, often walking an inner
 * "data" or similar array and filling one model per element. The private optInt/optString helpers
 * turn absent or JSON-null keys into 0 or "", while strict getX reads throw and end the parse.
 * Error handling differs by method: many catch and return a partly filled or empty result, some
 * return null, and several pass JSONException to the caller. parseInitResult builds on
 * parseSdoLoginResult or parseUser plus parseVersion, and the two comment parsers share
 * parseCommentEntity and parseReplyEntity.
 */
package com.u17.comic;

import android.text.TextUtils;

import com.u17.comic.entity.CommentEntity;
import com.u17.comic.entity.CommentTotalEntity;
import com.u17.comic.entity.FavoriteListItem;
import com.u17.comic.entity.ReplyEntity;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.ChapterDetail;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.model.ComicListItem;
import com.u17.comic.model.ConsumeRecharge;
import com.u17.comic.model.ConsumeRecords;
import com.u17.comic.model.HistoryRecords;
import com.u17.comic.model.HotTagItem;
import com.u17.comic.model.Image;
import com.u17.comic.model.InitModel;
import com.u17.comic.model.JsonResult;
import com.u17.comic.model.PayCoinUpgradeVipResult;
import com.u17.comic.model.ProductInfoSnda;
import com.u17.comic.model.SdoLoginResult;
import com.u17.comic.model.TicketDonateRecord;
import com.u17.comic.model.TicketGetRecords;
import com.u17.comic.model.TucaoEntity;
import com.u17.comic.model.User;
import com.u17.comic.model.Version;
import com.u17.comic.model.VipCalculate;
import com.u17.comic.model.VipDiscount;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so nothing carries over between calls and the methods
 * can be called in any order.
 */
public class JsonParse {

    /**
     * 获取漫画数量
     *
     * @param array
     * @return
     */
    public static int parseComicListNo(JSONArray array) {
        // Stays 0 when the array is empty, element 0 is not an object, or "total" is missing or
        // not numeric, because the catch covers all of these; a numeric string such as
        // "total":"42" is still coerced to 42 by getInt.
        int no = 0;
        try {
            JSONObject json = array.getJSONObject(0);
            no = json.getInt("total");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return no;
    }

    /**
     * Lenient int read: an absent key or explicit JSON null yields 0 without an exception, and a
     * value getInt cannot convert (e.g. "abc") is caught and also yields 0, while {"size":"12"}
     * gives 12.
     */
    private static int optInt(JSONObject jsonObject, String key) {
        int intValue = 0;
        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            try {
                intValue = jsonObject.getInt(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return intValue;
    }

    /**
     * Lenient string read: absent or JSON null gives "". The isNull check matters because
     * getString on a JSON null would produce the text "null". Non-string values come back in text
     * form, e.g. 5 becomes "5".
     */
    private static String optString(JSONObject jsonObject, String key) {
        String stringValue = "";
        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            try {
                stringValue = jsonObject.getString(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return stringValue;
    }

    /**
     * 获取漫画列表
     *
     * @param array
     * @return
     */
    public static List<ComicListItem> parseComicListItems(JSONArray array) {
        // Items are added as they are parsed and the catch sits outside the loop, so the first bad
        // element ends parsing and the entries parsed before it are returned; an empty or
        // malformed response gives an empty list, never null.
        List<ComicListItem> comicList = new ArrayList<ComicListItem>();
        try {
            JSONArray data = array.getJSONObject(0).getJSONArray("data");
            int count = data.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonItem = data.getJSONObject(i);
                ComicListItem comic = new ComicListItem();
                // comic_id is read as text and converted with Integer.valueOf, so a missing id (""
                // from optString) throws NumberFormatException and stops the list at this element.
                comic.setComicId(Integer.valueOf(optString(jsonItem, "comic_id")));
                comic.setName(optString(jsonItem, "name"));
                comic.setCover(optString(jsonItem, "cover"));
                comic.setAccredit(optInt(jsonItem, "accredit"));
                comic.setExclusive(optInt(jsonItem, "is_dujia"));
                comic.setNickname(optString(jsonItem, "nickname"));
                comic.setUpdateTime(optInt(jsonItem, "last_update_time"));
                comic.setDescription(optString(jsonItem,"description"));
                comicList.add(comic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return comicList;
    }

    /**
     * 获取热词列表
     *
     * @param array
     * @return
     */
    public static List<HotTagItem> parseHotTagItems(JSONArray array) {
        // Unlike the comic list, both fields are strict reads, so an entry lacking "tag" or
        // "search_num" ends parsing and only earlier tags are returned.
        List<HotTagItem> comicList = new ArrayList<HotTagItem>();
        try {
            JSONArray data = array.getJSONObject(0).getJSONArray("data");
            int count = data.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonItem = data.getJSONObject(i);
                HotTagItem comic = new HotTagItem();
                comic.setName(jsonItem.getString("tag"));
                comic.setNo(jsonItem.getInt("search_num"));
                comicList.add(comic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return comicList;
    }

    /**
     * 获取收藏夹列表
     *
     * @param sqlList
     * @return
     */
    public static List<FavoriteListItem> parseFavoriteListItems(JSONArray sqlList) {
        // Same shape as the comic list: entries under element 0's "data", partial list kept on the
        // first failure, empty list if nothing parses.
        List<FavoriteListItem> favoriteList = new ArrayList<FavoriteListItem>();
        try {
            JSONArray data = sqlList.getJSONObject(0).getJSONArray("data");
            int count = data.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonItem = data.getJSONObject(i);
                FavoriteListItem comic = new FavoriteListItem();
                comic.setId(optInt(jsonItem, "comic_id"));
                comic.setName(optString(jsonItem, "name"));
                comic.setCover(optString(jsonItem, "cover"));
                comic.setFistLetter(optString(jsonItem,"first_letter"));
                comic.setLastReadChapterId(optInt(jsonItem,"last_read_chapter_id"));
                comic.setLastReadChapterName(optString(jsonItem,"last_read_chapter_name"));
                // A read-chapter name that arrives as false (boolean or text, any case, with
                // spaces trimmed) would otherwise show as the word "false"; it is replaced by an
                // empty name.
                if(comic.getLastReadChapterName().trim().equalsIgnoreCase("false")){
                    comic.setLastReadChapterName("");
                }
                comic.setLastUpdateChapterId(optInt(jsonItem,"last_update_chapter_id"));
                comic.setLastUpdateChapterName(optString(jsonItem,"last_update_chapter_name"));
                // The update time is taken as text and converted with Long.valueOf, so an absent
                // key ("") throws and ends the loop at this item.
                comic.setLastUpdateTime(Long.valueOf(optString(jsonItem, "last_update_time")));


                // Every item from this parser gets type 0 and a change state taken from the
                // response, whereas parseCheckUpdateResult fixes the change state at 2.
                comic.setType(0);
                // The change state comes from the "sort" key as integer text; a missing sort
                // aborts the remaining items the same way as a missing time.
                comic.setChangeState(Integer.valueOf(optString(jsonItem, "sort")));
                favoriteList.add(comic);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return favoriteList;
    }

    /**
     * 获取同步至PC结果
     *
     * @param sqlList
     * @return
     */

    public static int parseFavoriteSyncPcCount(JSONArray sqlList) {
        // Counts how many submitted entries the server reports with result code 1; stays 0 when
        // submit_res is absent.
        int syncId = 0;
        JSONObject jsonObject = null;

        try {
            jsonObject = sqlList.getJSONObject(0);

            // Without a submit_res entry (as judged by ContextUtil.IsHasKey) the loop is skipped
            // and 0 is returned.
            if (ContextUtil.IsHasKey(jsonObject, "submit_res")) {
                JSONArray data = jsonObject.getJSONArray("submit_res");
                int count = data.length();
                for (int i = 0; i < count; i++) {
                    JSONObject json = data.getJSONObject(i);
                    // Each submit_res element must carry a "result" object; e.g. results with
                    // codes 1, 0 and 1 give a count of 2, and a missing code counts as 0, which is
                    // not a success.
                    jsonObject = json.getJSONObject("result");
                    int code = optInt(jsonObject, "code");
                    if (code == 1) {
                        syncId++;
                    }
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();

        }


        return syncId;
    }

    /**
     * 解析版本号
     *
     * @param array
     * @return
     */
    public static Version parseVersion(JSONArray array) {
        // The Version object is always returned, even on failure, holding whatever fields were set
        // before the first exception.
        Version version = new Version();
        try {
            JSONObject jsonItem = array.getJSONObject(0);
            version.setCode(optInt(jsonItem, "code"));
            version.setName(optString(jsonItem, "name"));
            version.setUdapteTime(optInt(jsonItem, "update_time"));
            version.setUpdateContent(optString(jsonItem, "update_content"));
            version.setApkUrl(optString(jsonItem, "apk_url"));
            // force_update is the one strict read here; if it is missing the exception skips the
            // size read, so size is never set.
            version.setForceUpdate(jsonItem.getBoolean("force_update"));
            version.setSize(optInt(jsonItem, "size"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 解析User
     *
     * @param array
     * @return
     */
    public static User parseUser(JSONArray array) {
        // All reads are strict, so the first missing or mistyped field stops parsing and the User
        // keeps only the fields set before it; the returned object is never null.
        User user = new User();
        try {
            JSONObject jsonItem = array.getJSONObject(0);
            JSONObject jsonItem_user = jsonItem.getJSONObject("user");
            user.setNickname(jsonItem_user.getString("nickname"));
            user.setUsername(jsonItem_user.getString("username"));
            user.setUserId(jsonItem_user.getInt("user_id"));
            user.setSite(jsonItem_user.getString("site"));
            user.setOtherUserId(jsonItem_user.getString("other_user_id"));
            // The login key sits on the outer object, next to "user", not inside the user object
            // like the other fields.
            user.setLoginKey(jsonItem.getString("key"));
            user.setGroupAdmin(jsonItem_user.getInt("group_admin"));
            user.setGroupUser(jsonItem_user.getInt("group_user"));
            user.setFace(jsonItem_user.getString("face"));
            user.setTicket(jsonItem_user.getInt("ticket"));
            user.setCoin(jsonItem_user.getInt("coin"));
            user.setLevel(jsonItem_user.getInt("level"));
            user.setVip_level(jsonItem_user.getInt("vip_level"));
        } catch (Exception ignored) {
            ignored.printStackTrace();

        }
        return user;
    }

    /**
     * 解析SdoLogin
     *
     * @param array
     * @return
     */
    public static SdoLoginResult parseSdoLoginResult(JSONArray array) {
        // code and sdo_token are required (missing either ends parsing with later fields unset),
        // while message and sdo_code are optional.
        SdoLoginResult result = new SdoLoginResult();
        try {
            JSONObject jsonItem = array.getJSONObject(0);
            result.setCode(jsonItem.getInt("code"));
            if (jsonItem.has("message")) {
                result.setMessage(jsonItem.getString("message"));
            }
            result.setToken(jsonItem.getString("sdo_token"));
            if (jsonItem.has("sdo_code")) {
                try {
                    if (jsonItem.get("sdo_code") != null) {
                        // sdo_code is read through toString so both 5 and "5" parse to 5; text
                        // that does not parse, including a JSON null whose text is "null", falls
                        // back to -10250016 in the catch. Without the key the result code is left
                        // untouched.
                        result.setSdoResultCode(Integer.parseInt(jsonItem.get("sdo_code").toString()));
                    } else {
                        result.setSdoResultCode(-10250016);
                    }
                } catch (Exception e) {
                    result.setSdoResultCode(-10250016);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 解析通用的JSONResult
     *
     * @param array
     * @return
     */
    public static JsonResult parseJsonResult(JSONArray array) throws JSONException {
        // Throws only when element 0 is missing or not an object; code, message and submit_res are
        // each optional and skip silently when absent or null.
        JsonResult jsonResult = new JsonResult();
        JSONObject jsonItem = array.getJSONObject(0);
        if (jsonItem.has("code") && !jsonItem.isNull("code")) {
            jsonResult.setCode(jsonItem.getInt("code"));
        }
        if (jsonItem.has("message") && !jsonItem.isNull("message")) {
            jsonResult.setMessage(jsonItem.getString("message"));
            // Message and submit_res are also handed to ULog.record under fixed tags; submit_res
            // is stored in text form even if the server sends an array or object, since getString
            // converts it.
            ULog.record("JSON_message", jsonItem.getString("message"));
        }
        if (jsonItem.has("submit_res") && !jsonItem.isNull("submit_res")) {
            jsonResult.setSubmit_res((jsonItem.getString("submit_res")));
            ULog.record("JSON_submit_res", jsonItem.getString("submit_res"));
        }
        return jsonResult;
    }

    /**
     * 解析发表图片吐槽返回
     *
     * @param jsonArray
     * @return
     */
    public static Integer parseTucaoId(JSONArray jsonArray) {
        // Boxed Integer so a missing or non-integer tucao_id yields null rather than a
        // valid-looking 0.
        Integer tucaoId = null;
        try {
            JSONObject json = jsonArray.getJSONObject(0);
            tucaoId = json.getInt("tucao_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tucaoId;
    }

    /**
     * 解析章节图片列表
     *
     * @param jsonArray
     * @param chapterId
     * @return
     */
    public static ChapterDetail parseChapterInfoData(JSONArray jsonArray, int chapterId) {
        ChapterDetail result = new ChapterDetail();
        List<Image> imageList = new ArrayList<Image>();

        try {

            // The chapter id comes from the caller, not from the response.
            result.setChapterId(chapterId);

            // When DataTypeUtils.isEmpty reports the array empty, null is returned before any
            // parsing.
            if(DataTypeUtils.isEmpty(jsonArray)){
                return null;
            }

            JSONArray data = jsonArray.getJSONObject(0).getJSONArray("data");
            int count = data.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonItem = data.getJSONObject(i);
                Image mImage = new Image();
                // Image numbers are read as text and converted with Integer.valueOf, so a value
                // whose text is not a plain integer, such as "12.5", throws and makes the whole
                // result null.
                mImage.setImageId(Integer.valueOf(jsonItem.getString("image_id")));
                mImage.setHeight(Integer.valueOf(jsonItem.getString("height")));
                mImage.setWidth(Integer.valueOf(jsonItem.getString("width")));
                mImage.setTotalTucao(Integer.valueOf(jsonItem.getString("total_tucao")));
                mImage.setUrl(jsonItem.getString("location"));
                imageList.add(mImage);
            }
            result.setImages(imageList);
        } catch (Exception ignored) {
            // Any failure discards the images already parsed and returns null, unlike the list
            // parsers that keep partial results.
            result = null;
            ignored.printStackTrace();
        }
        return result;
    }

    /**
     * 解析漫画详情信息（包括章节列表）
     *
     * @param jsonArray
     * @param comicId
     * @return
     */
    public static ComicDetail parseComicInfoData(JSONArray jsonArray, int comicId) {
        // Comic fields come from element 0's "comic" object and chapters from its sibling
        // "chapter_list"; any exception makes the whole result null.
        ComicDetail comicDetail = new ComicDetail();
        List<Chapter> chapterList = new ArrayList<Chapter>();

        try {
            JSONObject json = jsonArray.getJSONObject(0);
            JSONObject jsonComic = json.getJSONObject("comic");
            // The comic id is taken from the argument rather than the response.
            comicDetail.setComicId(comicId);
            comicDetail.setAuthorName(jsonComic.getString("author_name"));
            comicDetail.setName(jsonComic.getString("name"));
            comicDetail.setCover(jsonComic.getString("cover"));
            comicDetail.setBigCover(jsonComic.getString("ori"));
            comicDetail.setTheme(jsonComic.getString("theme_ids"));
            comicDetail.setReadOrder(jsonComic.getString("read_order"));
            comicDetail.setSeriesStatus(jsonComic.getString("series_status"));
            // Only a few fields are lenient (update time, first letter, last update chapter,
            // thread id, user id); the rest are strict string reads that must be present.
            comicDetail.setLastUpdateTime(optInt(jsonComic,"last_update_time"));
            comicDetail.setDescription(jsonComic.getString("description"));
            comicDetail.setTotalClick(jsonComic.getString("click_total"));
            comicDetail.setTotalTucao(jsonComic.getString("total_tucao"));
            comicDetail.setFirstLetter(optString(jsonComic,"first_letter"));
            comicDetail.setTotalTicket(jsonComic.getString("total_ticket"));
            comicDetail.setCateId(jsonComic.getString("cate_id"));
            comicDetail.setGroupIds(jsonComic.getString("group_ids"));
            comicDetail.setLastUpdateChapterId(optInt(jsonComic,"last_update_chapter_id"));
            comicDetail.setLastUpdateChapterName(optString(jsonComic, "last_update_chapter_name"));
            // The "thread" object itself is required even though thread_id inside it is read
            // leniently.
            JSONObject thread = jsonComic.getJSONObject("thread");
            comicDetail.setThreadId(optString(thread, "thread_id"));
            comicDetail.setUser_id(optString(jsonComic, "user_id"));
            // is_vip must be present as integer text: optString gives "" when it is absent, and
            // Integer.parseInt("") throws, which makes the whole detail null.
            comicDetail.setIs_vip(Integer.parseInt(optString(jsonComic, "is_vip")));
            JSONArray array = json.getJSONArray("chapter_list");
            // The clock is read once, so every chapter from one call carries the same timestamp.
            long nowTime = System.currentTimeMillis();
            int count = array.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonItem = array.getJSONObject(i);
                Chapter chapter = new Chapter();
                chapter.setName(jsonItem.getString("name"));
                // Chapter fields are all strict; one chapter lacking any key, e.g. "pass_time",
                // makes the whole comic detail null.
                chapter.setImageTotal(jsonItem.getInt("image_total"));
                chapter.setChapterId(jsonItem.getInt("chapter_id"));
                chapter.setSize(jsonItem.getInt("size"));
                chapter.setBuyed(jsonItem.getInt("buyed"));
                chapter.setIs_view(jsonItem.getInt("is_view"));
                chapter.setTime(nowTime);
                chapter.setPrice(jsonItem.getDouble("price"));
                chapter.setType(jsonItem.getInt("type"));
                chapter.setPass_time(jsonItem.getInt("pass_time"));
                chapter.setRelease_time(jsonItem.getInt("release_time"));
                chapterList.add(chapter);
            }
            comicDetail.setChapterList(chapterList);

        } catch (Exception e) {
            comicDetail = null;
            e.printStackTrace();
        }

        return comicDetail;
    }

    /**
     * 解析X,Y吐槽列表
     *
     * @param jsonArray
     * @param chapterId
     * @param imageId
     * @return
     */
    public static List<TucaoEntity> parseTucaoList(JSONArray jsonArray, int chapterId, int imageId) {
        List<TucaoEntity> tucaoList = new ArrayList<TucaoEntity>();

        try {
            JSONObject json = jsonArray.getJSONObject(0);
            // A non-negative code means the list is present; a negative code returns null instead
            // of an empty list.
            if (json.getInt("code") >= 0) {
                JSONArray array = json.getJSONArray("list");
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonItem = array.getJSONObject(i);
                    TucaoEntity tucao = new TucaoEntity();
                    // Chapter and image ids come from the arguments and are stamped on every
                    // entity, since the list entries do not carry them.
                    tucao.setChapterId(chapterId);
                    tucao.setImageId(imageId);
                    tucao.setId(jsonItem.getInt("tucao_id"));
                    tucao.setContent(jsonItem.getString("content"));
                    tucao.setUserId(jsonItem.getInt("user_id"));
                    tucao.setFontColor(jsonItem.getInt("color"));
                    tucao.setBgColor(jsonItem.getInt("back"));
                    // create_time is kept as a long, while "time" is stored separately as received
                    // text.
                    tucao.setCreateTime(jsonItem.getLong("create_time"));
                    tucao.setX(jsonItem.getInt("x"));
                    tucao.setY(jsonItem.getInt("y"));
                    tucao.setWidth(jsonItem.getInt("width"));
                    tucao.setHeight(jsonItem.getInt("height"));
                    tucao.setNickName(jsonItem.getString("nickname"));
                    tucao.setTime(jsonItem.getString("time"));
                    tucaoList.add(tucao);
                }
            } else {
                tucaoList = null;
            }
        } catch (Exception e) {
            // Malformed data is not logged and also yields null, so callers see null for both a
            // negative code and a parse failure, and an empty list only when "list" is empty.
            tucaoList = null;
        }

        return tucaoList;
    }

    /**
     * 解析检查更新的结果
     *
     * @param jsonArray
     * @return
     */
    public static List<FavoriteListItem> parseCheckUpdateResult(JSONArray jsonArray) {
        List<FavoriteListItem> favoriteList = new ArrayList<FavoriteListItem>();
        try {
            JSONObject json = jsonArray.getJSONObject(0);
            // Same code rule as the tucao list: a negative code gives null.
            if (json.getInt("code") >= 0) {
                JSONArray data = json.getJSONArray("data");
                int count = data.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonItem = data.getJSONObject(i);
                    FavoriteListItem comic = new FavoriteListItem();
                    comic.setId(jsonItem.getInt("comic_id"));
                    comic.setLastUpdateChapterId(jsonItem.getInt("last_update_chapter_id"));
                    comic.setLastUpdateChapterName(jsonItem.getString("last_update_chapter_name"));
                    comic.setLastUpdateTime(jsonItem.getLong("last_update_time"));
                    // Every item from this parse gets the fixed change state 2; only id and
                    // last-update fields are filled.
                    comic.setChangeState(2);
                    favoriteList.add(comic);
                }
            } else {
                favoriteList = null;
            }

        } catch (Exception ignored) {
            // Unlike a negative code, a parse failure keeps and returns the items built so far
            // rather than null.
            ignored.printStackTrace();
        }

        return favoriteList;
    }


    /**
     * 解析获取初始化的login
     *
     * @param jsonArray
     * @param is_sdo    是否是盛大用户登陆,true:盛大,false:其他类型用户
     * @return
     */
    public static InitModel parseInitResult(JSONArray jsonArray, Boolean is_sdo) {
        // The returned InitModel is never null; on failure it holds whatever parts were set before
        // the exception.
        InitModel initModel = new InitModel();
        JSONObject json = null;
        try {
            json = jsonArray.getJSONObject(0);
            // The "login" array is passed whole to the login parsers, which read its element 0
            // themselves.
            JSONArray array = json.getJSONArray("login");

            // is_sdo is unboxed here, so a null argument throws NullPointerException, which the
            // catch below absorbs, leaving the model empty.
            if (is_sdo) {
                SdoLoginResult sdoLoginResult = JsonParse.parseSdoLoginResult(array);
                initModel.setLogin(sdoLoginResult);
            } else {
                User user = JsonParse.parseUser(array);
                initModel.setLogin(user);
            }
            // parseVersion catches its own errors, so only a missing "version" array stops this
            // method at this point.
            Version version = JsonParse.parseVersion(json.getJSONArray("version"));
            initModel.setVersion(version);
            JSONObject jsonObject_recommend = json.getJSONObject("recommend_version");
            // The recommend_version text sits inside a nested object with the same key name, e.g.
            // {"recommend_version":{"recommend_version":"x"}}.
            initModel.setRecommend_version(jsonObject_recommend.getString("recommend_version"));
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return initModel;
    }

    public static String paeseCommentaryResult(JSONArray array) {
        return "";
    }

    /**
     * 解析评论数据
     *
     * @param array
     * @return CommentTotalEntity
     */
    public static CommentTotalEntity parseCommentResult(JSONArray array) {
        // Header counts and ids are lenient reads; the comment list is built separately and
        // attached only at the end.
        CommentTotalEntity commentTotalEntity = new CommentTotalEntity();
        CommentEntity commentEntity;
        ReplyEntity replyEntity;
        try {
            JSONObject jsonObject = array.getJSONObject(0);
            commentTotalEntity.setObject_type(optString(jsonObject, "object_type"));
            commentTotalEntity.setTotal_reply(optInt(jsonObject, "total_reply"));
            commentTotalEntity.setTotal(optInt(jsonObject, "total"));
            commentTotalEntity.setTimestamp(optInt(jsonObject, "timestamp"));
            commentTotalEntity.setTotal_comment(optInt(jsonObject, "total_comment"));
            commentTotalEntity.setCount(optInt(jsonObject, "count"));
            commentTotalEntity.setTotal_all(optString(jsonObject, "total_all"));
            commentTotalEntity.setObject_id(optString(jsonObject, "object_id"));
            //对每条评论进行设置
            JSONArray item_array = jsonObject.getJSONArray("data");
            // Built locally and attached to the total entity only after all comments parse, so any
            // failure leaves the header fields set but no comment list at all.
            ArrayList<CommentEntity> commentEntityList = new ArrayList<>();
            int count = item_array.length();
            for (int i = 0; i < count; i++) {
                JSONObject comment_item = item_array.getJSONObject(i);
                // Each comment needs a "reply" array, even an empty one; without it the strict
                // getJSONArray throws and the whole comment list is dropped.
                commentEntity = parseCommentEntity(comment_item);
                commentEntityList.add(commentEntity);
                //对每条评论中的回复数据进行设置
                JSONArray reply_array = comment_item.getJSONArray("reply");
                ArrayList<ReplyEntity> replyEntityList = new ArrayList<>();
                int count_reply = reply_array.length();
                for (int j = 0; j < count_reply; j++) {
                    JSONObject reply_item = reply_array.getJSONObject(j);
                    replyEntity = parseReplyEntity(reply_item);
                    replyEntityList.add(replyEntity);

                }
                // The reply list is attached after all of a comment's replies parse.
                commentEntity.setReplyEntityList(replyEntityList);
            }
            commentTotalEntity.setCommentEntityList(commentEntityList);
        } catch (Exception ignored) {
        }
        return commentTotalEntity;
    }

    public static List<ReplyEntity> getReplyEntityList(JSONArray array) {
        List<ReplyEntity> replyEntityList = new ArrayList<>();
        ReplyEntity replyEntity;
        try {
            JSONObject jsonObject = array.getJSONObject(0);
            // A negative code returns null, separating a server-side refusal from an empty reply
            // page, which gives an empty list.
            if (jsonObject.getInt("code") < 0) {
                replyEntityList = null;
                return replyEntityList;
            }
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonItem = jsonArray.getJSONObject(i);
                replyEntity = parseReplyEntity(jsonItem);
                replyEntityList.add(replyEntity);
            }

        } catch (Exception ignored) {
        }
        return replyEntityList;
    }

    /**
     * Every field is a lenient string read, numeric ones included, so an absent key becomes "" and
     * never stops parsing.
     */
    private static CommentEntity parseCommentEntity(JSONObject jsonItem) {
        CommentEntity commentEntity = new CommentEntity();
        commentEntity.setActive_time(optString(jsonItem, "active_time"));
        commentEntity.setCate(optString(jsonItem, "cate"));
        commentEntity.setColor(optString(jsonItem, "color"));
        commentEntity.setComment_from(optString(jsonItem, "comment_from"));
        commentEntity.setComment_id(optString(jsonItem, "comment_id"));
        commentEntity.setContent(optString(jsonItem, "content"));
        commentEntity.setCreate_time(optString(jsonItem, "create_time"));
        commentEntity.setExp(optString(jsonItem, "exp"));
        commentEntity.setFace(optString(jsonItem, "face"));
        commentEntity.setFace_type(optString(jsonItem, "face_type"));
        commentEntity.setFloor(optString(jsonItem, "floor"));
        try {
            // The level is nested, e.g. {"level":{"level":3}} gives 3; a missing or non-object
            // "level" is caught here, so the remaining fields are still read.
            JSONObject levelObject = jsonItem.getJSONObject("level");
            commentEntity.setLevel(optInt(levelObject, "level"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commentEntity.setGroup_admin(optString(jsonItem, "group_admin"));
        commentEntity.setGroup_author(optString(jsonItem, "group_author"));
        commentEntity.setGroup_custom(optString(jsonItem, "group_custom"));
        commentEntity.setGroup_user(optString(jsonItem, "group_user"));
        commentEntity.setId(optString(jsonItem, "id"));
        commentEntity.setImages(optString(jsonItem, "images"));
        commentEntity.setIp(optString(jsonItem, "ip"));
        commentEntity.setIs_delete(optString(jsonItem, "is_delete"));
        commentEntity.setIs_hidden(optString(jsonItem, "is_hidden"));
        commentEntity.setIs_lock(optString(jsonItem, "is_lock"));
        commentEntity.setIs_up(optString(jsonItem, "is_up"));
        // The per-comment reply count is read from the comment's own total_reply key.
        commentEntity.setItem_total_reply(optString(jsonItem, "total_reply"));
        commentEntity.setNickname(optString(jsonItem, "nickname"));
        commentEntity.setOnline_time(optString(jsonItem, "online_time"));
        commentEntity.setSex(optString(jsonItem, "sex"));
        commentEntity.setSymbol(optString(jsonItem, "symbol"));
        commentEntity.setTitle(optString(jsonItem, "title"));
        commentEntity.setUser_id(optString(jsonItem, "user_id"));
        commentEntity.setVip_exp(optString(jsonItem, "vip_exp"));
        commentEntity.setCreate_time_str(optString(jsonItem, "create_time_str"));
        commentEntity.setContent_filter(optString(jsonItem, "content_filter"));
        return commentEntity;
    }

    /**
     * Mirrors parseCommentEntity with the same lenient reads and level handling, but has no cate,
     * is_up or total_reply fields and adds parent_id.
     */
    private static ReplyEntity parseReplyEntity(JSONObject jsonItem) {
        ReplyEntity replyEntity = new ReplyEntity();
        replyEntity.setActive_time(optString(jsonItem, "active_time"));
        replyEntity.setColor(optString(jsonItem, "color"));
        replyEntity.setComment_from(optString(jsonItem, "comment_from"));
        replyEntity.setComment_id(optString(jsonItem, "comment_id"));
        replyEntity.setContent(optString(jsonItem, "content"));
        replyEntity.setCreate_time(optString(jsonItem, "create_time"));
        replyEntity.setExp(optString(jsonItem, "exp"));
        replyEntity.setFace(optString(jsonItem, "face"));
        replyEntity.setFace_type(optString(jsonItem, "face_type"));
        replyEntity.setFloor(optString(jsonItem, "floor"));
        try {
            JSONObject levelObject = jsonItem.getJSONObject("level");
            replyEntity.setLevel(optInt(levelObject, "level"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        replyEntity.setGroup_admin(optString(jsonItem, "group_admin"));
        replyEntity.setGroup_author(optString(jsonItem, "group_author"));
        replyEntity.setGroup_custom(optString(jsonItem, "group_custom"));
        replyEntity.setGroup_user(optString(jsonItem, "group_user"));
        replyEntity.setId(optString(jsonItem, "id"));
        replyEntity.setImages(optString(jsonItem, "images"));
        replyEntity.setIp(optString(jsonItem, "ip"));
        replyEntity.setIs_delete(optString(jsonItem, "is_delete"));
        replyEntity.setIs_hidden(optString(jsonItem, "is_hidden"));
        replyEntity.setIs_lock(optString(jsonItem, "is_lock"));
        replyEntity.setNickname(optString(jsonItem, "nickname"));
        replyEntity.setOnline_time(optString(jsonItem, "online_time"));
        replyEntity.setParent_id(optString(jsonItem, "parent_id"));
        replyEntity.setSex(optString(jsonItem, "sex"));
        replyEntity.setSymbol(optString(jsonItem, "symbol"));
        replyEntity.setTitle(optString(jsonItem, "title"));
        replyEntity.setUser_id(optString(jsonItem, "user_id"));
        replyEntity.setVip_exp(optString(jsonItem, "vip_exp"));
        replyEntity.setCreate_time_str(optString(jsonItem, "create_time_str"));
        replyEntity.setContent_filter(optString(jsonItem, "content_filter"));
        return replyEntity;
    }

    /**
     * 解析vip打折活动
     *
     * @param
     * @return
     */
    public static VipCalculate parseVipDiscount(JSONArray jsonArray) throws JSONException {
        // No catch: any missing field throws JSONException to the caller, so there is no partial
        // result.
        VipCalculate vipCalculate = new VipCalculate();
        ArrayList<VipDiscount> vipDiscountList = new ArrayList<VipDiscount>();
        JSONObject json = jsonArray.getJSONObject(0);
        // The monthly amount is stored from "amount" as an int.
        vipCalculate.setMoneyPerMon(json.getInt("amount"));
        JSONArray disArray = json.getJSONArray("rule");
        for (int i = 0; i < disArray.length(); i++) {
            VipDiscount vipDiscount = new VipDiscount();
            // Each rule entry must have min, max and discount as numbers, or as numeric text that
            // getDouble can convert.
            vipDiscount.setMin(disArray.getJSONObject(i).getDouble("min"));
            vipDiscount.setMax(disArray.getJSONObject(i).getDouble("max"));
            vipDiscount.setDiscount(disArray.getJSONObject(i).getDouble("discount"));
            vipDiscountList.add(vipDiscount);
        }
        vipCalculate.setList(vipDiscountList);
        return vipCalculate;
    }

    /**
     * 解析productInfo:
     *
     * @param
     * @return
     */

    public static ProductInfoSnda parseProductInfo(JSONArray jsonArray) throws JSONException {
        // Every key is a strict read, so the response must contain all of them; one missing key
        // throws JSONException to the caller.
        JSONObject jsonObject = jsonArray.getJSONObject(0);
        ProductInfoSnda product = new ProductInfoSnda();
        product.setCode(jsonObject.getInt("code"));
        product.setMessage(jsonObject.getString("message"));
        product.setOrderTime(jsonObject.getString("orderTime"));
        product.setOrderAmount(jsonObject.getString("orderAmount"));
        product.setPageUrl(jsonObject.getString("pageUrl"));
        product.setSignType(jsonObject.getString("signType"));
        product.setBuyerContact(jsonObject.getString("buyerContact"));
        product.setUnitPrice(jsonObject.getString("unitPrice"));
        product.setCurrency(jsonObject.getString("currency"));
        product.setVersion(jsonObject.getString("version"));
        product.setProductNum(jsonObject.getString("productNum"));
        product.setNotifyUrl(jsonObject.getString("notifyUrl"));
        product.setSendTime(jsonObject.getString("sendTime"));
        product.setCharset(jsonObject.getString("charset"));
        product.setSenderId(jsonObject.getString("senderId"));
        product.setBuyerId(jsonObject.getString("buyerId"));
        product.setBuyerName(jsonObject.getString("buyerName"));
        product.setPayChannel(jsonObject.getString("payChannel"));
        product.setProductId(jsonObject.getString("productId"));
        product.setProductDesc(jsonObject.getString("productDesc"));
        product.setOrderNo(jsonObject.getString("orderNo"));
        product.setExt1(jsonObject.getString("ext1"));
        product.setExt2(jsonObject.getString("ext2"));
        product.setSellerId(jsonObject.getString("sellerId"));
        product.setSignMsg(jsonObject.getString("signMsg"));
        product.setProductUrl(jsonObject.getString("productUrl"));
        product.setBuyerIp(jsonObject.getString("buyerIp"));
        product.setPayType(jsonObject.getString("payType"));
        product.setServiceCode(jsonObject.getString("serviceCode"));
        product.setProductName(jsonObject.getString("productName"));
        product.setInstCode(jsonObject.getString("instCode"));
        return product;
    }

    /**
     * 解析已播balance,和消费记录
     *
     * @param type
     * @param subType
     * @param jsonArray
     * @return
     */
    public static HistoryRecords parseRecords(int type, int subType, JSONArray jsonArray) throws JSONException {
        // Both code and message are strict reads, so both keys must exist even when empty.
        JSONObject jsonObject = jsonArray.getJSONObject(0);
        HistoryRecords historyRecords = new HistoryRecords();
        if (!TextUtils.isEmpty(jsonObject.getString("code"))) {
            historyRecords.setCode(jsonObject.getString("code"));
        }
        // A non-empty message is stored and the records are not parsed; only an empty message
        // leads to reading "data".
        if (!TextUtils.isEmpty(jsonObject.getString("message"))) {
            historyRecords.setMessage(jsonObject.getString("message"));
        } else {
            JSONArray records = jsonObject.getJSONArray("data");
            // The type picks the record family: 50003 builds ticket records, 50002 builds coin
            // records, and any other type leaves records unset.
            switch (type) {
                case 50003:
                    List<TicketGetRecords> ticketList;
                    TicketGetRecords ticketGetRecords;
                    // subType 0 selects the first list shape in each family (ticket sources or
                    // recharges); any other value selects the second (donations or consumption).
                    if (subType == 0) {
                        ticketList = new ArrayList<TicketGetRecords>();
                        for (int i = 0; i < records.length(); i++) {
                            JSONObject object = records.getJSONObject(i);
                            ticketGetRecords = new TicketGetRecords();
                            ticketGetRecords.setSource(object.getString("type_name"));
                            ticketGetRecords.setTicketGetNum(object.getString("change_ticket"));
                            ticketGetRecords.setTicketGetTime(object.getString("create_time"));
                            ticketList.add(ticketGetRecords);
                        }
                        historyRecords.setRecords(ticketList);
                    } else {
                        List<TicketDonateRecord> donateList = new ArrayList<TicketDonateRecord>();
                        for (int i = 0; i < records.length(); i++) {
                            JSONObject object = records.getJSONObject(i);
                            TicketDonateRecord donateRecord = new TicketDonateRecord();
                            donateRecord.setComicId(object.getString("comic_id"));
                            donateRecord.setComicName(object.getString("name"));
                            donateRecord.setDonateTime(object.getString("create_time"));
                            // The donated ticket count is taken from "ori_value".
                            donateRecord.setTicketNum(object.getString("ori_value"));
                            donateList.add(donateRecord);
                        }
                        historyRecords.setRecords(donateList);

                    }
                    break;
                case 50002:
                    List<ConsumeRecords> conList;
                    ConsumeRecords records1;
                    ConsumeRecharge recharge;
                    if (subType == 0) {
                        List<ConsumeRecharge> rechargeList = new ArrayList<ConsumeRecharge>();
                        for (int i = 0; i < records.length(); i++) {
                            JSONObject object = records.getJSONObject(i);
                            recharge = new ConsumeRecharge();
                            recharge.setRechargeAmount(object.getString("rmb"));
                            recharge.setRecordId(object.getString("log_id"));
                            recharge.setSucessTime(object.getString("success_time"));
                            rechargeList.add(recharge);
                        }
                        historyRecords.setRecords(rechargeList);

                    } else {
                        conList = new ArrayList<ConsumeRecords>();
                        for (int i = 0; i < records.length(); i++) {
                            JSONObject object = records.getJSONObject(i);
                            records1 = new ConsumeRecords();
                            // The per-record "message" is the consumption text, not the top-level
                            // message checked above.
                            records1.setConsumeMessage(object.getString("message"));
                            records1.setConsumeValue(object.getString("change_coin"));
                            records1.setRecordTime(object.getString("create_time"));
                            conList.add(records1);
                        }
                        historyRecords.setRecords(conList);
                    }
                    break;
                default:
                    break;
            }
        }
        return historyRecords;
    }

    /**
     * 解析用币升级VIP是否成功结果
     *
     * @param jsonArray
     * @return
     * @throws JSONException
     */
    public static PayCoinUpgradeVipResult parsePayCoinUpgradeVip(JSONArray jsonArray) throws JSONException {
        // All three fields are strict text reads; numeric values such as left_coin come back in
        // text form, and a missing key throws to the caller.
        PayCoinUpgradeVipResult pResult = new PayCoinUpgradeVipResult();
        pResult.setCode(jsonArray.getJSONObject(0).getString("code"));
        pResult.setMessage(jsonArray.getJSONObject(0).getString("message"));
        pResult.setLeftCoin(jsonArray.getJSONObject(0).getString("left_coin"));
        return pResult;
    }


}
