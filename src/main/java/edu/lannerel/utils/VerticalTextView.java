/*
 * Draws a text view's laid-out text turned a quarter and swaps width and height when measuring, so
 * the rotated text fits its box.
 */
package edu.lannerel.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView drawn turned a quarter: with bottom gravity it reads upwards, otherwise downwards.
 */
public class VerticalTextView extends AppCompatTextView {

    /**
     * Set once in the constructor. It is false only when the declared vertical gravity was BOTTOM;
     * that gravity is then rewritten to TOP, keeping its horizontal part.
     */
    final boolean topDown;

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int gravity = getGravity();
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            topDown = false;
        } else {
            topDown = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are swapped, so the text is laid out along the height. For example, a 40x200
        // space is measured as 200x40, and the result is swapped back to 40 wide.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();
        canvas.save();
        // Turning 90 degrees about the top-left corner swings the text off to the left, so it is
        // first moved right by the width. The -90 case moves down by the height instead.
        if (topDown) {
            canvas.translate(getWidth(), 0);
            canvas.rotate(90);
        } else {
            canvas.translate(0, getHeight());
            canvas.rotate(-90);
        }
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        canvas.restore();
    }
}
