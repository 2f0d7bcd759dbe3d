// Stand-in for Amazon APS's DTBAdResponse (aps-sdk, not on the registry): a bid response, handed on untouched.
package com.amazon.device.ads;

public class DTBAdResponse {
}
