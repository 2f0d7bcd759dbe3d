@file:JvmName("SdkSessionRepositoryImplKt")

package io.adn.sdk.internal.data.repository

// Clave de la fecha de instalación del SDK
internal const val KEY_INSTALL_TIME = "sdk_install_time"

// Clave del recuento total de aperturas de la app
internal const val KEY_APP_OPEN_COUNT = "sdk_app_open_count"

// Clave del recuento total de sesiones
internal const val KEY_SESSION_COUNT = "sdk_session_count"

// Clave de la fecha de inicio de la sesión
internal const val KEY_APP_OPEN_DATE = "sdk_session_start_date"
