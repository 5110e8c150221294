/*
 * Hosts five tabs (recommend, favorite, downloadcomic, classifymenu, more) in a TabHost whose own
 * tab contents are empty views, while TabManager swaps support fragments into R.id.realtabcontent
 * as the selected tab changes. The static tagIndexes map ties each tag to its position and is read
 * by onCreate, createIndicator and TabManager, so it must be filled before initViews adds the
 * tabs. Download callbacks from the base activity are passed on to the download fragment only
 * while tab 2 is showing, and the bottom-bar badges are refreshed on resume and after some
 * download events. Static helpers read downloaded comic details, sync or delete read records and
 * upload image logs through visitorStrategy.
 */
package com.u17.comic.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.u17.comic.Config;
import com.u17.comic.NetAccessURL;
import com.u17.comic.U17Comic;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.fragment.ClassifyMenuFragment;
import com.u17.comic.fragment.DownLoadComicFragment;
import com.u17.comic.fragment.FavoriteFragment;
import com.u17.comic.fragment.MoreFragment;
import com.u17.comic.fragment.RecommendFragment;
import com.u17.comic.model.ChapterDetail;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.BottomBarButton;
import com.u17.comic.ui.TopBar;
import com.u17.comic.util.AppUtil;
import com.u17.comic.util.Base64;
import com.u17.comic.visit.DownLoadTaskDaoVisitor;
import com.u17.comic.visit.ImageLogLoaderVisitor;
import com.u17.comic.visit.ReadRecordItemVisitor;
import com.u17.core.ULog;
import com.u17.core.cache.FileCache;
import com.u17.core.util.ContextUtil;
import com.u17.core.visit.AsynVisitorStrategy;

import java.util.HashMap;

/**
 * 多个tab容器的主页
 */
public class MainActivity extends BaseActivity {

	/**
	 * Used as a log prefix and as the tag given to the AsynVisitorStrategy built in
	 * syncReadRecords.
	 */
	public static String tag = MainActivity.class.getSimpleName();
	
	/**
	 * Static, so it outlives a single activity instance. Each index must match the order in which
	 * initViews adds the tabs and the cases in createIndicator; looking up an unknown tag yields
	 * null, and unboxing that null throws.
	 */
	private static HashMap<String, Integer> tagIndexes;
		
	/**
	 * 顶部信息条
	 */
	private TopBar topBar;
		
	/**
	 * tab容器
	 */
	private TabHost tabHost;
	
	/**
	 * tab管理器
	 */
	private TabManager tabManager;

	/**
	 * 当前Tab索引
	 */
	private int currentTabIndex;
	
	/**
	 * Only gates the log line written in onDestroy.
	 */
	private boolean logEnabled = true;
	
	private ViewGroup rootView;
	
	/**
	 * 底栏的tabWidget
	 */
	private TabWidget tabWidget;
	
	/**
	 * Registered in onResume and unregistered in onPause, so the two calls always come in pairs.
	 */
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
	/**
	 * Assigned by syncReadRecords. deleteUploadRecord and uploadImageLog dereference it, so
	 * syncReadRecords must run first with its conditions met.
	 */
	AsynVisitorStrategy visitorStrategy;
	
	/**
	 * 从下载缓存中读取漫画详情，没有缓存或没有对应数据时返回null
	 */
	static ComicDetail loadDownloadedComicDetail(int comicId) {
		// Returns null both when the download cache is unavailable and when it has no entry. The
		// key is the id as a decimal string, so comicId 42 looks up "42".
		ComicDetail detail = null;
		FileCache downComicCache = U17Comic.getDownComicCache();
		if (downComicCache != null) {
			detail = new ComicDetail();
			// Entries in this cache are stored as raw bytes, which toFieldValue then parses into
			// the detail.
			byte[] data = (byte[]) downComicCache.get(String.valueOf(comicId));
			if (data == null) {
				detail = null;
			} else {
				detail.toFieldValue(data);
			}
		}
		return detail;
	}
	
	/**
	 * 删除已上传的阅读记录
	 */
	static void deleteUploadRecord(MainActivity activity) {
		// Does nothing unless a user is logged in and has a non-null id.
		if (U17Comic.getCurrentUser() != null && U17Comic.getCurrentUser().getUserId() != null) {
			ReadRecordItemVisitor visitor = new ReadRecordItemVisitor();
			visitor.setDeleteUploadRecord(U17Comic.getCurrentUser().getUserId());
			activity.visitorStrategy.startVisitor(visitor);
		}
	}
	
	/**
	 * 上传图片日志，内容为空对象时不上传
	 */
	static void uploadImageLog(MainActivity activity, String imageLog) {
		// "{}" is an empty JSON object, so there is nothing to send. A null imageLog would throw
		// here.
		if (!imageLog.equals("{}")) {
			// The log is Base64-encoded and posted under the key "image_ids" to a URL built with
			// the current login key.
			String encodedLog = Base64.encode(imageLog);
			String imageLogURL = NetAccessURL.getImageLogURL(activity, Config.getInstance().getLoginKey(activity));
			ImageLogLoaderVisitor visitor = new ImageLogLoaderVisitor(activity);
			visitor.setUrl(imageLogURL);
			HashMap<String, String> postData = new HashMap<String, String>();
			postData.put("image_ids", encodedLog);
			visitor.setPostData(postData);
			visitor.setVisitorListener(new ImageLogListener(activity));
			activity.visitorStrategy.startVisitor(visitor);
		}
	}
	
	static ChapterDetail getChapterDetail(int chapterId) {
		// A new DAO visitor is created for each lookup.
		return new DownLoadTaskDaoVisitor().searchChapterInfo(chapterId);
	}
	
	/**
	 * 联网且已登录时获取用户全部阅读记录
	 */
	static void syncReadRecords(MainActivity activity) {
		// Needs both network connectivity and a logged-in user with an id; otherwise
		// visitorStrategy is left as it was.
		if (ContextUtil.isNetWorking(activity) && U17Comic.getCurrentUser() != null
				&& U17Comic.getCurrentUser().getUserId() != null) {
			// Each call replaces any earlier strategy with a new one.
			activity.visitorStrategy = new AsynVisitorStrategy(1, tag, 2);
			ReadRecordItemVisitor visitor = new ReadRecordItemVisitor();
			visitor.setGetAllSubRecord(U17Comic.getCurrentUser().getUserId());
			visitor.setVisitorListener(new ReadRecordUploadListener(activity));
			activity.visitorStrategy.startVisitor(visitor);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = (ViewGroup) View.inflate(this, R.layout.activity_main, null);
		setContentView(rootView);;
		// Filled only when absent or empty. Because the map is static, a recreated activity reuses
		// the existing one.
		if (tagIndexes == null || tagIndexes.size() == 0) {
			tagIndexes = new HashMap<String, Integer>();
			tagIndexes.put("recommend", 0);
			tagIndexes.put("favorite", 1);
			tagIndexes.put("downloadcomic", 2);
			tagIndexes.put("classifymenu", 3);
			tagIndexes.put("more", 4);
		}
		// Must follow the map setup, because createIndicator looks up each tag's index.
		initViews();
		
		Intent intent = getIntent();
		
		// -1 means the intent did not request a tab.
		int tagIndex = intent != null ? intent.getIntExtra("intent_extra_tagindex", -1) : -1;
		if (savedInstanceState != null) {
			// Priority is the saved tag first, then the intent extra, then tab 0. The saved tag is
			// the one written in onSaveInstanceState.
			currentTabIndex = tagIndexes.get(savedInstanceState.getString("tag"));
		} else if (tagIndex != -1) {
			//intent中已经存在好希望打开的tab的index信息
			currentTabIndex = tagIndex;
		} else {
			//进入默认的index为0的tab
			currentTabIndex = 0;
		}
		// TabManager, registered as the TabHost listener, reacts to the selection by attaching the
		// matching fragment.
		tabHost.setCurrentTab(currentTabIndex);

	}
	
	public void initViews() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		topBar = (TopBar) findViewById(R.id.top_bar);
		
        // setup() must be called before any tab is added when the TabHost is found by id rather
        // than supplied by a TabActivity.
        tabHost.setup();
        
        // The TabManager constructor registers itself as the tab-change listener.
        tabManager = new TabManager(this, tabHost, R.id.realtabcontent);

        // The order of these five addTab calls gives the indexes 0 to 4, which must match
        // tagIndexes.
        tabManager.addTab(tabHost.newTabSpec("recommend").
                setIndicator(createIndicator("recommend")),
        		RecommendFragment.class, null);
        tabManager.addTab(tabHost.newTabSpec("favorite").
                setIndicator(createIndicator("favorite")),
        		FavoriteFragment.class, null);
        tabManager.addTab(tabHost.newTabSpec("downloadcomic").
                setIndicator(createIndicator("downloadcomic")),  
        		DownLoadComicFragment.class, null);
        tabManager.addTab(tabHost.newTabSpec("classifymenu").
                setIndicator(createIndicator("classifymenu")),   
        		ClassifyMenuFragment.class, null);
        tabManager.addTab(tabHost.newTabSpec("more").
                setIndicator(createIndicator("more")),          
        		MoreFragment.class, null);
        // Kept for notifyBottomBar, which reads the tab views at indexes 1 (favorite) and 2
        // (download).
        tabWidget = tabHost.getTabWidget();
        
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//注册网络连接类型监听器
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, filter);
		
		//更新底部状态栏 
		notifyBottomBar();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//取消注册网络连接类型监听器
		unregisterReceiver(connectivityReceiver);
	}
	
	/**
	 * 用于绑定TabHost和FragmentMananger
	 *
	 */
	public static class TabManager implements TabHost.OnTabChangeListener {
		
	    private final FragmentActivity activity;
	    private final int containerId;
	    private final TabHost tabHost;
	    /**
	     * Keyed by tab tag; onTabChanged looks up the selected tab here.
	     */
	    private final HashMap<String, TabInfo> tabInfos = new HashMap<String, TabManager.TabInfo>();
	    
	    /**
	     * The fragment field stays null until onTabChanged first creates it, unless addTab found
	     * an existing one.
	     */
	    static final class TabInfo {
	        final String tag;
	        final Class<?> clazz;
	        final Bundle args;
	        Fragment fragment;

	        TabInfo(String _tag, Class<?> _class, Bundle _args) {
	            tag = _tag;
	            clazz = _class;
	            args = _args;
	        }
	    }
	    /**
	     * 当前选中的tab
	     */
	    TabInfo currentTab;
	    
	    /**
	     * tab空内容的content，防止内容为空
	     *
	     */
	    static final class EmptyTabContentFactory implements TabHost.TabContentFactory {

			private final Context context;
	    	
			/**
			 * TabHost中的tab需要一个对应的content，但这个content实际上并不起作用<br />
			 * 所以简单创建一个空View交给TabHost
			 */
	        public EmptyTabContentFactory(Context context) {
				this.context = context;
			}

			@Override
			public final View createTabContent(String tag) {
				ULog.record(tag + "--createTabContent", tag);
				// A zero-size plain View, so the TabHost's content area takes no space and the
				// real content comes from the fragment container.
				View view = new View(context);
				view.setMinimumHeight(0);
				view.setMinimumWidth(0);
				return view;
			}
	    	
	    }

	    
	    public TabManager(FragmentActivity activity, TabHost tabHost, int containerId) {
	        this.activity = activity;
	        this.tabHost = tabHost;
	        //Fragment容器的id
	        this.containerId = containerId;
	        this.tabHost.setOnTabChangedListener(this);
	    }

	    /**
	     * 添加一个tab，创建一个tabInfo显示静态数据，同时将其放入tabInfos缓存
	     */
	    public void addTab(TabHost.TabSpec tabSpec, Class<?> clazz, Bundle args) {
	    	// Each tab gets an empty placeholder, because TabHost requires content for every spec.
	    	tabSpec.setContent(new EmptyTabContentFactory(activity));
	        String tag = tabSpec.getTag();

	        TabInfo info = new TabInfo(tag, clazz, args);

	        //首先在Fragment管理器中搜索对应的tab，找到了detach对应的缓存Fragment，没找到待make
	        info.fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
	        if (info.fragment != null && !info.fragment.isDetached()) {
	            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
	            ft.detach(info.fragment);
	            ft.commit();
	        }

	        tabInfos.put(tag, info);
	        //添加tabspec到tabHost
	        tabHost.addTab(tabSpec);
	    }
	    
	    /**
	     * 绑定指定的tab，开始加载内容
	     */
	    @Override
	    public void onTabChanged(String tabTag) {
	        // tabTag must be one registered through addTab, because newTab.tag is read below
	        // without a null check.
	        TabInfo newTab = this.tabInfos.get(tabTag);
	        
	        // Selecting the tab that is already current does nothing.
	        if (currentTab != newTab) {
	        	int curIndex = -1;
	        	if (currentTab != null) {
	        		// The indexes are used only to pick the animation: -1 marks the very first
	        		// selection.
	        		curIndex = tagIndexes.get(currentTab.tag);
	        	}
	        	int newIndex = tagIndexes.get(newTab.tag);
	        	
	            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
	            //动画部分
	            if (curIndex == -1) {//第一次进入拥有默认动画
	            	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
	            } else {//其他情况使用淡入淡出动画
	            	ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
	            }
	            //进行Fragment连接操作，如果没有Fragment则根据TabInfo进行创建，有的话直接连接
	            if (newTab != null) {
	                if (newTab.fragment == null) {
	                    String fragClassName = newTab.clazz.getName();
	                    // The fragment is created from its class and args and added under its tag,
	                    // so findFragmentByTag can find it later, for example "more" in
	                    // onCreateDialog.
	                    newTab.fragment = Fragment.instantiate(activity, fragClassName, newTab.args);
	                    ft.add(containerId, newTab.fragment, newTab.tag);
	                } else {
	                    // Reattaching reuses the existing instance and recreates its view.
	                    ft.attach(newTab.fragment);
	                }
	            }
	            if (currentTab != null && currentTab.fragment != null) {
	                // Detach keeps the old fragment in the manager for reuse but tears down its
	                // view.
	                ft.detach(currentTab.fragment);
	            }
	            currentTab = newTab;
	            // executePendingTransactions below runs this commit at once, so the new fragment
	            // is already in the container when the download callbacks call findFragmentById.
	            ft.commit();
	            
	            //马上执行Fragmentmanager中的事务，否则我在加载以后可能无法找到正在连接的Fragment
	            activity.getSupportFragmentManager().executePendingTransactions();
	        }

	    }
	    
	}
	
	/**
	 * Cover images use the cover file cache and show default_cover while loading.
	 */
	protected void setupImageFetcher(){
		FileCache fileCache = U17Comic.getCoverCache();
    	mImageFetcher.setLoadingBitmap(R.drawable.default_cover);
    	mImageFetcher.setLocalCacheFile(fileCache);
    	mImageFetcher.setIsCacheableDrawble(true);
	}
	
	public TopBar getTopBar() {
		return topBar;
	}


	/**
	 * 生成指定tag的指示器
	 */
	public View createIndicator(String tag) {
		BottomBarButton bottomBarButton = new BottomBarButton(this);
		
		// Throws for a tag missing from tagIndexes. The index picks the icon and label, and the
		// default case leaves the button blank.
		int tagIndex = tagIndexes.get(tag).intValue();
				
		switch (tagIndex) {
		case 0:
			bottomBarButton.setButtonImage(R.drawable.bottom_recommend);
			bottomBarButton.setButtonTag("推荐");
			break;
		case 1:
			bottomBarButton.setButtonImage(R.drawable.bottom_favorite);
			bottomBarButton.setButtonTag("书架");
			break;
		case 2:
			bottomBarButton.setButtonImage(R.drawable.bottom_download);
			bottomBarButton.setButtonTag("下载");
			break;
		case 3:
			bottomBarButton.setButtonImage(R.drawable.bottom_classify);
			bottomBarButton.setButtonTag("分类");
			break;
		case 4:
			bottomBarButton.setButtonImage(R.drawable.bottom_more);
			bottomBarButton.setButtonTag("更多");
			break;

		default:
			break;
		}
		
		return bottomBarButton;
	}
	
	/**
	 * 更新未读数目
	 */
	public void notifyBottomBar() {
		//这里初始化需要的基本未读信息
		((BottomBarButton)tabWidget.getChildTabViewAt(1)).setNotifyNum(Config.getInstance().getUpdateComicCount(getApplicationContext()));//更新书架
		((BottomBarButton)tabWidget.getChildTabViewAt(2)).setNotifyNum(Config.downLoadCount);			//更新下载
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate to restore the selected tab after recreation.
		outState.putString("tag", tabHost.getCurrentTabTag());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (logEnabled) ULog.record(tag + " onDestroy()", "mainactivity is destroy");
		tabHost = null;
	}

	/*********************************以下监听下载进度,MainActivity作为当前fragment集合的管理器**********************************/
	
	@Override
	protected void onLoadStart(DownLoadTask task) {
		super.onLoadStart(task);
		
		// Index 2 is the downloadcomic tab; the event is forwarded only while that tab is showing.
		// The cast assumes the container's fragment then belongs to that tab.
		if (tabHost.getCurrentTab() == 2) {
			DownLoadComicFragment fragement = (DownLoadComicFragment)getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
			fragement.onLoadStart(task);
		}
	}
	
	@Override
	protected void onLoadProcess(DownLoadTask task) {
		super.onLoadProcess(task);
		
		if (tabHost.getCurrentTab() == 2) {
			DownLoadComicFragment fragement = (DownLoadComicFragment)getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
			fragement.onLoadProcess(task);
		}
	}
	
	@Override
	protected void onLoadPause(DownLoadTask task) {
		super.onLoadPause(task);
		
		if (tabHost.getCurrentTab() == 2) {
			DownLoadComicFragment fragement = (DownLoadComicFragment)getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
			fragement.onLoadPause(task);
		}
	}
	
	@Override
	protected void onLoadError(DownLoadTask task, String msg) {
		super.onLoadError(task, msg);
		
		if (tabHost.getCurrentTab() == 2) {
			DownLoadComicFragment fragement = (DownLoadComicFragment)getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
			fragement.onLoadError(task, msg);
		}
	}
	
	@Override
	protected void onLoadCompelete(DownLoadTask task) {
		super.onLoadCompelete(task);
		// A completed download changes the download count, so the badge is refreshed before the
		// event is forwarded.
		notifyBottomBar();
		
		if (tabHost.getCurrentTab() == 2) {
			DownLoadComicFragment fragement = (DownLoadComicFragment)getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
			fragement.onLoadCompelete(task);
		}
	}
	
	@Override
	protected void onLoadStartAll() {
		super.onLoadStartAll();
		if (tabHost.getCurrentTab() == 2) {
			DownLoadComicFragment fragement = (DownLoadComicFragment)getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
			fragement.onLoadStartAll();
		}
		
		// Starting all downloads can change the download count, so the badge is refreshed here.
		notifyBottomBar();
	}
	
	@Override
	protected void onLoadPauseAll() {
		super.onLoadPauseAll();
		if (tabHost.getCurrentTab() == 2) {
			DownLoadComicFragment fragement = (DownLoadComicFragment)getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
			fragement.onLoadPauseAll();
		}
		
		// Pausing all downloads also refreshes the badge counts.
		notifyBottomBar();
	}
	

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity does not finish by itself;
		// closeAppRemind handles the exit prompt.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//dialog提醒是否退出应用
			AppUtil.closeAppRemind(this);
			
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 更多页的进度对话框(showDialog(11))，标题和内容取自MoreFragment
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// The dialog id and its texts are read from the fragment's fields; any other id, or a
		// missing fragment, falls through to the default handling.
		MoreFragment more = (MoreFragment) getSupportFragmentManager().findFragmentByTag("more");
		if (more != null && id == more.progressDialogId) {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setTitle(more.title);
			dialog.setMessage(more.message);
			dialog.setIndeterminate(true);
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	public ViewGroup getRootView() {
		return rootView;
	}


}
