package app.click;

import android.view.View;

public final class RowClickListener implements View.OnClickListener {
    public final SettingsAdapter adapter;
    public final SettingsAdapter.SettingViewHolder holder;
    public final SettingsAdapter.SettingItem item;

    @Override
    public final void onClick(View view) {
        // Forwards the click only while holder.getAdapterPosition() is not -1, and reports the item's type rather
        // than its position.
        if (holder.getAdapterPosition() != -1) {
            this.adapter.getListener().onSettingSelected(this.item.getType());
        }
    }
    public RowClickListener(SettingsAdapter presenter, SettingsAdapter.SettingViewHolder holder, SettingsAdapter.SettingItem data) {
        this.adapter = presenter;
        this.holder = holder;
        this.item = data;
    }
}
