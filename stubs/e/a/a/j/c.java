/*
 * Stand-in for the crop library's theme (the library is not served by Maven Central), written
 * from HomeActivity's call: the accent colour of the crop screen, carried in its request.
 */
package e.a.a.j;

import android.os.Parcel;
import android.os.Parcelable;

public class c implements Parcelable {
    /** Colour resource of the accent. */
    public final int accentColor;
    /** Second value of the caller (0); the stand-in does not use it. */
    public final int flags;

    public c(int accentColor, int flags) {
        this.accentColor = accentColor;
        this.flags = flags;
    }

    @Override
    public void writeToParcel(Parcel dest, int parcelFlags) {
        dest.writeInt(accentColor);
        dest.writeInt(flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<c> CREATOR = new Creator<c>() {
        @Override
        public c createFromParcel(Parcel in) {
            return new c(in.readInt(), in.readInt());
        }

        @Override
        public c[] newArray(int size) {
            return new c[size];
        }
    };
}
