/*
 * Adapts a list of playlists to a RecyclerView with an optional create-playlist header at position
 * 0, one row per playlist, and a trailing null entry drawn as a loading spinner. Three lists work
 * together: originalPlaylists keeps load order, sortedPlaylists holds the result of the current
 * sort, and filteredPlaylists is what the rows read, with every index shifted by one while the
 * header shows. addData appends pages in place of the loader, while sort, the filter, update and
 * deletePlaylist rebuild the shown list. checkedPlaylistIds tracks which playlists hold the
 * listener's entry, and a checkbox locks once it is checked.
 */
package com.evvania.armchair.kmsapplication.adapters

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.checkbox.MaterialCheckBox
import com.evvania.armchair.kmsapplication.R
import com.evvania.armchair.kmsapplication.utils.PlaylistComparator
import com.evvania.armchair.kmsapplication.utils.Utils
import com.evvania.kaltura.kmssdk.KMS
import com.evvania.kaltura.kmssdk.Models.KMSPlaylist
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso

import org.apache.commons.lang3.StringUtils

/**
 * The caller's list is kept by reference and changed in place: init appends the loader null to it,
 * and addData and deletePlaylist edit it later. hasMore is read only during construction.
 */
class PlaylistsAdapter(private val isEditable: Boolean, hasMore:Boolean, private var originalPlaylists: ArrayList<KMSPlaylist?>, private val onItemClickListener: OnItemClickListener, private val onItemCheckListener: OnItemCheckListener? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * RECENTLY_ADDED means the load order of originalPlaylists; the other three reorder a copy.
     */
    enum class SortType{
        A_Z,
        Z_A,
        RECENTLY_ADDED,
        RECENTLY_UPDATED
    }

    /**
     * While true, position 0 is the header and list index i sits at position i + 1. It is cleared
     * by removeCreatePlaylistButton and by publishResults with a non-null query, and only a null
     * query sets it back.
     */
    private var mAllowHeader = true
    /**
     * Seeded in init with the ids of playlists whose entry list contains the listener's entryId;
     * the adapter only ever adds to this set.
     */
    val checkedPlaylistIds = mutableSetOf<String>()

    init {
        if(onItemCheckListener != null){
            originalPlaylists.forEach{
                if(it?.entriesCsvList?.contains(onItemCheckListener.entryId()) == true){
                   it.playlistId?.let { playlistId -> checkedPlaylistIds.add(playlistId) }
                }
            }
        }
        // a trailing null item is shown as the loading row
        if(hasMore){
            originalPlaylists.add(null)
        }
    }

    // Copied after the init block, so the shown lists hold the loading row too.
    private var sortedPlaylists = ArrayList(originalPlaylists)
    private var filteredPlaylists = ArrayList(originalPlaylists)
    /**
     * Read by the filter to choose between the original and the sorted list when the query is
     * empty.
     */
    private var mCurrentSortType = SortType.RECENTLY_ADDED

    interface OnItemClickListener {
        fun onPlaylistClick(playlist: KMSPlaylist, transitionView:View)
        fun onHeaderClick()
    }

    /**
     * Built on each bind, with mutate() so that tinting the unchecked background with the app
     * colour does not alter drawables shared from resources. The unchecked resource must be a
     * LayerDrawable whose background layer is a GradientDrawable, or the casts throw.
     */
    private fun getCheckBoxListDrawable(context: Context): StateListDrawable {
        val checkedDrawable = ContextCompat.getDrawable(context, R.drawable.checkbox_shape_checked)?.mutate()
        val uncheckedDrawable = ContextCompat.getDrawable(context, R.drawable.checkbox_shape_unchecked)?.mutate() as LayerDrawable

        val backgroundDrawable = uncheckedDrawable.findDrawableByLayerId(R.id.background) as GradientDrawable
        backgroundDrawable.setColor(Utils.getAppColor(context))

        val stateListDrawable = StateListDrawable()

        stateListDrawable.addState(intArrayOf(android.R.attr.state_checked), checkedDrawable)

        stateListDrawable.addState(
            intArrayOf(-android.R.attr.state_checked), uncheckedDrawable
        )

        return stateListDrawable
    }

    interface OnItemCheckListener {
        fun onPlaylistChecked(isChecked: Boolean, playlist: KMSPlaylist)
        fun entryId():String
    }

    /**
     * Inner, so it can read the adapter's checkedPlaylistIds, getTotalCount and
     * getCheckBoxListDrawable.
     */
    inner class PlaylistViewHolder(view: View, private val isEditable: Boolean, private val onItemClickListener: OnItemClickListener, private val onItemCheckListener: OnItemCheckListener?) : RecyclerView.ViewHolder(view) {
        fun bind(item: KMSPlaylist?) {
            // Null items are loader rows, which getItemViewType sends to ProgressViewHolder.
            if (item == null) return

            val context = itemView.context
            val mediasCount = getTotalCount(item)

            itemView.findViewById<AppCompatTextView>(R.id.playlistNameText).text = item.name
            // For example, a count of 1 shows the one_media string and 3 fills x_medias with 3.
            itemView.findViewById<AppCompatTextView>(R.id.playlistContentCountText).text = if(mediasCount == 1) context.getString(R.string.one_media) else context.getString(R.string.x_medias, mediasCount)

            // Cancels any Picasso load still aimed at this recycled image view, so an earlier
            // row's thumbnail cannot land over this row, including over the placeholder set for
            // empty playlists.
            Picasso.with(context).cancelRequest(itemView.findViewById<RoundedImageView>(R.id.playlistImage))

            when(mediasCount) {
                0 -> itemView.findViewById<RoundedImageView>(R.id.playlistImage).setImageResource(R.drawable.round_placeholder)
                else -> {
                    // Asks for a square thumbnail whose sides both use the image view's measured
                    // height.
                    Picasso.with(context).load(KMS.thumbnailUrl(item.thumbnailUrl, itemView.findViewById<RoundedImageView>(R.id.playlistImage).measuredHeight, itemView.findViewById<RoundedImageView>(R.id.playlistImage).measuredHeight))
                        .into(itemView.findViewById<RoundedImageView>(R.id.playlistImage))
                }
            }

            // Every row shares this name, and the clicked row's image is passed to onPlaylistClick
            // as the transition view.
            ViewCompat.setTransitionName(itemView.findViewById<RoundedImageView>(R.id.playlistImage), "playlistTransitionName")

            itemView.findViewById<MaterialCheckBox>(R.id.checkBox).buttonDrawable = getCheckBoxListDrawable(context)

            itemView.findViewById<MaterialCheckBox>(R.id.checkBox).visibility = if (isEditable) View.VISIBLE else View.INVISIBLE

            // A playlist already in the set shows as checked and disabled, so it cannot be
            // unchecked here.
            if(isEditable) {
                val isChecked = checkedPlaylistIds.contains(item.playlistId)
                itemView.findViewById<MaterialCheckBox>(R.id.checkBox).isChecked = isChecked
                itemView.findViewById<MaterialCheckBox>(R.id.checkBox).isEnabled = !isChecked

                // Set after the initial isChecked, so restoring state does not report a change.
                // recycle clears the listener so the next bind's isChecked assignment cannot call
                // it with the previous item.
                itemView.findViewById<MaterialCheckBox>(R.id.checkBox).setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        item.playlistId?.let { playlistId -> checkedPlaylistIds.add(playlistId) }
                        itemView.findViewById<MaterialCheckBox>(R.id.checkBox).isEnabled = false
                    }
                    // Reports both states; the set is updated only on a check.
                    onItemCheckListener?.onPlaylistChecked(isChecked, item)
                }
            }

            itemView.setOnClickListener {
                onItemClickListener.onPlaylistClick(item, itemView.findViewById<RoundedImageView>(R.id.playlistImage))
            }
        }

        fun recycle(){
            itemView.findViewById<MaterialCheckBox>(R.id.checkBox).setOnCheckedChangeListener(null)
        }
    }

    /**
     * Loader row; its spinner is tinted with the app colour on each bind.
     */
    class ProgressViewHolder(view: View):
        RecyclerView.ViewHolder(view){

        fun bind(){
            itemView.findViewById<ProgressBar>(R.id.progressBar).isIndeterminate = true
            itemView.findViewById<ProgressBar>(R.id.progressBar).indeterminateDrawable.setColorFilter(
                Utils.getAppColor(
                    itemView.context
                ), android.graphics.PorterDuff.Mode.SRC_ATOP)
        }
    }

    class HeaderViewHolder(view: View, private val onItemClickListener: OnItemClickListener):
        RecyclerView.ViewHolder(view){

        fun bind(){
            itemView.findViewById<AppCompatTextView>(R.id.createPlaylistText).text = StringUtils.capitalize(itemView
                .resources.getString(R.string.create_playlist))

            itemView.setOnClickListener {
                onItemClickListener.onHeaderClick()
            }
        }
    }

    fun addData(data: ArrayList<KMSPlaylist?>, hasMore:Boolean) {
        // Drops the trailing loading row, so the list must end with it; on an empty list
        // removeAt(-1) throws. With 10 playlists plus the loader, size goes 11 to 10, and index 10
        // is reported removed, at position 11 while the header shows.
        originalPlaylists.removeAt(originalPlaylists.size-1)
        notifyItemRemoved(originalPlaylists.size + if(mAllowHeader) 1 else 0)

        // New rows start where the loader was. With 10 playlists, 5 new ones and hasMore, 6 rows
        // are inserted from index 10, position 11 while the header shows.
        val startPosition = originalPlaylists.size + if(mAllowHeader) 1 else 0
        var sizeToNotify = data.size

        originalPlaylists.addAll(data)

        if(hasMore){
            originalPlaylists.add(null)
            sizeToNotify += 1
        }

        // Both copies are rebuilt in load order, so an earlier sort or query no longer applies to
        // the rows, while mCurrentSortType keeps its old value.
        filteredPlaylists = ArrayList(originalPlaylists)
        sortedPlaylists = ArrayList(originalPlaylists)

        notifyItemRangeInserted(startPosition, sizeToNotify)
    }

    /**
     * Keeps the given list itself, not a copy, and adds no loader row, so the caller must include
     * the trailing null if one should show. The header flag is unchanged.
     */
    fun update(playlists: ArrayList<KMSPlaylist?>) {
        originalPlaylists = playlists
        filteredPlaylists = ArrayList(originalPlaylists)
        sortedPlaylists = ArrayList(originalPlaylists)

        notifyDataSetChanged()
    }

    fun sort(sortType: SortType){
        mCurrentSortType = sortType



        when(sortType){
            SortType.RECENTLY_ADDED -> sortedPlaylists = ArrayList(originalPlaylists)
            // A_Z and Z_A sort the current sorted copy in place, and nullsLast keeps the loader at
            // the end.
            SortType.A_Z -> sortedPlaylists.sortWith(nullsLast(PlaylistComparator()))
            SortType.Z_A -> sortedPlaylists.sortWith(nullsLast(PlaylistComparator(true)))
            // sortedBy puts null keys first, so reversing gives newest first with nulls last. For
            // example, updates 5 and 9 plus the loader give 9, 5, loader.
            SortType.RECENTLY_UPDATED -> sortedPlaylists = ArrayList(originalPlaylists.sortedBy{ it?.lastUpdated }.reversed())
        }

        // Any active query is dropped, so the full sorted list shows.
        filteredPlaylists = ArrayList(sortedPlaylists)

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than 0 or 1, in practice 2 from getItemViewType, becomes a loader row.
        return when(viewType){
            VIEW_TYPE_ITEM -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.playlist_item_layout, parent, false)
                PlaylistViewHolder(view, isEditable, onItemClickListener, onItemCheckListener)
            }
            VIEW_TYPE_HEADER -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.playlist_header_item_layout, parent, false)
                HeaderViewHolder(view, onItemClickListener)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.progress_item, parent, false)
                ProgressViewHolder(view)
            }
        }
    }

    /**
     * Counts the shown list, including a trailing loader null.
     */
    val playlistCount:Int
        get() = filteredPlaylists.size

    override fun getItemCount(): Int {
        return filteredPlaylists.size + if(mAllowHeader) 1 else 0
    }

    /**
     * With the header shown, position 3 reads filteredPlaylists[2], and a null there gives type 2,
     * the loader.
     */
    override fun getItemViewType(position: Int): Int = if(position == 0 && mAllowHeader) VIEW_TYPE_HEADER
                                                        else if(filteredPlaylists[position - if(mAllowHeader) 1 else 0] != null) VIEW_TYPE_ITEM
                                                        else 2

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is ProgressViewHolder){
            holder.bind()
        }
        else if(holder is HeaderViewHolder){
            holder.bind()
        }
        else if(holder is PlaylistViewHolder){
            // Uses the same header offset as getItemViewType.
            holder.bind(filteredPlaylists[position - if(mAllowHeader) 1 else 0])
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if(holder is PlaylistViewHolder){
            holder.recycle()
        }
    }

    /**
     * The loader type is the literal 2 used in getItemViewType.
     */
    companion object{
        private const val VIEW_TYPE_HEADER = 1
        private const val VIEW_TYPE_ITEM = 0
    }

    override fun getFilter(): Filter {
        return object : Filter(){
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val charString = constraint?.toString()

                // Runs on a worker thread, so the shown rows and the header flag change only in
                // publishResults. With no query and RECENTLY_ADDED, the original list itself is
                // shown, not a copy; other sorts show the sorted copy.
                val filtered = if(charString == null || charString.isEmpty()){
                    if(mCurrentSortType == SortType.RECENTLY_ADDED) originalPlaylists else sortedPlaylists
                } else{
                    val filteredList = ArrayList<KMSPlaylist?>()

                    sortedPlaylists.forEach {
                        // Case-insensitive match; the query is trimmed but the name is not, and
                        // null loader rows never match. For example, "  Jazz " matches "Best
                        // jazz".
                        if(it != null && it.name.toLowerCase().contains(charString.toLowerCase().trim())){
                            filteredList.add(it)
                        }
                    }

                    filteredList
                }

                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                results?.let{
                    // Runs on the main thread after performFiltering and replaces the shown rows.
                    // The header shows only for a null query; filter("") hides it too.
                    mAllowHeader = constraint == null
                    filteredPlaylists = it.values as ArrayList<KMSPlaylist?>
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Stays hidden until a filter publishes with a null query.
     */
    fun removeCreatePlaylistButton(){
        mAllowHeader = false
        notifyDataSetChanged()
    }

    /**
     * Removes every playlist with that id, then lets update rebuild both copies from the same
     * list, which resets sort and filter. A null id does nothing.
     */
    fun deletePlaylist(playlistId:String?){
        if(playlistId != null){
            originalPlaylists.removeAll {
                it?.playlistId == playlistId
            }

            update(originalPlaylists)
        }
    }

    /**
     * Counts the non-empty comma-separated parts of entriesCsvList: "a,,b," gives 2, and null or
     * empty gives 0.
     */
    private fun getTotalCount(playlist:KMSPlaylist):Int{
        return if( TextUtils.isEmpty(playlist.entriesCsvList )) 0 else playlist.entriesCsvList.split(",").filter{ it.isNotEmpty() }.size
    }
}
