/*
 * Handles a click by checking whether a current user exists, then opens the fragment's sync dialog
 * with that login flag.
 */
package com.u17.comic.fragment.favorite;

import android.view.View;

import com.u17.comic.U17Comic;

/**
 * 如果本地有登录，则点击同步没有登录或者没有登录，点击则登录收藏；
 */
final class LoginCheckClickListener implements View.OnClickListener { 
	final ShelfRecodsFragment fragment;

	LoginCheckClickListener( final ShelfRecodsFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		// A null current user counts as not logged in.
		boolean isLoggedIn = false;
		if(U17Comic.getCurrentUser() != null){
			isLoggedIn = true;
		}
		fragment.showSyncDialog(isLoggedIn);
	}
}
