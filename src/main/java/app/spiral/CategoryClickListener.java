package app.spiral;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class CategoryClickListener implements View.OnClickListener {
    public final FilterAdapter adapter;
    public final int position;
    public CategoryClickListener(FilterAdapter filterAdapter, int i) {
        this.adapter = filterAdapter;
        this.position = i;
    }
    @Override
    public final void onClick(View view) {
        FilterAdapter filterAdapter = this.adapter;
        int i = this.position;
        int selectedIndex = filterAdapter.selectedIndex;
        // selectedIndex is -1 while the old position is bound and already equals i when the new
        // one is, so each bind sees the state meant for its own row.
        filterAdapter.selectedIndex = -1;
        filterAdapter.notifyItemChanged(selectedIndex);
        filterAdapter.selectedIndex = i;
        filterAdapter.notifyItemChanged(i);
        FilterAdapter filterAdapter1 = this.adapter;
        FilterAdapter.OnFilterSelectedListener onFilterSelectedListener = filterAdapter1.listener;
        // With no listener set, the click throws instead of being ignored.
        if (onFilterSelectedListener == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        onFilterSelectedListener.onFilterSelected(this.position, filterAdapter1.filterList.get(this.position));
    }
}
