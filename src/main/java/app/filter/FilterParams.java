/*
 * Plain holder with only public fields and no logic. Nothing here keeps a progress field and its
 * Value field in step, so whoever writes one must write the other.
 */
package app.filter;

/**
 * The adjustment values MyView builds its colour filter from. Each slider keeps its raw progress
 * (0-100) beside the value mapped from it; colorizeIntensity is the colorize hue bar's position,
 * vignette the colorize opacity and colorizeColor its colour.
 */
public class FilterParams {
    public int brightness;
    public int contrast;
    public int saturation;
    public int exposure;
    public int temperature;
    public int hue;
    public int xProcess;
    public int colorizeIntensity;
    public int vignette;
    public int colorizeColor;

    public int brightnessValue;
    public int contrastValue;
    public int saturationValue;
    public int exposureValue;
    public int temperatureValue;
    public int hueValue;
    public int xProcessValue;
}
