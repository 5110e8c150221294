/*
 * Guide overlay for the chapter comment screen, built in code from ImageViews in a RelativeLayout.
 * A top shadow band, a middle help image and a middle shadow are chained downward by fixed ids.
 * Below them, a left help image and a shadow to its right fill the rest of the area. Sizes pass
 * through ContextUtil.getIntForScalX so they scale with the screen. destroy hides the overlay,
 * clears view backgrounds and requests garbage collection.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.u17.comic.phone.comic68471.R;
import com.u17.core.util.ContextUtil;

/**
 * <p>漫画章节页面评论指导层<p>
 */
public class GuiderComicComment extends RelativeLayout {

    private Context context;

    ImageView topShadow;
    RelativeLayout.LayoutParams topShadowParams;

    ImageView middleImage;
    RelativeLayout.LayoutParams middleParams;

    ImageView leftImage;
    RelativeLayout.LayoutParams leftParams;

    ImageView middleShadow;
    RelativeLayout.LayoutParams middleShadowParams;

    ImageView bottomShadow;
    RelativeLayout.LayoutParams bottomParams;

    public GuiderComicComment(Context context) {
        super(context);
        this.context = context;

        topShadowParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, ContextUtil.getIntForScalX(60));
        topShadowParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topShadow = new ImageView(this.context);
        topShadow.setScaleType(ImageView.ScaleType.FIT_XY);
        topShadow.setLayoutParams(topShadowParams);
        // Later BELOW rules refer to this id, so a change here needs the matching rule changed
        // too.
        topShadow.setId(1202021050);
        topShadow.setImageResource(R.drawable.shadow);
        addView(topShadow);

        middleParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, ContextUtil.getIntForScalX(303));
        // BELOW the top shadow's id places the middle help image directly under the band.
        middleParams.addRule(RelativeLayout.BELOW, 1202021050);
        middleImage = new ImageView(this.context);
        middleImage.setScaleType(ImageView.ScaleType.FIT_XY);
        middleImage.setImageResource(R.drawable.comment_help_r2_c1);
        middleImage.setLayoutParams(middleParams);
        middleImage.setId(1202021051);
        addView(middleImage);

        middleShadowParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, ContextUtil.getIntForScalX(215));
        // Chains this shadow under the middle image through id 1202021051.
        middleShadowParams.addRule(RelativeLayout.BELOW, 1202021051);
        middleShadow = new ImageView(this.context);
        middleShadow.setScaleType(ImageView.ScaleType.FIT_XY);
        middleShadow.setImageResource(R.drawable.shadow);
        middleShadow.setLayoutParams(middleShadowParams);
        middleShadow.setId(1202021052);
        addView(middleShadow);

        leftParams = new RelativeLayout.LayoutParams(
                ContextUtil.getIntForScalX(240), LayoutParams.FILL_PARENT);
        leftParams.addRule(RelativeLayout.BELOW, 1202021052);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftImage = new ImageView(this.context);
        leftImage.setId(1202021055);
        leftImage.setScaleType(ImageView.ScaleType.FIT_XY);
        leftImage.setImageResource(R.drawable.comment_help_r4_c1);
        leftImage.setLayoutParams(leftParams);
        addView(leftImage);

        bottomParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        bottomParams.addRule(RelativeLayout.BELOW, 1202021052);
        // Together with BELOW the middle shadow, RIGHT_OF the left image makes this last shadow
        // fill the lower right area.
        bottomParams.addRule(RelativeLayout.RIGHT_OF, 1202021055);
        bottomShadow = new ImageView(this.context);
        bottomShadow.setScaleType(ImageView.ScaleType.FIT_XY);
        bottomShadow.setImageResource(R.drawable.shadow);
        bottomShadow.setLayoutParams(bottomParams);
        addView(bottomShadow);

    }

    public void destroy() {
        setVisibility(GONE);

        // These calls clear view backgrounds, which are separate from the image resources set in
        // the constructor.
        topShadow.setBackgroundDrawable(null);
        middleImage.setBackgroundDrawable(null);
        leftImage.setBackgroundDrawable(null);
        middleShadow.setBackgroundDrawable(null);
        bottomShadow.setBackgroundDrawable(null);

        // System.gc only requests a collection; the runtime decides whether one runs.
        System.gc();
    }

}
