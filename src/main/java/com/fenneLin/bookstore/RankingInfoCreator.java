/*
 * Parcelable creator for BookMeta.MRankingInfo that calls its Parcel-and-byte constructor with 0,
 * and makes typed arrays of it.
 */
package com.fenneLin.bookstore;

import android.os.Parcel;
import android.os.Parcelable;

final class RankingInfoCreator implements Parcelable.Creator {
    RankingInfoCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new BookMeta.MRankingInfo(parcel, (byte)0);
    }

    @Override
    public final Object[] newArray(int i) {
        return new BookMeta.MRankingInfo[i];
    }
}
