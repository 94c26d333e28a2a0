/*
 * Parcelable creator that rebuilds BookMeta.MYdxBookDetailInfo through its Parcel constructor and
 * makes typed arrays of it.
 */
package com.fenneLin.bookstore;

import android.os.Parcel;
import android.os.Parcelable;

final class YdxBookDetailInfoCreator implements Parcelable.Creator {
    YdxBookDetailInfoCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new BookMeta.MYdxBookDetailInfo(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new BookMeta.MYdxBookDetailInfo[i];
    }
}
