/*
 * Scans QR codes with the camera. Once the preview surface exists, initCamera opens the camera,
 * picks a preview size and starts a decode HandlerThread. Each frame is requested singly through a
 * one-shot callback, decoded on that thread with zxing's QRCodeReader and posted back to
 * resultHandler, which either handles the text or asks for the next frame. A recognised comic id
 * opens ComicReadActivity with a beep and vibration; unrecognised text shows a toast and scanning
 * restarts after one second. onPause closes the camera and the thread, and onResume opens them
 * again.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.TopBar;
import com.u17.core.ULog;

import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 二维码扫描：相机预览帧解码(zxing)，识别出漫画后打开该漫画
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

	private static final String TAG = CaptureActivity.class.getSimpleName();

	private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_DURATION = 200L;

	private TopBar topBar;
	private SurfaceView surfaceView;
	private boolean hasSurface = false;

	/**
	 * Null means no camera is open; the frame callback and requestPreviewFrame then do nothing.
	 */
	Camera camera;

	/** 解码线程 */
	private HandlerThread decodeThread;
	/**
	 * Bound to decodeThread's looper, so decoding stays off the main thread; null whenever no
	 * camera is open.
	 */
	private Handler decodeHandler;

	/** 主线程：解码结果 */
	final Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.decode_succeeded:
				handleDecode((String) msg.obj);
				break;
			case R.id.decode_failed:
			// A failed decode and a restart both just ask for one more frame, which keeps the loop
			// going until a decode succeeds or the camera closes.
			case R.id.restart_preview:
				requestPreviewFrame();
				break;
			default:
				break;
			}
		}
	};

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera cam) {
			// A frame arriving after closeCamera finds decodeHandler or camera null and is
			// dropped.
			if (data == null || decodeHandler == null || camera == null) {
				return;
			}
			// The size travels as arg1 and arg2 so the decode thread knows the buffer's
			// dimensions.
			Camera.Size size = camera.getParameters().getPreviewSize();
			decodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
		}
	};

	private MediaPlayer mediaPlayer;
	private boolean playBeep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_layout);
		topBar = (TopBar) findViewById(R.id.top_bar);
		topBar.setTitle("二维码扫描");
		topBar.setClickListner(new CaptureTopBarListener(this));
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = surfaceView.getHolder();
		// On resume with the surface still alive, surfaceCreated will not be called again, so the
		// camera is opened here; otherwise opening waits for surfaceCreated.
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// No beep in silent or vibrate ringer mode; without an AudioManager the beep is allowed.
		playBeep = audioService == null
				|| audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
		initBeepSound();
	}

	@Override
	protected void onPause() {
		// The camera is released whenever the screen is paused, so other apps can use it
		// meanwhile.
		closeCamera();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// hasSurface prevents a second initCamera if the callback fires again before
		// surfaceDestroyed.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * 打开相机并开始预览
	 */
	private void initCamera(SurfaceHolder holder) {
		// Returns if a camera is already open, so it is never opened twice.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			// Camera.open returns null on devices without a back-facing camera.
			if (camera == null) {
				displayToast("无法打开相机");
				return;
			}
			setBestPreviewSize(camera);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			ULog.e(TAG, "open camera error," + e.getMessage());
			displayToast("无法打开相机");
			// Releases a camera that opened but failed to start its preview; the method returns
			// before any decode thread exists.
			closeCamera();
			return;
		}
		// A new decode thread is started for each successful open, and only after the preview has
		// begun.
		decodeThread = new HandlerThread("capture-decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					String text = decode((byte[]) msg.obj, msg.arg1, msg.arg2);
					if (text != null) {
						resultHandler.obtainMessage(R.id.decode_succeeded, text).sendToTarget();
					} else {
						resultHandler.sendEmptyMessage(R.id.decode_failed);
					}
				}
			}
		};
		// Requests the first frame; later frames are requested only after a result comes back, so
		// frames are decoded one at a time rather than queued.
		requestPreviewFrame();
	}

	/**
	 * 选择与屏幕大小最接近的预览尺寸
	 */
	private void setBestPreviewSize(Camera cam) {
		Camera.Parameters parameters = cam.getParameters();
		java.util.List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes == null || sizes.isEmpty()) {
			return;
		}
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		// 预览为横向
		int wanted = Math.max(screenWidth, screenHeight) * Math.min(screenWidth, screenHeight);
		// A later size replaces the current best only when strictly closer, so on a tie the
		// earlier one wins; with 921600 wanted, 1280x720 (off by 0) beats 1920x1080 (off by
		// 1152000).
		Camera.Size best = sizes.get(0);
		for (Camera.Size size : sizes) {
			if (Math.abs(size.width * size.height - wanted) < Math.abs(best.width * best.height - wanted)) {
				best = size;
			}
		}
		parameters.setPreviewSize(best.width, best.height);
		cam.setParameters(parameters);
	}

	/** 请求下一帧预览数据 */
	final void requestPreviewFrame() {
		if (camera != null) {
			// A one-shot callback delivers a single frame and then removes itself, which paces the
			// decoding.
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		if (decodeThread != null) {
			// quit drops frames still waiting on the decode thread, and a null decodeHandler makes
			// the frame callback discard new ones.
			decodeThread.quit();
			decodeThread = null;
			decodeHandler = null;
		}
		// Removes results already queued, so none of them opens a comic after the camera has
		// closed.
		resultHandler.removeMessages(R.id.decode_succeeded);
		resultHandler.removeMessages(R.id.decode_failed);
	}

	/**
	 * 解码一帧预览数据(YUV, 前 width*height 字节为亮度)
	 *
	 * @return 二维码文本，未识别返回null
	 */
	static String decode(byte[] data, int width, int height) {
		try {
			// The crop covers the whole frame, so a code anywhere in the preview can be found.
			LuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
					width, height, false);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			Result result = new QRCodeReader().decode(bitmap, hints);
			return result.getText();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 从二维码文本中取漫画id：u17comic://101、...comic_id=101、.../comic/101.html
	 *
	 * @return 漫画id，无法识别返回0
	 */
	static int parseComicId(String text) {
		if (TextUtils.isEmpty(text)) {
			return 0;
		}
		text = text.trim();
		Matcher matcher = Pattern.compile("^u17comic://(\\d+)").matcher(text);
		if (!matcher.find()) {
			// The underscore is optional and case is ignored, so comic_id=, comicid= and COMIC_ID=
			// all match, wherever they stand in the text.
			matcher = Pattern.compile("comic_?id=(\\d+)", Pattern.CASE_INSENSITIVE).matcher(text);
			if (!matcher.find()) {
				// Anchored at the end, so a path such as /comic/55/page2 does not match.
				matcher = Pattern.compile("/comic/(\\d+)(\\.html)?/?$").matcher(text);
				if (!matcher.find()) {
					return 0;
				}
			}
		}
		try {
			// Every pattern captures the digits as group 1; a number too large for int, e.g.
			// 99999999999, gives 0.
			return Integer.parseInt(matcher.group(1));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 识别成功：提示音，打开漫画
	 */
	final void handleDecode(String text) {
		ULog.d(TAG, "decode:" + text);
		int comicId = parseComicId(text);
		// Zero covers both unrecognised text and digits that failed to parse.
		if (comicId <= 0) {
			displayToast("无法识别的二维码:" + text);
			// The one-second delay keeps the same unreadable code from raising a toast on every
			// frame.
			resultHandler.sendEmptyMessageDelayed(R.id.restart_preview, 1000L);
			return;
		}
		playBeepSoundAndVibrate();
		// 扫到的漫画在阅读页打开，可为其配音
		Intent intent = new Intent(this, ComicReadActivity.class);
		intent.putExtra("comicId", comicId);
		intent.putExtra("fromcapture", true);
		startActivity(intent);
		finish();
	}

	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(new CaptureCompletionListener(this));
			try {
				AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
						file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (Exception e) {
				ULog.e(TAG, "beep init error," + e.getMessage());
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Vibration ignores playBeep, so it happens even when ringer mode has muted the beep.
		if (vibrator != null) {
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}
}
