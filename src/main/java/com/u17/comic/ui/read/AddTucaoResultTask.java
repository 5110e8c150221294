/*
 * Callback for an add-tucao request. It closes the progress dialog and toasts the returned message
 * in every case. Only for a non-negative result does it call the quad-menu exit listener, if one
 * is set, with the mode, the edited tucao and code 1.
 */
package com.u17.comic.ui.read;

import com.u17.comic.adapter.TucaoLoadAdapter;

final class AddTucaoResultTask implements TucaoLoadAdapter.TucaoOpResultTask {
    final MenuItemSelectListener owner;

    AddTucaoResultTask( MenuItemSelectListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onOpResult(int result, String msg) {
        owner.view.getHostActivity().dismissProgressDialog();
        if (result < 0) {
            owner.view.getHostActivity().displayToast(msg);
        } else {
            owner.view.getHostActivity().displayToast(msg);
            if(owner.view.quadMenuExitListener != null)
                owner.view.quadMenuExitListener.onQuadMenutExite(
                        owner.view.tucaoModel, owner.view.editView.getTucao(),
                        1);
        }
    }
}
