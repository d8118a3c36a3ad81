// Stand-in for AdMob's reward item: the game reads nothing from it.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
