/*
 * Rebuilds a ComicDetail from a Parcel in two stages. First comes a long run of scalar fields read
 * in a fixed order. Then comes a typed list of Chapter objects, each decoded through
 * Chapter.CREATOR and stored as the chapter list. The nested decoding shares the same positional
 * contract, so any reordering on either side misreads everything after it.
 */
package com.u17.comic.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

final class ComicDetailParcelCreator implements
        Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        ComicDetail detail = new ComicDetail();
        detail.setComicId(parcel.readInt());
        detail.setName(parcel.readString());
        detail.setAuthorName(parcel.readString());
        detail.setBigCover(parcel.readString());
        detail.setCover(parcel.readString());
        detail.setTheme(parcel.readString());
        detail.setReadOrder(parcel.readString());
        detail.setSeriesStatus(parcel.readString());
        // lastUpdateTime is the only long here; reading it as an int would leave the position four
        // bytes short and corrupt every later field.
        detail.setLastUpdateTime(parcel.readLong());
        detail.setDescription(parcel.readString());
        detail.setTotalClick(parcel.readString());
        detail.setTotalTucao(parcel.readString());
        detail.setTotalTicket(parcel.readString());
        detail.setCateId(parcel.readString());
        detail.setGroupIds(parcel.readString());
        detail.setFirstLetter(parcel.readString());
        detail.setLastUpdateChapterId(parcel.readInt());
        detail.setLastUpdateChapterName(parcel.readString());
        detail.setThreadId(parcel.readString());
        detail.setUser_id(parcel.readString());
        detail.setIs_vip(parcel.readInt());
        detail.setIsCanRecord(parcel.readInt());
        // The chapter list is read last, once the position has moved past isCanRecord.
        ArrayList chapters = new ArrayList();
        parcel.readTypedList(chapters, Chapter.CREATOR);
        detail.setChapterList(chapters);
        return detail;
    }

    @Override
    public final Object[] newArray(int size) {
        return new ComicDetail[size];
    }
}
