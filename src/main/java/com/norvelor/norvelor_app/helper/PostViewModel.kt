package com.norvelor.norvelor_app.helper

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.norvelor.norvelor_app.livedata.FirebaseDatabaseLiveData
import com.norvelor.norvelor_app.model.VideosModel

// [START post_view_model]
class PostViewModel : ViewModel() {

    // Create a reference to the posts location
    val dbRef: DatabaseReference = FirebaseDatabase.getInstance().reference.child("Norvelor").child("Vedio")

    /**
     * Pass the database reference to the FirebaseDatabaseLiveData class. When calling this
     * constructor, the class knows it should only run logic associated with this particular
     * reference.
     */
    val liveData: FirebaseDatabaseLiveData = FirebaseDatabaseLiveData(dbRef)

    /**
     * Translate the DataSnapshot to a list of actual objects. Here you could also do any additional
     * filtering logic.
     */
    private class Deserializer : Function<DataSnapshot, ArrayList<VideosModel>> {
        // Runs on the main thread each time the source LiveData emits a snapshot, so the list is
        // rebuilt in full on every change under the reference.
        override fun apply(dataSnapshot: DataSnapshot): ArrayList<VideosModel> {
            // Every call returns a fresh list, so observers never share a list with an earlier
            // emission.
            return dataSnapshot.toPostList()
        }
    }

    /**
     * To easily access the latest data query and deserialize it into a List, create a transformed
     * LiveData object from the LiveData object.
     */
    val postListLiveData: LiveData<ArrayList<VideosModel>> = Transformations.map(liveData, Deserializer())
}
// [END post_view_model]
