/*
 * Holds shared channel and app-type settings as static fields, together with fixed lists of
 * channel names and app-store package names. debugEnabled is read by UserAppHelper.isDebugEnabled,
 * which gates CMStore logging and the executor debug flag. appType is written by
 * UserAppHelper.setAppType and read by getAppTypeName. The arrays are final references, but any
 * caller can still reassign their elements.
 */
package app.launcher;

import com.common.common.AppType;

public class ChannelConfig {

    /**
     * False until some caller assigns it, so debug logging through CMStore stays off by default.
     */
    public static boolean debugEnabled = false;

    public static AppType appType = AppType.C_GAME_APP;

    public static final String[] adChannels = new String[]{"oppo", "vivo", "xiaomi", "360" , "ali", "9you", "uc", "wandoujia", "youku", "meizu", "4399", "amazon", "bilibili", "honor", "tencent", "gdt", "tencent_pay"};

    public static final String[] huaweiChannels = new String[]{"huawei","huaweicar","huaweicarbm","huaweicy", "hwt", "hwdt", "hwpps", "huawei_foreign"};
    public static final String[] marketPackages = {"app.aligame.cn", "cn.goapk.market", "com.baidu.appsearch", "com.aspire.mm", "com.egame",
            "com.infinit.wostore.ui", "com.gionee.aora.market", "com.android.vending", "com.hiapk.marketpho", "com.huawei.appmarket",
            "com.qiyi.video", "com.lenovo.leos.appstore", "com.letv.app.appstore", "com.market2345",
            "com.qihoo.appstore", "com.m4399.gamecenter", "com.meizu.store", "com.mumayi.market.ui",
            "cn.ninegame.gamemanager.yz", "com.oppo.market", "com.sec.android.app.samsungapps", "com.sogou.androidtool", "com.tencent.android.qqdownloader",
            "com.bbk.appstore", "com.wandoujia.phoenix2", "com.xiaomi.market", "com.yingyonghui.market", "com.joinme.maindaemon", "com.amazon.venezia", "com.xmcy.hykb", "com.taptap", "com.hihonor.appmarket"};
    /**
     * channelKeywords and marketPackages both hold 32 entries whose positions line up by name,
     * starting with "app.aligame.cn" and "ali", so code that pairs them by index needs both edited
     * together.
     */
    public static final String[] channelKeywords = {"ali", "anzhi", "baidu", "yidong", "tianyi", "liantong", "jinli", "google",
            "anzhuo", "huawei", "iqiyi", "lianxiang", "letv", "2345", "360", "4399", "meizu", "mumayi",
            "jiuyou", "oppo", "samsung", "sougou", "tencent", "vivo", "wandoujia", "xiaomi", "yingyonghui", "zte", "amazon", "hykb", "tap", "honor"};
}
