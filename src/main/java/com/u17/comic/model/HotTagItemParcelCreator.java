/*
 * Rebuilds a HotTagItem from a Parcel by assigning its fields directly rather than through
 * setters. It reads name, then id, then count, and the writer must use the same order.
 */
package com.u17.comic.model;

import android.os.Parcel;
import android.os.Parcelable;

final class HotTagItemParcelCreator implements
        Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        HotTagItem item = new HotTagItem();
        item.name = parcel.readString();
        item.id = parcel.readInt();
        item.count = parcel.readInt();
        return item;
    }

    @Override
    public final Object[] newArray(int size) {
        return new HotTagItem[size];
    }
}
