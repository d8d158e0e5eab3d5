/*
 * Shows a strip of filter previews, each cell showing the same preview bitmap tinted by a
 * ColorFilter built from one comma-separated preset string. filterList holds the presets by
 * position. Position 0 is an empty entry shown as Original with no filter, and every later
 * position is labelled F-n and parsed into a ColorAdjustment on each bind. selectedIndex decides
 * which card gets a 2 dp stroke, previewBitmap supplies the image, and taps go through a
 * CategoryClickListener built from this adapter and the bound position.
 */
package app.spiral;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.filter.Interpolator;
import app.filter.ColorMath.ColorAdjustment;
import app.ui.binding.ViewIds;

import com.tordevik.neonphotoeditor.R;
import com.google.android.material.card.MaterialCardView;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FilterAdapter extends RecyclerView.Adapter {
    /**
     * Each preset after the first is read by index in onBindViewHolder: 0 brightness, 1 contrast,
     * 2 saturation, 3 temperature, 4 shadows, 6 tint opacity, 7 tint color, 8 highlights, 9 hue. A
     * preset with fewer than ten fields makes values.get throw on bind, and a non-numeric field
     * makes the parse throw NumberFormatException.
     */
    public final List<String> filterList = new ArrayList<>(Arrays.asList(new String[]{"", "50,50,56,50,37,43,5,-18944,50,50", "50,50,50,55,50,51,5,-10240,50,50", "43,58,60,50,42,51,17,-10240,50,50", "42,56,50,50,61,51,0,-10240,50,50", "43,58,59,50,46,51,1,-10240,50,50", "50,50,0,50,58,37,31,-25344,50,50", "50,50,0,50,66,293,0,-2031361,50,50", "41,56,0,50,62,217,0,-16752129,50,100", "41,56,0,50,50,217,0,-16752129,50,100", "71,50,0,33,50,217,0,-16752129,50,100", "20,71,0,57,50,217,0,-16752129,50,100", "64,54,0,57,50,51,0,-10240,50,0", "29,60,0,54,50,50,0,0,50,50", "46,50,54,50,54,326,8,-65392,50,50", "50,55,57,50,62,146,26,-16711826,30,50", "60,50,57,54,50,152,0,-16711801,50,50", "54,50,41,50,63,14,6,-50432,50,50", "50,50,50,50,35,51,33,-10240,50,50", "32,65,32,50,28,51,33,-10240,50,50", "32,67,50,50,35,51,33,-10240,50,50", "32,67,18,50,35,51,33,-10240,30,50", "41,50,50,50,66,346,0,-65477,36,50", "50,50,59,50,35,51,33,-10240,30,50", "50,50,50,50,50,51,14,-10240,50,50", "41,50,58,50,43,45,0,-16640,45,50", "37,55,50,50,35,51,33,-10240,30,50", "42,58,50,50,50,242,11,-16252673,50,50", "38,50,50,54,54,50,12,-11264,50,50", "63,43,10,50,36,38,40,-24320,50,50", "50,50,31,50,50,69,20,-2556160,50,50", "41,50,59,50,37,45,14,-16640,37,50", "40,57,38,50,64,346,12,-65477,30,50", "50,50,0,50,35,51,33,-10240,50,50", "50,50,13,50,58,184,33,-16716289,50,50", "59,65,20,50,35,17,50,-47104,30,50", "54,50,0,54,28,350,19,-65494,50,50", "42,50,41,50,45,43,21,-18944,50,50", "34,50,18,50,72,228,16,-16763905,50,50"}));
    public final OnFilterSelectedListener listener;
    /**
     * Starts at 0, so the Original cell is outlined until another index is stored, and the stroke
     * changes only on cells bound after the change.
     */
    public int selectedIndex;
    /**
     * Null until it is set from outside; while it is null, bind leaves whatever drawable the image
     * view already has.
     */
    public Bitmap previewBitmap;

    public FilterAdapter(Context context, OnFilterSelectedListener onFilterSelectedListener) {
        this.listener = onFilterSelectedListener;
    }

    @Override
    public int getItemCount() {
        return this.filterList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        if (itemViewHolder != null) {
            View view = itemViewHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
            MaterialCardView materialCardView = (MaterialCardView) view.findViewById(ViewIds.card_view);
            Intrinsics.checkNotNullExpressionValue(materialCardView, "holder.itemView.card_view");
            // Compares against the bound position: the selected cell gets a 2 dp stroke and every
            // other cell gets 0, which also clears the stroke on a recycled card.
            materialCardView.setStrokeWidth(this.selectedIndex == i ? AppUtils.dpToPx(2) : 0);
            if (this.previewBitmap != null) {
                View bitmapItemView = itemViewHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(bitmapItemView, "holder.itemView");
                ((AppCompatImageView) bitmapItemView.findViewById(ViewIds.image_view)).setImageBitmap(this.previewBitmap);
            }
            // Position 0 takes the else branch and never parses its empty string. That branch also
            // clears any color filter left over from a recycled cell.
            if (i > 0) {
                View textItemView = itemViewHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(textItemView, "holder.itemView");
                TextView textView = (AppCompatTextView) textItemView.findViewById(ViewIds.text_view);
                Intrinsics.checkNotNullExpressionValue(textView, "holder.itemView.text_view");
                // The label is built from the position, so position 3 reads F-3.
                textView.setText("F-" + i);
                // Splits the comma-separated filter values
                CharSequence filterValues = this.filterList.get(i);
                String[] delimiters = new String[]{","};
                if (filterValues == null) {
                    Intrinsics.checkNotNullParameter(filterValues, "$this$split");
                    throw null;
                }
                String delimiter = delimiters[0];
                List values;
                ArrayList valueList;
                // The delimiter is a non-empty comma, so the hand-written split below runs and
                // StringsKt.split is not used for these presets.
                if ((delimiter.length() == 0 ? 1 : 0) == 0) {
                    // Walks from comma to comma. For "29,60,0,54,50,50,0,0,50,50" the first comma
                    // is at 2, so "29" is added and the search restarts at 3. The loop ends when
                    // no comma is left, and the add after the loop appends the tail "50", giving
                    // ten strings.
                    int index = StringsKt.indexOf(filterValues, delimiter, 0, false);
                    if (index != -1) {
                        valueList = new ArrayList<>(10);
                        values = valueList;
                        int start = 0;
                        do {
                            valueList.add(filterValues.subSequence(start, index).toString());
                            start = delimiter.length() + index;
                            index = StringsKt.indexOf(filterValues, delimiter, start, false);
                        } while (index != -1);
                        valueList.add(filterValues.subSequence(start, filterValues.length()).toString());
                    } else {
                        // A string with no comma becomes a one-element list, which leaves only
                        // index 0 readable.
                        values = Collections.singletonList(filterValues.toString());
                        Intrinsics.checkNotNullExpressionValue(values, "java.util.Collections.singletonList(element)");
                    }
                } else {
                    values = StringsKt.split(filterValues, delimiters, false, 0);
                }
                View imageItemView = itemViewHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(imageItemView, "holder.itemView");
                ImageView imageView = (AppCompatImageView) imageItemView.findViewById(ViewIds.image_view);
                Intrinsics.checkNotNullExpressionValue(imageView, "holder.itemView.image_view");
                ColorAdjustment colorAdjustment = new ColorAdjustment();
                // Float fields pass the raw preset number to Interpolator.interpolate together
                // with a signed range of their own: brightness and saturation ±100, contrast ±80,
                // temperature ±50, hue ±180.
                colorAdjustment.brightness = Interpolator.interpolate(Float.parseFloat((String) values.get(0)), -100.0f, 100.0f);
                colorAdjustment.contrast = Interpolator.interpolate(Float.parseFloat((String) values.get(1)), -80.0f, 80.0f);
                colorAdjustment.saturation = Interpolator.interpolate(Float.parseFloat((String) values.get(2)), -100.0f, 100.0f);
                colorAdjustment.temperature = Interpolator.interpolate(Float.parseFloat((String) values.get(3)), -50.0f, 50.0f);
                // Shadows, tint color, tint opacity and highlights are stored as parsed ints
                // without interpolation, and negative entries such as -10240 parse as plain signed
                // ints.
                colorAdjustment.shadows = Integer.parseInt((String) values.get(4));
                int parseInt = Integer.parseInt((String) values.get(7));
                int parseInt2 = Integer.parseInt((String) values.get(6));
                colorAdjustment.tintColor = parseInt;
                colorAdjustment.tintOpacity = parseInt2;
                colorAdjustment.highlights = Integer.parseInt((String) values.get(8));
                colorAdjustment.hue = Interpolator.interpolate(Float.parseFloat((String) values.get(9)), -180.0f, 180.0f);
                // The filter is rebuilt on every bind, so scrolling re-parses the preset of each
                // cell that comes into view.
                imageView.setColorFilter(colorAdjustment.toColorFilter());
            } else {
                View textItemView = itemViewHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(textItemView, "holder.itemView");
                TextView textView = (AppCompatTextView) textItemView.findViewById(ViewIds.text_view);
                Intrinsics.checkNotNullExpressionValue(textView, "holder.itemView.text_view");
                textView.setText("Original");
                View imageItemView = itemViewHolder.itemView;
                Intrinsics.checkNotNullExpressionValue(imageItemView, "holder.itemView");
                ImageView imageView = (AppCompatImageView) imageItemView.findViewById(ViewIds.image_view);
                Intrinsics.checkNotNullExpressionValue(imageView, "holder.itemView.image_view");
                imageView.setColorFilter(null);
            }
            // Replaces any earlier click listener on this recycled view with one bound to the
            // current position.
            itemViewHolder.itemView.setOnClickListener(new CategoryClickListener(this, i));
            return;
        }
        Intrinsics.checkNotNullParameter(itemViewHolder, "holder");
        throw null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (viewGroup != null) {
            // Inflates with the parent's context and attachToRoot false, leaving RecyclerView to
            // attach the cell.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.child_filter, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(view…filter, viewGroup, false)");
            return new ItemViewHolder(view);
        }
        Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
        throw null;
    }

    public interface OnFilterSelectedListener {

        void onFilterSelected(int position, String filter);
    }
}
