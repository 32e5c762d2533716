package app.media2

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter

/**
 * The album dropdown of the picker (items show by their toString, an album's name). It lists every
 * album whatever the field holds: the text set by a choice filters nothing out.
 */
class DropdownAdapter(context: Context, items: ArrayList<Any>) :
    ArrayAdapter<Any>(context, android.R.layout.simple_dropdown_item_1line, items) {

    private val showAll = object : Filter() {
        override fun performFiltering(constraint: CharSequence?) = FilterResults().apply { count = this@DropdownAdapter.count }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) = notifyDataSetChanged()
    }

    override fun getFilter(): Filter = showAll
}
