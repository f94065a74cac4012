package com.Velverex;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows its children one at a time, each at the full width, laid side by side. A horizontal
 * swipe drags them along the finger; a fling or a drag past half a screen moves to the next or
 * previous child, otherwise the current one snaps back.
 */
public class HorizontalPager extends ViewGroup {

	private int currentScreen = 0;
	private boolean flung = false;
	private GestureDetector gestureDetector;

	public HorizontalPager(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
				int x = (int) (getScrollX() + distanceX);
				scrollTo(Math.max(0, Math.min(x, maxScroll)), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) <= Math.abs(velocityY))
					return false;
				// A fling to the left brings in the next child, to the right the previous one.
				if (velocityX < 0)
					snapToScreen(currentScreen + 1);
				else
					snapToScreen(currentScreen - 1);
				flung = true;
				return true;
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED ? MeasureSpec
				.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : MeasureSpec.makeMeasureSpec(
				height, MeasureSpec.EXACTLY);
		int maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, heightMode == MeasureSpec.UNSPECIFIED ? maxChildHeight : height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, height);
		}
		if (changed)
			scrollTo(currentScreen * width, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		flung = false;
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flung) {
			// No fling: settle on the child that fills most of the screen.
			int width = getWidth();
			if (width > 0)
				snapToScreen((getScrollX() + width / 2) / width);
		}
		return handled || action == MotionEvent.ACTION_DOWN;
	}

	private void snapToScreen(int screen) {
		currentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
		scrollTo(currentScreen * getWidth(), 0);
	}
}
