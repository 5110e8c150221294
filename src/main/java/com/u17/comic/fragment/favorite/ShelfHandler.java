/*
 * Turns messages about loading and synchronizing favorites into a FavoriteManager state. It copies
 * any result message and code onto that state, then passes the state and the message bundle to the
 * fragment's handleState.
 */
package com.u17.comic.fragment.favorite;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.u17.comic.entity.FavoriteListItem;
import com.u17.comic.manager.FavoriteManager;
import com.u17.core.visit.VisitResult;

import java.util.ArrayList;

final class ShelfHandler extends Handler {

    final ShelfRecodsFragment fragment;

    ShelfHandler(ShelfRecodsFragment fragment){
        this.fragment = fragment;
    }
    @Override
    @SuppressWarnings("unchecked")
    public final void handleMessage(Message msg) {
        VisitResult result = (VisitResult)msg.obj;
        Bundle data = msg.getData();
        // Codes come in pairs or singles: 1001 and 1008 set the load error state, and 1002 and
        // 1009 set load completed. 1007, 1011 and 1010 set the sync start, success and error
        // states. Any other code keeps the previous state.
        switch (msg.what) {
            case 1001:
            case 1008:{
                fragment.favoriteManager.state = FavoriteManager.FavoriteState.retryLoadLocalFavoriteDataError;
                break;
            }
            case 1002:
            case 1009:
            {

                // A missing bundle still marks the load as completed, but the favorite data is
                // left unchanged.
                if(data!=null){
                    ArrayList<FavoriteListItem> list = (ArrayList<FavoriteListItem>) data.get("data");
                    //更新UI
                    fragment.favoriteManager.setFavoriteData(list);
                }

                fragment.favoriteManager.state = FavoriteManager.FavoriteState.retryLoadLocalFavoriteDataCompleted;

                break;
            }
            case 1007:{
                fragment.favoriteManager.state = FavoriteManager.FavoriteState.synchronourFavoriteStart;
                break;
            }
            case 1011:{
                fragment.favoriteManager.state = FavoriteManager.FavoriteState.synchronourFavoriteSuccess;
                break;
            }
            case 1010:{
                fragment.favoriteManager.state = FavoriteManager.FavoriteState.synchronourFavoriteError;
                break;
            }

        }

        if(result!=null)
        {
            // The message and code are written onto the state object itself, so they stay attached
            // to it for later messages that carry no result.
            fragment.favoriteManager.state.setMessage(result.getMessage());
            fragment.favoriteManager.state.setCode(result.getCode());
        }
        fragment.handleState(fragment.favoriteManager.state,data);
    }
}
