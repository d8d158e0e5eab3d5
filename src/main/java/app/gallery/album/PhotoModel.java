/*
 * Mutable record of one photo, with its id, file name, file and folder paths, date added, size and
 * MIME type all held as strings.
 */
package app.gallery.album;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoModel {

    public String photoId;
    public String name;
    public String pathFile;
    public String pathFolder;
    public String dateAdded;
    public String size;
    public String mimeType;

    /**
     * name, pathFile and pathFolder are checked before any field is assigned, and a null one
     * throws; photoId, dateAdded, size and mimeType may be null.
     */
    public PhotoModel(String photoId, String name, String pathFile, String pathFolder, String dateAdded, String size, String mimeType) {

        if (name == null) {
            Intrinsics.checkNotNullParameter(name, "name");
            throw null;
        }
        if (pathFile == null) {
            Intrinsics.checkNotNullParameter(pathFile, "pathFile");
            throw null;
        }
        if (pathFolder == null) {
            Intrinsics.checkNotNullParameter(pathFolder, "pathFolder");
            throw null;
        }
        this.photoId = photoId;
        this.name = name;
        this.pathFile = pathFile;
        this.pathFolder = pathFolder;
        this.dateAdded = dateAdded;
        this.size = size;
        this.mimeType = mimeType;
    }
}
