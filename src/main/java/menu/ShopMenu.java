package menu;

/**
 * The shop's state: 0 nothing announced, 1 the first item, 2 the second item announced.
 */
public final class ShopMenu {
    /**
     * The career's save keeps this level, so it survives a restart.
     */
    public static int unlockLevel;
}
