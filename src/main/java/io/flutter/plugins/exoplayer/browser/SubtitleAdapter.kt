/*
 * Lists subtitle search results as rows in a RecyclerView and reports taps to a listener. Each row
 * shows the first file of one SubtitleAttr. The list is replaced as a whole by setData, clear and
 * remove, and each of them calls notifyDataSetChanged. The row position is used as the stable item
 * id.
 */
package io.flutter.plugins.exoplayer.browser

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.flutter.plugins.exoplayer.R

/**
 * The listener may start as null and be set later through setSelectSubtitleListener; taps made
 * while it is null do nothing.
 */
class SubtitleAdapter(private var selectSubtitleListener: SelectSubtitleListener?) : RecyclerView.Adapter<FileViewHolder>() {


    /**
     * Never changed in place: every update assigns a new list or the caller's list, so a click
     * always reads whichever list is current.
     */
    private var subtitleAttrs: List<SubtitleAttr> = ArrayList()

    init {
        // Stable ids come from getItemId, which returns the position, so the id of a row follows
        // its index rather than its content.
        setHasStableIds(true)
    }

    fun setSelectSubtitleListener(listener: SelectSubtitleListener) {
        selectSubtitleListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        val view =
                LayoutInflater.from(parent.context).inflate(R.layout.dialog_file_item, parent, false)
        return FileViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: FileViewHolder, position: Int) {
        val attr = subtitleAttrs[position]
        val files = attr.files
        // A row whose attr has a null or empty file list is left unbound and gets no click
        // listener. SubtitleHelper.searchSubtitle only passes attrs with at least one file.
        if (files != null && files.isNotEmpty()) {
            // Only the first file is shown, and the `!!` throws if that first element is null.
            val subtitleFile = files[0]!!
            viewHolder.txt.text = subtitleFile.file_name
            viewHolder.icon.setImageResource(R.drawable.ic_file)
            // The attr is read from the list when the click happens, not when the row is bound, so
            // the listener gets the entry at that index in the current list.
            viewHolder.itemView.setOnClickListener { selectSubtitleListener?.selected(position, subtitleAttrs[position]) }
        }
    }

    override fun getItemCount(): Int {
        return subtitleAttrs.size
    }

    fun setData(items: List<SubtitleAttr>?) {
        // Null or empty input becomes a new empty list; otherwise the caller's list is kept as the
        // backing list.
        subtitleAttrs = if (items == null || items.isEmpty()) ArrayList() else items
        notifyDataSetChanged()
    }

    fun clear() {
        subtitleAttrs = ArrayList()
        notifyDataSetChanged()
    }

    fun remove(subtitleAttr: SubtitleAttr) {
        // Kotlin's minus returns a new list without the first element equal to the argument, so
        // [a, b, a] - a gives [b, a]; a missing element leaves the contents unchanged.
        subtitleAttrs = subtitleAttrs - subtitleAttr
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        // Row 3 gets id 3, whatever item it holds.
        return position.toLong()
    }

    /**
     * Called with the tapped row index and the attr that is at that index when the tap happens.
     */
    interface SelectSubtitleListener {
        fun selected(position: Int, subtitleAttr: SubtitleAttr)
    }
}
