/*
 * Shows a fixed list of settings rows in a RecyclerView, grouped under header rows. The list is
 * built once in init. Every row uses the item_setting layout, and onBindViewHolder styles each
 * holder by the row's SettingType. Headers get small text and no icon, background or click
 * handling. Other rows get larger, more indented text, an optional tinted start icon and a
 * RowClickListener built from the adapter, holder and item.
 */
package app.click

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.tordevik.neonphotoeditor.R
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.util.AppUtils

class SettingsAdapter(private val context: Context, val listener: SettingSelectListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled only in init, in display order. iconRes is -1 for headers, 0 for rows without an
     * icon, otherwise a drawable resource.
     */
    private val items = ArrayList<SettingItem>()

    /**
     * A single params object is shared by all rows: each bind sets its height and assigns it to
     * the bound row.
     */
    private val layoutParams: LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(56))

    /**
     * Loaded once per adapter; the !! throws if the font cannot be loaded.
     */
    private var typeface: Typeface = ResourcesCompat.getFont(context, R.font.proxima_soft_semi_bold_1)!!

    init {
        items += SettingItem(SettingType.HEADER, "HELP", -1)
        items += SettingItem(SettingType.FEEDBACK, "Send feedback", 0)
        items += SettingItem(SettingType.HEADER, "ABOUT", -1)

        items += SettingItem(SettingType.RATE, "Rate us on play store", 0)
        items += SettingItem(SettingType.RECOMMENDED, "Recommended to friends", 0)
        items += SettingItem(SettingType.POLICY, "Privacy and policy", 0)

        items += SettingItem(SettingType.HEADER, "SOCIAL MEDIA AND FEEDS", -1)
        items += SettingItem(SettingType.INSTAGRAM, "Follow us on Instagram", R.drawable.ic_instagram_setting)
        items += SettingItem(SettingType.FACEBOOK, "Join us on Facebook", R.drawable.ic_facebook_setting)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(context)
                .inflate(R.layout.item_setting, parent, false)
        return SettingViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as SettingViewHolder
        val item = items[position]

        (viewHolder.titleView.layoutParams as LinearLayout.LayoutParams).setMargins(AppUtils.dpToPx(26), 0, 0, 0)

        // Reset to 56dp on every bind because the shared object may still hold 85dp from an
        // earlier header bind.
        layoutParams.height = AppUtils.dpToPx(56)
        viewHolder.itemView.layoutParams = layoutParams

        viewHolder.titleView.text = item.title

        if (item.type == SettingType.HEADER) {
            // Headers after the first are 85dp tall, which leaves space above them between groups;
            // the top header keeps 56dp.
            if (position != 0) {
                layoutParams.height = AppUtils.dpToPx(85)
            }
            viewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            // All rows share one view type, so a holder may come from an icon row. Its drawable,
            // background and click listener are cleared here.
            viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            viewHolder.itemView.background = null
            viewHolder.itemView.setOnClickListener(null)
        } else {
            (viewHolder.titleView.layoutParams as LinearLayout.LayoutParams).setMargins(AppUtils.dpToPx(38), 0, 0, 0)
            viewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)

            // 0 marks a row without an icon. The drawable is cleared because a recycled holder may
            // still show an earlier row's icon.
            if (item.iconRes == 0) {
                viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            } else {
                val drawable = ContextCompat.getDrawable(context, item.iconRes)

                // BlendModeColorFilter needs API 29, so older versions use the PorterDuff
                // overload. Both tint with textColorPrimary using SRC_IN, which keeps only the
                // icon's shape.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    drawable!!.colorFilter = BlendModeColorFilter(ContextCompat.getColor(context, R.color.textColorPrimary), BlendMode.SRC_IN)
                } else {
                    drawable!!.setColorFilter(ContextCompat.getColor(context, R.color.textColorPrimary), PorterDuff.Mode.SRC_IN)
                }

                viewHolder.titleView
                        .setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }

            // Set on every non-header bind, so a holder reused from a header gets a listener
            // again.
            viewHolder.itemView.setOnClickListener(RowClickListener(this, viewHolder, item))
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    interface SettingSelectListener {
        fun onSettingSelected(type: SettingType)
    }

    enum class SettingType {
        HEADER, BLEND, ERASE, FEEDBACK, RATE, RECOMMENDED, INSTAGRAM, FACEBOOK, TERMS, POLICY, OUR_MORE_APPS
    }

    inner class SettingItem(var type: SettingType, var title: String, var iconRes: Int)

    inner class SettingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: AppCompatTextView = itemView.findViewById(R.id.text_view)

        /**
         * Runs once per holder, so recycled holders keep the typeface without setting it on each
         * bind.
         */
        init {
            titleView.typeface = typeface
        }
    }
}
