/*
 * The launch activity's base: once created it calls initSuccess when every registered launch task
 * is finished, else initFail.
 */
package startup;

import android.app.Activity;
import android.os.Bundle;

import app.launcher.UserAppHelper;

public abstract class BaseInitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserAppHelper.getInstance().isAllTasksFinished()) {
            initSuccess();
        } else {
            initFail();
        }
    }

    public abstract void initSuccess();

    public abstract void initFail();
}
