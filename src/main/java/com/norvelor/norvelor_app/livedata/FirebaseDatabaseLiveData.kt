/*
 * Exposes a Firebase query's latest DataSnapshot as LiveData, keeping one value listener attached
 * to the query only while the LiveData has active observers. Each data change replaces the held
 * value, which active observers then receive; a cancelled listen is only logged, so the last value
 * stays.
 */
package com.norvelor.norvelor_app.livedata

import android.util.Log
import androidx.lifecycle.LiveData
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener

// [START live_data_firebase_live_data]
class FirebaseDatabaseLiveData(val query: Query) : LiveData<DataSnapshot>() {

    private val LOG_TAG = "FirebaseQueryLiveData"

    /**
     * One shared instance, so onInactive removes exactly the listener that onActive added.
     */
    private val listener = MyValueEventListener()

    override fun onActive() {
        Log.d(LOG_TAG, "onActive")
        query.addValueEventListener(listener)
    }

    override fun onInactive() {
        Log.d(LOG_TAG, "onInactive")
        query.removeEventListener(listener)
    }

    private inner class MyValueEventListener : ValueEventListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) {
            value = dataSnapshot
        }

        override fun onCancelled(databaseError: DatabaseError) {
            Log.e(LOG_TAG, "Can't listen to query $query", databaseError.toException())
        }
    }
}
// [END live_data_firebase_live_data]
