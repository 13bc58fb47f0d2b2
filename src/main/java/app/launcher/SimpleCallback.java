/*
 * Listener with two no-argument notifications: one when ready, one when stopped.
 */
package app.launcher;

public interface SimpleCallback {
    void onReady();
    void onStop();
}
