package com.u17.comic.phone.comic68471;

/**自动生成,不需要修改*/
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
