/*
 * Guide overlay for the comic info screen, built from ImageViews placed by RelativeLayout rules.
 * From top to bottom it stacks a top shadow and a middle guide image, then a row with a
 * right-aligned guide image and a shadow to its left, then a bottom shadow that fills the rest.
 * Sizes go through ContextUtil.getIntForScalX. destroy hides the view, clears backgrounds and
 * requests garbage collection.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.u17.comic.phone.comic68471.R;
import com.u17.core.util.ContextUtil;

public class GuiderComicInfo extends RelativeLayout{

	private Context context;
	
	ImageView topShadow;
	RelativeLayout.LayoutParams topShadowParams;
	
	ImageView middleImage;
	RelativeLayout.LayoutParams middleParams;
	
	ImageView rightImage;
	RelativeLayout.LayoutParams rightParams;
	
	ImageView leftShadow;
	RelativeLayout.LayoutParams leftParams;
	
	ImageView bottomShadow;
	RelativeLayout.LayoutParams bottomParams;
	
	public GuiderComicInfo(Context context) {
		super(context);
		this.context = context;
		
		// The top shadow is 106 scaled units high; its id 1202021050 anchors the middle image.
		topShadowParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, ContextUtil.getIntForScalX(106));
		topShadowParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topShadow = new ImageView(this.context);
		topShadow.setLayoutParams(topShadowParams);
		topShadow.setId(1202021050);
		topShadow.setScaleType(ImageView.ScaleType.FIT_XY);
		topShadow.setImageResource(R.drawable.shadow);
		addView(topShadow);

		middleParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, ContextUtil.getIntForScalX(385));
		middleParams.addRule(RelativeLayout.BELOW, 1202021050);
		middleImage = new ImageView(this.context);
		middleImage.setScaleType(ImageView.ScaleType.FIT_XY);
		middleImage.setImageResource(R.drawable.guider_comicinfo_middle);
		middleImage.setLayoutParams(middleParams);
		middleImage.setId(1202021051);
		addView(middleImage);
		
		// The right guide image is 298 by 186 scaled units, aligned to the parent's right edge
		// under the middle image.
		rightParams = new RelativeLayout.LayoutParams(ContextUtil.getIntForScalX(298), ContextUtil.getIntForScalX(186));
		rightParams.addRule(RelativeLayout.BELOW, 1202021051);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightImage = new ImageView(this.context);
		rightImage.setScaleType(ImageView.ScaleType.FIT_XY);
		rightImage.setImageResource(R.drawable.guider_comicinfo_p3_l2);
		rightImage.setLayoutParams(rightParams);
		rightImage.setId(1202021052);
		addView(rightImage);

		// LEFT_OF limits the FILL_PARENT width, so this shadow runs from the left edge to the
		// right image at the same 186 height.
		leftParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, ContextUtil.getIntForScalX(186));
		leftParams.addRule(RelativeLayout.LEFT_OF, 1202021052);
		leftParams.addRule(RelativeLayout.BELOW, 1202021051);
		leftShadow = new ImageView(this.context);
		leftShadow.setScaleType(ImageView.ScaleType.FIT_XY);
		leftShadow.setId(1202021055);
		leftShadow.setImageResource(R.drawable.shadow);
		leftShadow.setLayoutParams(leftParams);
		addView(leftShadow);
		
		bottomParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The bottom shadow hangs below the left shadow. Because both row items share a top and a
		// height, it also starts below the right image.
		bottomParams.addRule(RelativeLayout.BELOW, 1202021055);
		bottomShadow = new ImageView(this.context);
		bottomShadow.setScaleType(ImageView.ScaleType.FIT_XY);
		bottomShadow.setImageResource(R.drawable.shadow);
		bottomShadow.setLayoutParams(bottomParams);
		addView(bottomShadow);

	}
	
	public void destroy(){
		setVisibility(GONE);

		topShadow.setBackgroundDrawable(null);
		middleImage.setBackgroundDrawable(null);
		leftShadow.setBackgroundDrawable(null);
		rightImage.setBackgroundDrawable(null);
		bottomShadow.setBackgroundDrawable(null);
		
		System.gc();
	}

}
