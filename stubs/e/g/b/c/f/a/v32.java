/*
 * Stand-in for an internal value type of the mobile ads SDK (not served by any registry).
 */
package e.g.b.c.f.a;

public final class v32 {
}
