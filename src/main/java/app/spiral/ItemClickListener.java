/*
 * Click handler for one spiral row that passes the item at its bound position, together with that
 * position, to the owning adapter's SpiralSelectListener.
 */
package app.spiral;

import android.view.View;

import app.model.Item;

import kotlin.jvm.internal.Intrinsics;

public final class ItemClickListener implements View.OnClickListener {
    public final SpiralAdapter owner;
    public final SpiralAdapter.SpiralViewHolder holder;
    public final int position;
    /**
     * Captures the adapter, the holder and the position at bind time; the holder is used only for
     * the -1 check.
     */
    public ItemClickListener(SpiralAdapter spiralAdapter, SpiralAdapter.SpiralViewHolder spiralViewHolder, int i){
        this.owner = spiralAdapter;
        this.holder = spiralViewHolder;
        this.position = i;
    }
    @Override
    public final void onClick(View view) {
        // Clicks are dropped while getAdapterPosition() returns -1; otherwise the position stored at
        // construction, not the current one, picks the item.
        if (this.holder.getAdapterPosition() != -1) {
            SpiralAdapter spiralAdapter = this.owner;
            SpiralAdapter.SpiralSelectListener spiralSelectListener = spiralAdapter.getListener();
            // A missing listener throws through Intrinsics.throwNpe instead of the click being
            // ignored.
            if (spiralSelectListener == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            Object obj = spiralAdapter.getItems().get(this.position);
            // A null entry at that index also throws here, before the Item cast.
            Intrinsics.checkNotNullExpressionValue(obj, "itemList[position]");
            spiralSelectListener.onSpiralSelected((Item) obj, this.position);
        }
    }
}
