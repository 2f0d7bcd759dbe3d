package com.evtavio.androidaudiomobplugin;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Ring drawn around the countdown: its arc shows the share of the ad still to play
 */
class CircularProgressBarDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float progress = 1.0f; // 0 (nothing left) to 1 (all left)

    public CircularProgressBarDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    public void setProgress(float progress) {
        // Clamped, e.g. 1.5 becomes 1 and -0.2 becomes 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // The stroke is a tenth of the shorter side, e.g. 100x80 bounds give 8 px.
        float strokeWidth = Math.min(getBounds().width(), getBounds().height()) / 10f;
        paint.setStrokeWidth(strokeWidth);
        arcBounds.set(getBounds());
        // Insetting by half the stroke keeps the whole ring inside the bounds.
        arcBounds.inset(strokeWidth / 2, strokeWidth / 2);
        // Starts at 12 o'clock and sweeps clockwise, e.g. progress 0.25 draws 90°.
        canvas.drawArc(arcBounds, -90, 360 * progress, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The ring covers only part of the bounds.
        return PixelFormat.TRANSLUCENT;
    }
}
