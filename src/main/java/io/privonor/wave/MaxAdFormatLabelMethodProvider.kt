/*
 * Loads the class named by MAX_AD_FORMAT_CLASS_NAME and returns its public no-argument method
 * named by MAX_AD_FORMAT_LABEL_METHOD_NAME; reflection errors propagate.
 */
package io.privonor.wave

import java.lang.reflect.Method

internal object MaxAdFormatLabelMethodProvider : () -> Method {
    override fun invoke(): Method {
        val maxAdFormatClazz =
            Class.forName(AdapterNames.AdapterName.MAX_AD_FORMAT_CLASS_NAME.value())
        return maxAdFormatClazz.getMethod(AdapterNames.AdapterName.MAX_AD_FORMAT_LABEL_METHOD_NAME.value())
    }
}
