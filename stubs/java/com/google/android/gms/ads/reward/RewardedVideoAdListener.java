package com.google.android.gms.ads.reward;

/** Stand-in for the ad SDK's listener; the stand-in ad never loads, so nothing calls it. */
public interface RewardedVideoAdListener {
}
