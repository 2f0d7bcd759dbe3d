/*
 * Fixed name, schema and OS identifiers placed in diagnostic event bodies.
 */
@file:JvmName("DiagnosticEventBodyBuilderKt")

package io.adn.sdk.internal.data.mapper

internal const val OS_NAME = "android"
internal const val NAME = "sdk_diagnostic"
internal const val SCHEMA = "v0.2"
