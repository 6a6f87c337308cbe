/*
 * A mutable rectangle: integer position and size in public fields.
 */
package unnamed;

public final class Rect {
    public int x;
    public int y;
    public int width;
    public int height;
}
