package com.u17.comic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.u17.comic.manager.U17ActivityManager;
import com.u17.comic.phone.comic68471.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/**
 * QR scan: a camera preview frame showing a QR code opens the comic it names in the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	@After
	public void tearDown() {
		U17ActivityManager.getInstance().removeAllActivity();
	}

	private static CaptureActivity startScanning() {
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(preview)).getFakeSurfaceHolder();
		// The fake holder does not call the callbacks by itself. surfaceCreated is what opens the
		// camera and starts the preview.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		assertNotNull("camera opened", capture.camera);
		assertTrue(shadowOf(capture.camera).isPreviewing());
		return capture;
	}

	/** a preview frame (NV21: luminance plane first) showing the QR code of text in its middle */
	private static byte[] frameOf(String text, int width, int height) throws Exception {
		// Example: a 640×480 preview gives a side of 320, a left of 160 and a top of 80.
		int side = Math.min(width, height) * 2 / 3;
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// NV21 holds w×h luminance bytes plus half as much chroma, so 640×480 gives 460,800 bytes.
		byte[] frame = new byte[width * height * 3 / 2];
		// A light background with dark modules (0x10) gives the decoder its contrast. Only the
		// luminance plane is drawn on.
		java.util.Arrays.fill(frame, (byte) 0xE0);
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				if (matrix.get(x, y)) {
					// The index is the row times the width plus the column, within the luminance
					// plane.
					frame[(top + y) * width + left + x] = (byte) 0x10;
				}
			}
		}
		return frame;
	}

	private static void feed(CaptureActivity capture, String text) throws Exception {
		Camera.Size size = capture.camera.getParameters().getPreviewSize();
		// The frame is sized from the camera's own preview size, so the decoder reads it at the
		// right dimensions.
		shadowOf(capture.camera).invokePreviewCallback(frameOf(text, size.width, size.height));
	}

	private static Intent waitForStarted(CaptureActivity capture) throws Exception {
		// This allows at most 100 steps of 50 ms looper time.
		for (int i = 0; i < 100 && shadowOf(capture).peekNextStartedActivity() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		return shadowOf(capture).getNextStartedActivity();
	}

	@Test
	public void qrCodeOpensTheComicItNames() throws Exception {
		CaptureActivity capture = startScanning();
		// The custom scheme names the comic id, here 102.
		feed(capture, "u17comic://102");
		Intent next = waitForStarted(capture);
		assertNotNull("comic opened", next);
		// the reader, which offers dubbing for the scanned comic
		assertEquals(ComicReadActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(102, next.getIntExtra("comicId", 0));
		assertTrue(next.getBooleanExtra("fromcapture", false));
		assertTrue(capture.isFinishing());
	}

	@Test
	public void codeNamingNoComicKeepsScanning() throws Exception {
		CaptureActivity capture = startScanning();
		feed(capture, "hello");
		for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		// The toast repeats the scanned text after the colon.
		assertEquals("无法识别的二维码:hello", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(capture).getNextStartedActivity());
		// a frame without any code is skipped too; the next good frame still opens the comic
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		Camera.Size size = capture.camera.getParameters().getPreviewSize();
		// An all-zero frame holds no code and must start nothing.
		shadowOf(capture.camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// The real sleep between two looper runs lets work outside the looper post back.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// A site comic URL is accepted too, and its page number becomes the id.
		feed(capture, "http://www.comicsite.example/comic/101.html");
		Intent next = waitForStarted(capture);
		assertNotNull(next);
		assertEquals(101, next.getIntExtra("comicId", 0));
	}
}
