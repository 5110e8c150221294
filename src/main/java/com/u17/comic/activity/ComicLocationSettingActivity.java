/*
 * Lets the user pick whether downloaded comic images go to internal storage or the external SD
 * card. Each option row shows its download directory and is enabled only when that storage is
 * present. The row matching Config.isComicImageFileSaveLocal is marked selected, and each row and
 * the top bar get a listener built with this activity.
 */
package com.u17.comic.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.TopBar;
import com.u17.core.util.ContextUtil;

public class ComicLocationSettingActivity extends BaseActivity{

	private static final String logTag = ComicLocationSettingActivity.class
			.getSimpleName();

	// 按当前保存位置刷新选中状态
	void refreshSelectedState() {
		// Sets both rows every time, so exactly one is selected afterwards even if neither was
		// before.
		if (Config.isComicImageFileSaveLocal) {
			localRadio.setSelected(true);
			outsideRadio.setSelected(false);
		} else {
			localRadio.setSelected(false);
			outsideRadio.setSelected(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comic_location_setting);
		localRadio = (RelativeLayout) findViewById(R.id.rl_local);
		outsideRadio = (RelativeLayout) findViewById(R.id.rl_outside);
		localDirText = (TextView) findViewById(R.id.tv_locSd_dir);
		outsideDirText = (TextView) findViewById(R.id.tv_outSd_dir);
		topBar = (TopBar) findViewById(R.id.top_bar);
	
		
		String localPath = U17Comic.getAppInstance().getInternalRootPath();
		String outsidePath = U17Comic.getAppInstance().getExternalRootPath();
		//内置SD卡情况
		if(ContextUtil.isInternalSDCardExists()==true){
			localDirText.setText(localPath + "/u17phone/download/comic");
			localRadio.setClickable(true);
			localRadio.setEnabled(true);
			localRadio.setFocusable(true);
			
			// Only this branch can select the local row; when internal storage is missing the row
			// stays unselected even if the flag says local.
			if (Config.isComicImageFileSaveLocal){
				localRadio.setSelected(true);
			}
			//设置选中
		}else{	
			localDirText.setText("未发现手机内存");
			localRadio.setClickable(false);
			localRadio.setEnabled(false);
			localRadio.setFocusable(false);	
		}
		//外置SD卡情况
		if(ContextUtil.isOutSdcardExists(this)==true){
			outsideDirText.setText(outsidePath + "/u17phone/download/comic");
			outsideRadio.setClickable(true);
			outsideRadio.setEnabled(true);
			outsideRadio.setFocusable(true);
			
			if (!Config.isComicImageFileSaveLocal){
				outsideRadio.setSelected(true);
			}
			//设置选中
		}else{
			// A missing card disables the row, so it can receive no clicks at all.
			outsideDirText.setText("未发现外置SD卡");
			outsideRadio.setClickable(false);
			outsideRadio.setEnabled(false);
			outsideRadio.setFocusable(false);
		}
		topBar.setClickListner(new ComicLocationTopBarListener(this));
		localRadio.setOnClickListener(new ComicLocationSaveLocalListener(this));
		outsideRadio.setOnClickListener(new ComicLocationNoSaveListener(this));
	}
	/**
	 * Left non-private, so classes in the same package can reach the two rows.
	 */
	RelativeLayout localRadio = null;
	
	RelativeLayout outsideRadio = null;

	private TextView localDirText;
	private TextView outsideDirText;
	private TopBar topBar = null;
}
