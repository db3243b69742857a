// Stand-in for the Bukkit API (not served here): 36 slots of stacks of up to 64.
package org.bukkit.inventory;

import java.util.HashMap;

public class PlayerInventory {

    private final ItemStack[] contents = new ItemStack[36];

    /**
     * Fills stacks of the same type, then empty slots; returns what did not fit, by argument index.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int left = items[i].getAmount();
            for (int slot = 0; slot < contents.length && left > 0; slot++) {
                if (contents[slot] == null) {
                    contents[slot] = new ItemStack(items[i].getType(), 0);
                } else if (!contents[slot].getType().equals(items[i].getType())) {
                    continue;
                }
                int moved = Math.min(left, 64 - contents[slot].getAmount());
                contents[slot].setAmount(contents[slot].getAmount() + moved);
                left -= moved;
            }
            if (left > 0) {
                leftover.put(i, new ItemStack(items[i].getType(), left));
            }
        }
        return leftover;
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }
}
