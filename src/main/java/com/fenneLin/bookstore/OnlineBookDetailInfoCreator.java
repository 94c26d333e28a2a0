/*
 * Parcelable creator that rebuilds BookMeta.MOnlineBookDetailInfo through its Parcel constructor
 * and makes typed arrays of it.
 */
package com.fenneLin.bookstore;

import android.os.Parcel;
import android.os.Parcelable;

final class OnlineBookDetailInfoCreator implements Parcelable.Creator {
    OnlineBookDetailInfoCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new BookMeta.MOnlineBookDetailInfo(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new BookMeta.MOnlineBookDetailInfo[i];
    }
}
