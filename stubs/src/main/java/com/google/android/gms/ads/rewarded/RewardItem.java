// Stand-in for the AdMob SDK's RewardItem: what a rewarded ad paid out (the caller reads nothing of it).
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
