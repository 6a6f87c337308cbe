package unnamed;

public final class Flags {
    public static boolean isPressed(int key) { return false; }
    public static boolean isHeld(int key) { return false; }
    public static boolean isDoubleTapped(int key) { return false; }
    public static void reset() {}
}
