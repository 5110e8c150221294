/*
 * Dialog button handler for the e-card login. It reads three card-number fields and sends them to
 * OpenAPI.eCardLogin, together with the card key given at construction. The reply comes back
 * through the login activity's sdoCallBack. The fields and the key are fixed when the listener is
 * built, so each click reads whatever the user has typed at that moment.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.quararex.woa.android.OpenAPI;
import com.u17.core.ULog;

/**
 * e卡通登录点击事件
 */
final class ECardLoginClickListener implements DialogInterface.OnClickListener {

    /*外部类实例*/
    final U17LoginActivity activity;

    /**
     * 输入字段
     */
    final EditText cardInput1;
    final EditText cardInput2;
    final EditText cardInput3;

    /**
     * 卡密
     */
    final String cardKey;

    /**
     * 默认构造函数
     *
     * @param activity   外部类实例
     * @param cardInput1 输入字段1
     * @param cardInput2 输入字段2
     * @param cardInput3 输入字段3
     * @param cardKey    卡密
     */
    ECardLoginClickListener(U17LoginActivity activity, EditText cardInput1, EditText cardInput2,
                            EditText cardInput3, String cardKey) {
        this.activity = activity;
        this.cardInput1 = cardInput1;
        this.cardInput2 = cardInput2;
        this.cardInput3 = cardInput3;
        this.cardKey = cardKey;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Each part is trimmed but inner spaces are kept, unlike the username handling in
        // LoginButtonClickListener. An empty field is passed on as an empty string without any
        // local check.
        String cardNum1 = this.cardInput1.getText().toString().trim();
        String cardNum2 = this.cardInput2.getText().toString().trim();
        String cardNum3 = this.cardInput3.getText().toString().trim();
        String[] snInput = new String[]{cardNum1, cardNum2, cardNum3};

        ULog.d(U17LoginActivity.logTag, "USER INPUT eKey");
        //com.quararex.woa.android
        OpenAPI.eCardLogin(
            this.activity.sdoCallBack,
            this.cardKey, snInput,
            this.activity, true, true
        );
    }
}
