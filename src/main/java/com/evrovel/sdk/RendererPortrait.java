/*
 * Empty subclass of RendererBase that adds no members of its own.
 */
package com.evrovel.sdk;

public class RendererPortrait extends RendererBase { }
