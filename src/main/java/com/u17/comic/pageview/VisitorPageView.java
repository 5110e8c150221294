/*
 * A PageView that also takes the notifyVisitorChanged callback.
 */
package com.u17.comic.pageview;

public interface VisitorPageView extends PageView {

	void notifyVisitorChanged();

}
