/*
 * A Kotlin function object of one argument that sets a TabRecyclerSync.ScrollConfig's scroll
 * method to ScrollToPosition and returns Unit.
 */
package app.ui.listeners;

import app.tabs.ScrollMethod;
import app.tabs.TabRecyclerSync;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class StyleInitializer extends Lambda<Unit> implements Function1<TabRecyclerSync.ScrollConfig, Unit> {
    /**
     * A single shared instance; the object holds no state, so callers can reuse it.
     */
    public static final StyleInitializer instance = new StyleInitializer();

    public StyleInitializer() {
        // Passes arity 1 to Lambda, matching Function1.
        super(1);
    }

    // Sets the scroll method of the given configuration
    @Override
    public Unit invoke(TabRecyclerSync.ScrollConfig scrollConfig) {
        // A null config ends in an exception from the Kotlin null check instead of returning.
        if (scrollConfig != null) {
            scrollConfig.scrollMethod = ScrollMethod.ScrollToPosition.INSTANCE;
            return Unit.INSTANCE;
        }
        Intrinsics.checkNotNullParameter(scrollConfig, "$receiver");
        throw null;
    }
}
