/*
 * Rebuilds LicenseState objects from a Parcel and allocates typed arrays, as Parcelable requires.
 */
package app.api;

import android.os.Parcel;
import android.os.Parcelable;

public final class LicenseStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel p) {
        return new LicenseState(p);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LicenseState[size];
    }
}
