package com.bridabex.subtemp.settings.notifications.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.bridabex.subtemp.databinding.ActivityChooseNotificationRulePropertyBinding
import com.bridabex.subtemp.databinding.LayoutNotificationRulePropertyItemBinding

/**
 * Picks one of a rule's possible values (the kind of notification): a tap on a row returns its
 * index as EXTRA_SELECTED_INDEX; Back returns nothing.
 */
class ChooseNotificationRulePropertyActivity : BaseNotificationsSetupActivity() {

    companion object {
        const val EXTRA_TITLE = "title"
        const val EXTRA_OPTIONS = "options"
        const val EXTRA_SELECTED_INDEX = "selected_index"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityChooseNotificationRulePropertyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        addActionBar(binding.parentView)

        val options = intent.getStringArrayListExtra(EXTRA_OPTIONS)!!
        val selected = intent.getIntExtra(EXTRA_SELECTED_INDEX, -1)
        binding.header.text = intent.getStringExtra(EXTRA_TITLE)
        binding.propertiesListview.adapter = object : BaseAdapter() {
            override fun getCount() = options.size
            override fun getItem(position: Int): Any = options[position]
            override fun getItemId(position: Int) = position.toLong()
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val row = LayoutNotificationRulePropertyItemBinding.inflate(layoutInflater, parent, false)
                row.txtPropertyDescription.text = options[position]
                row.itemSelectedIndicator.visibility = if (position == selected) View.VISIBLE else View.INVISIBLE
                row.root.setOnClickListener {
                    setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_SELECTED_INDEX, position))
                    finish()
                }
                return row.root
            }
        }
    }
}
