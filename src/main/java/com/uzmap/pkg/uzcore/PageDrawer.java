/*
 * Hosts a web page window as a sliding drawer layout: handleModuleCall builds a full-size content
 * PageView and, when the PageParams carry leftPane or rightPane, extra PageViews given LEFT or
 * RIGHT gravity so DrawerLayout treats them as drawers. Most WindowHost calls are forwarded only
 * to the content page, while handleEvent, fireActions, findChild and release also reach the side
 * panes. Status bits, an orientation value, an index and a one-shot completion callback are kept
 * locally. Calls that touch contentView expect handleModuleCall to have run first, since only it
 * assigns that field.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.uzmap.pkg.uzcore.config.ViewConfig;
import com.uzmap.pkg.uzcore.external.LayoutUtil;
import com.uzmap.pkg.uzcore.uzmodule.MessageEvent;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.model.FrameParams;
import com.uzmap.pkg.uzcore.uzmodule.model.GestureEvent;
import com.uzmap.pkg.uzcore.uzmodule.model.ModuleCallback;
import com.uzmap.pkg.uzcore.uzmodule.model.ModuleEvent;
import com.uzmap.pkg.uzcore.uzmodule.model.PageParams;
import com.uzmap.pkg.uzkit.model.KitResult;

import java.lang.reflect.Field;

public class PageDrawer extends DrawerLayout implements WindowHost {

    /**
     * flags is a bitmask grown by setStatus and cleared by refresh; state holds the last
     * setOrientation value and is compared whole by hasFlag; index is written by setMode.
     */
    private int flags, state, index;

    /**
     * destroyed is set by release; animating follows the view animation start and end callbacks.
     */
    private boolean destroyed = false, animating;

    private String name, url;

    private WindowHost leftView, rightView, contentView;

    private AppContext2 host;

    private AnimParams animParams;

    private Callback callback;
    
    private Context context;

    /**
     * Only context and host are kept here; no child panes exist until handleModuleCall runs.
     */
    public PageDrawer(Context context, AppContext2 host,
            UZModuleContext moduleContext) {
        super(context, null);
        this.context = context;
        this.host = host;
    }

    @Override
    public void handleRequest(GestureEvent event) {
        // Do nothing.
    }

    @Override
    public void handleModuleCall(UZModuleContext moduleContext) {
        // The module context must actually be a PageParams, otherwise the cast throws
        // ClassCastException.
        PageParams pageParams = (PageParams) moduleContext;
        setName(pageParams.windowName);
        // Stores 2 in state, so hasFlag(2) is true after this call and hasFlag of any other value
        // is false.
        setOrientation(2);

        ViewConfig viewConfig = host.getViewConfig();
        PageView contentPage = new PageView(context, host);
        contentPage.setContainer(this);
        contentPage.setLayoutParams(new LayoutParams(LayoutUtil.matchParent,
                LayoutUtil.matchParent));
        if (pageParams != null && pageParams.hasBackground()) {
            LayoutUtil.setBackgroundDrawable(contentPage,
                    pageParams.getBackground(viewConfig));
        } else {
            LayoutUtil.setBackgroundDrawable(contentPage, viewConfig.getDefaultBackground());
        }
        // The content page is added first and has no gravity, so DrawerLayout uses it as the main
        // content rather than a drawer.
        addView(contentPage);
        contentPage.handleModuleCall(pageParams);
        contentView = contentPage;

        // Each side drawer is built only when its pane params are present; a null leftPane leaves
        // leftView null, which the methods below check before use.
        if (pageParams.leftPane != null) {
            FrameParams leftParams = pageParams.leftPane;
            PageView leftPage = new PageView(context, host);
            leftPage.setContainer(this);
            LayoutParams lp = new LayoutParams(LayoutUtil.matchParent,
                    LayoutUtil.matchParent);
            // LEFT gravity is what makes DrawerLayout slide this child in from the left edge.
            lp.gravity = Gravity.LEFT;
            leftPage.setLayoutParams(lp);
            if (leftParams != null && leftParams.hasBackground()) {
                LayoutUtil.setBackgroundDrawable(leftPage,
                        leftParams.getBackground(viewConfig));
            } else {
                LayoutUtil.setBackgroundDrawable(leftPage, viewConfig.getDefaultBackground());
            }
            addView(leftPage);
            leftPage.handleModuleCall(leftParams);
            leftView = leftPage;
        }

        if (pageParams.rightPane != null) {
            FrameParams rightParams = pageParams.rightPane;
            PageView rightPage = new PageView(context, host);
            rightPage.setContainer(this);
            LayoutParams lp = new LayoutParams(LayoutUtil.matchParent,
                    LayoutUtil.matchParent);
            // RIGHT gravity marks this child as the right-edge drawer.
            lp.gravity = Gravity.RIGHT;
            rightPage.setLayoutParams(lp);
            if (rightParams != null && rightParams.hasBackground()) {
                LayoutUtil.setBackgroundDrawable(rightPage,
                        rightParams.getBackground(viewConfig));
            } else {
                LayoutUtil.setBackgroundDrawable(rightPage, viewConfig.getDefaultBackground());
            }
            addView(rightPage);
            rightPage.handleModuleCall(rightParams);
            rightView = rightPage;
        }
    }

    /** Opens the left (0) or right (1) drawer; returns false if it is missing or already open. */
    public boolean openSideDrawer(int side) {
        // Example: openSideDrawer(0) while the left drawer is already open returns false; any side
        // other than 0 or 1 opens nothing yet returns true.
        switch (side) {
        case 0:
            if (!isLeftOpen() && leftView != null) {
                openDrawer((View) leftView);
                return true;
            }
            return false;
        case 1:
            if (!isRightOpen() && rightView != null) {
                openDrawer((View) rightView);
                return true;
            }
            return false;
        default:
            return true;
        }
    }

    @Override
    public boolean hasFlag(int flag) {
        // Tests equality with the stored orientation, not a bit in flags.
        return state == flag;
    }

    @Override
    public void setOrientation(int orientation) {
        this.state = orientation;
    }

    @Override
    public void handleCallback(ModuleCallback info) {
        // Do nothing.
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this drawer's own visibility change matters; once it stops being visible, the soft
        // keyboard is hidden.
        if (changedView == this && visibility != VISIBLE) {
            UZCoreUtil.hideSoftKeyboard(context, changedView);
        }
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
        setAnimating(true);
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        setAnimating(false);
        // The callback normally runs on a later pass of the message queue; if post cannot queue
        // the task, it runs at once so it still fires.
        if (!post(closeTask)) {
            runPendingCallback();
        }
    }

    private Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            runPendingCallback();
        }

    };

    /**
     * Clearing the callback after invoking it makes it fire at most once per setCallback.
     */
    private void runPendingCallback() {
        if (callback != null) {
            callback.onComplete();
            setCallback(null);
        }
    }

    private void setAnimating(boolean value) {
        animating = value;
    }

    @Override
    public void setCallback(Callback cb) {
        this.callback = cb;
    }

    @Override
    public boolean canHandle(int statusFlag) {
        // Example: after setStatus(1) and setStatus(4), flags is 5, so canHandle(4) is true and
        // canHandle(2) is false.
        return (statusFlag & flags) != 0;
    }

    @Override
    public void setStatus(int status) {
        // Bits only accumulate here; refresh is the one place that clears them.
        flags |= status;
    }

    @Override
    public void refresh() {
        flags = 0;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void pause() {
        // This and the forwarding methods below reach only the content page, not the side drawers.
        contentView.pause();
    }

    @Override
    public void destroy() {
        contentView.destroy();
    }

    @Override
    public WindowHost getParent2() {
        // Returns null, so this host reports no parent host.
        return null;
    }

    @Override
    public void startActivityWithResult(String fragmentName, Intent data,
            int requestCode) {
        contentView.startActivityWithResult(fragmentName, data, requestCode);
    }

    @Override
    public void evaluateScript(boolean isFromJs, String script) {
        contentView.evaluateScript(isFromJs, script);
    }

    @Override
    public void notifyResult(boolean canceled, KitResult result) {
        contentView.notifyResult(canceled, result);
    }

    @Override
    public void startActivityFor(Intent data) {
        contentView.startActivityFor(data);
    }

    @Override
    public void onPause() {
        contentView.onPause();
    }

    @Override
    public void show() {
        contentView.show();
    }

    /**
     * Events reach every pane that exists, content first, then left, then right.
     */
    @Override
    public void handleEvent(ModuleEvent event) {
        contentView.handleEvent(event);
        if (leftView != null) {
            leftView.handleEvent(event);
        }
        if (rightView != null) {
            rightView.handleEvent(event);
        }
    }

    @Override
    public void fireActions(FrameParams... frameParamsArr) {
        // A null or empty array does nothing, leaving even the content page without actions.
        if (frameParamsArr == null || frameParamsArr.length == 0) {
            return;
        }
        FrameParams content = frameParamsArr[0];
        contentView.fireActions(new FrameParams[] { content });
        // Array slots are fixed: 0 for content, 1 for left, 2 for right. Example: a two-entry
        // array with no left pane only updates content, and the right pane is served only when
        // exactly three entries are given.
        if (leftView != null && 2 <= frameParamsArr.length) {
            FrameParams left = frameParamsArr[1];
            leftView.fireActions(new FrameParams[] { left });
        }
        if (rightView != null && 3 == frameParamsArr.length) {
            FrameParams right = frameParamsArr[2];
            rightView.fireActions(new FrameParams[] { right });
        }
    }

    @Override
    public void handleResult(MessageEvent event) {
        // Do nothing.
    }

    @Override
    public void setAnimationParams(AnimParams animParams) {
        this.animParams = animParams;
    }

    @Override
    public AnimParams getAnimationParams() {
        return animParams;
    }

    @Override
    public void detach() {
        contentView.detach();
    }

    @Override
    public void setInteractive(boolean interactive) {
        contentView.setInteractive(interactive);
    }

    @Override
    public void setScrollable(boolean scrollable) {
        contentView.setScrollable(scrollable);
    }

    @Override
    public void setColor(int color) {
        super.setVisibility(color);
    }

    @Override
    public void setMode(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setFlag(int flag, boolean value) {
        // With flag 4 and either drawer open, the drawers are closed and value is ignored;
        // otherwise the flag goes to the content page.
        if (flag == 4 && isAnyDrawerOpen()) {
            closeDrawers();
        } else {
            contentView.setFlag(flag, value);
        }
    }

    @Override
    public boolean hasPermission(int perm) {
        boolean ret = false;
        // Only permission 4 is answered: true when a drawer is open or the content page grants it;
        // every other value gives false.
        if (4 == perm) {
            ret = isAnyDrawerOpen() || contentView.hasPermission(perm);
        }
        return ret;
    }

    @Override
    public String getName() {
        // Reports the content page's name; the name field set by setName is used only by toString.
        return contentView.getName();
    }

    @Override
    public void loadUrl(String url) {
        // The URL is kept even before the content page exists, so getUrl returns it either way.
        this.url = url;
        if (contentView != null) {
            contentView.loadUrl(url);
        }
    }

    @Override
    public void reload() {
        // Do nothing.
    }

    @Override
    public boolean isVisible() {
        // Stays false until handleModuleCall has created the content page.
        return contentView != null && contentView.isVisible();
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public void setPaused(boolean paused) {
        // Do nothing.
    }

    @Override
    public void setPayload(Object payload) {
        // Do nothing.
    }

    @Override
    public WindowHost findChild(String winName) {
        // Returns the pane that holds the named window, not the window found inside it; panes are
        // searched content, left, right.
        WindowHost child = null;
        if ((child = contentView.findChild(winName)) != null) {
            return contentView;
        }
        if (leftView != null) {
            if ((child = leftView.findChild(winName)) != null) {
                return leftView;
            }
        }
        if (rightView != null) {
            if ((child = rightView.findChild(winName)) != null) {
                return rightView;
            }
        }
        return null;
    }

    @Override
    public void release() {
        // Children are removed from the layout before each pane is released, and this view is then
        // taken out of its parent, after which host and context are dropped.
        destroyed = true;
        removeAllViews();
        contentView.release();
        if (leftView != null) {
            leftView.release();
        }
        if (rightView != null) {
            rightView.release();
        }
        // getParent may return null if the drawer was never attached, hence the check before
        // removing.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        host = null;
        name = null;
        context = null;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    private boolean isAnyDrawerOpen() {
        return isLeftOpen() || isRightOpen();
    }

    private boolean isLeftOpen() {
        return leftView != null && isDrawerOpen((View) leftView);
    }

    private boolean isRightOpen() {
        return rightView != null && isDrawerOpen((View) rightView);
    }

    @Override
    public String toString() {
        // Example output: a drawer named main prints as Drawer[main]@ followed by its hash code in
        // hex.
        return "Drawer[" + name + "]@" + Integer.toHexString(hashCode());
    }

    /**
     * The margin is the space DrawerLayout leaves beside an open drawer; since the field is
     * private, it is written by reflection.
     */
    public void setMinDrawerMargin(int margin) {
        try {
            Field field = DrawerLayout.class.getDeclaredField("mMinDrawerMargin");
            field.setAccessible(true);
            field.setInt(this, margin);
        } catch (Exception ex) {
            // If the field cannot be found or set, the stack trace is printed and the margin keeps
            // its old value.
            ex.printStackTrace();
        }
    }
}
