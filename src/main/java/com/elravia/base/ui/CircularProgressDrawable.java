package com.elravia.base.ui;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * Indeterminate spinner: an arc of the given colour and stroke width that turns while its sweep
 * grows and shrinks.
 */
public class CircularProgressDrawable extends Drawable implements Animatable, ValueAnimator.AnimatorUpdateListener {
	private static final float MIN_SWEEP = 30f;
	private static final float MAX_SWEEP = 300f;

	private final Paint paint;
	private final float borderWidth;
	private final RectF arcBounds = new RectF();
	private final ValueAnimator angleAnimator;
	private final ValueAnimator sweepAnimator;
	private boolean running;

	public CircularProgressDrawable(int color, float width) {
		borderWidth = width;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(color);

		angleAnimator = ValueAnimator.ofFloat(0f, 360f);
		angleAnimator.setInterpolator(new LinearInterpolator());
		angleAnimator.setDuration(2000);
		angleAnimator.setRepeatCount(ValueAnimator.INFINITE);
		angleAnimator.addUpdateListener(this);

		sweepAnimator = ValueAnimator.ofFloat(MIN_SWEEP, MAX_SWEEP);
		sweepAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		sweepAnimator.setDuration(900);
		sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
		sweepAnimator.setRepeatMode(ValueAnimator.REVERSE);
		sweepAnimator.addUpdateListener(this);
	}

	@Override
	public void draw(Canvas canvas) {
		float angle = (Float) angleAnimator.getAnimatedValue();
		float sweep = (Float) sweepAnimator.getAnimatedValue();
		canvas.drawArc(arcBounds, angle, sweep, false, paint);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Half the stroke lies outside the path, so the arc is inset to stay inside the bounds.
		arcBounds.set(bounds.left + borderWidth / 2f + .5f, bounds.top + borderWidth / 2f + .5f,
				bounds.right - borderWidth / 2f - .5f, bounds.bottom - borderWidth / 2f - .5f);
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		invalidateSelf();
	}

	@Override
	public void start() {
		if (running) {
			return;
		}
		running = true;
		angleAnimator.start();
		sweepAnimator.start();
		invalidateSelf();
	}

	@Override
	public void stop() {
		if (!running) {
			return;
		}
		running = false;
		angleAnimator.cancel();
		sweepAnimator.cancel();
		invalidateSelf();
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
