/*
 * View that renders a CircularProgressDrawable over its whole area and runs the animation only
 * while its window is visible. The drawable is built once in the constructor, resized in
 * onSizeChanged and painted after the view's own content in draw.
 */
package com.elravia.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.elravia.coolify.flat.R;

public class CircularProgressBar extends View {

    private CircularProgressDrawable mDrawable;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The callback lets the drawable's invalidations redraw this view, and verifyDrawable must
        // accept it for that to work.
        mDrawable = new CircularProgressDrawable(getResources().getColor(R.color.actionbar_bg), 4f);
        mDrawable.setCallback(this);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Stops the drawable whenever the window is hidden or gone, so it does not keep animating
        // off screen.
        if (visibility == View.VISIBLE) {
            mDrawable.start();
        } else {
            mDrawable.stop();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds follow the view size, e.g. a 48x48 view gives bounds 0,0 to 48,48.
        mDrawable.setBounds(0, 0, w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Drawn after super.draw, so the progress appears above the background.
        mDrawable.draw(canvas);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == mDrawable || super.verifyDrawable(who);
    }


}
