package com.u17.comic.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs the app's own TestTimeStr (main sources) under Robolectric: its time format check and the
 * release of the asset "package" into the download folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TestTimeStrRunTest {

	@Test
	public void bothMethodsRunAndTheAssetIsUnzipped() throws Exception {
		TestTimeStr test = new TestTimeStr();
		// The context must be set before either method runs.
		test.setContext(RuntimeEnvironment.getApplication());

		test.testTime();
		test.testReleaseZip();

		// The asset is expected under external storage in u17phone/download/comic/chapter, as
		// 1.png to 3.png.
		File chapter = new File(Environment.getExternalStorageDirectory(), "u17phone/download/comic/chapter");
		for (int i = 1; i <= 3; i++) {
			File image = new File(chapter, i + ".png");
			assertTrue(image + " missing", image.isFile());
			byte[] head = new byte[4];
			InputStream in = new FileInputStream(image);
			try {
				assertEquals(4, in.read(head));
			} finally {
				in.close();
			}
			// A PNG file begins with one byte followed by "PNG", so bytes 1 to 3 are checked.
			assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
		}
	}
}
