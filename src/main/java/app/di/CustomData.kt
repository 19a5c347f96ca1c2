/*
 * Serializable pair of an id and a URL, both defaulting to empty strings.
 */
package app.di

import kotlinx.serialization.Serializable

@Serializable
data class CustomData(val id: String = "", val url: String = "")
