/*
 * Photo-editing canvas that stacks bitmaps and redraws them on each invalidate. From bottom to top
 * it draws a color-filtered background scaled to cover the view, then a back overlay, a trail of
 * ImageState copies of the foreground, the sharp foreground and a front overlay. Both overlays are
 * fitted inside the view and move through one shared overlayMatrix. Touches flow from onTouchEvent
 * into the scale detector, a hand-written two-finger rotation and the gesture detector, and all
 * three edit overlayMatrix. In motion mode with move mode on, a drag sets the per-draw trail drift
 * instead. Slider setters store progress values in adjustments, and applyFilter rebuilds
 * colorFilter from them for the background and the trail.
 */
package com.tordevik.neonphotoeditor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import app.filter.ColorMath;
import app.filter.FilterParams;
import app.filter.GestureState;
import app.filter.ImageState;
import app.filter.Interpolator;

import java.util.ArrayList;

public class MyView extends FrameLayout {

    /**
     * This is the bitmap actually drawn as background. setBitmapBackground points it at the sharp
     * bitmap and setBitmapBackgroundBlur replaces it, while bitmapBackground keeps the sharp one
     * for getBitmapBackground.
     */
    public Bitmap blurredBackground;
    /**
     * bitmapForeground is drawn sharp over the trail with backgroundMatrix. frameBitmap is what
     * every trail copy draws, either that same foreground or the bitmap given to setFrameBitmap.
     */
    public Bitmap bitmapForeground, frameBitmap;
    public Bitmap bitmapBackground;
    /**
     * Last filter from buildColorFilter. dispatchDraw hands it to each trail copy's paint unless
     * showBackground is on.
     */
    public ColorFilter colorFilter;

    /**
     * Pivot for pinch and rotation. It is reset to the view center on every touch event, so
     * gestures turn and scale about the middle of the view, not between the fingers.
     */
    public PointF centerPoint = new PointF();

    /**
     * Trail copies. Index 0 is offset one spacing step from the subject and is drawn last;
     * setDensity keeps the list sized to density.
     */
    public ArrayList<ImageState> frames = new ArrayList<>();

    public Bitmap frontBitmap = null;
    public Bitmap backBitmap = null;
    /**
     * Used by both backBitmap and frontBitmap, so the two overlays move, scale and rotate
     * together.
     */
    public Matrix overlayMatrix = new Matrix();
    public Matrix backgroundMatrix = new Matrix();
    /**
     * Per-event drag delta used when motion and move modes are both on. dispatchDraw adds these
     * values to the trail on every draw while both modes are on.
     */
    public float offsetX = 1f;
    public float offsetY = 0;

    /**
     * motionMode keeps pinch and rotation away from the overlay, moveMode together with it turns
     * drags into trail drift, and locked swallows every touch.
     */
    public boolean motionMode = false;
    public boolean moveMode = false;
    public boolean locked = false;

    /**
     * Number of trail copies; 0 draws no trail.
     */
    public int density = 0;
    /**
     * Subtracted from 200 to get the nearest copy's alpha, see dispatchDraw.
     */
    public int opacity = 0;
    /**
     * When true, the trail and the foreground are drawn without the color filter; the background
     * keeps it.
     */
    public boolean showBackground = false;
    /**
     * Step offset that setDensity multiplies per copy: with the defaults, copies sit 20, 40, 60 px
     * to the right.
     */
    public float spacingX = 20f;
    public float spacingY = 0;

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * Instance field initializers run after super() returns, so getContext() is already set when
     * these detectors are built.
     */
    public GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureListener(), null, true);
    public ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
    /**
     * Used as a record of the two tracked pointers, their last positions and the last angle step,
     * all filled in by onTouchEvent.
     */
    public GestureState rotateDetector = new GestureState(new RotateListener());
    /**
     * Carries colorFilter for the background and, unless showBackground is on, for the sharp
     * foreground.
     */
    public Paint backgroundPaint = new Paint();
    /**
     * Carries the flat tint from setTintColor for both overlays; setBitmapBack clears it.
     */
    public Paint overlayPaint = new Paint();

    // The rotation itself is applied in onTouchEvent.
    public class RotateListener extends GestureState.DefaultGestureListener {

    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(final ScaleGestureDetector detector) {
            // Returning true marks the event as handled, so the detector measures its next factor
            // from this event.
            if (motionMode) return true;
            if (detector.getScaleFactor() != 0) {
                // Each factor is relative to the previous scale event, so postScale compounds: 1.1
                // followed by 1.1 enlarges by 1.21 around the view center.
                overlayMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), centerPoint.x, centerPoint.y);
                invalidate();

            }
            return true;
        }
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
            // distanceX and distanceY are previous minus current position, so negating them gives
            // the finger's movement: a 10 px drag to the right arrives as distanceX -10.
            if (distanceX != 0 || distanceY != 0) {

                // With both modes on, the drag only sets the drift that dispatchDraw keeps adding
                // to the trail, and the overlay stays where it is.
                if (motionMode && moveMode) {
                    offsetX = -distanceX;
                    offsetY = -distanceY;

                } else {

                    overlayMatrix.postTranslate(-distanceX, -distanceY);

                }
                invalidate();
            }
            return true;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // Returning true while locked consumes the whole gesture without any detector seeing it.
        if (locked) return true;
        centerPoint = getCenterPoint();
        // Pinch and rotation run only outside motion mode; drags still reach the gesture detector
        // below.
        if (!motionMode) {
            scaleDetector.onTouchEvent(ev);
            // two-finger rotation: track both pointers and rotate by the change of their angle
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    rotateDetector.firstX = ev.getX();
                    rotateDetector.firstY = ev.getY();
                    rotateDetector.firstPointerIndex = ev.findPointerIndex(ev.getPointerId(0));
                    rotateDetector.angle = 0;
                    // firstMove makes the next MOVE only record positions, so the first angle step
                    // starts from real pointer coordinates.
                    rotateDetector.firstMove = true;
                    break;
                case MotionEvent.ACTION_UP:
                    // -1 marks a pointer as absent, which stops rotation in MOVE.
                    rotateDetector.firstPointerIndex = -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The pointer-count check keeps getX(index) within the event's pointers after
                    // a finger lifts.
                    if (rotateDetector.firstPointerIndex != -1 && rotateDetector.secondPointerIndex != -1
                            && ev.getPointerCount() > rotateDetector.secondPointerIndex) {
                        float firstX = ev.getX(rotateDetector.firstPointerIndex);
                        float firstY = ev.getY(rotateDetector.firstPointerIndex);
                        float secondX = ev.getX(rotateDetector.secondPointerIndex);
                        float secondY = ev.getY(rotateDetector.secondPointerIndex);
                        if (rotateDetector.firstMove) {
                            rotateDetector.angle = 0;
                            rotateDetector.firstMove = false;
                        } else {
                            // Angle in degrees, from atan2 in -180..180, of the line from the
                            // first to the second pointer at the previous MOVE.
                            float previousAngle = (float) Math.toDegrees((float) Math.atan2(rotateDetector.secondY - rotateDetector.firstY, rotateDetector.secondX - rotateDetector.firstX));
                            float angle = (float) Math.toDegrees((float) Math.atan2(secondY - firstY, secondX - firstX)) % 360 - previousAngle % 360;
                            rotateDetector.angle = angle;
                            // The step is wrapped into -180..180 so crossing the ±180 line does
                            // not spin the overlay: previous 170 and now -170 gives -340,
                            // corrected to +20.
                            if (angle < -180) {
                                rotateDetector.angle = angle + 360;
                            } else if (angle > 180) {
                                rotateDetector.angle = angle - 360;
                            }
                        }
                        if (rotateDetector.listener != null && !motionMode && rotateDetector.angle != 0) {
                            // Each MOVE rotates by the step since the last one, so steps add up: a
                            // pointer line going from 0° to 45° rotates the overlay by 45 around
                            // the view center.
                            overlayMatrix.postRotate(rotateDetector.angle, centerPoint.x, centerPoint.y);
                            invalidate();
                        }
                        // These positions are the baseline for the next step.
                        rotateDetector.secondX = secondX;
                        rotateDetector.secondY = secondY;
                        rotateDetector.firstX = firstX;
                        rotateDetector.firstY = firstY;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    rotateDetector.secondX = ev.getX();
                    rotateDetector.secondY = ev.getY();
                    rotateDetector.secondPointerIndex = ev.findPointerIndex(ev.getPointerId(ev.getActionIndex()));
                    rotateDetector.angle = 0;
                    rotateDetector.firstMove = true;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    rotateDetector.secondPointerIndex = -1;
                    break;
            }
        }
        // Skipping the gesture detector during a pinch keeps two-finger movement from also panning
        // the overlay.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(ev);
        }
        // Always true, so the view keeps receiving the rest of the gesture.
        return true;
    }

    public PointF getCenterPoint() {
        PointF pt = new PointF();
        pt.set(getWidth() * 1f / 2, getHeight() * 1f / 2);
        return pt;
    }

    public void setBitmapBack(Bitmap bitmap) {
        this.backBitmap = bitmap;
        if (bitmap != null) {
            // The bitmap is fitted inside the view: the smaller ratio wins and the result is
            // centered. For a 1080x1920 view and a 2000x1000 bitmap, scale is min(0.54, 1.92) =
            // 0.54, the bitmap is drawn 1080x540, offsetY is (1920-540)/2 = 690 and offsetX is 0.
            // Before layout the width is 0, and so is the scale.
            float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
            float offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
            float offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;

            // Starting from reset discards earlier pans, pinches and rotations, and a new Matrix
            // object replaces overlayMatrix.
            Matrix matrix = new Matrix(overlayMatrix);
            matrix.reset();
            matrix.postScale(scale, scale);
            matrix.postTranslate(offsetX, offsetY);
            overlayMatrix = matrix;
        }

        // A new back bitmap also clears any tint from setTintColor, even when bitmap is null.
        overlayPaint.setColorFilter(null);
        invalidate();

    }

    public void setBitmapBackground(Bitmap bitmap) {
        this.bitmapBackground = bitmap;
        // The sharp bitmap is drawn until setBitmapBackgroundBlur supplies another one.
        blurredBackground = bitmap;

        // The bitmap covers the view: the larger ratio wins and nothing is translated, so overflow
        // runs past the right or bottom edge. For a 1080x1920 view and a 2000x1000 bitmap, scale
        // is 1.92 and the bitmap is drawn 3840x1920. bitmap must not be null.
        float minScale = Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        Matrix matrix = new Matrix(backgroundMatrix);
        matrix.reset();
        matrix.postScale(minScale, minScale);
        // backgroundMatrix now refers to a new Matrix, but trail copies built earlier keep the old
        // one, so call this before setBitmapForeground or setDensity.
        backgroundMatrix = matrix;

        invalidate();
    }

    public void setBitmapBackgroundBlur(Bitmap bitmapBlur) {
        this.blurredBackground = bitmapBlur;
        // postInvalidate, unlike invalidate, may be called from any thread.
        postInvalidate();
    }


    public void setBitmapForeground(Bitmap bitmap) {
        this.bitmapForeground = bitmap;
        this.frameBitmap = bitmap;
        // Copies are built only when none exist; after that, setFrameBitmap and setDensity refresh
        // them.
        if (frames.size() == 0) {
            for (int i = 0; i < density; i++) {
                ImageState imageState = new ImageState();
                imageState.source = bitmap;
                // Every copy shares the current backgroundMatrix object with the foreground.
                imageState.matrix = backgroundMatrix;
                frames.add(imageState);
            }
        }
        invalidate();
    }

    public void setFrameBitmap(Bitmap bitmap){
        this.frameBitmap = bitmap;
        // Relies on frames holding at least density entries, as setDensity and setBitmapForeground
        // build them. With no frames, only the field changes and nothing is redrawn.
        if (frames.size() > 0){
            for (int i=0; i<density;i++){
                frames.get(i).source= frameBitmap;
            }

            invalidate();
        }
    }

    /**
     * The foreground blur is the trail's bitmap: the subject itself stays sharp, and a blur of 0
     * hands the sharp foreground back.
     */
    public void setBitmapForegroundBlur(Bitmap bitmap) {
        setFrameBitmap(bitmap);
    }

    public void setBitmapFront(Bitmap bitmap) {
        this.frontBitmap = bitmap;
        if (bitmap != null) {
            float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
            float offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
            float offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;

            Matrix matrix = new Matrix(overlayMatrix);
            matrix.reset();
            matrix.postScale(scale, scale);
            matrix.postTranslate(offsetX, offsetY);
            // set() copies into the existing overlayMatrix object instead of replacing it, and
            // unlike setBitmapBack the overlay tint is kept.
            overlayMatrix.set(matrix);
        }
        invalidate();
    }

    @Override
    public void dispatchDraw(final Canvas canvas) {
        // Children draw first, so every bitmap drawn below covers them.
        super.dispatchDraw(canvas);

        canvas.save();
        if (blurredBackground != null) {
            canvas.drawBitmap(blurredBackground, backgroundMatrix, backgroundPaint);
        }
        if (backBitmap != null) canvas.drawBitmap(backBitmap, overlayMatrix, overlayPaint);

        if (frameBitmap != null && frames.size() > 0) {
            // trail copies, drawn from the farthest one; farther copies are more transparent
            for (int i = density; i > 0; i--) {
                if (motionMode && moveMode) {
                    // Drift grows with distance from the subject: with offsetX 10, copy i=3 moves
                    // 15 px and copy i=1 moves 5 px on each draw, so the trail fans out while both
                    // modes stay on.
                    frames.get(i - 1).offsetX = frames.get(i - 1).offsetX + offsetX * i / 2;
                    frames.get(i - 1).offsetY = frames.get(i - 1).offsetY + offsetY * i / 2;
                }

                frames.get(i - 1).paint.setColorFilter(showBackground ? null : colorFilter);
                // Integer division by i fades farther copies: opacity 0 with density 3 gives alpha
                // 66, 100 and 200 for i = 3, 2, 1.
                frames.get(i - 1).paint.setAlpha((200 - opacity) / i);
                frames.get(i - 1).draw(canvas);
            }
        }

        // Drawn with backgroundMatrix so it lines up with the background.
        if (bitmapForeground != null)
            canvas.drawBitmap(bitmapForeground, backgroundMatrix, showBackground ? null : backgroundPaint);

        if (frontBitmap != null) canvas.drawBitmap(frontBitmap, overlayMatrix, overlayPaint);

        canvas.restore();
    }

    public Bitmap getBitmapBackground() {
        return bitmapBackground;
    }

    public Bitmap getBitmapForeground() {
        return bitmapForeground;
    }

    public int getDensity() {
        return density;
    }

    public void setDensity(int progressX) {
        this.density = progressX;

        // Frame 0's offset becomes the new step, which keeps any spacing changed by motion-mode
        // drift. With no frames, the last stored spacing is used.
        if (frames.size() > 0) {
            spacingX = frames.get(0).offsetX;
            spacingY = frames.get(0).offsetY;
        }


        frames.clear();
        for (int i = 0; i < density; i++) {
            ImageState imageState = new ImageState();
            // Copies draw frameBitmap, so a blurred trail survives a change of density.
            imageState.source = frameBitmap;
            imageState.matrix = backgroundMatrix;
            // Copy i sits i+1 steps out: a step of 30 with density 4 gives offsets 30, 60, 90 and
            // 120.
            imageState.offsetX = spacingX * (i + 1);
            imageState.offsetY = spacingY * (i + 1);
            frames.add(imageState);
        }

        invalidate();
    }


    public void setOpacity(int opacity) {
        this.opacity = opacity;
        invalidate();
    }

    public int getOpacity() {
        return opacity;
    }

    public void setBackground(boolean showBack) {
        this.showBackground = showBack;
        invalidate();
    }


    /**
     * None of these mode setters redraws; the change takes effect from the next touch event or
     * draw.
     */
    public void setMotion(boolean b) {
        this.motionMode = b;
    }

    public void setMove(boolean moveMode) {
        this.moveMode = moveMode;
    }

    public void setLock(boolean lock) {
        this.locked = lock;
    }


    /**
     * Holds each slider's raw progress and the converted value that buildColorFilter reads; the
     * setters update both together.
     */
    public FilterParams adjustments = new FilterParams();

    public void resetFilter() {
        // Most sliders go back to 50, while vignette and colorizeColor go back to 0.
        adjustments.brightness = 50;
        adjustments.contrast = 50;
        adjustments.saturation = 50;
        adjustments.exposure = 50;
        adjustments.hue = 50;
        adjustments.temperature = 50;
        adjustments.xProcess = 50;
        adjustments.colorizeIntensity = 50;
        adjustments.vignette = 0;
        adjustments.colorizeColor = 0;

        // The literal 50 equals saturation set above.
        adjustments.saturationValue = Interpolator.interpolate(50, -100.0f, 100.0f);
        adjustments.brightnessValue = Interpolator.interpolate(adjustments.brightness, -100.0f, 100.0f);
        adjustments.contrastValue = Interpolator.interpolate(adjustments.contrast, -80.0f, 80.0f);
        adjustments.exposureValue = Interpolator.interpolate(adjustments.exposure, -50.0f, 50.0f);
        adjustments.hueValue = Interpolator.interpolate(adjustments.hue, -180.0f, 180.0f);
        // Temperature and xProcess keep their progress unconverted, as their setters also do.
        adjustments.temperatureValue = adjustments.temperature;
        adjustments.xProcessValue = adjustments.xProcess;
        // Same steps as applyFilter.
        colorFilter = buildColorFilter();
        backgroundPaint.setColorFilter(colorFilter);
        postInvalidate();

    }

    public void setContrastProgress(int progress) {

        adjustments.contrast = progress;
        // Interpolator converts the progress using the -80 and 80 bounds; each other adjustment
        // passes its own bounds.
        adjustments.contrastValue = Interpolator.interpolate(adjustments.contrast, -80.0f, 80.0f);

        applyFilter();
    }

    public void setExposureProgress(int progress) {

        adjustments.exposure = progress;
        adjustments.exposureValue = Interpolator.interpolate(adjustments.exposure, -50.0f, 50.0f);

        applyFilter();
    }

    public void setBrightnessProgress(int progress) {
        adjustments.brightness = progress;
        adjustments.brightnessValue = Interpolator.interpolate(adjustments.brightness, -100.0f, 100.0f);

        applyFilter();
    }

    public void setSaturationProgress(int progress) {

        adjustments.saturation = progress;

        adjustments.saturationValue = Interpolator.interpolate(adjustments.saturation, -100.0f, 100.0f);
        applyFilter();
    }

    public void setHueProgress(int progress) {

        adjustments.hue = progress;
        adjustments.hueValue = Interpolator.interpolate(adjustments.hue, -180.0f, 180.0f);

        applyFilter();
    }

    public void setColorizeIntensityProgress(int progress) {

        // Colorize intensity is stored in vignette, which getColorizeIntensityProgress reads and
        // buildColorFilter sends as tintOpacity.
        adjustments.vignette = progress;

        applyFilter();
    }


    public void setTemperatureProgress(int progress) {
        // Stored unconverted; buildColorFilter sends it as shadows.
        adjustments.temperatureValue = progress;
        adjustments.temperature = progress;

        applyFilter();
    }

    public void setXProcessProgress(int progress) {
        // Stored unconverted; buildColorFilter sends it as highlights.
        adjustments.xProcessValue = progress;
        adjustments.xProcess = progress;

        applyFilter();
    }

    public void applyFilter() {
        // Only backgroundPaint takes the filter directly; trail copies pick up colorFilter in
        // dispatchDraw, and the overlays never get it.
        colorFilter = buildColorFilter();
        backgroundPaint.setColorFilter(colorFilter);
        postInvalidate();
    }

    public final ColorFilter buildColorFilter() {
        ColorMath.ColorAdjustment adjust = new ColorMath.ColorAdjustment();
        adjust.contrast = adjustments.contrastValue;
        adjust.saturation = adjustments.saturationValue;
        adjust.brightness = adjustments.brightnessValue;
        // Mapping as written: exposure feeds temperature, xProcess feeds highlights, temperature
        // feeds shadows and vignette feeds tintOpacity.
        adjust.temperature = adjustments.exposureValue;
        adjust.highlights = adjustments.xProcessValue;
        adjust.hue = adjustments.hueValue;
        adjust.shadows = adjustments.temperatureValue;
        adjust.tintColor = adjustments.colorizeColor;
        adjust.tintOpacity = adjustments.vignette;
        return adjust.toColorFilter();
    }

    public int getContrastProgress() {
        return adjustments.contrast;
    }

    public int getSaturationProgress() {
        return adjustments.saturation;
    }

    public int getBrightnessProgress() {
        return adjustments.brightness;
    }


    public int getExposureProgress() {
        return adjustments.exposure;
    }

    public int getHueProgress() {
        return adjustments.hue;
    }

    public int getTemperatureProgress() {
        return adjustments.temperature;
    }

    public int getColorizeIntensityProgress() {
        return adjustments.vignette;
    }

    public int getColorizeProgress() {
        // Returns colorizeIntensity, which only resetFilter sets in this class, to 50.
        return adjustments.colorizeIntensity;
    }

    public int getXProcessProgress() {
        return adjustments.xProcess;
    }

    public void setTintColor(int color) {
        // LightingColorFilter multiplies RGB by 0 and adds color, so the overlays become one flat
        // color while keeping their alpha. -1, the int for opaque white, clears the tint instead.
        overlayPaint.setColorFilter(color != -1 ? new LightingColorFilter(0x00000000, color) : null);
        invalidate();
    }
}
