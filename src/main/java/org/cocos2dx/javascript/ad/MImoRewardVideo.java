/*
 * Wraps one Mimo reward video worker for MImoManager. createAdWorker builds the worker from the
 * position id in MIConst and attaches a listener. loadAD replaces and loads the worker when the
 * current one is not ready, and showAD shows it only when it is ready. Listener callbacks and
 * caught load or show exceptions go back to JavaScript through MImoManager.returnAdClick, while
 * creation failures are only logged.
 */
package org.cocos2dx.javascript.ad;

import android.util.Log;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.MIConst;

/**
 * Holds one reward video worker, created from MIConst.MimoRewardVideoPosId. Callbacks are
 * forwarded to JS with param "0", except onAdClose ("1"), onAdLoaded (the count) and onError (the
 * message).
 */
public class MImoRewardVideo implements MImoInterface{
    private class RewardVideoListener implements MimoRewardVideoListener {

        private IRewardVideoAdWorker adWorker;

        public RewardVideoListener(IRewardVideoAdWorker adWorker) {
            this.adWorker = adWorker;
        }

        @Override
        public void onAdPresent() {
            MImoManager.returnAdClick("onAdShow","0");
        }

        @Override
        public void onVideoStart() {
            MImoManager.returnAdClick("onVideoStart","0");
        }

        @Override
        public void onVideoComplete() {
            MImoManager.returnAdClick("onVideoComplete","0");
        }

        @Override
        public void onAdClick() {
            MImoManager.returnAdClick("onAdClick","0");
        }

        /**
         * Dismissal, not video completion, is the event that sends onAdClose "1".
         */
        @Override
        public void onAdDismissed() {
            MImoManager.returnAdClick("onAdClose","1");
        }

        /**
         * The SDK's error text is passed unchanged as param.
         */
        @Override
        public void onAdFailed(String error) {
            MImoManager.returnAdClick("onError",error);
        }

        @Override
        public void onAdLoaded(int count) {
            // The count becomes a decimal string, so 1 is sent as "1".
            MImoManager.returnAdClick("onAdLoaded",String.valueOf(count));
        }

        @Override
        public void onVideoPause() {
            MImoManager.returnAdClick("onVideoPause","0");
        }

        @Override
        public void onStimulateSuccess() {
            MImoManager.returnAdClick("onStimulateSuccess","0");
        }

    }

    /**
     * Null until createAdWorker first succeeds. It is replaced each time loadAD finds the worker
     * not ready.
     */
    IRewardVideoAdWorker mPortraitVideoAdWorker;

    @Override
    public void createAdWorker() {
        try {
            Log.v(MIConst.compositeTag, "MimoRewardVideo createAdWorker");
            // The position id is read from static MIConst at call time, so
            // MImoManager.createWorker must set it first. On an exception the field keeps its
            // previous value and no JS event is sent.
            mPortraitVideoAdWorker = AdWorkerFactory.getRewardVideoAdWorker(AppActivity.Get(), MIConst.MimoRewardVideoPosId , AdType.AD_REWARDED_VIDEO);
            mPortraitVideoAdWorker.setListener(new RewardVideoListener(mPortraitVideoAdWorker));
        } catch (Exception e) {
            Log.v(MIConst.compositeTag, "create MimoRewardVideo error:" + e.getMessage());
        }
    }

    @Override
    public void loadAD() {
        try {
            Log.v(MIConst.compositeTag, "MImoRewardVideo loadAD");
            // A loaded ad is kept. A worker that is not ready is recycled and replaced by a new
            // one, which loads. Any exception, including a null worker after a failed
            // createAdWorker, is reported as onError "0".
            if (!mPortraitVideoAdWorker.isReady()) {
                // The old worker is recycled before createAdWorker overwrites the field, because
                // after that it can no longer be reached from here.
                mPortraitVideoAdWorker.recycle();
                createAdWorker();
                mPortraitVideoAdWorker.load();
            }
        } catch (Exception e) {
            MImoManager.returnAdClick("onError","0");
            Log.e(MIConst.compositeTag, " MimoRewardVideo loadAD error:" + e.getMessage());
        }
    }

    @Override
    public void showAD() {
        try {
            Log.v(MIConst.compositeTag, "MImoRewardVideo showAD");
            // A worker that is null or not ready is skipped silently; only an exception sends
            // onError "0".
            if (mPortraitVideoAdWorker != null && mPortraitVideoAdWorker.isReady()) {
                mPortraitVideoAdWorker.show();
            }
        } catch (Exception e) {
            MImoManager.returnAdClick("onError","0");
            Log.e(MIConst.compositeTag, "MImoRewardVideo showAD" + e.getMessage());
        }
    }


}
