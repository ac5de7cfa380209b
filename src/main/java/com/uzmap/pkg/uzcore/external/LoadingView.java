/*
 * Full-size overlay that shows a busy indicator: a centred 140 dp box with a rounded background,
 * holding a spinning ProgressBar above a title and a message line. setAnimationStyle builds the
 * animations that show and hide play, so it has to be called before either of them. hide sets
 * closing and starts the hide animation. onAnimationEnd then sees closing, makes the view
 * invisible and posts removeSelf, which detaches the view from its parent and clears the flag.
 */
package com.uzmap.pkg.uzcore.external;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uzmap.pkg.support.util.StringUtils;
import com.uzmap.pkg.uzcore.UZCoreUtil;

public class LoadingView extends RelativeLayout {

	/**
	 * LinearLayout
	 */
	private LinearLayout container;

	private TextView title, message;

	private ProgressBar mProgress;

	private Animation showAnim, hideAnim;

	/**
	 * True from the moment hide starts its animation until removeSelf runs. onAnimationEnd removes
	 * the view only while this is set, so the end of a show animation leaves the overlay in place.
	 */
	private boolean closing;

	public LoadingView(Context ctx, Object arg) {
		super(ctx);
		container = new LinearLayout(ctx);
		container.setOrientation(LinearLayout.VERTICAL);
		// The box is a fixed 140 dp square centred in the overlay. With 20 dp padding on every
		// side, its children share 100 dp of height.
		int container_size = UZCoreUtil.dipToPix(140);
		RelativeLayout.LayoutParams relative = LayoutUtil.newRelativeParams(container_size, container_size);
		relative.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		container.setLayoutParams(relative);
		addView(container);

		final int bgColor = 0xB4000000;
		GradientDrawable gg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { bgColor, bgColor });
		gg.setCornerRadius(10);
		LayoutUtil.setBackgroundDrawable(container, gg);

		int spacing = UZCoreUtil.dipToPix(20);
		container.setPadding(spacing, spacing, spacing, spacing);

		mProgress = new ProgressBar(ctx);
		mProgress.setIndeterminate(true);
		int progressSize = UZCoreUtil.dipToPix(40);
		LinearLayout.LayoutParams linearp = LayoutUtil.newLinearParams(progressSize, progressSize);
		linearp.gravity = Gravity.CENTER;
		// The progress bar, title and message each have weight 1. Whatever height the box has left
		// after their own sizes is split among those that are not GONE.
		linearp.weight = 1;
		linearp.bottomMargin = UZCoreUtil.dipToPix(5);
		mProgress.setLayoutParams(linearp);
		mProgress.setMinimumHeight(10);
		container.addView(mProgress);

		title = new TextView(ctx);
		title.setTextColor(Color.WHITE);
		title.setTextSize(17);
		// The title starts GONE and takes no space until setTexts gives it text, while the message
		// line starts visible.
		title.setVisibility(View.GONE);
		title.setGravity(Gravity.CENTER);
		title.setSingleLine(true);
		title.setEllipsize(TextUtils.TruncateAt.END);
		linearp = LayoutUtil.newLinearParams(LayoutUtil.matchParent, LayoutUtil.wrapContent);
		linearp.topMargin = UZCoreUtil.dipToPix(5);
		linearp.weight = 1;
		title.setLayoutParams(linearp);
		container.addView(title);

		message = new TextView(ctx);
		linearp = LayoutUtil.newLinearParams(LayoutUtil.matchParent, LayoutUtil.wrapContent);
		linearp.topMargin = UZCoreUtil.dipToPix(5);
		linearp.weight = 1;
		message.setLayoutParams(linearp);
		message.setTextColor(Color.WHITE);
		message.setTextSize(14);
		message.setGravity(Gravity.CENTER);
		message.setSingleLine(true);
		message.setEllipsize(TextUtils.TruncateAt.END);
		container.addView(message);
	}

	public void showProgress() {
		mProgress.setVisibility(View.VISIBLE);
	}

	public void setTexts(String titleText, String messageText) {
		// Empty text sets the line to GONE rather than INVISIBLE, so it gives up its space in the
		// box. For example, setTexts("", "Loading") shows only the spinner and the message.
		if (!StringUtils.isEmpty((CharSequence) titleText)) {
			title.setText(titleText);
			if (!title.isShown()) {
				title.setVisibility(View.VISIBLE);
			}
		} else {
			title.setVisibility(View.GONE);
		}

		if (!StringUtils.isEmpty((CharSequence) messageText)) {
			message.setText(messageText);
			if (!message.isShown()) {
				message.setVisibility(View.VISIBLE);
			}
		} else {
			message.setVisibility(View.GONE);
		}
	}

	/**
	 * A clickable view consumes the touches it receives, so true stops touches from reaching views
	 * beneath the overlay. False lets them pass through.
	 */
	public void setTouchable(boolean clickable) {
		if (clickable) {
			setClickable(true);
		} else {
			setClickable(false);
		}
	}

	public void setDimmed(boolean dimmed) {
		if (dimmed) {
			setBackgroundColor(0x90000000);
		} else {
			// Turning the dim off sets hardwareFlag as the colour, the same value
			// setTransparentBackground uses.
			setBackgroundColor(LayoutUtil.hardwareFlag);
		}
	}

	public void show() {
		// bringToFront moves the overlay above its siblings in the parent before it becomes
		// visible and starts showAnim.
		bringToFront();
		setVisibility(View.VISIBLE);
		startAnimation(showAnim);
	}

	public void hide() {
		// Already detached, so there is nothing to hide or remove.
		if (getParent() == null)
			return;
		// isShown is false when this view or any ancestor is not visible, or when it is not
		// attached to a window. An animation would not be seen then, so the view is removed at
		// once.
		if (!isShown()) {
			setVisibility(View.INVISIBLE);
			removeSelf();
		} else {
			closing = true;
			startAnimation(hideAnim);
		}
	}

	public void setAnimationStyle(int style) {
		// Style 2 gives a plain fade. Any other value gives a zoom in from 1.5x to 1.0x while
		// alpha rises from 0.5, and a zoom out to 0.4x while alpha drops to 0.5, both pivoting on
		// the view's centre.
		final boolean useAlpha = 2 == style;
		if (useAlpha) {
			showAnim = new AlphaAnimation(0, 1);
			hideAnim = new AlphaAnimation(1, 0);
		} else {
			showAnim = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			hideAnim = new ScaleAnimation(1.0f, 0.4f, 1.0f, 0.4f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

			AlphaAnimation a = new AlphaAnimation(0.5f, 1.0f);
			AlphaAnimation a2 = new AlphaAnimation(1, 0.5f);

			// Passing true makes the scale and alpha children share the set's interpolator.
			AnimationSet sa = new AnimationSet(true);
			AnimationSet sa2 = new AnimationSet(true);

			sa.addAnimation(a);
			sa.addAnimation(showAnim);
			sa2.addAnimation(a2);
			sa2.addAnimation(hideAnim);

			showAnim = sa;
			hideAnim = sa2;
		}
		// Setting the duration on a set pushes the 250 ms down to both of its children.
		showAnim.setDuration(250);
		hideAnim.setDuration(250);
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		// This also runs after the show animation; only a pending hide, marked by closing, leads
		// to removal.
		if (closing) {
			setVisibility(View.INVISIBLE);
			// Removal is posted so the parent is not changed from inside the animation callback.
			// post returns false when it cannot queue the task, and then the view is removed right
			// away.
			if (!post(hideTask)) {
				removeSelf();
			}
		}
	}

	private Runnable hideTask = new Runnable() {

		@Override
		public void run() {
			removeSelf();
		}

	};

	private void removeSelf() {
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			parent.removeView(LoadingView.this);
		}
		// Cleared here so that a later show, and the end of its animation, do not remove the view
		// again.
		closing = false;
	}

}
