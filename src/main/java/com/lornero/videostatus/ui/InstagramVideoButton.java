package com.lornero.videostatus.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Round record button. A long press records for at most the set duration while a ring fills up;
 * releasing it or reaching the duration ends the recording. A recording released before the
 * minimum duration is reported as too short instead of ended. A short tap is reported as a tap.
 */
public class InstagramVideoButton extends View {

    /** The recording flow of the button, in the order a press goes through it. */
    public interface ActionListener {
        void onSingleTap();

        void onStartRecord();

        void onDurationTooShort();

        void onEndRecord();
    }

    private static final int MIN_DURATION_MS = 1000;
    private static final long FRAME_MS = 16;

    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();

    private ActionListener actionListener;
    private int videoDurationMs = 10000;
    private boolean pressed;
    // The current press became a long press (a recording, possibly already timed out).
    private boolean longPressed;
    private boolean recording;
    private long recordStartTime;

    // Fires when the press has lasted long enough to count as a long press.
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!pressed) {
                return;
            }
            longPressed = true;
            recording = true;
            recordStartTime = SystemClock.uptimeMillis();
            if (actionListener != null) {
                actionListener.onStartRecord();
            }
            post(progressRunnable);
        }
    };

    // Redraws the ring while recording and ends the recording when the duration is reached.
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            if (SystemClock.uptimeMillis() - recordStartTime >= videoDurationMs) {
                finishRecording(false);
                return;
            }
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public InstagramVideoButton(Context context) {
        this(context, null);
    }

    public InstagramVideoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        innerPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6 * density);
        ringPaint.setColor(Color.parseColor("#80FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(6 * density);
        progressPaint.setColor(Color.parseColor("#E53935"));
        setClickable(true);
    }

    public void setVideoDuration(int videoDurationMs) {
        this.videoDurationMs = videoDurationMs;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                longPressed = false;
                postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                pressed = false;
                removeCallbacks(longPressRunnable);
                if (recording) {
                    finishRecording(true);
                } else if (!longPressed && actionListener != null) {
                    actionListener.onSingleTap();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                removeCallbacks(longPressRunnable);
                if (recording) {
                    finishRecording(true);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Ends a running recording once; a release before the minimum counts as too short. */
    private void finishRecording(boolean released) {
        recording = false;
        removeCallbacks(progressRunnable);
        long duration = SystemClock.uptimeMillis() - recordStartTime;
        if (actionListener != null) {
            if (released && duration < MIN_DURATION_MS) {
                actionListener.onDurationTooShort();
            } else {
                actionListener.onEndRecord();
            }
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(longPressRunnable);
        removeCallbacks(progressRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        ringBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        // The inner dot shrinks while pressed or recording.
        float inner = (pressed || recording) ? radius * 0.6f : radius * 0.8f;
        canvas.drawCircle(cx, cy, inner, innerPaint);
        if (recording) {
            float fraction = Math.min(1f, (SystemClock.uptimeMillis() - recordStartTime) / (float) videoDurationMs);
            canvas.drawArc(ringBounds, -90, 360 * fraction, false, progressPaint);
        }
    }
}
