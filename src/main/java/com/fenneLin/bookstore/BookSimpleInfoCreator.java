/*
 * Parcelable creator that rebuilds BookMeta.MBookSimpleInfo through its Parcel constructor and
 * makes typed arrays of it.
 */
package com.fenneLin.bookstore;

import android.os.Parcel;
import android.os.Parcelable;

final class BookSimpleInfoCreator implements Parcelable.Creator {
    BookSimpleInfoCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new BookMeta.MBookSimpleInfo(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new BookMeta.MBookSimpleInfo[i];
    }
}
