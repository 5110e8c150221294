/*
 * Toggles the selected state of the register screen's agreement icon on each click.
 * RegisterSubmitClickListener reads that same selected state and refuses to submit until the icon
 * is selected.
 */
package com.u17.comic.activity;

import android.view.View;

/**
 * 同意协议
 */
final class AgreementCheckClickListener implements View.OnClickListener {

    /**
     * 外部类实例
     */
    final U17RegisterActivity activity;

    /**
     * 默认构造函数
     *
     * @param activity U17RegisterActivity实例
     */
    AgreementCheckClickListener(U17RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.agreementIcon.isSelected()) {
            this.activity.agreementIcon.setSelected(false);
        } else {
            this.activity.agreementIcon.setSelected(true);
        }
    }
}
