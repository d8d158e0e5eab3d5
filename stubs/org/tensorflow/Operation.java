/*
 * Stand-in for TensorFlow's Java API (not served by Maven Central for Android), written from the
 * calls in app.segment.SegmentLoader: a named operation of a Graph.
 */
package org.tensorflow;

import java.util.concurrent.atomic.AtomicLong;

public final class Operation {
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    /** The operation's handle. */
    public final long a;
    /** The graph that holds the operation. */
    public final Graph b;
    private final String name;

    Operation(Graph graph, String name) {
        // Handles are counters starting at 1, not native pointers as in TensorFlow.
        this.a = NEXT_HANDLE.getAndIncrement();
        this.b = graph;
        this.name = name;
    }

    /**
     * Every operation the stand-in's graph holds has one output.
     */
    public static int numOutputs(long handle) {
        return 1;
    }

    String name() {
        return name;
    }
}
