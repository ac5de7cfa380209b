/*
 * Holds an animation's type, direction and duration plus a reversed flag. AnimationFactory turns
 * the three numbers into an enter/exit pair, and merge derives a new set whose direction is
 * mirrored.
 */
package com.uzmap.pkg.uzcore;

public class AnimParams {

    public int type;

    public int direction;

    public long duration;

    private boolean reversed;

    public void reset() {
        this.type = 0;
        this.direction = 0;
        this.duration = 300;
    }

    public void setNone() {
        this.type = -1;
        this.direction = -1;
        this.duration = 300;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public boolean isReversed() {
        return reversed;
    }

    public boolean isNone() {
        return this.type == -1;
    }

    /**
     * Takes other's values only when other is non-null and flagged reversed. Otherwise it keeps
     * this type and duration and shifts the direction by 999: direction 0 becomes 999, which
     * AnimationFactory maps to the opposite slide.
     */
    public AnimParams merge(AnimParams other) {
        boolean useOther = other != null && other.isReversed();
        int newType = this.type;
        int newDirection = AnimationFactory.resolveDirection(this.direction, -1);
        long newDuration = this.duration;
        if (useOther) {
            newType = other.type;
            newDirection = other.direction;
            newDuration = other.duration;
        }
        return create(newType, newDirection, newDuration);
    }

    public static AnimParams createNone() {
        AnimParams p = new AnimParams();
        p.setNone();
        return p;
    }

    public static AnimParams createDefault() {
        AnimParams p = new AnimParams();
        p.reset();
        return p;
    }

    public static AnimParams create(int type, int dir, long duration) {
        AnimParams p = new AnimParams();
        p.type = type;
        p.direction = dir;
        p.duration = duration;
        return p;
    }

}
