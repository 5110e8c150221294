/*
 * Lists the installed packages whose name contains "com.u17.comic.phone" followed by a word
 * character, one row each with package name and version name. onCreate builds a plain ListView in
 * code, scans PackageManager once, and hands the result to PackageListAdapter, whose rows are bare
 * TextViews.
 */
package com.u17.comic.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 列出已安装的有妖气客户端包
 */
public class U17ResourceActivity extends BaseActivity {

	private ListView listView;

	private List<PackageInfo> packages = null;
	private PackageListAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		setContentView(listView);
		adapter = new PackageListAdapter(this);
		listView.setAdapter(adapter);

		// Scanned once on the main thread; the list does not refresh while the screen stays open.
		packages = findPhonePackages();
		adapter.setPackages(packages);
	}

	private ArrayList<PackageInfo> findPhonePackages() {
		ArrayList<PackageInfo> packages = new ArrayList<PackageInfo>();
		// 获取包的管理器
		PackageManager pm = getPackageManager();

		// 获取已安装的应用列表
		List<PackageInfo> appList = pm.getInstalledPackages(0);
		for (PackageInfo packageInfo : appList) {
			String packageName = packageInfo.packageName;
			// find() matches anywhere in the name, so "com.u17.comic.phone2" is kept, but a name
			// where "phone" is followed by "." is not.
			Pattern pattern = Pattern.compile("com.u17.comic.phone\\w");
			Matcher matcher = pattern.matcher(packageName);

			if (matcher.find()) {
				packages.add(packageInfo);
			}
		}

		return packages;
	}

	final class PackageListAdapter extends BaseAdapter {

		private Context context;
		private List<PackageInfo> packages;

		final class ViewHolder {

		}

		public PackageListAdapter(Context context) {
			this.context = context;
		}

		/**
		 * 该方法会触发getView
		 */
		public final void setPackages(List<PackageInfo> appList) {
			// notifyDataSetChanged makes the ListView query getCount and getView again for the new
			// list.
			packages = appList;
			notifyDataSetChanged();
		}

		@Override
		public final int getCount() {
			// A null list yields zero rows, so getView and getItem are not called for it.
			if (packages != null) {
				return packages.size();
			}
			return 0;
		}

		@Override
		public final Object getItem(int position) {
			return packages.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {

			if (packages == null) {
				convertView = null;
			} else {
				if (convertView == null) {
					// New TextView rows are created only when no recycled view is offered; the tag
					// is an empty ViewHolder.
					convertView = new android.widget.TextView(context);
					convertView.setTag(new ViewHolder());
				} else {
					convertView.getTag();
				}

				PackageInfo info = packages.get(position);
				((android.widget.TextView) convertView).setText(info.packageName + " " + info.versionName);
				// Throws NameNotFoundException if the package was removed after the scan; it is
				// printed and the row still shows.
				try {
					createPackageContext(info.packageName,
							Context.CONTEXT_IGNORE_SECURITY);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			return convertView;
		}
	}
}
