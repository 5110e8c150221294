/*
 * Fills a comic's summary page: author, category and group ids, click count, tucao count, monthly
 * tickets and description. The constructor inflates the layout and caches the text views. setData
 * copies values from a ComicDetail into them. visible adds the page to its container at full size,
 * and disVisible removes it.
 */
package com.u17.comic.pageview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.model.ComicDetail;
import com.u17.comic.phone.comic68471.R;
import com.u17.core.util.ContextUtil;

public class ComicInfoIndexPageView extends BasePageView{
	private ViewGroup container = null;
	private ComicDetail detail;
	private TextView author;
	private TextView seriesStatus;
	private TextView totalClick;
	private TextView totalMonthlyTicket;
	private TextView totalTucao;
	private TextView desc;
	private LinearLayout indexLayout;

	public ComicInfoIndexPageView(Context context, ViewGroup container) {
		super(context);
		this.container = container;
		LayoutInflater inflater = ContextUtil.getLayoutInflater(getContext());
		inflater.inflate(R.layout.pageview_comic_info_index, this);
		author = (TextView)findViewById(R.id.comicInfoAuthor);
		seriesStatus = (TextView)findViewById(R.id.comicInfoSeriesStatus);
		totalClick = (TextView)findViewById(R.id.comicInfoTotalClick);
		totalMonthlyTicket = (TextView)findViewById(R.id.comicInfoTotalMonthlyTicket);
		totalTucao = (TextView)findViewById(R.id.comicInfoTotalTucao);
		desc = (TextView)findViewById(R.id.comicInfoDesc);
		indexLayout = (LinearLayout)findViewById(R.id.comicInfoIndex);
	}
	
	public void setData(ComicDetail detail){
		this.detail = detail;
		// A null detail is stored but leaves the text already shown unchanged.
		if(this.detail != null){
			author.setText(this.detail.getAuthorName());
			String cateIds = this.detail.getCateId();
			String groupids = this.detail.getGroupIds();
			// The status line joins the category id and the group ids with a comma. For example,
			// "3" and "5,7" give "3,5,7".
			seriesStatus.setText(cateIds + "," + groupids);
			totalClick.setText(this.detail.getTotalClick());
			totalTucao.setText(this.detail.getTotalTucao());
			totalMonthlyTicket.setText(this.detail.getTotalTicket());
			// Two full-width spaces are put before the description to indent its first line.
			desc.setText("　　" + this.detail.getDescription());
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		
	}
	
	@Override
	public void onDestroy() {
		
	}
	
	@Override
	public void visible(){
		// Adds the page at full width and height each time it is shown, so it must not already be
		// in the container.
		this.container.addView(this, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		super.visible();
	}
	
	@Override
	public void disVisible(){
		this.container.removeView(this);
		super.disVisible();
	}
}
