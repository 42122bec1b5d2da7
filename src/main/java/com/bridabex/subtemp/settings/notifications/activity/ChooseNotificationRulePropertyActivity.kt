package com.bridabex.subtemp.settings.notifications.activity

import android.content.Intent
import android.os.Bundle
import com.bridabex.subtemp.databinding.ActivityChooseNotificationRulePropertyBinding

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
        binding.propertiesListview.adapter = choices(options, selected) { Intent().putExtra(EXTRA_SELECTED_INDEX, it) }
    }
}
