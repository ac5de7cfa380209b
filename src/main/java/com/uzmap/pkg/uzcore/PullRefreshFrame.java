/*
 * Wraps one PageWebView in a frame that adds pull-down refresh, a springy pull-up at the bottom, a
 * thin progress bar and animated repositioning. When pulling is enabled, onInterceptTouchEvent
 * takes over a vertical drag that starts at the web view's top or bottom. onTouchEvent then
 * scrolls the frame itself with damping, and on release the Scroller, driven by computeScroll,
 * either settles at the refresh position or springs back to 0. The refresh header is created
 * lazily by ensureRefreshHeader, which requestRefresh and setRefreshInfo call first. It sits above
 * the frame with a negative top margin, so a negative frame scroll reveals it.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.uzmap.pkg.base.util.StringUtils;
import com.uzmap.pkg.uzcore.external.LayoutUtil;
import com.uzmap.pkg.uzcore.external.ProgressIndicator;
import com.uzmap.pkg.uzcore.external.refresh.DefaultRefreshHeader;
import com.uzmap.pkg.uzcore.uzmodule.RefreshHeader;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.params.AnimationRequest;
import com.uzmap.pkg.uzcore.uzmodule.params.RefreshInfo;

import org.json.JSONObject;

public class PullRefreshFrame extends FrameLayout {
	/**
	 * Half the touch slop, e.g. a slop of 16 gives 8 px. The density converts web content height
	 * to pixels in the pre-ICS bottom check.
	 */
	private static int scrollThreshold = DeviceConfig.getInstance().touchSlop / 2;
	private static float contentHeightRatio = DeviceConfig.getInstance().density;
	private PageWebView webView;
	private AnimParams refreshListener;
	private boolean pullingUp, pullingDown;
	private int lastTouchY;

	private boolean autoRefreshing;
	private boolean pullEnabled;
	private boolean refreshEnabled;
	private boolean refreshing;
	private RefreshHeader refreshHeader;

	private UZModuleContext refreshCallback;
	private ProgressIndicator refreshView;
	private Scroller scroller;
	private boolean refreshVisible;
	/**
	 * Set by loadUrl and read by isLoaded; true once a load has been requested, not when it
	 * finishes.
	 */
	private boolean scrolledOnce;
	/**
	 * refreshOffset is the negated threshold, e.g. a 60 px threshold gives -60, and any scrollY at
	 * or below it arms a refresh.
	 */
	private int refreshOffset, headerHeight;
	private boolean animating;
	/**
	 * Set to 1 once the drag passes refreshOffset and back to 0 when it falls back or a refresh
	 * starts; each change is forwarded to the header.
	 */
	private int refreshState;
	private Callback animationCallback;
	private String moduleName;
	/**
	 * Posted from onAnimationEnd so the callback runs after that method returns; it runs directly
	 * if posting fails.
	 */
	private Runnable restoreRunnable = new Runnable() {
		@Override
		public void run() {
			runAnimationCallback();
		}
	};

	public PullRefreshFrame(Context context, Object o) {
		super(context);
		scroller = new Scroller(context, new DecelerateInterpolator());
	}

	final void attachWebView(PageWebView wv, String moduleName) {
		webView = wv;
		LayoutParams lp = LayoutUtil.newFrameParams(LayoutUtil.matchParent,
				LayoutUtil.matchParent);
		webView.setLayoutParams(lp);
		addView(webView);
		this.moduleName = moduleName;
	}

	final PageWebView getWebView() {
		return webView;
	}

	final void addContentView(View v, boolean absPos, boolean scrollToBottom) {
		if (absPos) {
			addView(v);
		} else {
			webView.addContent(v, scrollToBottom);
		}
	}

	final void loadUrl(String url) {
		if (webView != null) {
			webView.loadPage(url, null);
			scrolledOnce = true;
		}
	}

	/**
	 * Reloads the web view's current URL, using an empty string when it has none.
	 */
	final void reloadPage() {
		if (webView != null) {
			String url = webView.getPageUrl();
			if (url == null) {
				url = "";
			}
			webView.loadPage(url, null);
		}
	}

	final boolean isLoaded() {
		return scrolledOnce;
	}

	final void releaseResources() {
	}

	/**
	 * Maps 0–100 onto the indicator's 0–10000 scale, e.g. 45 becomes 4500; 100 or more fills and
	 * hides the bar. Does nothing until showRefreshView has created the bar.
	 */
	final void setRefreshProgress(int progress) {
		if (refreshView != null) {
			if (progress >= 100) {
				refreshView.setProgress(10000);
				refreshView.setVisibility(View.GONE);
				refreshVisible = false;
			} else {
				if (!refreshVisible) {
					refreshView.setVisibility(View.VISIBLE);
					refreshVisible = true;
				}
				refreshView.setProgress(progress * 10000 / 100);
			}
		}
	}

	final void finishProgress() {
		setRefreshProgress(100);
	}

	/**
	 * A dialog style sets the web view's loading flag and adds no bar. Otherwise the 3 dp bar is
	 * created only once and starts hidden.
	 */
	final void showRefreshView(ProgressStyle view) {
		if (view == null) {
			return;
		}
		if (view.isDialog()) {
			if (webView != null) {
				webView.setLoading(true);
			}
			return;
		}
		if (refreshView == null) {
			refreshView = new ProgressIndicator(getContext(), view.color);
			int height = UZCoreUtil.dipToPix(3);
			LayoutParams lp = LayoutUtil.newFrameParams(LayoutUtil.matchParent,
					height);
			refreshView.setLayoutParams(lp);
			addView(refreshView);
			setRefreshProgress(100);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!pullEnabled) {
			return super.onInterceptTouchEvent(ev);
		}
		int action = ev.getAction();
		// Raw screen coordinates are used so that scrolling this frame does not shift the measured
		// Y.
		int y = (int) ev.getRawY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = y - lastTouchY;
			// The threshold is compared with movement since the previous event, not since
			// ACTION_DOWN, because lastTouchY is updated on every non-intercepted move.
			boolean shouldStartScroll = Math.abs(dy) > scrollThreshold;
			if (dy > 0 && shouldStartScroll) {
				if (isAtTop() && !refreshing) {
					pullingDown = true;
					return true;
				}
			} else if (dy < 0 && shouldStartScroll) {
				if (isAtBottom() && !refreshing) {
					pullingUp = true;
					webView.stopScrolling();
					return true;
				}
			}
			lastTouchY = y;
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!pullEnabled) {
			return super.onTouchEvent(event);
		}
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int dy = y - lastTouchY;
			if (pullingDown) {
				pullDownBy(dy);
			} else if (pullingUp) {
				pullUpBy(dy);
			}
			lastTouchY = y;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_OUTSIDE:
			onTouchRelease();
			break;
		case MotionEvent.ACTION_DOWN:
			lastTouchY = y;
			break;
		}
		return true;
	}

	/**
	 * Downward drags move at half speed and upward ones at 0.7, with int truncation. Upward
	 * movement is clamped at 0: with scrollY -10 and dy -20, dy becomes -14, dy1 = 4 ≥ 0, so
	 * scrollBy(0, 10) lands exactly on 0. updateRefreshState sees scrollY from before this move
	 * and is skipped on the clamped path.
	 */
	private void pullDownBy(int dy) {
		int scrollY = getScrollY();
		if (dy > 0) {
			dy *= 0.5f;
		} else {
			dy *= 0.7f;
			int dy1 = scrollY - dy;
			if (dy1 >= 0) {
				scrollBy(0, -(dy + dy1));
				return;
			}
		}
		scrollBy(0, -dy);
		updateRefreshState(scrollY);
	}

	/**
	 * Mirror of pullDownBy for positive scrollY: with scrollY 10 and dy 20, dy becomes 14, dy1 =
	 * -4 ≤ 0, so scrollBy(0, -10) returns to 0.
	 */
	private void pullUpBy(int dy) {
		int scrollY = getScrollY();
		if (dy < 0) {
			dy *= 0.5f;
		} else {
			dy *= 0.7f;
			int dy1 = scrollY - dy;
			if (dy1 <= 0) {
				scrollBy(0, -(dy + dy1));
				return;
			}
		}
		scrollBy(0, -dy);
	}

	/**
	 * A pull down triggers a refresh only if refresh is enabled and scrollY reached refreshOffset;
	 * any other pull, including every pull up, springs back.
	 */
	private void onTouchRelease() {
		int scrollY = getScrollY();
		if (pullingDown) {
			if (!refreshEnabled) {
				restoreHeader();
			} else {
				if (scrollY <= refreshOffset) {
					triggerRefresh();
				} else {
					restoreHeader();
				}
			}
		} else if (pullingUp) {
			restoreFooter();
		}
	}

	/**
	 * Animates to refreshOffset rather than 0, so the header stays visible until releaseRefresh
	 * springs it back.
	 */
	private void triggerRefresh() {
		refreshing = true;
		setRefreshState(0);
		int oldScrollY = getScrollY();
		int newScrollY = refreshOffset;
		int dy = newScrollY - oldScrollY;
		if (refreshEnabled) {
			refreshHeader.onRefresh();
		}
		scroller.startScroll(0, oldScrollY, 0, dy);
		invalidate();
		if (refreshCallback != null) {
			refreshCallback.success("", true, false);
		}
	}

	private void restoreHeader() {
		int scrollY = getScrollY();
		scroller.startScroll(0, scrollY, 0, (0 - scrollY));
		postInvalidate();
	}

	/**
	 * The Scroller runs from -scrollY to 0 and computeScroll negates it while pullingUp, e.g.
	 * scrollY 30 goes from 30 back to 0.
	 */
	private void restoreFooter() {
		int scrollY = getScrollY();
		scroller.startScroll(0, -scrollY, 0, scrollY);
		postInvalidate();
	}

	private void updateRefreshState(int scrollY) {
		if (!refreshEnabled) {
			return;
		}
		refreshHeader.onScrollY(scrollY);
		if (scrollY <= refreshOffset && isRefreshState(0)) {
			refreshHeader.onStateChange(1);
			setRefreshState(1);
			if (refreshing) {
				refreshing = false;
			}
		} else if (scrollY > refreshOffset && isRefreshState(1)) {
			refreshHeader.onStateChange(0);
			setRefreshState(0);
		}
	}

	/**
	 * Both flags clear only when the Scroller reaches 0. An automatic refresh scrolls to
	 * 2×refreshOffset (e.g. -120 for -60). When that animation ends it is turned into a pull-down
	 * release, so it triggers the same way as a manual pull.
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			if (pullingDown) {
				scrollTo(0, y);
			} else if (pullingUp) {
				scrollTo(0, -y);
			} else if (autoRefreshing) {
				scrollTo(0, -y);
				updateRefreshState(getScrollY());
			}
			postInvalidate();
			if (y == 0) {
				pullingUp = pullingDown = false;
			}
		} else if (autoRefreshing) {
			autoRefreshing = false;
			pullingDown = true;
			onTouchRelease();
		}
	}

	/**
	 * Acts only while refreshing and once a header exists: it springs the header back to 0 and
	 * clears the flag.
	 */
	private void releaseRefresh() {
		if (refreshing) {
			if (refreshHeader != null) {
				if (refreshEnabled) {
					refreshHeader.onRelease();
				}
				restoreHeader();
				clearRefreshing();
			}
		}
	}

	private void clearRefreshing() {
		refreshing = false;
	}

	/**
	 * A named header module is tried first, with the default header as fallback. A threshold or
	 * height of 0 or less falls back to DeviceConfig, e.g. baseHeight 300 gives 300/3*2 = 200. The
	 * header starts hidden until setRefreshInfo enables it.
	 */
	private void ensureRefreshHeader() {
		if (refreshHeader == null) {
			if (!StringUtils.isEmpty(moduleName)) {
				refreshHeader = DefaultRefreshHeader.create(moduleName);
				showUnboundWarning();
			}
			if (refreshHeader == null) {
				refreshHeader = new DefaultRefreshHeader();
			}
			View v = refreshHeader.onCreateView(getContext());
			int refreshThreshold = refreshHeader
					.getRefreshingThreshold(getContext());
			if (refreshThreshold <= 0) {
				refreshThreshold = DeviceConfig.getInstance().refreshThreshold;
			}
			refreshOffset = -refreshThreshold;
			int headerHeight = refreshHeader.getViewHeight(getContext());
			if (headerHeight <= 0) {
				headerHeight = DeviceConfig.getInstance().baseHeight / 3 * 2;
			}
			this.headerHeight = headerHeight;
			LayoutParams lp = LayoutUtil.newFrameParams(
					LayoutUtil.matchParent, headerHeight);
			lp.topMargin = -headerHeight;
			lp.gravity = Gravity.TOP;
			refreshHeader.onSetVisibility(View.GONE);
			addView(v, lp);
		}
	}

	private boolean isAtTop() {
		return webView.getScrollY() == 0;
	}

	private boolean isAtBottom() {
		if (LayoutUtil.sdkInt < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Before ICS, the bottom is detected only when the scaled content height exactly
			// equals scrollY plus view height.
			int webPageHeight = (int) (webView.getContentHeight() * contentHeightRatio);
			int webPageLastHeight = webView.getScrollY() + webView.getHeight();
			return webPageHeight == webPageLastHeight;
		} else {
			return !webView.canScrollVertically(1);
		}
	}

	public void setPullEnabled(boolean b) {
		this.pullEnabled = b;
	}

	public void releaseIfRefreshing() {
		releaseRefresh();
	}

	/**
	 * Ignored while an automatic refresh, a refresh or a Scroller animation is in progress. If
	 * refresh was off, it turns both pulling and refresh on.
	 */
	public void requestRefresh() {
		ensureRefreshHeader();
		if (autoRefreshing || refreshing || !scroller.isFinished()) {
			return;
		}
		autoRefreshing = true;
		if (!refreshEnabled) {
			setPullEnabled(true);
			refreshHeader.onForceRefresh();
			refreshEnabled = true;
		}
		this.scroller.startScroll(0, 0, 0, -refreshOffset * 2);
		invalidate();
	}

	/**
	 * force overrides info.enabled. Pulling is enabled even when refresh is not, and info is kept
	 * as the callback told about each triggered refresh.
	 */
	public void setRefreshInfo(RefreshInfo info, boolean force) {
		ensureRefreshHeader();
		this.refreshCallback = info;
		if (force) {
			refreshEnabled = true;
		} else {
			refreshEnabled = info.enabled;
		}
		refreshHeader.onSetRefreshInfo(info);
		setPullEnabled(true);
		if (refreshEnabled) {
			refreshHeader.onSetVisibility(View.VISIBLE);
		} else {
			refreshHeader.onSetVisibility(View.GONE);
		}
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		if (!post(restoreRunnable)) {
			runAnimationCallback();
		}
	}

	private void runAnimationCallback() {
		if (animationCallback != null) {
			animationCallback.onComplete();
			setAnimationCallback(null);
		}
	}

	/**
	 * The animating flag drops requests that arrive while one is running. The completion callback
	 * runs once through onAnimationEnd, after which runAnimationCallback clears it.
	 */
	protected synchronized void playAnimation(
			final AnimationRequest animationEvent) {
		if (isAnimating()) {
			return;
		}
		setAnimating(true);
		Animation anim = animationEvent.createAnimation();
		setAnimationCallback(new Callback() {

			@Override
			public void onComplete() {
				setAnimating(false);
				// The layout is moved to the animation's target when either axis shifts.
				if (animationEvent.isShiftX()
						|| animationEvent.isShiftY()) {
					shiftLayout(animationEvent.targetX,
							animationEvent.targetY);
				}
				clearAnimation();
				animationEvent.success(
						new JSONObject(), true);
			}
		});
		this.startAnimation(anim);
	}

	public void setAnimationCallback(Callback cb) {
		animationCallback = cb;
	}
	
	/**
	 * Requires RelativeLayout params. Negative width or height is replaced by the parent's right
	 * or bottom edge. Overflow yields negative right or bottom margins, e.g. width 1080 = pw with
	 * left 100 gives rightMargin -100. When top + height is 0, top is bumped by one.
	 */
	private void shiftLayout(int dx, int dy) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
		int left = lp.leftMargin + dx;
		int top = lp.topMargin + dy;
		int width = lp.width;
		int height = lp.height;
		RelativeLayout.LayoutParams lpNew = LayoutUtil.newRelativeParams(width,
				height);
		View parent = (View) getParent();
		int pw = parent.getRight();
		int ph = parent.getBottom();
		if (width < 0) {
			width = pw;
		}
		if (height < 0) {
			height = ph;
		}
		if (left + width > pw || width == pw) {
			lpNew.rightMargin = pw - (left + width);
		} else {
			lpNew.rightMargin = 0;
		}
		if (top + height > ph || height == ph) {
			lpNew.bottomMargin = ph - (top + height);
		} else {
			if (top + height == 0) {
				top++;
				lpNew.bottomMargin = 0;
			} else {
				lpNew.bottomMargin = 0;
			}
		}
		lpNew.topMargin = top;
		lpNew.leftMargin = left;
		setLayoutParams(lpNew);
	}

	void setAnimating(boolean animating) {
		this.animating = animating;
	}

	boolean isAnimating() {
		return animating;
	}

	private void setRefreshState(int state) {
		this.refreshState = state;
	}

	private boolean isRefreshState(int state) {
		return this.refreshState == state;
	}

	/**
	 * Shows a message through the activity's frame only when the named module yielded no header;
	 * the context must be an Activity.
	 */
	private void showUnboundWarning() {
		if (refreshHeader == null) {
			String msg = "下拉刷新模块" + moduleName
					+ "未绑定\n如果您使用了apploader进行调试，请在网站控制台绑定后编译正式版使用；\n如果您使用了自定义loader进行调试，请绑定模块后重新编译自定义loader即可";
			ActivityFrame.find((Activity) getContext()).notifyPageLoaded(
					msg);
		}
	}

	public void setScrollListener(AnimParams listener) {
		this.refreshListener = listener;
	}

	public AnimParams getScrollListener() {
		return this.refreshListener;
	}

	/**
	 * Active only when a listener is set and its isNone returns false.
	 */
	public boolean isListenerActive() {
		return refreshListener != null && !refreshListener.isNone();
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("frameh[");
		builder.append(webView != null ? webView.getName() : "null");
		builder.append("]@").append(Integer.toHexString(hashCode()));
		return builder.toString();
	}
}
