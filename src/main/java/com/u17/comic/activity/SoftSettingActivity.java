/*
 * Settings screen. Five switches write to Config through SoftSettingStateListener, and five rows
 * open sub setting screens through SoftSettingClickListener. Config is read in onCreate, and the
 * row summaries are redrawn in every onResume so changes made on a sub screen show on return.
 * onPause saves the config. The switch fields are package visible so the state listener can tell
 * which switch fired by comparing views.
 */
package com.u17.comic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.SliderButton;
import com.u17.comic.ui.TopBar;

/**
 * 软件设置页面：开关类设置，及阅读模式、亮度、翻页、吐槽字号、漫画存储位置的子设置页
 */
public class SoftSettingActivity extends BaseActivity {

	private static final String TAG = SoftSettingActivity.class.getSimpleName();

	private TopBar topBar = null;

	/** 漫画更新提醒 */
	SliderButton updateButton = null;
	/** 下载提示 */
	SliderButton downloadButton = null;
	/** 音量键翻页 */
	SliderButton audioButton = null;
	/** 显示吐槽 */
	SliderButton tucaoButton = null;
	/** 2G/3G网络阅读提醒 */
	SliderButton wifiButton = null;

	private TextView readModelText = null;
	private TextView sdcardLocationText = null;
	private TextView nextPageText = null;
	private TextView readLightText = null;
	private TextView tucaoSizeText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_soft_setting);
		// Loads stored settings before any switch state or summary is read from Config.
		Config.getInstance().readConfig(this);
		topBar = (TopBar) findViewById(R.id.top_bar);
		topBar.setTitle("软件设置");
		topBar.setClickListner(new SoftSettingTopBarListener(this));

		updateButton = (SliderButton) findViewById(R.id.update_btn);
		downloadButton = (SliderButton) findViewById(R.id.download_btn);
		audioButton = (SliderButton) findViewById(R.id.audio_btn);
		tucaoButton = (SliderButton) findViewById(R.id.tucao_btn);
		wifiButton = (SliderButton) findViewById(R.id.wifi_btn);
		readModelText = (TextView) findViewById(R.id.read_model_tv);
		sdcardLocationText = (TextView) findViewById(R.id.sdcard_location_text);
		nextPageText = (TextView) findViewById(R.id.next_page_text);
		readLightText = (TextView) findViewById(R.id.read_light_tv);
		tucaoSizeText = (TextView) findViewById(R.id.tucao_size_tv);

		//开关的初始状态(监听器设置之前)
		updateButton.setButtonState(Config.getInstance().isNeedComicUpdate(this));
		downloadButton.setButtonState(Config.getInstance().isNeedDownloadTost());
		audioButton.setButtonState(Config.getInstance().isAudioUseChangePage(this));
		tucaoButton.setButtonState(Config.getInstance().isTucaoVisible(this));
		// Inverted: the switch is on when isRemind is false, matching the inversion in
		// SoftSettingStateListener.
		wifiButton.setButtonState(!Config.getInstance().isRemind());

		// One listener serves all five switches and one click listener serves all five rows; each
		// tells the source apart by its view.
		SoftSettingStateListener stateListener = new SoftSettingStateListener(this);
		updateButton.setOnStateChangeListener(stateListener);
		downloadButton.setOnStateChangeListener(stateListener);
		audioButton.setOnStateChangeListener(stateListener);
		tucaoButton.setOnStateChangeListener(stateListener);
		wifiButton.setOnStateChangeListener(stateListener);

		SoftSettingClickListener clickListener = new SoftSettingClickListener(this);
		findViewById(R.id.read_moel_btn).setOnClickListener(clickListener);
		findViewById(R.id.set_comicfile_btn).setOnClickListener(clickListener);
		findViewById(R.id.set_page_btn).setOnClickListener(clickListener);
		findViewById(R.id.read_light_btn).setOnClickListener(clickListener);
		findViewById(R.id.tucao_size_btn).setOnClickListener(clickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate, so the summaries are filled on first display too.
		showSettings();
	}

	@Override
	protected void onPause() {
		// Saving on every pause also persists switch changes, which the state listener passes to
		// Config setters.
		super.onPause();
		// 保存设置
		Config.getInstance().saveConfig(this);
	}

	/**
	 * 显示各子设置页的当前设置
	 */
	final void showSettings() {
		Config config = Config.getInstance();
		readModelText.setText(config.isReadHorizatal(this) ? "横屏阅读" : "竖屏阅读");
		sdcardLocationText.setText(config.isComicFileSaveLocal(this) ? "手机存储卡" : "外置存储卡");
		nextPageText.setText(config.isNextPage(this) ? "滑动翻页" : "点击翻页");
		// A brightness value that is not automatic is divided by ten before the percent sign is
		// appended.
		readLightText.setText(config.isAutoLight(this) ? "自动亮度"
				: (config.getReadLightValue(this) / 10) + "%");
		float size = config.getTucaoTextSize();
		// Exact float comparison with the font size screen's constants; any other value shows the
		// default label.
		if (size == TucaoFontSizeActivity.BIGGER_SIZE) {
			tucaoSizeText.setText("特大");
		} else if (size == TucaoFontSizeActivity.BIG_SIZE) {
			tucaoSizeText.setText("大");
		} else {
			tucaoSizeText.setText("默认");
		}
	}
}
