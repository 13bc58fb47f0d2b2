/*
 * Callback interface notified each time the online-time total is updated.
 */
package onlinetime;

/**
 * 在线时常更新回调
 */
public interface OnlineTimeListener {

    void onTick(Long onlineTimeSeconds, int intervalSeconds);
}
