/*
 * Stand-in for TensorFlow's Java API (not served by Maven Central for Android), written from the
 * calls in app.segment.SegmentLoader. Its session computes one operation, SemanticPredictions:
 * from the RGB bytes fed as ImageTensor (shape {1, height, width, 3}) it labels each pixel
 * brighter than the image's mean brightness as the subject (15) and the rest as background (0),
 * an INT32 tensor of shape {1, height, width}. Other fetches are fed values.
 */
package org.tensorflow;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public final class Session {
    private final Graph graph;

    public Session(Graph graph) {
        this.graph = graph;
    }

    public static final class Run {
        /** The fetched tensors, in fetch order. */
        public List<Tensor<?>> a;
        /** Run metadata when asked for. */
        public byte[] b;
    }

    public final class Runner {
        /** Fed outputs. */
        public List<Output<?>> a_5 = new ArrayList<>();
        /** Tensors fed to them. */
        public List<Tensor<?>> b = new ArrayList<>();
        /** Fetched outputs. */
        public List<Output<?>> c = new ArrayList<>();
        /** Run options. */
        public byte[] e_3;

        /**
         * The graph's operation of that name; a name the graph lacks throws.
         */
        public Operation a(String name) {
            Operation operation = graph.a(name);
            if (operation == null) {
                throw new IllegalArgumentException("No Operation named [" + name + "] in the Graph");
            }
            return operation;
        }

        /**
         * Runs the fetches on the feeds.
         */
        public Run b(boolean wantMetadata) {
            // The run options in e_3 are never read, unlike TensorFlow's.
            List<Tensor<?>> outputs = new ArrayList<>();
            for (Output<?> fetch : c) {
                // Only the operation name is matched and the output index is ignored, whereas
                // TensorFlow uses both.
                Tensor<?> fed = fed(fetch.op().name());
                if (fed != null) {
                    // Returns the fed Tensor object itself, so closing the fetched one closes the
                    // feed; TensorFlow returns a separate tensor.
                    outputs.add(fed);
                } else if (fetch.op().name().equals("SemanticPredictions")) {
                    outputs.add(semanticPredictions());
                } else {
                    throw new IllegalStateException("Operation '" + fetch.op().name() + "' cannot be computed");
                }
            }
            Run run = new Run();
            run.a = outputs;
            // Empty bytes, where TensorFlow gives a serialized RunMetadata.
            run.b = wantMetadata ? new byte[0] : null;
            return run;
        }

        private Tensor<?> fed(String name) {
            for (int i = 0; i < a_5.size(); i++) {
                if (a_5.get(i).op().name().equals(name)) {
                    return b.get(i);
                }
            }
            return null;
        }

        private Tensor<Integer> semanticPredictions() {
            Tensor<?> image = fed("ImageTensor");
            if (image == null) {
                throw new IllegalArgumentException("You must feed a value for placeholder tensor 'ImageTensor'");
            }
            if (image.c != DataType.UINT8 || image.shape.length != 4 || image.shape[3] != 3) {
                throw new IllegalArgumentException("ImageTensor must be UINT8 of shape {1, height, width, 3}");
            }
            int height = (int) image.shape[1];
            int width = (int) image.shape[2];
            int pixels = height * width;
            ByteBuffer rgb = image.data.duplicate();
            int[] brightness = new int[pixels];
            long sum = 0;
            for (int p = 0; p < pixels; p++) {
                brightness[p] = (rgb.get() & 255) + (rgb.get() & 255) + (rgb.get() & 255);
                sum += brightness[p];
            }
            double mean = pixels == 0 ? 0 : (double) sum / pixels;
            ByteBuffer labels = ByteBuffer.allocate(pixels * 4).order(ByteOrder.nativeOrder());
            for (int p = 0; p < pixels; p++) {
                labels.putInt(brightness[p] > mean ? 15 : 0);
            }
            labels.rewind();
            return new Tensor<>(DataType.INT32, new long[]{1, height, width}, labels);
        }
    }
}
