package io.adn.sdk.internal.data.repository

/** A request to flush one batch of queued diagnostic events. */
internal class DiagnosticRequest
