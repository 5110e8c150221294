/*
 * When run, requests QQ login again through U17LoginActivity, using the activity held by the owner
 * listener.
 */
package com.u17.comic.activity;

final class RetryLoginRunnable implements Runnable {

    final U17LoginActivity.UserInfoListener owner;

    RetryLoginRunnable(U17LoginActivity.UserInfoListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        U17LoginActivity.requestQQLogin(this.owner.activity);
    }
}
