/*
 * Gives the picker's drawable id a name in this package, copied from R.
 */
package app.picker;

/**
 * The drawable ids of R that the picker's adapters name through this class.
 */
public final class DrawableRes {
    public static final int photo_picker_photo_thumb = R.drawable.photo_picker_photo_thumb;
}
