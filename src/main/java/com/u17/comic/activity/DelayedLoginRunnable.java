/*
 * Holds a message from a mobile login callback and, when run, passes it with the owner's login
 * activity to U17LoginActivity.requestSndaUserInfo.
 */
package com.u17.comic.activity;

final class DelayedLoginRunnable implements Runnable {

    final U17LoginActivity.MobileLoginListener owner;

    final String message;

    DelayedLoginRunnable(U17LoginActivity.MobileLoginListener owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        U17LoginActivity.requestSndaUserInfo(this.owner.activity, this.message);
    }

}
