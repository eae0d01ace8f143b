// Stand-in for the Firebase Realtime Database's Query: value listeners on one path of the JSON tree
// that stands in for the server.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.gson.JsonParser
import java.io.File

open class Query internal constructor(internal val path: List<String>) {
    private val listeners = mutableSetOf<ValueEventListener>()

    /**
     * Reads the tree and posts the snapshot at this path to the listener on the main thread, or
     * onCancelled when the file cannot be read. Nothing is posted once the listener is removed.
     */
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        listeners.add(listener)
        val file = File(System.getProperty("firebase.json") ?: "stubs/firebase/database.json")
        val snapshot = try {
            // Read once: later edits to the file reach no listener, unlike Firebase.
            var node = JsonParser.parseString(file.readText())
            for (key in path) {
                node = if (node != null && node.isJsonObject) node.asJsonObject.get(key) else null
            }
            DataSnapshot(node)
        } catch (e: Exception) {
            null
        }
        Handler(Looper.getMainLooper()).post {
            if (listener in listeners) {
                if (snapshot != null) listener.onDataChange(snapshot)
                else listener.onCancelled(DatabaseError("Can't read ${file.absolutePath}"))
            }
        }
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) {
        listeners.remove(listener)
    }

    override fun toString(): String = "/" + path.joinToString("/")
}
