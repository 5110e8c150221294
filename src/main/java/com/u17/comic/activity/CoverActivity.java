/*
 * Shows one comic cover, loaded from the "url" intent extra into an image view, with buttons to
 * close, set the cover as wallpaper or save it to the album, and a tappable progress bar to reload
 * it. Each button's handler is a separate listener class built with this activity. The image loads
 * through the inherited image fetcher, and loadCover sets its placeholder and cache file before
 * each request. WallpaperTask applies a bitmap off the UI thread and reports the outcome as a
 * toast.
 */
package com.u17.comic.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;

import com.u17.comic.U17Comic;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.MyProgressBar;

import java.io.IOException;

/**
 * 漫画封面页
 */
public class CoverActivity extends BaseActivity {

	private final static String TAG = CoverActivity.class.getSimpleName();

    private final static Uri EXTERNAL_CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	private ImageView coverView = null;
	MyProgressBar progressBar = null;
	private Button closeButton = null;
	private Button wallPaperButton = null;
	private Button saveButton = null;
	Bitmap  bitmap = null;
	private String url = null;
	String title = null;
	private boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cover);
		this.url = getIntent().getStringExtra("url");
		// If the "name" extra is missing, getStringExtra gives null and Java string concatenation
		// makes the title start with the text "null".
		this.title = getIntent().getStringExtra("name") + "封面";
		
		coverView = (ImageView)this.findViewById(R.id.cover);
		progressBar = (MyProgressBar)this.findViewById(R.id.loading);
		closeButton = (Button)this.findViewById(R.id.close);
		saveButton = (Button)this.findViewById(R.id.save);
		wallPaperButton = (Button)this.findViewById(R.id.wall_paper);
		
		// 0 read as an ARGB colour is fully transparent, so the percentage text is drawn but not
		// seen.
		progressBar.setPercentTextColor(0);
		progressBar.setOnClickListener(new CoverRefreshClickListener(this));
		closeButton.setOnClickListener(new CoverCloseClickListener(this));
		wallPaperButton.setOnClickListener(new CoverSetWallpaperClickListener(this));
		saveButton.setOnClickListener(new CoverSaveToAlbumClickListener(this));
		
		loadCover();
	} 
	
	/**
	 * Placeholder and cache file are set on the shared fetcher before loadBitmap so they apply to
	 * this request, and the method can simply be run again to retry.
	 */
	final void loadCover() {
		progressBar.setProgressInfo("正在加载封面");
		mImageFetcher.setLoadingBitmap(R.drawable.app_bg_patch);
		mImageFetcher.setLocalCacheFile(U17Comic.getCoverCache());
		mImageFetcher.loadBitmap(url, coverView, new CoverImageLoadListener(this));
	} 

	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}
	
	/**
	 * The shared data strategy is cleared before the activity finishes.
	 */
	public void finish() {
		U17Comic.getDataStratey().clear();
		super.finish();
	}
	
	/**
	 * The caller must pass the Bitmap as the first execute argument. The returned string becomes
	 * the toast text in onPostExecute, which runs on the UI thread.
	 */
	final class WallpaperTask extends AsyncTask {

		@Override
		protected final Object doInBackground(Object... params) {
			Object message = "壁纸设置错误";
			try {
				setWallpaper((Bitmap)params[0]);
				Thread.sleep(1000);
			} catch (IOException e) {
				return message;
			} catch (Exception e) {
			}
			return "壁纸设置成功";
		}
		
		protected final void onPostExecute(Object result) {
			dismissProgressDialog();
			displayToast(result.toString());
		}
	}

}
