/*
 * Gives a component its log output, the debug switch and the context it works in.
 */
package logging;

import android.content.Context;

public interface LogListener {
    void log(String tag, String message);

    boolean isDebug();

    Context getContext();
}
