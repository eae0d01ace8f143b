/*
 * Pages drawable banners in a ViewPager and opens ProductsByCategory when certain banners are
 * tapped. instantiateItem inflates one layout per page, adds it to the container and returns the
 * layout as the page key. isViewFromObject and destroyItem both rely on that key being the view
 * itself. No page state is saved or restored.
 */
package com.norvelor.norvelor_app.Adapter

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.norvelor.norvelor_app.R
import com.norvelor.norvelor_app.activities.ProductsByCategory
import com.norvelor.norvelor_app.model.ImageModelInt

import java.util.ArrayList

class SlidingImage_AdapterInt(private val context: Context, private val imageModelArrayList: ArrayList<ImageModelInt>) : PagerAdapter() {


    private val inflater: LayoutInflater
lateinit var view:View
    init {
        inflater = LayoutInflater.from(context)
    }

    /**
     * The object here is the layout returned by instantiateItem, so the cast to View holds.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return imageModelArrayList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val imageLayout = inflater.inflate(R.layout.slidingimages_layout, container, false)!!

        val imageView = imageLayout.findViewById<ImageView>(R.id.image)
        // Each banner opens its own product category
imageView.setOnClickListener(View.OnClickListener {
    // The banner's drawable resource id decides which category id is sent under "catid"; every
    // matched banner sends "Boys" as "catname", and banners that match none of the three ids do
    // nothing when tapped.
    if(imageModelArrayList.get(position).getImage_drawables()==R.drawable.banner1_eid)
    {val intent = Intent(context, ProductsByCategory::class.java)
        intent.putExtra("catid",454)
        intent.putExtra("catname","Boys")
        context.startActivity(intent)}
    else
        if(imageModelArrayList.get(position).getImage_drawables()==R.drawable.banner_eid2) {
            val intent = Intent(context, ProductsByCategory::class.java)
            intent.putExtra("catid",472)
            intent.putExtra("catname","Boys")
            context.startActivity(intent)
        }
        else
        if(imageModelArrayList.get(position).getImage_drawables()==R.drawable.banner_eid3) {
            val intent = Intent(context, ProductsByCategory::class.java)
            intent.putExtra("catid",450)
            intent.putExtra("catname","Boys")
            context.startActivity(intent)
        }
})
        imageView.setImageResource(imageModelArrayList[position].getImage_drawables())

        // Index 0 puts the page first among the container's children; the ViewPager positions
        // pages itself.
        container.addView(imageLayout, 0)
        return imageLayout
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Identity check works because instantiateItem returns the inflated layout itself.
        return view == `object`
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}

    /**
     * Returning null together with the empty restoreState means the current page is not restored
     * from saved state by this adapter.
     */
    override fun saveState(): Parcelable? {
        return null
    }

}
