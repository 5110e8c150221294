/*
 * Fills the quad-curve menu with five buttons: ids 1 to 5 for ok, delete, cancel, move and scale.
 * These are the ids that MenuItemSelectListener and MenuDragListener switch on. Every button is
 * square and has the same last argument, 5.
 */
package com.u17.comic.ui.read;

import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.QuadCurveMenu;
import com.u17.comic.ui.QuadCurveMenuInfo;

final class MenuCreateListener implements QuadCurveMenu.OnCreateContextMenuListener {
    final TucaoContainerView view;

    MenuCreateListener( TucaoContainerView view) {
        this.view = view;
    }

    @Override
    public final boolean onCreateContextMenu(QuadCurveMenu Menu, QuadCurveMenuInfo menuInfo) {
        // The button side is twice offsetPx; for example, an offsetPx of 30 gives 60-pixel
        // buttons.
        int itemWidthSize = view.offsetPx * 2;
        Menu.addMenu(R.drawable.tucao_ok_bg, 1,
                itemWidthSize, itemWidthSize, 5);
        Menu.addMenu(R.drawable.tucao_delete_bg, 2,
                itemWidthSize, itemWidthSize, 5);
        Menu.addMenu(R.drawable.tucao_cancel_bg, 3,
                itemWidthSize, itemWidthSize, 5);
        Menu.addMenu(R.drawable.tucao_move_bg, 4,
                itemWidthSize, itemWidthSize, 5);
        Menu.addMenu(R.drawable.tucao_scale_bg, 5,
                itemWidthSize, itemWidthSize, 5);
        return true;
    }
}
