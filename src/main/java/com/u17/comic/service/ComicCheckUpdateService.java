/*
 * Checks the server for new chapters of the user's favorite comics and posts a notification when
 * some have changed. onStart runs only when updates are enabled, the network is up and the time
 * gate passes; it then saves the new check time, sets up the database and queues a visitor that
 * reads the favorites. The other step methods each queue one visitor, or post the notification,
 * and give their result to a listener object built with this service: sending each favorite's id
 * and last update time to the server, writing returned items back, and counting favorites whose
 * change state is 2. All visitors share visitStrategy, which onDestroy tears down.
 */
package com.u17.comic.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.u17.comic.Config;
import com.u17.comic.FirstActivity;
import com.u17.comic.NetAccessURL;
import com.u17.comic.entity.FavoriteListItem;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.visit.FavoriteListItemVisitor;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.AsynVisitorStrategy;
import com.u17.core.visit.VisitStrategy;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 更新检查服务
 */
public class ComicCheckUpdateService extends Service
{
    static final String TAG = ComicCheckUpdateService.class.getSimpleName();
    /** 访问策略 */
    VisitStrategy visitStrategy = null;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        initVisitStrategy();
    }

    private void initVisitStrategy()
    {
        if (visitStrategy == null)
        {
            // Created lazily so getFavList can still queue work when the field is null; the other
            // step methods only check for null and skip.
            visitStrategy = new AsynVisitorStrategy(1, TAG, 2);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (visitStrategy != null)
        {
            visitStrategy.destroy();
            // With the field null, the null-guarded step methods do nothing if they are called
            // after destruction.
            visitStrategy = null;
        }
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);

        Config.getInstance().readConfig(this);

        // Both the user setting and a live network are required; when either is missing the stored
        // check time is left unchanged.
        if (!Config.getInstance().isNeedComicUpdate(this) || !ContextUtil.isNetWorking(this))
        {// 不检查更新
            return;
        }

        boolean needCheckUpdate = true;
        // 检查时间
        long checkUpdateTime = Config.getInstance().getCheckUpdateTime(this);
        long startTime = System.currentTimeMillis();
        long delayTime = startTime - checkUpdateTime;

        // Time gate: a first run (stored time 0) or a gap of 6 hours or more always checks and
        // records the start time; a gap under 3 hours never does.
        if (checkUpdateTime == 0)
        {// 从未检查
            Config.getInstance().setCheckUpdateTime(startTime);
        }
        else if (delayTime >= 6 * 3600000)
        {// 6小时以上
        	Config.getInstance().setCheckUpdateTime(startTime);
        }
        else if (delayTime >= 3 * 3600000)
        {// 3个小时以上
        	//得到当前时间
        	Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startTime);
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            // With a gap of 3 to 6 hours, hours 0 to 6 are skipped without moving the stored time,
            // so a start at 05:30 four hours after the last check does nothing while one at 09:00
            // checks.
            if (currentHour < 7 && currentHour >= 0)
            {//7点以前不检查
            	needCheckUpdate = false;
            }
            else
            {
            	Config.getInstance().setCheckUpdateTime(startTime);
            }
        }
        else
        {// 低于3个小时
            needCheckUpdate = false;
        }

        if (needCheckUpdate)
        {
            // Persists the check time written above; the skipping paths never save, so the stored
            // time stays as it was read.
            Config.getInstance().saveConfig(this);
            // 初始化数据库
            initDatabase();
            getFavList();
        }
    }

    public void initDatabase()
    {
        ContextUtil.initCoreORM(this, new ComicCheckUpdateUpgradeListener(this));
    }

    /**
     * 获得更新作品
     */
    public void getFavList()
    {
        initVisitStrategy();

        FavoriteListItemVisitor visitor = new FavoriteListItemVisitor();
        // Unlike getUpdateFavList, no FavoriteListItem template is passed here.
        visitor.setSelect(null);// 指定查询
        visitor.setVisitorListener(new CheckUpdateListListener(this));
        
        visitStrategy.startVisitor(visitor);
    }

    /**
     * 查询有更新状态的收藏
     */
    void getUpdateFavList()
    {
        if (visitStrategy != null)
        {
            FavoriteListItem item = new FavoriteListItem();
            // The template item selects favorites whose change state is 2; their count is handled
            // by UpdateComicCountListener.
            item.setChangeState(2);
            FavoriteListItemVisitor visitor = new FavoriteListItemVisitor();
            visitor.setSelect(item);
            visitor.setVisitorListener(new UpdateComicCountListener(this));
            visitStrategy.startVisitor(visitor);
        }
    }

    /**
     * 通知有漫画更新
     */
    void notifyComicUpdate(int count)
    {
        ULog.d(TAG, "notifyComicUpdate count:" + count);
        // A zero or negative count posts nothing.
        if (count > 0)
        {
            String text = "有" + count + "本漫画更新了，快去吐槽吧！";
            NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), FirstActivity.class);
            intent.putExtra("update_from_server", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 100 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
            // extras on every notification.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 100, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // setLatestEventInfo 在新系统上已移除，改用 Notification.Builder（8.0 起需要通知渠道）
            Notification.Builder builder = new Notification.Builder(getApplicationContext());
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                // Creating a channel whose id already exists does not add a second one, so this
                // can run on each notification.
                notificationManager.createNotificationChannel(new android.app.NotificationChannel("comic_update", "漫画更新", NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(getApplicationContext(), "comic_update");
            }
            Notification notification = builder.setSmallIcon(R.drawable.notif_icon).setTicker(text).setWhen(System.currentTimeMillis())
                    .setContentTitle("妖气娘:有漫画更新了o(≧v≦)o~~").setContentText(text).setContentIntent(pendingIntent).build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Notification id 0 makes each new update notice replace the previous one;
            // FLAG_AUTO_CANCEL removes it once tapped.
            notificationManager.notify(0, notification);
        }
    }

    /**
     * 向服务器提交收藏，检查更新
     */
    void checkComicUpdate(List<FavoriteListItem> list)
    {
        if (visitStrategy != null)
        {
            String postData = "";
            for (FavoriteListItem item : list)
            {
                // Each favorite adds "id|lastUpdateTime||": ids 5 and 9 with times 100 and 200
                // give "5|100||9|200||", and an empty list posts an empty string.
                postData = postData + item.getId() + "|" + item.getLastUpdateTime() + "||";
            }
            String checkComicUpdateURL = NetAccessURL.getCheckComicUpdateURL();
            JsonVisitor visitor = new JsonVisitor(this);
            visitor.setUrl(checkComicUpdateURL);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("post_data", postData);
            visitor.setPostData(map);
            visitor.setVisitorListener(new CheckUpdateResultListener(this));
            visitStrategy.startVisitor(visitor);
        }
    }

    /**
     * 更新本地收藏
     */
    void updateFavList(List<FavoriteListItem> list)
    {
        // Nothing is written when DataTypeUtils.isEmpty reports the list empty; the listener is
        // given the same list written here.
        if (visitStrategy != null && !DataTypeUtils.isEmpty(list))
        {
            FavoriteListItemVisitor visitor = new FavoriteListItemVisitor();
            visitor.setUpdateList(list);
            visitor.setVisitorListener(new DistinctFavoriteIdListener(this, list));
            visitStrategy.startVisitor(visitor);
        }
    }
}
