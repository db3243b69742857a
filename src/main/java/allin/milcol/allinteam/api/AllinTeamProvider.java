package allin.milcol.allinteam.api;

/**
 * AllinTeam API 提供者
 * 用于获取 AllinTeamAPI 实例
 */
public class AllinTeamProvider {

    /**
     * One instance at a time; a later register replaces the earlier one.
     */
    private static AllinTeamAPI api;

    /**
     * 注册 API
     */
    public static void register(AllinTeamAPI instance) {
        api = instance;
    }

    /**
     * 注销 API
     */
    public static void unregister() {
        api = null;
    }

    /**
     * 获取 API 实例
     */
    public static AllinTeamAPI getAPI() {
        // Fails fast rather than returning null.
        if (api == null) {
            throw new IllegalStateException("AllinTeam 尚未加载，无法获取 API");
        }
        return api;
    }
}
