/*
 * Reads a sampling rate, in percent, from the online parameter of the given key; 0 when the
 * parameter is missing or not a number.
 */
package sampling;

import core.IntParser;

import com.common.common.AnalyticsHelper;

public class SamplingConfig {

    public static int getValue(String key) {
        return IntParser.parse(AnalyticsHelper.getOnlineConfigParams(key), 0);
    }
}
