// Stand-in for CoreBridge (not served here).
package top.wcpe.corebridge.api;

import top.wcpe.corebridge.api.services.IPlaceholderService;

public class CoreBridgeApi {

    private final IPlaceholderService placeholderService = new IPlaceholderService();

    public IPlaceholderService getPlaceholderService() {
        return placeholderService;
    }
}
