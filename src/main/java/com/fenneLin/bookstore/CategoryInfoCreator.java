/*
 * Parcelable creator that rebuilds BookMeta.MCategoryInfo through its Parcel constructor and makes
 * typed arrays of it.
 */
package com.fenneLin.bookstore;

import android.os.Parcel;
import android.os.Parcelable;

final class CategoryInfoCreator implements Parcelable.Creator {
    CategoryInfoCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new BookMeta.MCategoryInfo(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new BookMeta.MCategoryInfo[i];
    }
}
