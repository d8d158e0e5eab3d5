/*
 * Groups the layout view ids under one class as constants copied from R.id. image_view and
 * imageView are separate ids with their own values.
 */
package app.ui.binding;

import com.tordevik.neonphotoeditor.R;

/**
 * View ids as R.id values.
 */
public final class ViewIds {

    public static final int card_view = R.id.card_view;
    public static final int imageView = R.id.imageView;
    public static final int imageViewIcon = R.id.imageViewIcon;
    public static final int image_view = R.id.image_view;
    public static final int layoutBottomSpiral = R.id.layoutBottomSpiral;
    public static final int layout_ripplepulse = R.id.layout_ripplepulse;
    public static final int my_template = R.id.my_template;
    public static final int progressBar = R.id.progressBar;
    public static final int recycler_view = R.id.recycler_view;
    public static final int text_view = R.id.text_view;
    public static final int toolbar = R.id.toolbar;
    public static final int web_view = R.id.web_view;
}
