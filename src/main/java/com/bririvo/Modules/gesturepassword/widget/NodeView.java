/*
 * Draws one circular node of the pattern grid. setState or setStateWithColor stores a state and
 * requests a redraw, and onDraw maps that state through StateMap to one of four looks. onMeasure
 * sizes the circle from the smaller measured side; centre and radius stay 0 until it runs.
 */
package com.bririvo.Modules.gesturepassword.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public final class NodeView extends View {

    private Paint paint;

    private int size;
    private int height;
    private int centerX;
    private int centerY;
    private int radius;

    private int strokeWidth = 2;
    /**
     * Inner dot radius as a share of the ring radius, used only by the normal look; the other
     * looks use radius / 3.
     */
    private float fillRatio = 0.2f;

    private int state = NodeState.NORMAL;
    private int errorColor;
    private int highlightColor;
    private int selectedColor;
    private int ringColor;
    private int fillColor;

    public NodeView(Context context, int fillColor, int ringColor, int selectedColor, int errorColor) {
        super(context);
        this.fillColor = fillColor;
        this.ringColor = ringColor;
        this.selectedColor = selectedColor;
        this.errorColor = errorColor;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public final void setState(int state) {
        this.state = state;
        invalidate();
    }

    /**
     * The colour is kept for the highlight look only.
     */
    public final void setStateWithColor(int state, int color) {
        this.state = state;
        highlightColor = color;
        invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // Reads StateMap at state - 1, so state must be 1 to 4. Cases 1, 2 and 4 draw a ring plus
        // a dot of one third the radius in the selected, error or highlight colour. Case 3 draws a
        // ringColor ring with a smaller fillColor dot, and an entry of 0 matches no case and draws
        // nothing.
        switch (StateMap.stateIndexMap[state - 1]) {
            case 1:
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(selectedColor);
                paint.setStrokeWidth(strokeWidth);
                canvas.drawCircle(centerX, centerY, radius, paint);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX, centerY, radius / 3, paint);
                break;
            case 2:
                paint.setColor(errorColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                canvas.drawCircle(centerX, centerY, radius, paint);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX, centerY, radius / 3, paint);
                break;
            case 3:
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(ringColor);
                canvas.drawCircle(centerX, centerY, radius, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(fillColor);
                canvas.drawCircle(centerX, centerY, radius * fillRatio, paint);
                break;
            case 4:
                paint.setColor(highlightColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                canvas.drawCircle(centerX, centerY, radius, paint);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX, centerY, radius / 3, paint);
                break;
        }

    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        size = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // Only drawing uses the smaller side; the measured size stays as super set it. E.g. a 100
        // by 120 spec gives centre (50, 50) and radius 49, inset by half the stroke so the ring
        // stays inside.
        size = (size < height) ? size : height;
        radius = centerX = centerY = size / 2;
        radius -= strokeWidth / 2;
    }
}
