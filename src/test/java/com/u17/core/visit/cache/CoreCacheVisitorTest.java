package com.u17.core.visit.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.u17.comic.cache.CachableModelCache;
import com.u17.core.cache.FileCache;
import com.u17.core.file.SimpleNormalFileIO;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.Visitor;

/** SimpleCacheVisitor reading, updating and deleting through the app's real file caches. */
public class CoreCacheVisitorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final class Recorder implements Visitor.VisitorListener {
		Object completed;
		String error;

		public void onCompelete(Object tag, Object result) {
			completed = result;
		}

		public void onError(Object tag, int code, String message) {
			error = code + ":" + message;
		}

		public void onProgress(Object tag, long max, long current) {
		}
	}

	private VisitResult run(SimpleCacheVisitor visitor, Recorder recorder) {
		visitor.setVisitorListener(recorder);
		return visitor.start();
	}

	@Test
	public void updateReadDeleteThroughCachableModelCache() throws Exception {
		String dir = tmp.newFolder("comicinfo").getAbsolutePath();
		// One cache over a real directory. The test below shows the second argument bounds the
		// items kept.
		FileCache cache = new CachableModelCache(dir, 100, new SimpleNormalFileIO(), false);
		String url = "http://app.u17.com/v3/app/android/phone/comic/detail?comicid=1";
		byte[] data = "{\"comic\":1}".getBytes("UTF-8");

		SimpleCacheVisitor visitor = new SimpleCacheVisitor(cache);
		// The URL is the key, and the bytes are stored as they are.
		visitor.setUpdate(url, data);
		Recorder recorder = new Recorder();
		assertEquals(1, run(visitor, recorder).getCode());
		assertTrue(cache.isExist(url));

		// the same visitor is reused for the read
		visitor.setRead(url);
		recorder = new Recorder();
		VisitResult read = run(visitor, recorder);
		assertEquals(1, read.getCode());
		// A read result is tagged with the key it read.
		assertEquals(url, read.getTag());
		assertArrayEquals(data, (byte[]) read.getResult());
		assertArrayEquals(data, (byte[]) recorder.completed);

		// a second cache over the same directory finds the entry on disk
		FileCache reopened = new CachableModelCache(dir, 100, new SimpleNormalFileIO(), false);
		assertArrayEquals(data, (byte[]) reopened.get(url));

		visitor.setDelete(url);
		assertEquals(1, run(visitor, new Recorder()).getCode());
		assertFalse(cache.isExist(url));

		visitor.setRead(url);
		recorder = new Recorder();
		VisitResult missing = run(visitor, recorder);
		// A missing entry is an error with code -1, not a completion with null.
		assertEquals(-1, missing.getCode());
		assertNull(recorder.completed);
		assertTrue(recorder.error.startsWith("-1:"));
	}

	@Test
	public void memTableKeepsAtMostMaxItemsAndSyncsOnNotify() throws Exception {
		String dir = tmp.newFolder("tag").getAbsolutePath();
		// With a limit of 1, a second put drops the first entry.
		FileCache cache = new CachableModelCache(dir, 1, new SimpleNormalFileIO(), false);
		cache.put("old", new byte[] { 1 });
		// Keeps the two puts apart in time, so "old" is unambiguously the older entry.
		Thread.sleep(5);
		cache.put("new", new byte[] { 2 });
		assertFalse(cache.isExist("old"));
		assertTrue(cache.isExist("new"));
		// The dropped entry's file is deleted as well.
		assertEquals(1, new File(dir).listFiles().length);

		// another cache (e.g. in a service) writes the file; notifyDataChanged picks it up
		FileCache other = new CachableModelCache(dir, 0, new SimpleNormalFileIO(), false);
		other.remove("new");
		other.put("third", new byte[] { 3 });
		SimpleCacheVisitor notify = new SimpleCacheVisitor(cache);
		// Reloads from disk: the removed "new" disappears and "third" appears.
		notify.setNotifyDataChanged();
		assertEquals(1, notify.start().getCode());
		assertFalse(cache.isExist("new"));
		assertArrayEquals(new byte[] { 3 }, (byte[]) cache.get("third"));
	}
}
