package jp.valraren.android.apli.sound.effect.equlizer.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar drawn and dragged vertically, with the maximum at the top. Only a user's drag
 * reaches the listener, always with fromUser true; setProgress from code reports nothing.
 */
public class VerticalSeekBar extends SeekBar {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	private OnSeekBarChangeListener mListener;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		mListener = listener;
	}

	// The horizontal bar underneath is laid out with width and height swapped and drawn turned
	// by -90 degrees, so its left end is at the bottom.
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent measures against swapped specs, and the result is swapped back so the view
		// reports its upright size.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// After turning by -90 degrees the track would be drawn above the view, so it is moved
		// back by the view's height.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// moves the thumb along the turned track
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			// A disabled bar takes no touch, so no listener call happens.
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			trackTouch(event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event.getY());
			break;
		case MotionEvent.ACTION_UP:
			trackTouch(event.getY());
			// fall through
		case MotionEvent.ACTION_CANCEL:
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		default:
			break;
		}
		// Claiming the DOWN is what makes the MOVE and UP events of the same gesture arrive here.
		return true;
	}

	private void trackTouch(float y) {
		int length = getHeight() - getPaddingLeft() - getPaddingRight();
		// Before layout the height is 0. Returning here avoids dividing by a zero or negative
		// length.
		if (length <= 0) {
			return;
		}
		int before = getProgress();
		// Left and right padding apply because the underlying bar is horizontal, and y counts up
		// from the bottom. With height 200, no padding and max 100, y 40 gives round(100 * 160 /
		// 200) = 80.
		setProgress(Math.round(getMax() * (getHeight() - getPaddingLeft() - y) / length));
		// Only a real change is reported, so a touch that leaves the progress where it was makes
		// no call.
		if (mListener != null && getProgress() != before) {
			mListener.onProgressChanged(this, getProgress(), true);
		}
	}
}
