/*
 * A numeric EditText limited to four digits that draws four outlined boxes itself and puts each
 * typed digit, or a dot, in its box.
 */
package com.daldara.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Four-box PIN input of the teenager password screens. Each typed digit shows in its own box,
 * in plain text when the password is set visible and as a dot otherwise.
 */
public class TeenagerEditText extends EditText {
    private static final int CELLS = 4;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean pwdVisible;

    public TeenagerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps input at the number of boxes, so onDraw never has more digits
        // than cells.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CELLS)});
        // The transparent background leaves only the drawn boxes visible.
        setBackgroundColor(Color.TRANSPARENT);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(3);
        boxPaint.setColor(Color.GRAY);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setPwdVisiable(boolean visible) {
        pwdVisible = visible;
        // Redraws at once so the boxes switch between digits and dots.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 400 px wide view gives cells of 100 and a gap of 12.5, so box 0 spans x 12.5 to 87.5
        // and its digit is centred at 50.
        float cell = getWidth() / (float) CELLS;
        float gap = cell / 8;
        float height = getHeight();
        textPaint.setTextSize(height / 2);
        CharSequence text = getText();
        for (int i = 0; i < CELLS; i++) {
            float left = i * cell + gap;
            canvas.drawRect(left, gap, left + cell - 2 * gap, height - gap, boxPaint);
            if (i < text.length()) {
                float x = i * cell + cell / 2;
                if (pwdVisible) {
                    // The baseline at two thirds of the height, with a text size of half the
                    // height, roughly centres the digit vertically.
                    canvas.drawText(String.valueOf(text.charAt(i)), x, height / 2 + height / 6, textPaint);
                } else {
                    // The dot's radius is a tenth of the view height.
                    canvas.drawCircle(x, height / 2, height / 10, textPaint);
                }
            }
        }
    }
}
