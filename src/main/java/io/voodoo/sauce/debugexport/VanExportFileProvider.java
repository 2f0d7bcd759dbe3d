/*
 * Subclasses the AndroidX FileProvider under its own type, adding no behaviour.
 */
package io.voodoo.sauce.debugexport;

import androidx.core.content.FileProvider;

public final class VanExportFileProvider extends FileProvider {}
