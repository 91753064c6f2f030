/**
 * Hands the screen back from the game to the portal.
 */
final class WRAPPER {

    /**
     * This only switches the screen. ExitTest stops the game thread before calling it.
     */
    public static void exit(final GameMidlet midlet) {
        midlet.display.setCurrent(midlet.menu);
    }

}
