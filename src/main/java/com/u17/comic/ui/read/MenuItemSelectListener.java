/*
 * Handles taps on the five menu buttons. Ok converts the edit view's on-screen box back to image
 * coordinates. It then sends the tucao to the adapter as an add or an update, depending on
 * tucaoModel. Delete and cancel either report straight to the exit listener or go through the
 * adapter behind a progress dialog. Move and scale only show a hint toast, since they act by
 * dragging. The result tasks receive this listener so they can reach the view.
 */
package com.u17.comic.ui.read;

import android.widget.AbsoluteLayout;

import com.u17.comic.model.TucaoEntity;
import com.u17.comic.ui.QuadCurveMenu;
import com.u17.comic.ui.QuadCurveMenuItem;

final class MenuItemSelectListener implements QuadCurveMenu.OnContextItemSelectedListener {
    final TucaoContainerView view;

    MenuItemSelectListener( TucaoContainerView view) {
        this.view = view;
    }

    @Override
    public final boolean OnContextItemSelected(
            QuadCurveMenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Ok
                AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) view.editView
                        .getLayoutParams();
                TucaoEntity tucao = view.editView.getTucao();
                // Screen-to-image conversion subtracts the image origin, divides by the scale and
                // truncates; layout x 160, image x 10 and scale 1.5 give 100.
                int x = (int) ((layoutParams.x - view.displayParams.getImageX()) / view.displayParams.getImageScale()) ;
                int y = (int) ((layoutParams.y  - view.displayParams.getImageY()) / view.displayParams.getImageScale());
                int width = (int) (layoutParams.width / view.displayParams.getImageScale());
                int height = (int) (layoutParams.height / view.displayParams.getImageScale());
                tucao.setX(x);
                tucao.setY(y);
                tucao.setWidth(width);
                tucao.setHeight(height);
                // Only these two tucaoModel values lead to a request; for any other value, ok
                // stops after writing the coordinates.
                if (view.tucaoModel == 2097152) {
                    view.getHostActivity().showProgressDialog("吐槽", "正在添加最新位置的吐槽...");
                    view.adapter.addNewTucao(tucao, new AddTucaoResultTask(this));
                } else if (view.tucaoModel == 3145728) {
                    view.getHostActivity().showProgressDialog("吐槽", "正在修改吐槽...");
                    view.adapter.updateTucao(tucao,
                            new UpdateTucaoResultTask(this));
                }
                break;
            case 2:
                // Delete
                if(view.tucaoModel == 2097152) {

                    if(view.quadMenuExitListener != null)
                        view.quadMenuExitListener.onQuadMenutExite(
                                view.tucaoModel, view.editView.getTucao(),
                                2);
                }else if (view.tucaoModel == 3145728) {
                    view.getHostActivity().showProgressDialog("吐槽", "正在删除吐槽...");
                    view.adapter.deleteTucao(view.editView.getTucao(),
                            new DeleteTucaoResultTask(this));
                }
                break;
            case 3:
                // Cancel
                if (view.tucaoModel == 2097152) {
                    view.getHostActivity().showProgressDialog("吐槽", "正在添加未改动的吐槽...");
                    view.adapter.addNewTucao(view.editView.getTucao(),
                            new AddUnchangedTucaoResultTask(this));

                } else if (view.tucaoModel == 3145728) {
                    // In the other mode, cancel drops the edit view locally, sends nothing, and
                    // reports code 3.
                    view.removeView(view.editView);
                    view.removeTucaoFromList(view.editView);
                    if (view.quadMenuExitListener != null)
                        view.quadMenuExitListener.onQuadMenutExite(
                                view.tucaoModel, view.editView.getTucao(),
                                3);
                }
                break;
            case 4:
                // Move
                view.getHostActivity().displayToast("请按住移动按钮，拖动实现移动");
                break;
            case 5:
                // Scale
                view.getHostActivity().displayToast("请按住缩放按钮，左右拖动实现缩放");
                break;
        }
        // Every button path returns false.
        return false;
    }
}
