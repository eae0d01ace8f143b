// Stand-in for the Firebase Realtime Database's DatabaseReference: a path in the JSON tree.
package com.google.firebase.database

class DatabaseReference internal constructor(path: List<String>) : Query(path) {

    /**
     * No check for the characters Firebase refuses in a path.
     */
    fun child(path: String): DatabaseReference =
        DatabaseReference(this.path + path.split('/').filter { it.isNotEmpty() })
}
