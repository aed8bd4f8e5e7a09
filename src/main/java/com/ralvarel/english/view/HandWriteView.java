/*
 * Records touch input as strokes of HWPoint samples and redraws all strokes on every invalidate.
 * onTouchEvent opens a stroke on ACTION_DOWN, extends it on moves and closes it on ACTION_UP.
 * removeLastStroke and reset take strokes away. Point times count from the first touch since the
 * last reset.
 */
package com.ralvarel.english.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralvarel.english.lib.handwriting.HWPoint;
import com.ralvarel.english.lib.handwriting.HWStroke;
import com.ralvarel.english.lib.handwriting.HWStrokeList;

import java.util.ArrayList;

/**
 * A writing pad: records the finger's strokes, draws them, and tells the listener when writing
 * starts (onViewChanged 0), when a stroke is finished or removed (onDataChanged) and when strokes
 * were removed (onViewChanged 1).
 */
public class HandWriteView extends View {
    private final ArrayList<HWStroke> strokes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is the stroke under the finger, which is also already in strokes. It is null between
     * ACTION_UP and the next ACTION_DOWN, so stray moves add nothing.
     */
    private HWStroke current;
    /**
     * -1 means there has been no touch since creation or the last reset.
     */
    private long startTime = -1;
    private String language;
    private OnViewResultListener listener;

    public HandWriteView(Context context) {
        this(context, null);
    }

    public HandWriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        // Converts 6 dp to pixels, for example 18 px at density 3.
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnViewResultListener(OnViewResultListener listener) {
        this.listener = listener;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * A copy of the strokes written so far, with this pad's size as the writing guide.
     */
    public HWStrokeList getStrokes() {
        HWStrokeList list = new HWStrokeList(getWidth(), getHeight());
        list.addAll(strokes);
        return list;
    }

    /**
     * Removes the last stroke; false when there was none.
     */
    public boolean removeLastStroke() {
        if (strokes.isEmpty()) return false;
        strokes.remove(strokes.size() - 1);
        invalidate();
        if (listener != null) {
            listener.onViewChanged(1);
            listener.onDataChanged();
        }
        return true;
    }

    public void reset() {
        strokes.clear();
        current = null;
        startTime = -1;
        invalidate();
        // Unlike removeLastStroke, reset does not follow with onDataChanged.
        if (listener != null) listener.onViewChanged(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The first event fixes the time base, so a point 250 ms after the first touch gets time
        // 250.
        if (startTime < 0) startTime = event.getEventTime();
        // The point is built before the switch, so even actions that fall through to View's
        // handling create one, which is then unused.
        HWPoint point = new HWPoint(event.getX(), event.getY(), event.getEventTime() - startTime, event.getPressure());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new HWStroke();
                current.addPoint(point);
                strokes.add(current);
                if (listener != null) listener.onViewChanged(0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) current.addPoint(point);
                break;
            case MotionEvent.ACTION_UP:
                if (current != null) current.addPoint(point);
                current = null;
                if (listener != null) listener.onDataChanged();
                break;
            default:
                // Other actions, such as ACTION_CANCEL, go to View's handling without a redraw,
                // and current stays set until the next ACTION_DOWN replaces it.
                return super.onTouchEvent(event);
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (HWStroke stroke : strokes) {
            // Without points there is no first point for the path to move to.
            if (stroke.size() == 0) continue;
            Path path = new Path();
            path.moveTo(stroke.get(0).x, stroke.get(0).y);
            for (int i = 1; i < stroke.size(); i++) path.lineTo(stroke.get(i).x, stroke.get(i).y);
            // A single tap gives a one-point path, which draws nothing. The 0.1 px segment lets
            // the round cap draw a dot.
            if (stroke.size() == 1) path.lineTo(stroke.get(0).x + 0.1f, stroke.get(0).y);
            canvas.drawPath(path, paint);
        }
    }
}
