/*
 * Supplies a SettingsRepository by delegating each invocation to CoreGraph.settingsRepository().
 */
package io.privonor.wave

internal class U7Supplier : () -> SettingsRepository {
    override fun invoke(): SettingsRepository = CoreGraph.settingsRepository()
}
