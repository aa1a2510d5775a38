/*
 * A mutable two-dimensional float vector for touch positions. add and the setters change this
 * instance and return it for chaining, while subtract builds a new vector.
 */
package com.tortenex.gamemaster.custom_view.crop;

import java.util.Locale;

public final class Vec2 {
    private float x;
    private float y;

    public Vec2() {
    }

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Copies the two values, so later changes to other do not affect this vector.
     */
    public Vec2(Vec2 other) {
        this.x = other.x;
        this.y = other.y;
    }

    /**
     * {@code this += v}
     */
    public Vec2 add(Vec2 v) {
        x += v.getX();
        y += v.getY();
        return this;
    }

    /**
     * @return the norm of {@code this}
     */
    public float length() {
        // For example, (3,4) gives 5.
        return (float) Math.sqrt(x * x + y * y);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Vec2 set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Vec2 setFrom(Vec2 other) {
        this.x = other.getX();
        this.y = other.getY();
        return this;
    }

    @Override
    public String toString() {
        // Uses the default locale, so the decimal separator can be a comma on some devices.
        return String.format(Locale.getDefault(), "(%.4f, %.4f)", this.x, this.y);
    }

    /**
     * @return the result of {@code a - b}
     */
    public static Vec2 subtract(Vec2 a, Vec2 b) {
        return new Vec2(a.x - b.x, a.y - b.y);
    }
}
