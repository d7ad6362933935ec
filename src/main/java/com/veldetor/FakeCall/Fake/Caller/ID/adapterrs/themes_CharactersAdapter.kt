/*
 * Shows a list of character models in a RecyclerView. onCreateViewHolder inflates item_character.
 * onBindViewHolder puts the name in the text view and loads the image with Glide. Each ViewHolder
 * registers one click handler when it is created; on a tap it looks up the model at its current
 * position and passes it to the listener set through SetOnItemClickListener. The list is read by
 * index on both bind and click.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.adapterrs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.veldetor.FakeCall.Fake.Caller.ID.R
import com.veldetor.FakeCall.Fake.Caller.ID.model.themes_CharastersModel

import java.util.ArrayList

/**
 * Grid of characters: each item shows the character's image and name, and a tap hands the item's
 * model to the listener.
 */
class themes_CharactersAdapter(private val mContext: Context, private var modelList: ArrayList<themes_CharastersModel>) : RecyclerView.Adapter<themes_CharactersAdapter.ViewHolder>() {

    /**
     * Null until SetOnItemClickListener is called, so taps before then are dropped by the safe
     * call in ViewHolder.
     */
    private var mItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout params in item_character take effect.
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_character, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = getItem(position)
        viewHolder.itemTxtName.text = item.characterName
        // The image source is whatever characterImage holds, loaded with the adapter's context.
        Glide.with(mContext)
                .load(item.characterImage)
                .into(viewHolder.imgCharacter)
    }

    override fun getItemCount(): Int {
        return modelList.size
    }

    fun SetOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.mItemClickListener = itemClickListener
    }

    private fun getItem(position: Int): themes_CharastersModel {
        return modelList[position]
    }

    /**
     * It is an inner class so the click handler can reach the adapter's listener and getItem.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val itemTxtName: TextView = view.findViewById(R.id.character_name)
        val imgCharacter: ImageView = view.findViewById(R.id.character_image)

        init {
            view.setOnClickListener {
                // The position is read at click time, not at creation, because a holder is reused
                // for other rows. NO_POSITION means the row is being removed or the data is
                // mid-update, so the tap is ignored.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    mItemClickListener?.onItemClick(it, position, getItem(position))
                }
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, model: themes_CharastersModel)
    }
}
