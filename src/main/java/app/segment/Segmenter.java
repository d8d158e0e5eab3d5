package app.segment;

/**
 * The shared segmentation instance held by SegmenterHolder; SegmenterImpl keeps its interpreter.
 */
public interface Segmenter {
}
