/*
 * Stand-in for the crop library's request (the library is not served by Maven Central), written
 * from HomeActivity's call: what CroppyActivity reads from its "KEY_CROP_REQUEST" extra.
 */
package e.a.a.j.a;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class c implements Parcelable {
    /** The image to crop. */
    public final Uri sourceUri;
    /** Where the crop screen writes its PNG. */
    public final Uri destinationUri;
    /** The request code the crop screen's result comes back under. */
    public final int h;
    /** Aspect ratios the screen does not offer. */
    public final List<Object> excludedAspectRatios;
    /** The screen's theme. */
    public final e.a.a.j.c theme;

    public c(Uri sourceUri, Uri destinationUri, int requestCode, List<Object> excludedAspectRatios, e.a.a.j.c theme) {
        this.sourceUri = sourceUri;
        this.destinationUri = destinationUri;
        this.h = requestCode;
        this.excludedAspectRatios = excludedAspectRatios;
        this.theme = theme;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(sourceUri, flags);
        dest.writeParcelable(destinationUri, flags);
        dest.writeInt(h);
        dest.writeList(excludedAspectRatios);
        dest.writeParcelable(theme, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<c> CREATOR = new Creator<c>() {
        @Override
        public c createFromParcel(Parcel in) {
            ClassLoader loader = c.class.getClassLoader();
            Uri sourceUri = in.readParcelable(loader);
            Uri destinationUri = in.readParcelable(loader);
            int requestCode = in.readInt();
            List<Object> excluded = new ArrayList<>();
            in.readList(excluded, loader);
            return new c(sourceUri, destinationUri, requestCode, excluded, in.readParcelable(loader));
        }

        @Override
        public c[] newArray(int size) {
            return new c[size];
        }
    };
}
