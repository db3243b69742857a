package allin.milcol.allinteam.api.model;

/**
 * 掉落分配模式
 */
public enum LootMode {
    /**
     * Declaration order fixes values() and ordinal().
     */
    FREE,        // 自由拾取
    ROUND_ROBIN, // 轮流拾取
    RANDOM       // 随机分配
}
