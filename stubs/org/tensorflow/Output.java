/*
 * Stand-in for TensorFlow's Java API (not served by Maven Central for Android), written from the
 * calls in app.segment.SegmentLoader: one output of an operation, as fed or fetched by a run.
 */
package org.tensorflow;

public final class Output<T> {
    private final Operation operation;
    private final int index;

    public Output(Operation operation, int index) {
        this.operation = operation;
        this.index = index;
    }

    Operation op() {
        return operation;
    }

    int index() {
        return index;
    }
}
