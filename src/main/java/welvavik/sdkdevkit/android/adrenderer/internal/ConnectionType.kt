/*
 * Lists the network connection kinds, with separate unknown values for a mobile connection and for
 * any connection.
 */
package welvavik.sdkdevkit.android.adrenderer.internal

internal enum class ConnectionType {
    Mobile2g,
    Mobile3g,
    Mobile4g,
    MobileUnknown,
    WIFI,
    Ethernet,
    Unknown
}
