package com.u17.comic.pageview;

import android.view.View;

/**
 * 有编辑状态能力的Pageview，通过setEditable来设置编辑状态。
 * 编辑状态的变化将影响界面的UI显示。
 */
public interface Editable {

	/**
	 * 查询Pageview当前编辑状态
	 * 
	 * @return true表示当前处于编辑状态，反之false
	 */
	public abstract boolean isEditable();

	/**
	 * 设置是否启用编辑状态
	 * 
	 * @param isEditable
	 *            true为进入编辑状态，false退出编辑状态
	 */
	public abstract void setEditable(boolean isEditable);

	/**
	 * 编辑状态下，点击了每个item中的编辑按钮时触发
	 */
	public interface EditClickListner {
		/**
		 * 编辑状态下，点击了每个item中的编辑按钮时触发
		 * 
		 * @param view
		 *            参数View为所点击的按钮的view
		 * @param info
		 *            参数info为被点击按钮所属的一个条目的内部信息对象
		 */
		public abstract void onEditBtnClick(View view, Object info);

	}
}
