/*
 * Binds recorded audio files to list rows, each with a "selected" checkbox, a popup menu to delete
 * or rename, and a play button. All rows share one MediaPlayer. playingPosition and playingHolder
 * record which row owns it, and the playing flag decides that row's icon and animation. Selecting
 * or renaming writes the path through the hosting RecordAudioActivity's TinyDB and then asks the
 * activity to rebuild the adapter, so mContext must be that activity. As a Handler.Callback, it
 * re-posts its own tick message every 100 ms through uiUpdateHandler.
 */
package com.veldetor.FakeCall.Fake.Caller.ID.audio

import android.app.Dialog
import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.interstitial.InterstitialAd
import com.veldetor.FakeCall.Fake.Caller.ID.R
import com.veldetor.FakeCall.Fake.Caller.ID.utils.TinyDB

import java.io.File
import java.io.IOException
import java.util.ArrayList

class AudioRecyclerAdapter(
    private val mContext: Context,
    var modelList: ArrayList<RecordAudioModel>
) : RecyclerView.Adapter<AudioRecyclerAdapter.AudioItemsViewHolder>(), Handler.Callback {
    private var uiUpdateHandler: Handler? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * null until the first tap. releaseMediaPlayer sets it to -1, which matches no row, so the
     * next tap on any row starts a fresh player.
     */
    private var playingPosition: Int? = null
    /**
     * The row view currently showing play state. It is dropped when that view is recycled, so
     * updates never reach a view bound to another item.
     */
    private var playingHolder: AudioItemsViewHolder? = null
    private var url: String? = null
    /**
     * Tracks intended play state. It is set true on start and false on pause or failed
     * preparation, and updatePlayingView reads it.
     */
    private var playing: Boolean? = false
    var imageViewPlay: ImageView? = null
    var admobinterstitial: InterstitialAd? = null

    companion object {
        private const val MSG_UPDATE_SEEK_BAR = 1845
    }

    /**
     * Replaces the list and redraws every row. playingPosition is kept, so the playing state
     * follows the index in the new list.
     */
    fun updateList(modelList: ArrayList<RecordAudioModel>) {
        this.modelList = modelList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AudioItemsViewHolder {

        val view: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.recyler_audio, viewGroup, false)
        return AudioItemsViewHolder(view)
    }

    override fun onBindViewHolder(holder: AudioItemsViewHolder, position: Int) {
        val model = getItem(position)

        // title holds a full path. The row shows the last segment cut at its first dot, e.g.
        // "/d/my.rec.3gp" shows "my".
        val fileName = model.title?.substringAfterLast("/")
        holder.itemTxtTitle?.text = fileName?.substringBefore(".")

        if (model.active == 1) {
            holder.iv_active?.setImageDrawable(mContext.resources.getDrawable(R.drawable.checked))
        } else {
            holder.iv_active?.setImageDrawable(mContext.resources.getDrawable(R.drawable.checkbox))
        }

        // Stores this row's path as the selected recording. The activity then rebuilds the
        // adapter, which is how the checked icon moves to this row.
        holder.iv_active?.setOnClickListener {
            (mContext as RecordAudioActivity).getTinyDB()?.setRecording_name(model.title)
            (mContext as RecordAudioActivity).setAdapter()
        }

        holder.ivMenu?.setOnClickListener {
            val popup = PopupMenu(mContext, holder.ivMenu)
            popup.getMenuInflater().inflate(R.menu.popup_menu, popup.menu)
            // Items are matched by their displayed title, so the entries in popup_menu must read
            // exactly "Delete" and "Rename".
            popup.setOnMenuItemClickListener { item ->

                if (item.title.equals("Delete")) {
                    AlertDialog.Builder(mContext)
                            .setTitle("Delete this file?")
                            .setPositiveButton(
                                    "Yes"
                            ) { dialog, which ->
                                model?.title?.let {
                                    deleteFiles(it)
                                }
                                // Removes the entry at the index captured when this row was bound,
                                // then redraws every row.
                                modelList.removeAt(position)
                                notifyDataSetChanged()
                            }
                            .setNeutralButton(
                                    "No"
                            ) { dialog, which ->
                                dialog.dismiss()
                            }.show()
                } else if(item.title.equals("Rename")){
                    holder.itemTxtTitle?.let {
                        showDialog(it, model, TinyDB(mContext)) }
                }
                true
            }
            popup.show()

        }

        // Views are reused, so each bind resets the icon. The row at playingPosition is adopted
        // again as playingHolder, so the playing state survives scrolling.
        if (playingPosition == null || position != playingPosition) {
            Log.d("playingPositionPlayer", "onBindViewHoldeupdateNonPlayingViewupdateNonPlayingView")
            updateNonPlayingView(holder)
        } else {
            playingHolder = holder
            Log.d("playingPositionPlayer", "onBindViewHolderplayingPositionplayingPosition: ")
            updatePlayingView()
        }
    }

    /**
     * File.delete reports failure by returning false rather than throwing, and that result is
     * ignored here.
     */
    fun deleteFiles(inputPath: String) {
        try {
            val file= File(inputPath)
            file.delete()
        } catch (e: Exception) {
            Log.e("tag", e.message!!)
        }
    }

    /**
     * Opens a rename dialog prefilled with the shown name. OK renames the file inside its own
     * directory, adding ".3gp" unless the text already contains it: "song" becomes "/d/song.3gp",
     * while "song.3gp" is kept as typed. An empty name just closes the dialog.
     */
    fun showDialog(tvTitle: TextView, model: RecordAudioModel?, tb: TinyDB) {

        val dialog = Dialog(mContext, R.style.CustomDialog)
        dialog.setContentView(R.layout.layout_rename)
        // directory is the folder part of the stored path, e.g. "/d/rec.3gp" gives "/d". The new
        // name is placed in the same directory.
        val lastIndex=model?.title?.lastIndexOf("/")
        val directory= model?.title?.substring(0,lastIndex!!)
       dialog.findViewById<EditText>(R.id.et_name).setText(tvTitle.text)
        dialog.findViewById<Button>(R.id.btn_ok).setOnClickListener {
            val oldFile = File(model?.title)
            try {
                val etNewName = dialog.findViewById<EditText>(R.id.et_name)
                val newName: String = etNewName.text.toString()
                if (newName.length > 0) {
                    if (!newName.contains(".3gp")) {
                        oldFile.renameTo(File("$directory/$newName.3gp"))
                        tvTitle.text = newName
                        // If the renamed file was the selected recording, the stored selection is
                        // moved to the new path so it keeps pointing at a real file.
                        if (model?.title.equals(tb.getRecording_Name())) {
                            (mContext as RecordAudioActivity).getTinyDB()?.setRecording_name("$directory/$newName.3gp")

                        }
                        (mContext as RecordAudioActivity).setAdapter()
                    } else {
                        oldFile.renameTo(File("$directory/$newName"))
                        tvTitle.text = newName
                        if (model?.title.equals(tb.getRecording_Name())) {
                            (mContext as RecordAudioActivity).getTinyDB()?.setRecording_name("$directory/$newName")

                        }
                        (mContext as RecordAudioActivity).setAdapter()
                    }



                    dialog.dismiss()
                } else {
                    dialog.dismiss()
                }

            } catch (e: Exception) {
                // Any failure during renaming closes the dialog and only prints the stack trace.
                dialog.dismiss()
                e.printStackTrace()
            }
        }

        dialog.show()


    }

    override fun getItemCount(): Int {
        return modelList.size
    }

    /**
     * When the playing row's view is recycled, its icon is reset and playingHolder is cleared. The
     * bind for the new position re-adopts a view if that position is the playing one.
     */
    override fun onViewRecycled(holder: AudioItemsViewHolder) {
        super.onViewRecycled(holder)
        if (playingPosition != null && playingPosition == holder.adapterPosition) {
            updateNonPlayingView(playingHolder)
            Log.d("playingPositionPlayer", "onViewRecycled")
            playingHolder = null
        }
    }

    /**
     * Holds the row's views. Only the play button's clicks are routed to onClick.
     */
    inner class AudioItemsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
       val iv_active: ImageView? = itemView.findViewById(R.id.iv_active)
        val ivMenu: FrameLayout? = itemView.findViewById(R.id.menu)
        val iv_play: ImageView? = itemView.findViewById(R.id.play_btn)
        val itemTxtTitle: TextView? = itemView.findViewById(R.id.audio_name)
        val animation_view: LinearLayout? = itemView.findViewById(R.id.animation_view)

        init {

            iv_play?.setOnClickListener(this)

        }

        /**
         * A tap on another row releases the current player, resets the old row and starts the new
         * file. A tap on the playing row toggles pause and resume. playingPosition is updated
         * before the release, so the old row's view is reset through playingHolder, not by
         * position.
         */
        override fun onClick(v: View) {
            val position = adapterPosition
            if (position != playingPosition) {
                playingPosition = adapterPosition

                if (mediaPlayer != null) {
                    if (playingHolder != null) {
                        updateNonPlayingView(playingHolder)
                    }
                    mediaPlayer!!.release()
                }
                playingHolder = this
                val url = modelList[getPosition()].title!!
                startMediaPlayer(url)
            } else {
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer!!.pause()
                    playing = false
                } else {


                    Log.d("playingPositionPlayer", "uonClick222")

                    mediaPlayer!!.start()
                    playing = true
                }
            }
            updatePlayingView()
        }


    }

    /**
     * Hides the animation on playingHolder, not on the given holder, then puts the play icon on
     * the given holder.
     */
    private fun updateNonPlayingView(holder: AudioItemsViewHolder?) {

        if (playingHolder != null) {
            playingHolder!!.animation_view?.setVisibility(View.INVISIBLE)
        }
        holder?.iv_play?.setImageResource(R.drawable.play)
    }

    private fun updatePlayingView() {
        Log.d("playingPositionPlayer","updatePlayingView            ${mediaPlayer?.isPlaying}")
        // playing, not mediaPlayer.isPlaying, decides which icon and animation state is shown.
        if (playing == false) {
            Log.d("playingPositionPlayer", "updatePlayingView111111111111111111")
            if (playingHolder != null) {
                playingHolder!!.animation_view?.setVisibility(View.INVISIBLE)
            }
            playingHolder!!.iv_play?.setImageResource(R.drawable.play)
        } else {
            if (playingHolder != null) {
                playingHolder!!.animation_view?.setVisibility(View.VISIBLE)
            }
            Log.d("playingPositionPlayer", "updatePlayingView222222222222222222")
            // While playing, the row shows its animation and the pause icon.
            playingHolder!!.iv_play?.setImageResource(R.drawable.pa)

        }
    }
    fun getItem(position: Int): RecordAudioModel {
        return modelList[position]
    }



    /**
     * prepare() runs synchronously, so the file is read before this returns. If it throws
     * IOException, playing is cleared and the player is released, which returns the row to its
     * play icon. When playback finishes, the completion listener frees the player.
     */
    private fun startMediaPlayer(url: String) {
        playing=true;
        playingHolder!!.iv_play?.setImageResource(R.drawable.pa)
        mediaPlayer = MediaPlayer()
        try {
            mediaPlayer?.setDataSource(url)
            mediaPlayer?.prepare()
            mediaPlayer?.setOnPreparedListener { mp -> mediaPlayer?.start() }
            mediaPlayer?.setOnCompletionListener { mp -> releaseMediaPlayer() }
        } catch (e: IOException) {
            playing = false
            releaseMediaPlayer()
        }
    }


    /**
     * Resets the owning row, frees the player and sets playingPosition to -1. A later tap on the
     * same row then takes the start branch in onClick instead of resuming a freed player.
     */
    private fun releaseMediaPlayer() {
        if (playingHolder != null) {
            updateNonPlayingView(playingHolder)
        }
        mediaPlayer!!.release()
        mediaPlayer = null
        playingPosition = -1
    }


    /**
     * Messages with another code return false so other callbacks may handle them. The tick
     * re-posts itself after 100 ms, so once started it repeats for as long as uiUpdateHandler is
     * set.
     */
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what != MSG_UPDATE_SEEK_BAR) {
            return false
        }

        uiUpdateHandler?.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100)
        return true
    }


}
