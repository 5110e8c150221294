/*
 * Callback for a delete-tucao request. It closes the progress dialog and toasts the message. On a
 * non-negative result it takes the edit view off screen, moves it to the end of tucaoViews and
 * steps currentPage back. It then reports code 2 to the exit listener, if one is set.
 */
package com.u17.comic.ui.read;

import com.u17.comic.adapter.TucaoLoadAdapter;

final class DeleteTucaoResultTask implements TucaoLoadAdapter.TucaoOpResultTask {
    final MenuItemSelectListener owner;

    DeleteTucaoResultTask( MenuItemSelectListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onOpResult(int result, String msg) {
        owner.view.getHostActivity().dismissProgressDialog();
        if(result < 0){
            owner.view.getHostActivity().displayToast(msg);
        }else{
            owner.view.getHostActivity().displayToast(msg);
            owner.view.removeView(owner.view.editView);
            // Removing and then adding moves editView to the end of tucaoViews, so it stays in the
            // list while leaving the container.
            owner.view.tucaoViews.remove(owner.view.editView);
            owner.view.tucaoViews.add(owner.view.editView);

            // Above zero, currentPage steps back by one (3 becomes 2); at zero it becomes null.
            if (owner.view.currentPage > 0)
                owner.view.currentPage--;
            else if (owner.view.currentPage == 0)
                owner.view.currentPage = null;

            if (owner.view.quadMenuExitListener != null)
                owner.view.quadMenuExitListener.onQuadMenutExite(
                        owner.view.tucaoModel, owner.view.editView.getTucao(),
                        2);

        }
    }
}
