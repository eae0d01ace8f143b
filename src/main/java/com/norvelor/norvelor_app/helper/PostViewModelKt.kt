/*
 * Turns each direct child of a snapshot, in child order, into a VideosModel in a new list.
 */
@file:JvmName("PostViewModelKt")

package com.norvelor.norvelor_app.helper

import com.google.firebase.database.DataSnapshot
import com.norvelor.norvelor_app.model.VideosModel

// [START post_view_model_to_list]
fun DataSnapshot.toPostList(): ArrayList<VideosModel> {
    val posts = ArrayList<VideosModel>()
    for (snapshot in this.children) {
        // !! throws if a child yields null.
        posts.add(snapshot.getValue(VideosModel::class.java)!!)
    }
    return posts
}
// [END post_view_model_to_list]
