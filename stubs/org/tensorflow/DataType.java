/*
 * Stand-in for TensorFlow's Java API (not served by Maven Central for Android), written from the
 * calls in app.segment.SegmentLoader: the element types of the stand-in's tensors.
 */
package org.tensorflow;

import org.tensorflow.types.UInt8;

/**
 * Only two of TensorFlow's element types; FLOAT, INT64 and the others are absent.
 */
public enum DataType {
    UINT8(UInt8.class, 1),
    INT32(Integer.class, 4);

    final Class<?> type;
    final int byteSize;

    DataType(Class<?> type, int byteSize) {
        this.type = type;
        this.byteSize = byteSize;
    }

    static DataType fromClass(Class<?> c) {
        for (DataType dataType : values()) {
            if (dataType.type == c) {
                return dataType;
            }
        }
        throw new IllegalArgumentException("cannot create Tensors of type " + c.getName());
    }
}
