/*
 * Lists a fixed set of eight effect names in a RecyclerView, with one text cell per name, and
 * passes taps on to the listener. The constructor fills items in display order. onCreateViewHolder
 * inflates a cell and sizes its text view. onBindViewHolder sets the name for the position and
 * attaches an EffectClickListener, which reads items and listener back from this adapter when the
 * cell is tapped.
 */
package app.spiral;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.tordevik.neonphotoeditor.R;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class EffectAdapter extends RecyclerView.Adapter {
    public final OnEffectSelectedListener listener;
    /**
     * A name's index here is both its position in the strip and the index EffectClickListener
     * reads the name from, so reordering the adds below reorders both.
     */
    public ArrayList<String> items;
    public final Context context;

    public EffectAdapter(Context context, OnEffectSelectedListener onEffectSelectedListener) {
        this.context = context;
        this.listener = onEffectSelectedListener;
        this.items = new ArrayList();
        this.items.add("BRIGHTNESS");
        this.items.add("CONTRAST");
        this.items.add("SATURATION");
        this.items.add("EXPOSURE");
        this.items.add("TEMPERATURE");
        this.items.add("COLORIZE");
        this.items.add("X PROGRESS");
        this.items.add("HUE");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final EffectViewHolder holder = (EffectViewHolder) viewHolder;
        if (holder != null) {
            holder.titleView.setText(items.get(position));
            // Each bind creates a new listener that captures the bound position, so a recycled
            // cell reports the name of its latest binding.
            holder.itemView.setOnClickListener(new EffectClickListener(this, holder, position));
            return;
        }
        Intrinsics.checkNotNullParameter(holder, "itemHolder");
        throw null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (viewGroup != null) {
            // Inflates with attachToRoot false because RecyclerView adds the cell itself, and uses
            // the context given to the constructor rather than the parent's.
            return new EffectViewHolder(LayoutInflater.from(this.context).inflate(R.layout.child_effect, viewGroup, false));
        }
        Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
        throw null;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public interface OnEffectSelectedListener {
        void onEffectSelected(String effect, int position);
    }

    public final class EffectViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView titleView;

        public EffectViewHolder(View view) {
            super(view);
            this.titleView = (AppCompatTextView) view.findViewById(R.id.textView);
            // Every cell's text view gets a fixed 110 by 32 dp frame with 8 dp margins on all
            // sides, and is centered both in its parent and in its own text.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AppUtils.dpToPx(110), AppUtils.dpToPx(32));
            layoutParams.setMargins(AppUtils.dpToPx(8), AppUtils.dpToPx(8), AppUtils.dpToPx(8), AppUtils.dpToPx(8));
            layoutParams.gravity = 17;
            this.titleView.setLayoutParams(layoutParams);
            this.titleView.setGravity(17);
            this.titleView.setPadding(AppUtils.dpToPx(8), AppUtils.dpToPx(8), AppUtils.dpToPx(8), AppUtils.dpToPx(8));
            this.titleView.setMinWidth(AppUtils.dpToPx(110));
        }
    }
}
