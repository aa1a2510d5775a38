/*
 * Keeps the current and previous screen positions of the first two pointers of a gesture, so
 * callers can read each pointer's motion and the vector between the two. updatePointers must be
 * fed every MotionEvent in order. Each call moves current into previous before storing the new
 * positions, and an up event clears the slots. Slots above index 1 exist but are never written
 * here, so they always read as inactive.
 */
package com.tortenex.gamemaster.custom_view.crop;

import android.view.MotionEvent;

public final class TouchTracker {
    private final Vec2[] current;    // pointer zero and one current positions
    private final Vec2[] previous;    // pointer zero and one previous positions

    /**
     * Both arrays start all null, so no pointer is active before the first event.
     */
    public TouchTracker(int maxPointers) {
        this.current = new Vec2[maxPointers];
        this.previous = new Vec2[maxPointers];
    }

    /**
     * Counts filled current slots, for example 2 while two fingers are down and 0 after an up
     * event.
     */
    public int activeCount() {
        int count = 0;
        for (Vec2 vec2 : this.current) {
            if (vec2 != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Vector from the first to the second pointer as of the previous event. It falls back to the
     * current positions when either previous slot is empty, and is null when either pointer is
     * missing there.
     */
    public Vec2 pointerDelta(int pointerOneIndex, int pointerTwoIndex) {
        return previous[pointerOneIndex] != null && previous[pointerTwoIndex] != null ?
                difference(previous[pointerOneIndex], previous[pointerTwoIndex]) :
                difference(current[pointerOneIndex], current[pointerTwoIndex]);
    }

    /**
     * Same vector for the latest event: pointers at (100,100) and (300,400) give (200,300). With
     * pointerDelta, it shows how the span changed between events.
     */
    public Vec2 currentDelta(int pointerOneIndex, int pointerTwoIndex) {
        return difference(current[pointerOneIndex], current[pointerTwoIndex]);
    }

    public boolean isActive(int pointerIndex) {
        return current[pointerIndex] != null;
    }

    /**
     * Movement of one pointer since the previous event. On its first event the previous slot is a
     * copy of current, so this gives (0,0); an inactive pointer also yields a zero vector.
     */
    public Vec2 pointerMotion(int index) {
        if (isActive(index)) {
            Vec2 prev = previous[index] != null ? previous[index] : current[index];
            return Vec2.subtract(current[index], prev);
        } else {
            return new Vec2();
        }
    }

    public void updatePointers(MotionEvent event) {
        switch (event.getActionMasked()) {
            // On ACTION_POINTER_UP the count still includes the lifting finger. Releasing one of
            // two fingers therefore clears both slots, and the remaining finger reads zero motion
            // on its next move.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 1) {
                    current[0] = previous[0] = null;
                } else {
                    current[0] = current[1] = previous[0] = previous[1] = null;
                }
                break;
            default:
                if (event.getPointerCount() == 1) {
                    Vec2 point = new Vec2(event.getX(0), event.getY(0));
                    // Updates the existing previous vector in place. A copy is made only when the
                    // slot is empty, which is what makes the first motion read as zero.
                    if (previous[0] != null) {
                        if (current[0] != null) {
                            previous[0].setFrom(current[0]);
                        }
                    } else {
                        previous[0] = new Vec2(point);
                    }
                    current[0] = point;
                } else {
                    // Only pointer indices 0 and 1 are recorded; a third finger is ignored.
                    Vec2 pointOne = new Vec2(event.getX(0), event.getY(0));
                    if (previous[0] != null) {
                        if (current[0] != null) {
                            previous[0].setFrom(current[0]);
                        }
                    } else {
                        previous[0] = new Vec2(pointOne);
                    }
                    current[0] = pointOne;
                    Vec2 pointTwo = new Vec2(event.getX(1), event.getY(1));
                    if (previous[1] != null) {
                        if (current[1] != null) {
                            previous[1].setFrom(current[1]);
                        }
                    } else {
                        previous[1] = new Vec2(pointTwo);
                    }
                    current[1] = pointTwo;
                }
                break;
        }
    }

    /**
     * Returns b minus a, so the result points from a to b; null when either is missing.
     */
    private static Vec2 difference(Vec2 a, Vec2 b) {
        return a != null && b != null ? Vec2.subtract(b, a) : null;
    }
}
