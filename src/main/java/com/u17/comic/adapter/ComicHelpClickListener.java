/*
 * Click handler that stores "true" under the "comic_info_help" preference key and then removes the
 * help view from its container, so the help is both dismissed on screen and recorded as seen.
 */
package com.u17.comic.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.help.ComicDetailHelper;
import com.u17.core.util.MySharedPreferences;

final class ComicHelpClickListener implements View.OnClickListener
{
	final ChapterListAdapter adapter;
	final MySharedPreferences preferences;
	final ViewGroup container;
	final ComicDetailHelper helper;
	
	ComicHelpClickListener(ChapterListAdapter adapter,MySharedPreferences preferences,ViewGroup container,ComicDetailHelper helper)
	{
		this.adapter = adapter;
		this.preferences = preferences;
		this.container = container;
		this.helper = helper;
	}

	@Override
	public final void onClick(View v) 
	{
		preferences.putValue("comic_info_help", "true");
		container.removeView(helper);
	}
}
