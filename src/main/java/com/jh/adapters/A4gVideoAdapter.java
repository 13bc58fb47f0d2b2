/*
 * Loads and shows a rewarded video through the Google Mobile Ads RewardedAd API for the sxWcN_2
 * base class, turning SDK callbacks into the base class's notify calls. startRequestAd builds the
 * ad unit string from configuration and waits for ci_2's initSDK callback. It then loads on the UI
 * thread through the shared mRewardedAdLoadCallback, which stores the ad and its load time and
 * attaches the full-screen callback. isLoaded combines the loaded flag with an age check, and
 * startShowAd shows the stored ad; each request resets loaded and isClick.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jh.utils.DqV_2;
import com.jh.utils.xqr;

/**
 * Rewarded video adapter used for both ADPLAT_ID and ADPLAT_ID2. Unlike AdmobVideoAdapter, every
 * load gets the one-hour expiry, and there is no paid-event or mediation reporting.
 */
public class A4gVideoAdapter extends sxWcN_2 {
    /**
     * Ad unit string passed to RewardedAd.load, built from the first two comma-separated entries
     * of adIdVals.
     */
    private String mPid;
    public static final int ADPLAT_ID = 807;
    public static final int ADPLAT_ID2 = 881;
    private RewardItem item;
    private RewardedAd mVideoAd = null;
    private boolean loaded = false;
    /**
     * Largest age in seconds that isReadyShow accepts for a loaded ad.
     */
    private static long ONE_HOUR_TIME = 60 * 60;
    /**
     * Load time in whole seconds since the epoch; 0 means no load has been recorded, and
     * isReadyShow treats that as never expired.
     */
    private long mVideoLoadedTime = 0;
    /**
     * Limits notifyClickAd to one call per request; startRequestAd clears it.
     */
    private boolean isClick = false;

    public A4gVideoAdapter(Context ctx, XbrTh.VY_2 platConfig, XbrTh.dRvW_2 adzConfig, Kyp.VY_2 adsListener) {
        super(ctx, platConfig, adzConfig, adsListener);
    }

    private AdRequest getRequest() {
        return ALW.getInstance().getRequest(ctx, null);
    }

    private void log(String msg) {
        String str = adPlatConfig.platId + "------A4g Video ";
        xqr.LogDByDebug(str + msg);
    }

    @Override
    public boolean isLoaded() {
        // True only between onAdLoaded and either onAdShowedFullScreenContent or a failed load,
        // and only while the ad is under an hour old.
        return loaded && isReadyShow();
    }

    /**
     * 判断mVideoAd是否过期
     */
    private boolean isReadyShow() {
        // Works in seconds: an ad loaded at 1000 and checked at 4601 gives 3601, which is over
        // 3600, so it returns false; at exactly 3600 it still returns true.
        long currentTime = System.currentTimeMillis()/1000;
        long time = currentTime - mVideoLoadedTime;
        xqr.LogE("isLoaded time : " + time);
        if (mVideoLoadedTime != 0 && time > ONE_HOUR_TIME) {
            xqr.LogE("isLoaded over time  ");
            return false;
        }
        return true;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mVideoAd != null) {
            // With the ad released, startShowAd finds mVideoAd null and shows nothing.
            mVideoAd = null;
        }
        if (mRewardedAdLoadCallback != null) {
            mRewardedAdLoadCallback = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        String adIdVals = adPlatConfig.adIdVals;
        // For adIdVals "a,b,c" the split gives three entries and mPid becomes "a,b"; a value
        // without a comma fails the length check and the request returns false.
        String[] ids = adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        // Cleared before loading, so isLoaded reports false while the new request is in flight and
        // the next click can be reported again.
        loaded = false;
        isClick = false;
        mPid = ids[0] + "," + ids[1];
        log("pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        // Returning true only means the request was started; the result arrives later through
        // mRewardedAdLoadCallback.
        ci_2.getInstance().initSDK(ctx, "", new sNkB_2.dRvW_2() {
            @Override
            public void onInitSucceed(Object o) {
                // The context is cast to Activity, so it must be one; if the Activity is
                // finishing, the load is skipped.
                if (null == ctx || ((Activity) ctx).isFinishing()) {
                    return;
                }
                log("loadVideo");
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RewardedAd.load(ctx, mPid, getRequest(), mRewardedAdLoadCallback);
                    }
                });

            }

            @Override
            public void onInitFail(Object o) {

            }
        });
        return true;
    }

    private RewardedAdLoadCallback mRewardedAdLoadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            loaded = false;
            log("RewardedVideoAdFailedToLoad = " + adError.getCode() + " " + adError.getMessage());
            notifyRequestAdFail("RewardedVideoAdFailedToLoad = " + adError.getCode());
            DqV_2.getInstance().reportErrorMsg(new DqV_2.dRvW_2(adError.getCode(),adError.getMessage()));
        }

        @Override
        public void onAdLoaded(final RewardedAd rewardedAd) {
            log("RewardedVideoLoaded");
            loaded = true;
            mVideoAd = rewardedAd;
            // Stored in seconds to match isReadyShow, and before notifyRequestAdSuccess, so an
            // isLoaded check made in response sees the new time.
            mVideoLoadedTime = System.currentTimeMillis()/1000;
            notifyRequestAdSuccess();
            DqV_2.getInstance().reportAdSuccess();
            item = mVideoAd.getRewardItem();
            mVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    log("onRewardedAdClosed");
                    notifyCloseVideoAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    log("onRewardedAdFailedToShow:" + adError.getCode());
                    // A failed show reports the close first and then the error, so the caller gets
                    // the same close signal as on a normal dismissal.
                    notifyCloseVideoAd();
                    notifyShowAdError(adError.getCode(), adError.getMessage());
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Clearing loaded once the ad is on screen makes isLoaded false, so the same
                    // ad is not offered twice.
                    log("onRewardedAdOpened");
                    // Code to be executed when the ad is displayed.
                    loaded = false;
                    notifyVideoStarted();
                }


                @Override
                public void onAdImpression() {
                    log("onAdImpression");
                }
                @Override
                public void onAdClicked() {
                    log("onAdClicked");
                    if (!isClick) {
                        notifyClickAd();
                        isClick = true;
                    }
                }
            });
        }
    };

    @Override
    public void startShowAd() {
        // Same Activity requirement as loading; if mVideoAd is null, the runnable does nothing and
        // no callback fires.
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return;
        }
        log("startShowAd");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mVideoAd != null) {
                    mVideoAd.show(((Activity) ctx), new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            log("onUserEarnedReward:" + rewardItem.getType() + rewardItem.getAmount());
                            // A reward sends the rewarded and then the completed notification; the
                            // reward's type and amount are only logged.
                            notifyVideoRewarded("");
                            notifyVideoCompleted();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

}
