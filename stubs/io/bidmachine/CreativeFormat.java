// Stand-in for BidMachine's CreativeFormat (io.bidmachine:ads, not on a registry): the kind of creative an auction won.
package io.bidmachine;

public enum CreativeFormat {
    Banner,
    Video,
    Native
}
