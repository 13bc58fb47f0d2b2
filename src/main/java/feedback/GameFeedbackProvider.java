/*
 * Implements the feedback provider: it holds an info string set by callers, answers whether
 * feedback should show from the "ShowFeedback" boolean constant (default true), and opens
 * FeedbackActivity on request.
 */
package feedback;

import app.launcher.AdsConstantLookup;

import helper.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.activity.FeedbackActivity;
import com.common.route.feedback.FeedBackProvider;

public class GameFeedbackProvider implements FeedBackProvider {
    private String gameInfo;

    @Override
    public String getGameInfo() {
        // Never returns null; before setGameInfo is called, or after it is given null, an empty
        // string comes back.
        return gameInfo == null ? "" : gameInfo;
    }

    @Override
    public boolean isShowFeedback() {
        Logger.log("IProvider", "isShowFeedback");
        return AdsConstantLookup.getBooleanConstant("ShowFeedback", true);
    }

    @Override
    public void setGameInfo(String str) {
        gameInfo = str;
    }

    @Override
    public void showFeedback(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        // A context that is not an Activity gets an extra flag on the intent before startActivity
        // is called.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
