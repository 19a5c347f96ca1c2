/*
 * Decodes "u" at construction: toString yields JSON text for a nested object and for a string
 * alike, malformed input throws there, and an empty url or id reads as null.
 */
package app.di

import network.contentJson
import org.json.JSONObject

/** A push payload; its custom data ("u", an object or a JSON string) is a CustomData. */
class PushPayload(payload: String) {
    private val customData: CustomData =
        contentJson.decodeFromString(JSONObject(payload).get("u").toString())

    fun url(): String? = customData.url.ifEmpty { null }

    fun articleId(): String? = customData.id.ifEmpty { null }
}
