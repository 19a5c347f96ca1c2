/*
 * JSON shape of one widget article; an absent sectionName or imageUrl becomes null.
 */
package model

import kotlinx.serialization.Serializable

@Serializable
data class Article(
    val headline: String,
    val path: String,
    val sectionName: String? = null,
    val imageUrl: String? = null
)
