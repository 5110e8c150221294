/*
 * Dialog button handler for the password-login verification code. It trims the typed code and
 * shows a toast if the code is empty. Otherwise it shows a progress dialog and calls
 * OpenAPI.pwdVerifyCodeLogin with a new PwdLoginListener, the account given at construction and
 * the code.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.quararex.woa.android.OpenAPI;

/**
 * 验证码按钮点击事件
 */
final class VerifyCodeClickListener implements DialogInterface.OnClickListener {

    /**
     * U17LoginActivity实例
     */
    final U17LoginActivity activity;

    /**
     * 验证码编辑
     */
    final EditText codeInput;
    /**
     * 盛大通行证
     */
    final String account;

    /**
     * 默认构造函数
     *
     * @param activity  U17LoginActivity实例
     * @param codeInput 验证码编辑
     * @param account   盛大通行证
     */
    VerifyCodeClickListener(U17LoginActivity activity, EditText codeInput, String account) {
        this.activity = activity;
        this.codeInput = codeInput;
        this.account = account;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String verifyCode = this.codeInput.getText().toString().trim();
        // After the trim the value cannot be null, so the empty-string test is what rejects a
        // blank or all-space entry.
        if (verifyCode == null || "".equals(verifyCode)) {
            Toast.makeText(this.activity, "请输入正确验证码", Toast.LENGTH_LONG).show();
        } else {
            this.activity.showProgressDialog("验证", "正在验证...");
            //com.quararex.woa.android
            OpenAPI.pwdVerifyCodeLogin(
                this.activity.new PwdLoginListener(),
                this.account, verifyCode, this.activity,
                false, true
            );
        }
    }
}
