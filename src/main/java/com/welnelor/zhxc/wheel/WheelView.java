/*
 * Vertical picker view. Its adapter supplies the item texts, and its width depends on the longest
 * item and on the label. Touch events build up a pixel offset that onDraw applies to every item.
 * Each full item height of offset moves currentItem through setCurrentItem, which keeps the index
 * within the adapter's range. Releasing the drag snaps to the nearer item and resets the offset.
 * Scrolling listeners are told once at the first move of a drag and once when it ends.
 */
package com.welnelor.zhxc.wheel;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical picker wheel: shows VISIBLE_ITEMS items of its adapter with the current one centred
 * between two lines and followed by the label. A finger drag moves the items; each item height
 * dragged changes the current item, and the scrolling listeners hear the start and end of a drag.
 */
public class WheelView extends View {
	/**
	 * The number of visible items sets the measured height: itemHeight × 5.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private WheelAdapter adapter;
	private int currentItem;
	private String label;
	/**
	 * The item height is twice the text size: at a scaled density of 2, text is 40 px, items are
	 * 80 px and the wheel is 400 px tall.
	 */
	private final int itemHeight;
	/**
	 * lastY holds the previous touch y, so each move adds only its own change to offset.
	 */
	private float lastY;
	/** Distance dragged past the current item, less than one item height. */
	private float offset;
	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = 20 * getResources().getDisplayMetrics().scaledDensity;
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setFakeBoldText(true);
		itemHeight = (int) (textSize * 2);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A new adapter may be shorter than the old one.
		setCurrentItem(currentItem);
		// A layout is requested because the width depends on the adapter's longest item.
		requestLayout();
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// The index is clamped to 0 to count - 1. With no adapter or no items, min(index, -1) is
		// -1, so currentItem becomes 0.
		currentItem = Math.max(0, Math.min(index, count - 1));
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no adapter, room is kept for 2 characters. The width is the width of "0" times
		// (length + 2).
		int chars = adapter == null ? 2 : adapter.getMaximumLength();
		float width = itemPaint.measureText("0") * (chars + 2);
		if (label != null) {
			// The label is drawn to the right of the centred value, so its width is counted twice
			// to keep the value at the centre.
			width += valuePaint.measureText(label) * 2;
		}
		// resolveSize lets an exact or smaller size from the parent override the wanted size.
		setMeasuredDimension(resolveSize((int) width, widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The two lines lie half an item above and below the centre, framing the current item.
		canvas.drawLine(0, cy - itemHeight / 2f, getWidth(), cy - itemHeight / 2f, itemPaint);
		canvas.drawLine(0, cy + itemHeight / 2f, getWidth(), cy + itemHeight / 2f, itemPaint);
		if (adapter == null) {
			return;
		}
		// ascent is negative, so subtracting this mid value moves the baseline down and centres
		// the text on y.
		float baseline = (itemPaint.descent() + itemPaint.ascent()) / 2;
		// half = 3, so items current-3 to current+3 are drawn. That is one more than visible on
		// each side, so items sliding in during a drag are already painted.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= adapter.getItemsCount()) {
				continue;
			}
			// Example: with item 2 of index 4, an itemHeight of 80 and an offset of 30, item 2
			// sits 130 px above the centre, before the baseline shift.
			float y = cy + (i - currentItem) * itemHeight + offset - baseline;
			if (i == currentItem) {
				valuePaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(adapter.getItem(i), cx, y, valuePaint);
				if (label != null) {
					valuePaint.setTextAlign(Paint.Align.LEFT);
					// The label starts 4 px past the right edge of the centred value.
					canvas.drawText(label, cx + valuePaint.measureText(adapter.getItem(i)) / 2 + 4, y, valuePaint);
				}
			} else {
				canvas.drawText(adapter.getItem(i), cx, y, itemPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no adapter, touches are not consumed, so the parent gets them.
		if (adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// This stops a scrolling parent from taking the vertical drag away.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// A tap without any move never notifies the listeners.
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Dragging down brings the earlier items into the centre.
			while (Math.abs(offset) >= itemHeight) {
				// Example: itemHeight 80 and offset 170 give two steps up (offset 90, then 10), so
				// currentItem drops by 2.
				int step = offset > 0 ? -1 : 1;
				offset += step * itemHeight;
				setCurrentItem(currentItem + step);
			}
			// At either end, the clamped index cannot move, so the offset is zeroed. This stops
			// the wheel being dragged past the first or last item.
			if (currentItem == 0 && offset > 0 || currentItem == adapter.getItemsCount() - 1 && offset < 0) {
				offset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The wheel snaps to the nearer item: with itemHeight 80, an offset of -50 on release
			// moves to the next item, while -30 stays put.
			if (Math.abs(offset) > itemHeight / 2) {
				setCurrentItem(currentItem + (offset > 0 ? -1 : 1));
			}
			offset = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			}
			break;
		}
		// Every event is consumed while an adapter is set, so MOVE and UP events keep arriving.
		return true;
	}
}
