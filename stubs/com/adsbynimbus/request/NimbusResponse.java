// Stand-in for Nimbus's NimbusResponse (not on a registry): a bid response, searched through by reflection only.
package com.adsbynimbus.request;

public class NimbusResponse {
}
