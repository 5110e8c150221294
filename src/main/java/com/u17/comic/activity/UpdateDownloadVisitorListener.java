/*
 * Receives download events for the update package. Progress rewrites the confirm button label with
 * a percentage, and an error passes its message to updateFailed. On completion, a Boolean reply
 * chooses between updateSuccess and a save-failure message.
 */
package com.u17.comic.activity;

import com.u17.comic.phone.comic68471.R;
import com.u17.core.ULog;
import com.u17.core.visit.Visitor;

final class UpdateDownloadVisitorListener implements Visitor.VisitorListener {

    final UpdateActivity activity;

    UpdateDownloadVisitorListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(Object taskId, long curByteNum, long totalByteNum) {
        ULog.d("UpdateActivity", "onLoadProcess curByteNum " + curByteNum + ", totalByteNum " + totalByteNum);
        Integer progress = Integer.valueOf(0);
        // A total of zero or less keeps 0 and avoids dividing by zero. Otherwise the percentage is
        // computed in long before the cast, so 512 of 2048 bytes gives 25.
        if (totalByteNum > 0) {
            progress = Integer.valueOf((int) (100 * curByteNum / totalByteNum));
        }
        this.activity.confirmButton.setText(String.format(
            this.activity.getResources().getString(R.string.update_download), progress));
    }

    @Override
    public void onError(Object taskId, int errorCode, String errorMsg) {
        this.activity.updateFailed(errorMsg);
    }

    @Override
    public void onCompelete(Object taskId, Object response) {
        boolean success = ((Boolean) response).booleanValue();
        if (!success) {
            this.activity.updateFailed("保存升级软件失败");
        } else {
            this.activity.updateSuccess();
        }
    }

}
