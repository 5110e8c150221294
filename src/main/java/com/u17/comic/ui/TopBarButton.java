/*
 * A top-bar button that shows either an icon or a text label, never both, because each setter
 * hides the other view. The listener passed to setOnClickListener is stored and is also fired by
 * the inner container's own handler, so taps on the button or on the container reach it.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.phone.comic68471.R;

public class TopBarButton extends LinearLayout
{
	private ImageView icon  = null;
	private TextView text   = null;
	private ViewGroup container = null;
	/**
	 * Stored by setOnClickListener so the container's handler can call it; null until then.
	 */
	OnClickListener clickListener = null;
	
	public TopBarButton(Context context)
	{
		super(context);
		initView();
	}
	
	public TopBarButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TopBarButton);
		 final int n = array.getIndexCount();
		for (int i = 0; i < n; i++)
		{
			int index = array.getIndex(i);
			if(index == 0)
			{
				int sr = array.getResourceId(0, 0);
				if(sr != 0)
				{
					setImageResource(sr);
				}
				// The loop stops after the first image or text attribute it meets, so only one of
				// the two is applied.
				break;
			}
			else if(index == 1)
			{
				int sr = array.getResourceId(1, 0);
				String str = null;
				if(sr == 0)
				{
					str = array.getString(1);
				}
				else
				{
					str = getContext().getResources().getString(sr);
				}
				setButtonText(str);
				break;
			}
		}
		array.recycle();
		
	}
	
	private void initView()
	{
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_top_bar_button, this);
		container = (ViewGroup)findViewById(R.id.container);
		container.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) 
			{
				if(clickListener != null)
				{
					// The listener receives the container view, not this button.
					clickListener.onClick(view);
				}
				
			}
		});
		icon = (ImageView)findViewById(R.id.top_button_ic);
		text = (TextView)findViewById(R.id.top_button_text);
		setClickable(true);
	}
	
	@Override
	public void setOnClickListener(OnClickListener listener)
	{
		clickListener = listener;
		// Also registered on this view, so taps outside the container still reach the listener.
		super.setOnClickListener(listener);
	}
	
	/**
	 * Looks up the string resource and shows it through the String overload.
	 */
	public void setButtonText(int resId)
	{
		setButtonText(getContext().getResources().getString(resId));
	}

	public void setButtonText(String value)
	{
		icon.setVisibility(View.GONE);
		text.setVisibility(View.VISIBLE);
		text.setText(value);
		
	}
	
	public void setImageResource(int resId)
	{
		text.setVisibility(View.GONE);
		icon.setVisibility(View.VISIBLE);
		icon.setImageResource(resId);
		
	}
	

}
