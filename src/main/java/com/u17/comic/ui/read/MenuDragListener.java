/*
 * Turns drags on the quad-curve menu's move and scale buttons into changes to the container's edit
 * view. Drag start records the menu position and the edit view's position, width and center. Each
 * later drag event applies its offset to those saved values, not to current ones, so every offset
 * is measured from where the drag began. Moving passes the offset through the container's clamp
 * methods and shifts the menu and the view by the same amount. Scaling sets a new text width about
 * the saved center within the image's on-screen rect.
 */
package com.u17.comic.ui.read;

import android.graphics.Rect;
import android.widget.AbsoluteLayout;

import com.u17.comic.activity.ComicReadActivity;
import com.u17.comic.ui.QuadCurveMenu;
import com.u17.comic.ui.QuadCurveMenuItem;

final class MenuDragListener implements QuadCurveMenu.OnContextItemDragListener {
    private float startLayoutX;
    private float startLayoutY;
    private float startCenterX;
    private float startCenterY;
    final TucaoContainerView view;

    MenuDragListener( TucaoContainerView view) {
        this.view = view;
    }

    private float startMenuX;
    private float startMenuY;
    private float startWidth;

    @Override
    public final boolean OnContextItemDraging(
            QuadCurveMenuItem item, float x, float y, float rawx, float rawy) {
        // validRect is the image's on-screen bounds: its origin is the image position and its size
        // is the image size times scale. An origin of (10,20) with a 400×600 image at scale 1.5
        // gives right 610 and bottom 920.
        Rect validRect = new Rect();
        validRect.left = view.displayParams.getImageX();
        validRect.top = view.displayParams.getImageY();
        validRect.right = (int) (view.displayParams.getImageX() + (int) (view.displayParams.getImageWidth() * view.displayParams.getImageScale()));
        validRect.bottom = (int) (view.displayParams.getImageY() + (int) (view.displayParams.getImageHeight() * view.displayParams.getImageScale()));


        switch (item.getItemId()) {
            case 4:
                // Move
                AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) view.editView
                        .getLayoutParams();
                // The orbit surrounds the saved center and spans, on each side, the wider of half
                // the edit view and the menu's range rect. A width of 200 with a range left of
                // -150 gives a left edge of center minus 150.
                Rect oribit = new Rect();
                Rect dragRect = ComicReadActivity.mQuadCurveMenu
                        .getRangeRect();
                // the center of menu
                float centerX = startCenterX;
                float centerY = startCenterY;
                int r = (int) ComicReadActivity.mQuadCurveMenu.getR();
                r = view.offsetPx;
                // here we compute the orbit
                int left = Math.min(-layoutParams.width / 2, dragRect.left);
                int right = Math.max(layoutParams.width / 2, dragRect.right);
                int top = Math.min(-layoutParams.height / 2, dragRect.top);
                int bottom = Math.max(layoutParams.height / 2, dragRect.bottom);
                oribit.left = (int) (centerX + left);
                oribit.top = (int) (centerY + top);
                oribit.right = (int) (centerX + right);
                oribit.bottom = (int) (centerY + bottom);
                Rect valid = new Rect(0, 0, view.getWidth(),
                                view.getHeight());
                //修正虚线框移动边界
                x = TucaoContainerView
                        .clampOffsetX(
                                valid, oribit, x);
                y = TucaoContainerView
                        .clampOffsetY(
                                valid, oribit, y);
                ComicReadActivity.mQuadCurveMenu.setMenuPosition((int) (startMenuX + x),
                        (int) (startMenuY + y));
                int lastX = (int) (startLayoutX + x);
                int lastY = (int) (startLayoutY + y);
                layoutParams.x = lastX;
                layoutParams.y = lastY;
                // requestLayout applies the new AbsoluteLayout x and y.
                view.requestLayout();
                break;
            case 5:
                // Scale
                if (view.editView != null) {
                    view.editView.setTextWidthInAbsolute(
                            startWidth + x, startCenterX,
                            startCenterY, validRect);
                    view.requestLayout();
                }
                break;
        }
        return true;
    }

    @Override
    public final boolean OnContextItemDragStart(
            QuadCurveMenuItem item) {
        startMenuX = ComicReadActivity.mQuadCurveMenu.getX();
        startMenuY = ComicReadActivity.mQuadCurveMenu.getY();
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) view.editView
                .getLayoutParams();
        startLayoutX = layoutParams.x ;
        startLayoutY = layoutParams.y ;
        startWidth = layoutParams.width;
        // Width is a float here, so the center x keeps its half: x 100 with width 201 gives 200.5.
        // Height stays an int, so a height of 101 halves to 50.
        startCenterX = (startLayoutX + startWidth / 2);
        startCenterY = (startLayoutY + layoutParams.height / 2);
        return false;
    }

    @Override
    public final boolean OnContextItemDragStop(
            QuadCurveMenuItem item) {
        return false;
    }
}
