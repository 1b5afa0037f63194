package com.elravia.base.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.elravia.coolify.flat.R;

/**
 * Fills itself with a circle that grows from a point until it covers the whole view. The state
 * goes from 0 (not started) to 1 (filling) to 2 (finished); each change goes to the listener.
 */
public class RevealBackgroundView extends View {
	public static final int STATE_NOT_STARTED = 0;
	public static final int STATE_FILL_STARTED = 1;
	public static final int STATE_FINISHED = 2;

	private final Paint fillPaint;
	private int state = STATE_NOT_STARTED;
	private ObjectAnimator revealAnimator;
	private int startLocationX;
	private int startLocationY;
	private int currentRadius;
	private OnStateChangeListener onStateChangeListener;

	public RevealBackgroundView(Context context) {
		this(context, null);
	}

	public RevealBackgroundView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RevealBackgroundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(getResources().getColor(R.color.actionbar_bg));
	}

	/**
	 * Starts the reveal from a point on the screen, given as {x, y}.
	 */
	public void startFromLocation(int[] tapLocationOnScreen) {
		if (revealAnimator != null) {
			// Without its listener, the cancelled run does not report itself as finished.
			revealAnimator.removeAllListeners();
			revealAnimator.cancel();
		}
		changeState(STATE_FILL_STARTED);
		int[] ownLocation = new int[2];
		getLocationOnScreen(ownLocation);
		startLocationX = tapLocationOnScreen[0] - ownLocation[0];
		startLocationY = tapLocationOnScreen[1] - ownLocation[1];
		// Width plus height is more than the distance from any inside point to any corner.
		revealAnimator = ObjectAnimator.ofInt(this, "currentRadius", 0, getWidth() + getHeight()).setDuration(400);
		revealAnimator.setInterpolator(new AccelerateInterpolator());
		revealAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				changeState(STATE_FINISHED);
			}
		});
		revealAnimator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (state == STATE_FINISHED) {
			canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);
		} else if (state == STATE_FILL_STARTED) {
			canvas.drawCircle(startLocationX, startLocationY, currentRadius, fillPaint);
		}
	}

	private void changeState(int state) {
		if (this.state == state) {
			return;
		}
		this.state = state;
		invalidate();
		if (onStateChangeListener != null) {
			onStateChangeListener.onStateChange(state);
		}
	}

	/** Set by the reveal animator. */
	public void setCurrentRadius(int radius) {
		this.currentRadius = radius;
		invalidate();
	}

	public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
		this.onStateChangeListener = onStateChangeListener;
	}

	public interface OnStateChangeListener {
		void onStateChange(int state);
	}
}
