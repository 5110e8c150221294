/*
 * Turns server responses and locally stored JSON text into the app's model and entity objects
 * through static parse methods. Most public methods take a JSONArray, read only its first object
 * and copy its fields into a new model; the last two start instead from a raw JSON string. The
 * private readInt, readString and readLong helpers give 0 or an empty string for absent or
 * JSON-null keys, and the comment parsers share parseCommentEntity and parseReplyEntity. Failure
 * handling differs per method: some return a partly filled object, some return null, and some let
 * JSONException or a RuntimeException reach the caller.
 */
package com.u17.comic;

import android.text.TextUtils;

import com.u17.comic.entity.CommentEntity;
import com.u17.comic.entity.CommentTotalEntity;
import com.u17.comic.entity.DownLoadComicInfo;
import com.u17.comic.entity.DownLoadTask;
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
import com.u17.comic.model.LastRead;
import com.u17.comic.model.MobilePay;
import com.u17.comic.model.PayCoinUpgradeVipResult;
import com.u17.comic.model.ProductInfoAlipay;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于JSON格式的字符串解析成对应实体类
 */
public class JsonUtils {

	/**
	 * 解析总数
	 * 
	 * @param jsonList
	 * @return
	 */
	public static int parseComicListNo(JSONArray jsonList) {
		// Starts at 0, so a missing first element, a missing total key or a non-integer total all
		// yield 0; the exception is only printed.
		int result = 0;

		try {
			JSONObject json = jsonList.getJSONObject(0);
			result = json.getInt("total");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 判断是否包含key并且不等于null，如果不包含，则返回默认值0，如果等于null，则返回默认值0,不抛出空指针
	 * 
	 * @param jb
	 * @param key
	 * @return
	 */
	private static int readInt(JSONObject jb, String key) {
		// Both checks are needed: has alone lets a JSON null through, and getInt on it throws. A
		// key set to null and a key that is absent both give 0.
		if (jb.has(key) && !jb.isNull(key) ? true : false) {
			try {
				// getInt also accepts numeric text, so "12" reads as 12. Text such as "abc"
				// throws, is printed, and the method falls through to 0.
				return jb.getInt(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * 判断是否包含key并且不等于null，如果不包含，则返回默认值"",如果等于null，则返回默认值""，不抛出空指针
	 * 
	 * @param jb
	 * @param key
	 * @return
	 */
	private static String readString(JSONObject jb, String key) {
		try {
			// getString returns non-string values in text form, so a number 5 becomes "5". Parsers
			// below rely on this for ids they later pass to Integer.valueOf.
			return jb.has(key) && !jb.isNull(key) ? jb.getString(key) : "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 判断是否包含key并且不等于null，如果不包含，则返回默认值0,如果等于null，则返回默认值0，不抛出空指针
	 * 
	 * @param jb
	 * @param key
	 * @return
	 */
	private static long readLong(JSONObject jb, String key) {
		// Uses the same guard as readInt. getLong keeps values beyond the int range instead of
		// truncating them.
		if (jb.has(key) && !jb.isNull(key) ? true : false) {
			try {
				return jb.getLong(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * 解析漫画基本信息
	 * 
	 * @param jsonList
	 * @param currentTime
	 * @param cal
	 * @return
	 */
	public static List<ComicListItem> parseComicListItems(JSONArray jsonList, long currentTime, Calendar cal) {
		// Created before the try block so callers always get a list. A failure on any item stops
		// the loop and returns the items already added.
		List<ComicListItem> result = new ArrayList<ComicListItem>();
		JSONArray items = null;
		JSONObject item = null;
		ComicListItem cl = null;
		try {
			JSONObject json = jsonList.getJSONObject(0);

			items = json.getJSONArray("data");

			int length = items.length();

			for (int i = 0; i < length; i++) {
				item = items.getJSONObject(i);
				cl = new ComicListItem();
				// comic_id goes through readString, so a missing id gives an empty string.
				// Integer.valueOf then throws NumberFormatException, which ends the whole loop at
				// this item.
				cl.setComicId(Integer.valueOf(readString(item, "comic_id")));
				cl.setName(readString(item, "name"));
				cl.setCover(readString(item, "cover"));
				cl.setAccredit(readInt(item, "accredit"));
				cl.setExclusive(readInt(item, "is_dujia"));
				cl.setNickname((readString(item, "nickname")));
				// last_update_time counts seconds. It is multiplied by 1000 below to compare with
				// currentTime, which is in milliseconds.
				cl.setUpdateTime(readInt(item, "last_update_time"));
				long lastUpdateDate = cl.getUpdateTime();
				String updateTip = "一周前更新";
				// 更新时间可能为0
				if (lastUpdateDate == 0) {
					// A zero time keeps the default week-old tip instead of computing an age from
					// the epoch.
					cl.setUpdateTips(updateTip);
				} else {
					long lastupdatetime = lastUpdateDate * 1000;
					// Age in milliseconds. A future timestamp gives a negative value, which is
					// clamped to 0 below so it falls into the same-day branch.
					long timeSpace = currentTime - lastupdatetime;
					// 时间差为负时按0处理
					if (timeSpace < 0) {
						timeSpace = 0;
					}
					// The one Calendar passed in is reused for both instants, and its timezone
					// decides where days begin. Each get must run before the next setTime
					// overwrites the instant.
					cal.setTime(new Date(cl.getUpdateTime() * 1000L));
					int lastupdate_day = cal.get(Calendar.DAY_OF_YEAR);
					int lastupdate_year = cal.get(Calendar.YEAR);
					cal.setTime(new Date(currentTime));
					int now_day = cal.get(Calendar.DAY_OF_YEAR);
					int now_year = cal.get(Calendar.YEAR);
					// Coarse age is checked first: at least 8 days, at least 3 days, then over 2
					// days and over 1 day. Inside the last three bands the calendar-day difference
					// chooses between neighbouring tips.
					if (timeSpace >= 8 * 24 * 3600 * 1000L) {
						// 8天及以上
						updateTip = "一周前更新";
					} else if (timeSpace >= 3 * 24 * 3600 * 1000L) {
						// 3到8天
						updateTip = "三天前更新";
					} else if (timeSpace > 2 * 24 * 3600 * 1000L) {
						// 2到3天
						if (lastupdate_year == now_year) {
							// Between 48 and 72 hours the age can span two or three calendar days.
							// For example, 50 hours from 23:00 on day D ends at 01:00 on day D+3,
							// a difference of 3, which gives the three-days tip.
							if (now_day - lastupdate_day >= 3) {
								updateTip = "三天前更新";
							} else {
								updateTip = "前日更新";
							}
						} else {
							// 跨年时的天数差
							int thisYearDay = 365 - lastupdate_day + now_day;
							if (thisYearDay >= 3) {
								updateTip = "三天前更新";
							} else {
								updateTip = "前日更新";
							}
						}
					} else if (timeSpace > 24 * 3600 * 1000L) {
						// 1到2天
						if (lastupdate_year == now_year) {
							// For example, 10:00 on day D to 11:00 on day D+1 is 25 hours with a
							// difference of 1, giving yesterday. 23:00 on day D to 00:30 on day
							// D+2 is 25.5 hours with a difference of 2, giving day before
							// yesterday.
							if (now_day - lastupdate_day >= 2) {
								updateTip = "前日更新";
							} else {
								updateTip = "昨日更新";
							}
						} else {
							// 跨年时的天数差
							int thisYearDay = 365 - lastupdate_day + now_day;
							if (thisYearDay >= 2) {
								updateTip = "三天前更新";
							} else {
								updateTip = "昨日更新";
							}
						}
					} else {
						// 在一天内
						if (lastupdate_year == now_year) {
							// A positive day difference within 24 hours means the update came
							// before midnight, as from 23:50 to 00:10. The tip is then yesterday,
							// not today.
							if (now_day - lastupdate_day > 0) {
								updateTip = "昨日更新";
							} else {
								updateTip = "今日更新";
							}
						} else {
							// Example: day 365 to day 1 gives 365 - 365 + 1 = 1, so the tip is
							// yesterday.
							int thisYearNum = 365 - lastupdate_day + now_day;
							if (thisYearNum > 0) {
								updateTip = "昨日更新";
							} else {
								updateTip = "今日更新";
							}
						}
					}
					// Set only in the nonzero branch. The zero branch set the default tip earlier,
					// so every item parsed here ends with a tip.
					cl.setUpdateTips(updateTip);
				}

				cl.setDescription(readString(item, "description"));
				// 用于漫画的不同样式的显示
				int exclusive = cl.getExclusive();
				int accredit = cl.getAccredit();
				// 独家且accredit为2的为0，两者都不满足的为2，其余的为1
				int stKey = 0;
				// Example: is_dujia 1 with accredit 2 gives 0; is_dujia 1 with accredit 0 gives 1;
				// is_dujia 0 with accredit 2 gives 1; is_dujia 0 with accredit 0 gives 2.
				if (exclusive == 1) {
					stKey = 1;
					if (accredit == 2) {
						stKey = 0;
					}
				} else {
					stKey = 2;
					if (accredit == 2) {
						stKey = 1;
					}
				}
				cl.setAccreditDisplayCode(stKey);
				result.add(cl);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 解析热搜标签
	 * 
	 * @param jsonList
	 * @return
	 */
	public static List<HotTagItem> parseHotTagItems(JSONArray jsonList) {
		// Reads with getString and getInt directly, so a missing tag or search_num throws. The
		// returned list then holds only the tags before that item.
		List<HotTagItem> result = new ArrayList<HotTagItem>();
		JSONArray items = null;
		JSONObject item = null;
		HotTagItem ht = null;

		try {
			JSONObject json = jsonList.getJSONObject(0);

			items = json.getJSONArray("data");

			int length = items.length();

			for (int i = 0; i < length; i++) {
				item = items.getJSONObject(i);
				ht = new HotTagItem();
				ht.setName(item.getString("tag"));
				ht.setNo(item.getInt("search_num"));
				result.add(ht);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 解析用户喜爱记录的漫画信息
	 * 
	 * @param jsonList
	 * @return
	 */
	public static HashSet<FavoriteListItem> parseFavoriteListItems(JSONArray jsonList) {
		// Items go into a HashSet, so which entries count as duplicates depends on
		// FavoriteListItem's equals and hashCode.
		HashSet<FavoriteListItem> result = new HashSet<FavoriteListItem>();
		JSONArray items = null;
		JSONObject item = null;
		FavoriteListItem fi = null;

		try {
			JSONObject json = jsonList.getJSONObject(0);

			items = json.getJSONArray("data");

			int length = items.length();

			for (int i = 0; i < length; i++) {
				item = items.getJSONObject(i);
				fi = new FavoriteListItem();
				fi.setId(readInt(item, "comic_id"));
				fi.setName(readString(item, "name"));
				fi.setCover(readString(item, "cover"));
				fi.setFistLetter(readString(item, "first_letter"));
				fi.setLastReadChapterId(readInt(item, "last_read_chapter_id"));
				fi.setLastReadChapterName(readString(item, "last_read_chapter_name"));
				
				// A last-read name sent as the text false, in any letter case and with surrounding
				// spaces, is stored as an empty name.
				if(fi.getLastReadChapterName().trim().equalsIgnoreCase("false")){
					fi.setLastReadChapterName("");
				}

				fi.setLastUpdateChapterId(readInt(item, "last_update_chapter_id"));
				fi.setLastUpdateChapterName(readString(item, "last_update_chapter_name"));
				fi.setLastUpdateTime(readLong(item, "last_update_time"));
				fi.setAddTime(readLong(item, "create_time"));
				// Every item from this response gets type 1. parseCheckUpdateResult builds items
				// with change state 2 and sets no type.
				fi.setType(1);
				// sort arrives as text and is parsed with Integer.valueOf. A missing sort gives an
				// empty string and a NumberFormatException.
				fi.setChangeState(Integer.valueOf(readString(item, "sort")));
				result.add(fi);
			}
		} catch (Exception e) {
			// Unlike the other list parsers, this one rethrows any failure wrapped in a
			// RuntimeException, so callers never get a partial set.
			throw new RuntimeException(e);
		}

		return result;
	}

	/**
	 * 解析提交喜爱记录后的返回结果
	 * 
	 * @param jsonList
	 * @return
	 */
	public static List<JsonResult> parseFavoriteSynchroResults(JSONArray jsonList) {
		// Stays null if reading the first element fails or submit_res is absent, so callers must
		// check for null before iterating.
		List<JsonResult> result = null;
		JSONArray items = null;
		JSONObject item = null;
		JsonResult jr = null;

		try {
			JSONObject json = jsonList.getJSONObject(0);
			// ContextUtil.IsHasKey decides whether submit_res is present. When it reports no, the
			// method returns null rather than an empty list.
			if (!ContextUtil.IsHasKey(json, "submit_res")) {
				return null;
			}
			items = json.getJSONArray("submit_res");

			int length = items.length();

			result = new ArrayList<JsonResult>();

			for (int i = 0; i < length; i++) {
				item = items.getJSONObject(i);
				// Each entry keeps its code and message one level down, under result. An entry
				// without result throws JSONException, which is caught and leaves the list with
				// the earlier entries.
				item = item.getJSONObject("result");
				jr = new JsonResult();
				jr.setCode(readInt(item, "code"));
				jr.setMessage(readString(item, "message"));
				result.add(jr);
			}

		} catch (JSONException e) {
			// Only JSONException is caught here. Other runtime exceptions, such as one from a null
			// jsonList, reach the caller.
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 解析版本信息
	 * 
	 * @param jsonList
	 * @return
	 */
	public static Version parseVersion(JSONArray jsonList) {
		// Returned even on failure, so any field not reached keeps the default of Version.
		Version lv = new Version();
		JSONObject item = null;
		try {
			item = jsonList.getJSONObject(0);
			lv.setCode(readInt(item, "code"));
			lv.setName(readString(item, "name"));
			lv.setUdapteTime(readInt(item, "update_time"));
			lv.setUpdateContent(readString(item, "update_content"));
			lv.setApkUrl(readString(item, "apk_url"));
			// force_update and apk_name are read strictly. If either is missing, the exception
			// also skips need_pop, upperBound and size.
			lv.setForceUpdate(item.getBoolean("force_update"));
			lv.setApkName(item.getString("apk_name"));
			// need_pop is optional and is set only when present. A present value that is not a
			// boolean throws and skips the fields after it.
			if (item.has("need_pop")) {
				lv.setNeedPop(item.getBoolean("need_pop"));
			}
			// This JSON key is upperBound in camel case, unlike the underscored keys above.
			lv.setUpperBounder(readLong(item, "upperBound"));
			lv.setSize(readInt(item, "size"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lv;
	}

	/**
	 * 解析登陆结果
	 * 
	 * @param jsonList
	 * @return
	 */
	public static User parseUser(JSONArray jsonList) {
		// Every field is read strictly and in order. The first missing key leaves that field and
		// all later ones at User's defaults, and the caller still receives a User.
		User u = new User();
		JSONObject json = null;
		JSONObject item = null;
		try {
			json = jsonList.getJSONObject(0);

			item = json.getJSONObject("user");

			u.setNickname(item.getString("nickname"));
			u.setUsername(item.getString("username"));
			u.setUserId(item.getInt("user_id"));
			u.setSite(item.getString("site"));
			u.setOtherUserId(item.getString("other_user_id"));
			// The login key comes from the outer object, not from the nested user object, so both
			// levels must be present.
			u.setLoginKey(json.getString("key"));
			u.setGroupAdmin(item.getInt("group_admin"));
			u.setGroupUser(item.getInt("group_user"));
			u.setFace(item.getString("face"));
			u.setTicket(item.getInt("ticket"));
			u.setCoin(item.getInt("coin"));
			u.setLevel(item.getInt("level"));
			u.setVip_level(item.getInt("vip_level"));
			u.setVipType(item.getInt("vip_type"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return u;
	}

	/**
	 * 解析盛大登陆token后的返回结果
	 * 
	 * @param jsonList
	 * @return
	 */
	public static SdoLoginResult parseSdoLoginResult(JSONArray jsonList) {
		JSONObject item = null;
		SdoLoginResult result = new SdoLoginResult();
		try {
			item = jsonList.getJSONObject(0);
			result.setCode(item.getInt("code"));
			if (item.has("message")) {
				result.setMessage(item.getString("message"));

			}
			// optString gives an empty string when sdo_token is absent.
			result.setToken(item.optString("sdo_token"));
			// sdo_code is optional. When present, its text form is parsed; any value that is not
			// an integer, including a JSON null whose text is null, falls back to the fixed code
			// -10250016.
			if (item.has("sdo_code")) {

				try {
					if (item.get("sdo_code") != null) {
						result.setSdoResultCode(Integer.parseInt(item.get("sdo_code").toString()));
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
	 * 解析一般情况下json格式的返回结果
	 * 
	 * @param jsonList
	 * @return
	 */
	public static JsonResult parseJsonResult(JSONArray jsonList) {
		JSONObject json = null;
		// Created before parsing, so a missing first element still returns a JsonResult with its
		// default code and message.
		JsonResult result = new JsonResult();
		try {
			json = jsonList.getJSONObject(0);
			// Each field is copied only when present and not JSON null, so absent keys leave
			// JsonResult's defaults in place.
			if (json.has("code") && !json.isNull("code")) {
				result.setCode(json.getInt("code"));
			}
			if (json.has("message") && !json.isNull("message")) {
				result.setMessage(json.getString("message"));
				// The message is logged through ULog on each successful read.
				ULog.d("JSON_message", json.getString("message"));
			}
			if (json.has("submit_res") && !json.isNull("submit_res")) {
				// getString stores submit_res as text, so an array or object value is kept as its
				// JSON text.
				result.setSubmit_res(json.getString("submit_res"));
				ULog.d("JSON_submit_res", json.getString("submit_res"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 解析图区评论后返回的tucaoID
	 * 
	 * @param jsonList
	 * @return
	 */
	public static Integer parseTucaoId(JSONArray jsonList) {
		JSONObject json = null;
		// Null rather than 0 when tucao_id is missing or the array is empty, so callers can tell a
		// failure apart from an id.
		Integer id = null;
		try {
			json = jsonList.getJSONObject(0);
			id = json.getInt("tucao_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 解析章节详情，包括对应的页面数据
	 * 
	 * @param jsonList
	 * @param chapterId
	 * @return
	 */
	public static ChapterDetail parseChapterInfoData(JSONArray jsonList, int chapterId) throws JSONException {
		// chapterId is set first, but the object is discarded when the array is empty, so the
		// method returns null in that case.
		ChapterDetail chapterDetail = new ChapterDetail();
		JSONObject json = null;
		JSONArray array_data;
		List<Image> images = new ArrayList<Image>();
		Image image = null;
		chapterDetail.setChapterId(chapterId);

		// DataTypeUtils.isEmpty decides the empty case. Any other input must have a data array in
		// its first object, or JSONException reaches the caller.
		if (DataTypeUtils.isEmpty(jsonList)) {
			chapterDetail = null;
		} else {

			json = jsonList.getJSONObject(0);

			array_data = json.getJSONArray("data");
			int length = array_data.length();
			StringBuffer sbTemp = new StringBuffer();
			for (int i = 0; i < length; i++) {

				JSONObject temp = array_data.getJSONObject(i);

				image = new Image();
				// Numeric fields are read as text and parsed with Integer.valueOf, so a
				// non-numeric value throws NumberFormatException out of the method.
				image.setImageId(Integer.valueOf(temp.getString("image_id")));
				image.setHeight(Integer.valueOf(temp.getString("height")));
				image.setWidth(Integer.valueOf(temp.getString("width")));
				image.setTotalTucao(Integer.valueOf(temp.getString("total_tucao")));

				// Without a domain, the relative paths are used as they are.
				String tempImageDomain = "";
				if (temp.has("domain")) {
					tempImageDomain = temp.getString("domain");
				}
				if (temp.has("img05")) {
					// Each URL is the trimmed domain followed by the trimmed path. For example,
					// domain d/ plus the path p.jpg with spaces around it gives d/p.jpg.
					image.setFastUrl(tempImageDomain.trim().concat(temp.getString("img05").trim()));
				}
				if (temp.has("img50")) {
					image.setBalanceUrl(tempImageDomain.trim().concat(temp.getString("img50").trim()));
				}
				if (temp.has("location")) {
					// location fills both the mobile URL and the main URL.
					image.setMobileUrl(tempImageDomain.trim().concat(temp.getString("location").trim()));
					image.setUrl(tempImageDomain.trim().concat(temp.getString("location").trim()));
				}
				// When isUseWebp is on, the main URL stays as set from location above, or unset if
				// there is no location. Otherwise it is set again from location, which must then
				// be present or getString throws.
				if (U17Comic.getAppInstance().isUseWebp) {

				} else {
					image.setUrl(tempImageDomain.trim().concat(temp.getString("location").trim()));
				}

				images.add(image);
			}

			chapterDetail.setImages(images);
		}

		return chapterDetail;
	}

	/**
	 * 解析漫画详情，包括相关的章节列表
	 * 
	 * @param jsonList
	 * @param comicId
	 * @return
	 */
	public static ComicDetail parseComicInfoData(JSONArray jsonList, int comicId) {
		// Any exception below turns the result into null. Only a nonpositive code returns a filled
		// object, and that object holds just code and message.
		ComicDetail comicDetail = new ComicDetail();
		JSONObject json = null;
		JSONObject comic = null;
		JSONObject chapter = null;
		JSONArray array_chapter;
		JSONObject lastRead = null;
		List<Chapter> chapterlist = new ArrayList<Chapter>();
		Chapter cap = null;
		Integer code = null;
		try {
			json = jsonList.getJSONObject(0);
			// code is read as text and parsed, so a missing code gives an empty string, a
			// NumberFormatException and a null result.
			code = Integer.parseInt(readString(json, "code"));
			comicDetail.setCode(code);
			comicDetail.setMessage(json.optString("message"));
			// A zero or negative code ends parsing early. The caller sees code and message but no
			// comic data or chapters.
			if (code == null || code <= 0) {
				return comicDetail;
			}
			comic = json.getJSONObject("comic");
			comicDetail.setComicId(comicId);
			comicDetail.setAuthorName(comic.getString("author_name"));
			comicDetail.setName(comic.getString("name"));
			comicDetail.setCover(comic.getString("cover"));
			comicDetail.setBigCover(comic.getString("ori"));
			comicDetail.setTheme(comic.getString("theme_ids"));
			comicDetail.setReadOrder(comic.getString("read_order"));
			comicDetail.setSeriesStatus(comic.getString("series_status"));
			comicDetail.setLastUpdateTime(readInt(comic, "last_update_time"));
			comicDetail.setDescription(comic.getString("description"));
			comicDetail.setTotalClick(comic.getString("click_total"));
			comicDetail.setTotalTucao(comic.getString("total_tucao"));
			comicDetail.setFirstLetter(readString(comic, "first_letter"));
			comicDetail.setTotalTicket(comic.getString("total_ticket"));
			comicDetail.setCateId(comic.getString("cate_id"));
			comicDetail.setGroupIds(comic.getString("group_ids"));
			comicDetail.setIsCanRecord(comic.getInt("is_dub"));
			comicDetail.setLastUpdateChapterId(readInt(comic, "last_update_chapter_id"));
			comicDetail.setLastUpdateChapterName(readString(comic, "last_update_chapter_name"));
			// The thread object is required. The chapter variable holds it here and is reused for
			// each chapter in the loop below.
			chapter = comic.getJSONObject("thread");
			comicDetail.setThreadId(readString(chapter, "thread_id"));
			comicDetail.setUser_id(readString(comic, "user_id"));
			// is_vip must be numeric text. An absent value becomes an empty string and aborts the
			// whole parse.
			comicDetail.setIs_vip(Integer.parseInt(readString(comic, "is_vip")));
			array_chapter = json.getJSONArray("chapter_list");
			// One timestamp, taken before the loop, is stamped on every chapter, so all chapters
			// of a response share the same time.
			long now = System.currentTimeMillis();
			int length = array_chapter.length();
			for (int i = 0; i < length; i++) {
				chapter = array_chapter.getJSONObject(i);
				cap = new Chapter();
				cap.setName(chapter.getString("name"));
				cap.setImageTotal(chapter.getInt("image_total"));
				cap.setChapterId(chapter.getInt("chapter_id"));
				cap.setSize(chapter.getInt("size"));
				cap.setBuyed(chapter.getInt("buyed"));
				cap.setIs_view(chapter.getInt("is_view"));
				cap.setTime(now);
				cap.setPrice(chapter.getDouble("price"));
				cap.setType(chapter.getInt("type"));
				cap.setPass_time(chapter.getInt("pass_time"));
				cap.setRelease_time(chapter.getInt("release_time"));
				chapterlist.add(cap);
			}
			comicDetail.setChapterList(chapterlist);
			// last_read is optional: optJSONObject gives null when it is absent or not an object,
			// and missing inner fields read as 0.
			lastRead = json.optJSONObject("last_read");
			if (lastRead != null) {
				LastRead lr = new LastRead();
				lr.setChapterId(lastRead.optInt("chapter_id"));
				lr.setPage(lastRead.optInt("page"));
				comicDetail.setLastRead(lr);
			}
		} catch (Exception e) {
			e.printStackTrace();
			comicDetail = null;
		}
		return comicDetail;
	}

	/**
	 * 解析图片评论列表
	 * 
	 * @param jsonList
	 * @param chapterId
	 * @param imageId
	 * @return
	 */
	public static List<TucaoEntity> parseTucaoList(JSONArray jsonList, int chapterId, int imageId) {
		// Returns null on a negative code or on any exception. Returns an empty list when the code
		// is nonnegative and list is empty.
		List<TucaoEntity> result = new ArrayList<TucaoEntity>();
		try {
			JSONObject json_tucao = jsonList.getJSONObject(0);
			if (json_tucao.getInt("code") >= 0) {
				JSONArray array_tucao = json_tucao.getJSONArray("list");
				for (int i = 0; i < array_tucao.length(); i++) {
					JSONObject json_obj = array_tucao.getJSONObject(i);
					TucaoEntity tucao = new TucaoEntity();
					// The chapter and image ids come from the arguments, not from the response, so
					// each comment is tied to the image it was requested for.
					tucao.setChapterId(chapterId);
					tucao.setImageId(imageId);
					tucao.setId(json_obj.getInt("tucao_id"));
					tucao.setContent(json_obj.getString("content"));
					tucao.setUserId(json_obj.getInt("user_id"));
					tucao.setFontColor(json_obj.getInt("color"));
					tucao.setBgColor(json_obj.getInt("back"));
					tucao.setCreateTime(json_obj.getLong("create_time"));
					tucao.setX(json_obj.getInt("x"));
					tucao.setY(json_obj.getInt("y"));
					tucao.setWidth(json_obj.getInt("width"));
					tucao.setHeight(json_obj.getInt("height"));
					tucao.setNickName(json_obj.getString("nickname"));
					tucao.setTime(json_obj.getString("time"));
					result.add(tucao);
				}
			} else {
				result = null;
			}
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	/**
	 * 解析一组最新的漫画的相关信息，主要用来检测更新
	 * 
	 * @param jsonList
	 * @return
	 */
	public static List<FavoriteListItem> parseCheckUpdateResult(JSONArray jsonList) {
		// Returns null on a negative code. Other failures are printed, and the items parsed before
		// the failure are returned.
		List<FavoriteListItem> result = new ArrayList<FavoriteListItem>();
		try {
			JSONObject json_list = jsonList.getJSONObject(0);
			if (json_list.getInt("code") < 0) {
				result = null;
				return result;
			}
			JSONArray array_data = json_list.getJSONArray("data");
			FavoriteListItem item = null;
			JSONObject json_obj = null;
			int length = array_data.length();
			for (int i = 0; i < length; i++) {
				json_obj = array_data.getJSONObject(i);

				item = new FavoriteListItem();
				item.setId(json_obj.getInt("comic_id"));
				item.setLastUpdateChapterId(json_obj.getInt("last_update_chapter_id"));
				item.setLastUpdateChapterName(json_obj.getString("last_update_chapter_name"));
				item.setLastUpdateTime(json_obj.getLong("last_update_time"));
				// Every item built from an update check gets change state 2, while
				// parseFavoriteListItems takes the state from sort.
				item.setChangeState(2);
				result.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 解析APP初始化数据
	 * 
	 * @param jsonList
	 * @param isSdo
	 *            是否来源于盛大账号登陆
	 * @return
	 */
	public static InitModel parseInitResult(JSONArray jsonList, Boolean isSdo) {
		// Sub-results are delegated to the other parsers, which catch their own errors, so a
		// malformed login or version section still yields a default object. A missing login,
		// version or recommend_version key stops the rest.
		InitModel result = new InitModel();
		JSONObject json_list = null;
		try {
			json_list = jsonList.getJSONObject(0);

			JSONArray array_login = json_list.getJSONArray("login");
			// isSdo chooses the login parser and so the type stored in login: an SdoLoginResult
			// when true, a User otherwise. A null isSdo throws on unboxing and leaves result
			// empty.
			if (isSdo) {
				result.setLogin(parseSdoLoginResult(array_login));
			} else {
				result.setLogin(parseUser(array_login));
			}
			JSONArray array_version = json_list.getJSONArray("version");

			result.setVersion(parseVersion(array_version));

			// recommend_version appears twice: as an object key in the response and as a string
			// key inside that object.
			JSONObject json_recommend_version = json_list.getJSONObject("recommend_version");

			result.setRecommend_version(json_recommend_version.getString("recommend_version"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String paeseCommentaryResult(JSONArray jsonData) {
		String result = "";
		return result;
	}

	/**
	 * 解析评论列表
	 * 
	 * @param jsonData
	 * @return
	 */
	public static CommentTotalEntity parseCommentResult(JSONArray jsonData) {
		// Created up front and returned even when parsing fails. The empty catch below swallows
		// every exception, so the caller gets whatever was filled before the failure.
		CommentTotalEntity cte = new CommentTotalEntity();
		try {
			JSONObject json_object_data = jsonData.getJSONObject(0);
			cte.setObject_type(readString(json_object_data, "object_type"));
			cte.setTotal_reply(readInt(json_object_data, "total_reply"));
			cte.setTotal(readInt(json_object_data, "total"));

			// 数据时间
			cte.setTimestamp(readInt(json_object_data, "timestamp"));
			// 评论数
			cte.setTotal_comment(readInt(json_object_data, "total_comment"));

			cte.setCount(readInt(json_object_data, "count"));
			// 总评论数
			cte.setTotal_all(readString(json_object_data, "total_all"));
			// 漫画ID或章节ID
			cte.setObject_id(readString(json_object_data, "object_id"));

			// A missing data array stops parsing here, leaving the totals set and no comment list
			// on cte.
			JSONArray array_data = json_object_data.getJSONArray("data");

			ArrayList<CommentEntity> comments = new ArrayList<CommentEntity>();
			int length_data = array_data.length();
			JSONObject json_data = null;
			for (int i = 0; i < length_data; i++) {
				json_data = array_data.getJSONObject(i);
				CommentEntity comment = parseCommentEntity(json_data);
				// A missing reply array throws inside this loop, before setCommentEntityList runs,
				// so cte then ends with no comment list at all, not even the comments already
				// parsed.
				comments.add(comment);
				JSONArray array_data_reply = json_data.getJSONArray("reply");
				JSONObject json_data_reply = null;
				ArrayList<ReplyEntity> replys = new ArrayList<ReplyEntity>();
				int length_reply = array_data_reply.length();
				for (int j = 0; j < length_reply; j++) {
					json_data_reply = array_data_reply.getJSONObject(j);
					ReplyEntity reply = parseReplyEntity(json_data_reply);
					replys.add(reply);
				}
				comment.setReplyEntityList(replys);
			}

			// Reached only when every comment and reply parsed without an exception.
			cte.setCommentEntityList(comments);
		} catch (Exception e) {
		}
		return cte;

	}

	/**
	 * 解析评论的回复
	 * 
	 * @param jsonList
	 * @return
	 */
	public static List<ReplyEntity> getReplyEntityList(JSONArray jsonList) {
		// Returns null on a negative code. Any other failure is swallowed, and the replies parsed
		// so far are returned.
		List<ReplyEntity> result = new ArrayList<ReplyEntity>();
		try {
			JSONObject json_list = jsonList.getJSONObject(0);
			if (json_list.getInt("code") < 0) {
				result = null;
				return result;
			}
			JSONArray array_data = json_list.getJSONArray("data");
			ReplyEntity item = null;
			JSONObject json_obj = null;
			int length = array_data.length();
			for (int i = 0; i < length; i++) {
				json_obj = array_data.getJSONObject(i);
				item = parseReplyEntity(json_obj);
				result.add(item);
			}
		} catch (Exception e) {
		}
		return result;
	}

	private static CommentEntity parseCommentEntity(JSONObject jb) {
		// Every field except level is read as a string through readString, so missing keys become
		// empty strings.
		CommentEntity comment = new CommentEntity();
		comment.setActive_time(readString(jb, "object_type"));
		comment.setCate(readString(jb, "cate"));
		// 评论文本颜色
		comment.setColor(readString(jb, "color"));

		comment.setComment_from(readString(jb, "comment_from"));

		comment.setComment_id(readString(jb, "comment_id"));

		comment.setContent(readString(jb, "content"));
		// 发表时间(时间戳)
		comment.setCreate_time(readString(jb, "create_time"));
		// 评论者经验
		comment.setExp(readString(jb, "exp"));
		// 评论者头像
		comment.setFace(readString(jb, "face"));
		// 头像类型
		comment.setFace_type(readString(jb, "face_type"));
		// 评论楼层号
		comment.setFloor((readString(jb, "floor")));

		comment.setGroup_admin(readString(jb, "group_admin"));
		try {
			// level is a nested object holding its own level key. If it is absent or not an
			// object, the exception is printed and parsing continues with the default level.
			JSONObject objectLeve = jb.getJSONObject("level");
			comment.setLevel(readInt(objectLeve, "level"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 作者权限
		comment.setGroup_author(readString(jb, "group_author"));
		// 自定义号码
		comment.setGroup_custom((readString(jb, "group_custom")));
		// 普通用户权限
		comment.setGroup_user((readString(jb, "group_user")));
		// 评论ID
		comment.setId((readString(jb, "id")));
		// 附带的评论图片(多个以分号分开)
		comment.setImages((readString(jb, "images")));
		// 评论者ip
		comment.setIp(readString(jb, "ip"));
		// 是否删除
		comment.setIs_delete(readString(jb, "is_delete"));
		// 是否隐藏
		comment.setIs_hidden((readString(jb, "is_hidden")));
		// 是否锁定
		comment.setIs_lock((readString(jb, "is_lock")));
		comment.setIs_up((readString(jb, "is_up")));
		// The per-comment reply count comes from total_reply, the same key name as the page-wide
		// total read in parseCommentResult.
		comment.setItem_total_reply(readString(jb, "total_reply"));
		// 评论者用户昵称
		comment.setNickname(readString(jb, "nickname"));
		// 在线时间
		comment.setOnline_time(readString(jb, "online_time"));
		// 性别
		comment.setSex(readString(jb, "sex"));
		// 符号
		comment.setSymbol(readString(jb, "symbol"));
		// 标题
		comment.setTitle(readString(jb, "title"));
		// 评论者用户ID
		comment.setUser_id(readString(jb, "user_id"));
		comment.setVip_exp(readString(jb, "vip_exp"));
		comment.setCreate_time_str(readString(jb, "create_time_str"));
		comment.setContent_filter(readString(jb, "content_filter"));

		return comment;
	}

	private static ReplyEntity parseReplyEntity(JSONObject jb) {
		// Reads the same kinds of fields as parseCommentEntity, and also parent_id, but has no
		// cate, is_up or total_reply fields.
		ReplyEntity reply = new ReplyEntity();
		// 发表时间
		reply.setActive_time(readString(jb, "active_time"));
		// 评论文本颜色
		reply.setColor(readString(jb, "color"));

		reply.setComment_from(readString(jb, "comment_from"));

		reply.setComment_id(readString(jb, "comment_id"));

		reply.setContent(readString(jb, "content"));
		// 发表时间(时间戳)
		reply.setCreate_time(readString(jb, "create_time"));
		// 评论者经验
		reply.setExp(readString(jb, "exp"));
		// 评论者头像
		reply.setFace(readString(jb, "face"));
		// 头像类型
		reply.setFace_type(readString(jb, "face_type"));
		// 评论楼层号
		reply.setFloor((readString(jb, "floor")));

		try {
			// Same nested level handling as in parseCommentEntity: a missing or non-object level
			// is printed and skipped.
			JSONObject objectLeve = jb.getJSONObject("level");
			reply.setLevel(readInt(objectLeve, "level"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		reply.setGroup_admin(readString(jb, "group_admin"));
		// 作者权限
		reply.setGroup_author(readString(jb, "group_author"));
		// 自定义号码
		reply.setGroup_custom((readString(jb, "group_custom")));
		// 普通用户权限
		reply.setGroup_user((readString(jb, "group_user")));
		// 评论ID
		reply.setId((readString(jb, "id")));
		// 附带的评论图片(多个以分号分开)
		reply.setImages((readString(jb, "images")));
		// 评论者ip
		reply.setIp(readString(jb, "ip"));
		// 是否删除
		reply.setIs_delete(readString(jb, "is_delete"));
		// 是否隐藏
		reply.setIs_hidden((readString(jb, "is_hidden")));
		// 是否锁定
		reply.setIs_lock((readString(jb, "is_lock")));
		// 评论者用户昵称
		reply.setNickname(readString(jb, "nickname"));
		// 在线时间
		reply.setOnline_time(readString(jb, "online_time"));
		// 父评论ID
		reply.setParent_id(readString(jb, "parent_id"));
		// 性别
		reply.setSex(readString(jb, "sex"));
		// 符号
		reply.setSymbol(readString(jb, "symbol"));
		// 标题
		reply.setTitle(readString(jb, "title"));
		// 评论者用户ID
		reply.setUser_id(readString(jb, "user_id"));
		reply.setVip_exp(readString(jb, "vip_exp"));
		reply.setCreate_time_str(readString(jb, "create_time_str"));
		reply.setContent_filter(readString(jb, "content_filter"));
		return reply;
	}

	public static VipCalculate parseVipDiscount(JSONArray jsonData) throws JSONException {
		// Unlike most parsers here, failures propagate as JSONException. amount must be an
		// integer, and every rule needs numeric min, max and discount.
		VipCalculate vip = new VipCalculate();

		ArrayList<VipDiscount> own_rules = new ArrayList<VipDiscount>();

		JSONObject object = jsonData.getJSONObject(0);

		vip.setMoneyPerMon(object.getInt("amount"));

		JSONArray rules = object.getJSONArray("rule");

		// Rules are kept in response order.
		for (int i = 0; i < rules.length(); i++) {

			VipDiscount vipRule = new VipDiscount();

			vipRule.setMin(rules.getJSONObject(i).getDouble("min"));
			vipRule.setMax(rules.getJSONObject(i).getDouble("max"));
			vipRule.setDiscount(rules.getJSONObject(i).getDouble("discount"));

			own_rules.add(vipRule);
		}
		vip.setList(own_rules);
		return vip;
	}

	public static ProductInfoSnda parseProductInfoSnda(JSONArray jsonData) throws JSONException {
		// Every field is required: the first missing key throws JSONException to the caller and no
		// partial object is returned. All values except code are kept as strings.
		JSONObject object = jsonData.getJSONObject(0);
		ProductInfoSnda product = new ProductInfoSnda();
		product.setCode(object.getInt("code"));
		product.setMessage(object.getString("message"));
		product.setOrderTime(object.getString("orderTime"));
		product.setOrderAmount(object.getString("orderAmount"));
		product.setPageUrl(object.getString("pageUrl"));
		product.setSignType(object.getString("signType"));
		product.setBuyerContact(object.getString("buyerContact"));
		product.setUnitPrice(object.getString("unitPrice"));
		product.setCurrency(object.getString("currency"));
		product.setVersion(object.getString("version"));
		product.setProductNum(object.getString("productNum"));
		product.setNotifyUrl(object.getString("notifyUrl"));
		product.setSendTime(object.getString("sendTime"));
		product.setCharset(object.getString("charset"));
		product.setSenderId(object.getString("senderId"));
		product.setBuyerId(object.getString("buyerId"));
		product.setBuyerName(object.getString("buyerName"));
		product.setPayChannel(object.getString("payChannel"));
		product.setProductId(object.getString("productId"));
		product.setProductDesc(object.getString("productDesc"));
		product.setOrderNo(object.getString("orderNo"));
		product.setExt1(object.getString("ext1"));
		product.setExt2(object.getString("ext2"));
		product.setSellerId(object.getString("sellerId"));
		product.setSignMsg(object.getString("signMsg"));
		product.setProductUrl(object.getString("productUrl"));
		product.setBuyerIp(object.getString("buyerIp"));
		product.setPayType(object.getString("payType"));
		product.setServiceCode(object.getString("serviceCode"));
		product.setProductName(object.getString("productName"));
		product.setInstCode(object.getString("instCode"));
		return product;
	}

	public static ProductInfoAlipay parseProductInfoAlipay(JSONArray jsonData) throws JSONException {
		// Like parseProductInfoSnda, every key is required and a missing one throws to the caller.
		// Only code is read as an integer.
		JSONObject object = jsonData.getJSONObject(0);
		ProductInfoAlipay product = new ProductInfoAlipay();
		product.setBody(object.getString("body"));
		product.setCode(object.getInt("code"));
		product.setMessage(object.getString("message"));
		product.setNotify_url(object.getString("notify_url"));
		product.setOut_trade_no(object.getString("out_trade_no"));
		product.setPartner(object.getString("partner"));
		product.setSeller(object.getString("seller"));
		product.setSign(object.getString("sign"));
		product.setSign_type(object.getString("sign_type"));
		product.setSubject(object.getString("subject"));
		product.setTotal_fee(object.getString("total_fee"));
		return product;
	}

	public static HistoryRecords parseRecords(int moduleId, int position, JSONArray jsonData) throws JSONException {
		JSONObject object = jsonData.getJSONObject(0);
		HistoryRecords records = new HistoryRecords();
		// code, message and data are all read with getString, so each key must exist even when its
		// text is empty, or JSONException reaches the caller.
		if (!TextUtils.isEmpty(object.getString("code"))) {
			records.setCode(object.getString("code"));
		}
		if (!TextUtils.isEmpty(object.getString("message"))) {
			records.setMessage(object.getString("message"));
		}
		// A JSON null data value reads as the text null. This check sends both an empty data value
		// and a null one to setRecords(null).
		if (!TextUtils.isEmpty(object.getString("data")) && !object.getString("data").equals("null")) {
			JSONArray data = object.getJSONArray("data");
			// moduleId picks the record family and position picks the tab within it. For 50002,
			// position 0 gives ConsumeRecharge items and any other position gives ConsumeRecords.
			// For 50003, position 0 gives TicketGetRecords and any other position gives
			// TicketDonateRecord. Other module ids leave records unset.
			switch (moduleId) {
				case 50002:
					if (position == 0) {
						List<ConsumeRecharge> recharge = new ArrayList<ConsumeRecharge>();
						for (int i = 0; i < data.length(); i++) {
							JSONObject tempObject = data.getJSONObject(i);
							ConsumeRecharge consumeRecharge = new ConsumeRecharge();
							consumeRecharge.setRechargeAmount(tempObject.getString("rmb"));
							consumeRecharge.setRecordId(tempObject.getString("log_id"));
							consumeRecharge.setSucessTime(tempObject.getString("success_time"));
							recharge.add(consumeRecharge);
						}
						records.setRecords(recharge);
					} else {
						List<ConsumeRecords> consumerecord = new ArrayList<ConsumeRecords>();
						for (int i = 0; i < data.length(); i++) {
							JSONObject tempObject = data.getJSONObject(i);
							ConsumeRecords consumeRecord = new ConsumeRecords();
							consumeRecord.setConsumeMessage(tempObject.getString("message"));
							consumeRecord.setConsumeValue(tempObject.getString("change_coin"));
							consumeRecord.setRecordTime(tempObject.getString("create_time"));
							consumerecord.add(consumeRecord);
						}
						records.setRecords(consumerecord);
					}
					break;
				case 50003:
					if (position == 0) {
						List<TicketGetRecords> ticketgetrecord = new ArrayList<>();
						for (int i = 0; i < data.length(); i++) {
							JSONObject tempObject = data.getJSONObject(i);
							TicketGetRecords getRecord = new TicketGetRecords();
							getRecord.setSource(tempObject.getString("type_name"));
							getRecord.setTicketGetNum(tempObject.getString("change_ticket"));
							getRecord.setTicketGetTime(tempObject.getString("create_time"));
							ticketgetrecord.add(getRecord);
						}
						records.setRecords(ticketgetrecord);
					} else {
						List<TicketDonateRecord> ticketdonaterecord = new ArrayList<TicketDonateRecord>();
						for (int i = 0; i < data.length(); i++) {
							JSONObject tempObject = data.getJSONObject(i);

							TicketDonateRecord donateRecord = new TicketDonateRecord();
							donateRecord.setComicId(tempObject.getString("comic_id"));
							donateRecord.setComicName(tempObject.getString("name"));
							donateRecord.setDonateTime(tempObject.getString("create_time"));
							donateRecord.setTicketNum(tempObject.getString("ori_value"));
							ticketdonaterecord.add(donateRecord);
						}
						records.setRecords(ticketdonaterecord);
					}
					break;
				default:
					break;
			}
		} else {
			records.setRecords(null);
		}

		return records;
	}

	public static PayCoinUpgradeVipResult parsePayCoinUpgradeVip(JSONArray jsonData) throws JSONException {
		PayCoinUpgradeVipResult result = new PayCoinUpgradeVipResult();
		// All three values are kept as strings and are required; a missing key throws
		// JSONException to the caller.
		result.setCode(jsonData.getJSONObject(0).getString("code"));
		result.setMessage(jsonData.getJSONObject(0).getString("message"));
		result.setLeftCoin(jsonData.getJSONObject(0).getString("left_coin"));
		return result;
	}

	/**
	 * 解析支付的基本信息
	 * 
	 * @param jsonList
	 * @return
	 */
	public static JsonResult parseTestProductPayStr(JSONArray jsonList) throws JSONException {
		// Although declared to throw JSONException, every exception is caught and printed, and
		// whatever code and message were set are returned.
		JSONObject json = null;
		JsonResult result = new JsonResult();
		try {
			json = jsonList.getJSONObject(0);
			if (json.has("code") && !json.isNull("code")) {
				result.setCode(json.getInt("code"));
			}
			if (json.has("message") && !json.isNull("message")) {
				result.setMessage(json.getString("message"));
				ULog.d("JSON_message", json.getString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static MobilePay parserMobilePay(JSONArray jsonData) {
		JSONObject json = null;
		MobilePay pay = null;
		// A null array returns null. Otherwise the MobilePay is created before mobile is read, so
		// a missing mobile still returns an object with code and message.
		if (jsonData != null) {
			try {
				json = jsonData.getJSONObject(0);
				pay = new MobilePay();
				pay.setCode(json.optInt("code"));

				pay.setMessage(json.optString("message"));

				pay.setMobile(json.getString("mobile"));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pay;
	}

	/**
	 * 解析本地数据库已加的下载任务
	 * 
	 * @param jsontext
	 * @return
	 */
	public static ArrayList<DownLoadTask> parserDownloadTasks(String jsontext) {
		// Returns null for empty text, text that is not a JSON object, or a missing or empty list
		// array. A list is created only when there is at least one entry.
		ArrayList<DownLoadTask> list = null;
		if (!TextUtils.isEmpty(jsontext)) {
			try {

				JSONObject json = new JSONObject(jsontext);
				JSONArray array = json.optJSONArray("list");
				if (!DataTypeUtils.isEmpty(array)) {
					list = new ArrayList<DownLoadTask>();
					int count = array.length();
					JSONObject item = null;
					DownLoadTask task = null;
					for (int i = 0; i < count; i++) {
						// getJSONObject throws for a non-object entry, which ends the loop. The
						// list created above is still returned, holding the tasks before that
						// entry.
						item = array.getJSONObject(i);
						if (item != null) {
							task = new DownLoadTask();
							task.setId(item.optInt("id"));
							task.setChapterName(item.optString("chapterName"));
							task.setComicId(item.optInt("comicId"));
							task.setImageCompleteIds(item.optString("imageCompleteIds"));
							// Tucao completion ids are not read from the text; each restored task
							// starts with an empty string.
							task.setTucaoCompleteIds("");
							task.setInstallState(item.optInt("installState"));
							task.setLoadState(item.optInt("loadState"));
							task.setTotalImage(item.optInt("totalImage"));
							// The key is spelled totoalSize. The opt reads give 0 or an empty
							// string for missing keys instead of throwing.
							task.setTotoalSize(item.optInt("totoalSize"));
							list.add(task);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return list;
	}

	/**
	 * 解析漫画下载统计
	 * 
	 * @param jsontext
	 * @return
	 */
	public static DownLoadComicInfo parseDownLoadComicInfo(String jsontext) {
		// Returns null for empty or invalid text. Otherwise every field uses an opt read, so
		// missing keys give 0 or an empty string instead of failing.
		DownLoadComicInfo info = null;
		if (!TextUtils.isEmpty(jsontext)) {
			try {
				JSONObject json = new JSONObject(jsontext);
				info = new DownLoadComicInfo();
				info.setCover(json.optString("cover"));
				info.setId(json.optInt("id"));
				info.setLoadedTotoalImage(json.optInt("loadedTotoalImage"));
				info.setLoadedTotoalSize(json.optInt("loadedTotoalSize"));
				info.setLoadedTotoalTask(json.optInt("loadedTotoalTask"));
				info.setLoadingCompleteImage(json.optInt("loadingCompleteImage"));
				info.setLoadingCompleteTucao(json.optInt("loadingCompleteTucao"));
				info.setLoadingTotoalImage(json.optInt("loadingCompleteImage"));
				info.setLoadingTotoalTask(json.optInt("loadingTotoalTask"));
				info.setLoadingTotoalImage(json.optInt("loadingTotoalImage"));
				info.setLoadingTotoalSize(json.optInt("loadingTotoalSize"));
				info.setLocalDir(json.optInt("localDir"));
				// startTime is read as a long, unlike the int counters above.
				info.setStartTime(json.optLong("startTime"));
				info.setName(json.optString("name"));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return info;
	}
}
