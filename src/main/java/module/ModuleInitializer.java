/*
 * Starts this program's module when the app starts: the online-time agent.
 */
package module;

import onlinetime.OnlineTimeAgent;

public class ModuleInitializer {

    public static void init() {
        OnlineTimeAgent.getInstance().init();
    }
}
