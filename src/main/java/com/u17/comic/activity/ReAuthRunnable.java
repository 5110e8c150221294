/*
 * Asks the Tencent SDK to reauthorize the login activity for the owner's scope, with a new
 * BaseUiListener receiving the result.
 */
package com.u17.comic.activity;

final class ReAuthRunnable implements Runnable {

    final U17LoginActivity.UserInfoListener owner;

    ReAuthRunnable(U17LoginActivity.UserInfoListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.activity.tencent.reAuth(this.owner.activity, this.owner.scope, this.owner.activity.new BaseUiListener());
    }
}
