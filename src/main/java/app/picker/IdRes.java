/*
 * Gives three of the picker's view ids names in this package, copied from R.
 */
package app.picker;

/**
 * The view ids of R that the picker's adapters name through this class.
 */
public final class IdRes {
    public static final int image_view = R.id.image_view;
    public static final int layout_parent = R.id.layout_parent;
    public static final int button_delete_selection = R.id.button_delete_selection;
}
