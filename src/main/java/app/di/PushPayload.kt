package app.di

import kotlinx.serialization.json.Json
import org.json.JSONObject

/** A push payload; its custom data ("u", an object or a JSON string) is a CustomData. */
class PushPayload(payload: String) {
    private val customData: CustomData =
        Json { ignoreUnknownKeys = true }.decodeFromString(JSONObject(payload).get("u").toString())

    fun url(): String? = customData.url.ifEmpty { null }

    fun articleId(): String? = customData.id.ifEmpty { null }
}
