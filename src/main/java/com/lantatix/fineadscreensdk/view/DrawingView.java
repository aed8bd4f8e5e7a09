package com.lantatix.fineadscreensdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A canvas for tracing a hanja with the finger. Every stroke stays on screen until
 * clearDrawing is called.
 */
public class DrawingView extends View {
    private static final int STROKE_COLOR = Color.parseColor("#99333333");
    private static final float STROKE_WIDTH_DP = 8f;

    /**
     * Told about the strokes as they are drawn.
     */
    public interface OnTouchListener {
        /** A stroke moved under the finger. */
        void onActionMove();

        /** The finger was lifted (or the gesture cancelled). */
        void onActionUp();

        /** A line was added to the drawing. */
        void onDrawLine();
    }

    private final Path mPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private OnTouchListener mListener;
    private float mLastX, mLastY;

    public DrawingView(Context context) {
        this(context, null);
    }

    public DrawingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(STROKE_COLOR);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STROKE_WIDTH_DP,
                context.getResources().getDisplayMetrics()));
    }

    public void setOnTouchListener(OnTouchListener listener) {
        this.mListener = listener;
    }

    /**
     * Removes every stroke drawn so far.
     */
    public void clearDrawing() {
        mPath.reset();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * A touch starts a stroke, moves extend it with smooth curves; a tap leaves a dot.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPath.moveTo(x, y);
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mLastX = x;
                mLastY = y;
                invalidate();
                if (mListener != null) {
                    mListener.onActionMove();
                    mListener.onDrawLine();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Ends the stroke where the finger left; a tap without a move draws a dot.
                mPath.lineTo(x + 0.1f, y);
                invalidate();
                if (mListener != null) {
                    mListener.onDrawLine();
                    mListener.onActionUp();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) mListener.onActionUp();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
