/*
 * Parcelable creator that rebuilds BookMeta.MCmccBoardItemInfo through its Parcel constructor and
 * makes typed arrays of it.
 */
package com.fenneLin.bookstore;

import android.os.Parcel;
import android.os.Parcelable;

final class CmccBoardItemInfoCreator implements Parcelable.Creator {
    CmccBoardItemInfoCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new BookMeta.MCmccBoardItemInfo(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new BookMeta.MCmccBoardItemInfo[i];
    }
}
