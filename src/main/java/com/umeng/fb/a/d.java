/*
 * Retries stored feedback whose sending failed. It scans the "feedback" SharedPreferences for
 * strings containing "fail" and rebuilds each as a b_2. For every a_2 entry in Fail state, it
 * writes Resending back to storage and then submits an f task to a shared pool. If anything was
 * submitted, it broadcasts "postFeedbackFinished".
 */
package com.umeng.fb.a;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.umeng.common.b.g;
import com.umeng.fb.a_2;
import com.umeng.fb.b_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

public class d extends Thread {

    private Context a_3;

    /**
     * The pool is static and shared by all d instances, so at most three resend tasks run at once.
     */
    private static ExecutorService b = Executors.newFixedThreadPool(3);

    /**
     * 构造一个重发线程.
     *
     * @param context context
     */
    public d(Context context) {
        this.a_3 = context;
    }

    /**
     * 遍历本地缓存的反馈，查找其中状态出错的数据，然后重发这些数据.
     */
    @Override
    public void run() {
        boolean needSend = false;
        List<b_2> feedbackAll = new ArrayList<b_2>();
        SharedPreferences preferences = a_3.getSharedPreferences("feedback", Context.MODE_PRIVATE);

        //遍历所有的线程，把状态有失败的数据加入待处理数组中
        Map<String, ?> records = preferences.getAll();
        for (Iterator<String> iterator = records.keySet().iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            String localStr = preferences.getString(key, null);
            // This cheap substring check skips entries without "fail" before any JSON parsing;
            // entries that parse badly are dropped at 59.
            if (g.c(localStr) || localStr.indexOf("fail") == -1) {
                continue;
            }
            try {
                JSONArray localJson = new JSONArray(localStr);
                b_2 b_2 = new b_2(localJson);
                feedbackAll.add(b_2);
            } catch (Exception e) {
                continue;
            }
        }

        //自动重发，对需要重发的data设置状态为重发中，然后提交到线程池中
        for (b_2 feedback : feedbackAll) {
            // Feedback in Normal or PureSending state is not resent.
            if (feedback.b == b_2.a.Normal || feedback.b == b_2.a.PureSending) {
                continue;
            }

            // index follows data's position in feedback.f and is used as the element position
            // inside the stored JSONArray.
            int index = -1;
            for (a_2 data : feedback.f) {
                index++;
                if (data.g_2 != a_2.a.Fail) {
                    continue;
                }
                // The string is re-read on each failed entry, so Resending writes made earlier in
                // this loop are kept.
                String localStr = preferences.getString(feedback.c, null);
                try {
                    JSONArray localJson = new JSONArray(localStr);
                    //把状态改为重发中
                    localJson.put(index, data.h.put("state", a_2.a.Resending));
                    //立即写入本地缓存
                    preferences.edit().putString(feedback.c, localJson.toString()).commit();
                } catch (JSONException e) {
                    // If the stored string cannot be parsed, this entry is not resubmitted.
                    continue;
                }

                f resendTask = new f(data.h, a_3);
                b.submit(resendTask);
                needSend = true;
            }

        }

        //发送反馈完成广播
        if (needSend) {
            // The broadcast goes out right after submission, while the resend tasks may still be
            // running.
            Intent intent = new Intent().setAction("postFeedbackFinished");
            a_3.sendBroadcast(intent);
        }

    }


}
