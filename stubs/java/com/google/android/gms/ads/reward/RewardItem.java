package com.google.android.gms.ads.reward;

/** Stand-in for the ad SDK's reward; never handed out, as no ad is shown. */
public interface RewardItem {
}
