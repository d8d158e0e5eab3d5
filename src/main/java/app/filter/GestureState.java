/*
 * Holds two pointer positions, an angle, two pointer indices, a first-move flag and a listener.
 * The constructor stores the listener and sets both indices to -1, leaving the rest at Java
 * defaults.
 */
package app.filter;

public class GestureState {
    public float firstX;
    public float firstY;
    public float secondX;
    public float secondY;

    public float angle;

    public int firstPointerIndex;
    public int secondPointerIndex;

    public boolean firstMove;

    public GestureListener listener;

    public static interface GestureListener {
    }
    public static class DefaultGestureListener implements GestureListener {
    }

    public GestureState(GestureListener listener) {
        super();
        this.listener = listener;
        this.firstPointerIndex = -1;
        this.secondPointerIndex = -1;
    }
}
