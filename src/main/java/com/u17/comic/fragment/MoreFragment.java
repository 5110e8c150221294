/*
 * Builds the More tab inside MainActivity. It inflates a menu of rows and fills the header with
 * the signed-in user's name, account status and avatar on every resume. One shared click listener
 * routes each row tap to an activity, a dialog or a network check. Setup runs in a fixed order:
 * onActivityCreated looks up the views, then wires the listeners, then takes the shared image
 * fetcher that onResume needs. Long work reports through a progress dialog owned by the host
 * BaseActivity, and a flag makes sure it is dismissed only once. ClearDataTask wipes either the
 * caches or all stored data off the main thread, then refreshes the host's bottom bar and the
 * favorite pages.
 */
package com.u17.comic.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.NetAccessURL;
import com.u17.comic.U17Comic;
import com.u17.comic.activity.AboutActivity;
import com.u17.comic.activity.BaseActivity;
import com.u17.comic.activity.CaptureActivity;
import com.u17.comic.activity.FileExploreActivity;
import com.u17.comic.activity.MainActivity;
import com.u17.comic.activity.SoftSettingActivity;
import com.u17.comic.activity.U17LoginActivity;
import com.u17.comic.activity.U17UserInfoActivity;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.manager.DownloadManager;
import com.u17.comic.model.User;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.TopBar;
import com.u17.comic.util.AppUtil;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.cache.FileCache;
import com.u17.core.file.SimpleNormalFileIO;
import com.u17.core.sql.manager.PartSQLDataBaseManager;
import com.u17.core.sql.manager.SimpleSQLDataBaseManager;
import com.u17.core.util.ContextUtil;
import com.umeng.fb.UMFeedbackService;
import com.umeng.fb.util.FeedBackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements FeedBackListener so that setupListener can register this instance with
 * UMFeedbackService, which then calls onResetFB and onSubmitFB.
 */
public class MoreFragment extends Fragment implements FeedBackListener {
    private final static String TAG = MoreFragment.class.getSimpleName();
    /**
     * Last title and message given to showProgressDialog.
     */
    public String message, title;
    private ViewGroup feedbackItem;
    private ViewGroup softSettingItem;
    private ViewGroup softUpdateItem;
    private ViewGroup aboutItem;
    private ViewGroup loginItem;
    private ViewGroup sdoRecommendItem;
    private ViewGroup clearCacheItem;
    private ViewGroup cleanAllItem;
    private RelativeLayout localComicItem;
    private RelativeLayout scanItem;

    private TopBar topBar;
    /**
     * One listener instance serves every row and tells the rows apart by view id in onClick.
     */
    private MoreClickListener clickListener = new MoreClickListener();

    private TextView loginNameView;
    private TextView loginVipView;
    private ImageView userLevelView;
    private ImageView loginImageView;

    /**
     * Stays null until onActivityCreated sets it, so onResume depends on running after that
     * callback.
     */
    private ImageFetcher imageFetcher;

    /**
     * True between showProgressDialog and the next dismissProgressDialog; while false, dismissing
     * does nothing.
     */
    private boolean progressShowing;
    // 进度对话框的ID
    public int progressDialogId = 11;

    /**
     * Hidden in initViews each time the view is built.
     */
    private ImageView newBadge;

    public MoreFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates the layout; view lookups wait for onActivityCreated, when getView() and
        // the host activity are both available.
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first, because setupListener and the next line use the fields it
        // fills.
        initViews();
        setupListener();
        // The recommend row is hidden here even though setupListener has already attached the
        // shared listener to it.
        sdoRecommendItem.setVisibility(View.GONE);
        imageFetcher = U17Comic.getAppInstance().getImageFetcher();
    }

    /**
     * UI元素初始化
     */
    public void initViews() {
        // Every lookup assumes getView() is non-null, so this must not be called before
        // onCreateView returns.
        feedbackItem = (ViewGroup) getView().findViewById(R.id.feedback);
        softSettingItem = (ViewGroup) getView().findViewById(R.id.soft_setting);
        softUpdateItem = (ViewGroup) getView().findViewById(R.id.soft_update);
        localComicItem = (RelativeLayout) getView().findViewById(R.id.local_comic);
        aboutItem = (ViewGroup) getView().findViewById(R.id.about);
        loginItem = (ViewGroup) getView().findViewById(R.id.login);
        newBadge = (ImageView) getView().findViewById(R.id.iv_new);
        newBadge.setVisibility(View.GONE);
        loginNameView = (TextView) getView().findViewById(R.id.login_name);
        loginImageView = (ImageView) getView().findViewById(R.id.login_img);
        loginVipView = (TextView) getView().findViewById(R.id.login_vip);
        userLevelView = (ImageView) getView().findViewById(R.id.user_level_i);
        // The cast means this fragment only works inside a MainActivity; the activity's shared top
        // bar is reset and retitled each time the view is built.
        topBar = ((MainActivity) getActivity()).getTopBar();
        topBar.reset();
        topBar.setTitle("更多");
        sdoRecommendItem = (ViewGroup) getView().findViewById(R.id.sdo_recommend);
        clearCacheItem = (ViewGroup) getView().findViewById(R.id.clearcache);
        cleanAllItem = (ViewGroup) getView().findViewById(R.id.cleanall);
        scanItem = (RelativeLayout) getView().findViewById(R.id.pageview_more_rl_zxing);

    }

    /**
     * 注册各UI元素的事件监听器
     */
    public void setupListener() {
        feedbackItem.setOnClickListener(clickListener);
        localComicItem.setOnClickListener(clickListener);
        softSettingItem.setOnClickListener(clickListener);
        softUpdateItem.setOnClickListener(clickListener);
        aboutItem.setOnClickListener(clickListener);
        loginItem.setOnClickListener(clickListener);
        sdoRecommendItem.setOnClickListener(clickListener);
        clearCacheItem.setOnClickListener(clickListener);
        cleanAllItem.setOnClickListener(clickListener);
        scanItem.setOnClickListener(clickListener);
        // The top bar's listener is replaced with one bound to this fragment.
        topBar.setClickListner(new MoreSearchClickListener(this));
        // Registers this fragment with the feedback service so the contact field is restored and
        // saved around feedback screens.
        UMFeedbackService.setFeedBackListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The current user is read again on every resume, so the header follows logins or logouts
        // made on other screens.
        User user = U17Comic.getCurrentUser();
        if (user != null) {
            String nickname = user.getNickname();
            // Group codes are 1 for VIP, 0 for regular, 99 for expired and 2 for frozen. Any other
            // value leaves the status views as they were and updates only the name and avatar.
            if (user.getGroupUser() == 1) {
                loginVipView.setText("VIP用户");
                loginVipView.setVisibility(View.GONE);
                userLevelView.setVisibility(View.VISIBLE);
                try {
                    // The badge drawable is found by reflection on R.drawable: a vip level of 3
                    // looks up the field user_vip3. A missing field, or a null level that produces
                    // user_vipnull, throws; the exception is only logged and the old background
                    // stays.
                    int id = R.drawable.class.getDeclaredField(
                            "user_vip" + user.getVip_level()).getInt(null);
                    userLevelView.setBackgroundResource(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (user.getGroupUser() == 0) {
                loginVipView.setText("普通用户");
                loginVipView.setVisibility(View.VISIBLE);
                userLevelView.setVisibility(View.GONE);
            } else if (user.getGroupUser() == 99) {
                loginVipView.setText("过期用户");
                loginVipView.setVisibility(View.GONE);
                userLevelView.setVisibility(View.VISIBLE);
                try {
                    // Same reflective lookup with the expired_vip prefix, so level 2 resolves to
                    // the field expired_vip2.
                    int id = R.drawable.class.getDeclaredField(
                            "expired_vip" + user.getVip_level()).getInt(null);
                    userLevelView.setBackgroundResource(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (user.getGroupUser() == 2) {
                // A frozen account keeps loginVipView at whatever visibility it last had; a null
                // or zero level gets the plain frozen text.
                if (user.getVip_level() != null
                        && user.getVip_level() > 0)
                    loginVipView.setText("VIP账户冻结中");
                else
                    loginVipView.setText("账户冻结中");
                userLevelView.setVisibility(View.GONE);
            }
            // A null nickname keeps whatever text the name view showed before.
            if (nickname != null) {
                loginNameView.setText(nickname);
            }
            String face = user.getFace();
            // With no face URL, the avatar view keeps its previous image.
            if (face != null) {
                imageFetcher.setLoadingBitmap(R.drawable.login_img);
                imageFetcher.setLocalCacheFile(U17Comic.getCoverCache());
                // 加载头像
                imageFetcher.loadBitmap(face, loginImageView,
                        new MoreImageLoadListener(this));
            }
        } else {
            // Logged out: the prompt text replaces the name, and the level badge is hidden.
            loginVipView.setVisibility(View.VISIBLE);
            userLevelView.setVisibility(View.GONE);
            loginNameView.setText("Hi,您还没有登录哦~");
            loginVipView.setText("登录后,您可以对漫画进行收藏、吐槽~");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 显示进度对话框
     */
    public void showProgressDialog(String title, String message) {
        // The text is stored on this fragment, while the dialog itself belongs to the host
        // BaseActivity under progressDialogId.
        this.message = message;
        this.title = title;
        ((BaseActivity) getActivity()).showDialog(progressDialogId);
        progressShowing = true;
    }

    public void dismissProgressDialog() {
        // Repeated calls do nothing. Errors from dismissing, such as a null activity, are
        // swallowed, and the flag is cleared either way.
        if (progressShowing) {
            // Calling removeDialog after dismissDialog drops the managed instance, so the next
            // showDialog builds a new dialog instead of reusing the old one.
            try {
                ((BaseActivity) getActivity()).dismissDialog(progressDialogId);
                ((BaseActivity) getActivity()).removeDialog(progressDialogId);
            } catch (Exception e) {

            }
            progressShowing = false;
        }
    }

    /**
     * 是否已安装 com.u17.comic.phone 且版本号不低于200
     */
    static boolean isNewClientInstalled(MoreFragment fragment) {
        // Returns false when the fragment is detached, because there is no activity to get a
        // PackageManager from.
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return false;
        }
        ArrayList<PackageInfo> packages = (ArrayList<PackageInfo>) activity.getPackageManager()
                .getInstalledPackages(0);
        // Needs an exact package-name match and a versionCode of at least 200; versionCode 199
        // returns false and 200 returns true.
        for (PackageInfo info : packages) {
            String packageName = info.packageName;
            if (!TextUtils.isEmpty(packageName) && packageName.equals("com.u17.comic.phone")
                    && info.versionCode >= 200) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResetFB(Activity activity, Map<String, String> conversations,
                          Map<String, String> devinfo) {
        // Restores the contact box from the saved map's contact_info entry; assumes the feedback
        // activity's layout contains R.id.contact_info.
        if (conversations != null) {
            EditText contact = (EditText) activity.findViewById(R.id.contact_info);
            contact.setText(conversations.get("contact_info"));
        }
    }

    @Override
    public void onSubmitFB(Activity activity) {
        // Reads the contact box back and hands it to UMFeedbackService under the same contact_info
        // key that onResetFB reads.
        EditText contact = (EditText) activity.findViewById(R.id.contact_info);
        Map<String, String> map = new HashMap<String, String>();
        map.put("contact_info", contact.getText().toString());
        UMFeedbackService.setContactMap(map);
    }

    private final class MoreClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            // Ids without a case, such as sdo_recommend, match nothing and the tap is ignored.
            switch (v.getId()) {
                case R.id.local_comic:
                    Intent fileExploreIntent = new Intent(getActivity(),
                            FileExploreActivity.class);
                    startActivity(fileExploreIntent);
                    break;
                case R.id.soft_update:
                    // The progress dialog is shown before the request starts;
                    // MoreVersionCheckListener receives this fragment for when the version result
                    // arrives.
                    showProgressDialog("更新检查", "正在检查更新...");
                    String url = NetAccessURL.getVersionURL(getActivity());
                    JsonVisitor visitor = new JsonVisitor(getActivity());
                    visitor.setUrl(url);
                    visitor.setVisitorListener(new MoreVersionCheckListener(
                            MoreFragment.this));
                    // The request runs through the application's shared data strategy rather than
                    // on this thread.
                    U17Comic.getSingleDataStrategy().startVisitor(visitor);
                    break;
                case R.id.feedback:
                    UMFeedbackService.openUmengFeedbackSDK(getActivity());
                    break;
                case R.id.soft_setting:
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SoftSettingActivity.class);
                    startActivity(intent);
                    break;
                case R.id.about:
                    Intent intent2 = new Intent();
                    intent2.setClass(getActivity(), AboutActivity.class);
                    startActivity(intent2);
                    break;
                case R.id.login:
                    // Logged-out users go to the login screen; logged-in users go to the user info
                    // screen.
                    if (U17Comic.getCurrentUser() == null) {
                        Intent intent3 = new Intent();
                        intent3.setClass(getActivity(), U17LoginActivity.class);
                        startActivity(intent3);
                    } else {
                        Intent intent4 = new Intent();
                        intent4.setClass(getActivity(), U17UserInfoActivity.class);
                        User user = U17Comic.getCurrentUser();
                        // The screen title depends on the login site: qq, u17, and any other site
                        // gets the third title.
                        if (user.getSite().equals("qq"))
                            intent4.putExtra("userInfoTitle", "QQ登录");
                        else if (user.getSite().equals("u17"))
                            intent4.putExtra("userInfoTitle", "有妖气登录");
                        else
                            intent4.putExtra("userInfoTitle", "盛大会员登录");
                        startActivity(intent4);
                    }
                    break;
                case R.id.clearcache:
                    // Skipped when the fragment is detached, because the dialog builder needs the
                    // host activity.
                    if (MoreFragment.this.isAdded()) {
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(
                                getActivity());
                        builder2.setTitle("清空缓存");
                        builder2.setMessage("您确定要清空缓存嘛?");
                        builder2.setPositiveButton("确定", new MoreClearCacheClickListener(
                                MoreFragment.this));
                        builder2.setNegativeButton("取消", new MoreClearCacheCancelListener(
                                MoreFragment.this));
                        AlertDialog dialog2 = builder2.create();
                        dialog2.show();
                    }
                    break;
                case R.id.cleanall:
                    // Same detached check; this confirmation warns that the shelf and all
                    // downloads will be erased.
                    if (MoreFragment.this.isAdded()) {
                        AlertDialog.Builder builder3 = new AlertDialog.Builder(
                                getActivity());
                        builder3.setTitle("清空数据");
                        builder3.setMessage("清空数据将清空您的书架和下载的所有漫画，您确定要删除所有数据吗?");
                        builder3.setPositiveButton("确定", new MoreClearAllClickListener(
                                MoreFragment.this));
                        builder3.setNegativeButton("取消", new MoreClearAllCancelListener(
                                MoreFragment.this));
                        AlertDialog dialog3 = builder3.create();
                        dialog3.show();
                    }
                    break;
                case R.id.pageview_more_rl_zxing:
                    Intent zxingintent = new Intent(getActivity(), CaptureActivity.class);
                    startActivity(zxingintent);
                    break;
            }
        }
    }

    /**
     * 清空缓存
     *
     * @param cache
     */
    private static void clearCache(FileCache cache) {
        // Null caches are skipped, so a cache that was never created does not stop the remaining
        // clears.
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * 清空数据库及其缓存数据
     */
    final class ClearDataTask extends AsyncTask {
        @Override
        protected final void onPostExecute(Object result) {// 主线程
            // Bails out when the fragment is detached; in that case the bottom bar and the
            // favorite flags are not refreshed either.
            if (((BaseActivity) getActivity()) == null || !MoreFragment.this.isAdded()) {
                return;
            }
            // doInBackground always returns a String, so this branch always runs; a mode other
            // than the two known ones gives an empty toast.
            if (result != null) {
                dismissProgressDialog();
                ((BaseActivity) getActivity()).displayToast(result.toString());
            }

            ((MainActivity) getActivity()).notifyBottomBar();
            // Flags the label, favorite-chapter and history pages so they update after data has
            // been removed.
            U17Comic.getAppInstance().getFavoriteManager()
                    .setLabelPageNeedUpdate(true);
            U17Comic.getAppInstance().getFavoriteManager()
                    .setFavoriteItemChapterUpdate(true);
            U17Comic.getAppInstance().getFavoriteManager()
                    .setHistoryPageNeedUpdate(true);
        }

        @Override
        protected final Object doInBackground(Object... params) {// 子线程
            String result = "";
            // params[0] picks the mode by its string form, delCache or delAll; it must be present
            // and non-null.
            if (params[0].toString().equals("delCache")) {
                // 清空缓存
                clearCache(U17Comic.getCoverCache());
                clearCache(U17Comic.getClassifyPageCache());
                clearCache(U17Comic.getComicInfoCache());
                clearCache(U17Comic.getHotTagCache());
                clearCache(U17Comic.getHotTagOffLineCache());
                clearCache(U17Comic.getImageCache());
                clearCache(U17Comic.getComicInfoOfflineCache());
                // 设置推荐更新版本为0
                Config.getInstance().setRecommendVersion(0);
                // 清空webview 缓存
                new SimpleNormalFileIO().deleteAll(ContextUtil.getSDPath() + "/u17phone/cache");
                // Only the cache subfolder on the SD card is deleted in this mode.
                result = "清空缓存成功";
            } else if (params[0].toString().equals("delAll")) {
                // delAll first removes the download data and the in-memory shelf, then stops the
                // download service, all before the SD folder is deleted below.
                DownloadManager.getInstance().deleteAllData();
                // 清空书架列表
                U17Comic.getAppInstance().getFavoriteManager().getFavoriteData().clear();

                // 停止漫画下载服务
                AppUtil.stopComicLoadService(MoreFragment.this.getActivity());
                // 清空缓存
                clearCache(U17Comic.getCoverCache());
                // The same seven caches are cleared as in delCache, but the deletion that follows
                // covers the whole u17phone folder, not just its cache subfolder.
                clearCache(U17Comic.getClassifyPageCache());
                clearCache(U17Comic.getComicInfoCache());
                clearCache(U17Comic.getHotTagCache());
                clearCache(U17Comic.getHotTagOffLineCache());
                clearCache(U17Comic.getImageCache());
                clearCache(U17Comic.getComicInfoOfflineCache());
                // 设置推荐更新版本为0
                Config.getInstance().setRecommendVersion(0);
                // 删除SD卡上的全部数据
                new SimpleNormalFileIO().deleteAll(ContextUtil.getSDPath() + "/u17phone");
                // 数据库文件已删除，关闭后重新打开(重新创建空的数据库)
                SimpleSQLDataBaseManager.getInstance().closeAll();
                // Both database managers are closed before initCoreORM runs again with the
                // application instance.
                PartSQLDataBaseManager.getInstance().closeAll();
                ContextUtil.initCoreORM(U17Comic.getAppInstance(), null);
                // 清除更新提醒数
                Config.getInstance().setUpdateComicCount(0);
                // 设置下载数
                Config.downLoadCount = 0;
                // The update-reminder count and the static download count are reset to zero only
                // in this mode.
                result = "清空数据成功";
            }
            return result;
        }
    }
}
