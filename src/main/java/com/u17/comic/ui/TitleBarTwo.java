/*
 * A two-tab title bar made of two TitleBarButton tabs over a half-width background image that
 * slides between them. Taps go through the shared TitleBarClick handler, which moves to the tapped
 * tab with goToPage and then notifies the optional TitleBarClickListener. selectPage updates
 * curSelectNum and oldSelectNum and marks the button for index 0 or 1 selected; goToPage adds a
 * 300 ms slide. The XML constructor requires icon resources for both tabs and throws otherwise.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.u17.comic.Config;
import com.u17.comic.phone.comic68471.R;
import com.u17.core.util.ContextUtil;

public class TitleBarTwo extends FrameLayout 
{
	private TitleBarButton firstButton = null;
	private TitleBarButton secondButton   = null;
	
	private ImageView buttonBg = null;
	
	private TitleBarClickListener clickListener = null;
	private TitleBarClick clickHandler          = null;
	
	/**
	 * Index of the selected tab; oldSelectNum holds the value it had before the latest selectPage
	 * call.
	 */
	private int curSelectNum = 0;
	private int oldSelectNum = 0;
	/**
	 * Half the screen width, used both as the background's width and as the slide distance.
	 */
	private int pageWidth    = 0;
	
	public interface TitleBarClickListener
	{
		public void onClick(int index , View v);
		
	}
	
	public TitleBarTwo(Context context) 
	{
		super(context);
		// Created before initView because initView attaches it to both buttons.
		clickHandler = new TitleBarClick();
		initView();
	}
	
	public TitleBarTwo(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		clickHandler = new TitleBarClick();
		initView();
		
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
		final int n = array.getIndexCount();
		
		int first_ic_u  = 0;
		int first_ic_s  = 0;
		
		int second_ic_u = 0;
		int second_ic_s = 0;
		
		
		for (int i = 0; i < n; i++) 
		{
			int index = array.getIndex(i);
			// Index 2 and index 1 give the first tab's selected and normal icons, and index 0
			// gives its label; indexes 5, 4 and 3 do the same for the second tab.
			if (index == 2) 
			{
				first_ic_s = array.getResourceId(index, 0);
			} 
			else if (index == 1) 
			{
				first_ic_u = array.getResourceId(index, 0);
			} 
			else if (index == 0) 
			{
				String id = ContextUtil.getStringFromAttrs(context, array,index);
				if (null != id) 
				{
					firstButton.setText(id);
				}
				
			}
			else if(index == 5)
			{
				second_ic_s = array.getResourceId(index, 0);
				
			}
			else if(index == 4)
			{
				second_ic_u = array.getResourceId(index, 0);
				
			}
			else if(index == 3)
			{
				String id = ContextUtil.getStringFromAttrs(context, array,index);
				if (null != id) 
				{
					secondButton.setText(id);
				}
				
			}
			else if(index == 8)
			{
				array.getResourceId(index, 0);
				
			}
			else if(index == 7)
			{
				array.getResourceId(index, 0);
				
			}
		}
		// Checked after the loop, so attribute order does not matter; a missing icon on either tab
		// aborts the constructor with IllegalArgumentException.
		if (first_ic_s == 0 || first_ic_u == 0)
		{
			throw new IllegalArgumentException("use title bar in xml must set fitst_ic_s and first_ic_u");
		}
		
		firstButton.setImageResource(first_ic_s , first_ic_u);
		
		if (second_ic_s == 0 || second_ic_u == 0) 
		{
			throw new IllegalArgumentException("use title bar in xml must set second_ic_s and second_ic_u");
		}
		
		secondButton.setImageResource(second_ic_s , second_ic_u);
		
		array.recycle();
		
		// Repeats the selection made in initView now that the icon ids are set, so the first tab
		// shows its selected icon; oldSelectNum stays 0.
		selectPage(0);
	}
	
	public int getCurSelectNum() {
		return curSelectNum;
	}
	
	public int getOldSelectNum() {
		return oldSelectNum;
	}
	
	/**
	 * Re-selecting the current tab returns at once, so no animation is restarted.
	 */
	public void goToPage(int index)
	{
		if(index == curSelectNum)
		{
			return ;
		}
		
		Animation animation  = null;
		
		switch (index) 
		{
		case 0:
			if(curSelectNum == 1)
			{
				// Slides the background from an x offset of pageWidth back to 0. With a 720-pixel
				// screen, pageWidth is 360, so the background moves 360 pixels left under the
				// first tab.
				animation = new TranslateAnimation(pageWidth , 0 , 0 , 0);
			}
			break;
		case 1:
			if(curSelectNum == 0)
			{
				animation = new TranslateAnimation(0 , pageWidth , 0 , 0);
			}
			break;
		}
		
		// setFillAfter keeps the background at the end offset after the 300 ms animation instead
		// of letting it jump back.
		animation.setFillAfter(true);
		animation.setDuration(300);
		buttonBg.startAnimation(animation);
		selectPage(index);
	}
	
	private void initView()
	{
		LayoutInflater layoutInflater = ContextUtil.getLayoutInflater(getContext());
		layoutInflater.inflate(R.layout.ui_title_bar_two, this);
		
		firstButton = (TitleBarButton)findViewById(R.id.first);
		secondButton = (TitleBarButton)findViewById(R.id.second);
		
		buttonBg = (ImageView)findViewById(R.id.button_bg);
		
		firstButton.setOnClickListener(clickHandler);
		secondButton.setOnClickListener(clickHandler);
		
		selectPage(0);
		pageWidth = Config.getInstance().getScreenWidth(getContext()) / 2;
		ViewGroup.LayoutParams layoutParam = buttonBg.getLayoutParams();
		// The background's layout width becomes pageWidth, so it covers one tab.
		layoutParam.width = pageWidth;
	}
	
	private void selectPage(int index)
	{
		// Both buttons are cleared first so that only the requested index ends up selected; an
		// index other than 0 or 1 leaves neither selected.
		firstButton.setSelected(false);
		secondButton.setSelected(false);
		
		oldSelectNum = curSelectNum;
		curSelectNum = index;
		if(index == 0)
		{
			firstButton.setSelected(true);
		}
		else if(index == 1)
		{
			secondButton.setSelected(true);
		}
	}
	
	
	public void setTitleBarClickListener(TitleBarClickListener listener)
	{
		this.clickListener = listener;
	}
	
	public class TitleBarClick implements View.OnClickListener
	{

		public void onClick(View v) 
		{
			// Taps on the tab that is already selected are ignored. The first id maps to 0 and the
			// second to 1, and the listener runs after goToPage has updated curSelectNum.
			if(!v.isSelected())
			{
				int index = -1;
				if(v.getId() == R.id.first)
				{
					index = 0;
				}
				else if(v.getId() == R.id.second)
				{
					index = 1;
				}
				else if(v.getId() == R.id.third)
				{
					index = 2;
				}
				goToPage(index);
				if(clickListener != null)
				{
					clickListener.onClick(index, v);
				}
				
			}
			
		}
		
	}
	
}
