/*
 * Dialog button handler that syncs favorites if the user was logged in when it was built, and
 * otherwise opens the login screen for a result, with a favorites flag.
 */
package com.u17.comic.fragment.favorite;

import android.content.DialogInterface;
import android.content.Intent;

import com.u17.comic.activity.U17LoginActivity;

final class SyncOrLoginDialogListener implements DialogInterface.OnClickListener{ 
	final boolean isLoggedIn;
	final ShelfRecodsFragment fragment;

		SyncOrLoginDialogListener(final ShelfRecodsFragment fragment, 
				final boolean isLoggedIn ) {
			this.fragment = fragment;
			this.isLoggedIn = isLoggedIn;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Returns before cancelling, so the dialog stays open when the activity is finishing.
			if (fragment.getActivity().isFinishing()) {
				return;
			}
			dialog.cancel();
			if(isLoggedIn && fragment.activity != null){
				fragment.favoriteManager.synchroFavoriteData(fragment.activity);
			}else{
				Intent intent = new Intent();
				intent.setClass(fragment.getActivity(), U17LoginActivity.class);
				intent.putExtra("favorite_login", true);
				// The result comes back to this fragment under request code 11.
				fragment.startActivityForResult(intent, 11);
			}
		}
	}
