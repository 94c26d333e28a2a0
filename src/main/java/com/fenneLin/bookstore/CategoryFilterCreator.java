/*
 * Parcelable creator that rebuilds BookMeta.MCategoryFilter through its Parcel constructor and
 * makes typed arrays of it.
 */
package com.fenneLin.bookstore;

import android.os.Parcel;
import android.os.Parcelable;

final class CategoryFilterCreator implements Parcelable.Creator {
    CategoryFilterCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new BookMeta.MCategoryFilter(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new BookMeta.MCategoryFilter[i];
    }
}
