package com.quavalix.jigsawpuzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch: the slider sits on the right when on and on the left when off; a tap flips it
 * and tells the listener.
 */
public class OnOff extends View {

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}

	private Bitmap onBg, offBg, slip;
	/**
	 * Starts on. setSwitchState changes the state without telling the listener.
	 */
	private boolean switchOn = true;
	private OnSwitchListener listener;

	public OnOff(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageResource(int on, int off, int slipId) {
		onBg = BitmapFactory.decodeResource(getResources(), on);
		offBg = BitmapFactory.decodeResource(getResources(), off);
		slip = BitmapFactory.decodeResource(getResources(), slipId);
		requestLayout();
	}

	public void setSwitchState(boolean on) {
		switchOn = on;
		invalidate();
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Until setImageResource is called, the view measures like a plain View and draws nothing.
		if (onBg == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// The size comes from the on background alone. The off background and the slider are
			// drawn unscaled inside it.
			setMeasuredDimension(onBg.getWidth(), onBg.getHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (onBg == null) {
			return;
		}
		canvas.drawBitmap(switchOn ? onBg : offBg, 0, 0, null);
		// When on, the slider sits flush with the right edge. For example, a 100 px background and
		// a 40 px slider put it at x 60.
		canvas.drawBitmap(slip, switchOn ? onBg.getWidth() - slip.getWidth() : 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		// Every event is consumed, down included, because only then does the up event reach this
		// view.
		return true;
	}

	@Override
	public boolean performClick() {
		// Flips the state before notifying, so the listener gets the new state. super.performClick
		// then runs any click listener.
		setSwitchState(!switchOn);
		if (listener != null) {
			listener.onSwitched(switchOn);
		}
		return super.performClick();
	}
}
