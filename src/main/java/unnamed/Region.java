package unnamed;

/**
 * Areas in world pixels {x1, y1, x2, y2}, kept by Game each frame: view is the screen, edges the
 * active area (the view and a margin), where projectiles fly.
 */
public final class Region {
    /**
     * Game.follow writes these arrays in place, so any holder of them sees each frame's values.
     */
    public static int[] edges = new int[4];
    public static int[] view = new int[4];
}
