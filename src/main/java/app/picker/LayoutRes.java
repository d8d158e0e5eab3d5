/*
 * Gives the picker's selected-item layout id a name in this package.
 */
package app.picker;

/**
 * The layout ids of R that the picker's adapters name through this class.
 */
public final class LayoutRes {
    public static final int photo_picker_item_selected = R.layout.photo_picker_item_selected;
}
