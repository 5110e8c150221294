/*
 * Shows the user's saved comics in two lists, one filled by an update adapter with cover images
 * and one by a letter adapter, and reflects the shared static FavoriteManager.state as progress,
 * error, sync-result or empty views. onResume hands this fragment's handler to the manager and
 * then either forces a reload or loads the saved shelf and renders the current state through
 * handleState. Deleting goes through a login check, a progress dialog and a manager call whose
 * listener receives the clicked item, with removeFavoriteItem dropping it from both lists.
 * onCreateView must find the views before onActivityCreated builds the adapters, because
 * handleState, updateFavoriteList and updateCount use both without null checks. Scroll positions
 * are kept across recreation through the saved-instance bundle.
 */
package com.u17.comic.fragment.favorite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.activity.BaseActivity;
import com.u17.comic.activity.ComicInfoActivity;
import com.u17.comic.activity.MainActivity;
import com.u17.comic.activity.U17LoginActivity;
import com.u17.comic.adapter.FavoriteLetterAdapter;
import com.u17.comic.adapter.FavoriteUpdateAdapter;
import com.u17.comic.entity.FavoriteListItem;
import com.u17.comic.help.FavoriteHelper;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.manager.FavoriteManager;
import com.u17.comic.pageview.Editable;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.ui.SortListView;
import com.u17.core.ULog;
import com.u17.core.util.MySharedPreferences;
import com.u17.core.visit.VisitStrategy;

import java.util.ArrayList;
import java.util.List;

public class ShelfRecodsFragment extends Fragment implements Editable {

	private static final String tag = ShelfRecodsFragment.class
			.getSimpleName();
	//UI
	private RelativeLayout rootView;

	SortListView updateList, letterList;

	private ViewGroup noResultView;

	private ViewGroup listContainer;

	private TextView favoriteNoText, favoriteRemainText;

	private View syncButton;

	FavoriteUpdateAdapter updateAdapter;
	FavoriteLetterAdapter letterAdapter;

	//支持Data
	FavoriteManager favoriteManager = U17Comic.getAppInstance().getFavoriteManager();

	BaseActivity activity;
	private boolean debugEnabled = ULog.isDebugShelfRecodsFragment;

	// ListView 逻辑参数
	private int updateListPosition = 0;

	private int updateListScrollTop = 0;

	private int letterPosition = 0;

	private int letterListScrollTop = 0;

	//Data
	private List<FavoriteListItem> favoriteList = new ArrayList<FavoriteListItem>();
	//Image Loader
	ImageFetcher imageFetcher;

	private MyProgressBar progressBar = null;

	private boolean editable = false;//是否可编辑

	private ShelfItemClickListener itemClickListener = new ShelfItemClickListener();

	private ShelfEditClickListener editClickListener = new ShelfEditClickListener();

	public static final int MSG_LOGIN_RESULT = 11;

	private VisitStrategy visitStrategy;

	/**
	 * Bound to this fragment, registered with the manager on every resume, and its pending
	 * messages are removed in onDestroy.
	 */
	private Handler handler = new ShelfHandler(this);

	/**
	 * 从列表中移除已删除的收藏项
	 */
	void removeFavoriteItem(FavoriteListItem item) {
		// A null item is ignored. Removing the item from both adapters keeps the two lists in
		// step, and the shown count is taken from the update adapter. For change state 2, the
		// stored update count drops by one, e.g. 3 becomes 2, and the bottom bar is refreshed; the
		// host must be a MainActivity.
		if (item != null) {
			updateAdapter.removeData(item);
			letterAdapter.removeData(item);
			updateCount(updateAdapter.getCount());
			if (item.getChangeState().intValue() == 2) {
				int updateComicCount = Config.getInstance().getUpdateComicCount(U17Comic.getAppInstance());
				Config.getInstance().setUpdateComicCount(updateComicCount - 1);
				if (getActivity() != null) {
					((MainActivity) getActivity()).notifyBottomBar();
				}
			}
		}
	}

	/**
	 * 同步书架确认对话框
	 */
	void showSyncDialog(boolean isLogin) {
		// isLogin picks the message and is passed to the positive-button listener, which therefore
		// knows whether to sync or to send the user to log in.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("同步书架");
		builder.setMessage(isLogin
				? "同步书架将把您示例漫画网站和手机本地的书架漫画同步在一起"
				: "同步书架将把您示例漫画网站和手机本地的书架漫画同步在一起，本功能需要登录后才能使用，您确定登录吗?");
		builder.setPositiveButton("确定", new SyncOrLoginDialogListener(this, isLogin));
		builder.setNegativeButton("取消", new DialogCancelListener(this));
		builder.create().show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		visitStrategy = U17Comic.getDataStratey();
		imageFetcher = U17Comic.getAppInstance().getImageFetcher();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = ((BaseActivity) activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.activity = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing is saved unless both lists exist; a later restore then gets 0 from getInt.
		// getChildAt(0) is null for an empty list, and in that case the previous offset is kept.
		if(updateList != null && letterList != null){
			// update list position
			updateListPosition = updateList.getFirstVisiblePosition();
			View v = updateList.getChildAt(0);
			if (v != null) {
				updateListScrollTop = v.getTop();
			}

			// 分类列表
			letterPosition = letterList.getFirstVisiblePosition();
			View catalogView = letterList.getChildAt(0);
			if (catalogView != null) {
				letterListScrollTop = catalogView.getTop();
			}

			outState.putInt("updateListPosition", updateListPosition);
			outState.putInt("updateListScrollTop", updateListScrollTop);
			outState.putInt("letterPosition", letterPosition);
			outState.putInt("letterListScrollTop", letterListScrollTop);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (RelativeLayout) inflater.inflate(
				R.layout.pageview_favorite, container, false);
		initViews();
		setListener();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Restored values take effect only when handleState reaches a completed-load state.
		if(savedInstanceState!=null){
			//恢复参数
			updateListPosition = savedInstanceState.getInt("updateListPosition");
			updateListScrollTop = savedInstanceState.getInt("updateListScrollTop");
			letterPosition = savedInstanceState.getInt("letterPosition");
			letterListScrollTop = savedInstanceState.getInt("letterListScrollTop");
		}

		// Set before the adapters are created so that covers loaded for the update list show this
		// placeholder while they load.
		imageFetcher.setLoadingBitmap(R.drawable.default_cover);

		letterAdapter = new FavoriteLetterAdapter(getActivity());
		letterAdapter.setOnDeleteListner(editClickListener);
		letterList.setAdapter(letterAdapter);

		updateAdapter = new FavoriteUpdateAdapter(getActivity(),imageFetcher);
		updateAdapter.setOnDeleteListner(editClickListener);
		updateList.setAdapter(updateAdapter);
		// showHelpView casts the host to MainActivity, so this fragment assumes it is hosted
		// there.
		showHelpView();

	}

	@Override
	public void onResume() {
		super.onResume();

		favoriteManager.setHandler(handler);

		// When the chapter-update flag is set, it is cleared first so that only one reload
		// follows; otherwise the saved shelf is loaded (only while attached) and whatever state is
		// current is rendered at once.
		if(U17Comic.getAppInstance().getFavoriteManager().isFavoriteItemChapterUpdate()){
			U17Comic.getAppInstance().getFavoriteManager().setFavoriteItemChapterUpdate(false);
			this.onRefresh();
		}else{
			if(activity != null) favoriteManager.loadFirstFavoriteData(activity);//第一次显示时读取保存的书架
			handleState(FavoriteManager.state, null);
		}

	}
	/**
	 * 根据当前状态更新UI
	 */
	final void handleState(FavoriteManager.FavoriteState state, Bundle data) {
		// States without a case here leave the UI unchanged.
		switch (state) {
			case initFavoriteError:// 初始化阶段，读取本地数据失败
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgressLoadError(state.getMessage());
				listContainer.setVisibility(View.GONE);
				noResultView.setVisibility(View.INVISIBLE);
				break;
			case initFavoriteCompleted:
				//读取数据成功， 初始化页面
			case retryLoadLocalFavoriteDataCompleted:
				//读取本地数据成功，更新页面
			{
				progressBar.setVisibility(View.GONE);
				updateFavoriteList(favoriteManager.getFavoriteData());

				//更新书架滚动位置
				updateList.setSelectionFromTop(updateListPosition,updateListScrollTop);
				letterList.setSelectionFromTop(letterPosition, letterListScrollTop);

				break;
			}
			case initFavoriteStart:
			case retryLoadLocalFavoriteDataStart:
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgressInfo("正在刷新书架数据");
				break;
			case retryLoadLocalFavoriteDataError:
				//数据读取错误
			{
				if (activity != null) {
					activity.dismissProgressDialog();
				}
				listContainer.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgressLoadError(state.getMessage());
				noResultView.setVisibility(View.INVISIBLE);
				break;
			}
			// Only a progress dialog is shown here; the lists are not touched.
			case synchronourFavoriteStart:
				//同步开始
			{
				if (activity != null) {
					activity.showProgressDialog("书架同步", "正在同步书架信息....");
				}

				break;
			}
			case synchronourFavoriteError:
			{
				if (activity != null) {
					activity.dismissProgressDialog();
					activity.displayToast(state.getMessage());
				}

				listContainer.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgressLoadError(state.getMessage());
				noResultView.setVisibility(View.INVISIBLE);

				// Resetting the shared state means the next onResume renders the list through the
				// completed branch instead of showing this error again.
				FavoriteManager.state = FavoriteManager.FavoriteState.initFavoriteCompleted;
				break;
			}
			case synchronourFavoriteSuccess:
				//从服务器同步数据
			{
				if (activity != null) {
					activity.dismissProgressDialog();
				}
				//更新数据
				int num = 0;
				// The synced count comes from the bundle; a missing bundle leaves it at 0, which
				// leads to the failure toast.
				if (data != null) {
					num = data.getInt("synchrosuccesscount");
				}
				BaseActivity act = (BaseActivity)getActivity();
				// If the page closed before the sync finished, no toast is shown, but the data and
				// counts below are still refreshed.
				if(act == null)
				{
					// 同步结束时书架页已经关闭: 不再提示, 下面照样更新数据
				}
				else if(num<=0)
				{
					act.dismissProgressDialog();
					act.displayToast("同步失败:" + "没有可以同步的漫画");
				}
				else
				{
					act.dismissProgressDialog();
					if (num > 0) {
						act.displayToast("同步成功" + num + "本");
					} else {
						act.displayToast("没有可以同步的书架漫画");
					}
				}
				updateFavoriteList(favoriteManager.getFavoriteData());
				// After a sync, both lists jump to position 1 with a 0 offset.
				updateListPosition = 1;
				updateListScrollTop = 0;
				letterPosition = 1;
				letterListScrollTop = 0;

				letterList.setSelectionFromTop(updateListPosition, updateListScrollTop);
				updateList.setSelectionFromTop(letterPosition, letterListScrollTop);
				
				if (updateAdapter != null) {
					updateCount(updateAdapter.getCount());
				}

                FavoriteManager.state = FavoriteManager.FavoriteState.initFavoriteCompleted;
				break;
			}
		}
	}

	public void initViews() {
		letterList = (SortListView) rootView.findViewById(R.id.letter_list);
		updateList = (SortListView) rootView.findViewById(R.id.update_list);
		noResultView = (ViewGroup) rootView.findViewById(R.id.no_result);
		listContainer = (ViewGroup) rootView
				.findViewById(R.id.list_container);
		updateList.setIsPressedLeft(true);
		letterList.setIsPressedLeft(false);
		favoriteNoText = (TextView) rootView.findViewById(R.id.favorite_no);
		favoriteRemainText = (TextView) rootView
				.findViewById(R.id.favorite_remain);
		syncButton = rootView.findViewById(R.id.syn_btn);
		progressBar = (MyProgressBar) rootView.findViewById(R.id.loading);
	}

	public void setListener() {
		updateList.setOnHeaderClickListener(new ListHeaderClickListener(this));
		letterList.setOnHeaderClickListener(new GridHeaderClickListener(this));
		letterList.setOnScrollListener(new ImageLoadScrollListener(this));
		updateList.setOnScrollListener(new ScrollPauseWorkListener(this));
		updateList.setOnItemClickListener(itemClickListener);
		letterList.setOnItemClickListener(itemClickListener);
		syncButton.setOnClickListener(new LoginCheckClickListener(this));
		progressBar.setOnClickListener(new RetryLoadClickListener(this));

	}

	/**
	 * 列表项单击事件
	 */
	private final class ShelfItemClickListener implements AdapterView .OnItemClickListener{

		@Override
		public final void onItemClick(AdapterView<?> parent, View view,
									  int position, long id) {

			// A row id of -1 is ignored; any other id is used as the comic id, cast to int, and
			// passed to the info page under "comic_id".
			if(id==-1L)
				return;

			int comic_id = (int) id;
			//打开漫画信息页面
			Intent intent = new Intent();
			intent.putExtra("comic_id", comic_id);

			intent.setClass(getActivity(), ComicInfoActivity.class);
			getActivity().startActivity(intent);
		}
	}

	/**
	 * 删除按钮单击事件
	 */
	final class ShelfEditClickListener implements Editable.EditClickListner {
		final ShelfRecodsFragment fragment = ShelfRecodsFragment.this;

		@Override
		public final void onEditBtnClick(View view, Object data) {

			// A user who is not logged in is sent to the login page, and nothing is deleted.
			if (U17Comic.getCurrentUser() == null) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), U17LoginActivity.class);
				getActivity().startActivity(intent);
				return;
			}

			// The adapter is expected to pass a FavoriteListItem. Its name titles the progress
			// dialog, and the listener keeps the item for what follows once the delete returns.
			FavoriteListItem clickItem = (FavoriteListItem) data;

			((BaseActivity) getActivity()).showProgressDialog(
					clickItem.getName(), "正在删除...");

			//取消收藏，发送请求，更新服务器数据
			favoriteManager.deleteFavoriteItem(clickItem,
			                                   new FavoriteSyncVisitorListener(this,clickItem));

		}

	}

	@Override
	public void onPause() {
		super.onPause();

		visitStrategy.clear();
	}

	@Override
	public void setEditable(boolean editable) {

		// The flag is stored even when the adapters do not exist yet; the update adapter gets view
		// model 1 or 0 and the letter adapter 256 or 1.
		this.editable = editable;
		if (updateAdapter != null) {
			if (editable) {
				updateAdapter.setViewModel(1);
			} else {
				updateAdapter.setViewModel(0);
			}
		}
		if (letterAdapter != null) {
			if (editable) {
				letterAdapter.setViewModel(256);
			} else {
				letterAdapter.setViewModel(1);
			}
		}
	}

	private void updateCount(int num) {
		// For example, num 12 shows "12本" and "488本". At 0, the empty view replaces the lists,
		// edit mode is turned off, and the top-bar button text goes back to "编辑", which again
		// needs a MainActivity host.
		favoriteNoText.setText(String.valueOf(num) + "本");
		favoriteRemainText.setText(String.valueOf(500 - num)
				+ "本");
		if (num == 0) {
			noResultView.setVisibility(View.VISIBLE);
			listContainer.setVisibility(View.GONE);
			setEditable(false);
			MainActivity act = (MainActivity)getActivity();
			act.getTopBar().setRightButtonText("编辑");
		} else {
			noResultView.setVisibility(View.GONE);
			listContainer.setVisibility(View.VISIBLE);
		}

	}

	private void updateFavoriteList(List<FavoriteListItem> temp) {
		// The list is rebuilt from scratch, skipping null and type 2 items; for example, 5 items
		// with one of type 2 give a count of 4. The container is made visible first, and
		// updateCount hides it again if nothing remains.
		favoriteList.clear();
		listContainer.setVisibility(View.VISIBLE);
		if (temp != null && temp.size() > 0) {
			for (FavoriteListItem item : temp) {
				if (item != null) {
					if(item.getType().intValue() != 2) {
						favoriteList.add(item);
					}
				}
			}
		}
		letterAdapter.setDatas(favoriteList);
		updateAdapter.setDatas(favoriteList);

		updateCount(favoriteList.size());
	}

	//重新读取本地书架
	public void onRefresh() {
		if (activity != null) {
			// The state is set to retry-start and rendered right away so the progress text shows
			// at once; when detached, nothing happens.
			favoriteManager.loadFavoriteData(activity, true);
            FavoriteManager.state = FavoriteManager.FavoriteState.retryLoadLocalFavoriteDataStart;
            this.handleState(FavoriteManager.state,null);
		}
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending messages with these codes are dropped so that none reach the fragment after it
		// is destroyed.
		if (updateAdapter != null && handler != null) {
			handler.removeMessages(1008);
			handler.removeMessages(1009);
			handler.removeMessages(1007);
			handler.removeMessages(1010);
			handler.removeMessages(1011);
		}
	}

	/**
	 * 展示帮助界面
	 */
	public void showHelpView() {
		MySharedPreferences msp = new MySharedPreferences(getActivity(), "help");
		// The help overlay is shown unless the stored "favirite_help" value equals "true". It is
		// added full-size to the activity's root view, aimed at the top-bar right button and the
		// sync button, and its click listener receives the preferences, the root and the overlay.
		if (msp.getValue("favirite_help")==null||!msp.getValue("favirite_help").equals("true"))
		{
			MainActivity mainActivity = (MainActivity)getActivity();
			View stick = mainActivity.getTopBar().findViewById(R.id.right_button);
			FavoriteHelper h=new FavoriteHelper(mainActivity);
			ViewGroup root=mainActivity.getRootView();
			h.initView(stick,syncButton );
			root.addView(h,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			h.setOnClickListener(new FavoriteHelpDismissListener(this,msp,root,h));
		}

	}
}
