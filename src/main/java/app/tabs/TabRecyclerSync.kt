package app.tabs

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout

/**
 * TabLayout & RecyclerView Synchronizer
 *
 * This class is responsible to synchronize a TabLayout with a RecyclerView object.
 * When a TabLayout selection changes, it'll animate RecyclerView position to the correspondent tab position based on the
 * [tabPositions] list.
 *
 * Also, When a RecyclerView scroll changes, it'll reflect in a correspondent TabLayout tab selection.
 *
 * @param tabLayout [TabLayout] to be synchronized.
 * @param recyclerView [RecyclerView] to be synchronized.
 * @param tabPositions A list of item positions (the appearance order) which controls the correspondent between tab and RecyclerView.
 * @param configure Configuratuion for specifying the behavior of the class.
 *
 */
class TabRecyclerSync(private val tabLayout: TabLayout,
                      private val recyclerView: RecyclerView,
                      private val tabPositions: List<Int>,
                      configure: ScrollConfig.() -> Unit) {

    private val layoutManager: LinearLayoutManager

    private var active = false
    /**
     * TAB_SELECTED makes onScrolled ignore the scroll that a tab click starts.
     * RECYCLERVIEW_SCROLLING makes the tab listener ignore selections that onScrolled makes. Both
     * return to IDLE only when scrolling stops.
     */
    private var scrollState = ScrollState.IDLE

    private val config: ScrollConfig

    /**
     * Scroll Configuration Class
     */
    class ScrollConfig {

        /**
         * Defines when scroll when TabLayout item is selected.
         * There are two options:
         *
         * 1. [ScrollMethod.ScrollToPosition]
         * The scroll jump directly to the position.
         * 2. [ScrollMethod.ScrollByOffset]
         * The scroll jump of steps the amount of [ScrollMethod.ScrollByOffset.offset] before reaching
         * to the position.
         */
        @JvmField
        var scrollMethod: ScrollMethod = ScrollMethod.ScrollToPosition
    }

    /**
     * RecyclerView on scroll listener
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // 0 is RecyclerView.SCROLL_STATE_IDLE.
            if (newState == 0) {
                scrollState = ScrollState.IDLE
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy:Int) {
            if (scrollState == ScrollState.TAB_SELECTED) return
            // A call with dx and dy both 0 does not move IDLE into RECYCLERVIEW_SCROLLING.
            val dragging = !(dx == 0 && dy == 0)

            if (scrollState == ScrollState.IDLE && dragging) {
                scrollState = ScrollState.RECYCLERVIEW_SCROLLING
            }

            //Pick the visible item position that decides the current tab
            val lastPosition = when {
                // If the last visible item is the list's last, it decides the tab. Otherwise, if the
                // first visible is 0, that decides it. In any other case the midpoint is used, e.g.
                // first 4 and last 9 give 6.
                layoutManager.findLastVisibleItemPosition() == layoutManager.itemCount - 1 -> layoutManager.findLastVisibleItemPosition()
                layoutManager.findFirstVisibleItemPosition() == 0 -> layoutManager.findFirstVisibleItemPosition()
                else -> (layoutManager.findFirstVisibleItemPosition() + layoutManager.findLastVisibleItemPosition()) / 2
            }

            //Get the current tab item based on RecyclerView scroll position
            val tabPos = tabPositions.indexOfLast { lastPosition >= it }

            //Select the new tab
            if (tabPos != tabLayout.getSelectedTabPosition()) {
                // With tabPositions [0, 5, 12] and a picked position of 7, indexOfLast gives tab
                // 1. This match needs tabPositions in ascending order.
                tabLayout.getTabAt(tabPos)?.select()
            }

        }
    }

    /**
     * This class handles the click tab selection
     * It listens to a tab selection and do some proper scrolling in the RecyclerView.
     */
    private val tabSelectedListener = object : TabSelectListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            // While the user scrolls, selections come from onScrolled and must not start another
            // scroll.
            if (scrollState == ScrollState.RECYCLERVIEW_SCROLLING) {
                return
            }
            scrollState = ScrollState.TAB_SELECTED
            // tabPositions needs one entry per tab. A missing entry throws
            // IndexOutOfBoundsException.
            val pos = tabPositions[tabLayout.getSelectedTabPosition()]

            //Perform the scrolling operation based on setup
            when(config.scrollMethod) {
                is ScrollMethod.ScrollToPosition -> {
                    recyclerView.smoothScrollToPosition(pos)
                }
                is ScrollMethod.ScrollByOffset -> {
                    val offset = (config.scrollMethod as ScrollMethod.ScrollByOffset).offset
                    recyclerView.apply {
                        val lm = layoutManager
                        lm?.apply {
                            if (lm is LinearLayoutManager) {
                                val topItem = lm.findFirstVisibleItemPosition()

                                // The jump lands offset items away from pos. With topItem 20, pos
                                // 5 and offset 3, it is 8. With topItem 2, pos 15 and offset 3, it
                                // is 12. Within the offset, pos + (topItem - pos) equals topItem,
                                // so no jump happens.
                                var jumpticks = pos
                                jumpticks += when {
                                    /*
                                    If new position is above the current top position and out of the offset, we jump
                                    the RecyclerView to the new position + offset
                                    so that we can perform the scroll.
                                     */
                                    (topItem - pos) > offset -> {
                                        offset
                                    }
                                    /*
                                    If new position is below the current top position and out of the offset, we jump
                                    the RecyclerView to the new position - offset
                                    so that we can perform the scroll.
                                    */
                                    (topItem - pos) < -offset -> {
                                        -offset
                                    }
                                    // Otherwise stay at the current top position
                                    else -> {
                                        topItem - pos
                                    }
                                }
                                if (jumpticks != topItem) {
                                    lm.scrollToPosition(jumpticks)
                                }

                                //Perform smooth scroll to the final tab position
                                post(ScrollRunnable(recyclerView, pos, offset))
                            } else {
                                // Layout managers that are not linear skip the offset jump.
                                recyclerView.smoothScrollToPosition(pos)
                            }
                        }
                    }
                }
            }
        }

    }

    init {
        // Only a LinearLayoutManager is accepted. Any other layout manager, or none, throws during
        // construction.
        if (recyclerView.layoutManager !is LinearLayoutManager) {
            throw IllegalArgumentException("Only LinearLayoutManager is supported.")
        }

        layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val scrollConfig = ScrollConfig()
        // configure runs on a fresh ScrollConfig, so scrollMethod stays ScrollToPosition unless
        // the block changes it.
        scrollConfig.configure()
        config = scrollConfig
    }

    val isAttached: Boolean
        get() = active

    /**
     * Starts the two-way synchronization: list scrolls select tabs, tab selections scroll the list.
     */
    fun attach() {
        recyclerView.addOnScrollListener(scrollListener)
        tabLayout.addOnTabSelectedListener(tabSelectedListener)
        active = true
    }

    fun detach() {
        recyclerView.removeOnScrollListener(scrollListener)
        tabLayout.removeOnTabSelectedListener(tabSelectedListener)
        active = false
    }

}

/**
 * How the RecyclerView scrolls when a tab is selected; see [TabRecyclerSync.ScrollConfig].
 */
sealed class ScrollMethod {
    object ScrollToPosition : ScrollMethod()
    class ScrollByOffset(val offset: Int) : ScrollMethod()
}

enum class ScrollState {
    IDLE, TAB_SELECTED, RECYCLERVIEW_SCROLLING
}

/**
 * A tab listener that only needs the selection.
 */
interface TabSelectListener : TabLayout.OnTabSelectedListener {
    override fun onTabUnselected(tab: TabLayout.Tab) {}
    override fun onTabReselected(tab: TabLayout.Tab) {}
}

/**
 * Smooth-scrolls to the tab's position once the offset jump has been laid out.
 */
class ScrollRunnable(private val recyclerView: RecyclerView, private val position: Int, private val offset: Int) : Runnable {
    override fun run() {
        recyclerView.smoothScrollToPosition(position)
    }
}
