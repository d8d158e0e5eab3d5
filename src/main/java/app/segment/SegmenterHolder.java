/*
 * Process-wide slot for the shared Segmenter, filled lazily by SegmentLoader.
 */
package app.segment;

public class SegmenterHolder {

    public static Segmenter instance = null;

    public SegmenterHolder() {
    }
}
