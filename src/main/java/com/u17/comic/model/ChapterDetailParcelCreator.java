/*
 * Rebuilds a ChapterDetail from a Parcel. It reads the chapter id first, then a typed list of
 * Image objects, each decoded through Image.CREATOR and stored as the detail's images.
 */
package com.u17.comic.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

final class ChapterDetailParcelCreator implements
        Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        ChapterDetail detail = new ChapterDetail();
        detail.setChapterId(parcel.readInt());
        ArrayList images = new ArrayList();
        // Parcel reads are positional, so the list can only be read after the int that precedes
        // it.
        parcel.readTypedList(images, Image.CREATOR);
        detail.setImages(images);
        return detail;
    }

    @Override
    public final Object[] newArray(int size) {
        return new ChapterDetail[size];
    }
}
