/*
 * A compound view that switches between a loading state, with an optional percent and message, and
 * an error state with a refresh button. initView inflates the layout and adds it as the only
 * child. The other methods toggle the visibility and text of its parts. Tapping the refresh button
 * returns to the loading state through reset and then calls the listener passed to
 * setOnClickListener. That override stores the listener instead of registering it on the view, so
 * it runs only from the refresh button.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.comic68471.R;
import com.u17.core.util.ContextUtil;

public class MyProgressBar extends RelativeLayout{

	private View loadingView;
	private TextView percentText;
	
	private ProgressBar progressBar;
	private TextView progressInfoText;
	private TextView progressInfoText2;
	private ImageView freshButton;
	
	public MyProgressBar(Context context) {
		super(context);
		initView();
	}
	
	public MyProgressBar(Context context,AttributeSet attrs){
		super(context,attrs);
		// Reads the percent color from XML, resolving a resource reference through the resources
		// and otherwise taking the literal color.
		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MyProgressBar);
		int count = ta.getIndexCount();
		
		for(int i = 0;i<count;i++){
			int attr = ta.getIndex(i);
			// first attribute of the MyProgressBar styleable: the percent color
			if(attr == 0){
				// A result of -1 means the attribute holds a literal color, not a reference.
				int col = ta.getResourceId(attr, -1);
				if(col == -1){
					percentColor = ta.getColor(attr, Color.BLACK);
				}else{
					percentColor = getContext().getResources().getColor(col);
				}
			}
		}
		ta.recycle();
		initView();
	}
	
	/**
	 * Field initializers run right after super(), so this default does not overwrite the value set
	 * in the constructor body.
	 */
	private int percentColor = Color.BLACK;
	
	OnClickListener clickListener;
	
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		this.clickListener = l;
	}

	
	private void initView(){
		LayoutInflater inflater = ContextUtil.getLayoutInflater(getContext());
		// With a null parent, the root's XML layout params are ignored and addView gives it
		// default ones.
		View mView = inflater.inflate(R.layout.ui_progress_bar, null);
		loadingView = mView.findViewById(R.id.loading);
		percentText = (TextView)mView.findViewById(R.id.text_loading);
		progressInfoText = (TextView)mView.findViewById(R.id.progress_info);
		progressInfoText2 = (TextView)mView.findViewById(R.id.progress_info2);
		progressBar = ((ProgressBar)mView.findViewById(R.id.pgbar));
		percentText.setTextColor(Color.WHITE);

		freshButton = (ImageView)mView.findViewById(R.id.fresh_button);
		freshButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// reset runs first, so the listener starts from the loading state, for example to
				// retry right away.
				reset();
				if(clickListener!=null){
					clickListener.onClick(v);
					
				}
			}
		});
		
		addView(mView);
	}
	
	/**
	 * Leaves the percent text and progress bar as they are.
	 */
	public void reset(){
		loadingView.setVisibility(View.VISIBLE);
		freshButton.setVisibility(View.GONE);
		progressInfoText.setVisibility(View.GONE);
		progressInfoText2.setVisibility(View.GONE);
	}
	
	public void setPgBarVisiable()
	{
		progressBar.setVisibility(View.VISIBLE);
	}
	public void setPgBarGone()
	{
		progressBar.setVisibility(View.GONE);
	}
	
	public void setFreshBtGone(){
		freshButton.setVisibility(View.GONE);
	}


	public void setPercentTextColor(int col){
		percentText.setTextColor(col);
	}
	public void setPercent(int percent)
	{
		percentText.setVisibility(View.VISIBLE);
		// For example, 42 is shown as "42%".
		percentText.setText(percent + "%");
	}

	/**
	 * Shows the loading state with a message, leaving the second info line unchanged.
	 */
	public void setProgressInfo(String info)
	{
		freshButton.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		progressInfoText.setVisibility(View.VISIBLE);
		progressInfoText.setText(info);
	}

	public void setPercentInvisible()
	{
		percentText.setVisibility(View.GONE);
		
	}
	
	public void setProgressInfoInvisible(){
		progressInfoText.setVisibility(View.GONE);
		progressInfoText2.setVisibility(View.GONE);
	}
	
	
	public void setProgressLoadError(String errText)
	{
		loadingView.setVisibility(View.GONE);
		freshButton.setVisibility(View.VISIBLE);
		progressInfoText.setVisibility(View.VISIBLE);
		// A null message keeps the text already shown.
		if (errText != null)
		{
			progressInfoText.setText(errText);
		}
	}
	
	public void setProgressLoadError(String errText1,String errText2){
		loadingView.setVisibility(View.GONE);
		freshButton.setVisibility(View.VISIBLE);
		progressInfoText.setVisibility(View.VISIBLE);
		progressInfoText2.setVisibility(View.VISIBLE);
		// Null or empty texts leave the previous contents, though both lines still become visible.
		if(!TextUtils.isEmpty(errText1))
			progressInfoText.setText(errText1);
		if(!TextUtils.isEmpty(errText2))
			progressInfoText2.setText(errText2);
		
	}

}
