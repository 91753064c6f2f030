/**
 * Texts of the portal.
 */
final class Res {

    /**
     * A public static final String is a compile-time constant, so it is inlined into the classes
     * that use it.
     */
    public static final String appTitle = "Kaka";

}
