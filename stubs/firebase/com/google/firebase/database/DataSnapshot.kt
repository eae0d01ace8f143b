// Stand-in for the Firebase Realtime Database's DataSnapshot: one node of the JSON tree.
package com.google.firebase.database

import com.google.gson.Gson
import com.google.gson.JsonElement

class DataSnapshot internal constructor(private val value: JsonElement?) {

    /**
     * The node's children in file order; a leaf or a missing node has none.
     */
    val children: Iterable<DataSnapshot>
        get() = when {
            value == null -> emptyList()
            // File order here; Firebase gives children sorted by key.
            value.isJsonObject -> value.asJsonObject.entrySet().map { DataSnapshot(it.value) }
            value.isJsonArray -> value.asJsonArray.filter { !it.isJsonNull }.map { DataSnapshot(it) }
            else -> emptyList()
        }

    /**
     * The node mapped onto valueType's fields by name, or null for a missing node.
     */
    fun <T> getValue(valueType: Class<T>): T? = Gson().fromJson(value, valueType)
}
