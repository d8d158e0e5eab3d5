/*
 * Stand-in for TensorFlow's Java API (not served by Maven Central for Android), written from the
 * calls in app.segment.SegmentLoader: marks a tensor of unsigned bytes.
 */
package org.tensorflow.types;

public final class UInt8 {
    private UInt8() {
    }
}
