package app.filter;

public class GestureState {
    public float startX;
    public float startY;
    public float lastX;
    public float lastY;

    public float scale;

    public int pointerId;
    public int secondPointerId;

    public boolean dragging;

    public GestureListener gestureListener;

    public static interface GestureListener {
    }
    public static class DefaultGestureListener implements GestureListener {
    }

    public GestureState(GestureListener gestureListener) {
        super();
        this.gestureListener = gestureListener;
        // -1 means no pointer is tracked, since MotionEvent pointer ids are never negative.
        this.pointerId = -1;
        this.secondPointerId = -1;
    }
}
