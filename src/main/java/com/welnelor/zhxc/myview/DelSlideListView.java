package com.welnelor.zhxc.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView whose rows can be swiped sideways to delete. The row follows the finger; released past
 * a quarter of the list's width it stays aside and onDelete(position) is called, otherwise it
 * springs back. deleteItem() puts the row back after the delete; the next touch on the list puts
 * it back and calls onBack() when the delete was not done. A tap calls onSingleTapUp().
 */
public class DelSlideListView extends ListView implements GestureDetector.OnGestureListener {
	private final GestureDetector detector;
	private final int touchSlop;
	private OnDeleteListioner deleteListener;
	private ListViewonSingleTapUpListenner tapListener;
	private int downPosition;
	private float downX, downY;
	/** The row being dragged, and after a delete swipe the row left aside. */
	private View slideView;
	private boolean sliding;

	public DelSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, this);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDeleteListioner(OnDeleteListioner listener) {
		deleteListener = listener;
	}

	public void setSingleTapUpListenner(ListViewonSingleTapUpListenner listener) {
		tapListener = listener;
	}

	/** Puts the row left aside by the delete swipe back in place. */
	public void deleteItem() {
		if (slideView != null) {
			slideView.setTranslationX(0);
			slideView = null;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean wasSliding = sliding;
		detector.onTouchEvent(ev);
		if (!sliding) {
			return super.dispatchTouchEvent(ev);
		}
		if (!wasSliding) {
			// The swipe takes the gesture over: the list and the row drop it.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			sliding = false;
			if (Math.abs(slideView.getTranslationX()) > getWidth() / 4) {
				deleteListener.onDelete(downPosition);
			} else {
				deleteItem();
			}
		}
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		if (slideView != null) {
			deleteItem();
			if (deleteListener != null) {
				deleteListener.onBack();
			}
		}
		downX = e.getX();
		downY = e.getY();
		downPosition = pointToPosition((int) downX, (int) downY);
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		float dx = e2.getX() - downX;
		if (!sliding && deleteListener != null && downPosition != INVALID_POSITION
				&& Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e2.getY() - downY)
				&& deleteListener.isCandelete(downPosition)) {
			slideView = getChildAt(downPosition - getFirstVisiblePosition());
			sliding = slideView != null;
		}
		if (sliding) {
			slideView.setTranslationX(dx);
		}
		return sliding;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (tapListener != null) {
			tapListener.onSingleTapUp();
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
