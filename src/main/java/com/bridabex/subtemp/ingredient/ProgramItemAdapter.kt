/*
 * Supplies a list of program items to an Android list widget. The count is the list size, and each
 * row shows the program's description, an image looked up by name, and a tick when the item is
 * enabled.
 */
package com.bridabex.subtemp.ingredient

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.bridabex.subtemp.R
import com.bridabex.subtemp.realm.pojos.MeasurementProgram
import com.bridabex.subtemp.realm.pojos.ProgramItem

import java.util.Locale

class ProgramItemAdapter : BaseAdapter {
    private var programItems: List<ProgramItem> = ArrayList()
    /**
     * Starts at -1, and nothing in this class reads or changes it.
     */
    var selectedProgramPosition: Int = -1

    /**
     * Keeps the caller's list by reference, so later changes to that list show up in the count and
     * the rows.
     */
    constructor(programItems: ArrayList<ProgramItem>) {
        this.programItems = programItems
    }

    constructor(programItems: List<ProgramItem>) {
        this.programItems = programItems
    }

    override fun getCount(): Int {
        return programItems.size
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val context: Context = parent.context

        val program: MeasurementProgram = programItems[position].program

        // A new row is inflated on every call, and convertView is never reused.
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.layout_program_view, null, false)
        val programName: TextView = itemView.findViewById<TextView>(R.id.program_name)
        val imageView: ImageView = itemView.findViewById<ImageView>(R.id.program_image)
        val tick: ImageView = itemView.findViewById<ImageView>(R.id.tick)
        val resources = context.resources
        // Lowercasing with Locale.ROOT keeps the resource name the same under every device locale;
        // getIdentifier returns 0 when no drawable matches.
        val imageId = resources.getIdentifier(program.imageName.lowercase(Locale.ROOT), "drawable", context.packageName)
        programName.setText(program.workflowDescription)
        imageView.setImageResource(imageId)
        // A disabled row uses GONE rather than INVISIBLE, so it leaves no space for the tick.
        if (programItems[position].isEnabled())
            tick.visibility = View.VISIBLE
        else
            tick.visibility = View.GONE
        return itemView
    }
}
