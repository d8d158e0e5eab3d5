/*
 * Stand-in for TensorFlow's Android inference library (not served by Maven Central), written from
 * the calls in app.segment.SegmentLoader: loads a model into a Graph and runs it in a Session, see
 * org.tensorflow.Session for what the stand-in computes.
 */
package org.tensorflow.contrib.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.tensorflow.Graph;
import org.tensorflow.Session;
import org.tensorflow.Tensor;

public class TensorFlowInferenceInterface {
    /** The loaded graph. */
    public Graph a_5;
    /** Its session. */
    public Session b;
    /** The runner of the next run. */
    public Session.Runner c;
    /** Names of the fed tensors. */
    public List<String> d = new ArrayList<>();
    /** The fed tensors. */
    public List<Tensor<?>> e_3 = new ArrayList<>();
    /** Names of the fetched tensors. */
    public List<String> f = new ArrayList<>();
    /** The fetched tensors of the last run. */
    public List<Tensor<?>> g = new ArrayList<>();
    /** Run statistics, made on first use. */
    public RunStats h;

    public TensorFlowInferenceInterface(InputStream model) {
        a_5 = new Graph();
        b = new Session(a_5);
        c = b.new Runner();
        try {
            ByteArrayOutputStream graphDef = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            int read;
            while ((read = model.read(buffer)) != -1) {
                graphDef.write(buffer, 0, read);
            }
            a_5.importGraphDef(graphDef.toByteArray());
        } catch (IOException e) {
            throw new RuntimeException("Failed to load model from the input stream", e);
        }
    }

    /** Closes the fed tensors and forgets them. */
    public void a() {
        for (Tensor<?> tensor : e_3) {
            tensor.close();
        }
        e_3.clear();
        d.clear();
    }

    /** Closes the fetched tensors and forgets them. */
    public void b() {
        for (Tensor<?> tensor : g) {
            tensor.close();
        }
        g.clear();
        f.clear();
    }

    public static class TensorId {
        /** Operation name. */
        public String a;
        /** Output index. */
        public int b;

        /** Parses "name" or "name:index". */
        public static TensorId a(String name) {
            TensorId id = new TensorId();
            int colon = name.lastIndexOf(':');
            id.a = colon < 0 ? name : name.substring(0, colon);
            // A suffix that is not a number throws NumberFormatException here, whereas the library
            // treats the whole string as the name with index 0.
            id.b = colon < 0 ? 0 : Integer.parseInt(name.substring(colon + 1));
            return id;
        }
    }
}
