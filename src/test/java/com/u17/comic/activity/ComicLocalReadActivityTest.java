package com.u17.comic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;
import android.widget.SeekBar;

import com.u17.comic.Config;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.read.ComicLocalImageContainerView;
import com.u17.comic.ui.read.ComicLocalImageTouchContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 本地漫画: 在 FileExploreActivity 里进入目录并选定, 由 ComicLocalReadActivity 打开其中的图片.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicLocalReadActivityTest {

	@Test
	public void localFolderOfImagesOpensInComicLocalReadActivity() throws Exception {
		File root = new File(Environment.getExternalStorageDirectory(), "comics");
		File comicDir = new File(root, "MyComic");
		// Two chapters, with 3 and 2 images. The chapter list must hold 2 entries with ch1 first.
		writeImages(new File(comicDir, "ch1"), 3);
		writeImages(new File(comicDir, "ch2"), 2);

		Intent explore = new Intent(RuntimeEnvironment.getApplication(), FileExploreActivity.class)
				.putExtra(FileExploreActivity.EXTRA_PATH, root.getAbsolutePath());
		FileExploreActivity files = Robolectric.buildActivity(FileExploreActivity.class, explore).setup().get();
		ListView dirs = (ListView) files.findViewById(R.id.lv_dirs);
		int position = -1;
		// Keeps the last match; it stays -1 if the folder is not listed.
		for (int i = 0; i < dirs.getAdapter().getCount(); i++) {
			if ("MyComic".equals(dirs.getAdapter().getItem(i))) {
				position = i;
			}
		}
		// The directory list is clicked with a null view and the position as the id.
		dirs.performItemClick(null, position, position);
		files.findViewById(R.id.set_comicfile_btn).performClick();

		Intent read = shadowOf(files).getNextStartedActivity();
		assertEquals(ComicLocalReadActivity.class.getName(), read.getComponent().getClassName());
		Bundle comic = read.getBundleExtra("comic");
		assertEquals("MyComic", comic.getString("comicName"));
		ArrayList<String> chapters = comic.getStringArrayList("chapterList");
		assertEquals(2, chapters.size());
		assertEquals(new File(comicDir, "ch1").getAbsolutePath(), chapters.get(0));

		final ComicLocalReadActivity reader = Robolectric.buildActivity(ComicLocalReadActivity.class, read).setup().get();
		final ComicLocalImageTouchContainer pages =
				(ComicLocalImageTouchContainer) reader.readPageView.findViewById(R.id.image_container);
		new DownloadTestSupport().waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Look for the displayed page only once the reader has started.
				ComicLocalImageContainerView page = reader.started ? pages.getDisplayedImageView() : null;
				return page != null && page.isComicImageExists();
			}
		}, false);
		Bitmap bitmap = pages.getDisplayedImageView().getBitmap();
		assertNotNull(bitmap);
		// 400 is the width written by writeImages, so the bitmap shown is the file's own,
		// unscaled.
		assertEquals(400, bitmap.getWidth());
		// The reader opens on the first image, index 0.
		assertEquals(0, reader.curImageIndex.intValue());

		// the page bar turns pages and leaves the reading brightness as it was
		Config.getInstance().setReadLightValue(500);
		SeekBar bar = (SeekBar) reader.uiPageView.findViewById(R.id.position_seek);
		bar.setProgress(1);
		// setProgress alone does not end a drag; call onStopTrackingTouch as lifting the finger
		// would.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(500, Config.getInstance().getReadLightValue(reader));
	}

	private static void writeImages(File dir, int count) throws Exception {
		dir.mkdirs();
		for (int i = 1; i <= count; i++) {
			Bitmap bitmap = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
			// Two-digit names (01.png, 02.png) keep the name order the same as the page order.
			FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d.png", i)));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
	}
}
