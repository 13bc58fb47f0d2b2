/*
 * Loads and shows a Google Mobile Ads rewarded video for the sxWcN_2 base class and reports its
 * revenue. startRequestAd takes the first configured ad unit id, waits for ci_2's initSDK
 * callback, and loads on the UI thread through mRewardedAdLoadCallback. On load, the callback
 * reads the mediation adapter class name from the response. Whether that name equals
 * ALW.ADMOB_ADAPTER_NAME decides canReportData, whether the one-hour expiry applies, and where
 * paid-event prices and close times are reported. isLoaded combines the loaded flag with that
 * expiry, and startShowAd shows the stored ad.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.common.common.utils.orxdI_2;
import com.google.ads.ReportManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jh.utils.DqV_2;
import com.jh.utils.abPj_2;
import com.jh.utils.xqr;

public class AdmobVideoAdapter extends sxWcN_2 {
    private String mPid;
    public static final int ADPLAT_ID = 108;
    private RewardItem item;
    private RewardedAd mVideoAd = null;
    private boolean loaded = false;
    private static long ONE_HOUR_TIME = 60 * 60;
    /**
     * Stays 0 for ads served through another mediation adapter; isReadyShow never expires a 0
     * timestamp, so only ads from the Admob adapter expire after an hour.
     */
    private long mVideoLoadedTime = 0;
    /**
     * Mediation adapter class name of the last loaded ad; it stays "" when the response has no
     * info, and that counts as a non-Admob source in every comparison.
     */
    private String mVideoLoadName = "";
    private boolean isClick = false;

    public AdmobVideoAdapter(Context ctx, XbrTh.VY_2 platConfig, XbrTh.dRvW_2 adzConfig, Kyp.VY_2 adsListener) {
        super(ctx, platConfig, adzConfig, adsListener);
    }

    private AdRequest getRequest() {
        return ALW.getInstance().getRequest(ctx, null);
    }

    private void log(String msg) {
        String str = adPlatConfig.platId + "------Admob Video ";
        xqr.LogDByDebug(str + msg);
    }

    @Override
    public boolean isLoaded() {
        return loaded && isReadyShow();
    }

    /**
     * 判断mVideoAd是否过期
     */
    private boolean isReadyShow() {
        // Works in seconds: loaded at 1000 and checked at 4601 gives 3601, over 3600, so false; at
        // exactly 3600 the ad is still ready.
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
        // Only the first comma-separated entry is the ad unit id; for "a,b" mPid is "a", and an
        // empty first entry is refused by the isEmpty check.
        String[] ids = adIdVals.split(",");
        if (ids.length < 1) {
            return false;
        }
        loaded = false;
        isClick = false;
        mPid = ids[0];
        log("pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // Checked here and again inside the runnable, because the Activity can start finishing
        // while the SDK initializes; the context is cast to Activity, so it must be one.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ci_2.getInstance().initSDK(ctx, "", new sNkB_2.dRvW_2() {
            @Override
            public void onInitSucceed(Object o) {
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        log("loadVideo");
                        if (ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        RewardedAd.load(ctx, mPid, getRequest(), mRewardedAdLoadCallback);
                        setRotaRequestTime();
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
            // On failure reportRequestAd is always called, while on success it is called only for
            // ads from the Admob adapter.
            reportRequestAd();
            log("RewardedVideoAdFailedToLoad = " + adError.getCode());
            notifyRequestAdFail("RewardedVideoAdFailedToLoad = " + adError.getCode());
            DqV_2.getInstance().reportErrorMsg(new DqV_2.dRvW_2(adError.getCode(),adError.getMessage()));
        }

        @Override
        public void onAdLoaded(final RewardedAd rewardedAd) {
            log("RewardedVideoLoaded");
            loaded = true;
            mVideoAd = rewardedAd;

            if (mVideoAd.getResponseInfo() != null) {
                mVideoLoadName = mVideoAd.getResponseInfo().getMediationAdapterClassName();
            }
            log(" Loaded name : " + mVideoLoadName);

            // canReportData is inherited from the base class, and it also decides in
            // onAdDismissedFullScreenContent whether the close time goes to ReportManager.
            if (TextUtils.equals(mVideoLoadName, ALW.ADMOB_ADAPTER_NAME)) {
                canReportData = true;
                mVideoLoadedTime = System.currentTimeMillis()/1000;
                reportRequestAd();
                reportRequest();
            } else {
                canReportData = false;
                mVideoLoadedTime = 0;
            }
            notifyRequestAdSuccess();
            DqV_2.getInstance().reportAdSuccess();
            mVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    xqr.LogE(" onPaidEvent mVideoAd adValue.getValueMicros() : " + adValue.getValueMicros());
                    if (adValue.getValueMicros() > 0) {
                        // Micros are divided into currency units, so 1,500,000 micros becomes 1.5;
                        // events whose value is not above zero are ignored.
                        abPj_2.dRvW_2 purchase = new abPj_2.dRvW_2(adValue.getValueMicros() / 1000000d, adPlatConfig.platId, adzConfig.adzCode, mVideoLoadName);
                        purchase.setPrecisionType(adValue.getPrecisionType());
                        abPj_2.getInstance().reportAdmobAppPurchase(purchase);
                        // The formatted price goes to reportAdvPrice for Admob-served ads; for
                        // mediated ads it is reported against ReportManager's current show id for
                        // this adzId, or saved under the adzId when no show id exists yet.
                        final String adValuePrice = orxdI_2.xqr(adValue.getValueMicros());
                        if (TextUtils.equals(mVideoLoadName, ALW.ADMOB_ADAPTER_NAME)) {
                            reportAdvPrice(adValuePrice, 1);
                        } else {
                            String showId = ReportManager.getInstance().getShowIdValue(adzConfig.adzId);
                            if (!TextUtils.isEmpty(showId)) {
                                ReportManager.getInstance().reportPrice(showId, adValuePrice);
                            } else {
                                ReportManager.getInstance().saveShowPrice(adzConfig.adzId, adValuePrice);
                            }
                        }

                    }
                }
            });
            item = mVideoAd.getRewardItem();
            mVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    log("onRewardedAdClosed");
                    // The close time is reported only for mediated ads, that is, when onAdLoaded
                    // set canReportData to false.
                    if (!canReportData) {
                        xqr.LogDByDebug("Admob 子平台关闭时长上报");
                        ReportManager.getInstance().reportVideoCloseTime();
                    }
                    notifyCloseVideoAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    log("onRewardedAdFailedToShow:" + adError.getCode());
                    notifyCloseVideoAd();
                    notifyShowAdError(adError.getCode(), adError.getMessage());
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Clearing loaded once the ad is on screen makes isLoaded false, so a shown ad
                    // is not offered again before a new request.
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
        // If mVideoAd is null because nothing has loaded or the cache was cleared, the runnable
        // does nothing and no callback fires.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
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
                            // A reward sends the rewarded and then the completed notification,
                            // with an empty string; the reward's type and amount are only logged.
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

    @Override
    public boolean isCacheRequest() {
        return false;
    }


}
