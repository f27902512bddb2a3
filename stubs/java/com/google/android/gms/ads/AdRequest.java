package com.google.android.gms.ads;

/** Stand-in for the ad SDK's request: carries nothing, since no ad is ever fetched. */
public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
