/*
 * Holds a mutable pair of float coordinates, printed as "x, y".
 */
package welsatro.wishesGreetings.photoedit.birthday.Cut.widget;

public class PointF2 {
    float x;
    float y;

    @Override
    public String toString() {
        return x + ", " + y;
    }
}
