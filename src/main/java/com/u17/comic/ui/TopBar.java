/*
 * A top bar with a title, a logo on the left and two TopBarButton slots, set up from XML
 * attributes or through the setters. Showing the left button hides the logo. reset returns the bar
 * to the logo alone, with empty texts and both buttons hidden. Taps on either button go to one
 * TopBarClickListener, whose boolean tells whether the left button was hit.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.phone.comic68471.R;

public class TopBar extends LinearLayout 
{
	private TopBarButton leftButton = null;
	private TopBarButton rightButton = null;	
	private TextView titleView = null;
	
	private ImageView logo = null;
	/**
	 * Package-visible and set through setClickListner; while it is null, taps are dropped.
	 */
	TopBarClickListener clickListener = null;
	public interface TopBarClickListener
	{
	   public void onClick(View view , boolean leftButton);
	}
	
	public TopBar(Context context) {
		super(context);
		init();
	}
	
	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
		 final int n = array.getIndexCount();
		boolean leftOn  = false;
		boolean rightOn = false;
		for (int i = 0; i < n; i++)
		{
			int index = array.getIndex(i);
			// A title resource id takes priority; otherwise the raw string value is used.
			if(index == 0)
			{
				int titleRes = array.getResourceId(0, 0);
				String titleStr;
				if(titleRes == 0)
				{
					titleStr = array.getString(0);
				}
				else
				{
					titleStr = context.getResources().getString(titleRes);
				}
				setTitle(titleStr);
			}
			else if(index == 2)
			{
				// leftOn makes the first left-side attribute met in getIndex order win, so an
				// image (index 2) and a text (index 1) are never both applied.
				if(!leftOn)
				{
					int sr = array.getResourceId(2, 0);
					if(sr != 0)
					{
						logo.setVisibility(View.GONE);
						leftButton.setVisibility(View.VISIBLE);
						leftButton.setImageResource(sr);
						leftOn = true;
					}
				}
				
			}
			else if(index == 1)
			{
				if(!leftOn)
				{
					int sr = array.getResourceId(1, 0);
					if(sr != 0)
					{
						logo.setVisibility(View.GONE);
						leftButton.setVisibility(View.VISIBLE);
						leftButton.setButtonText(sr);
						leftOn = true;
					}
					else
					{
						// With no resource id the literal string is tried; a null string leaves
						// the logo showing.
						String str = array.getString(1);
						if(str != null)
						{
							logo.setVisibility(View.GONE);
							leftButton.setVisibility(View.VISIBLE);
							leftButton.setButtonText(str);
							leftOn = true;
						}
					}
				
				}
				
				
			}
			else if(index == 4)
			{
				if(!rightOn)
				{
					int sr = array.getResourceId(4, 0);
					if(sr != 0)
					{
						rightButton.setVisibility(View.VISIBLE);
						rightButton.setImageResource(sr);
						rightOn = true;
					}
				}
				
				
			}
			else if(index == 3)
			{
				if(!rightOn)
				{
					int sr = array.getResourceId(3, 0);
					// The right button is made visible before the text is checked; if no text is
					// found, rightOn stays false and the check after the loop hides it again.
					rightButton.setVisibility(View.VISIBLE);
					if(sr != 0)
					{
						rightButton.setButtonText(sr);
						rightOn = true;
					}
					else
					{
						String str = array.getString(3);
						if(str != null)
						{
							rightButton.setButtonText(str);
							rightOn = true;
						}
					}
				
				}
			
			}
		}
		
		array.recycle();
		// Hides the right button unless an attribute turned it on; the left button keeps whatever
		// visibility the layout gives it.
		if(!rightOn)
		{
			rightButton.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Switches the left side from the logo to the button; requestLayout lets the bar remeasure for
	 * the new text width.
	 */
	public void setLeftButtonText(String text)
	{
		logo.setVisibility(View.GONE);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setButtonText(text);
		leftButton.requestLayout();
	}
	
	/**
	 * Unlike the text setter, this neither shows the button nor hides the logo.
	 */
	public void setLeftButtonSrc(int resId)
	{
		leftButton.setImageResource(resId);
	}
	
	
	public void setClickListner(TopBarClickListener listner)
	{
		clickListener = listner;
	}
	
	public void setTitle(String title)
	{
		titleView.setText(title);
	}
	
	public void setRightButtonText(String text)
	{
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setButtonText(text);
		rightButton.requestLayout();
	}
	
	
	public void setRightButtonSrc(int resId)
	{
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(resId);
		
	}
	
	public void reset()
	{
		// Leaves the bar showing only the logo. Both buttons are hidden and the title and button
		// texts are emptied, which also puts both buttons into text mode.
		rightButton.setVisibility(View.GONE);
		logo.setVisibility(View.VISIBLE);
		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
		titleView.setText("");
		leftButton.setButtonText("");
		rightButton.setButtonText("");
	}
	
	
	public void init()
	{
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_top_bar, this);

		leftButton = (TopBarButton)findViewById(R.id.left_button);
		rightButton = (TopBarButton)findViewById(R.id.right_button);
		
		titleView   = (TextView)findViewById(R.id.top_title);
		logo = (ImageView)findViewById(R.id.logo);
		// Each button forwards its tap with a flag, true for the left button and false for the
		// right, so one listener serves both.
		leftButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) 
			{
				if(clickListener != null)
				{
					clickListener.onClick(view , true);
				}
			}
		});
		rightButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) 
			{
				if(clickListener != null)
				{
					clickListener.onClick(view , false);
				}
			}
		});
	}
	

	
	
}
