// Stand-in for MythicMobs (not served here).
package io.lumine.mythic.bukkit.events;

import io.lumine.mythic.api.mobs.MythicMob;

import java.util.List;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Holds no dead entity or ActiveMob, both of which the MythicMobs event gives.
 */
public class MythicMobDeathEvent extends Event {

    private final LivingEntity killer;
    private final MythicMob mobType;
    private final List<ItemStack> drops;

    public MythicMobDeathEvent(LivingEntity killer, MythicMob mobType, List<ItemStack> drops) {
        this.killer = killer;
        this.mobType = mobType;
        this.drops = drops;
    }

    public LivingEntity getKiller() {
        return killer;
    }

    public MythicMob getMobType() {
        return mobType;
    }

    public List<ItemStack> getDrops() {
        return drops;
    }
}
