/*
 * Stand-in for TensorFlow's Android inference library (not served by Maven Central), written from
 * the calls in app.segment.SegmentLoader: the statistics of the runs.
 */
package org.tensorflow.contrib.android;

import java.util.concurrent.atomic.AtomicLong;

public class RunStats {
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    /** Run options asking for metadata; the stand-in's session takes no options. */
    public static byte[] c = new byte[0];

    /** This collection's handle. */
    public long b = NEXT_HANDLE.getAndIncrement();

    /**
     * Adds one run's metadata; the stand-in's session records no step statistics, so there is
     * nothing to add.
     */
    public static void add(long handle, byte[] metadata) {
    }
}
