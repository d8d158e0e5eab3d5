/*
 * Stand-in for an internal key type of the mobile ads SDK (not served by any registry).
 */
package e.g.b.c.f.a;

public final class fj1 {
}
