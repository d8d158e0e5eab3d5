package app.spiral;

import android.view.View;

public final class EffectClickListener implements View.OnClickListener {
    public final EffectAdapter adapter;
    public final int position;
    public final EffectAdapter.EffectViewHolder holder;

    public EffectClickListener(EffectAdapter effectAdapter, EffectAdapter.EffectViewHolder effectViewHolder, int position) {
        this.adapter = effectAdapter;
        this.holder = effectViewHolder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The effect name comes from the bound position, but the reported position comes from
        // getAdapterPosition(). A value of -1 suppresses the callback.
        if (this.adapter.listener != null && this.holder.getAdapterPosition() != -1) {
            this.adapter.listener.onEffectSelected((String) this.adapter.items.get(this.position), this.holder.getAdapterPosition());
        }
    }
}
