/*
 * Knows the app's channels: the build channel from the manifest, and the channel in use, which is
 * the code saved by PreferenceHelper.setChannelCode when there is one, else the build channel.
 */
package core;

import android.app.Application;
import android.text.TextUtils;

import com.common.common.utils.CommonUtil;

public class ChannelManager {
    private static volatile ChannelManager instance;
    private Application application;
    private String buildChannel = "";

    public static ChannelManager getInstance() {
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
        buildChannel = CommonUtil.getMetaChannel(application);
        Logger.info("COM-ChannelManager", "build channel: " + buildChannel);
    }

    public String getBuildChannel() {
        return buildChannel;
    }

    public String getChannel() {
        String channelCode = PreferenceHelper.getInstance().getChannelCode(application);
        return TextUtils.isEmpty(channelCode) ? buildChannel : channelCode;
    }
}
