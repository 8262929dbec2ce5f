/*
 * Feeds a RecyclerView of image Uris. Each row inflates imgs_list_item, and Glide loads the row's
 * Uri into its ImageView. A DispatchClickListener with action 0 carries the row's holder and Uri,
 * so a tap opens the big-image screen. The caller sets context and images; the listener is copied
 * into each holder when it is created.
 */
package com.gb.jalrotor.album

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.gb.jalrotor.R

class ImgsListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // 上下文
    var context: Context? = null

    // 列表条目点击回调监听
    private var listener: ImgsActivityCallback? = null

    // 数据
    var images: List<Uri>? = null

    /**
     * A null list counts as empty, so no row is bound until images is set.
     */
    override fun getItemCount(): Int = images?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ImgVH
        // Safe to force here only because the count above is 0 while images is null.
        val uri = images!![position]
        viewHolder.itemView.setOnClickListener(
            DispatchClickListener(
                0,
                viewHolder,
                uri
            )
        )
        Glide.with(viewHolder.itemView)
            .load(uri)
            .into(viewHolder.image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Context must be assigned before the first row is created, since inflation uses it.
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.imgs_list_item, parent, false)
        return ImgVH(itemView, listener)
    }


    /**
     * Only holders created after this call get the new listener, because it is read in
     * onCreateViewHolder.
     */
    fun setOnItemClickListener(onItemOptListener: ImgsActivityCallback) {
        listener = onItemOptListener
    }

    class ImgVH(itemView: View, var listener: ImgsActivityCallback?) :
        RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.img_item_iv)
        val name: TextView = itemView.findViewById(R.id.img_item_name_tv)
    }

}
