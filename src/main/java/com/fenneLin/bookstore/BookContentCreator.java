/*
 * Parcelable creator that rebuilds BookMeta.MBookContent through its Parcel constructor and makes
 * typed arrays of it.
 */
package com.fenneLin.bookstore;

import android.os.Parcel;
import android.os.Parcelable;

final class BookContentCreator implements Parcelable.Creator {
    BookContentCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new BookMeta.MBookContent(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new BookMeta.MBookContent[i];
    }
}
