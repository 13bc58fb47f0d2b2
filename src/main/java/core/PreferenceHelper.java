/*
 * Saves the user's flags, channels and id through SharedPreferencesUtil; the channel code is read
 * back by ChannelManager.
 */
package core;

import android.content.Context;

import app.launcher.UserAppHelper;

import com.common.common.utils.SharedPreferencesUtil;

public class PreferenceHelper {
    /**
     * Shared by setChannelCode and getChannelCode, so the value saved here is the one
     * ChannelManager.getChannel reads back.
     */
    private static final String KEY_CHANNEL_CODE = "channel_code";
    private static volatile PreferenceHelper instance;

    public static PreferenceHelper getInstance() {
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null) {
                    instance = new PreferenceHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Each flag gets its own key with the prefix persistent_, so the flag login is stored under
     * persistent_login.
     */
    public void setPersistentFlag(Context ctx, String flag, boolean isPersistent) {
        SharedPreferencesUtil.getInstance().setBoolean(ctx, "persistent_" + flag, isPersistent);
    }

    /**
     * Stored under user_channel, a key apart from channel_code, so it does not change what
     * getChannelCode returns.
     */
    public void setUserChannel(Context ctx, String channel) {
        SharedPreferencesUtil.getInstance().setString(ctx, "user_channel", channel);
    }

    public void setChannelCode(Context ctx, String channel) {
        SharedPreferencesUtil.getInstance().setString(ctx, KEY_CHANNEL_CODE, channel);
    }

    /**
     * Returns an empty string when nothing was saved, which ChannelManager takes as the cue to use
     * the build channel.
     */
    public String getChannelCode(Context ctx) {
        return SharedPreferencesUtil.getInstance().getString(ctx, KEY_CHANNEL_CODE, "");
    }

    /**
     * Takes no context and writes through the application that UserAppHelper.getApplication
     * returns.
     */
    public void setUserId(String userId) {
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), "user_id", userId);
    }
}
