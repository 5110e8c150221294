/*
 * Rebuilds a ComicListItem from a Parcel by reading nine values (strings, ints and one long) in a
 * fixed order that must match how the item was written.
 */
package com.u17.comic.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ComicListItemParcelCreator implements
        Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        ComicListItem item = new ComicListItem();
        item.setName(parcel.readString());
        item.setCover(parcel.readString());
        item.setDescription(parcel.readString());
        item.setAccredit(parcel.readInt());
        item.setComicId(parcel.readInt());
        // updateTime is the one long, read between the int comicId and the String nickname.
        item.setUpdateTime(parcel.readLong());
        item.setNickname(parcel.readString());
        item.setUpdateTips(parcel.readString());
        item.setAccreditDisplayCode(parcel.readInt());
        return item;
    }

    @Override
    public final Object[] newArray(int size) {
        return new ComicListItem[size];
    }
}
