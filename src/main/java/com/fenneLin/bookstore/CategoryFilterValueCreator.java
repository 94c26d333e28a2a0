/*
 * Parcelable creator that rebuilds BookMeta.MCategoryFilterValue through its Parcel constructor
 * and makes typed arrays of it.
 */
package com.fenneLin.bookstore;

import android.os.Parcel;
import android.os.Parcelable;

final class CategoryFilterValueCreator implements Parcelable.Creator {
    CategoryFilterValueCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new BookMeta.MCategoryFilterValue(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new BookMeta.MCategoryFilterValue[i];
    }
}
