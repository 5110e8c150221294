/*
 * Opens AgreementActivity from the register screen on click, using an explicit Intent with the
 * register activity as context.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.view.View;

/**
 * 协议阅读
 */
final class AgreementOpenClickListener implements View.OnClickListener {

    /**
     * 外部类实例
     */
    final U17RegisterActivity activity;

    /**
     * 默认构造函数
     *
     * @param activity U17RegisterActivity实例
     */
    AgreementOpenClickListener(U17RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity, AgreementActivity.class);
        // The register activity is not finished here, so leaving the agreement screen returns to
        // the form as it was.
        this.activity.startActivity(intent);
    }
}
