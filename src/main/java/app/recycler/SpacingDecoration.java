/*
 * Gives every item the same margin on all four sides and pads the RecyclerView so that the list
 * edges get a matching gap.
 */
package app.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
    public int spacing;
    public boolean padded = false;


    public SpacingDecoration(int spacing) {
        // Halved because neighbouring items each contribute one margin: 16 becomes 8 per side,
        // leaving 16 between items.
        this.spacing = (int) (spacing / 2f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();

        outRect.set(0, 0, 0, 0);

        if (!padded) {

            // Pad the list itself so the outer gaps match the gaps between items
            if (parent.getPaddingLeft() != spacing) {
                // Bottom padding is left as it was; the left-padding check avoids resetting
                // padding on every call.
                parent.setPadding(spacing, spacing, spacing, parent.getPaddingBottom());
            }
        }

        // Lets items draw into the padding while scrolling instead of being cut off at it.
        parent.setClipToPadding(false);

        outRect.top = spacing;
        outRect.bottom = spacing;

        outRect.left = spacing;
        outRect.right = spacing;
    }
}
