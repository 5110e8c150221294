/*
 * Handles the share screen's top bar. The left button closes the screen, and the right button
 * shares to each platform whose key is in the activity's shareSelected map.
 */
package com.u17.comic.activity;

import android.view.View;
import android.widget.Toast;

import com.u17.comic.ui.TopBar;

import java.util.Iterator;

final class ShareTopBarClickListener implements TopBar.TopBarClickListener {
    final ShareActivity activity;

    ShareTopBarClickListener(ShareActivity parent){
        activity = parent;
    }

    @Override
    public void onClick(View v, boolean leftButton) {
        if (leftButton) {
            activity.finish();
        }
        else{
            // With no platform selected, only a prompt toast shows and nothing is sent.
            if(activity.shareSelected.size() == 0)
            {
                Toast.makeText(activity , "请选择分享图标后,再确认分享" , Toast.LENGTH_LONG).show();
            }
            else
            {

                // The sending toast shows once, before the loop, however many platforms are
                // picked.
                Toast.makeText(activity, "发送中,请稍等...", Toast.LENGTH_LONG).show();

                Iterator<String> keyItor = activity.shareSelected.keySet().iterator();

                while(keyItor.hasNext())
                {
                    String key = keyItor.next();

                    // Only sina_share, qq_share and qq_zone_share call a share method;
                    // renren_share, wy_share and any unknown key are passed over.
                    if("renren_share".equals(key))
                    {

                    }
                    else if("wy_share".equals(key))
                    {

                    }
                    else if("sina_share".equals(key))
                    {
                        ShareActivity.shareToSina(activity);
                    }
                    else if("qq_share".equals(key))
                    {
                        ShareActivity.shareToQq(activity);
                    }
                    else if("qq_zone_share".equals(key))
                    {
                        ShareActivity.shareToQqZone(activity);
                    }
                }
            }
        }
    }
}
