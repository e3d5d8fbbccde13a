// Stand-in for the ViewfinderView library (com.king.view.viewfinderview), which no registry here serves. Written in
// this project from the app's use (the QR scan layout and its binding): a plain scan frame over the camera preview.
package com.king.view.viewfinderview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** Draws a translucent mask with a clear square in the centre, outlined. */
public class ViewfinderView extends View {
    private final Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path hole = new Path();

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mask.setColor(0x60000000);
        frame.setColor(0xFF1FB3E2);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float side = Math.min(w, h) * 0.65f;
        float left = (w - side) / 2;
        float top = (h - side) / 2;
        hole.reset();
        hole.setFillType(Path.FillType.EVEN_ODD);
        hole.addRect(0, 0, w, h, Path.Direction.CW);
        hole.addRect(left, top, left + side, top + side, Path.Direction.CW);
        canvas.drawPath(hole, mask);
        canvas.drawRect(left, top, left + side, top + side, frame);
    }
}
