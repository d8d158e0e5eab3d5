/*
 * Stand-in for TensorFlow's Java API (not served by Maven Central for Android), written from the
 * calls in app.segment.SegmentLoader: a typed array with a shape, its data in native byte order.
 */
package org.tensorflow;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Tensor<T> implements AutoCloseable {
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, Tensor<?>> OPEN = new ConcurrentHashMap<>();

    /** The tensor's handle, valid until close. */
    public final long b;
    /** The element type. */
    public final DataType c;
    final long[] shape;
    final ByteBuffer data;

    Tensor(DataType dataType, long[] shape, ByteBuffer data) {
        this.b = NEXT_HANDLE.getAndIncrement();
        this.c = dataType;
        this.shape = shape.clone();
        this.data = data;
        OPEN.put(b, this);
    }

    /**
     * A tensor of the given type and shape holding a copy of the remaining bytes of data.
     */
    public static <T> Tensor<T> a(Class<T> type, long[] shape, ByteBuffer data) {
        DataType dataType = DataType.fromClass(type);
        long elements = 1;
        for (long dim : shape) {
            elements *= dim;
        }
        if (data.remaining() != elements * dataType.byteSize) {
            throw new IllegalArgumentException("buffer with " + data.remaining()
                    + " bytes is not compatible with a Tensor with shape " + Arrays.toString(shape));
        }
        ByteBuffer copy = ByteBuffer.allocate(data.remaining()).order(ByteOrder.nativeOrder());
        copy.put(data.duplicate()).rewind();
        return new Tensor<>(dataType, shape, copy);
    }

    /**
     * The data of the open tensor with that handle.
     */
    public static ByteBuffer buffer(long handle) {
        Tensor<?> tensor = OPEN.get(handle);
        if (tensor == null) {
            throw new IllegalStateException("Tensor has been closed");
        }
        // A copy of a heap buffer's view, whereas TensorFlow's buffer maps the tensor's native
        // memory.
        return tensor.data.duplicate();
    }

    @Override
    public void close() {
        // Only drops the handle from OPEN; TensorFlow frees the tensor's native memory here.
        OPEN.remove(b);
    }
}
