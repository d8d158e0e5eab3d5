/*
 * Builds a round, white-rimmed thumb in the given color for a HueSeekBar and hands it back through
 * publishProgress, so that onProgressUpdate sets it on the slider from the main thread.
 */
package app.colorpicker.widget;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;

import com.evrolix.mycolorpicker.views.HueSeekBar;

public class ThumbDrawTask extends AsyncTask<Void, Drawable, Void> {


    public final HueSeekBar seekBar;

    public final int color;

    @Override
    public Void doInBackground(Void... params) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        // The diameter is outerRadius plus borderWidth, so 20 + 4 gives a 24 by 24 oval.
        int size = seekBar.outerRadius + seekBar.borderWidth;
        d.setSize(size, size);
        d.setShape(GradientDrawable.OVAL);
        d.setStroke(seekBar.borderWidth, Color.WHITE);
        publishProgress(d);
        return null;
    }

    @Override
    public void onProgressUpdate(Drawable... values) {
        super.onProgressUpdate(values);
        // A null or missing drawable leaves the current thumb in place.
        if (values != null && values[0] != null) {
            seekBar.setThumb(values[0]);
        }
    }

    public ThumbDrawTask(HueSeekBar seekBar, int color) {
        this.seekBar = seekBar;
        this.color = color;
    }
}
