/*
 * Network statistics. The online parameter cmwm_net_actions lists, comma separated, the request
 * actions to intercept; the statistics are enabled while that list is not empty. Each request
 * outcome is reported with its arguments through StatsReporter.
 */
package stats;

import android.text.TextUtils;

import com.common.common.AnalyticsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class NetworkStats {
    private static volatile NetworkStats instance;

    public static NetworkStats getInstance() {
        if (instance == null) {
            synchronized (NetworkStats.class) {
                if (instance == null) {
                    instance = new NetworkStats();
                }
            }
        }
        return instance;
    }

    /**
     * Re-reads the online parameter on every call, so the switch follows the latest fetched value.
     * A value made only of commas and spaces counts as off.
     */
    public boolean isEnabled() {
        return !getInterceptActions().isEmpty();
    }

    /**
     * Splits on commas, trims each piece and drops blank ones, keeping order and repeats: "login,
     * ,remotecfg" gives [login, remotecfg]. A new list is built on every call, and a missing or
     * empty parameter yields an empty one.
     */
    public List<String> getInterceptActions() {
        List<String> actions = new ArrayList<>();
        String value = AnalyticsHelper.getOnlineConfigParams("cmwm_net_actions");
        if (!TextUtils.isEmpty(value)) {
            for (String action : value.split(",")) {
                if (!action.trim().isEmpty()) {
                    actions.add(action.trim());
                }
            }
        }
        return actions;
    }

    /**
     * The reported args keep each method's own parameter order, so the same position can hold
     * different data from one event to the next.
     */
    public void onStart(String url, String response, String action) {
        report("cmwm_net_start", url, response, action);
    }

    public void onSuccess(String url, String result, String action, int code) {
        report("cmwm_net_success", url, result, action, code);
    }

    public void onFail(String url, String error, String action, String extra, int code) {
        report("cmwm_net_fail", url, error, action, extra, code);
    }

    public void onCodeFail(String url, String error, String action, String extra, String response, int code) {
        report("cmwm_net_code_fail", url, error, action, extra, response, code);
    }

    /**
     * Carries no action argument, unlike the other outcomes.
     */
    public void onTimeoutFail(String url, String error, String extra, int code) {
        report("cmwm_net_timeout_fail", url, error, extra, code);
    }

    /**
     * Wraps the arguments, nulls included, in one ordered list under the key args. For example,
     * onSuccess("u1", "{}", "login", 200) sends cmwm_net_success with {args=[u1, {}, login, 200]},
     * the int boxed.
     */
    private void report(String event, Object... args) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("args", Arrays.asList(args));
        StatsReporter.report(event, values);
    }
}
