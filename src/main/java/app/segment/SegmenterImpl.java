/*
 * Segmenter whose TensorFlow interpreter stays null until the first model load.
 */
package app.segment;

import org.tensorflow.contrib.android.TensorFlowInferenceInterface;

public class SegmenterImpl implements Segmenter {

    public volatile TensorFlowInferenceInterface interpreter = null;
    public SegmenterImpl() {
    }
}
