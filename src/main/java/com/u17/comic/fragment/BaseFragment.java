/*
 * Base class for fragments that logs each main lifecycle callback through ULog.record. Logging
 * happens only when the subclass's isDebugable returns true. Every override calls super first and
 * logs afterwards, so a log entry means the framework step has already run.
 */
package com.u17.comic.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.u17.core.ULog;

/**
 * Fragment基类：按子类的开关记录生命周期日志
 */
public abstract class BaseFragment extends Fragment {

	/** 日志中使用的标签 */
	protected abstract String getFragmentTagStr();

	/** 是否记录生命周期日志 */
	protected abstract boolean isDebugable();

	/**
	 * The hashCode in the record tells apart two live instances of the same fragment class.
	 */
	private void log(String method) {
		if (isDebugable()) {
			ULog.record(getFragmentTagStr() + " " + method, String.valueOf(hashCode()));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		log("onAttach()");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log("onCreate()");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		log("onActivityCreated()");
	}

	@Override
	public void onResume() {
		super.onResume();
		log("onResume()");
	}

	@Override
	public void onPause() {
		super.onPause();
		log("onPause()");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		log("onDestroyView()");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		log("onDestroy()");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		log("onDetach()");
	}
}
