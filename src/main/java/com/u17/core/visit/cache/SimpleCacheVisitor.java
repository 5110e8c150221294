/*
 * A cache visitor with no behaviour of its own: onVisitor yields null for any tag, and convert
 * returns its input unchanged.
 */
package com.u17.core.visit.cache;

import com.u17.core.cache.FileCache;

public class SimpleCacheVisitor extends BaseCacheVisitor {

    public SimpleCacheVisitor(FileCache cache) {
        super(cache);
    }

    @Override
    protected Object onVisitor(String tag) {
        return null;
    }

    @Override
    protected Object convert(Object result) {
        return result;
    }
}
