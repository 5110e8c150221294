package com.u17.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.u17.comic.model.Chapter;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.model.ChapterDetail;
import com.u17.comic.model.ComicListItem;
import com.u17.comic.model.Image;
import com.u17.comic.model.JsonResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * JsonUtils turning server answers (as JsonVisitor hands them on: a JSONArray whose
 * element 0 is the answer object) into models.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonUtilsTest {

	/**
	 * The answer object sits at element 0 of a one-element array. Numbers arrive both as JSON
	 * strings ("100", "1") and as JSON numbers (12, 5.5), so the parser has to accept both forms.
	 */
	static final String COMIC_ANSWER = "[{\"code\":1,\"message\":\"ok\","
			+ "\"comic\":{\"author_name\":\"作者\",\"name\":\"测试漫画\",\"cover\":\"http://img/c.png\",\"ori\":\"http://img/o.png\","
			+ "\"theme_ids\":\"1,3\",\"read_order\":\"0\",\"series_status\":\"1\",\"last_update_time\":1400000000,"
			+ "\"description\":\"简介\",\"click_total\":\"100\",\"total_tucao\":\"7\",\"total_ticket\":\"3\","
			+ "\"cate_id\":\"2\",\"group_ids\":\"5\",\"is_dub\":1,\"last_update_chapter_id\":12,"
			+ "\"last_update_chapter_name\":\"第2话\",\"thread\":{\"thread_id\":\"777\"},\"user_id\":\"9\",\"is_vip\":\"1\"},"
			+ "\"chapter_list\":[{\"chapter_id\":11,\"name\":\"第1话\",\"image_total\":20,\"size\":1024,\"buyed\":0,\"is_view\":1,"
			+ "\"price\":0,\"type\":1,\"pass_time\":0,\"release_time\":1399000000},"
			+ "{\"chapter_id\":12,\"name\":\"第2话\",\"image_total\":18,\"size\":900,\"buyed\":1,\"is_view\":1,"
			+ "\"price\":5.5,\"type\":2,\"pass_time\":0,\"release_time\":1400000000}],"
			+ "\"last_read\":{\"chapter_id\":12,\"page\":4}}]";

	@Test
	public void comicDetailAnswerBecomesComicDetailWithChapters() throws Exception {
		// The comic object carries no comic id, so the 5 passed here is what getComicId returns.
		ComicDetail detail = JsonUtils.parseComicInfoData(new JSONArray(COMIC_ANSWER), 5);

		assertNotNull(detail);
		assertEquals(Integer.valueOf(1), detail.getCode());
		assertEquals(Integer.valueOf(5), detail.getComicId());
		assertEquals("测试漫画", detail.getName());
		// The big cover comes from "ori", not from "cover".
		assertEquals("http://img/o.png", detail.getBigCover());
		// The thread id is read from the nested "thread" object.
		assertEquals("777", detail.getThreadId());
		assertEquals(1, detail.getIs_vip());
		assertEquals(1, detail.getIsCanRecord());
		assertEquals(Long.valueOf(1400000000L), detail.getLastUpdateTime());
		assertEquals(Integer.valueOf(12), detail.getLastUpdateChapterId());

		List<Chapter> chapters = detail.getChapterList();
		// It must be an ArrayList, not just some List.
		assertTrue(chapters instanceof ArrayList);
		assertEquals(2, chapters.size());
		Chapter second = chapters.get(1);
		assertEquals(12, second.getChapterId());
		assertEquals("第2话", second.getName());
		assertEquals(2, second.getType());
		// The price of 5.5 is fractional, so it is compared as a double within 0.0001.
		assertEquals(5.5, second.getPrice(), 0.0001);
		assertEquals(1, second.getBuyed());

		assertEquals(12, detail.getLastRead().getChapterId());
		assertEquals(4, detail.getLastRead().getPage());
	}

	@Test
	public void comicDetailAnswerWithErrorCodeCarriesOnlyCodeAndMessage() throws Exception {
		ComicDetail detail = JsonUtils.parseComicInfoData(
				new JSONArray("[{\"code\":-1,\"message\":\"漫画不存在\"}]"), 5);

		assertEquals(Integer.valueOf(-1), detail.getCode());
		assertEquals("漫画不存在", detail.getMessage());
		assertNull(detail.getName());
		// On an error code the chapter list is empty rather than null, and the comic fields stay
		// null.
		assertTrue(detail.getChapterList().isEmpty());
	}

	@Test
	public void comicDetailAnswerMissingARequiredKeyIsRejected() throws Exception {
		// "thread" is required: without it the answer cannot be used
		String broken = COMIC_ANSWER.replace("\"thread\":{\"thread_id\":\"777\"},", "");
		// The replace also removes the trailing comma so the JSON stays valid. A missing required
		// key gives null rather than a partly filled detail.
		assertNull(JsonUtils.parseComicInfoData(new JSONArray(broken), 5));
	}

	@Test
	public void comicListAnswerBecomesItemsWithTotalAndUpdateTips() throws Exception {
		Calendar cal = Calendar.getInstance();
		// A fixed noon date keeps the tips independent of the real clock.
		cal.set(2014, Calendar.JUNE, 15, 12, 0, 0);
		long now = cal.getTimeInMillis();
		// Update times are in seconds and now is in milliseconds: now minus 7,200,000 ms, divided
		// by 1000.
		long twoHoursAgo = (now - 2 * 3600 * 1000L) / 1000;
		long tenDaysAgo = (now - 10 * 24 * 3600 * 1000L) / 1000;
		String answer = "[{\"code\":1,\"total\":57,\"data\":["
				+ "{\"comic_id\":\"5\",\"name\":\"A\",\"cover\":\"c\",\"accredit\":2,\"is_dujia\":1,\"nickname\":\"n\","
				+ "\"last_update_time\":" + twoHoursAgo + ",\"description\":\"d\"},"
				+ "{\"comic_id\":\"6\",\"name\":\"B\",\"accredit\":0,\"is_dujia\":0,\"last_update_time\":" + tenDaysAgo + "},"
				+ "{\"comic_id\":\"7\",\"name\":\"C\",\"accredit\":2,\"is_dujia\":0}]}]";
		JSONArray array = new JSONArray(answer);

		assertEquals(57, JsonUtils.parseComicListNo(array));
		// now is the reference time that each update time is measured against.
		List<ComicListItem> items = JsonUtils.parseComicListItems(array, now, Calendar.getInstance());

		assertEquals(3, items.size());
		ComicListItem first = items.get(0);
		assertEquals(5, first.getComicId());
		// Two hours before noon falls on the same day.
		assertEquals("今日更新", first.getUpdateTips());
		// Mapping shown here: exclusive with accredit 2 gives 0, accredit 0 and not exclusive
		// gives 2, accredit 2 and not exclusive gives 1.
		assertEquals(0, first.getAccreditDisplayCode()); // exclusive and accredit 2
		// Ten days back counts as more than a week.
		assertEquals("一周前更新", items.get(1).getUpdateTips());
		assertEquals(2, items.get(1).getAccreditDisplayCode());
		// A missing last_update_time gets the same tip as an old one.
		assertEquals("一周前更新", items.get(2).getUpdateTips()); // no update time
		assertEquals(1, items.get(2).getAccreditDisplayCode());
	}

	@Test
	public void chapterAnswerBecomesImagesUnderTheImageDomain() throws Exception {
		// The first image has a domain and a relative location, with its ids as strings. The
		// second has no domain, an absolute location and numeric ids.
		String answer = "[{\"code\":1,\"data\":["
				+ "{\"image_id\":\"101\",\"width\":\"800\",\"height\":\"1200\",\"total_tucao\":\"2\","
				+ "\"domain\":\"http://img.comicsite.example\",\"location\":\"/c/12/101.png\",\"img05\":\"/c/12/101_05.png\"},"
				+ "{\"image_id\":102,\"width\":800,\"height\":900,\"total_tucao\":0,\"location\":\"http://img/102.png\"}]}]";
		JSONArray array = new JSONArray(answer);

		assertEquals(1, JsonUtils.parseJsonResult(array).getCode());
		ChapterDetail detail = JsonUtils.parseChapterInfoData(array, 12);

		assertEquals(12, detail.getChapterId());
		assertEquals(2, detail.getImages().size());
		Image first = detail.getImages().get(0);
		assertEquals(101, first.getImageId());
		assertEquals(1200, first.getHeight());
		assertEquals(2, first.getTotalTucao());
		// Both the url and the mobile url are the domain followed by the location.
		assertEquals("http://img.comicsite.example/c/12/101.png", first.getUrl());
		assertEquals("http://img.comicsite.example/c/12/101.png", first.getMobileUrl());
		// The fast url is the domain followed by "img05".
		assertEquals("http://img.comicsite.example/c/12/101_05.png", first.getFastUrl());
		// Without a matching key the balance url stays null.
		assertNull(first.getBalanceUrl());
		assertEquals("http://img/102.png", detail.getImages().get(1).getUrl());
	}

	@Test
	public void chapterAnswerWithErrorCodeIsRejected() throws Exception {
		JSONArray array = new JSONArray("[{\"code\":-2,\"message\":\"章节不存在\"}]");

		JsonResult result = JsonUtils.parseJsonResult(array);
		assertEquals(-2, result.getCode());
		assertEquals("章节不存在", result.getMessage());
		try {
			// An error answer still parses as a JsonResult, but without "data" the chapter parse
			// throws JSONException.
			JsonUtils.parseChapterInfoData(array, 12);
			fail("an answer without images must not become a chapter");
		} catch (JSONException expected) {
		}
	}
}
