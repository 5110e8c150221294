/*
 * Stand-in for com.tencent.tauth.UiError (QQ open SDK): the error a sign-in screen reports.
 * The app never reads it and the stand-in never reports one.
 */
package com.tencent.tauth;

public class UiError {
}
