/*
 * Process-wide singleton holding two storage flags that both start true; CoreActivity and
 * CoreService set them to false when their onCreate finds the card missing or short of space.
 */
package com.u17.core.view;

public class CoreContext {
	private static CoreContext instance = null;
	/** sd卡是否存在 */
	private boolean sdCardExists = true;
	/** sd卡是否有足够的空间 */
	private boolean sdCardHasSpace = true;

	private CoreContext() {
	}

	public static CoreContext getInstance() {
		if (instance == null) {
			instance = new CoreContext();
		}
		return instance;
	}

	public boolean isSDCardHasSpace() {
		return sdCardHasSpace;
	}

	public void setSDCardHasSpace(boolean sdCardHasSpace) {
		this.sdCardHasSpace = sdCardHasSpace;
	}

	public boolean isSDCardExists() {
		return sdCardExists;
	}

	public void setSDCardExists(boolean sdCardExists) {
		this.sdCardExists = sdCardExists;
	}

}
