/*
 * Stand-in for an internal callback of the Firebase SDK that takes a message, as
 * app.util.text.TextHelper calls it.
 */
package e.g.d.h.e;

public interface b {
    void b(String message);
}
