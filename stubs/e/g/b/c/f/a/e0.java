/*
 * Stand-in for internals of the mobile ads SDK (not served by any registry), as
 * app.util.text.TextHelper calls them.
 */
package e.g.b.c.f.a;

import android.util.Log;

public final class e0 {

    /**
     * Null check of a map entry's part, named in the exception.
     */
    public static void A1(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("null " + name);
        }
    }

    /**
     * Logs an error with its cause.
     */
    public static void j3(String message, Throwable cause) {
        Log.e("Ads", message, cause);
    }
}
