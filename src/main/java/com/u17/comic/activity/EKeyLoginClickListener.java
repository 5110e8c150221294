package com.u17.comic.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.quararex.woa.android.OpenAPI;
import com.u17.core.ULog;

/**
 * 电子卡登录事件
 */
final class EKeyLoginClickListener implements DialogInterface.OnClickListener {

    /*外部类实例*/
    final U17LoginActivity activity;

    /**
     * 电子卡口令{1~4位}
     */
    final EditText input1;
    final EditText input2;
    final EditText input3;
    final EditText input4;

    /**
     * 电子卡KEY
     */
    final String eKey;

    /**
     * 默认构造函数
     *
     * @param activity U17LoginActivity实例
     * @param input1   电子卡口令编辑1
     * @param input2   电子卡口令编辑2
     * @param input3   电子卡口令编辑3
     * @param input4   电子卡口令编辑4
     * @param eKey     电子卡KEY
     */
    EKeyLoginClickListener(U17LoginActivity activity, EditText input1, EditText input2, EditText input3, EditText input4, String eKey) {
        this.activity = activity;
        this.input1 = input1;
        this.input2 = input2;
        this.input3 = input3;
        this.input4 = input4;
        this.eKey = eKey;
    }

    /**
     * @param dialog 对话窗实例
     * @param which  触发的button id
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        String key = this.input1.getText().toString().trim() + this.input2.getText().toString().trim() + this.input3.getText().toString().trim() + this.input4.getText().toString().trim();
        ULog.d(U17LoginActivity.logTag, "USER INPUT eKey");
        //com.quararex.woa.android
        OpenAPI.eKeyLogin(
            this.activity.sdoCallBack,
            this.eKey, key,
            this.activity, true, true
        );
    }
}
