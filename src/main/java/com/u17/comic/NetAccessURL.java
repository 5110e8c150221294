/*
 * Builds request URL strings for the app's phone API endpoints, each public method filling a fixed
 * endpoint template with its arguments. Most methods go through buildUrl, which appends timestamp,
 * version code, Android id and login key parameters, then formats the template once with the
 * caller's values followed by those four. The order of format specifiers in each template must
 * therefore match the order of arguments passed. A few methods return fixed strings or format
 * their own query, and two return null when their precondition fails.
 */
package com.u17.comic;

import android.content.Context;
import android.text.TextUtils;

import com.u17.core.util.DataTypeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Holds only static methods and no state; every call reads Config when it runs, so the timestamp
 * and login key reflect the moment the URL is built.
 */
public class NetAccessURL {
    /**
     * Adds the four common specifiers after ? if the template already has a query, else after ?,
     * then copies caller params ahead of the four extra values. Example: list.php?size=%d with
     * param 20 becomes list.php?size=%d&t=%d&v=%d&android_id=%s&key=%s, formatted with [20,
     * seconds, versionCode, androidId, key].
     */
    private static String buildUrl(Context context, String url, Object... params) {
        if (url.indexOf("?") > 0) {
            url = url + "&";
        } else {
            url = url + "?";
        }
        url = url + "t=%d&v=%d&android_id=%s&key=%s";
        // A null varargs array is treated as zero caller params, so only the four common values
        // are formatted.
        int paramCount = (params != null) ? params.length : 0;
        Object[] objParams = new Object[paramCount + 4];
        for (int i = 0; i < paramCount; i++) {
            objParams[i] = params[i];
        }
        // Whole seconds since the epoch, as a long, matching the %d for t.
        objParams[paramCount] = System.currentTimeMillis() / 1000;
        objParams[paramCount + 1] = Config.getInstance().getVersionCode(context);
        objParams[paramCount + 2] = Config.getInstance().getAndroidId(context);
        // An empty encoded key becomes null, which String.format prints for %s as the text null.
        String loginKey = URLEncoder.encode(Config.getInstance().getLoginKey(context));
        if (DataTypeUtils.isEmpty(loginKey)) {
            loginKey = null;
        }
        objParams[paramCount + 3] = loginKey;
        // Too few arguments for the specifiers throws, extra ones are ignored, and a String passed
        // to %d throws, so template and argument types must agree.
        return String.format(url, objParams);
    }

    /**
     * Returned as-is, without buildUrl, so no timestamp, version or key is attached.
     */
    public static String getRecommendURL() {
        return "http://www.comicsite.example/z/zt/overtheair/recommend.html";
    }

    /**
     * 获取漫画列表
     */
    public static String getComicListURL(Context context, int pageSize, int pageIndex, String argname, int argval, Integer con) {
        // A null con selects the template without con, so the parameter is left out rather than
        // printed as null.
        if (con == null) {
            return buildUrl(context, "http://app.comicsite.example/android/phone/list.php?size=%d&page=%d&argname=%s&argval=%d", pageSize, pageIndex,
                    argname, argval);
        } else {
            return buildUrl(context, "http://app.comicsite.example/android/phone/list.php?size=%d&page=%d&argname=%s&argval=%d&con=%d", pageSize,
                    pageIndex, argname, argval, con);
        }
    }

    /**
     * 获取漫画详细信息
     */
    public static String getComicInfoURL(Context context, int comicId) {
        return buildUrl(context, "http://app.comicsite.example/android/phone/comic_127.php?comic_id=%d", comicId);
    }

    /**
     * 获取评论列表
     */
    public static String getCommentListURL(Context context, String threadId, String lastId, int pageIndex) {
        // threadId and lastId are inserted without URL encoding.
        return buildUrl(context, "http://app.comicsite.example/android/phone/comment_list.php?thread_id=%s&object_id=%s&page=%d", threadId, lastId,
                pageIndex);
    }

    /**
     * 获取回复列表
     */
    public static String getReplyListURL(Context context, String threadId, String commendId, int pageIndex, int pageSize) {
        // Arguments fill the template in the order given: pageIndex goes to page_num and pageSize
        // to page.
        return buildUrl(context, "http://app.comicsite.example/android/phone/comic_reply_list.php?thread_id=%s&commend_id=%s&page_num=%d&page=%d",
                threadId, commendId, pageIndex, pageSize);
    }

    /**
     * 提交评论
     */
    public static String getCommentURL(Context context) {
        // The template has no query, so buildUrl starts the common parameters with ?.
        return buildUrl(context, "http://app.comicsite.example/android/phone/comment_add.php");
    }

    /**
     * 回复
     */
    public static String getReplyURL(Context context) {
        return buildUrl(context, "http://app.comicsite.example/android/phone/comment_reply.php");
    }

    /**
     * 提交评分
     */
    public static String getScoreURL(Context context, String act, String comic_id, String grade) {
        // act, comic_id and grade are inserted as raw strings without encoding.
        return buildUrl(context, "http://app.comicsite.example/android/phone/grade.php?act=%s&comic_id=%s&grade=%s", act, comic_id, grade);
    }

    /**
     * 获取评分统计
     */
    public static String getScoreCountURL(Context context, String act, String comic_id) {
        return buildUrl(context, "http://app.comicsite.example/android/phone/grade.php?act=%s&comic_id=%s", act, comic_id);
    }

    /**
     * 投票，打赏，排行
     */
    public static String getTicketURL(Context context, String act) {
        return buildUrl(context, "http://app.comicsite.example/android/phone/ticket.php?act=%s", act);
    }

    /**
     * 获取章节信息
     */
    public static String getChapterInfoURL(Context context, int chapterId) {
        return buildUrl(context, "http://app.comicsite.example/android/phone/chapter_127.php?chapter_id=%d", chapterId);
    }

    /**
     * 获取最新版本信息
     */
    public static String getVersionURL(Context context) {
        return buildUrl(context, "http://app.comicsite.example/android/phone/version.php");
    }

    /**
     * 登录接口
     */
    public static String getLoginURL(Context context, String user, String pass) {
        // With a null user only the common parameters are sent; otherwise user and pass are
        // URL-encoded with the platform default charset before formatting.
        if (user == null) {
            return buildUrl(context, "http://app.comicsite.example/android/phone/login.php");
        } else {
            return buildUrl(context, "http://app.comicsite.example/android/phone/login.php?username=%s&password=%s", URLEncoder.encode(user),
                    URLEncoder.encode(pass));
        }
    }

    /**
     * 注册
     */
    public static String getRegisterURL(Context context, String nickname, String username, String password) {
        return buildUrl(context, "http://app.comicsite.example/android/phone/reg.php?nickname=%s&username=%s&password=%s", URLEncoder.encode(nickname),
                URLEncoder.encode(username), URLEncoder.encode(password));
    }

    public static String getCommentaryUrl(Context context) {
        // Unlike getCommentURL, this returns the bare endpoint with no common parameters; with no
        // arguments and no specifiers, format returns the template unchanged.
        return String.format("http://app.comicsite.example/android/phone/comment_add.php");
    }

    /**
     * 收藏列表及操作
     */
    public static String getFavoriteURL(Context context) {
        return buildUrl(context, "http://app.comicsite.example/android/phone/fav.php");
    }

    /**
     * 获取 搜索关键词推荐列表
     */
    public static String getHotTagURL(Context context) {
        return buildUrl(context, "http://app.comicsite.example/android/phone/hot_keywords.php");
    }

    /**
     * 搜索
     */
    public static String getSearchURL(Context context, String keywords, int pageIndex) {
        // Keywords are URL-encoded so spaces and non-ASCII text survive in q; the page goes
        // through %d.
        return buildUrl(context, "http://app.comicsite.example/android/phone/search.php?q=%s&page=%d", URLEncoder.encode(keywords), pageIndex);
    }

    /**
     * 添加tucao
     */
    public static String getTucaoPublicURL(Context context) {
        return buildUrl(context, "http://app.comicsite.example/android/phone/add_tucao.php");
    }

    /**
     * 获取某张图片以下的tucao
     */
    public static String getTucaoURL(Context context, Integer first_id, Integer last_id, boolean getNext, int pageSize, int chapterId,
                                     int imageNo) {
        // getNext chooses next_page, otherwise prev_page.
        String pageType = getNext ? "next_page" : "prev_page";
        // A null first_id or last_id is sent as 100000000. Arguments fill specifiers in order, so
        // chapterId goes to image_id and imageNo goes to comic_id.
        return buildUrl(context, "http://app.comicsite.example/android/phone/get_tucao.php?first_id=%d&last_id=%d&type=%s&page_size=%d&image_id=%d&comic_id=%d",
                (first_id == null ? 100000000 : first_id),
                (last_id == null ? 100000000 : last_id),
                pageType, pageSize, chapterId, imageNo);
    }

    public static String getSndaLoginURL(Context context, String session_id) {
        // Formats its own query instead of using buildUrl: v comes from the versionCode field and
        // no t or key is added; the session id is UTF-8 encoded.
        try {
            return String.format("http://app.comicsite.example/android/phone/sdo_login_3_3.php?v=%d&android_id=%s&session_id=%s",
                    Config.getInstance().versionCode, Config.getInstance().getAndroidId(context), URLEncoder.encode(session_id, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            // Only reached if UTF-8 encoding throws, which the Java platform's required UTF-8
            // support rules out; session_id is then sent empty.
            return String.format("http://app.comicsite.example/android/phone/sdo_login_3_3.php?v=%d&android_id=%s&session_id=%s",
                    Config.getInstance().versionCode, Config.getInstance().getAndroidId(context), "");
        }
    }

    public static String getCheckComicUpdateURL() {
        return "http://app.comicsite.example/android/phone/check_update.php";
    }

    /**
     * 修改某条tucao评论内容
     */
    public static String getTucaoEditURL(Context context, int tucaoId, int x, int y, int w, int h, int imageId) {
        // Arguments fill specifiers in order, so imageId goes to comic_id.
        return buildUrl(context, "http://app.comicsite.example/android/phone/edit_tucao.php?tucao_id=%d&x=%d&y=%d&w=%d&h=%d&comic_id=%d", tucaoId, x, y, w, h,
                imageId);
    }

    /**
     * 删除某条用户tucao评论
     */
    public static String getTucaoDeleteURL(Context context, int tucaoId, int imageId) {
        return buildUrl(context, "http://app.comicsite.example/android/phone/delete_tucao.php?tucao_id=%d&comic_id=%d", tucaoId, imageId);
    }

    /**
     * 发送下载统计
     */
    public static String getImageLogURL(Context context, String key) {
        return buildUrl(context, "http://app.comicsite.example/android/phone/image_log_2.php?key=%s", key);
    }

    /**
     * 获取首页信息
     */
    public static String getInitURL(Context context, String type, Integer version) {
        // A null type is sent as an empty session_id; version goes through %s, so a null version
        // prints as null.
        return buildUrl(context, "http://app.comicsite.example/android/phone/init.php?session_id=%s&recommend_version=%s", type == null ? "" : type,
                version);
    }

    public static String getRegisterUrl(Context context, String sessionid, String mobile) {
        // The mobile argument fills the ip parameter, and neither value is encoded.
        return buildUrl(context, "http://app.comicsite.example/android/phone/sdo_reg.php?session_id=%s&ip=%s", sessionid, mobile);
    }

    public static String getQQLogin(Context context, String openId, String accessToken, String nickName) {
        // Only the nickname is URL-encoded; openId and accessToken are inserted as given.
        return buildUrl(context, "http://app.comicsite.example/android/phone/login_qq.php?open_id=%s&access_token=%s&nickname=%s", openId, accessToken,
                URLEncoder.encode(nickName));
    }

    /**
     * 充值 URL
     */
    public static String getPayinfo(boolean isVip, Context context) {
        // Non-VIP callers get null and must check for it before requesting.
        if (isVip) {
            return buildUrl(context, "http://pay.comicsite.example/api/index.php");
        }
        return null;
    }

    /**
     * 充值额度的时候，显示VIP折扣
     */
    public static String getVipDiscount(Context context) {
        // The template already has a query, so buildUrl joins the common parameters with &.
        return buildUrl(context, "http://app.comicsite.example/pay/ajax.php?mod=pay&act=get_recharge_discount");
    }

    public static String getRecordsUrl(Context context, int currentTabId, int chindId, int page) {
        int i;
        // Tab id 50002 selects row 0 of SERVER_RECORDS_URL, any other id row 1; chindId picks the
        // column, and an index outside the array throws.
        if (currentTabId != 50002) {
            i = 1;
        } else {
            i = 0;
        }
        // The chosen entry is concatenated before formatting, so any % in it is read as a
        // specifier, and buildUrl picks & or ? from whether the combined string contains ?.
        return buildUrl(context, "http://app.comicsite.example/android/phone/" + Config.SERVER_RECORDS_URL[i][chindId] + "&page=%s", page);
    }

    /**
     * 把币充值到服务器
     */
    public static String getPayCoinToServerUrl(Context context) {
        return buildUrl(context, "http://pay.comicsite.example/shengpay/vip_member_coin_req.php");
    }

    public static String getPayCoinToBuyChapter(Context context) {
        return buildUrl(context, "http://app.comicsite.example/android/phone/buy_chapter.php");
    }

    public static String getUploadSoundUrl(Context context, int remixId, int chapterId, int position, String dirName, int versionCode, int userId, String genre) {
        // All seven values go through %s, ints printing as decimals. In argument order versionCode
        // fills imageNo and genre fills comicName; dirName and genre are not encoded.
        return buildUrl(context, "http://www.comicsite.example/cv/uploadAudioByPhone?comicId=%s&chapterId=%s&imageId=%s&chapterName=%s&imageNo=%s&userId=%s&comicName=%s",
                remixId, chapterId, position, dirName, versionCode, userId, genre);
    }

    public static String getUploadSoundUrl(Context context) {
        // Same endpoint with only the common parameters, joined with ?.
        return buildUrl(context, "http://www.comicsite.example/cv/uploadAudioByPhone");
    }

    /**
     * 判断上传次数
     */
    public static String getIsRecordLimit(Context context, int userId) {
        // The int userId is formatted through %s as its decimal text.
        return buildUrl(context, "http://www.comicsite.example/cv/isExceedsLimitByPhone?userId=%s", userId);
    }

    /**
     * 充值话费开通Vip
     *
     * @param mobile 手机号码
     */
    public static String getMobilePayURL(Context context, String mobile) {
        // TextUtils.isEmpty is true for null or an empty string, in which case null is returned
        // instead of a URL.
        if (!TextUtils.isEmpty(mobile)) {
            return buildUrl(context, "http://app.comicsite.example/android/phone/mobile_month_pay.php?mobile=%s", mobile);
        }

        return null;
    }

    /**
     * 查询是否已通过话费开通了Vip
     */
    public static String getQueryMobileVipURL(Context context) {
        return buildUrl(context, "http://app.comicsite.example/android/phone/month_pay_check.php");
    }


    /**
     * @message 手机设备信息
     * @params en（设备ID），model（手机型号），system（操作系统及版本），resolution（屏幕分辨率）
     */
    public static String getUploadDeviceInfoUrl(Context context, String en, String model, String system, String resolution) {
        // All four device values are URL-encoded, since model and system strings can contain
        // spaces or slashes.
        return buildUrl(context, "http://app.comicsite.example/android/phone/device.php?en=%s&model=%s&system=%s&resolution=%s", URLEncoder.encode(en), URLEncoder.encode(model),
                URLEncoder.encode(system), URLEncoder.encode(resolution));
    }
}
