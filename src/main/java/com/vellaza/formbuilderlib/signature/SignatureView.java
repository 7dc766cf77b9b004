/*
 * Records touch strokes into one Path and draws it with a black, round-capped, 6 pixel stroke.
 * onDraw uses the same Path and Paint on screen, and getBytes uses them again on a white bitmap,
 * so the PNG matches what the user sees apart from the background. The empty flag is the only
 * record of whether a line exists, and clear resets it along with the Path.
 */
package com.vellaza.formbuilderlib.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Drawing pad for a signature: each touch stroke is added to the drawing. getBytes() gives the
 * drawing as a PNG on white, or null while nothing is drawn.
 */
public class SignatureView extends View {

    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set by the first move or lift, not by touch-down, so a touch that never reaches a move or
     * lift event leaves the pad counted as empty.
     */
    private boolean empty = true;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(6f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Starts a new sub-path, so earlier strokes stay in the same Path without being
                // joined to the new one by a line.
                path.moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                empty = false;
                invalidate();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    public void clear() {
        path.reset();
        empty = true;
        invalidate();
    }

    public byte[] getBytes() {
        // A view that has not been laid out has zero width or height, and Bitmap.createBitmap
        // rejects that, so null is returned instead.
        if (empty || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
