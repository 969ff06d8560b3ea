/*
 * A custom view that draws a full-width track and, on top of it, a bar as wide as the progress
 * fraction. Setting the progress redraws the view.
 */
package org.bravolin.downloader.MaterialDesigns;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.bravolin.downloader.R;

/**
 * A horizontal bar filled to the progress fraction, 0..1.
 */
public class ProgressView extends View {
    private final Paint track = new Paint();
    private final Paint bar = new Paint();
    private float progress;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(context.getResources().getColor(R.color.progressTrack));
        bar.setColor(context.getResources().getColor(R.color.colorPrimary));
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // Schedules onDraw so the new fraction shows.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), track);
        // Drawn after the track so it covers it: a view 200 px wide at 0.25 fills 50 px.
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), bar);
    }
}
