/*
 * Parcelable creator that rebuilds MyAbsSpinner.SavedState objects from a Parcel through its
 * byte-tagged constructor and allocates arrays of them.
 */
package com.fenneLin.views;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator
    implements Parcelable.Creator
{

    SavedStateCreator()
    {
    }

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        return new MyAbsSpinner.SavedState(parcel, (byte)0);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new MyAbsSpinner.SavedState[i];
    }
}
