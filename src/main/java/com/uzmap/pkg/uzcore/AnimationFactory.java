/*
 * Converts animation parameters into a pair of Android view animations, one for the incoming view
 * and one for the outgoing view. createAnimation dispatches on the type code to a builder, and the
 * builder switches on the direction. Directions 0–3 and their shifted forms 999–1002 (raw plus
 * 999) are accepted, and the shifted form gives the opposite movement. Whenever a builder yields
 * null, an identity scale pair lasting 200 ms is used, so createAnimation never returns null.
 * Translation values are fractions of the parent size, so 1 means one full parent width or height.
 */
package com.uzmap.pkg.uzcore;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {

    /**
     * p must be non-null because its fields are read directly before delegating.
     */
    public static AnimationPair createFromParams(AnimParams p) {
        int type = p.type;
        int direction = p.direction;
        long duration = p.duration;

        return createAnimation(type, direction, duration);
    }

    private static AnimationPair createAnimation(int type, int direction,
            long duration) {
        // A zero or negative duration becomes 300 ms, the same value that reset and setNone store
        // in AnimParams.
        if (duration <= 0) {
            duration = 300;
        }
        AnimationPair result = null;
        // Types 0, 1, 2 and 4 have builders that produce pairs. Types 3 and 5 to 9 route to
        // builders that return null for every direction, and any other code leaves result null, so
        // all of these reach the fallback below.
        switch (type) {
        case 0:
            result = createTranslation(direction);
            break;
        case 1:
            result = createTranslationWithScale(direction);
            break;
        case 2:
            result = createFade(direction);
            break;
        case 3:
            result = createType3(direction);
            break;
        case 4:
            result = createScaleTranslation(direction);
            break;
        case 5:
            result = createType5(direction);
            break;
        case 6:
            result = createType6(direction);
            break;
        case 7:
            result = createType7(direction);
            break;
        case 8:
            result = createType8(direction);
            break;
        case 9:
            result = createType9(direction);
            break;
        default:
            break;
        }
        // The fallback also replaces any requested duration with 200 ms. For example, type 2 with
        // direction 7 matches no fade case and so plays for 200 ms even if 500 was asked.
        if (result == null) {
            // fallback: no visible movement
            ScaleAnimation inAnimation = new ScaleAnimation(1, 1, 1, 1);
            ScaleAnimation outAnimation = new ScaleAnimation(1, 1, 1, 1);
            result = new AnimationPair(inAnimation, outAnimation);
            duration = 200;
        }
        result.reset();
        result.setDuration(duration);
        return result;
    }

    /**
     * Returns the explicit direction unless it is -1, in which case the raw direction is shifted
     * into the 999-based range. For example, (2, -1) gives 1001, while (2, 3) gives 3.
     */
    public static int resolveDirection(int rawDirection, int direction) {
        if (-1 == direction) {
            return toExtendedDirection(rawDirection);
        }
        return direction;
    }

    /**
     * Both views move: the incoming view slides in from one edge while the outgoing view leaves
     * through the opposite edge, each across a full parent width or height.
     */
    private static AnimationPair createTranslation(int direction) {
        AnimationPair result = null;
        switch (direction) {
        // Direction 0: the incoming view enters from the right (x from 1 to 0) and the outgoing
        // view exits to the left (x from 0 to -1).
        case 0:
            result = new AnimationPair(new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT,
                    0, Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0), new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
                    -1, Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0));
            break;
        // Direction 1 mirrors direction 0: the view enters from the left and the outgoing view
        // exits to the right.
        case 1:
            result = new AnimationPair(new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT,
                    0, Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0), new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
                    1, Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0));
            break;
        // Direction 2 is vertical: the view enters from the top (y from -1 to 0) and the outgoing
        // view moves down to y = 1.
        case 2:
            result = new AnimationPair(new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
                    0, Animation.RELATIVE_TO_PARENT, -1,
                    Animation.RELATIVE_TO_PARENT, 0), new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
                    0, Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 1));
            break;
        // Direction 3 mirrors direction 2: the view enters from the bottom and the outgoing view
        // exits upward.
        case 3:
            result = new AnimationPair(new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
                    0, Animation.RELATIVE_TO_PARENT, 1,
                    Animation.RELATIVE_TO_PARENT, 0), new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
                    0, Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, -1));
            break;
        default:// 方向值加 999 后的类型
            switch (direction) {
            // Each shifted code reverses its raw direction. 1000 (raw 1) reproduces direction 0's
            // movement and 999 (raw 0) reproduces direction 1's. 1002 (raw 3) matches direction 2
            // and 1001 (raw 2) matches direction 3.
            case 1000:
                result = new AnimationPair(new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 1,
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 0), new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, -1,
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 0));
                break;
            case 999:
                result = new AnimationPair(new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, -1,
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 0), new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 1,
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 0));
                break;
            case 1002:
                result = new AnimationPair(new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, -1,
                        Animation.RELATIVE_TO_PARENT, 0), new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 1));
                break;
            case 1001:
                result = new AnimationPair(new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 1,
                        Animation.RELATIVE_TO_PARENT, 0), new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, -1));
                break;
            // Any other direction leaves result null, which createAnimation replaces with its
            // fallback.
            default:
                break;
            }
            break;
        }
        return result;
    }

    /**
     * Only one view moves here. For directions 0–3 the incoming view slides in as in
     * createTranslation, while the outgoing view gets an identity scale and so stays in place.
     */
    private static AnimationPair createTranslationWithScale(int direction) {
        AnimationPair result = null;
        switch (direction) {
        case 0:
            result = new AnimationPair(
                    new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1,
                            Animation.RELATIVE_TO_PARENT, 0,
                            Animation.RELATIVE_TO_PARENT, 0,
                            Animation.RELATIVE_TO_PARENT, 0), new ScaleAnimation(
                            1, 1, 1, 1));
            break;
        case 1:
            result = new AnimationPair(new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT,
                    0, Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0), new ScaleAnimation(1, 1, 1,
                    1));
            break;
        case 2:
            result = new AnimationPair(new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
                    0, Animation.RELATIVE_TO_PARENT, -1,
                    Animation.RELATIVE_TO_PARENT, 0), new ScaleAnimation(1, 1, 1,
                    1));
            break;
        case 3:
            result = new AnimationPair(new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
                    0, Animation.RELATIVE_TO_PARENT, 1,
                    Animation.RELATIVE_TO_PARENT, 0), new ScaleAnimation(1, 1, 1,
                    1));
            break;
        default:// 方向值加 999 后的类型
            switch (direction) {
            // In the shifted range the roles swap: the incoming view stays still and the outgoing
            // view slides off the way the raw direction came in. For example, raw 0 enters from
            // the right, so 999 exits right and 1000 exits left.
            case 1000:
                result = new AnimationPair(new ScaleAnimation(1, 1, 1, 1),
                        new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                                Animation.RELATIVE_TO_PARENT, -1,
                                Animation.RELATIVE_TO_PARENT, 0,
                                Animation.RELATIVE_TO_PARENT, 0));
                // setFillAfter is called only in the shifted cases, where the outgoing view moves,
                // never in the direction 0–3 cases of this builder.
                result.setFillAfter();
                break;
            case 999:
                result = new AnimationPair(new ScaleAnimation(1, 1, 1, 1),
                        new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                                Animation.RELATIVE_TO_PARENT, 1,
                                Animation.RELATIVE_TO_PARENT, 0,
                                Animation.RELATIVE_TO_PARENT, 0));
                result.setFillAfter();
                break;
            case 1002:
                result = new AnimationPair(new ScaleAnimation(1, 1, 1, 1),
                        new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                                Animation.RELATIVE_TO_PARENT, 0,
                                Animation.RELATIVE_TO_PARENT, 0,
                                Animation.RELATIVE_TO_PARENT, 1));
                result.setFillAfter();
                break;
            case 1001:
                result = new AnimationPair(new ScaleAnimation(1, 1, 1, 1),
                        new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                                Animation.RELATIVE_TO_PARENT, 0,
                                Animation.RELATIVE_TO_PARENT, 0,
                                Animation.RELATIVE_TO_PARENT, -1));
                result.setFillAfter();
                break;
            default:
                break;
            }
            break;
        }
        return result;
    }

    /**
     * Direction only decides whether a pair exists. Every accepted value, raw 0–3 or shifted
     * 999–1002, gives the same cross-fade: the incoming view goes from alpha 0.2 to 1 and the
     * outgoing view from 1 to 0.
     */
    private static AnimationPair createFade(int direction) {
        AnimationPair result = null;
        switch (direction) {
        case 0:
        case 1:
        case 2:
        case 3:
            result = new AnimationPair(new AlphaAnimation(0.2f, 1),
                    new AlphaAnimation(1, 0));
            break;
        default:// 方向值加 999 后的类型
            switch (direction) {
            case 999:
            case 1000:
            case 1001:
            case 1002:
                result = new AnimationPair(new AlphaAnimation(0.2f, 1),
                        new AlphaAnimation(1, 0));
                break;
            default:
                break;
            }
            break;
        }
        return result;
    }

    /**
     * Type 4 keeps the incoming view still, slides the outgoing view out and marks the pair with
     * setFillAfter in every case. Direction 0 exits left, 1 exits right, 2 exits down and 3 exits
     * up.
     */
    private static AnimationPair createScaleTranslation(int direction) {
        AnimationPair result = null;
        switch (direction) {
        case 0:
            result = new AnimationPair(new ScaleAnimation(1, 1, 1, 1),
                    new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                            Animation.RELATIVE_TO_PARENT, -1,
                            Animation.RELATIVE_TO_PARENT, 0,
                            Animation.RELATIVE_TO_PARENT, 0));
            result.setFillAfter();
            break;
        case 1:
            result = new AnimationPair(new ScaleAnimation(1, 1, 1, 1),
                    new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                            Animation.RELATIVE_TO_PARENT, 1,
                            Animation.RELATIVE_TO_PARENT, 0,
                            Animation.RELATIVE_TO_PARENT, 0));
            result.setFillAfter();
            break;
        case 2:
            result = new AnimationPair(new ScaleAnimation(1, 1, 1, 1),
                    new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                            Animation.RELATIVE_TO_PARENT, 0,
                            Animation.RELATIVE_TO_PARENT, 0,
                            Animation.RELATIVE_TO_PARENT, 1));
            result.setFillAfter();
            break;
        case 3:
            result = new AnimationPair(new ScaleAnimation(1, 1, 1, 1),
                    new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                            Animation.RELATIVE_TO_PARENT, 0,
                            Animation.RELATIVE_TO_PARENT, 0,
                            Animation.RELATIVE_TO_PARENT, -1));
            result.setFillAfter();
            break;
        default:// 方向值加 999 后的类型
            switch (direction) {
            // Shifted codes exit the opposite way to their raw value: 999 right, 1000 left, 1001
            // up, 1002 down. The -0f target in the 999 case equals zero, so that exit is purely
            // horizontal.
            case 1000:
                result = new AnimationPair(new ScaleAnimation(1, 1, 1, 1),
                        new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                                Animation.RELATIVE_TO_PARENT, -1,
                                Animation.RELATIVE_TO_PARENT, 0,
                                Animation.RELATIVE_TO_PARENT, 0));
                result.setFillAfter();
                break;
            case 999:
                result = new AnimationPair(new ScaleAnimation(1, 1, 1, 1),
                        new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                                Animation.RELATIVE_TO_PARENT, 1,
                                Animation.RELATIVE_TO_PARENT, 0,
                                Animation.RELATIVE_TO_PARENT, -0f));
                result.setFillAfter();
                break;
            case 1002:
                result = new AnimationPair(new ScaleAnimation(1, 1, 1, 1),
                        new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                                Animation.RELATIVE_TO_PARENT, 0,
                                Animation.RELATIVE_TO_PARENT, 0,
                                Animation.RELATIVE_TO_PARENT, 1));
                result.setFillAfter();
                break;
            case 1001:
                result = new AnimationPair(new ScaleAnimation(1, 1, 1, 1),
                        new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                                Animation.RELATIVE_TO_PARENT, 0,
                                Animation.RELATIVE_TO_PARENT, 0,
                                Animation.RELATIVE_TO_PARENT, -1));
                result.setFillAfter();
                break;
            default:
                break;
            }
            break;
        }
        return result;
    }

    /**
     * Adds 999, so 3 becomes 1002. A raw value outside 0–3, such as 4, lands outside 999–1002 and
     * matches no builder case, which leads to the fallback.
     */
    private static int toExtendedDirection(int rawDirection) {
        return rawDirection + 999;
    }

    /**
     * Returns null for every direction, so type 3 always gets the identity fallback in
     * createAnimation.
     */
    private static AnimationPair createType3(int direction) {
        switch (direction) {
        case 0:
        case 1:
        case 2:
        case 3:
            return null;
        default:
            switch (direction)
            {
            case 999:
            case 1000:
            case 1001:
            case 1002:
                return null;
            default:
                return null;
            }
        }
    }

    /**
     * Like createType3, returns null for any input, so type 5 always uses the fallback.
     */
    private static AnimationPair createType5(int direction) {
        switch (direction) {
        case 0:
        case 1:
        case 2:
        case 3:
            return null;
        default:
            switch (direction)
            {
            case 999:
            case 1000:
            case 1001:
            case 1002:
                return null;
            default:
                return null;
            }
        }
    }

    /**
     * Returns null for any input, so type 6 always uses the fallback.
     */
    private static AnimationPair createType6(int direction) {
        switch (direction) {
        case 0:
        case 1:
        case 2:
        case 3:
            return null;
        default:
            switch (direction)
            {
            case 999:
            case 1000:
            case 1001:
            case 1002:
                return null;
            default:
                return null;
            }
        }
    }

    /**
     * Returns null for any input, so type 7 always uses the fallback.
     */
    private static AnimationPair createType7(int direction) {
        switch (direction) {
        case 0:
        case 1:
        case 2:
        case 3:
            return null;
        default:
            switch (direction)
            {
            case 999:
            case 1000:
            case 1001:
            case 1002:
                return null;
            default:
                return null;
            }
        }
    }

    /**
     * Returns null for any input, so type 8 always uses the fallback.
     */
    private static AnimationPair createType8(int direction) {
        switch (direction) {
        case 0:
        case 1:
        case 2:
        case 3:
            return null;
        default:
            switch (direction)
            {
            case 999:
            case 1000:
            case 1001:
            case 1002:
                return null;
            default:
                return null;
            }
        }
    }

    /**
     * Returns null for any input, so type 9 always uses the fallback.
     */
    private static AnimationPair createType9(int direction) {
        switch (direction) {
        case 0:
        case 1:
        case 2:
        case 3:
            return null;
        default:
            switch (direction)
            {
            case 999:
            case 1000:
            case 1001:
            case 1002:
                return null;
            default:
                return null;
            }
        }
    }
}
