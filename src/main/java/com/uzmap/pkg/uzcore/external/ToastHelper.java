/*
 * Shows short text messages either as a platform Toast or, for in-page toasts, by adding the view
 * a platform Toast builds into a RelativeLayout. create keeps one helper per layout in the static
 * instances table, keyed by the layout's hash code, and reuses it with new text, position and
 * duration. scheduleHide plays the show animation and posts hideTask after the duration. hideTask
 * plays a fade-out, and when that ends hideIfClosing removes the view, cancels the toast and drops
 * the table entry. The closing flag ties these steps together.
 */
package com.uzmap.pkg.uzcore.external;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.uzmap.pkg.support.util.MainHandler;
import com.uzmap.pkg.uzcore.UZCoreUtil;

import java.util.Hashtable;

public class ToastHelper {

	public static class ToastOptions {

		public int position;

		public int duration;

		public String text;

		/**
		 * Fixed at construction. When true, create returns a SystemToastHelper that never touches
		 * the layout.
		 */
		public final boolean useSystemToast;

		public ToastOptions(boolean nativeToast) {
			this.useSystemToast = nativeToast;
		}

	}

	/**
	 * 80 dp, converted once when the class loads. It is used as the top margin for top toasts and
	 * the bottom margin for bottom ones.
	 */
	static int bottomOffset = UZCoreUtil.dipToPix(80);

	static int sideMargin = UZCoreUtil.dipToPix(18);

	/**
	 * Holds one helper per layout while its toast is on screen. dismiss removes the entry, so the
	 * next create for that layout builds a fresh view.
	 */
	static Hashtable<Integer, ToastHelper> instances = new Hashtable<Integer, ToastHelper>();

	private Animation showAnimation;

	private Animation hideAnimation;

	private Toast toast;

	private View view;

	private Integer key;

	/**
	 * Set by startHide and cleared by scheduleHide. hideIfClosing removes the view only while it
	 * is true.
	 */
	private boolean closing;

	protected ToastOptions options;

	/**
	 * Used only by SystemToastHelper, which has no view, toast or animations.
	 */
	private ToastHelper(ToastOptions options) {
		this.options = options;
	}

	private ToastHelper(Toast toast, View view, ToastOptions options, Integer key) {
		this.toast = toast;
		this.options = options;
		this.view = view;
		this.key = key;
		initAnimations(view.getContext());
	}

	public static ToastHelper create(RelativeLayout layout, ToastOptions options) {
		Context ctx = layout.getContext();
		if (options.useSystemToast) {
			return new SystemToastHelper(ctx, options);
		}
		// A reused helper keeps its original ToastOptions object and copies the new values into
		// it. As a result, setPosition compares the new position with the one last applied.
		Integer key = layout.hashCode();
		ToastHelper result = instances.get(key);
		if (result != null) {
			result.setDuration(options.duration);
			result.setPosition(options.position);
			result.setText(options.text);
			return result;
		}

		// position: 2 = top, 1 = middle, anything else = bottom
		RelativeLayout.LayoutParams relative = LayoutUtil.newRelativeParams(LayoutUtil.wrapContent, LayoutUtil.wrapContent);
		relative.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		if (options.position == 2) {
			relative.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			relative.topMargin = bottomOffset;
		} else if (options.position == 1) {
			relative.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		} else {
			relative.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			relative.bottomMargin = bottomOffset;
		}
		relative.leftMargin = sideMargin;
		relative.rightMargin = sideMargin;

		// XXX: use a simple native Toast to generate theme dependant view
		Toast toast = Toast.makeText(ctx, options.text, Toast.LENGTH_SHORT);
		// The view is attached only when the Toast supplies one; without it the platform toast
		// shows the text.
		View view = toast.getView();
		if (view != null) {
			view.setLayoutParams(relative);
			layout.addView(view);
		} else {
			return new SystemToastHelper(ctx, options);
		}
		result = new ToastHelper(toast, view, options, key);
		instances.put(key, result);
		return result;
	}

	public void setText(String text) {
		// toast is null after dismiss and in SystemToastHelper, and in those cases the new text is
		// dropped.
		if (toast != null) {
			toast.setText(text);
		}
	}

	public void setDuration(int duration) {
		options.duration = duration;
	}

	public void setPosition(int position) {
		// The same position keeps the current layout params.
		if (options.position == position)
			return;
		options.position = position;
		// The params are rebuilt from scratch because rules set earlier would otherwise remain.
		// For example, moving from bottom to top must drop ALIGN_PARENT_BOTTOM.
		RelativeLayout.LayoutParams relative = LayoutUtil.newRelativeParams(LayoutUtil.wrapContent, LayoutUtil.wrapContent);
		relative.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		if (position == 2) {
			relative.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			relative.topMargin = bottomOffset;
		} else if (position == 1) {
			relative.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		} else {
			relative.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			relative.bottomMargin = bottomOffset;
		}
		relative.leftMargin = sideMargin;
		relative.rightMargin = sideMargin;

		view.setLayoutParams(relative);
	}

	public void scheduleHide() {
		// A zero or negative duration falls back to 2000 ms.
		if (options.duration <= 0) {
			options.duration = 2000;
		}
		// A reused helper may still be fading out: this show cancels that hide.
		closing = false;

		Animation.AnimationListener l = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// When the show animation ends, a hide already under way (closing set) completes
				// the removal; otherwise nothing happens.
				MainHandler.post(new Runnable() {

					@Override
					public void run() {
						hideIfClosing();
					}

				});
			}

		};
		showAnimation.setAnimationListener(l);

		// Removing any pending hideTask before posting restarts the timer. Calls at 0 ms and 1000
		// ms, each with 2000 ms, hide the toast at 3000 ms.
		MainHandler.removeCallbacks(hideTask);
		MainHandler.postDelayed(hideTask, options.duration);

		view.startAnimation(showAnimation);
	}

	private void hideIfClosing() {
		if (!closing)
			return;
		view.setVisibility(View.INVISIBLE);
		dismiss();
	}

	private Runnable hideTask = new Runnable() {

		@Override
		public void run() {
			startHide();
		}

	};

	private void startHide() {
		closing = true;
		// A view that is not shown would not display the fade, so removal is posted straight away.
		if (!view.isShown()) {
			MainHandler.post(new Runnable() {

				@Override
				public void run() {
					hideIfClosing();
				}

			});
			return;
		}
		Animation.AnimationListener l = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				MainHandler.post(new Runnable() {

					@Override
					public void run() {
						hideIfClosing();
					}

				});
			}

		};
		hideAnimation.setAnimationListener(l);
		view.startAnimation(hideAnimation);
	}

	/**
	 * Detaches the view, cancels and forgets the toast, and drops the table entry so the layout's
	 * next create starts over.
	 */
	private void dismiss() {
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		instances.remove(key);
	}

	static class SystemToastHelper extends ToastHelper {

		Context context;

		SystemToastHelper(Context context, ToastOptions options) {
			super(options);
			this.context = context;
		}

		@Override
		public void scheduleHide() {
			int duration = Toast.LENGTH_SHORT;
			// Platform toasts offer only two lengths, and anything over 2000 ms maps to
			// LENGTH_LONG: 3000 gives long, while 2000 gives short.
			if (options.duration > 2000) {
				duration = Toast.LENGTH_LONG;
			}
			// A new platform Toast is made and shown on every call, using the current options
			// text.
			Toast.makeText(context, options.text, duration).show();
		}

	}

	private void initAnimations(Context ctx) {
		hideAnimation = new AlphaAnimation(1, 0);
		// Hide is a 150 ms fade to fully transparent.
		hideAnimation.setDuration(150);

		AlphaAnimation alpha = new AlphaAnimation(0.3f, 1.0f);
		// Show slides the view up 120 px into place while fading from 0.3 to full alpha. The
		// overshoot interpolator carries it slightly past the end before it settles.
		TranslateAnimation trans = new TranslateAnimation(0f, 0f, 120f, 0f);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(alpha);
		set.addAnimation(trans);
		set.setInterpolator(AnimationUtils.loadInterpolator(ctx, android.R.anim.overshoot_interpolator));

		showAnimation = set;
		showAnimation.setDuration(300);
	}
}
