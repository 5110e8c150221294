/*
 * Rebuilds a Chapter from a Parcel by reading eleven values in a fixed order: ints, one String,
 * three longs and a double.
 */
package com.u17.comic.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ChapterParcelCreator implements
        Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        Chapter chapter = new Chapter();
        // Each read advances the parcel position, so this sequence must mirror the writing side
        // exactly. Swapping two reads of the same type would silently put values into the wrong
        // fields.
        chapter.setChapterId(parcel.readInt());
        chapter.setName(parcel.readString());
        chapter.setImageTotal(parcel.readInt());
        chapter.setSize(parcel.readInt());
        chapter.setBuyed(parcel.readInt());
        chapter.setIs_view(parcel.readInt());
        chapter.setTime(parcel.readLong());
        chapter.setPrice(parcel.readDouble());
        chapter.setType(parcel.readInt());
        chapter.setPass_time(parcel.readLong());
        chapter.setRelease_time(parcel.readLong());
        return chapter;
    }

    @Override
    public final Object[] newArray(int size) {
        return new Chapter[size];
    }
}
