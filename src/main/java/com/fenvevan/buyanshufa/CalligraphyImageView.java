/*
 * A drawing view for brush-style handwriting: touch events become strokes of points that carry
 * position, elapsed time and a pressure value. Each finished stroke is rendered into an off-screen
 * bitmap, and onDraw shows that bitmap under the stroke still being drawn. Stroke width follows a
 * tanh-shaped curve of pressure (computeWidth), and point speed sets a fading alpha and a soft
 * halo (drawLineSegment); brushConfig.loaded chooses between midpoint quadratic curves
 * (drawSmoothStroke) and straight segments (drawStrokeSegments). While trainingStatus is "NO" and
 * pressure input is on, the first 1000 touch samples calibrate that curve, and the result is saved
 * to SharedPreferences, where loadConfig reads it back. Completed strokes and their colour and
 * weight sit in two index-aligned lists so undo can redraw all but the last; a reference picture
 * can be shown fitted behind the strokes, and the drawing can be exported over a background
 * resource.
 */
package com.fenvevan.buyanshufa;

import app.ui.Stroke;
import app.ui.ViewHelper;
import app.ui.FloatRect;
import app.ui.GridStyleConfig;
import app.ui.LayoutMetrics;
import app.ui.AppUtils;
import app.ui.CombineRunnable;
import app.ui.BitmapUtil;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;


import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * FloatRect points use top as x, right as y, left as milliseconds since the touch went down, and
 * bottom as the pressure value fed to computeWidth.
 */
public class CalligraphyImageView extends ImageView {
    /**
     * Zero means pressure input is treated as unsupported; loadConfig reads it from "SupportPress"
     * with default 1, and startTraining sets it to 0 and persists it.
     */
    public int supportPress;

    public final Context context;
    public boolean pressSwitch;
    /**
     * Holds every committed stroke; each ACTION_UP and undo replace it with a new bitmap of the
     * view's size, and clear recycles it.
     */
    public Bitmap drawnBitmap = null;
    /**
     * Holds both the rendering tunables and the trained pressure curve; its field names are used
     * by the drawing code as they stand, for example scale holds minus the mean pressure and
     * spacingX the curve steepness.
     */
    public final GridStyleConfig brushConfig = new GridStyleConfig();
    public final Paint strokePaint = new Paint();
    /**
     * View width divided by 720, set on each ACTION_DOWN; drawLineSegment multiplies every line
     * width by it so strokes keep their look across screen widths.
     */
    public float scale = 1.0f;
    public Stroke activeStroke = new Stroke();
    /**
     * Completed strokes; entry i pairs with strokeParams entry i, which undo depends on.
     */
    public final ArrayList strokes = new ArrayList<>();
    /**
     * One LayoutMetrics per stroke, added on ACTION_DOWN, holding that stroke's colour (count) and
     * weight (ratio) so later colour or weight changes do not alter old strokes.
     */
    public final ArrayList strokeParams = new ArrayList<>();
    public LayoutMetrics currentStrokeParams;
    /**
     * Despite its name this holds the last smoothed speed, not a width; -1 (any value not above
     * zero) makes the next segment start without smoothing.
     */
    public float previousWidth = -1.0f;
    public Bitmap copyBitmap = null;
    public String copyBitmapFile;
    public boolean copyPictureOn = false;
    public final Paint dashPaint = new Paint();
    /**
     * "NO" while pressure calibration is pending, "YES" once it has run; read from "TRAININGOK" in
     * loadConfig.
     */
    public String trainingStatus;

    /**
     * Buffer for the first 1000 calibration samples; sorted in place once full.
     */
    public final float[] pressureSamples;
    /**
     * Number of calibration samples taken; also drives the countdown in drawTrainingHint.
     */
    public int sampleCount;
    public final CombineRunnable trainingTask;

    public CalligraphyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.trainingTask = new CombineRunnable(2, this);
        this.context = context;
        this.pressureSamples = new float[1000];
        this.sampleCount = 0;
        // loadConfig must run before the background is set, because the colour applied next is
        // read from preferences there.
        loadConfig();
        setBackgroundColor(this.brushConfig.paperWidthMm);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Reads only the image bounds, so no pixels are decoded; returns {-1, -1} for a null path, a
     * missing file, a directory, or any exception while opening or decoding.
     */
    public static int[] readImageSize(String path) {
        InputStream inputStream;
        int[] imageSize = {-1, -1};
        if (path == null) {
            return imageSize;
        }
        File file = new File(path);
        if (file.exists() && !file.isDirectory()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                inputStream = new FileInputStream(path);
                BitmapFactory.decodeStream(inputStream, null, options);
                imageSize[0] = options.outWidth;
                imageSize[1] = options.outHeight;
                inputStream.close();
                return imageSize;
            } catch (Exception e) {
                return imageSize;
            }
        }
        return imageSize;
    }

    /**
     * Paints three layers in order: the reference picture when copyPictureOn is set, then the
     * committed strokes, then the active stroke with the colour and weight captured at its
     * ACTION_DOWN.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.copyPictureOn) {
            int width = this.copyBitmap.getWidth();
            int height = this.copyBitmap.getHeight();
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            // Fit-centre scaling: a 400x800 picture in a 720x1080 view gives min(1.8, 1.35) =
            // 1.35, so it is drawn 540x1080 with left 90 and top 0.
            float min = Math.min((float) viewWidth / width, (float) viewHeight / height);
            float scaledWidth = width * min;
            float left = (viewWidth - scaledWidth) / 2.0f;
            float scaledHeight = height * min;
            float top = (viewHeight - scaledHeight) / 2.0f;
            canvas.drawBitmap(this.copyBitmap, null, new RectF(left, top, scaledWidth + left, scaledHeight + top), null);
        }
        Bitmap bitmap = this.drawnBitmap;
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        }
        // The active stroke is redrawn in full on each frame; previousWidth is not reset between
        // frames, so speed smoothing carries over from the previous pass.
        if (this.activeStroke.points.size() > 0) {
            if (this.brushConfig.loaded) {
                drawSmoothStroke(canvas, this.activeStroke, this.currentStrokeParams.ratio, this.currentStrokeParams.count);
            } else {
                drawStrokeSegments(canvas, this.activeStroke, this.currentStrokeParams.ratio, this.currentStrokeParams.count);
            }
        }
    }

    /**
     * Collects points on ACTION_DOWN and ACTION_MOVE, and on ACTION_UP smooths and tapers the
     * pressures and commits the stroke to drawnBitmap. Every event, whatever its action, may also
     * feed the pressure calibration first.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float pressure = event.getPressure();
        float size = event.getSize();
        float eventTime = event.getEventTime() - event.getDownTime();
        int support = this.supportPress;
        float value;
        // Without pressure support or with the switch off, every point gets 0.5; with the default
        // shift of -0.5 computeWidth then gives exactly the paint size.
        if (support != 0 && this.pressSwitch) {
            value = pressure + size;
        } else {
            value = 0.5f;
        }
        GridStyleConfig gridStyleConfig = this.brushConfig;
        // Calibrates the pressure curve from the first 1000 touch samples
        if (support != 0 && this.pressSwitch && this.trainingStatus.equals("NO")) {
            // Each event adds one sample until 1000 are held; every 100th sample updates
            // brushConfig.scale to minus the running mean, so widths adapt while training goes on.
            int count = this.sampleCount;
            float[] samples = this.pressureSamples;
            if (count < 1000) {
                samples[count] = value;
                if ((this.sampleCount = count + 1) % 100 == 0) {
                    float sum = 0.0f;
                    for (int j = 0; j < this.sampleCount; j++) {
                        sum += samples[j];
                    }
                    gridStyleConfig.scale = 0.0f - sum / this.sampleCount;
                }
            } else if (count == 1000) {
                Arrays.sort(samples);
                float sum = 0.0f;
                for (int j = 0; j < 1000; j++) {
                    sum += samples[j];
                }
                Context context = this.context;
                // An all-zero sum means the device never reported pressure or size, so pressure is
                // marked unsupported.
                if (sum == 0.0f) {
                    startTraining();
                    Toast.makeText(context, "抱歉，您的手机不支持压力参数，训练算法无法执行！", Toast.LENGTH_LONG).show();
                } else {
                    float mean = sum / 1000;
                    gridStyleConfig.scale = 0.0f - mean;
                    double total = 1000;
                    // With 1000 sorted samples the indices are 30 and 50, so spacingY is the gap
                    // from the mean down to the 3rd-percentile sample and marginTop the gap down
                    // to the 5th-percentile sample.
                    float startOffset = mean - samples[(int) (total * 0.03)];
                    gridStyleConfig.spacingY = startOffset;
                    float endOffset = gridStyleConfig.marginTop = mean - samples[(int) (total * 0.05)];
                    if (startOffset != 0.0f) {
                        // gridWidth and textSize are 1.5 times those gaps; slope is minus
                        // gridWidth, the pressure offset below the mean at which the width curve
                        // is meant to reach 0.1.
                        float startStep = gridStyleConfig.gridWidth = startOffset * 1.5f;
                        gridStyleConfig.textSize = endOffset * 1.5f;
                        float slope = -startStep;
                        float miu = 0.0f;
                        int iterations = 0;
                        float response = 1.0f;
                        double current;
                        // Searches the steepness at which the curve falls to 0.1 at the start step
                        while (true) {
                            // current holds the previous iteration's response, so after the break
                            // it is the last computed value; the loop stops at response <= 0.1 or
                            // after 2000 steps, when miu would be 1000.
                            current = response;
                            if (!(current > 0.1) || iterations >= 2000) {
                                break;
                            }
                            miu += 0.5f;
                            double exponent = miu * slope;
                            // This is tanh(miu*slope/2)+1, the same form computeWidth uses. With
                            // gridWidth 0.3, miu 9.5 gives 0.109 and miu 10.0 gives 0.095, so the
                            // loop stops with miu 10.0.
                            response = (float) ((Math.exp(exponent) - 1.0) / (Math.exp(exponent) + 1.0)) + 1.0f;
                            iterations++;
                        }
                        // Success stores miu as the steepness; failing to reach 0.1 within 2000
                        // steps marks pressure unsupported and restores the same fallback values
                        // loadConfig uses when nothing is stored.
                        if (current <= 0.1) {
                            gridStyleConfig.spacingX = miu;
                            Toast.makeText(context, "恭喜，算法训练完成！", Toast.LENGTH_SHORT).show();
                        } else {
                            startTraining();
                            gridStyleConfig.scale = -0.5f;
                            gridStyleConfig.spacingY = 0.18f;
                            gridStyleConfig.marginTop = 0.1f;
                            Toast.makeText(context, "抱歉，您的手机不支持压力参数，训练算法无法执行！", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        startTraining();
                        Toast.makeText(context, "抱歉，您的手机不支持压力参数，训练算法无法执行！", Toast.LENGTH_LONG).show();
                        gridStyleConfig.scale = -0.5f;
                        gridStyleConfig.spacingY = 0.18f;
                        gridStyleConfig.marginTop = 0.1f;
                    }
                }
                // The results are written to the same keys loadConfig reads, so the calibration
                // survives a restart.
                this.trainingStatus = "YES";
                SharedPreferences.Editor edit = context.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                edit.putString(AppUtils.keyName("TRAININGOK"), "YES");
                edit.apply();
                edit.putFloat(AppUtils.keyName("SHIFTVALUE"), gridStyleConfig.scale);
                edit.apply();
                edit.putFloat(AppUtils.keyName("STARTOFFSET"), gridStyleConfig.spacingY);
                edit.apply();
                edit.putFloat(AppUtils.keyName("ENDOFFSET"), gridStyleConfig.marginTop);
                edit.apply();
                edit.putFloat(AppUtils.keyName("STARTSTEP"), gridStyleConfig.gridWidth);
                edit.apply();
                edit.putFloat(AppUtils.keyName("STOPSTEP"), gridStyleConfig.textSize);
                edit.apply();
                edit.putFloat(AppUtils.keyName("MIU"), gridStyleConfig.spacingX);
                edit.apply();
            }
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            (this.currentStrokeParams = new LayoutMetrics()).count = getLineColor();
            // Colour and weight are frozen per stroke here; currentStrokeParams is set before any
            // point is added, so onDraw can read it whenever the active stroke has points.
            this.currentStrokeParams.ratio = getLineWeight();
            this.strokeParams.add(this.currentStrokeParams);
            this.scale = getWidth() / 720.0f;
            FloatRect point = new FloatRect();
            point.top = x;
            point.right = y;
            point.left = eventTime;
            // Resetting to -1 stops speed smoothing from carrying over from the previous stroke.
            this.previousWidth = -1.0f;
            // The first point is capped at mean minus spacingY: with brushConfig.scale -0.5 and
            // spacingY 0.18 a pressure of 0.6 is stored as 0.32, so strokes start thin.
            if (gridStyleConfig.finished) {
                point.bottom = Math.min(value, Math.abs(gridStyleConfig.scale) - gridStyleConfig.spacingY);
            } else {
                point.bottom = value;
            }
            this.activeStroke.points.add(point);
            invalidate();
        } else {
            if (event.getAction() != MotionEvent.ACTION_MOVE) {
                // Only ACTION_UP commits; other actions such as ACTION_CANCEL skip the commit and
                // leave activeStroke as it is, and all of these go on to the superclass.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The committed image is rebuilt into a fresh bitmap: old strokes first, then
                    // this stroke.
                    Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    Bitmap drawn = this.drawnBitmap;
                    if (drawn != null) {
                        canvas.drawBitmap(drawn, 0.0f, 0.0f, null);
                    }
                    int pointCount = this.activeStroke.points.size();
                    // Moving average of the pressure over a window of 10 points
                    for (int i = 0; i < pointCount; i++) {
                        // The window covers indices i-5 to i+4 clipped to the stroke, and i itself
                        // always counts, so weight is at least 1. Because values are replaced in
                        // place, earlier indices already hold smoothed values when later points
                        // are averaged.
                        float sum = 0.0f;
                        float weight = 0.0f;
                        for (int j = 0; j < 10; j++) {
                            int index = j - 5 + i;
                            if (index >= 0 && index < pointCount) {
                                sum += ((FloatRect) this.activeStroke.points.get(index)).bottom;
                                weight += 1.0f;
                            }
                        }
                        ((FloatRect) this.activeStroke.points.get(i)).bottom = sum / weight;
                    }
                    // Tapers the end of the stroke when its last points stay close together
                    if (gridStyleConfig.dashed) {
                        int tailLength = gridStyleConfig.pageIndex;
                        // Needs more than twice the tail length (more than 10 points with the
                        // default 5) so the tail cannot reach the start of the stroke.
                        if (pointCount > tailLength * 2) {
                            FloatRect tailStart = (FloatRect) this.activeStroke.points.get(pointCount - tailLength);
                            ArrayList points = this.activeStroke.points;
                            int lastIndex = pointCount - 1;
                            FloatRect tailEnd = (FloatRect) points.get(lastIndex);
                            float dx = tailStart.top - tailEnd.top;
                            float dy = tailStart.right - tailEnd.right;
                            // marginLeft is compared with the straight-line distance in pixels
                            // between the tail's first and last points; the default 1000 lets
                            // almost any tail qualify.
                            if ((float) Math.sqrt(dy * dy + dx * dx) < gridStyleConfig.marginLeft) {
                                float shift = -gridStyleConfig.scale;
                                float endOffset = gridStyleConfig.marginTop;
                                float base = shift - endOffset;
                                // Caps rise from the last point backwards: with mean 0.5,
                                // marginTop 0.1, textSize 0.25 and a tail of 5, step is 0.07 and
                                // the caps are 0.40, 0.47, 0.54, 0.61, 0.68 and 0.75.
                                float step = (gridStyleConfig.textSize + endOffset) / tailLength;
                                // The loop includes j == tailLength, so tailLength+1 points are
                                // capped.
                                for (int j = 0; j <= tailLength; j++) {
                                    FloatRect point = (FloatRect) this.activeStroke.points.get(lastIndex - j);
                                    point.bottom = Math.min(point.bottom, j * step + base);
                                }
                            }
                        }
                    }
                    if (gridStyleConfig.loaded) {
                        drawSmoothStroke(canvas, this.activeStroke, this.currentStrokeParams.ratio, this.currentStrokeParams.count);
                    } else {
                        drawStrokeSegments(canvas, this.activeStroke, this.currentStrokeParams.ratio, this.currentStrokeParams.count);
                    }
                    canvas.save();
                    canvas.restore();
                    // The new stroke becomes part of drawnBitmap only after the smoothing above,
                    // so the live preview and the committed stroke can differ slightly.
                    this.drawnBitmap = bitmap;
                    invalidate();
                    // Strokes are appended here and their params on ACTION_DOWN; one of each per
                    // completed stroke keeps the lists aligned for undo.
                    this.strokes.add(this.activeStroke);
                    this.activeStroke = new Stroke();
                }
                return super.onTouchEvent(event);
            }
            // ACTION_MOVE: the point is appended and the view redrawn; the event is consumed by
            // the final return true.
            FloatRect point = new FloatRect();
            point.top = x;
            point.right = y;
            point.left = eventTime;
            if (gridStyleConfig.finished) {
                int pointCount = this.activeStroke.points.size();
                int rampLength = gridStyleConfig.selectedIndex;
                if (pointCount < rampLength) {
                    // Over the first selectedIndex points the cap ramps up from mean minus
                    // spacingY to mean plus gridWidth. With the defaults (mean 0.5, spacingY 0.18,
                    // gridWidth 0.25, 25 points) the step is 0.0172, and at point 10 the cap is
                    // 0.492.
                    float ramp = pointCount * ((gridStyleConfig.gridWidth + gridStyleConfig.spacingY) / rampLength);
                    point.bottom = Math.min(value, Math.abs(gridStyleConfig.scale) + ramp - gridStyleConfig.spacingY);
                } else {
                    point.bottom = value;
                }
            } else {
                point.bottom = value;
            }
            this.activeStroke.points.add(point);
            invalidate();
        }
        return true;
    }

    /**
     * paperWidthMm holds the background colour; it is applied to the view and saved under
     * "BACKGROUNDCOLOR", which the constructor restores.
     */
    public void setBackGroundColor(int i) {
        this.brushConfig.paperWidthMm = i;
        setBackgroundColor(i);
        SharedPreferences.Editor edit = this.context.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
        edit.putInt(AppUtils.keyName("BACKGROUNDCOLOR"), i);
        edit.apply();
        invalidate();
    }

    public int getBackGroundColor() {
        return this.brushConfig.paperWidthMm;
    }

    /**
     * Skips when the colour is unchanged. drawLineSegment sets the paint colour itself on each
     * call from the stroke's saved colour, so this paint colour is overwritten during drawing.
     */
    public void setLineColor(int i) {
        GridStyleConfig gridStyleConfig = this.brushConfig;
        if (i != gridStyleConfig.orientation) {
            this.strokePaint.setColor(i);
            SharedPreferences.Editor edit = this.context.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
            gridStyleConfig.orientation = i;
            ViewHelper.putIntPreference("PAINTCOLOR", edit, i);
        }
    }

    public int getLineColor() {
        return this.brushConfig.orientation;
    }

    /**
     * Takes effect from the next ACTION_DOWN, which copies the weight into that stroke's params.
     */
    public void setLineWeight(float weight) {
        GridStyleConfig gridStyleConfig = this.brushConfig;
        if (weight != gridStyleConfig.gridHeight) {
            gridStyleConfig.gridHeight = weight;
            SharedPreferences.Editor edit = this.context.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
            edit.putFloat(AppUtils.keyName("LINEWEIGHT"), weight);
            edit.apply();
        }
    }

    public float getLineWeight() {
        return this.brushConfig.gridHeight;
    }

    /**
     * Persists the switch; loadConfig forces it off whenever supportPress is 0.
     */
    public void setPressSwitch(boolean on) {
        this.pressSwitch = on;
        SharedPreferences.Editor edit = this.context.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
        edit.putBoolean(AppUtils.keyName("SupportSwitch"), this.pressSwitch);
        edit.apply();
    }

    public boolean getPressSwitch() {
        return this.pressSwitch;
    }

    public int getSupportPress() {
        return this.supportPress;
    }

    /**
     * Runs where calibration fails: it marks pressure unsupported, persists that, and then runs
     * trainingTask on a new thread.
     */
    public final void startTraining() {
        this.supportPress = 0;
        SharedPreferences.Editor edit = this.context.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
        edit.putInt(AppUtils.keyName("SupportPress"), this.supportPress);
        edit.apply();
        new Thread(this.trainingTask).start();
    }

    /**
     * Turning on shows an already decoded picture, or decodes copyBitmapFile through
     * updateCopyBitmap, which sets copyPictureOn only on success; a null or unreadable path leaves
     * the flag off.
     */
    public void setCopyPictureOn(boolean on) {
        if (on == this.copyPictureOn) {
            return;
        }
        if (on) {
            if (this.copyBitmap != null) {
                this.copyPictureOn = on;
                invalidate();
                return;
            } else {
                if (this.copyBitmapFile != "") {
                    updateCopyBitmap();
                    invalidate();
                    return;
                }
                return;
            }
        }
        // Turning off keeps the decoded bitmap so it can be shown again without decoding.
        this.copyPictureOn = false;
        if (this.copyBitmap != null) {
            invalidate();
        }
    }

    public boolean getCopyPictureOn() {
        return this.copyPictureOn;
    }

    /**
     * Ignored when the file does not exist; otherwise the picture is decoded at once and shown.
     */
    public void setCopyBitmapFile(String path) {
        if (new File(path).exists()) {
            this.copyBitmapFile = path;
            updateCopyBitmap();
            invalidate();
        }
    }

    /**
     * Stretches the drawable resource over the whole view and puts the committed strokes on top;
     * the active stroke and reference picture are not included. resId must name a bitmap drawable,
     * since the result is cast to BitmapDrawable.
     */
    public final Bitmap loadBackground(int resId) {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = ViewHelper.createColoredCanvas(-1, bitmap);
        canvas.drawBitmap(((BitmapDrawable) ContextCompat.getDrawable(this.context, resId)).getBitmap(), null, new RectF(0.0f, 0.0f, getWidth(), getHeight()), null);
        Bitmap drawn = this.drawnBitmap;
        if (drawn != null) {
            canvas.drawBitmap(drawn, 0.0f, 0.0f, null);
        }
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * Composes the same image as loadBackground and returns whatever
     * BitmapUtil.saveBitmapToGallery reports for it.
     */
    public final boolean exportImage(int resId, String fileName) {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = ViewHelper.createColoredCanvas(-1, bitmap);
        Context context = this.context;
        canvas.drawBitmap(((BitmapDrawable) ContextCompat.getDrawable(context, resId)).getBitmap(), null, new RectF(0.0f, 0.0f, getWidth(), getHeight()), null);
        Bitmap drawn = this.drawnBitmap;
        if (drawn != null) {
            canvas.drawBitmap(drawn, 0.0f, 0.0f, null);
        }
        canvas.save();
        canvas.restore();
        return BitmapUtil.saveBitmapToGallery(context, fileName, bitmap, "");
    }

    /**
     * Empties both stroke lists together so they stay aligned, and recycles the committed bitmap;
     * the active stroke is left untouched.
     */
    public final void clear() {
        this.strokes.clear();
        this.strokeParams.clear();
        Bitmap bitmap = this.drawnBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            this.drawnBitmap.recycle();
            this.drawnBitmap = null;
        }
        invalidate();
    }

    // Redraws every stroke but the last one and drops the last stroke
    public final void undo() {
        ArrayList strokes = this.strokes;
        int size = strokes.size();
        if (size > 0) {
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            int lastIndex = size - 1;
            ArrayList params = this.strokeParams;
            // Each remaining stroke is redrawn with its own saved colour and weight, but the
            // current brushConfig.loaded picks the drawing method.
            for (int i = 0; i < lastIndex; i++) {
                Stroke stroke = (Stroke) strokes.get(i);
                if (this.brushConfig.loaded) {
                    drawSmoothStroke(canvas, stroke, ((LayoutMetrics) params.get(i)).ratio, ((LayoutMetrics) params.get(i)).count);
                } else {
                    drawStrokeSegments(canvas, stroke, ((LayoutMetrics) params.get(i)).ratio, ((LayoutMetrics) params.get(i)).count);
                }
            }
            // The last entries are removed from both lists together so strokes and strokeParams
            // stay index-aligned.
            strokes.remove(lastIndex);
            params.remove(lastIndex);
            canvas.save();
            canvas.restore();
            this.drawnBitmap = bitmap;
            invalidate();
        }
    }

    /**
     * Decodes copyBitmapFile for display behind the strokes; any failure clears the path and turns
     * the picture off.
     */
    public final void updateCopyBitmap() {
        Bitmap bitmap = this.copyBitmap;
        if (bitmap != null) {
            this.copyBitmap = null;
        }
        try {
            // A size of -1 means the path is null, missing, a directory or unreadable, and leads
            // to the reset below.
            int[] imageSize = readImageSize(this.copyBitmapFile);
            if (imageSize[0] == -1 || imageSize[1] == -1) {
                Bitmap current = this.copyBitmap;
                if (current != null) {
                    current.recycle();
                    this.copyBitmap = null;
                }
                this.copyBitmapFile = "";
                this.copyPictureOn = false;
                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inInputShareable = true;
            options.inPurgeable = true;
            // The sample size shrinks large pictures: a 3000x4000 image in a 1080x1920 view gives
            // max(2.78, 2.08) * 1.5 = 4.17, truncated to 4. RGB_565 uses two bytes per pixel.
            options.inSampleSize = Math.max(1, (int) (Math.max((float) imageSize[0] / getWidth(), (float) imageSize[1] / getHeight()) * 1.5));
            this.copyBitmap = BitmapFactory.decodeFile(this.copyBitmapFile, options);
            this.copyPictureOn = true;
        } catch (Exception e) {
            if (this.copyBitmap != null) {
                this.copyBitmap = null;
            }
            this.copyBitmapFile = "";
            this.copyPictureOn = false;
        }
    }

    /**
     * Only devices still marked as supporting pressure can restart calibration; resetting the
     * count makes the next touches refill the sample buffer from the start.
     */
    public final void resetTraining() {
        if (this.supportPress == 1) {
            this.trainingStatus = "NO";
            this.sampleCount = 0;
            invalidate();
        }
    }

    /**
     * Sets the fixed rendering tunables, then loads the trained curve, line weight, colours and
     * pressure flags from SharedPreferences; the fallbacks -0.5, 0.18 and 0.1 match those written
     * when calibration fails.
     */
    public final void loadConfig() {
        this.dashPaint.setColor(-1);
        // Dash pattern of 10 pixels drawn and 4 skipped, starting 1 pixel into the pattern.
        this.dashPaint.setPathEffect(new DashPathEffect(new float[]{10.0f, 4.0f}, 1.0f));
        GridStyleConfig gridStyleConfig = this.brushConfig;
        gridStyleConfig.showGrid = true;
        gridStyleConfig.fillBackground = true;
        gridStyleConfig.columnCount = 10;
        gridStyleConfig.colorIndex = 180;
        gridStyleConfig.columns = 50;
        gridStyleConfig.paperSizeIndex = 5;
        gridStyleConfig.offsetX = 100.0f;
        gridStyleConfig.showBorder = true;
        gridStyleConfig.landscape = true;
        gridStyleConfig.finished = true;
        gridStyleConfig.dashed = true;
        gridStyleConfig.selectedIndex = 25;
        gridStyleConfig.pageIndex = 5;
        gridStyleConfig.marginLeft = 1000.0f;
        gridStyleConfig.loaded = true;
        gridStyleConfig.lineWidth = 10.0f;
        gridStyleConfig.maxSamples = 30;
        gridStyleConfig.spacingX = 10.0f;
        gridStyleConfig.gridHeight = 40.0f;
        gridStyleConfig.scale = -0.24f;
        gridStyleConfig.spacingY = 0.18f;
        gridStyleConfig.marginTop = 0.1f;
        gridStyleConfig.gridWidth = 0.25f;
        gridStyleConfig.textSize = 0.28f;
        gridStyleConfig.rotation = 1.5707963f;
        gridStyleConfig.opacity = 1.0f;
        gridStyleConfig.marginRight = 0.2f;
        gridStyleConfig.marginBottom = 1.0f;
        gridStyleConfig.orientation = 0;
        SharedPreferences sharedPreferences = this.context.getSharedPreferences(MyApplication.PREF_NAME, 0);
        gridStyleConfig.scale = sharedPreferences.getFloat(AppUtils.keyName("SHIFTVALUE"), -0.5f);
        gridStyleConfig.spacingY = sharedPreferences.getFloat(AppUtils.keyName("STARTOFFSET"), 0.18f);
        gridStyleConfig.marginTop = sharedPreferences.getFloat(AppUtils.keyName("ENDOFFSET"), 0.1f);
        gridStyleConfig.gridWidth = sharedPreferences.getFloat(AppUtils.keyName("STARTSTEP"), 0.25f);
        gridStyleConfig.textSize = sharedPreferences.getFloat(AppUtils.keyName("STOPSTEP"), 0.25f);
        gridStyleConfig.spacingX = sharedPreferences.getFloat(AppUtils.keyName("MIU"), 10.0f);
        gridStyleConfig.gridHeight = sharedPreferences.getFloat(AppUtils.keyName("LINEWEIGHT"), 40.0f);
        gridStyleConfig.paperWidthMm = sharedPreferences.getInt(AppUtils.keyName("BACKGROUNDCOLOR"), 1728053247);
        // orientation was just set to 0, so a stored colour of 0 is skipped by setLineColor's
        // change check.
        setLineColor(sharedPreferences.getInt(AppUtils.keyName("PAINTCOLOR"), 0));
        this.trainingStatus = sharedPreferences.getString(AppUtils.keyName("TRAININGOK"), "NO");
        this.supportPress = sharedPreferences.getInt(AppUtils.keyName("SupportPress"), 1);
        this.pressSwitch = sharedPreferences.getBoolean(AppUtils.keyName("SupportSwitch"), false);
        // With pressure marked unsupported, the saved switch value is ignored.
        if (this.supportPress == 0) {
            this.pressSwitch = false;
        }
        this.strokePaint.setStyle(Paint.Style.FILL);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setAntiAlias(true);
    }

    /**
     * colIdx receives the smoothed speed and margin the stroke colour. Speeds above offsetX fade
     * the alpha, and speeds below it widen the halo drawn in paperSizeIndex layers.
     */
    public final void drawLineSegment(float x0, float y0, float x1, float y1, float width, Canvas canvas, Paint paint, float colIdx, int margin) {
        paint.setStrokeWidth(this.scale * width);
        paint.setColor(margin);
        GridStyleConfig gridStyleConfig = this.brushConfig;
        if (gridStyleConfig.landscape) {
            if (colIdx > gridStyleConfig.offsetX) {
                // With offsetX 100 and colorIndex 180, a speed of 150 gives alpha 205 and a speed
                // of 300 is held at the floor of 180.
                paint.setAlpha(Math.max(gridStyleConfig.colorIndex, 255 - ((int) (colIdx - gridStyleConfig.offsetX))));
            } else {
                paint.setAlpha(255);
            }
        }
        canvas.drawLine(x0, y0, x1, y1, paint);
        if (gridStyleConfig.showBorder) {
            // Slower strokes get a wider halo: with speed 20, offsetX 100 and marginRight 0.2 the
            // factor is 0.16, so the five layers widen from 1.032 to 1.16 times the width.
            float factor = colIdx < gridStyleConfig.offsetX ? ((gridStyleConfig.offsetX - colIdx) * gridStyleConfig.marginRight) / gridStyleConfig.offsetX : 0.0f;
            float extraWidth = width * factor;
            int layers = gridStyleConfig.paperSizeIndex;
            for (int layer = 1; layer <= layers; layer++) {
                paint.setStrokeWidth(((layer * extraWidth) / layers + width) * this.scale);
                // Layer alpha steps from 255 down to the columns value: with 50 and 5 layers it is
                // 214, 173, 132, 91 and 50, replacing any alpha set above.
                paint.setAlpha((int) (255.0f - (255 - gridStyleConfig.columns) / (float) layers * layer));
                canvas.drawLine(x0, y0, x1, y1, paint);
            }
        }
        // Restores full alpha because the same paint is shared across all segments.
        paint.setAlpha(255);
    }

    /**
     * Returns a width between 0 and twice paintSize when showGrid is set; results below
     * marginBottom (default 1.0) become 0, so very light pressure draws nothing.
     */
    public final float computeWidth(float pressure, float paintSize) {
        float result;
        GridStyleConfig gridStyleConfig = this.brushConfig;
        float shift = gridStyleConfig.scale;
        if (gridStyleConfig.showGrid) {
            // The factor is tanh(spacingX*(p+shift)/2)+1, which equals 1 when pressure equals the
            // trained mean. With spacingX 10, shift -0.5 and paintSize 40, p = 0.6 gives 58.5 and
            // p = 0.3 gives 9.5.
            float exp = (float) Math.exp(gridStyleConfig.spacingX * (pressure + shift));
            result = (((exp - 1.0f) / (exp + 1.0f)) + 1.0f) * paintSize;
        } else {
            result = paintSize * (pressure * 3.0f);
        }
        return result < gridStyleConfig.marginBottom ? 0.0f : result;
    }

    /**
     * Draws consecutive point pairs as tapered straight segments; a stroke of one point draws
     * nothing.
     */
    public final void drawStrokeSegments(Canvas canvas, Stroke stroke, float paintSize, int colorIdx) {
        int size = stroke.points.size();
        // Despite its name this is a normalisation factor, 720 over the view width, that makes
        // speeds comparable across screens.
        float width = 720.0f / getWidth();
        for (int i = 0; i < size - 1; i++) {
            float startX = ((FloatRect) stroke.points.get(i)).top;
            float startY = ((FloatRect) stroke.points.get(i)).right;
            float startPressure = ((FloatRect) stroke.points.get(i)).bottom;
            float startTime = ((FloatRect) stroke.points.get(i)).left;
            float endX = ((FloatRect) stroke.points.get(i + 1)).top;
            float endY = ((FloatRect) stroke.points.get(i + 1)).right;
            float endPressure = ((FloatRect) stroke.points.get(i + 1)).bottom;
            float duration = ((FloatRect) stroke.points.get(i + 1)).left - startTime;
            // Speed is squared distance over elapsed milliseconds; two points with the same
            // timestamp get offsetX instead, avoiding a division by zero.
            float speed = duration == 0.0f ? this.brushConfig.offsetX : ((((startX - endX) * (startX - endX)) + ((startY - endY) * (startY - endY))) / duration) * width;
            if (this.previousWidth > 0.0f) {
                GridStyleConfig gridStyleConfig = this.brushConfig;
                // Blends with the previous speed, weighted by opacity: with the default 1, a
                // previous 80 and a new 120 give 100.
                speed = ((this.previousWidth * gridStyleConfig.opacity) + speed) / (gridStyleConfig.opacity + 1.0f);
            }
            this.previousWidth = speed;
            drawCurveSegment(startX, startY, computeWidth(startPressure, paintSize), endX, endY, computeWidth(endPressure, paintSize), canvas, this.strokePaint, speed, colorIdx);
        }
        // The hint is drawn into whatever canvas is passed, including the committed bitmap built
        // on ACTION_UP and in undo.
        if (this.trainingStatus.equals("NO") && this.pressSwitch) {
            drawTrainingHint(canvas);
        }
    }

    /**
     * Splits the line into columnCount equal pieces (10 by default) whose widths step linearly
     * from startWidth to endWidth, each drawn at the mean of its two end widths.
     */
    public final void drawCurveSegment(float startX, float startY, float startWidth, float endX, float endY, float endWidth, Canvas canvas, Paint paint, float speed, int color) {
        if (this.brushConfig.fillBackground) {
            int segments = this.brushConfig.columnCount;
            int segment = 0;
            while (segment < segments) {
                float from = segment;
                float dx = endX - startX;
                float dy = endY - startY;
                float dWidth = endWidth - startWidth;
                float fromWidth = ((from * dWidth) / segments) + startWidth;
                segment++;
                float toWidth = ((segment * dWidth) / segments) + startWidth;
                paint.setStrokeWidth(fromWidth);
                paint.setColor(color);
                drawLineSegment(startX + ((from * dx) / segments), startY + ((from * dy) / segments), startX + ((segment * dx) / segments), startY + ((segment * dy) / segments), (fromWidth + toWidth) / 2.0f, canvas, paint, speed, color);
            }
        } else {
            drawLineSegment(startX, startY, endX, endY, (startWidth + endWidth) / 2.0f, canvas, paint, speed, color);
        }
    }

    /**
     * Draws a line from the first point to the first midpoint, a curve through each inner point
     * from one midpoint to the next, and a line from the last midpoint to the last point. Two
     * points draw a single line and one point draws nothing.
     */
    public final void drawSmoothStroke(Canvas canvas, Stroke stroke, float paintSize, int colorIdx) {
        int size = stroke.points.size();
        float width = 720.0f / getWidth();
        for (int i = 0; i < size; i++) {
            Paint paint = this.strokePaint;
            GridStyleConfig gridStyleConfig = this.brushConfig;
            ArrayList points = stroke.points;
            // For three or more points, i == 0 also falls through to the curve branch below, so
            // the first pass draws both the lead-in line and the first curve.
            if (i == 0) {
                float startX = ((FloatRect) points.get(i)).top;
                float startY = ((FloatRect) points.get(i)).right;
                float startPressure = ((FloatRect) points.get(i)).bottom;
                float startTime = ((FloatRect) points.get(i)).left;
                if (size > 2) {
                    float midX = (((FloatRect) points.get(i)).top + ((FloatRect) points.get(i + 1)).top) / 2.0f;
                    float midY = (((FloatRect) points.get(i)).right + ((FloatRect) points.get(i + 1)).right) / 2.0f;
                    float midPressure = (((FloatRect) points.get(i)).bottom + ((FloatRect) points.get(i + 1)).bottom) / 2.0f;
                    // Reduces to half of the interval between the first two timestamps, the time
                    // to reach the midpoint.
                    float duration = (((FloatRect) points.get(i + 1)).left - startTime) / 2.0f + startTime - startTime;
                    float speed = duration == 0.0f ? gridStyleConfig.offsetX : (((startX - midX) * (startX - midX)) + ((startY - midY) * (startY - midY))) / duration * width;
                    if (this.previousWidth > 0.0f) {
                        speed = ((this.previousWidth * gridStyleConfig.opacity) + speed) / (gridStyleConfig.opacity + 1.0f);
                    }
                    this.previousWidth = speed;
                    drawCurveSegment(startX, startY, computeWidth(startPressure, paintSize), midX, midY, computeWidth(midPressure, paintSize), canvas, paint, speed, colorIdx);
                } else if (size == 2) {
                    float endX = ((FloatRect) points.get(i + 1)).top;
                    float endY = ((FloatRect) points.get(i + 1)).right;
                    float endPressure = ((FloatRect) points.get(i + 1)).bottom;
                    float duration = ((FloatRect) points.get(i + 1)).left - startTime;
                    float speed = duration == 0.0f ? gridStyleConfig.offsetX : (((startX - endX) * (startX - endX)) + ((startY - endY) * (startY - endY))) / duration * width;
                    if (this.previousWidth > 0.0f) {
                        speed = ((this.previousWidth * gridStyleConfig.opacity) + speed) / (gridStyleConfig.opacity + 1.0f);
                    }
                    this.previousWidth = speed;
                    drawCurveSegment(startX, startY, computeWidth(startPressure, paintSize), endX, endY, computeWidth(endPressure, paintSize), canvas, paint, speed, colorIdx);
                } else {
                    // A single point only computes a width; nothing is drawn for it.
                    computeWidth(startPressure, paintSize);
                }
            }
            // i != 0 keeps a two-point stroke from being drawn twice, since the branch above
            // already drew its only segment.
            if (i == size - 2 && i != 0 && size > 2) {
                float midX = (((FloatRect) points.get(i)).top + ((FloatRect) points.get(i + 1)).top) / 2.0f;
                float midY = (((FloatRect) points.get(i)).right + ((FloatRect) points.get(i + 1)).right) / 2.0f;
                float midPressure = (((FloatRect) points.get(i)).bottom + ((FloatRect) points.get(i + 1)).bottom) / 2.0f;
                float startTime = ((FloatRect) points.get(i)).left;
                // midTime comes from ViewHelper.divideOffset applied to the two timestamps; the
                // speed below is measured from there to the last point.
                float midTime = ViewHelper.divideOffset(((FloatRect) points.get(i + 1)).left, ((FloatRect) points.get(i)).left, 2.0f, startTime);
                float endX = ((FloatRect) points.get(i + 1)).top;
                float endY = ((FloatRect) points.get(i + 1)).right;
                float endPressure = ((FloatRect) points.get(i + 1)).bottom;
                float duration = ((FloatRect) points.get(i + 1)).left - midTime;
                float speed = duration == 0.0f ? gridStyleConfig.offsetX : (((midX - endX) * (midX - endX)) + ((midY - endY) * (midY - endY))) / duration * width;
                if (this.previousWidth > 0.0f) {
                    speed = ((this.previousWidth * gridStyleConfig.opacity) + speed) / (gridStyleConfig.opacity + 1.0f);
                }
                this.previousWidth = speed;
                drawCurveSegment(midX, midY, computeWidth(midPressure, paintSize), endX, endY, computeWidth(endPressure, paintSize), canvas, paint, speed, colorIdx);
            } else if (i < size - 2 && size > 2) {
                // The curve runs from midpoint (i,i+1) to midpoint (i+1,i+2) with point i+1 as
                // control, so neighbouring curves meet at shared midpoints.
                float midX = (((FloatRect) points.get(i)).top + ((FloatRect) points.get(i + 1)).top) / 2.0f;
                float midY = (((FloatRect) points.get(i)).right + ((FloatRect) points.get(i + 1)).right) / 2.0f;
                float midPressure = (((FloatRect) points.get(i)).bottom + ((FloatRect) points.get(i + 1)).bottom) / 2.0f;
                float startTime = ((FloatRect) points.get(i)).left;
                float midTime = ViewHelper.divideOffset(((FloatRect) points.get(i + 1)).left, ((FloatRect) points.get(i)).left, 2.0f, startTime);
                float ctrlX = ((FloatRect) points.get(i + 1)).top;
                float ctrlY = ((FloatRect) points.get(i + 1)).right;
                float ctrlPressure = ((FloatRect) points.get(i + 1)).bottom;
                float nextMidX = (((FloatRect) points.get(i + 2)).top + ((FloatRect) points.get(i + 1)).top) / 2.0f;
                float nextMidY = (((FloatRect) points.get(i + 2)).right + ((FloatRect) points.get(i + 1)).right) / 2.0f;
                float nextMidPressure = (((FloatRect) points.get(i + 2)).bottom + ((FloatRect) points.get(i + 1)).bottom) / 2.0f;
                float ctrlTime = ((FloatRect) points.get(i + 1)).left;
                // Elapsed time from midTime to the time halfway between points i+1 and i+2.
                float duration = (((FloatRect) points.get(i + 2)).left - ((FloatRect) points.get(i + 1)).left) / 2.0f + ctrlTime - midTime;
                float speed = duration == 0.0f ? gridStyleConfig.offsetX : (((midX - nextMidX) * (midX - nextMidX)) + ((midY - nextMidY) * (midY - nextMidY))) / duration * width;
                float lineWidth = 0.0f;
                if (this.previousWidth > 0.0f) {
                    speed = ((this.previousWidth * gridStyleConfig.opacity) + speed) / (gridStyleConfig.opacity + 1.0f);
                }
                this.previousWidth = speed;
                float startWidth = computeWidth(midPressure, paintSize);
                float endWidth = computeWidth(nextMidPressure, paintSize);
                float ctrlWidth = computeWidth(ctrlPressure, paintSize);
                // These vectors run from the control point to both midpoints, and their angle is
                // found by the law of cosines. If the control point coincides with a midpoint the
                // cosine is NaN, the comparison is false, and the straight branch is used.
                float dx1 = midX - ctrlX;
                float dy1 = midY - ctrlY;
                float dx2 = nextMidX - ctrlX;
                float dy2 = nextMidY - ctrlY;
                float dist1 = (dy1 * dy1) + (dx1 * dx1);
                float dist2 = (dy2 * dy2) + (dx2 * dx2);
                float dx3 = dx1 - dx2;
                float dy3 = dy1 - dy2;
                // Sharp corners are drawn straight, smoother ones as a quadratic Bezier curve
                if ((float) Math.acos((float) ((dist1 + dist2 - (dy3 * dy3 + dx3 * dx3)) / (Math.sqrt(dist1 * dist2) * 2.0))) > gridStyleConfig.rotation) {
                    float dx4 = ctrlX - nextMidX;
                    float dy4 = ctrlY - nextMidY;
                    double firstLength = Math.sqrt(dist1);
                    // One sample per lineWidth pixels of control-polygon length, clamped to 2 to
                    // maxSamples: lengths 40 and 35 with lineWidth 10 give 7 samples.
                    int steps = (int) ((float) (Math.sqrt(dy4 * dy4 + dx4 * dx4) + firstLength) / gridStyleConfig.lineWidth);
                    if (steps <= 1) {
                        steps = 2;
                    }
                    int maxSteps = gridStyleConfig.maxSamples;
                    if (steps <= maxSteps) {
                        maxSteps = steps;
                    }
                    float prevX = 0.0f;
                    float prevY = 0.0f;
                    int step = 0;
                    while (step <= maxSteps) {
                        // Standard quadratic Bezier weights (1-t)², 2t(1-t) and t²; the width is
                        // blended with the same weights.
                        float t = (float) step / maxSteps;
                        float u = 1.0f - t;
                        float startWeight = u * u;
                        float ctrlWeight = t * 2.0f * u;
                        float endWeight = t * t;
                        float curveX = endWeight * nextMidX + (ctrlWeight * ctrlX + startWeight * midX);
                        float curveY = endWeight * nextMidY + (ctrlWeight * ctrlY + startWeight * midY);
                        float curveWidth = endWeight * endWidth + (ctrlWeight * ctrlWidth + startWeight * startWidth);
                        // Step 0 only records the start point; each later step draws from the
                        // previous sample using that sample's width.
                        if (step > 0) {
                            drawLineSegment(prevX, prevY, curveX, curveY, lineWidth, canvas, this.strokePaint, speed, colorIdx);
                        }
                        step++;
                        prevX = curveX;
                        lineWidth = curveWidth;
                        prevY = curveY;
                    }
                } else {
                    drawCurveSegment(midX, midY, startWidth, ctrlX, ctrlY, ctrlWidth, canvas, this.strokePaint, speed, colorIdx);
                    drawCurveSegment(ctrlX, ctrlY, ctrlWidth, nextMidX, nextMidY, endWidth, canvas, this.strokePaint, speed, colorIdx);
                }
            }
        }
        // Drawn last so the countdown appears above the stroke while calibration is pending.
        if (this.trainingStatus.equals("NO") && this.pressSwitch) {
            drawTrainingHint(canvas);
        }
    }

    /**
     * Centres a grey countdown of remaining calibration samples in the view.
     */
    public final void drawTrainingHint(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(this.context.getResources().getColor(R.color.gray));
        // Text size is 5% of the view width.
        paint.setTextSize(getWidth() * 0.05f);
        // Integer division counts down in steps of 100 samples: sampleCount 0 shows 10, 100 shows
        // 9, 999 shows 1, and 1000 gives -10/1000 = 0 in Java, so it still shows 1.
        String text = "手写算法训练中，倒数：" + (((999 - this.sampleCount) * 10) / 1000 + 1);
        float measureText = paint.measureText(text);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        // fontMetrics.top is negative, so subtracting it moves the baseline down until the whole
        // text box is centred vertically.
        canvas.drawText(text, (getWidth() - measureText) * 0.5f, ((getHeight() - textHeight) * 0.5f) - fontMetrics.top, paint);
    }
}
