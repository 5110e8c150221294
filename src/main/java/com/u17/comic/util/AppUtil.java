/*
 * Static helpers shared across the app. Each dialog method that takes an Activity first returns
 * early when that activity is finishing, so no dialog is shown over a closing window. Those
 * methods build an AlertDialog for one situation (exit, login, purchase, VIP, SD card, network,
 * reading mode) and pass button taps to small listener classes that receive the caller's activity
 * or callback. The other methods classify chapters and compute wait times, format timestamps and
 * durations, build payment request strings, parse URL query values, and pick VIP drawables by
 * field name through reflection. The class keeps no mutable state of its own; only the exit and
 * Wi-Fi prompts read or write Config.
 */
package com.u17.comic.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.FirstActivity;
import com.u17.comic.U17Comic;
import com.u17.comic.activity.AuthorityReadActivity;
import com.u17.comic.activity.RechargeOrVipActivity;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.ProductInfoAlipay;
import com.u17.comic.model.ProductInfoSnda;
import com.u17.comic.model.VipDiscount;
import com.u17.comic.pageview.ComicReadSoundRecordPage;
import com.u17.comic.pageview.ComicReadUIPageView;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.receiver.ConnectChangeReceiver;
import com.u17.comic.service.ComicCheckUpdateService;
import com.u17.comic.service.ComicLoadService;
import com.u17.core.ULog;
import com.u17.core.util.DataTypeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存一些静态通用的方法.
 */
public class AppUtil {


    /**
     * Copied from ULog once, when the class loads; because it is a primitive copy, later changes
     * to the ULog flag are not seen here.
     */
    private static boolean DEBUG_ENABLED = ULog.isDebugApputils;
    /**
     * Prefix for the tags passed to ULog.record, for example in getUrlParserStrs.
     */
    private static String logTag = AppUtil.class.getSimpleName();

    /**
     * Asks before exiting. When Config.downLoadCount is above zero, the title, message and both
     * button labels switch to the download-in-progress wording. Both listeners receive the
     * activity; the negative one also receives that flag, so it can act on whether downloads were
     * running.
     */
    public static void closeAppRemind(final Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        // Read once, when the dialog is built; a download that starts or ends while the dialog is
        // open does not change its wording.
        boolean flag = Config.downLoadCount > 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(flag ? "提醒" : "退出");
        builder.setMessage(flag ? "有正在下载的漫画哟，要停止下载并退出应用吗？"
                : "真的要退出吗?");
        builder.setPositiveButton(flag ? "停止并退出" : "确定",
                new ExitAppClickListener(activity));
        builder.setNegativeButton(flag ? "继续下载 " : "取消",
                new MoveTaskToBackListener(flag, activity));
        builder.create().show();
    }

    /**
     * 显示漫画管理标签对话框.
     * @param context 上下文
     * @param listener 对话框中列表项单击监听
     */
    public static void showManagerLabelDialog(final Context context,
                                              final ComicReadUIPageView.OnMenuClickListenner listener) {
        // The adapter listener wraps the caller's menu callback, so a tapped label item is
        // reported through that callback instead of being handled here.
        DialogInterface.OnClickListener managerLabelCall = new ReadMenuLabelListener(
                listener);
        AlertDialog alertDialog = new AlertDialog.Builder(context).setItems(
                context.getResources().getStringArray(R.array.label_menu),
                managerLabelCall).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * 显示漫画页面类型对话框.
     *
     * @param context  上下文
     * @param listener 对话框的列表项单击监听者监听
     * @param setCurr  当前选中的列表项
     */
    public static void showPageViewTypeDialog(final Context context,
                                              final ComicReadUIPageView.OnMenuClickListenner listener, int setCurr) {
        // The current index is passed both to the listener and to setSingleChoiceItems, so the
        // listener can compare the tapped item with the one already selected.
        DialogInterface.OnClickListener pageTypeCall = new ReadTypeClickListener(setCurr,
                context, listener);
        String[] menu = context.getResources().getStringArray(
                R.array.page_type_menu);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setSingleChoiceItems(menu, setCurr, pageTypeCall).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();// 显示模式选择框
    }

    /**
     * 显示阅读模式解码错误对话框.
     *
     * @param activity 上下文
     * @param monitor 弹出提示监听
     */
    public static AlertDialog showDecodeErrorDialog(Activity activity,
                                                    DialogInterface.OnClickListener monitor, int index) {
        // Unlike the other dialog helpers, this one only creates the dialog; the caller must call
        // show() and must handle a null result when the activity is finishing.
        if (activity.isFinishing()) {
            return null;
        }
        AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("解码错误");
        builder.setMessage("您的设备不支持当前阅读模式，切换到兼容模式即可正常显示漫画，确定切换到兼容模式吗?");
        // Both buttons share one listener, which tells them apart by the which argument
        // (BUTTON_POSITIVE or BUTTON_NEGATIVE).
        builder.setPositiveButton("确定", monitor);
        builder.setNegativeButton("取消", monitor);
        dialog = builder.create();
        return dialog;
    }
    /**
     * 显示漫画阅读模式对话框.
     *
     * @param context  上下文
     * @param listener 对话框的列表项单击监听者监听
     * @param index    当前的阅读模式
     */
    public static void showReadModeTypeDialog(final Context context,
                                              final ComicReadUIPageView.OnMenuClickListenner listener, int index) {
        // Holds one flag per row of R.array.read_mode_menu_title; the adapter draws the row whose
        // flag is true as checked, and the item listener updates the flags on a tap.
        final Boolean[] check = {false,false,false};
        int setCurr = 0;
        // Maps the stored mode to a checked row and a selected position. Index 0 checks row 1 but
        // selects position 0, index 1 checks row 0 and selects position 1, and index 2 checks and
        // selects row 2. Any other index leaves every flag false and selects position 0.
        switch(index) {
            case 0:
                check[0] = false;
                check[1] = true;
                check[2] = false;
                setCurr = 0;
                break;
            case 1:
                check[0] = true;
                check[1] = false;
                check[2] = false;
                setCurr = 1;
                break;
            case 2:
                check[0] = false;
                check[1] = false;
                check[2] = true;
                setCurr = 2;
                break;

        }
        final String[] title = context.getResources().getStringArray(
                R.array.read_mode_menu_title);
        final String[] content = context.getResources().getStringArray(
                R.array.read_mode_menu_item);

        // Title and content arrays are expected to line up by position, and check must have one
        // entry per row.
        final ReadModeAdapter adapter = new ReadModeAdapter(context,title,content,check);
        // Passing null as the choice listener is deliberate: the item click listener set on the
        // list view below handles taps instead of a dialog click listener.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("阅读模式选择").
                                        setSingleChoiceItems(adapter, setCurr, null).
                                        create();
        dialog.setCanceledOnTouchOutside(true);
        // The list view only exists after create(), so this lookup must come after the builder
        // call and before show().
        ListView listView = dialog.getListView();
        listView.setOnItemClickListener(new ReadModeItemClickListener(check,adapter,context,dialog,listener));
        dialog.show();// 显示模式选择框
    }


    /**
     * sd卡未挂载提醒.
     * @param activity 上下文
     * @param listener 两个按钮的弹出框监听器，1、跳到设置系统sd卡，2、不处理
     */
    public static void sdCardRemind(Activity activity,
                                    final FirstActivity.OnClickSdcardDialogButton listener) {
        // Both buttons wrap the same caller listener, one for the settings action and one for
        // ignoring the prompt.
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("sd卡未挂载");
        builder.setMessage("检查到您的sd卡未挂载，部分功能不能正常使用，请设置您的sd卡");
        builder.setPositiveButton("去设置sd卡",new SdcardPositiveClickListener(listener));
        builder.setNegativeButton("忽略", new SdcardNegativeClickListener(listener));
        builder.create().show();
    }

    /**
     * 显示只有一个确定按钮的弹出框.
     * @param activity 上下文
     * @param title 顶部标题内容
     * @param content 中间内容
     * @param friendResId 顶部图像如果为零就表示没有
     */
    public static void showDialog(Activity activity, String title, String content, int friendResId) {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(content);

        // Zero is the sentinel for no icon; a nonzero value is passed to setIcon as a resource id.
        if (friendResId != 0) {
            builder.setIcon(friendResId);
        }
        builder.setPositiveButton("确定", new DismissDialogListener());
        builder.create().show();
    }

    /**
     * 提醒开始上传语音.
     * @param activity 上下文
     * @param title 标题
     * @param msg 内容
     * @param friendResId 图标资源，为零就表示没有
     */
    public static void showUploadSoundDialog(Activity activity, String title, String msg, int friendResId,
                                             ComicReadSoundRecordPage.UploadSoundListener listener, File file) {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);
        if (friendResId != 0) {
            builder.setIcon(friendResId);
        }
        // The listener keeps the recorded file and the upload callback, so a tap on the positive
        // button can start the upload of that file; cancel only dismisses.
        DialogInterface.OnClickListener m = new UploadSoundClickListener(listener, file);
        builder.setPositiveButton("确定",m);
        builder.setNegativeButton("取消",new DismissCloseListener());
        builder.create().show();
    }

    /**
     * 显示没有登录提醒弹出框.
     *
     * @param activity 上下文
     * @param title    弹出框的标题
     * @param content  弹出框的内容
     */
    public static void loginRemind(Activity activity, String title, String content,
                                   AuthorityReadActivity.ComicInfoDialogListener listener) {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(content);
        // The login listener gets both the activity, for starting the login screen, and the
        // caller's listener, so the caller can be told about the choice.
        builder.setPositiveButton("登录", new LoginRedirectClickListener(activity,listener));
        builder.setNegativeButton("取消",new CancelDialogListener());
        builder.create().show();
    }

    /**
     * 显示漫币不足、提醒去充值的弹出框.
     *
     * @param activity 上下文
     * @param title    弹出框的标题
     * @param content  弹出框的内容
     */
    public static void remindBuyChapterLackCoin(Activity activity, String title, String content) {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(content);
        // Only the activity is passed on; the positive button leads to recharging and no result is
        // reported back to the caller.
        builder.setPositiveButton("去充值", new RechargeVipClickListener(activity));
        builder.setNegativeButton("取消",new CancelDialogAltListener());
        builder.create().show();
    }

    /**
     * 显示提示购买完毕的弹出框.
     * @param activity 上下文
     * @param title 弹出框的标题
     * @param content 弹出框的内容
     * @param listener 点击确定返回结果的监听器
     */
    public static void remindBuyChapter(Activity activity, String title,
                                        String content,
                                        AuthorityReadActivity.ComicInfoDialogListener listener) {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(content);
        // The only button reports back through the caller's listener, so the caller learns when
        // the purchase notice is closed.
        builder.setPositiveButton("确定", new ComicInfoCancelListener(listener));
        builder.create().show();
    }
    /**
     * 显示成为vip的提醒.
     *
     * @param activity 上下文
     * @param content  弹出框的内容
     */
    public static void vipRemind(final Activity activity, final String content,
                                 AuthorityReadActivity.ComicInfoDialogListener listener) {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("成为VIP");
        builder.setMessage(content);
        // The caller's listener is accepted but not passed to either button; the positive button
        // only gets the activity.
        builder.setPositiveButton("确定", new VipUpgradeSelectListener(activity));
        builder.setNegativeButton("取消",new CancelDialogSecondListener());
        builder.create().show();
    }

    /**
     * 显示vip升级付款提示对话框.
     *
     * @param activity 上下文
     * @param title    弹出框的标题
     */
    public static void vipRemindSelectUpdateMethod(final Activity activity, String title) {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        // Items come from R.array.vipPayType; the listener gets the tapped position and the
        // activity, so the order of that array decides which payment path each row starts.
        builder.setItems(R.array.vipPayType, new RechargeCoinResultListener(activity));
        builder.setNegativeButton("取消",new CancelDialogThirdListener());
        builder.create().show();
    }

    /**
     * 显示是否注销登录的对话框.
     *
     * @param activity 显示对话框的activity
     * @param listener 点击确定后的监听对象
     */
    public static void logoutRemindDialog(final Activity activity, DialogInterface.OnClickListener listener) {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("注销登录");
        builder.setMessage("您真的要注销么，真的么？雅蠛蝶！");
        // The caller supplies the confirm action; cancel uses a local dismiss listener.
        builder.setPositiveButton("确定", listener);
        builder.setNegativeButton("取消",new CancelDialogFourthListener());
        builder.create().show();
    }


    /**
     * 显示充值成功或购买vip成功的对话框.
     *
     * @param activity 上下文
     * @param title    弹出框的标题
     * @param content  弹出框的内容
     */
    public static void remindVipUpgradeSus(final Activity activity, String title, String content,
                                           RechargeOrVipActivity.RechargeOrVipDialogListener listener) {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(content);
        // The caller's recharge or VIP listener is told when the success notice is confirmed.
        builder.setPositiveButton("确定", new RechargeVipDialogClickListener(listener));
        builder.create().show();
    }

    /**
     * 显示用漫币购买章节后的对话框.
     *
     * @param activity 上下文
     * @param listener 调用该方法的调用者
     */
    public static void remindBuyChaptersByCoinSuc(final Activity activity,
                                                  AuthorityReadActivity.ComicInfoDialogListener listener) {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("购买成功");
        builder.setMessage("已经成功购买所选章节，您可以在用户中心查询到本次的消费记录");
        // The title and message are fixed; only the confirm callback comes from the caller.
        builder.setPositiveButton("确定",new ComicInfoConfirmListener(listener));
        builder.create().show();
    }

    /**
     * 显示支付类型提醒对话框.
     *
     * @param activity 上下文
     * @param title    未使用
     */
    public static void payTypeRemind(final Activity activity, String title) {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("选择支付方式");
        // Same item array as vipRemindSelectUpdateMethod, but with a different listener, and
        // without a cancel button.
        builder.setItems(R.array.vipPayType, new RechargeCoinStartListener(activity));
        builder.create().show();
    }

    /**
     * 剩余的钱的不足，提示充值的对话框.
     *
     * @param activity 上下文
     * @param title    弹出框的内容
     */
    public static void remindSpareCoinDeficit(final Activity activity, String title) {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("余额不足");
        builder.setMessage(title);
        // The positive button gets the activity itself, so confirming acts on the calling activity
        // rather than only closing the dialog.
        builder.setPositiveButton("确定", new FinishActivityListener(activity));
        builder.setNegativeButton("取消", new CancelDialogFifthListener());
        builder.create().show();
    }

    /**
     * 显示nowifi网络选择提醒对话框.
     *
     * @param context 上下文，用来启动设置activity
     */
    public static void remindChooseWifi(final Context context) {
        // The flag is set to true before the dialog is built, so later calls skip the prompt until
        // something clears the flag, whichever button the user picks.
        if (!Config.getInstance().isRemind()) {
            // 只提醒一次
            Config.getInstance().setRemind(true);
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    context);
            builder.setTitle("阅读提示");
            builder.setMessage("阅读漫画时在2G/3G网络下会消耗大量流量，建议开启wifi后阅读。");
            builder.setPositiveButton("继续阅读", new CancelDialogSixthListener());
            // This listener keeps the context because it needs one to start the wireless settings
            // screen.
            builder.setNegativeButton("设置网络", new OpenWirelessSettingsListener(context)
            );
            builder.create().show();
        }
    }

    /**
     * 显示进度条.
     *
     * @param context       上下文
     * @param title         标题
     * @param message       内容
     * @param indeterminate 是否不确定进度
     * @param cancelable    未使用，进度条总是不可取消
     * @return 显示出来的进度条
     */
    public static ProgressDialog showProgress(Context context, CharSequence title,
                                              CharSequence message, boolean indeterminate, boolean cancelable) {
        // The context must be an Activity, because the cancel listener below casts it; any other
        // Context type throws ClassCastException.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        // Back key and outside taps cannot cancel the dialog, so the cancel listener runs only
        // when code calls cancel() on it.
        dialog.setCancelable(false);
        dialog.setOnCancelListener(new RechargeOrVipActivity.AlixOnCancelListener((Activity) context));
        dialog.show();
        return dialog;
    }


    /**
     * 获取章节类型.
     * 所有类型参见 @see com.u17.comic.model.Chapter
     * @param userType  用户类型
     * @param chapter 当前章节
     * @return  -1-异常调用， 0 - 免费，1 - 未满七天的等待章节，2 - vip类型章节
     */
    public static int getChapterType(int userType, Chapter chapter) {
        // Classifies a chapter for a user type. Null chapter or an unknown user type gives -1.
        // Type 0 always gives 0. Types 1 and 2 give 2 for chapter type 2 and 0 otherwise. Type 3
        // gives 1 only for chapter type 3 when DataTypeUtils.isSevenDay returns false; otherwise
        // it gives 0.
        int returnType = 0;
        if (chapter == null){
            returnType = -1;
        } else {
            switch (userType){
                case 0:
                    returnType = 0;
                    break;
                case 1:
                case 2:
                    switch (chapter.getType()){
                        case 1:
                            returnType = 0;
                            break;
                        case 2:
                            returnType = 2;
                            break;
                    }
                    break;
                case 3:
                    switch (chapter.getType()){
                        case 3:
                            // The later of pass_time and release_time is the reference time; for
                            // example, with pass_time 500 and release_time 1000, 1000 is checked.
                            if (!DataTypeUtils.isSevenDay((chapter.getPass_time() > chapter.getRelease_time()) ? chapter.getPass_time() : chapter.getRelease_time())){
                                returnType = 1;
                            }
                            break;
                    }
                    break;
                default:
                    returnType = -1;
                    break;
            }
        }
        return returnType;
    }

    /**
     * 获取普通用户等待章节的时间.
     * @param chapter 当前章节
     * @return 返回剩余的等待秒数，章节为null或不是等待类型就返回-1
     */
    public static long getCommonUserWaitSec(Chapter chapter) {
        // Stays -1 for a null chapter or any chapter whose type is not 3.
        long leftSec = -1;
        if (chapter!=null && chapter.getType() ==3){
            // Later of pass_time and release_time, plus 604800 seconds (seven days), minus the
            // current time in seconds. Example: release 1000, pass 500, now 87400 gives 1000 +
            // 604800 - 87400 = 518400. The result goes negative once the seven days have passed.
            leftSec = ((chapter.getPass_time() > chapter.getRelease_time()) ? chapter
                    .getPass_time() : chapter.getRelease_time())
                    + 7 * 24 * 60 * 60 - System.currentTimeMillis() / 1000;
        }
        return leftSec;
    }

    /**
     * 得到只含最大时间单位的时间字符串，如 3天、2小时、1分钟、20秒.
     *
     * @param leftSec 等待的时间
     * @return 返回一个格式好的时间的字符串
     */
    public static String getFormatDayHourTime(long leftSec) {
        String format;
        // Breaks the seconds into days, remaining hours, minutes and seconds, and returns only the
        // largest unit that is nonzero. Examples: 90061 gives 1天, 3700 gives 1小时, 125 gives 2分钟,
        // 45 gives 45秒.
        long day = leftSec / (24 * 60 * 60);
        long hour = (leftSec - day * 24 * 60 * 60) / (60 * 60);
        long minute = (leftSec - day * 24 * 60 * 60 - hour * 60 * 60) / 60;
        long second = leftSec - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60;
        if (day > 0) {
            format = String.format("%1$s天", day + "");
        } else {
            if (day == 0 && hour > 0) {
                format = String.format("%1$s小时", hour + "");
            } else {
                if (hour == 0 && minute > 0) {
                    format = String.format("%1$s分钟", minute + "");
                } else {
                    // Reached whenever days, hours and minutes are all zero, including negative
                    // input, since Java division truncates toward zero: -5 leaves day, hour and
                    // minute at 0 and yields -5秒.
                    format = String.format("%1$s秒", second + "");
                }
            }
        }
        return format;
    }

    /** 章节是否已经购买.
     *
     * @param chapter 章节
     * @return true-已购买， false-未购买
     */
    public static boolean isBuyed(Chapter chapter){
        // The chapter must not be null; only the value 1 counts as bought.
        return chapter.getBuyed() == 1;
    }

    /**
     * 判断章节是否显示.
     * @param chapter 目录模型对象
     * @return is_view不为0时返回true
     */
    public static boolean isDisplay(Chapter chapter) {
        // Any nonzero is_view, including negative values, counts as shown.
        return chapter.getIs_view() != 0;
    }

    /** 是否存在当前用户.
     * @return 有当前用户返回true，否则返回false
     */
    public static boolean isUser(){
        // Depends only on whether U17Comic currently holds a user object.
        return (U17Comic.getCurrentUser() != null);
    }

    /**
     * 网络详情对话框.
     *
     * @param context 上下文
     * @param title   标题
     * @param msg     内容
     */
    public static void linkDialogRemind(Context context, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        // This listener keeps the context so it can open the wireless settings screen.
        builder.setPositiveButton("设置网络", new CancelOpenWirelessSettingsListener(context));
        builder.setNegativeButton("取消",new CancelDialogSeventhListener());
        builder.create().show();
    }

    /**
     * Variant with caller-chosen button labels; both buttons report to the network-change
     * listener, and only the positive one also gets the context, for opening settings.
     */
    public static void linkDialogRemind(Context context, String title, String msg, String positive,
                                        String negative, ConnectChangeReceiver.NetWorkChangeDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(positive, new NetworkChangeConfirmListener(context,listener));
        builder.setNegativeButton(negative, new NetworkChangeNegativeListener(listener));
        builder.create().show();
    }

    /**
     * 设置ListView高度.
     *
     * @param listView 列表视图
     */
    public static void setListViewHeightBasedOnChildren(final ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, so the current height is left unchanged.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // A measure spec of 0 is UNSPECIFIED with size 0, so each item reports its natural
            // height, not one bounded by the list's width or height.
            listItem.measure(0, 0);
            // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight();
            // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Item heights plus one divider between each pair. Example: three items of 50 px and a 2
        // px divider give 150 + 2 * 2 = 154.
        params.height = totalHeight + listView.getDividerHeight()
                * (listAdapter.getCount() - 1);
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 启动 {@link ComicLoadService}.
     *
     * @param context 上下文
     * @param op 传给服务的操作
     */
    public static void startComicLoadService(Context context, String op) {
        Intent intent = new Intent(context, ComicLoadService.class);
        // The service reads the operation from the "op" extra, so callers and ComicLoadService
        // must use the same operation strings.
        intent.putExtra("op", op);
        context.startService(intent);
    }

    /**
     * 关闭 {@link ComicLoadService}.
     *
     * @param context 上下文
     */
    public static void stopComicLoadService(Context context) {
        // Stops the service whatever operation it is running.
        context.stopService(new Intent(context, ComicLoadService.class));
    }

    /**
     * 启动检查更新服务 {@link ComicCheckUpdateService}.
     *
     * @param context 上下文
     */
    public static void startCheckUpdateService(Context context) {
        context.startService(new Intent(context, ComicCheckUpdateService.class));
    }

    /**
     * 通过正则表达式判断一个字符串是否是数字.
     *
     * @param str 待检查的字符串
     * @return true为数字  * [0-9]  反之不是数字
     */
    public static boolean isNumeric(String str) {
        // Null and empty are rejected here because the pattern below would otherwise match an
        // empty string.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // matches() requires the whole string to be digits: "123" passes, while "-1", "1.5" and "
        // 12" fail. The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 根据盛大支付得到 oder对象的json串.
     * @param order 盛大支付对象
     */
    public static String getOrderInfo(ProductInfoSnda order) throws JSONException {

        // Builds the order as nested objects: a header with service, charset, sender and sendTime;
        // order and product fields at the top level; then extension and signature blocks.
        // Android's JSONObject.put removes the key for a null value, so a getter that returns null
        // leaves its key out of the output.
        JSONObject mainJson = new JSONObject();

        JSONObject headerJson = new JSONObject();
        JSONObject serviceJson = new JSONObject();
        serviceJson.put("serviceCode",order.getServiceCode());
        serviceJson.put("version",order.getVersion());

        headerJson.put("service",serviceJson);
        headerJson.put("charset", order.getCharset());

        JSONObject senderJson = new JSONObject();
        senderJson.put("senderId",order.getSenderId());
        headerJson.put("sender",senderJson);
        headerJson.put("sendTime",order.getSendTime());

        mainJson.put("header",headerJson);
        mainJson.put("orderNo",order.getOrderNo());
        mainJson.put("orderAmount",order.getOrderAmount());
        mainJson.put("payChannel",order.getPayChannel());

        mainJson.put("buyerContact",order.getBuyerContact());
        mainJson.put("orderTime",order.getOrderTime());
        mainJson.put("unitPrice",order.getUnitPrice());
        mainJson.put("sellerId",order.getSellerId());
        mainJson.put("currency",order.getCurrency());
        mainJson.put("payType",order.getPayType());
        mainJson.put("pageUrl",order.getPageUrl());
        mainJson.put("notifyUrl",order.getNotifyUrl());
        mainJson.put("productId",order.getProductId());
        mainJson.put("productNum",order.getProductNum());


        mainJson.put("productName",order.getProductName());
        mainJson.put("productDesc",order.getProductDesc());
        mainJson.put("productUrl",order.getProductUrl());
        mainJson.put("buyerIp",order.getBuyerIp());
        mainJson.put("buyerId",order.getBuyerId());
        mainJson.put("buyerName",order.getBuyerName());

        JSONObject extJson = new JSONObject();
        extJson.put("ext1",order.getExt1());
        extJson.put("ext2",order.getExt2());
        mainJson.put("extension",extJson);

        JSONObject sigJson = new JSONObject();
        sigJson.put("signType",order.getSignType());
        sigJson.put("signMsg",order.getSignMsg());
        mainJson.put("signature",sigJson);

        // The whole request is wrapped under one root key, receB2COrderRequest.
        JSONObject lastJson = new JSONObject();
        lastJson.put("receB2COrderRequest",mainJson);

        return lastJson.toString();
    }

    /**
     * 得到目标vip优惠.
     * @param discountList 优惠列表
     * @param total 消费的金额
     */
    public static VipDiscount getDestVipDiscount(
            List<VipDiscount> discountList, int total) {
        VipDiscount discount = null;
        // Returns null for a null or empty list, for a total of zero, or when no range contains
        // the total.
        if (discountList != null && discountList.size() != 0 && total != 0) {
            for (VipDiscount vipDiscount : discountList) {
                double min = vipDiscount.getMin();
                double max = vipDiscount.getMax();
                // Ranges are half-open, min included and max excluded. Example: with ranges
                // [0,100) and [100,500), a total of 100 selects the second. If several ranges
                // contain the total, the loop keeps going, so the last match in the list wins.
                if (total >= min && total < max) {
                    discount = vipDiscount;
                }
            }
        }
        return discount;
    }


    /**
     * 把章节id列表转成json数组串，列表为空时返回空串.
     */
    public static String generalChaptersJson(List<Integer> chapter_id_list) {
        if (chapter_id_list != null && chapter_id_list.size() != 0) {
            // Example: ids 3 and 5 give "[3,5]".
            return (new JSONArray(chapter_id_list)).toString();
        }
        return "";
    }



    /**
     * 将long字符串类型的秒数转换成 yyyy.MM.dd格式字符串.
     *
     * @param bonusTimeStr bonusTimeStr
     * @return 返回约定格式的时间串
     */
    public static String getTicketRecordFormatTimeStr(String bonusTimeStr) {

        // Null or empty input gives an empty string. Non-numeric input makes Long.parseLong throw
        // NumberFormatException.
        if (TextUtils.isEmpty(bonusTimeStr)) {
            return "";
        }
        // The input is in seconds, so it is multiplied by 1000 to get the milliseconds Date
        // expects; the formatter uses the device's default time zone.
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date(
                Long.parseLong(bonusTimeStr) * 1000));
    }

    /**
     * 将long字符串类型的秒数转换成 yyyy-MM-dd .
     *
     * @param bonusTimeStr bonusTimeStr
     * @return 返回约定格式的时间串
     */
    public static String getCoinFormatTimeStr(String bonusTimeStr) {

        if (TextUtils.isEmpty(bonusTimeStr)) {
            return "";
        }
        // Same conversion as getTicketRecordFormatTimeStr, differing only in the dash-separated
        // pattern.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(
                Long.parseLong(bonusTimeStr) * 1000));
    }

    /**
     * 去掉漫币记录字符串中的减号.
     *
     * @param coin_tv_str 字符串
     * @return 返回去掉减号的 统一的字符串
     */
    public static String getCoinRecordAmountStr(String coin_tv_str) {

        // 是消费的漫币记录
        if (coin_tv_str.contains("-")) {
            // Drops the first '-' and everything before it: "-20" gives "20", and "a-5" gives "5".
            // The input must not be null.
            return coin_tv_str
                    .substring(coin_tv_str.indexOf("-") + 1);
        }
        return coin_tv_str;
    }


    /**
     * 格式化时间字符串.
     *
     * @param date 日期
     * @return 根据时间转换后的时间串
     */
    public static String formatLogDate(final Date date) {
        // The pattern ends at the hour, so all dates within the same hour give the same string.
        return format(date, "yyyy-MM-dd-HH");
    }

    /**
     * 根据格式串，格式化日期.
     *
     * @param date 日期
     * @param format 格式字符串
     * @return 按照指定的格式返回字符串
     */
    public static String format(final Date date, final String format) {
        // A null date or pattern gives an empty string instead of an exception. A new
        // SimpleDateFormat is made on each call because instances are not thread-safe to share.
        if (date != null && format != null) {
            return new SimpleDateFormat(format).format(date);
        }
        return "";
    }

    /**
     * 修改文件权限.
     *
     * @param permission   权限
     * @param path         地址
     */
    public static void chmod(final String permission, final String path) {
        try {
            // Runtime.exec(String) splits the command on whitespace, so permission and path must
            // each be a single token without spaces.
            String command = "chmod " + permission + " " + path;
            Runtime runtime = Runtime.getRuntime();
            // The process is started but not waited for, so the mode change may not have taken
            // effect when this method returns.
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将输入流转换成字符串.
     * @param is 输入流
     * @return 返回字符串
     */
    public static String convertStreamToString(InputStream is) {
        // Decodes with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators and none are added back, so "a\nb" becomes
                // "ab".
                sb.append(line);
            }
        } catch (IOException e) {
            // On a read error the text gathered so far is still returned.
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed here in every case, so callers must not use it afterward.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * 根据ProductInfoALiPay对象得到提交的字符串.
     * @param info 支付宝提交对象
     * @return alipay的请求串
     **/
    public static String generateAlipayOlderStr(ProductInfoAlipay info){
        String separator = "&";
        String coma = "\"";
        String orderInfo;
        // Each field is written as key="value" and joined by &; sign comes last with no trailing
        // &. Values are not escaped, and a null value is written as the text null by string
        // concatenation.
        orderInfo = "partner=" + coma + info.getPartner() + coma + separator;
        orderInfo += "seller=" + coma + info.getSeller() + coma + separator;
        orderInfo += "out_trade_no=" + coma + info.getOut_trade_no() + coma
                + separator;
        orderInfo += "subject=" + coma + info.getSubject() + coma + separator;
        orderInfo += "body=" + coma + info.getBody() + coma + separator;
        orderInfo += "total_fee=" + coma + info.getTotal_fee() + coma
                + separator;
        orderInfo += "notify_url=" + coma + info.getNotify_url() + coma
                + separator;
        orderInfo += "sign_type=" + coma + info.getSign_type() + coma
                + separator;
        orderInfo += "sign=" + coma + info.getSign() + coma;
        return orderInfo;
    }

    /**
     * 根据url转发的url串，得到参数值列表.
     * @param urlStr url转发的字符串，取?后面用&分隔的参数
     * @return 返回参数值的列表
     **/
    public static List<String> getUrlParserStrs(String urlStr) {
        // The full input is logged before parsing.
        ULog.record(logTag + "strs", "转发结果:" + urlStr);
        // Takes the text after the first '?', or the whole string when there is none, since
        // indexOf then returns -1 and -1 + 1 is 0. Only values are kept, in order, so callers read
        // them by position.
        String[] split = urlStr.substring(urlStr.indexOf("?") + 1).split("&");
        List<String> retList = new ArrayList<String>();
         for (int i = 0; i < split.length; i++) {
            // Example: "x?a=1&b=&c" gives "1", "", "". For "b=", split drops the trailing empty
            // string, leaving one element; with "a=x=y", only "x" is kept.
            String[] keyAndValues = split[i].split("=");
                String value = keyAndValues.length > 1 ? keyAndValues[1] : "";
                retList.add(value);
                ULog.record(logTag + "strs", "keyAndValues[j]:" + value);
            }
        return retList;
    }

    /**
     * 根据flag判断用户的类型.
     * @param flag this.mUser.getIs_vip() 0 1 99 2
     * @param vipLevelStr 非vip用户显示的等级
     * @param upgradeVipText vip等级
     * @param userStateIcon user_state_Icon
     * @param userStateText user_state_Text
     * @param userLevelText user_level_text
     */
    public static void setUserState(int flag, int vipLevelStr,
                                    int upgradeVipText, ImageView userStateIcon,
                                    TextView userStateText, TextView userLevelText) {
        // Only flag 1 sets this to true; it decides which number is shown in the level text at the
        // end.
        boolean isVip = false;
        // Flag 0 is a normal user: the text label is shown and the icon hidden. Flags other than
        // 0, 1, 99 and 2 leave both views as they were and only update the level text.
        if (flag == 0){
            userStateIcon.setVisibility(View.GONE);
            userStateText.setVisibility(View.VISIBLE);
            userStateText.setText("[" + "普通用户" + "]");
        } else if(flag == 1){
            isVip = true;
            userStateText.setVisibility(View.GONE);
            userStateIcon.setVisibility(View.VISIBLE);
            try {
                // The icon is found by building a drawable field name from the level, for example
                // level 3 looks up R.drawable.user_vip3. If no such field exists, the exception is
                // printed and the icon keeps its previous background.
                Field field = R.drawable.class.getDeclaredField("user_vip"
                        + upgradeVipText);
                userStateIcon.setBackgroundResource(Integer.parseInt(field.get(null)
                        .toString()));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if(flag==99){
            userStateText.setVisibility(View.GONE);
            userStateIcon.setVisibility(View.VISIBLE);
            // The text is set even though the label was just hidden, so it shows only if something
            // makes the view visible again.
            userStateText.setText("[" + "过期用户" + "]");
            try {
                Field field = R.drawable.class.getDeclaredField("expired_vip"
                        + upgradeVipText);
                userStateIcon.setBackgroundResource(Integer.parseInt(field.get(null)
                        .toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (flag == 2) {
            userStateText.setVisibility(View.VISIBLE);
            userStateText.setText("["+"冻结中"+"]");
            // The frozen state shows an icon only for a positive level; at level 0 or below the
            // icon's visibility is left as it was.
            if(upgradeVipText>0) {
                try {
                    userStateIcon.setVisibility(View.VISIBLE);
                    Field field = R.drawable.class.getDeclaredField("expired_vip"
                            + upgradeVipText);
                    userStateIcon.setBackgroundResource(Integer.parseInt(field.get(null)
                            .toString()));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        // Example: flag 1 with upgradeVipText 3 shows 3级; any other flag shows vipLevelStr.
        userLevelText.setText(String.valueOf(isVip ? upgradeVipText : vipLevelStr) + "级");
    }

    /**
     * 根据flag判断用户的类型
     * @param flag flag
     * @param upgrade vip_level_int
     * @param userFace user_user_face
     */
    public static void setUserState(int flag, int upgrade, ImageView userFace) {
        // Same flag meanings as the overload above, but it sets the image (not the background) of
        // one view, and hides that view for flag 0 and any unknown flag.
        if (flag == 1) {
            userFace.setVisibility(View.VISIBLE);
            try {
                Field field = R.drawable.class.getDeclaredField("user_vip"
                        + upgrade);
                userFace.setImageResource(Integer.parseInt(field.get(null)
                        .toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (flag == 99) {
            userFace.setVisibility(View.VISIBLE);
            try {
                Field field = R.drawable.class.getDeclaredField("expired_vip"
                        + upgrade);
                userFace.setImageResource(Integer.parseInt(field.get(null)
                        .toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(flag==2) {
            // A frozen user with level 0 or below has no matching drawable, so the view is hidden.
            if(upgrade>0) {
                userFace.setVisibility(View.VISIBLE);
                try {
                    Field field = R.drawable.class.getDeclaredField("expired_vip"
                            + upgrade);
                    userFace.setImageResource(Integer.parseInt(field.get(null)
                            .toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                userFace.setVisibility(View.GONE);
            }
        } else {
            userFace.setVisibility(View.GONE);
        }
    }


    /**
     * 根据flag判断用户的类型.
     *
     * @param flag flag
     * @param vipLevel  vip_level
     * @param userFace user_user_face
     */
    public static void setUserState(String flag, int vipLevel, ImageView userFace) {
        // Null or empty flags do nothing; a non-numeric flag makes Integer.parseInt throw
        // NumberFormatException.
        if(!TextUtils.isEmpty(flag)){
            int newFlag = Integer.parseInt(flag);
            AppUtil.setUserState(newFlag,vipLevel, userFace);
        }
    }

    /**
     * 根据所提供的Bitmap对象创建一个淡入效果Drawable（TransitionDrawable）
     *
     * @param context 当前context
     * @param drawable  位图
     * @return 通过Bitmap转换的TransitionDrawable
     *
     */
    public static TransitionDrawable createFadeInDrawable(Context context,Bitmap drawable) {
        Drawable[] arrayDrawable = new Drawable[2];
        // Layer 0 is a solid color and layer 1 is the bitmap. A TransitionDrawable starts on layer
        // 0, so the caller must call startTransition to fade the bitmap in.
        arrayDrawable[0] = new ColorDrawable(context.getResources().getColor(R.color.green));
        arrayDrawable[1] = new BitmapDrawable(context.getResources(), drawable);
        TransitionDrawable transitionDrawable = new TransitionDrawable(arrayDrawable);
        return transitionDrawable;
    }

    public static void fadeInDisplay(int duration, ImageView imageView,
                                     BitmapDrawable drawable) {
        // The drawable is set before the animation starts, so the view animates its alpha from
        // fully transparent to opaque over duration milliseconds, fast at first and then slowing.
        imageView.setImageDrawable(drawable);
        final AlphaAnimation animate = new AlphaAnimation(0, 1);
        animate.setDuration(duration);
        animate.setInterpolator(new DecelerateInterpolator());
        imageView.startAnimation(animate);
    }

}
