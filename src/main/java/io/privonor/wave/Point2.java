/*
 * Immutable pair of float coordinates with value-based equality, hashing and a readable string
 * form.
 */
package io.privonor.wave;

public final class Point2 {

    private final float x;

    private final float y;

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Point2)) {
            return false;
        }
        Point2 point = (Point2) other;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which matches
        // the bit-based Float.hashCode, so equal points always hash alike.
        return Float.compare(this.x, point.x) == 0 && Float.compare(this.y, point.y) == 0;
    }

    @Override
    public int hashCode() {
        // Multiplies x's hash by 31 before adding y's, so (1,2) and (2,1) usually hash
        // differently; int overflow simply wraps.
        return Float.hashCode(this.x) * 31 + Float.hashCode(this.y);
    }

    @Override
    public String toString() {
        // Prints, for example, Point(x=1.0, y=2.0), using the name Point rather than the class
        // name.
        return "Point(x=" + this.x + ", y=" + this.y + ")";
    }

    public Point2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }
}
