/*
 * Lets the reader set the reading window's brightness or follow the automatic setting. The
 * constructor records the window's brightness, syncs the toggle and seek bar with Config, and
 * applies the stored level when automatic mode is off. applyBrightness either restores the
 * recorded value or converts the stored 0–999 level to a 0.01–1.0 window brightness. The toggle
 * and seek bar listeners are attached only after this initial sync. Showing and hiding simply add
 * the panel to the container or remove it.
 */
package com.u17.comic.pageview;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.u17.comic.Config;
import com.u17.comic.phone.comic68471.R;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;

public class ComicReadLightPageView extends BasePageView {
	private static final String TAG = ComicReadLightPageView.class
			.getSimpleName();

	private ImageView autoLightButton = null;

	private SeekBar brightnessSeekBar = null;

	private ViewGroup container = null;

	/**
	 * Read from the window at construction. If the window had no override, this is the platform's
	 * negative BRIGHTNESS_OVERRIDE_NONE, and restoring it returns control to the system setting.
	 */
	private float originalBrightness ;

	Context context = null;

	public ComicReadLightPageView(Context context, ViewGroup container) {
		super(context);
		this.context = context;
		this.container = container;
		ContextUtil.getLayoutInflater(getContext()).inflate(
				R.layout.pageview_comic_read_light, this);

		ViewGroup labelViewGroup = (ViewGroup) this
				.findViewById(R.id.light_page_view);
		autoLightButton = (ImageView) this.findViewById(R.id.light_auto_selectd);
		brightnessSeekBar = (SeekBar) this.findViewById(R.id.light_progress);
		// 取当前亮度
		brightnessSeekBar.setMax(999);
		WindowManager.LayoutParams lpa = getActivity().getWindow().getAttributes();
		if (lpa != null) {
			originalBrightness = lpa.screenBrightness;
		}
		
		ULog.d(TAG,"system bright:" + originalBrightness);
		
		// Runs before BrightnessSeekBarListener is attached, so setProgress here cannot fire that
		// listener.
		syncLightState();

		if (!Config.getInstance().isAutoLight(getContext())) {
			applyBrightness();
		}

		labelViewGroup.setClickable(true);
		labelViewGroup.setOnClickListener(new CloseClickListener(this));
		autoLightButton.setOnClickListener(new AutoLightToggleListener(this));
		brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this));
		setClickable(true);
	}

	final void syncLightState(){
		if (Config.getInstance().isAutoLight(getContext())) {
			autoLightButton.setSelected(true);
			// In automatic mode the bar is disabled but still shows the stored manual level.
			brightnessSeekBar.setEnabled(false);
			
		} else {
			autoLightButton.setSelected(false);
			brightnessSeekBar.setEnabled(true);
		}
		brightnessSeekBar.setProgress(Config.getInstance().getReadLightValue(
				getContext()));
		
	}

 
	
	/**
	 * 判断系统是否为自动亮度调节
	 */
	public boolean isSystemAutoBrightness(ContentResolver aContentResolver) {
		boolean lAutoBrightness = false;
		try {
			// If the setting is missing, getInt throws; the catch leaves the result false.
			lAutoBrightness = Settings.System.getInt(aContentResolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lAutoBrightness;
	}
	
	/**
	 * 按设置将亮度应用到当前窗口
	 */
	final void applyBrightness() {
		if(Config.getInstance().isAutoLight(getContext())){
			ULog.d(TAG,"set system bright:" + originalBrightness);
			WindowManager.LayoutParams lpa = getActivity().getWindow().getAttributes();
			if (lpa != null) {
				lpa.screenBrightness = originalBrightness;
				getActivity().getWindow().setAttributes(lpa);
			}
			
		}else {
			// A stored 500 gives 0.5. A stored 0 is raised to 0.01 below, so the window is never
			// set fully dark.
			float brightness = Config.getInstance().getReadLightValue(getContext()) / 1000.0f;
	        //代表正在使用系统亮度模式
			
			if (isSystemAutoBrightness(getContext().getContentResolver())) {
				Toast aToast = Toast.makeText(getContext(),
						"如调节无效请更改设置-显示，关闭系统亮度自动调节功能", 2000);
				aToast.setGravity(Gravity.TOP, 0, 0);
				aToast.show();
			}
			
			WindowManager.LayoutParams lpa = getActivity().getWindow().getAttributes();
			if (lpa != null) {
				lpa.screenBrightness = Math.min(1.0f, Math.max(0.01f, brightness));					
				getActivity().getWindow().setAttributes(lpa);
			}
			
		}
		
		
	}

	 

	@Override
	public void visible() {
		super.visible();
		container.addView(this, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
	}

	@Override
	public void disVisible() {
		super.disVisible();
		// Removing the panel leaves whatever brightness was last applied to the window.
		container.removeView(this);
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
	}

	@Override
	public void onDestroy() {

	}

}
