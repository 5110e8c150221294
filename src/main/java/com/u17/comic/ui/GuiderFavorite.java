/*
 * Guide overlay for the favorites list, made of three ImageViews in a RelativeLayout. The
 * top-right help image is added first, and the top shadow sits LEFT_OF it by its id. A bottom
 * shadow fills everything below the help image. destroy hides the overlay, clears backgrounds and
 * requests garbage collection.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.u17.comic.phone.comic68471.R;
import com.u17.core.util.ContextUtil;

/**
 * <p>收藏列表圈子引导层</p>
 */
public class GuiderFavorite extends RelativeLayout {

    private Context context;

    ImageView topShadow;
    RelativeLayout.LayoutParams topParams;

    ImageView topRightImage;
    RelativeLayout.LayoutParams topRightParams;

    ImageView bottomShadow;
    RelativeLayout.LayoutParams bottomParams;

    public GuiderFavorite(Context context) {
        super(context);
        this.context = context;

        // The help image is 300 by 275 scaled units; its id 1202021051 anchors both other views.
        topRightParams = new RelativeLayout.LayoutParams(ContextUtil.getIntForScalX(300), ContextUtil.getIntForScalX(275));
        topRightParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        topRightImage = new ImageView(this.context);
        topRightImage.setScaleType(ImageView.ScaleType.FIT_XY);
        topRightImage.setImageResource(R.drawable.favirite_help_r1_c2);
        topRightImage.setLayoutParams(topRightParams);
        topRightImage.setId(1202021051);
        addView(topRightImage);

        // The shadow uses the help image's 275 height, so the top row forms one band.
        topParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, ContextUtil.getIntForScalX(275));
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topParams.addRule(RelativeLayout.LEFT_OF, 1202021051);
        topShadow = new ImageView(this.context);
        topShadow.setLayoutParams(topParams);
        topShadow.setScaleType(ImageView.ScaleType.FIT_XY);
        topShadow.setId(1202021050);
        topShadow.setImageResource(R.drawable.shadow);
        addView(topShadow);

        // MATCH_PARENT and FILL_PARENT have the same value; below the help image, this shadow
        // covers the full width down to the bottom.
        bottomParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bottomParams.addRule(RelativeLayout.BELOW, 1202021051);
        bottomShadow = new ImageView(this.context);
        bottomShadow.setScaleType(ImageView.ScaleType.FIT_XY);
        bottomShadow.setImageResource(R.drawable.shadow);
        bottomShadow.setLayoutParams(bottomParams);
        addView(bottomShadow);

    }

    public void destroy() {
        setVisibility(GONE);

        topShadow.setBackgroundDrawable(null);
        topRightImage.setBackgroundDrawable(null);
        bottomShadow.setBackgroundDrawable(null);

        System.gc();
    }

}
