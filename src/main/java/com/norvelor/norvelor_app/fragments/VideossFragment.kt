/*
 * Shows a vertical list of videos whose data comes from PostViewModel's postListLiveData, with a
 * loading dialog up while the view is set up. onViewCreated builds the dialog, finds the
 * RecyclerView and sets its layout manager; onResume then subscribes to the LiveData and puts a
 * new VideosAdapter on the list for each list it emits. The dialog is closed in onResume right
 * after subscribing, not when the first list arrives.
 */
package com.norvelor.norvelor_app.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.norvelor.norvelor_app.Adapter.VideosAdapter
import com.norvelor.norvelor_app.R
import com.norvelor.norvelor_app.helper.PostViewModel
import com.norvelor.norvelor_app.model.VideosModel

class VideossFragment : Fragment() {
    private var adapter: VideosAdapter? = null


    companion object {
        fun newInstance() = VideossFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_videos, container, false)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps this fragment object across configuration changes; the view-bound fields are
        // reassigned in onViewCreated each time a new view is made.
        retainInstance = true
    }

    private var linearLayout: RelativeLayout? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog = Dialog(activity!!)
        dialog.setContentView(R.layout.custom_loading_layout)
        dialog.setCancelable(false)
        dialog.show()


        mrecylerview = view.findViewById(R.id.list_recycler_view)

        ref = FirebaseDatabase.getInstance().getReference("Norvelor")

        setupRecyclerView()
    }

    internal lateinit var dialog: Dialog
    lateinit var mrecylerview: RecyclerView
    lateinit var ref: DatabaseReference
    fun setupRecyclerView() {
        mrecylerview.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

    }

    override fun onResume() {
        super.onResume()

        // Scoped to this fragment, so later resumes get the same PostViewModel and its LiveData.
        val viewModel: PostViewModel = ViewModelProviders.of(this).get(PostViewModel::class.java)
        viewModel.postListLiveData.observe(this, object : Observer<ArrayList<VideosModel>> {
            override fun onChanged(postModelArrayList: ArrayList<VideosModel>) {
                // Each emitted list replaces the adapter outright rather than updating the old
                // one.
                mrecylerview.adapter = VideosAdapter(postModelArrayList)
            }
        })
        dialog.dismiss()
    }
}
