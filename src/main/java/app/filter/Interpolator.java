package app.filter;

/* Maps a percentage onto the range [min, max] and truncates it to an int. */

public class Interpolator {

    public static int interpolate(float percentage, float min, float max) {
        // 25% of [10, 50] gives 20. The cast truncates toward zero, so 20.9 becomes 20.
        return (int)((max - min) * percentage / 100 + min);
    }
}
