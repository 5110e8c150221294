/*
 * Lets the user pick share targets and edit a share text for a comic, then hands the text to the
 * system share chooser. Target picks live only in shareSelected: onClick toggles a key there, and
 * updateSelectViews redraws the three check marks from it. The static shareTo methods each open a
 * chooser titled for one target, all with the same text.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.TopBar;

import java.util.LinkedHashMap;

/**
 * 分享漫画：选择新浪微博、QQ、QQ空间后确认分享
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

	/** 选中的分享方式 */
	final LinkedHashMap<String, Boolean> shareSelected = new LinkedHashMap<String, Boolean>();

	/**
	 * Cover image address and comic name from the starting Intent; either may be null.
	 */
	String comicImage;
	String comicName;
	private EditText editor;
	private ImageView sinaSelect;
	private ImageView qqSelect;
	private ImageView qqZoneSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		comicImage = getIntent().getStringExtra("comic_image");
		comicName = getIntent().getStringExtra("comic_name");

		editor = (EditText) findViewById(R.id.editor);
		// A null name yields empty title marks in the default text.
		editor.setText("我正在有妖气看漫画《" + (comicName == null ? "" : comicName) + "》，推荐给大家！");
		sinaSelect = (ImageView) findViewById(R.id.sina_select);
		qqSelect = (ImageView) findViewById(R.id.qq_select);
		qqZoneSelect = (ImageView) findViewById(R.id.qq_zone_select);
		findViewById(R.id.sina).setOnClickListener(this);
		findViewById(R.id.qq).setOnClickListener(this);
		findViewById(R.id.qq_zone).setOnClickListener(this);
		updateSelectViews();

		TopBar topBar = (TopBar) findViewById(R.id.top_bar);
		topBar.setClickListner(new ShareTopBarClickListener(this));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.sina) {
			toggle("sina_share");
		} else if (id == R.id.qq) {
			toggle("qq_share");
		} else if (id == R.id.qq_zone) {
			toggle("qq_zone_share");
		}
	}

	private void toggle(String key) {
		// The map is used as a set: a key is present while its target is selected, its value is
		// always TRUE, and insertion order records the order of selection.
		if (shareSelected.containsKey(key)) {
			shareSelected.remove(key);
		} else {
			shareSelected.put(key, Boolean.TRUE);
		}
		updateSelectViews();
	}

	private void updateSelectViews() {
		// INVISIBLE rather than GONE keeps each check mark's space, so the row layout does not
		// shift.
		sinaSelect.setVisibility(shareSelected.containsKey("sina_share") ? View.VISIBLE : View.INVISIBLE);
		qqSelect.setVisibility(shareSelected.containsKey("qq_share") ? View.VISIBLE : View.INVISIBLE);
		qqZoneSelect.setVisibility(shareSelected.containsKey("qq_zone_share") ? View.VISIBLE : View.INVISIBLE);
	}

	/** 分享的文字(带封面地址) */
	private String shareText() {
		String text = editor.getText().toString();
		// The cover address follows the edited text after one space; for example, text T and
		// address A give "T A".
		if (comicImage != null) {
			text = text + " " + comicImage;
		}
		return text;
	}

	/** 交给系统里能分享的应用(客户端自己处理登录和发送) */
	private static void share(ShareActivity activity, String target) {
		// A plain text ACTION_SEND with the comic name as subject; the chooser lists apps that
		// accept it, so the target only sets the chooser title.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.comicName);
		intent.putExtra(Intent.EXTRA_TEXT, activity.shareText());
		activity.startActivity(Intent.createChooser(intent, target));
	}

	static void shareToSina(ShareActivity activity) {
		share(activity, "分享到新浪微博");
	}

	static void shareToQq(ShareActivity activity) {
		share(activity, "分享到QQ");
	}

	static void shareToQqZone(ShareActivity activity) {
		share(activity, "分享到QQ空间");
	}
}
