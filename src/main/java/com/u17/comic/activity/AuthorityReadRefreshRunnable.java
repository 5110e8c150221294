/*
 * Posted as a Runnable, it asks the owning AuthorityReadActivity to refresh the user's info,
 * passing true.
 */
package com.u17.comic.activity;

final class AuthorityReadRefreshRunnable implements Runnable {
    final AuthorityReadActivity activity;

    AuthorityReadRefreshRunnable(AuthorityReadActivity parent) {
        activity = parent;
    }

    @Override
    public void run() {
        activity.refreshUserInfo(true);
    }
}
