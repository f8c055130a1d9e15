/*
 * A Parcelable holder for two long values, startValue and endValue, that can be passed between
 * Android components. writeToParcel writes the two values and the Parcel constructor reads them
 * back in the same order.
 */
package com.melvero.mca.go.thematic.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ThematicExtras implements Parcelable {

    /**
     * Both fields stay -1 unless they are set through create, a parcel or direct assignment.
     */
    public long startValue = -1;
    public long endValue = -1;

    public ThematicExtras() {
    }

    public static ThematicExtras create(long startValue, long endValue) {
        ThematicExtras extras = new ThematicExtras();
        extras.startValue = startValue;
        extras.endValue = endValue;

        return extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor; swapping them
     * would exchange start and end on the receiving side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startValue);
        dest.writeLong(endValue);
    }

    public static final Creator<ThematicExtras> CREATOR = new Creator<ThematicExtras>() {
        @Override
        public ThematicExtras createFromParcel(Parcel in) {
            return new ThematicExtras(in);
        }

        @Override
        public ThematicExtras[] newArray(int size) {
            return new ThematicExtras[size];
        }
    };

    public ThematicExtras(Parcel in) {
        startValue = in.readLong();
        endValue = in.readLong();
    }
}
