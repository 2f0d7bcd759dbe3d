/*
 * Holds one verification resource's vendor, resource and parameters strings, collected by
 * registerVerificationNode and passed as a list to getNativeAdSession.
 */
package com.evtavio.androidaudiomobplugin.util;

public class VerificationNode {
    public String vendor;
    public String resource;
    public String parameters;

    public VerificationNode(final String vendor, final String resource, final String params) {
        this.vendor = vendor;
        this.resource = resource;
        this.parameters = params;
    }
}
