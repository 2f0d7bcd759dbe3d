/*
 * Lists the content kinds that an ad creative file resource can carry.
 */
package io.adn.sdk.internal.domain.model.ad

enum class FileContentType {
    Video,
    Image,
    Html,
    Js
}
