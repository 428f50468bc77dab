/*
 * Shows FileBean rows in a file dialog and hands the clicked row and its position to the listener.
 * The list is replaced whole by setData or emptied by clear, and each of these is followed by a
 * full refresh.
 */
package io.flutter.plugins.exoplayer.browser

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.flutter.plugins.exoplayer.R

/**
 * The rows of a file dialog (subtitle browser, scrape folder picker): the back row, folders and
 * files, each with its icon. A click goes to the listener, which may be null.
 */
class FileAdapter(private var selectFileListener: SelectFileListener?) : RecyclerView.Adapter<FileViewHolder>() {

    private var fileBeans: List<FileBean> = ArrayList()

    fun setSelectFileListener(listener: SelectFileListener) {
        selectFileListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.dialog_file_item, parent, false)
        return FileViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: FileViewHolder, position: Int) {
        val fileBean = fileBeans[position]
        viewHolder.txt.text = fileBean.name
        // The back type is checked first, so a back row gets the back icon whatever its isFile
        // says.
        viewHolder.icon.setImageResource(
            when {
                fileBean.type == FileBrowserHelper.TYPE_BACK -> R.drawable.ic_back
                fileBean.isFile -> R.drawable.ic_file
                else -> R.drawable.ic_dir
            }
        )
        // position and fileBean are captured at bind time; the full refresh after each data change
        // rebinds them.
        viewHolder.itemView.setOnClickListener { selectFileListener?.selected(position, fileBean) }
    }

    override fun getItemCount(): Int {
        return fileBeans.size
    }

    fun setData(items: List<FileBean>) {
        // The given list is held, not copied, so it should not be changed without another setData.
        fileBeans = items
        notifyDataSetChanged()
    }

    fun clear() {
        fileBeans = ArrayList()
        notifyDataSetChanged()
    }

    interface SelectFileListener {
        fun selected(position: Int, fileBean: FileBean)
    }
}
