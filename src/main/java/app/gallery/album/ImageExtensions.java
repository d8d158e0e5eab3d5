/*
 * List of image file suffixes whose lookup and removal methods return false or -1 for any
 * non-String argument instead of searching.
 */
package app.gallery.album;

import java.util.ArrayList;

public final class ImageExtensions extends ArrayList<String> {
    @Override
    public final boolean contains(Object obj) {
        return !(obj instanceof String) ? false : super.contains((String) obj);
    }

    @Override
    public final int indexOf(Object obj) {
        return !(obj instanceof String) ? -1 : super.indexOf((String) obj);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        return !(obj instanceof String) ? -1 : super.lastIndexOf((String) obj);
    }

    @Override
    public final boolean remove(Object obj) {
        if (!(obj instanceof String)) {
            return false;
        }
        return super.remove((String) obj);
    }

    /**
     * Matching uses equals and is case-sensitive, so each format is listed in upper and lower
     * case; contains(".png") is true but ".Png" is not found.
     */
    public ImageExtensions() {
        add(".PNG");
        add(".JPEG");
        add(".jpg");
        add(".png");
        add(".jpeg");
        add(".JPG");
    }
}
