/*
 * Shows a list of slider items in a RecyclerView, with one image per row loaded by Glide.
 * onCreateViewHolder inflates the slider layout, and the nested ViewHolder keeps its image view.
 * onBindViewHolder loads the image of the item at that position into it.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.adapterrs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.veldetor.FakeCall.Fake.Caller.ID.ImageSlider1_Item
import com.veldetor.FakeCall.Fake.Caller.ID.R

import java.util.ArrayList

class themes_ImageSlider1_Adapter(private val mContext: Context, private val items: ArrayList<ImageSlider1_Item>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageSlider1_ViewHolder {
        return ImageSlider1_ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.image_slider_layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ImageSlider1_ViewHolder) {
            // Lets Glide choose what to cache on disk, crops to fill the view, ranks the load
            // above normal priority, and prefers RGB_565 where the image allows, which uses half
            // the memory of ARGB_8888.
            val options = RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .centerCrop()
                    .priority(Priority.HIGH)
                    .format(DecodeFormat.PREFER_RGB_565)
            // The options become defaults of the request manager for mContext, and thumbnail(0.4f)
            // first shows a copy at 40 percent of the target size.
            Glide.with(mContext)
                    .applyDefaultRequestOptions(options)
                    .load(items[position].image)
                    .thumbnail(0.4f)
                    .into(holder.imageView)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }


    class ImageSlider1_ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView
        init {
            imageView = itemView.findViewById(R.id.imageSlide)
        }
    }
}
