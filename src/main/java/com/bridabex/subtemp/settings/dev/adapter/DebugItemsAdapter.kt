/*
 * Lists DebugActivity.DebugItem entries as rows showing each title, reusing row views through a
 * holder stored in the view's tag.
 */
package com.bridabex.subtemp.settings.dev.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.bridabex.subtemp.R
import com.bridabex.subtemp.settings.dev.activity.DebugActivity

class DebugItemsAdapter(var debugItems: Array<DebugActivity.DebugItem>) : BaseAdapter() {
    override fun getCount(): Int {
        return debugItems.size
    }

    override fun getItem(position: Int): Any? {
        return null;
    }

    override fun getItemId(position: Int): Long {
        return 0;
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val itemView: View
        val viewHolder: DebugItemViewHolder;
        // With no recycled row to reuse, a new one is inflated and given the holder tag that is
        // read back below.
        if (convertView == null) {
            val inflater = LayoutInflater.from(parent?.context)
            val subView = inflater.inflate(R.layout.item_debug, null, false)
            viewHolder = DebugItemViewHolder(subView)
            subView.tag = viewHolder
            itemView = subView
        } else {
            // Recycled rows were built by the branch above, so their tag holds a holder.
            viewHolder = convertView.tag as DebugItemViewHolder
            itemView = convertView
        }
        viewHolder.itemName?.text = debugItems[position].title;
        return itemView;

    }

    private class DebugItemViewHolder(view: View?) {
        /**
         * Found once per inflated row, so rebinding a recycled row skips findViewById.
         */
        val itemName: TextView? = view?.findViewById(R.id.txt_item_name);
    }
}
