// Stand-in for Mintegral's RewardInfo (Mintegral SDK, not on a registry): handed on untouched with a close.
package com.mbridge.msdk.out;

public class RewardInfo {
}
