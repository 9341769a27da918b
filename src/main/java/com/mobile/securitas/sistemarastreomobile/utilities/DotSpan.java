/*
 * Draws a filled dot under a line of text as a LineBackgroundSpan, in the given color or, when
 * that is 0, in the paint's current color, with a default radius of 3.
 */
package com.mobile.securitas.sistemarastreomobile.utilities;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

public class DotSpan implements LineBackgroundSpan {
    public static final float DEFAULT_RADIUS = 3.0F;
    private final float radius;
    private float padding;
    private final int color;

    public DotSpan() {
        this.padding = 0.0f;
        this.radius = DEFAULT_RADIUS;
        this.color = 0;
    }

    public DotSpan(float radius) {
        this.padding = 0.0f;
        this.radius = radius;
        this.color = 0;
    }

    public DotSpan(float radius, int color) {
        this.padding = 0.0f;
        this.radius = radius;
        this.color = color;
    }

    public DotSpan(int color) {
        this.padding = 0.0F;
        this.radius = DEFAULT_RADIUS;
        this.color = color;
    }

    public DotSpan(float radius, int color, float padding) {
        this.radius = radius;
        this.color = color;
        this.padding = padding;
    }

    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence charSequence, int start, int end, int lineNum) {
        int oldColor = paint.getColor();
        if (color != 0) {
            paint.setColor(color);
        }

        // The centre sits half way between left and right, moved left by padding, and one radius
        // below bottom so the dot just touches the line; e.g. left 0, right 100, padding 10,
        // bottom 50, radius 3 gives (40, 53).
        canvas.drawCircle((float) ((left + right) / 2 - padding), (float) bottom + radius, radius, paint);
        // The Paint is shared with the text drawing, so its color is put back.
        paint.setColor(oldColor);
    }
}
