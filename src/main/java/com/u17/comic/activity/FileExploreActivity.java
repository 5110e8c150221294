/*
 * Lets the user walk the directory tree and open a folder as a local comic. showDir refreshes the
 * names list behind the ListView, and tapping an entry either descends into it or goes up. The
 * button passes currentDir to openComic, which collects chapter folders and starts
 * ComicLocalReadActivity. currentDir is the navigation state and is changed only by showDir.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.TopBar;
import com.u17.core.util.ContextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地漫画目录浏览：逐级进入目录，选定漫画目录后用{@link ComicLocalReadActivity}阅读。
 * 选定的目录直接含有图片时作为一话阅读，否则其下含有图片的子目录按名称顺序作为各话。
 */
public class FileExploreActivity extends BaseActivity {

	/** 起始目录，默认为SD卡根目录 */
	public static final String EXTRA_PATH = "path";

	/**
	 * Pseudo entry shown at the top of the list whenever the current directory has a parent.
	 */
	private static final String PARENT = "..";

	TopBar topBar = null;
	private TextView pathView = null;
	private ListView dirList = null;
	private Button setComicButton = null;
	File currentDir = null;
	/**
	 * Backing list of the adapter; it is edited in place and the adapter is then notified, so it
	 * must stay the same instance.
	 */
	private final List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_explore_main);
		topBar = (TopBar) findViewById(R.id.top_bar);
		pathView = (TextView) findViewById(R.id.tv_tips);
		dirList = (ListView) findViewById(R.id.lv_dirs);
		setComicButton = (Button) findViewById(R.id.set_comicfile_btn);
		topBar.setClickListner(new FileExploreTopBarListener(this));
		adapter = new ArrayAdapter<String>(this, R.layout.lv_localfile_item, R.id.sd_item_name, names);
		dirList.setAdapter(adapter);
		dirList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = names.get(position);
				// The name is resolved against currentDir, and ".." maps to the real parent file
				// rather than to a path containing "..".
				showDir(PARENT.equals(name) ? currentDir.getParentFile() : new File(currentDir, name));
			}
		});
		setComicButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openComic(currentDir);
			}
		});
		String start = getIntent().getStringExtra(EXTRA_PATH);
		// Without the path extra, the listing starts at the SD card path from ContextUtil.
		showDir(new File(start != null ? start : ContextUtil.getSDPath()));
	}

	/** 显示目录下的子目录 */
	final void showDir(File dir) {
		// Null or non-directory targets are ignored, and the current listing and currentDir stay
		// unchanged.
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		currentDir = dir;
		pathView.setText(dir.getAbsolutePath());
		names.clear();
		if (dir.getParentFile() != null) {
			names.add(PARENT);
		}
		String[] subDirs = dir.list();
		if (subDirs != null) {
			// Natural String order puts uppercase before lowercase, for example "B" before "a".
			Arrays.sort(subDirs);
			for (String name : subDirs) {
				// Plain files and names starting with a dot are left out of the listing.
				if (new File(dir, name).isDirectory() && !name.startsWith(".")) {
					names.add(name);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Case-insensitive extension test: "P01.JPG" and "p01.jpeg" match, while "p01.webp" does not.
	 */
	static boolean isImage(String name) {
		String lower = name.toLowerCase();
		return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
				|| lower.endsWith(".bmp") || lower.endsWith(".gif");
	}

	static boolean hasImages(File dir) {
		String[] files = dir.list();
		if (files != null) {
			for (String name : files) {
				// The isFile check keeps a directory named like an image from counting.
				if (isImage(name) && new File(dir, name).isFile()) {
					return true;
				}
			}
		}
		return false;
	}

	/** 把目录作为漫画打开 */
	final void openComic(File dir) {
		ArrayList<String> chapters = new ArrayList<String>();
		// A folder that holds images itself is read as one unnamed chapter, and its subfolders are
		// not scanned. Otherwise each direct subfolder with images becomes a chapter, searched one
		// level deep only.
		boolean single = hasImages(dir);
		if (single) {
			chapters.add(dir.getAbsolutePath());
		} else {
			String[] subDirs = dir.list();
			if (subDirs != null) {
				// Chapter order follows folder names, for example 01, 02, 10, while unpadded names
				// give 1, 10, 2.
				Arrays.sort(subDirs);
				for (String name : subDirs) {
					File sub = new File(dir, name);
					if (sub.isDirectory() && hasImages(sub)) {
						chapters.add(sub.getAbsolutePath());
					}
				}
			}
		}
		if (chapters.isEmpty()) {
			displayToast("该目录下没有漫画图片");
			return;
		}
		// Arguments travel as one Bundle under the comic extra; hasNoNameChapter carries the
		// single-folder case, and reading starts at chapter 0, image 0.
		Bundle args = new Bundle();
		args.putString("comicName", dir.getName());
		args.putStringArrayList("chapterList", chapters);
		args.putInt("currentChapterIndex", 0);
		args.putInt("initImageIndex", 0);
		args.putBoolean("hasNoNameChapter", single);
		Intent intent = new Intent(this, ComicLocalReadActivity.class);
		intent.putExtra("comic", args);
		startActivity(intent);
	}
}
