package menu;

import common.LangText;

/**
 * A shop item: a match kind that unlocks with the stages, named by text 80 + its index.
 */
public final class MenuItem {
    public String name;
    public boolean enabled;

    public MenuItem(int index) {
        // Index 0 reads text 80, and index 1 reads text 81.
        name = LangText.get(80 + index);
    }
}
