/*
 * Stand-in for the crop library's request (the library is not served by Maven Central), written
 * from HomeActivity's call: what CroppyActivity reads from its "KEY_CROP_REQUEST" extra.
 */
package com.lyrebirdstudio.croppylib.main;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public abstract class CropRequest implements Parcelable {
    /** The image to crop. */
    public final Uri sourceUri;
    /** The request code the crop screen's result comes back under. */
    public final int requestCode;

    CropRequest(Uri sourceUri, int requestCode) {
        this.sourceUri = sourceUri;
        this.requestCode = requestCode;
    }

    /** A request whose crop the user sets on the screen, written to a given destination. */
    public static class Manual extends CropRequest {
        /** Where the crop screen writes its PNG. */
        public final Uri destinationUri;
        /** Aspect ratios the screen does not offer. */
        public final List<Object> excludedAspectRatios;
        /** The screen's theme. */
        public final CroppyTheme croppyTheme;

        public Manual(Uri sourceUri, Uri destinationUri, int requestCode, List<Object> excludedAspectRatios, CroppyTheme croppyTheme) {
            super(sourceUri, requestCode);
            this.destinationUri = destinationUri;
            this.excludedAspectRatios = excludedAspectRatios;
            this.croppyTheme = croppyTheme;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(sourceUri, flags);
            dest.writeParcelable(destinationUri, flags);
            dest.writeInt(requestCode);
            dest.writeList(excludedAspectRatios);
            dest.writeParcelable(croppyTheme, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Manual> CREATOR = new Creator<Manual>() {
            @Override
            public Manual createFromParcel(Parcel in) {
                ClassLoader loader = Manual.class.getClassLoader();
                Uri sourceUri = in.readParcelable(loader);
                Uri destinationUri = in.readParcelable(loader);
                int requestCode = in.readInt();
                List<Object> excluded = new ArrayList<>();
                in.readList(excluded, loader);
                return new Manual(sourceUri, destinationUri, requestCode, excluded, in.readParcelable(loader));
            }

            @Override
            public Manual[] newArray(int size) {
                return new Manual[size];
            }
        };
    }
}
