/*
 * A clickable icon-plus-label button that swaps its icon between two drawable resources as its
 * selected state changes. The layout is inflated in the constructor. setImageResource stores both
 * ids and shows the normal one, and later setSelected calls choose between them.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.comic68471.R;
import com.u17.core.util.ContextUtil;

public class TitleBarButton extends RelativeLayout 
{
	/**
	 * Both ids stay 0 until setImageResource runs, so a setSelected call before then passes 0 to
	 * the icon.
	 */
	private int selectedResId = 0;
	private int normalResId   = 0;
	
	private ImageView icon  = null;
	private TextView textView = null;
	public TitleBarButton(Context context) {
		super(context);
		initView();
		
	}
	
	public TitleBarButton(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initView();
		
	}
	
	private void initView()
	{
		LayoutInflater layoutInflater  = ContextUtil.getLayoutInflater(getContext());
		layoutInflater.inflate(R.layout.ui_title_bar_button, this);
		icon = (ImageView)findViewById(R.id.ic);
		textView = (TextView)findViewById(R.id.text);
		setClickable(true);
		
	}
	
	public void setText(String value)
	{
		textView.setText(value);
	}
	
	/**
	 * Shows the normal icon even if the button is already selected; the selected icon appears only
	 * on the next setSelected(true).
	 */
	public void setImageResource(int selectedResId , int normalResId)
	{
		this.selectedResId = selectedResId;
		this.normalResId = normalResId;
		icon.setImageResource(this.normalResId);
	}
	
	@Override
	public void setSelected(boolean selected)
	{
		super.setSelected(selected);
		if(selected)
		{
			icon.setImageResource(selectedResId);
		}
		else
		{
			icon.setImageResource(normalResId);
		}
		
		
	}
	
}
