/*
 * Binds call history entries to RecyclerView rows that show each entry's name, number and time,
 * plus a caller picture that Glide loads from a drawable resource found by name.
 * onCreateViewHolder inflates one row layout, and the inner ViewHolder caches its four views.
 * onBindViewHolder reads the model at the bound position from the list given to the constructor
 * and fills those views. The item count is the size of that same list.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.adapterrs

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.mikhaellopez.circularimageview.CircularImageView
import com.veldetor.FakeCall.Fake.Caller.ID.R
import com.veldetor.FakeCall.Fake.Caller.ID.model.themes_CallHistoryModel

import java.util.ArrayList

/**
 * The list is kept as the same object passed in, so getItemCount and getItem always read its
 * current contents.
 */
class themes_CallHistoryAdapter(private val mContext: Context, private var modelListThemes: ArrayList<themes_CallHistoryModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mItemClickListener: OnItemClickListener? = null
    private var mainView = 0

    private val AD_TYPE = 1
    private val CONTENT_TYPE = 2

    private val LIST_AD_DELTA = 3
    var vidName = " "

    /**
     * Every viewType gets the same call history row layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_recycler_list_call_history, viewGroup, false)
        mainView = CONTENT_TYPE
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other class are left unbound.
        if (viewHolder is ViewHolder) {

            val item = getItem(position)
            val name = item.name



            try {
                viewHolder.itemTxtName.setText(name)
                viewHolder.itemTxtNumber.setText(item.number)
                viewHolder.itemTxtDate.setText(item.time)

                Log.d("genericViras", "onBindViewHolder:   " + name?.capitalize())
                // The caller image is a drawable named after the lower-cased caller name
                var imgId: Int = mContext.resources.getIdentifier(name?.toLowerCase(), "drawable", mContext.packageName);
                Glide.with(mContext)
                        .load(getDrawableForSdkVersion(imgId, mContext.resources))
                        .into(viewHolder.imgCaller)


            } catch (ex: Exception) {
                // A failure here is only printed, so the row keeps whatever was set before it.
                ex.printStackTrace()
            }
        }
    }

    /**
     * From API 22, this uses the overload that takes a theme and passes null, so no theme is
     * applied.
     */
    private fun getDrawableForSdkVersion(resId: Int, res: Resources): Drawable {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) res.getDrawable(resId, null) else res.getDrawable(resId)
    }

    override fun getItemCount(): Int {
        return modelListThemes.size
    }

    fun SetOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.mItemClickListener = itemClickListener
    }

    private fun getItem(position: Int): themes_CallHistoryModel {
        return modelListThemes[position]
    }

    override fun getItemViewType(position: Int): Int {
        // Every third position after the first is AD_TYPE. For example, positions 3 and 6 give
        // AD_TYPE, while 0, 1, 2 and 4 give CONTENT_TYPE.
        return if (position > 0 && position % LIST_AD_DELTA == 0) {
            AD_TYPE
        } else CONTENT_TYPE

    }

    /**
     * Finds its views once when created, so binding doesn't search the layout again.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val itemTxtName: TextView
        val itemTxtNumber: TextView
        val itemTxtDate: TextView

        val imgCaller: CircularImageView

        init {
            itemTxtName = view.findViewById(R.id.name_caller_history)
            itemTxtNumber = view.findViewById(R.id.number_caller_history)
            itemTxtDate = view.findViewById(R.id.date_history)
            imgCaller = view.findViewById(R.id.img_caller_history)
        }
    }

    /**
     * Receives the clicked view, its position and the model at that position.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, modelThemes: themes_CallHistoryModel)
    }
}
