/*
 * Checks both directions of TabRecyclerSync between a three-tab TabLayout and a twelve-item
 * horizontal list. Selecting a tab scrolls the list, and scrolling the list moves the selected
 * tab. After detach, a tab selection leaves the list where it is. The asserts fit a split of
 * positions at 0, 3, 8 and 12, which gives runs 0..2, 3..7 and 8..11.
 */
package app.tabs

import android.app.Activity
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.tordevik.neonphotoeditor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TabRecyclerSyncTest {
    @Test
    fun tabAndListStayInStep() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The TabLayout is built on the app's theme, wrapped around the bare test activity.
        val context = ContextThemeWrapper(activity, R.style.DarkThemeApp_Base)
        val tabs = TabLayout(context)
        repeat(3) { tabs.addTab(tabs.newTab().setText("T$it")) }
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val list = RecyclerView(context)
        list.layoutManager = layoutManager
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(context).apply { layoutParams = RecyclerView.LayoutParams(100, 100) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 12
        }
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        root.addView(tabs, LinearLayout.LayoutParams(300, 100))
        // Both views are 300 px wide and every cell is 100 px, so exactly three cells show at a
        // time.
        root.addView(list, LinearLayout.LayoutParams(300, 100))
        activity.setContentView(root)
        val sync = TabRecyclerSync(tabs, list, listOf(0, 3, 8, 12)) {}
        sync.attach()
        assertTrue(sync.isAttached)
        // Runs the work posted during attach before the first selection.
        shadowOf(Looper.getMainLooper()).idle()

        tabs.getTabAt(2)!!.select()
        // Three seconds of looper time let the smooth scroll finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Scrolling forward to position 8 stops with it at the end, showing 6, 7 and 8.
        assertEquals(8, layoutManager.findLastVisibleItemPosition())
        assertEquals(2, tabs.selectedTabPosition)

        list.smoothScrollBy(-200, 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // From first visible 6, scrolling 200 px back shows 4, 5 and 6; position 4 lies in 3..7,
        // so tab 1 is selected.
        assertEquals(4, layoutManager.findFirstVisibleItemPosition())
        assertEquals(1, tabs.selectedTabPosition)

        sync.detach()
        tabs.getTabAt(0)!!.select()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Once detached, selecting tab 0 no longer scrolls, so 4 stays first.
        assertEquals(4, layoutManager.findFirstVisibleItemPosition())
    }
}
