/*
 * Stand-in for TensorFlow's Java API (not served by Maven Central for Android), written from the
 * calls in app.segment.SegmentLoader: a graph that holds the operations a model file names. The
 * model is a text list, one operation name per line ('#' starts a comment line).
 */
package org.tensorflow;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Graph {
    private final Map<String, Operation> operations = new LinkedHashMap<>();

    public void importGraphDef(byte[] graphDef) {
        for (String line : new String(graphDef, StandardCharsets.UTF_8).split("\r?\n")) {
            String name = line.trim();
            if (name.isEmpty() || name.startsWith("#")) {
                continue;
            }
            if (!name.matches("[A-Za-z0-9.][A-Za-z0-9_./-]*")) {
                throw new IllegalArgumentException("Not a valid TensorFlow Graph serialization: " + name);
            }
            // A repeated name replaces the earlier operation, whereas TensorFlow rejects duplicate
            // node names.
            operations.put(name, new Operation(this, name));
        }
    }

    /**
     * The operation of that name, or null when the graph has none.
     */
    public Operation a(String name) {
        return operations.get(name);
    }

    /**
     * A reference that keeps the graph in use until closed.
     */
    public Reference m() {
        return new Reference();
    }

    public final class Reference implements AutoCloseable {
        @Override
        public void close() {
            // The stand-in's graph holds no native memory, so nothing is released.
        }
    }

    public static final class OperationIterator {
        private final Iterator<Operation> operations;
        /** The current operation, null once all were visited. */
        public Operation c;

        public OperationIterator(Graph graph) {
            this.operations = new ArrayList<>(graph.operations.values()).iterator();
            a();
        }

        public boolean hasNext() {
            return c != null;
        }

        /** Moves to the next operation. */
        public void a() {
            c = operations.hasNext() ? operations.next() : null;
        }
    }
}
