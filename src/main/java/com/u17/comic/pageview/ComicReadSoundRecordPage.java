/*
 * Shows a recording panel over the reading screen. onCreate inflates the layout and runs
 * initViews, which finds the panel, time label, quit button and press area and loads the fade
 * animations. It then runs setListener, which attaches listener objects that each get this page
 * and so reach its package-visible state such as isRecording and elapsedSeconds. visible and
 * disVisible fade the panel in and out, and both are skipped while isDisabled is true.
 * RecoderTimerTask counts ticks, posts label updates to the UI thread and stops the recorder once
 * the limit is passed or recording ends.
 */
package com.u17.comic.pageview;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.comic68471.R;
import com.u17.comic.recorder.LameAudioRecord;
import com.u17.core.util.ContextUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 阅读界面声音记录面板
 */

public class ComicReadSoundRecordPage extends BasePageView{
	
	private static final String TAG = ComicReadSoundRecordPage.class.getSimpleName();
	Activity activity;
	ViewGroup container;
	Handler handler;//使用阅读页的Handler
	Timer recordTimer ;
	private RelativeLayout recordPanel;    //声音记录面板，显示用时一些详情的
	private RelativeLayout recordContainer;//长按录音的区域
	private Button quitButton;             //关闭录音面板 
	TextView timeText;                     //录音的时长
	private Animation fadeOutAnimation;
	private Animation fadeInAnimation;
	LameAudioRecord audioRecorder;	
	/**
	 * Static, so every instance shares it. The timer compares with >, so the default of 30 allows
	 * counts 0 to 30 before the stop.
	 */
	private static int maxRecordSeconds = 30;  //最大录音时长,默认30秒
	
	MediaPlayer mediaPlayer;               //播放器，销毁时释放
	
	/**
	 * Advanced by RecoderTimerTask and set back to 0 by resetRecordState.
	 */
	int elapsedSeconds = 0;
	boolean isDisabled = false;            //为true时不显示或隐藏面板
	boolean isRecording = false;         //是否在录音状态
	UploadSoundListener uploadListener;    //文件上传监听器
	
	
	public ComicReadSoundRecordPage(Activity activity,ViewGroup container,Handler handler) {
		super(activity);
		this.container=container;
		this.activity=activity;
		this.handler = handler;
		// Made in the constructor, not in onCreate, so setListener and onDestroy always find a
		// recorder, even if no views were inflated.
		audioRecorder=new LameAudioRecord("sound.mp3",44100);
	}

	public void setUploadFileListener(UploadSoundListener listener){
		this.uploadListener = listener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LayoutInflater layoutInflater=ContextUtil.getLayoutInflater(getContext());
		layoutInflater.inflate(R.layout.pageview_comic_read_sound, this);
		
		// initViews must come first, because setListener uses recordContainer, quitButton and both
		// animations that initViews assigns.
		initViews();
		setListener();
	}
	
	public void initViews(){
		timeText = (TextView)findViewById(R.id.pageview_sound_tv_time);
		recordPanel = (RelativeLayout)findViewById(R.id.pageview_sound_rl_record);
		quitButton = (Button)findViewById(R.id.bt_record_quit);
		recordContainer=(RelativeLayout)findViewById(R.id.pageview_rl_recordlayout);
		
		fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
	}
	
	
	public void setListener(){
		// The same area gets both a long-click listener and a touch listener, and both get this
		// page.
		recordContainer.setOnLongClickListener(new SoundRecordLongClickListener(this));
		recordContainer.setOnTouchListener(new SoundRecordTouchListener(this));
		quitButton.setOnClickListener(new SoundRecordDismissListener(this));
		fadeOutAnimation.setAnimationListener(new SoundRecordAnimationListener(this));
		fadeInAnimation.setAnimationListener(new SoundRecordFlagAnimationListener(this));
		// The recorder sends its callbacks through a SoundRecordHandler bound to this page.
		audioRecorder.setHandle(new SoundRecordHandler(this));
	}
	
	
	/**
	 * 显示控件
	 */
	public void visible() {
		if (!isDisabled) {
			super.visible();
			// Adds this view to the container each time the panel is shown.
			container.addView(this, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			
			recordPanel.setVisibility(View.VISIBLE);
			recordPanel.startAnimation(fadeInAnimation);
			
		}
	}
	
	/**
	 * 隐藏控件
	 */
	@Override
	public void disVisible() {
		if (!isDisabled) {
			super.disVisible();
			
			recordPanel.setVisibility(View.INVISIBLE);
			// The panel is made invisible before the fade-out starts; SoundRecordAnimationListener
			// gets the end of that animation.
			recordPanel.startAnimation(fadeOutAnimation);
		}	
	}
	
	public void onSaveInstanceState(Bundle outState) {

	}
	
	/**
	 * 页面被销毁时,执行
	 */
	public void onDestroy() {
		/*
		 * 停止录音
		 */
		audioRecorder.stop();
		if(mediaPlayer!=null){
			mediaPlayer.release();
		}
		// Cleared so a later onDestroy does not release the same player twice.
		mediaPlayer = null;

	}
	
	/**定时器,用于更新时间<br/>
	 * 注意：每次用完需重新初始化，否则自动重启无效*/
	public class RecoderTimerTask extends TimerTask{
		final ComicReadSoundRecordPage page = ComicReadSoundRecordPage.this;
		@Override
		public void run() {
			// The branch is chosen on each run. With the default 30, counts 0 to 30 post an update
			// and count 31 stops the recorder. A failed stop is printed and swallowed, so the
			// timer thread keeps running.
			if(elapsedSeconds>maxRecordSeconds ||!isRecording){
				try{
					audioRecorder.stop();
				}catch (Exception e) {
					e.printStackTrace();
				}
		
			}else{
				// The task runs on the Timer thread, so the label update is posted to the UI
				// thread. The increment comes after posting, so the runnable may read either
				// value.
				activity.runOnUiThread(new RecoderTimeRunnable(this));
				elapsedSeconds++;
			}
		}
	}

	/** 录音结束(或出错)后复位录音状态 */
	static void resetRecordState(ComicReadSoundRecordPage page) {
		// Static and given the page explicitly, so the listener classes outside this class can
		// call it.
		page.isRecording = false;
		page.elapsedSeconds = 0;
	}

	/**
	 * 文件上传监听<br/>
	 */
	public interface UploadSoundListener{
		public void uploadSoundFile(File soundFile);
	}
	
}
