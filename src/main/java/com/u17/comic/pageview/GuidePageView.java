/*
 * Shows one full-screen image page of the guide, chosen by its position in the static imageList of
 * resource ids. The bitmap is decoded when the view is attached and recycled when it is detached,
 * so only attached pages hold image memory. The page at the last index gets a click listener. That
 * listener marks the app as used, saves the config, opens MainActivity and finishes the hosting
 * activity.
 */
package com.u17.comic.pageview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.u17.comic.Config;
import com.u17.comic.activity.MainActivity;
import com.u17.comic.help.GuideView;
import com.u17.comic.phone.comic68471.R;
import com.u17.core.util.ContextUtil;

import java.io.InputStream;

public class GuidePageView extends BasePageView {

	/* 帮助 图片*/
	private GuideView imageShow;

	/**
	 * Resource ids of the guide images, indexed by position. A page loads an image only if its
	 * position is below this array's length.
	 */
	public static  int[] imageList = new int[]{};
	
	private int position = 0;
	
	public GuidePageView(Context context,int position) {
		super(context);
		this.context = context;
		this.position = position;
		init();
	}

	private Bitmap bitmap;

	private Context context;

	@Override
	protected void onAttachedToWindow() {
		// Decodes the image at most once per attachment and skips positions outside the array.
		if(bitmap == null && position < imageList.length){
			bitmap = readBitMap(getContext(),imageList[position]);
		}
		if(bitmap != null){
			imageShow.setImageBitmap(bitmap);
		}
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clears the image before recycling, so the view never draws a recycled bitmap.
		imageShow.setImageBitmap(null);
		if(bitmap != null){
			bitmap.recycle();
			bitmap = null;
		}
		super.onDetachedFromWindow();
	}

	public Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

	public void init() {
		ContextUtil.getLayoutInflater(getContext()).inflate(
				R.layout.pageview_guide, this);
		imageShow = (GuideView) findViewById(R.id.image_show);
		initDisplay();
	}

	public void initDisplay(){
		// The listener is checked only once, at construction, against the array length at that
		// moment.
		if(position == imageList.length-1){
			this.setOnClickListener(new EnterAppClickListener());
		}
    }

	@Override
	public void onSaveInstanceState(Bundle bundle) {

	}

	@Override
	public void onDestroy() {

	}

	final class EnterAppClickListener implements View.OnClickListener {

		@Override
		public final void onClick(View v) {
			Config.getInstance().setFirstUseApp(false);
	        // The context must be an Activity, because it is cast in order to call finish().
	        Config.getInstance().saveConfig(context);
	        Intent intent = new Intent(context,MainActivity.class);
	        context.startActivity(intent);
	        ((Activity)context).finish();

		}
	}

}
