/*
 * Parcelable creator that rebuilds SlidingMenu.SavedState objects from a parcel and allocates
 * arrays of them.
 */
package com.fenneLin.views;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new SlidingMenu.SavedState(in, (byte)0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SlidingMenu.SavedState[size];
    }
}
