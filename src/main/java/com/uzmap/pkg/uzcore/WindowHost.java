/*
 * Declares what a hosted window exposes to its callers. This covers identity (index, name, url),
 * lifecycle calls such as show, pause, reload and destroy, and lookup of its parent and named
 * children. It also covers dispatch of module calls, events, gestures, callbacks and results, and
 * switches for flags, colour, orientation, scrolling and animation.
 */
package com.uzmap.pkg.uzcore;

import android.content.Intent;
import android.view.animation.Animation;

import com.uzmap.pkg.uzcore.uzmodule.MessageEvent;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.params.FrameParams;
import com.uzmap.pkg.uzcore.uzmodule.params.GestureEvent;
import com.uzmap.pkg.uzcore.uzmodule.params.ModuleCallback;
import com.uzmap.pkg.uzcore.uzmodule.params.ModuleEvent;
import com.uzmap.pkg.uzkit.data.KitResult;

public interface WindowHost {

    int getIndex();

    String getName();

    String getUrl();

    void show();

    void pause();

    void setStatus(int status);

    /**
     * Takes the same AnimParams value type that AnimationFactory.createFromParams turns into an
     * enter and exit animation pair.
     */
    void setAnimationParams(AnimParams p);

    void reload();

    void onPause();

    void requestLayout();

    void destroy();

    void bringToFront();

    boolean isActive();

    boolean isVisible();

    void refresh();

    WindowHost getParent2();

    WindowHost findChild(String winName);

    boolean isLoaded();

    void handleModuleCall(UZModuleContext moduleContext);

    void handleEvent(ModuleEvent moduleEvent);

    void handleRequest(GestureEvent mGestureEvent);

    void handleCallback(ModuleCallback moduleCallback);

    void handleResult(MessageEvent messageEvent);

    void setTag(Object tag);

    void startActivityForResult(String className, Intent intent, int index);

    void notifyResult(boolean canceled, KitResult result);

    void detach();

    AnimParams getAnimationParams();

    void setFlag(int flag, boolean value);

    boolean hasFlag(int flag);

    boolean hasPermission(int permissionMask);

    void startActivityFor(Intent result);

    void setColor(int color);

    void loadUrl(String savePath);

    void setAnimation(Animation animation);

    void startAnimation(Animation animation);

    void setInteractive(boolean interactive);

    void setEnabled(boolean enabled);

    void setOrientation(int orientation);

    void setMode(int mode);

    void setScrollable(boolean scrollable);

    boolean canHandle(int permissionMask);

    void setCallback(Callback cb);

    /**
     * Declared as varargs, so zero or more FrameParams may be passed in one call.
     */
    void fireActions(FrameParams... frameParamsArr);

    public void evaluateScript(boolean isFromJs, String script);
}
