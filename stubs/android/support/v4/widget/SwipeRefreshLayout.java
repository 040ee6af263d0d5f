// Stand-in for the support library's pull-to-refresh layout: a plain FrameLayout round one list
// that calls its listener when the list, scrolled to its top, is pulled down past a threshold.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
	public static final int DEFAULT = 1;

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener listener;
	private boolean refreshing;
	private float downY;

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	/** Size, colour and end point of the spinner, which the plain layout does not draw. */
	public void setSize(int size) {
	}

	public void setProgressBackgroundColor(int colorRes) {
	}

	public void setProgressViewEndTarget(boolean scale, int end) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && pulled(ev)
				&& getChildCount() > 0 && !getChildAt(0).canScrollVertically(-1);
	}

	private boolean pulled(MotionEvent ev) {
		// Here a fifth of the height; the library's trigger distance is 64dp by default.
		return ev.getY() - downY > getHeight() / 5f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && pulled(ev) && !refreshing && listener != null) {
			refreshing = true;
			listener.onRefresh();
		}
		return true;
	}
}
