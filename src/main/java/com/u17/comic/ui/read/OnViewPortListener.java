package com.u17.comic.ui.read;

/**
 * ImageView 进入和脱离窗口的监听器
 */
public interface OnViewPortListener {

	/**
	 * 刚进入ViewPort时调用
	 * @param position 进入ViewPort的View所在的ListView的位置
	 */
	void onEnterViewPort(int position);
	/**
	 * 刚脱离ViewPort时调用
	 * @param position 脱离ViewPort的View所在的ListView的位置
	 */
	void onExiteViewPort(int position);
}
