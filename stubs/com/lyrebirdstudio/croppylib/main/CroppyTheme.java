/*
 * Stand-in for the crop library's theme (the library is not served by Maven Central), written
 * from HomeActivity's call: the accent colour of the crop screen, carried in its request.
 */
package com.lyrebirdstudio.croppylib.main;

import android.os.Parcel;
import android.os.Parcelable;

public class CroppyTheme implements Parcelable {
    /** Colour resource of the accent. */
    public final int accentColor;

    public CroppyTheme(int accentColor) {
        this.accentColor = accentColor;
    }

    @Override
    public void writeToParcel(Parcel dest, int parcelFlags) {
        dest.writeInt(accentColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CroppyTheme> CREATOR = new Creator<CroppyTheme>() {
        @Override
        public CroppyTheme createFromParcel(Parcel in) {
            return new CroppyTheme(in.readInt());
        }

        @Override
        public CroppyTheme[] newArray(int size) {
            return new CroppyTheme[size];
        }
    };
}
