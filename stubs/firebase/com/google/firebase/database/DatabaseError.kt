// Stand-in for the Firebase Realtime Database's DatabaseError: why a listener got no data.
package com.google.firebase.database

/**
 * Only toException(); Firebase's DatabaseError also has getCode() and getMessage().
 */
class DatabaseError internal constructor(private val message: String) {
    fun toException(): Exception = Exception(message)
}
