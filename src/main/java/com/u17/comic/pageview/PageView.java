/*
 * Lifecycle contract for pages: create, resume, pause, destroy and state saving, plus show, hide
 * and queries for visibility and creation.
 */
package com.u17.comic.pageview;

import android.os.Bundle;

public interface PageView {

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void visible();

    void disVisible();

    boolean isVisible();

    boolean isCreated();
}
