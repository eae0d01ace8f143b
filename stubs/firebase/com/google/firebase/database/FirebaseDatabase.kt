// Stand-in for the Firebase Realtime Database client, which no registry here serves. It also
// stands in for the database server: the tree is read from the JSON file that the system property
// "firebase.json" names (default stubs/firebase/database.json, relative to the working directory).
package com.google.firebase.database

class FirebaseDatabase private constructor() {

    /**
     * The root of the tree.
     */
    val reference: DatabaseReference
        get() = DatabaseReference(emptyList())

    /**
     * The node at a slash-separated path from the root.
     */
    fun getReference(path: String): DatabaseReference = reference.child(path)

    companion object {
        private val instance = FirebaseDatabase()

        // Needs no initialized FirebaseApp, unlike Firebase.
        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance
    }
}
