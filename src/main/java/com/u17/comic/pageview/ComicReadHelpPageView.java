/*
 * Shows a full-screen help overlay whose picture matches the current reading mode. visible()
 * chooses one of four styles from Config, then attaches the overlay to the container. disVisible()
 * detaches it. Tapping the overlay is handled by ReadHelpClickListener.
 */
package com.u17.comic.pageview;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.u17.comic.Config;
import com.u17.comic.phone.comic68471.R;
import com.u17.core.util.ContextUtil;

public class ComicReadHelpPageView extends BasePageView {
	private ViewGroup container = null;

	private RelativeLayout helpPageView = null;

	private ReadHelperView helpImage;

	public ComicReadHelpPageView(Context context, ViewGroup container) {
		super(context);
		this.container = container;
		ContextUtil.getLayoutInflater(getContext()).inflate(
				R.layout.pageview_comic_read_help_new, this);
		helpPageView = (RelativeLayout) this.findViewById(R.id.help_page_view);
		helpImage = (ReadHelperView) this.findViewById(R.id.iv_help);
		helpPageView.setClickable(true);
		
		helpPageView.setOnClickListener(new ReadHelpClickListener(this));
		setClickable(true);
	}
	
	@Override
	public void visible() {
		super.visible();
		Config config = Config.getInstance();
		// The style is chosen again on every show, so setting changes made since the last display
		// take effect. View type 0 gives 3 when horizontal and 4 otherwise; any other type gives 1
		// or 2.
		if (config.getReadViewType(getContext()) == 0) {
			if (config.isReadHorizatal(getContext())) {
				helpImage.setReadStyle(3);
			} else {
				helpImage.setReadStyle(4);
			}
		} else {
			if (config.isReadHorizatal(getContext())) {
				helpImage.setReadStyle(1);
			} else {
				helpImage
						.setReadStyle(2);
			}
		}
		container.addView(this,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
	}
	@Override
	public void disVisible() {
		super.disVisible();
		container.removeView(this);
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		
	}

	@Override
	public void onDestroy() {
		
	}

}
