package com.norvelor.norvelor_app.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.android.volley.toolbox.ImageLoader
import com.norvelor.norvelor_app.R
import com.norvelor.norvelor_app.helper.SliderUtils
import com.norvelor.norvelor_app.statics.CustomVolleyRequest

/**
 * Adapter over a fixed list of slider images; each page is a freshly inflated view that is itself
 * the key object for the pager.
 */
public class ViewPagerAdapter(
    private val sliderImg: List<SliderUtils>,
    private val context: Context
) : PagerAdapter() {

    private var imageLoader: ImageLoader? = null
    private var layoutInflater: LayoutInflater? = null

    //one page per slider image
    override fun getCount(): Int {
        return sliderImg.size
    }

    //inflates the slide layout, loads its image and adds it to the pager
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflated without a parent so the view is not attached twice; the pager adds it below.
        val view: View = layoutInflater!!.inflate(R.layout.custom_layout, null)

        val imageData = sliderImg[position]

        val sliderImageView: ImageView = view.findViewById(R.id.imageView)

        // Fetched per page from the shared request holder rather than built here, so slides reuse
        // one image loader.
        imageLoader =
            CustomVolleyRequest.getInstance(context).imageLoader

        //load the slider image, showing the placeholder while loading and on error
        imageLoader!!.get(
            imageData.sliderImageUrl,
            ImageLoader.getImageListener(
                sliderImageView,
                R.drawable.no_image,
                R.drawable.no_image
            )
        )

        //add the page view to the pager
        // Index 0 puts the new page first among the pager's children; the pager places pages by
        // position, not child order.
        container.addView(view, 0)

        return view
    }

    //function that remove the object
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View?)
    }

    //a page view belongs to the key object if it is the same object

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Identity check matches instantiateItem returning the page view itself as the key.
        return view === `object`
    }
}
