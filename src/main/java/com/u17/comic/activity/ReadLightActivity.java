/*
 * Lets the reader set screen brightness for reading, either keeping the window's existing
 * brightness (auto) or applying a stored value to this window. onCreate records the window's
 * original brightness before changing anything, applies the stored value in manual mode, positions
 * the seek bar and syncs the control states. applyBrightness and updateAutoLightState read the
 * mode from Config on each call, so they reflect whatever setting is current at that moment.
 */
package com.u17.comic.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.SliderButton;
import com.u17.comic.ui.TopBar;

/**
 * 阅读亮度设置页面
 */
public class ReadLightActivity extends BaseActivity {

	private static final String TAG = ReadLightActivity.class.getSimpleName();
	
	/**
	 * 顶部信息条
	 */
	private TopBar topBar = null;
	
	/**
	 * 亮度seek条
	 */
	private SeekBar brightnessSeek = null;
	
	/**
	 * 亮度百分比
	 */
	private TextView brightnessText = null;
	
	/**
	 * 自动亮度开关
	 */
	private SliderButton autoLightButton = null;
	
	/**
	 * 阅读页面原始亮度
	 */
	private float originalBrightness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_light);
		//ui初始化
		topBar = (TopBar) findViewById(R.id.top_bar);
		brightnessSeek = (SeekBar) findViewById(R.id.light_progress);
		brightnessText = (TextView) findViewById(R.id.light_tv);
		autoLightButton = (SliderButton) findViewById(R.id.auto_light_btn);
		//事件绑定
		topBar.setClickListner(new ReadLightTopBarListener(this));
		brightnessSeek.setOnSeekBarChangeListener(new ReadLightBrightnessListener(this));
		autoLightButton.setOnStateChangeListener(new ReadLightAutoListener(this));
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if (lp != null) {
			// Captured before applyBrightness can run, so auto mode can later restore the
			// brightness the window had on entry.
			originalBrightness = lp.screenBrightness;
		}
		
		//自动亮度模式与手动亮度模式
		if(!Config.getInstance().isAutoLight(this)){
			//手动模式的情况下，直接采用设置项里面的亮度 否则采用用户的亮度
			applyBrightness();
		}else{
			//自动模式直接采用用户亮度
			brightnessSeek.setEnabled(false);
		}
		//设置条拖动到指定位置
		brightnessSeek.setProgress(Config.getInstance().getReadLightValue(this));
		//状态控件变化联动
		updateAutoLightState();
		
	}
	
	/**
	 * 设置阅读页亮度
	 */
	final void applyBrightness(){
		//自动模式恢复原始亮度
		if (Config.getInstance().isAutoLight(this)) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			if (lp != null) {
				lp.screenBrightness = originalBrightness;
				getWindow().setAttributes(lp);
			}
		} else {
			//非自动模式
			float brightness = (float)Config.getInstance().getReadLightValue(this) / 1000;
			brightness = Math.min(1f, Math.max(0.01f, brightness));
			
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			if (lp != null) {
			    lp.screenBrightness = brightness;
			    getWindow().setAttributes(lp);
			}
		}
	}
	
	/**
	 * 根据自动亮度设置更新控件状态
	 */
	final void updateAutoLightState(){
		//自动亮度模式与手动亮度模式
		if(Config.getInstance().isAutoLight(this)){
			//自动模式禁用亮度条
			brightnessSeek.setEnabled(false);
			autoLightButton.setButtonState(true);
		}else{
			//手动模式启用亮度条
			autoLightButton.setButtonState(false);
			brightnessSeek.setEnabled(true);
		}
	}
}
