package com.talnevex.android.scout.scoutlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.text.TextPaint;
import android.widget.ImageView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * View that draws a scale bar for the map.
 */
class ScaleBarView extends ImageView {

    private int widthPx;

    private int heightPx;

    private float scaleFactor;

    private int barY;

    /* control variables */
    float strokeWidth = 3.0f;

    /* reuseable data objects */
    float[] latLonBuffer = new float[2];

    Context context;

    float xDpi;

    float yDpi;

    /**
     * Horizontal pixels per inch set both the sampled ground span and the bar length.
     */
    public ScaleBarView(Context context) {

        super(context);
        this.context = context;
        xDpi = context.getResources().getDisplayMetrics().xdpi;
        yDpi = context.getResources().getDisplayMetrics().ydpi;
    }

    /**
     * Draws the scale bar.
     *
     * @param canvas the canvas to operate on
     */
    private void drawScaleBar(Canvas canvas)
    {
        /*
         * create paints for the text to be displayed and for the line
		 */
        Paint textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint pLinePaint = new Paint();
        pLinePaint.setColor(Color.BLACK);
        pLinePaint.setAntiAlias(true);
        pLinePaint.setStrokeWidth(strokeWidth);

        scaleFactor = 2;
        widthPx = getWidth();
        heightPx = getHeight();

        // The bar's top sits 60 px (30 × scaleFactor 2) above the bottom edge.
        barY = (int)(heightPx - 30.0f * scaleFactor);

        drawScaleLabels(canvas, textPaint, pLinePaint);
    }

    private void drawScaleLabels(Canvas canvas, Paint textPaint, Paint pLinePaint)
    {
        //get geo positions of two screen points one inch apart
        final Location loc_1 = new Location("ScaleBar location p1");
        final Location loc_2 = new Location("ScaleBar location p2");
        // Samples two points xDpi pixels apart, i.e. one inch, centred on the view; the buffer
        // holds longitude first, then latitude.
        MapActivity.nativeGetGeoPositionFromScreenCoordinates(latLonBuffer, getWidth() / 2 - xDpi / 2.0f, getHeight() / 2);
        loc_1.setLatitude(latLonBuffer[1]);
        loc_1.setLongitude(latLonBuffer[0]);
        MapActivity.nativeGetGeoPositionFromScreenCoordinates(latLonBuffer, getWidth() / 2 + xDpi / 2.0f, getHeight() / 2);
        loc_2.setLatitude(latLonBuffer[1]);
        loc_2.setLongitude(latLonBuffer[0]);

                /*
                * adjust shown unit to geo dimensions;
		*/
        float xDiff = 1.0f * loc_1.distanceTo(loc_2);
        float hLLen = xDiff;

        /* determine unit name */
        String unitName = "m";
        // Above 2000 m the unit switches to km, e.g. 2500 m becomes 2.5 km.
        if (hLLen > 2000.0f) {

            unitName = "km";
            hLLen = hLLen / 1000f;
        }

        /*
         * determine order of magnitude for scale bar label adjustment
		 */
        int orderOfMagnitude = 1;

        // Finds the first power of ten above hLLen; dividing by ten after the loop gives the
        // largest one not above it, e.g. 1500 gives 10000, then 1000. The length is rounded down
        // to a multiple of that, so anything under 1 unit rounds to 0.
        while (true) {

            orderOfMagnitude *= 10;
            if (hLLen >= orderOfMagnitude)
                continue;
            else
                break;
        }
		
		/* eventually correct order of magnitude */
        orderOfMagnitude /= 10;

        /* round the length down to the order of magnitude for the labels */
        float roundedLen = (float)(orderOfMagnitude * ((int)(hLLen / orderOfMagnitude)));
        /* now determine the painted width of the bar */
        float barLen = 1.0f * xDiff * ((xDpi * roundedLen) / xDiff) / hLLen;

        //set text paint size
        textPaint.setTextSize(24.0f);

        /* now assign paint to the black line */
        Paint pLineBlack = new Paint();
        pLineBlack.setColor(Color.BLACK);
        pLineBlack.setAntiAlias(true);
        pLineBlack.setStrokeWidth(strokeWidth);
        Paint pLineWhite = new Paint();
        pLineWhite.setColor(Color.WHITE);
        pLineWhite.setAntiAlias(true);
        pLineWhite.setStrokeWidth(strokeWidth);

        /*
         * format distance numbers properly
		 */
        NumberFormat formatter = new DecimalFormat("##.###");

        // Left half black, right half white, starting 20 px from the left and 12 px tall. With
        // xDpi 320 and 1500 m per inch, 1000 m is drawn 320 × 1000 / 1500 ≈ 213 px long; xDiff
        // cancels out of barLen.
        canvas.drawRect(20.0f, 0.0f + barY, 20.0f + barLen / 2.0f, 12.0f + barY, pLineBlack);
        canvas.drawRect(20.0f + barLen / 2.0f, 0.0f + barY, 20.0f + barLen, 12.0f + barY, pLineWhite);

        // The unit name is centred below the bar; the labels for 0, half and full length go above
        // it.
        canvas.drawText(unitName, barLen / 2 + 20.0f, 12.0f + barY + textPaint.getFontSpacing(), textPaint);
        canvas.drawText(formatter.format(0.0), 20.0f, 12.0f + barY - textPaint.getFontSpacing(), textPaint);
        canvas.drawText(formatter.format(roundedLen / 2.0), barLen / 2 + 20.0f, 12.0f + barY - textPaint.getFontSpacing(), textPaint);
        canvas.drawText(formatter.format(roundedLen), 20.0f + barLen, 12.0f + barY - textPaint.getFontSpacing(), textPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {

        // save/restore keeps canvas state changes made while drawing from reaching later drawing.
        canvas.save();
        drawScaleBar(canvas);
        canvas.restore();
    }
}
