/*
 * Hosts one pull-to-refresh frame per configured page in a horizontal pager, each wrapping its own
 * PageWebView. setConfig must run before anything else: it installs the inner FrameAdapter as both
 * adapter and page-change listener, builds the frames, then selects the starting page. The adapter
 * attaches frames lazily and loads their URLs either when a frame is attached (preload) or on its
 * first selection. After each selection a delayed task reports the page name and index through the
 * config's success callback. Lookup, broadcast and teardown all walk the shared frames list, which
 * destroyFrames empties while also dropping config.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.uzmap.pkg.base.util.StringUtils;
import com.uzmap.pkg.uzcore.config.ViewConfig;
import com.uzmap.pkg.uzcore.external.LayoutUtil;
import com.uzmap.pkg.uzcore.uzmodule.params.FrameGroupParams;
import com.uzmap.pkg.uzcore.uzmodule.params.GestureEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FramePager extends ViewPager {
	private FrameAdapter adapter;
	private List<PullRefreshFrame> frames;
	private boolean touchEnabled = true;
	private PageView owner;
	private Context context;
	private FrameGroupParams config;
	/**
	 * Cleared when config.preload is 0; instantiateItem then attaches frames without loading them,
	 * and onPageSelected loads each one on its first selection.
	 */
	private boolean preloadEnabled = true;
	private String currentName;

	public FramePager(Context context, PageView owner) {
		super(context);
		this.context = context;
		this.owner = owner;
		this.frames = new ArrayList<PullRefreshFrame>();
		setAnimationCacheEnabled(false);
		setAlwaysDrawnWithCacheEnabled(false);
		setFocusable(false);
		if (LayoutUtil.sdkInt >= Build.VERSION_CODES.GINGERBREAD) {
			setOverScrollMode(OVER_SCROLL_NEVER);
		}
		if (DeviceConfig.layerEnabled) {
			LayoutUtil.setLayerTypeCompat(this, LAYER_TYPE_SOFTWARE);
		}
	}

	/**
	 * The adapter is installed even when there are no pages, so the pager shows nothing (getCount
	 * is 0) and the method returns early.
	 */
	public void setConfig(FrameGroupParams config) {
		this.config = config;
		this.adapter = new FrameAdapter();
		setAdapter(adapter);
		addOnPageChangeListener(adapter);

		List<GestureEvent> targets = config.pages;
		int count = targets != null ? targets.size() : 0;
		if (count == 0) {
			return;
		}
		int preloadCount = config.preload;
		preloadEnabled = preloadCount != 0;
		// The same preload value doubles as the offscreen limit; ViewPager raises values below 1
		// to its default of 1.
		setOffscreenPageLimit(preloadCount);
		for (GestureEvent entry : targets) {
			frames.add(createFrame(entry));
		}
		adapter.notifyDataSetChanged();
		int selected = config.index;
		// Page 0 is already the current item, so setCurrentItem would not fire onPageSelected; the
		// listener is called by hand after 50 ms so the first page still gets reported.
		if (selected != 0) {
			selectPage(selected, false, false);
		} else {
			postDelayed(new Runnable() {

				@Override
				public void run() {
					adapter.onPageSelected(0);
				}
			}, 50);
		}
	}

	/**
	 * Settings on the entry override the owner's view config: scrollbars, refresh header name and
	 * bounces each fall back to the view config value. The frame's URL is not loaded here; loadUrl
	 * does that later from the adapter.
	 */
	private PullRefreshFrame createFrame(GestureEvent targetEntry) {
		ViewConfig viewConfig = owner.getViewConfig();
		PageWebView webView = new PageWebView(2, false,
				context, owner);
		webView.setName(targetEntry.name);
		webView.setConfig(targetEntry.config);
		webView.setHorizontalScrollBarEnabled(targetEntry.isHScrollBarEnabled(viewConfig.hScrollBarEnabled));
		webView.setVerticalScrollBarEnabled(targetEntry.isVScrollBarEnabled(viewConfig.vScrollBarEnabled));
		webView.setExtra(targetEntry.extra);
		RelativeLayout.LayoutParams lp = LayoutUtil.newRelativeParams(
				LayoutUtil.matchParent, LayoutUtil.matchParent);
		PullRefreshFrame frameContainer = new PullRefreshFrame(context, null);
		frameContainer.setLayoutParams(lp);
		String moduleName = null;
		if (viewConfig != null) {
			moduleName = viewConfig.refreshHeaderName;
		}
		{
			if (targetEntry != null) {
				if (!StringUtils.isEmpty(targetEntry.refreshHeaderName)) {
					moduleName = targetEntry.refreshHeaderName;
				}
			}
		}
		frameContainer.attachWebView(webView, moduleName);
		boolean pullEnabled = viewConfig.bounces;
		// When the entry has no non-null bounces value, the view config's bounces setting decides
		// whether pulling is allowed.
		frameContainer.setPullEnabled(!targetEntry.isNull("bounces") ? targetEntry.bounces
				: pullEnabled);
		if (targetEntry.hasBackground()) {
			LayoutUtil.setBackgroundDrawable(frameContainer, targetEntry.createBackground(viewConfig));
		}
		webView.load();
		if (targetEntry.bounceEnabled) {
			webView.setBounce(targetEntry.bounceEnabled);
		}
		return frameContainer;
	}

	public void refreshAll() {
		adapter.notifyDataSetChanged();
	}

	public void setTouchEnabled(boolean touchEnabled) {
		if (this.touchEnabled != touchEnabled) {
			this.touchEnabled = touchEnabled;
		}
	}

	/**
	 * Returns the page's url, not its name, read from config by index, so it works only while
	 * config is set.
	 */
	private String getPageName(int pageIndex) {
		return config.pages.get(pageIndex).url;
	}

	/**
	 * Indexes outside the frame list are ignored. The reload flag only reloads frames that have
	 * already loaded; an unloaded frame loads on selection instead.
	 */
	public void selectPage(int pageIndex, boolean animation, boolean reload) {
		if (pageIndex >= frames.size() || pageIndex < 0) {
			return;
		}
		PullRefreshFrame frame = frames.get(pageIndex);
		if (pageIndex != getCurrentItem()) {
			setCurrentItem(pageIndex, animation);
		}
		if (reload) {
			if (frame.isLoaded()) {
				frame.reloadPage();
			}
		}
	}

	public void setGroupName(String name) {
		this.currentName = name;
	}

	/**
	 * Returns the first frame whose web view name matches, or null for an empty name or no match.
	 */
	public PageWebView findFrameByName(String frameName) {
		if (StringUtils.isEmpty(frameName)) {
			return null;
		}
		for (PullRefreshFrame f : frames) {
			PageWebView frame = f.getWebView();
			if (frameName.equals(frame.getName())) {
				return frame;
			}
		}
		return null;
	}

	/**
	 * Each frame is hidden, detached and its web view destroyed. Clearing config makes later
	 * onPageSelected calls skip the report.
	 */
	public void destroyFrames() {
		for (PullRefreshFrame f : frames) {
			f.setVisibility(View.GONE);
			removeView(f);
			f.getWebView().destroy();
		}
		frames.clear();
		config = null;
	}

	public void stopAllLoading() {
		for (PullRefreshFrame f : frames) {
			PageWebView frame = f.getWebView();
			frame.stopLoading();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With touch disabled the pager neither intercepts nor consumes events, so finger paging
		// stops while selectPage still works.
		if (!touchEnabled) {
			return false;
		}
		// Stops ancestors from stealing the drag; onPageScrolled lifts this once a page settles at
		// offset 0.
		setParentInterceptDisallowed(true);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!touchEnabled) {
			return false;
		}
		return super.onTouchEvent(ev);
	}

	public void sendEventToFrames(int eventId, JSONObject eventObject,
			String scriptStr) {
		for (PullRefreshFrame f : frames) {
			PageWebView frame = f.getWebView();
			frame.sendCallbackEvent(eventId, eventObject, scriptStr);
		}
	}

	/**
	 * Identity order: children are drawn in the order they were added.
	 */
	protected int getChildDrawingOrder(int childCount, int index) {
		return index;
	}

	private void setParentInterceptDisallowed(boolean disallowIntercept) {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(disallowIntercept);
		}
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("group[");
		builder.append(currentName);
		builder.append("]");
		builder.append("@").append(Integer.toHexString(hashCode()));
		return builder.toString();
	}

	/**
	 * The page objects are the frames themselves, so isViewFromObject compares identity.
	 * destroyItem does nothing, so a frame stays attached once added, and instantiateItem returns
	 * it unchanged when it already has a parent.
	 */
	class FrameAdapter extends PagerAdapter implements OnPageChangeListener {
		/**
		 * Reused for every report; each report overwrites name and index.
		 */
		JSONObject pageInfo = new JSONObject();

		@Override
		public int getCount() {
			return frames.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PullRefreshFrame view = frames.get(position);
			if (view.getParent() != null) {
				return view;
			}
			container.addView(view);
			if (preloadEnabled) {
				view.loadUrl(getPageName(position));
			}
			return view;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if (positionOffsetPixels == 0) {
				setParentInterceptDisallowed(false);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageSelected(final int position) {
			if (frames.isEmpty()) {
				return;
			}

			// 350 ms when touch is enabled; otherwise 70 ms on Jelly Bean and older, 50 ms on
			// newer versions; raised to 300 ms below when the frame must first be loaded.
			long delay;
			if (touchEnabled) {
				delay = 350;
			} else {
				if (LayoutUtil.sdkInt <= Build.VERSION_CODES.JELLY_BEAN) {
					delay = 70;
				} else {
					delay = 50;
				}
			}
			if (!preloadEnabled) {
				PullRefreshFrame frame = frames.get(position);
				if (!frame.isLoaded()) {
					frame.loadUrl(getPageName(position));
					delay = 300;
				}
			}
			if (config != null) {
				scheduleScroll(position, delay);
			}
		}

		private void scheduleScroll(final int position, long delay) {
			Runnable scroller = new Runnable() {

				@Override
				public void run() {
					if (frames.isEmpty()) {
						return;
					}
					final PageWebView childWebView = frames.get(position)
							.getWebView();
					// Moves the web view down one pixel and back to y after the callback, so its
					// final scroll offset is unchanged.
					int y = childWebView.getScrollY();
					childWebView.scrollTo(0, y + 1);
					final String pageName = childWebView.getName();
					putPageInfo(pageName, position);
					config.success(pageInfo, false);
					childWebView.scrollTo(0, y);
					UZCoreUtil.hideSoftKeyboard(context, childWebView);
					if (!touchEnabled) {
						requestLayout();
					}
				}
			};
			postDelayed(scroller, delay);
		}

		/**
		 * Exceptions from put are swallowed, leaving the previous values in place.
		 */
		private void putPageInfo(String pageName, final int position) {
			try {
				pageInfo.put("name", pageName);
				pageInfo.put("index", position);
			} catch (Exception e) {
			}
		}
	}
}
