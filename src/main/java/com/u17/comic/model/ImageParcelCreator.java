/*
 * Rebuilds an Image from a Parcel. It reads four ints (image id, tucao total, height, then width),
 * followed by four URL strings in a fixed order.
 */
package com.u17.comic.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageParcelCreator implements
        Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        Image image = new Image();
        image.setImageId(parcel.readInt());
        image.setTotalTucao(parcel.readInt());
        // Height comes before width, so a writer emitting width first would swap the dimensions.
        image.setHeight(parcel.readInt());
        image.setWidth(parcel.readInt());
        image.setUrl(parcel.readString());
        image.setFastUrl(parcel.readString());
        image.setBalanceUrl(parcel.readString());
        image.setMobileUrl(parcel.readString());
        return image;
    }

    @Override
    public final Object[] newArray(int size) {
        return new Image[size];
    }
}
