// Stand-in for myTarget's BaseAd (mytarget-sdk, not on the registry): searched for by type only.
package com.my.target.common;

public class BaseAd {
}
