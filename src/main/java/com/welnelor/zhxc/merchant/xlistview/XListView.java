package com.welnelor.zhxc.merchant.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelor.zhxc.R;

/**
 * ListView with a pull-down header and a "more" footer. The header is row 0, so the adapter's
 * rows start at position 1. Pulling the header down past REFRESH_DP at the top of the list calls
 * onRefresh; a tap on the footer, while pull load is enabled, calls onLoadMore. The listener ends
 * both with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView {
	private static final int REFRESH_DP = 60;

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener listener;
	private final TextView headerText;
	private final TextView footerText;
	private final int refreshHeight;
	private boolean refreshing, loadingMore, pullLoadEnable;
	private String refreshTime;
	private float lastY;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshHeight = (int) (REFRESH_DP * getResources().getDisplayMetrics().density);
		// The texts sit in LinearLayouts: a ListView row cannot be measured to zero height itself.
		headerText = newText(context);
		LinearLayout header = new LinearLayout(context);
		header.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
		footerText = newText(context);
		footerText.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
		footerText.setText(R.string.xlistview_footer_hint_normal);
		footerText.setVisibility(View.GONE);
		LinearLayout footer = new LinearLayout(context);
		footer.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pullLoadEnable && !loadingMore && listener != null) {
					loadingMore = true;
					footerText.setText(R.string.xlistview_header_hint_loading);
					listener.onLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
	}

	private static TextView newText(Context context) {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.DKGRAY);
		return text;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loadingMore = false;
		footerText.setText(R.string.xlistview_footer_hint_normal);
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		setHeaderHeight(headerText.getLayoutParams().height);
	}

	/** Sets the header's shown height and the hint that goes with it. */
	private void setHeaderHeight(int height) {
		int hint = refreshing ? R.string.xlistview_header_hint_loading
				: height >= refreshHeight ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal;
		String text = getResources().getString(hint);
		if (refreshTime != null) {
			text += "\n" + getResources().getString(R.string.xlistview_header_last_time) + refreshTime;
		}
		headerText.setText(text);
		headerText.getLayoutParams().height = Math.max(height, 0);
		headerText.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int height = headerText.getLayoutParams().height;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (!refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
				// Half the finger's travel, so the header follows with some resistance.
				setHeaderHeight(height + (int) (dy / 2));
				setSelection(0);
				return true;
			}
			break;
		default:
			if (!refreshing && height > 0) {
				if (height >= refreshHeight && listener != null) {
					refreshing = true;
					setHeaderHeight(refreshHeight);
					listener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
				// The drag belonged to the header: the row under the finger gets no click.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
