package com.u17.comic.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Models written for the first commit's ParcelCreators and for the file caches:
 * what one side writes the other side must read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ModelParcelCacheTest {

	/**
	 * The sample covers a null first letter, a fractional price (1.5 and 3.0) and two chapters.
	 */
	private static ComicDetail sampleDetail() {
		ComicDetail detail = new ComicDetail();
		detail.setComicId(5);
		detail.setName("测试漫画");
		detail.setAuthorName("作者");
		detail.setTheme("1,3");
		detail.setLastUpdateTime(1400000000L);
		detail.setFirstLetter(null);
		detail.setLastUpdateChapterId(12);
		detail.setThreadId("777");
		detail.setIs_vip(1);
		detail.setIsCanRecord(1);
		List<Chapter> chapters = new ArrayList<Chapter>();
		for (int i = 1; i <= 2; i++) {
			Chapter chapter = new Chapter();
			chapter.setChapterId(10 + i);
			chapter.setName("第" + i + "话");
			chapter.setImageTotal(20);
			chapter.setPrice(i * 1.5);
			chapter.setType(i);
			chapter.setRelease_time(1399000000L + i);
			chapters.add(chapter);
		}
		detail.setChapterList(chapters);
		return detail;
	}

	/**
	 * First letter and last read are left out here; the cache test checks them on their own.
	 */
	private static void assertSameDetail(ComicDetail expected, ComicDetail actual) {
		assertEquals(expected.getComicId(), actual.getComicId());
		assertEquals(expected.getName(), actual.getName());
		assertEquals(expected.getAuthorName(), actual.getAuthorName());
		assertEquals(expected.getTheme(), actual.getTheme());
		assertEquals(expected.getLastUpdateTime(), actual.getLastUpdateTime());
		assertEquals(expected.getLastUpdateChapterId(), actual.getLastUpdateChapterId());
		assertEquals(expected.getThreadId(), actual.getThreadId());
		assertEquals(expected.getIs_vip(), actual.getIs_vip());
		assertEquals(expected.getIsCanRecord(), actual.getIsCanRecord());
		assertEquals(expected.getChapterList().size(), actual.getChapterList().size());
		for (int i = 0; i < expected.getChapterList().size(); i++) {
			Chapter e = expected.getChapterList().get(i);
			Chapter a = actual.getChapterList().get(i);
			assertEquals(e.getChapterId(), a.getChapterId());
			assertEquals(e.getName(), a.getName());
			assertEquals(e.getPrice(), a.getPrice(), 0.0001);
			assertEquals(e.getType(), a.getType());
			assertEquals(e.getRelease_time(), a.getRelease_time());
		}
	}

	@Test
	public void comicDetailGoesThroughAParcelAndItsCreator() {
		ComicDetail detail = sampleDetail();
		Parcel parcel = Parcel.obtain();
		// writeParcelable also writes the class name, and readParcelable uses it with the class
		// loader to find the creator.
		parcel.writeParcelable(detail, 0);
		// Rewinds to the start; reading from the end would give nothing back.
		parcel.setDataPosition(0);
		ComicDetail back = parcel.readParcelable(ComicDetail.class.getClassLoader());
		parcel.recycle();

		assertSameDetail(detail, back);
	}

	@Test
	public void comicDetailCacheBytesFillAFreshInstance() {
		ComicDetail detail = sampleDetail();
		LastRead lastRead = new LastRead();
		lastRead.setChapterId(12);
		lastRead.setPage(4);
		detail.setLastRead(lastRead);

		// Cache bytes fill an already built instance, not a new one made by a factory.
		ComicDetail back = new ComicDetail();
		back.toFieldValue(detail.toByteArray());

		assertSameDetail(detail, back);
		assertNull(back.getFirstLetter());
		assertEquals(4, back.getLastRead().getPage());
		// The chapter list is checked to come back as an ArrayList, not just any List.
		assertTrue(back.getChapterList() instanceof ArrayList);
	}

	@Test
	public void chapterDetailCacheBytesAndParcelKeepItsImages() {
		ChapterDetail detail = new ChapterDetail();
		detail.setChapterId(12);
		List<Image> images = new ArrayList<Image>();
		Image image = new Image();
		image.setImageId(101);
		image.setWidth(800);
		image.setHeight(1200);
		image.setUrl("http://img/101.png");
		image.setFastUrl("http://img/101_05.png");
		images.add(image);
		detail.setImages(images);

		ChapterDetail cached = new ChapterDetail();
		cached.toFieldValue(detail.toByteArray());
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(detail, 0);
		parcel.setDataPosition(0);
		ChapterDetail parcelled = parcel.readParcelable(ChapterDetail.class.getClassLoader());
		parcel.recycle();

		// Both the cache copy and the parcel copy must pass the same checks.
		for (ChapterDetail back : new ChapterDetail[] { cached, parcelled }) {
			assertEquals(12, back.getChapterId());
			assertEquals(1, back.getImages().size());
			Image b = back.getImages().get(0);
			assertEquals(101, b.getImageId());
			assertEquals(800, b.getWidth());
			assertEquals(1200, b.getHeight());
			assertEquals("http://img/101.png", b.getUrl());
			assertEquals("http://img/101_05.png", b.getFastUrl());
			// The mobile url is never set and must stay null on both paths.
			assertNull(b.getMobileUrl());
		}
	}

	@Test
	public void cacheableListOfTucaoRoundTripsAndToleratesMissingBytes() {
		CacheableArrayList<TucaoEntity> list = new CacheableArrayList<TucaoEntity>();
		TucaoEntity tucao = new TucaoEntity();
		tucao.setId(42);
		tucao.setContent("好看");
		tucao.setX(10);
		tucao.setImageId(101);
		list.add(tucao);

		CacheableArrayList<TucaoEntity> back = new CacheableArrayList<TucaoEntity>();
		back.toFieldValue(list.toByteArray());
		assertEquals(1, back.size());
		assertEquals(42, back.get(0).getId());
		assertEquals("好看", back.get(0).getContent());
		// getX is an Integer, so the expected value is boxed.
		assertEquals(Integer.valueOf(10), back.get(0).getX());

		// Null bytes must empty the list, which held one entry before, rather than throw.
		back.toFieldValue(null);
		assertTrue(back.isEmpty());
	}
}
