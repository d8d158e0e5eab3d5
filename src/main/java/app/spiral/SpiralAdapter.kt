/*
 * Shows spiral thumbnails from the app's assets in a RecyclerView and attaches an
 * ItemClickListener to each row. updateItems replaces the whole list and redraws every row.
 * onBindViewHolder builds an asset URI for each position and loads it through Universal Image
 * Loader with the application's display options.
 */
package app.spiral

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.model.Item
import app.ui.binding.ViewIds
import com.tordevik.neonphotoeditor.R
import com.tordevik.neonphotoeditor.utils.MyApplicationClass
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware
import java.util.Locale

class SpiralAdapter(val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener: SpiralSelectListener? = null
    /**
     * The cast throws ClassCastException if the activity's application is not a
     * MyApplicationClass; it supplies imageOptions for every load.
     */
    var app: MyApplicationClass = activity.application as MyApplicationClass

    val items = ArrayList<Item>()

    /**
     * Copies newItems into items, so later changes to the passed list do not reach the adapter
     * until it is called again.
     */
    fun updateItems(newItems: List<Item>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.child_spiral, parent, false)
        return SpiralViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as SpiralViewHolder

        if (position == 0) ImageLoader.getInstance()
                .displayImage(
                        "assets://" + "none.png",
                        ImageViewAware(holder.itemView.findViewById<AppCompatImageView>(ViewIds.imageView)),
                        app.imageOptions,
                        null,
                        null
                ) else {
            ImageLoader.getInstance().displayImage(
                    "assets://spirals/" + items[position].categoryName.lowercase(Locale.getDefault()) + "/" + items[position].icon,
                    ImageViewAware(holder.itemView.findViewById<AppCompatImageView>(ViewIds.imageView)),
                    app.imageOptions,
                    null,
                    null
            )
        }

        // The listener keeps the position from this bind and is replaced whenever the row is bound
        // again, as after updateItems.
        viewHolder.itemView.setOnClickListener(ItemClickListener(this,viewHolder,position))

    }

    override fun getItemCount(): Int {
        return items.size
    }

    class SpiralViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface SpiralSelectListener {
        fun onSpiralSelected(item: Item, position: Int)
    }

}
