/*
 * Shows the store's notification rules as the server keeps them and turns the same screen into an
 * editor for one rule at a time. The field editedRule holds the shared state: null means the list
 * is showing, non-null means the editor is showing that rule, and only edit and showList set it.
 * Each property row starts a picker with startActivityForResult, and onActivityResult writes the
 * picked value into editedRule and redraws it with showRule. The rule kinds and the rules load
 * separately, and the add row appears only once at least one kind is left after filtering. Save
 * and delete change the local list only after the server answers.
 */
package com.bridabex.subtemp.settings.notifications.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.bridabex.subtemp.R
import com.bridabex.subtemp.databinding.LayoutAddNotificationRuleItemBinding
import com.bridabex.subtemp.databinding.LayoutNotificationRulePropertyItemBinding
import com.bridabex.subtemp.loadconfiguration.ConfigLoader
import com.bridabex.subtemp.realm.pojos.ConfigurationEntity
import com.bridabex.subtemp.realm.pojos.TemperatureDistance
import com.bridabex.subtemp.services.RestServiceClient
import com.bridabex.subtemp.settings.notifications.adapter.OptionsAdapter
import com.bridabex.subtemp.settings.notifications.model.NotificationMethod
import com.bridabex.subtemp.settings.notifications.model.NotificationParameter
import com.bridabex.subtemp.settings.notifications.model.NotificationParameter.NotificationParameterViewType
import com.bridabex.subtemp.settings.notifications.model.NotificationRule
import com.bridabex.subtemp.settings.notifications.model.NotificationStoreFilter
import com.bridabex.subtemp.settings.notifications.model.NotificationType
import com.bridabex.subtemp.settings.notifications.model.ParameterValidationResult
import com.bridabex.subtemp.settings.notifications.model.PhoneNumber
import com.bridabex.subtemp.settings.notifications.model.responsebody.GetNotificationRulesResponse
import com.bridabex.subtemp.settings.notifications.model.responsebody.NotificationRulesResponse
import com.bridabex.subtemp.settings.notifications.util.Localizer
import com.bridabex.subtemp.settings.notifications.util.ResponseBody
import com.bridabex.subtemp.utilities.EntityManager
import com.bridabex.subtemp.utilities.TemperatureScale
import java.util.Locale

/**
 * The store's notification rules: the list of rules as the server keeps them, and a row to add
 * one. A rule opens in the editor below the action bar: its kind of notification, restaurants,
 * method (e-mail or SMS), recipients and language, each row opening its own screen, then the
 * kind's parameters (thresholds, switches). Save sends it to the server, Delete removes it there.
 * The kinds come from the configuration sheet ZY_ztNotificationTypes.
 */
class NotificationRulesActivity : BaseNotificationsSetupActivity(), OptionsAdapter.OnOptionChangedListener {

    companion object {
        /** A setup screen's result when its logo was tapped: the setup closes, back to the home screen. */
        const val RESULT_CODE_GOTO_HOME = 2

        /**
         * Request codes tell onActivityResult which picker answered, so each must differ from the
         * others.
         */
        private const val REQUEST_TYPE = 1
        private const val REQUEST_RESTAURANTS = 2
        private const val REQUEST_METHOD = 3
        private const val REQUEST_EMAILS = 4
        private const val REQUEST_PHONE_NUMBERS = 5
        private const val REQUEST_LANGUAGE = 6
    }

    /**
     * Kinds from the configuration sheet, already filtered to those with at least one available
     * store. The list is empty until loadTypes delivers, and until then typeName shows raw keys.
     */
    private var types: List<NotificationType> = listOf()
    private val rules = ArrayList<NotificationRule>()
    /**
     * Numbers registered for the store. Rules refer to them by id, so an id with no match here
     * shows no number in recipients().
     */
    private var phoneNumbers = ArrayList<PhoneNumber>()
    /**
     * Every address known on this screen: those of the loaded rules plus those added in the e-mail
     * picker, without duplicates. The list only grows and is offered as the picker's choices.
     */
    private val emails = ArrayList<String>()
    /**
     * A working copy, never an element of rules itself. A listed rule is deep-copied before
     * editing, so leaving the editor with back leaves the list unchanged.
     */
    private var editedRule: NotificationRule? = null
    private val optionsAdapter = OptionsAdapter()

    private lateinit var header: TextView
    private lateinit var rulesList: ListView
    private lateinit var ruleEditor: View
    private lateinit var ruleProperties: LinearLayout
    private lateinit var ruleParameters: LinearLayout
    private lateinit var addRuleRow: View

    private val rulesAdapter = object : BaseAdapter() {
        override fun getCount() = rules.size
        override fun getItem(position: Int): Any = rules[position]
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val row = LayoutNotificationRulePropertyItemBinding.inflate(layoutInflater, parent, false)
            val rule = rules[position]
            row.txtPropertyDescription.text = "${typeName(rule.type)} - ${recipients(rule)}"
            row.itemSelectedIndicator.visibility = View.INVISIBLE
            return row.root
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_rules)
        addActionBar(findViewById(R.id.parentView))
        header = findViewById(R.id.header)
        rulesList = findViewById(R.id.rules_listview)
        ruleEditor = findViewById(R.id.rule_editor)
        ruleProperties = findViewById(R.id.rule_properties)
        ruleParameters = findViewById(R.id.rule_parameters)

        // A rule can be added once the kinds of notification are known.
        addRuleRow = LayoutAddNotificationRuleItemBinding.inflate(layoutInflater, rulesList, false).root
        // Stays hidden until showTypes finds at least one kind.
        addRuleRow.visibility = View.GONE
        addRuleRow.setOnClickListener { newRule() }
        // As a footer, the add row sits at position rules.size, after every rule.
        rulesList.addFooterView(addRuleRow)
        rulesList.adapter = rulesAdapter
        // A position past the last rule is the footer, which is skipped because its own listener
        // starts a new rule. The Gson round trip yields a deep copy of the rule.
        rulesList.setOnItemClickListener { _, _, position, _ ->
            if (position < rules.size) edit(Gson().fromJson(Gson().toJson(rules[position]), NotificationRule::class.java))
        }
        optionsAdapter.listener = this
        findViewById<Button>(R.id.btn_save_rule).setOnClickListener { save() }
        findViewById<Button>(R.id.btn_delete_rule).setOnClickListener { delete() }

        // showList runs first so the header and visibility are right before any data arrives.
        // loadTypes and loadRules may finish in either order.
        showList()
        loadTypes()
        loadRules()
    }

    private fun loadTypes() {
        // Both callbacks feed a ConfigurationEntity through parseTypes into showTypes, and any
        // other payload is ignored. Returning true tells the Handler that the message was handled.
        ConfigLoader.loadNotificationTypes(this, Handler.Callback { message ->
            (message.obj as? ConfigurationEntity)?.let { showTypes(parseTypes(it.data)) }
            true
        }, object : RestServiceClient.CompletionHandlerDynamicParams() {
            override fun callback(vararg params: Any?) {
                (params[0] as? ConfigurationEntity)?.let { showTypes(parseTypes(it.data)) }
            }
        })
    }

    private fun showTypes(loaded: List<NotificationType>) {
        types = loaded
        // Refreshing the list lets rows that were labelled with raw keys pick up the kinds' names.
        addRuleRow.visibility = if (types.isEmpty()) View.GONE else View.VISIBLE
        rulesAdapter.notifyDataSetChanged()
    }

    /** The kinds of the sheet for which the current store's account has restaurants. */
    private fun parseTypes(data: String?): List<NotificationType> {
        // Null data keeps the current kinds. Otherwise the data must be a JSON object with a
        // "types" array.
        val sheet = JsonParser.parseString(data ?: return types).asJsonObject
        val all = Gson().fromJson(sheet.get("types"), Array<NotificationType>::class.java).toList()
        return all.filter { availableStores(it).isNotEmpty() }
    }

    private fun availableStores(type: NotificationType): List<String> =
        NotificationStoreFilter().storesAvailableForNotificationType(type, EntityManager.currentStore()).map { it.number }

    private fun loadRules() {
        // Replaces the rules wholesale with the server's list, while emails only grows, so
        // addresses added earlier on this screen survive a reload.
        send(gotempServices.getNotificationRules(authentication, storeNumber), GetNotificationRulesResponse::class.java) { result ->
            rules.clear()
            result.notificationRules?.let { rules.addAll(it) }
            phoneNumbers = result.phoneNumbers ?: ArrayList()
            // Example: rules with [a, b] and [b, c] and emails holding [c] leave emails as [c, a,
            // b].
            rules.flatMap { it.emails }.filter { it !in emails }.forEach { emails.add(it) }
            rulesAdapter.notifyDataSetChanged()
        }
    }

    private fun newRule() {
        // A new rule starts as the first kind; with no kinds loaded, a message is shown instead.
        val type = types.firstOrNull() ?: return showMessage(getString(R.string.no_notification_types))
        // The device language is used when it is one of the supported codes, otherwise "en"; a
        // German device gets "en".
        val language = Locale.getDefault().language
        // The kind's parameters are copied one by one, so editing the new rule doesn't change the
        // defaults kept in types. The rule starts at the current store only.
        edit(NotificationRule(
            type = type.key,
            stores = arrayListOf(storeNumber),
            language = if (language in SelectNotificationLanguageActivity.LANGUAGES) language else "en",
            parameters = ArrayList(type.parameters.map { it.copy() })
        ))
    }

    private fun edit(rule: NotificationRule) {
        editedRule = rule
        rulesList.visibility = View.GONE
        ruleEditor.visibility = View.VISIBLE
        header.text = getString(R.string.notification_rule)
        showRule()
    }

    private fun showList() {
        // Clearing editedRule drops unsaved edits and makes the next back leave the screen.
        editedRule = null
        ruleEditor.visibility = View.GONE
        rulesList.visibility = View.VISIBLE
        header.text = getString(R.string.notification_rules)
        rulesAdapter.notifyDataSetChanged()
    }

    /**
     * Rebuilds every property row and parameter view from editedRule. Every change calls it, so
     * the views never hold state of their own.
     */
    private fun showRule() {
        val rule = editedRule ?: return
        ruleProperties.removeAllViews()
        addProperty(getString(R.string.notification_type_s, typeName(rule.type))) { chooseType(rule) }
        addProperty(getString(R.string.restaurants_s, rule.stores.joinToString(", "))) { chooseRestaurants(rule) }
        // The method picker is opened without the current method.
        addProperty(getString(R.string.send_by_s, getString(methodName(rule.method)))) {
            startActivityForResult(Intent(this, ChooseNotificationMethodActivity::class.java), REQUEST_METHOD)
        }
        addProperty(getString(R.string.recipients_s, recipients(rule))) { chooseRecipients(rule) }
        addProperty(getString(R.string.language_s, SelectNotificationLanguageActivity.languageName(rule.language))) {
            startActivityForResult(
                Intent(this, SelectNotificationLanguageActivity::class.java)
                    .putExtra(SelectNotificationLanguageActivity.EXTRA_LANGUAGE, rule.language),
                REQUEST_LANGUAGE
            )
        }
        ruleParameters.removeAllViews()
        // The callbacks from optionsAdapter come back here through the listener set in onCreate,
        // as onParameterChanged and onParameterClicked.
        optionsAdapter.update(rule.parameters, ruleParameters).forEach { ruleParameters.addView(it) }
        // Only a rule the server knows, one with an id, can be deleted.
        findViewById<Button>(R.id.btn_delete_rule).visibility = if (rule.id == null) View.GONE else View.VISIBLE
    }

    private fun addProperty(text: String, onClick: () -> Unit) {
        val row = LayoutNotificationRulePropertyItemBinding.inflate(layoutInflater, ruleProperties, false)
        row.txtPropertyDescription.text = text
        row.itemSelectedIndicator.visibility = View.INVISIBLE
        row.root.setOnClickListener { onClick() }
        ruleProperties.addView(row.root)
    }

    /**
     * Translates the kind's name, or the raw key when the kind isn't loaded or was filtered out.
     */
    private fun typeName(key: String): String =
        Localizer.INSTANCE.translate(types.firstOrNull { it.key == key }?.name ?: key)

    /**
     * For SMS, ids are mapped through phoneNumbers and unknown ids are dropped: ids [7, 9] with
     * only 7 registered show just 7's number.
     */
    private fun recipients(rule: NotificationRule): String = when (rule.method) {
        NotificationMethod.EMAIL -> rule.emails.joinToString(", ")
        NotificationMethod.SMS -> rule.phoneNumbers
            .mapNotNull { id -> phoneNumbers.firstOrNull { it.id == id }?.displayNumber }
            .joinToString(", ")
    }

    /**
     * The options follow the order of types, so the returned index maps straight back into types.
     * The preselected index is -1 when the rule's kind isn't loaded.
     */
    private fun chooseType(rule: NotificationRule) {
        startActivityForResult(
            Intent(this, ChooseNotificationRulePropertyActivity::class.java)
                .putExtra(ChooseNotificationRulePropertyActivity.EXTRA_TITLE, getString(R.string.notification))
                .putStringArrayListExtra(ChooseNotificationRulePropertyActivity.EXTRA_OPTIONS, ArrayList(types.map { typeName(it.key) }))
                .putExtra(ChooseNotificationRulePropertyActivity.EXTRA_SELECTED_INDEX, types.indexOfFirst { it.key == rule.type }),
            REQUEST_TYPE
        )
    }

    private fun chooseRestaurants(rule: NotificationRule) {
        // Nothing opens when the rule's kind isn't among the loaded kinds, because its stores
        // can't be listed.
        val type = types.firstOrNull { it.key == rule.type } ?: return
        startActivityForResult(
            Intent(this, SelectNotificationRestaurantsActivity::class.java)
                .putStringArrayListExtra(SelectNotificationRestaurantsActivity.EXTRA_STORE_NUMBERS, ArrayList(availableStores(type)))
                .putStringArrayListExtra(SelectNotificationRestaurantsActivity.EXTRA_SELECTED_RESTAURANTS, rule.stores),
            REQUEST_RESTAURANTS
        )
    }

    private fun chooseRecipients(rule: NotificationRule) {
        when (rule.method) {
            NotificationMethod.EMAIL -> startActivityForResult(
                Intent(this, SelectNotificationEmailActivity::class.java)
                    .putStringArrayListExtra(SelectNotificationEmailActivity.EXTRA_EMAILS, emails)
                    .putStringArrayListExtra(SelectNotificationEmailActivity.EXTRA_SELECTED_EMAILS, rule.emails),
                REQUEST_EMAILS
            )
            NotificationMethod.SMS -> startActivityForResult(
                Intent(this, SelectNotificationPhoneNumberActivity::class.java)
                    .putExtra(SelectNotificationPhoneNumberActivity.EXTRA_PHONE_NUMBERS, phoneNumbers)
                    .putStringArrayListExtra(SelectNotificationPhoneNumberActivity.EXTRA_SELECTED_PHONE_IDS, rule.phoneNumbers),
                REQUEST_PHONE_NUMBERS
            )
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A tap on a picker's logo is passed up and closes this screen too, whatever the request.
        if (resultCode == RESULT_CODE_GOTO_HOME) {
            setResult(RESULT_CODE_GOTO_HOME)
            finish()
            return
        }
        val rule = editedRule
        // A cancelled picker, a missing result or a closed editor changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null || rule == null) return
        when (requestCode) {
            REQUEST_TYPE -> {
                val type = types[data.getIntExtra(ChooseNotificationRulePropertyActivity.EXTRA_SELECTED_INDEX, 0)]
                // Choosing the same kind keeps everything. A new kind resets the parameters to its
                // defaults and keeps only its available stores: stores [A, B] with a kind
                // available only at B become [B].
                if (type.key != rule.type) {
                    rule.type = type.key
                    rule.parameters = ArrayList(type.parameters.map { it.copy() })
                    rule.stores = ArrayList(rule.stores.filter { it in availableStores(type) })
                }
            }
            REQUEST_RESTAURANTS ->
                rule.stores = data.getStringArrayListExtra(SelectNotificationRestaurantsActivity.EXTRA_SELECTED_RESTAURANTS)!!
            REQUEST_METHOD ->
                rule.method = NotificationMethod.valueOf(data.getStringExtra(ChooseNotificationMethodActivity.EXTRA_METHOD)!!)
            REQUEST_EMAILS -> {
                rule.emails = data.getStringArrayListExtra(SelectNotificationEmailActivity.EXTRA_SELECTED_EMAILS)!!
                // Addresses added in the picker join the known list, so the next picker offers
                // them too.
                data.getStringArrayListExtra(SelectNotificationEmailActivity.EXTRA_EMAILS)!!
                    .filter { it !in emails }.forEach { emails.add(it) }
            }
            REQUEST_PHONE_NUMBERS -> {
                rule.phoneNumbers = data.getStringArrayListExtra(SelectNotificationPhoneNumberActivity.EXTRA_SELECTED_PHONE_IDS)!!
                // The picker returns its whole list, including numbers it registered or verified,
                // so that list replaces this one.
                phoneNumbers = data.getSerializableExtra(SelectNotificationPhoneNumberActivity.EXTRA_PHONE_NUMBERS) as ArrayList<PhoneNumber>
            }
            REQUEST_LANGUAGE ->
                rule.language = data.getStringExtra(SelectNotificationLanguageActivity.EXTRA_LANGUAGE)!!
        }
        showRule()
    }

    override fun onParameterChanged(position: Int, newParameter: NotificationParameter) {
        // Replaces the parameter at the same position; ignored when no rule is open.
        editedRule?.parameters?.set(position, newParameter)
    }

    /** Asks for a temperature (in the scale shown, kept in Celsius) or a number of minutes. */
    override fun onParameterClicked(position: Int) {
        val parameter = editedRule?.parameters?.get(position) ?: return
        val temperature = parameter.viewType == NotificationParameterViewType.TEMPERATURE_INPUT
        // Decimals are allowed only for temperatures; durations are whole minutes.
        val inputType = if (temperature) InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL else InputType.TYPE_CLASS_NUMBER
        askForText(parameter.description, inputType) { text ->
            val value = if (temperature) {
                // A number typed in the scale shown is converted to a Celsius distance. Text that
                // isn't a number is kept as typed so that validate rejects it.
                text.toFloatOrNull()?.let {
                    val distance = if (TemperatureScale.scaleDefault() == TemperatureScale.fahrenheit) TemperatureDistance.fahrenheitDistance(it)
                    else TemperatureDistance(it)
                    distance.celsiusDistance.toString()
                } ?: text
            } else text
            // Only a value that passes validate is stored and redrawn; otherwise the failure's
            // message is shown.
            when (val validation = parameter.validate(value)) {
                ParameterValidationResult.Success -> {
                    parameter.value = value
                    showRule()
                }
                is ParameterValidationResult.Failure -> showMessage(validation.message)
            }
        }
    }

    /** The first reason the rule can't be saved, or null. */
    private fun problem(rule: NotificationRule): String? {
        // Checks run in order: restaurants, then recipients for the chosen method, then
        // parameters.
        if (rule.stores.isEmpty()) return getString(R.string.please_select_at_least_one_restaurant)
        val noRecipients = when (rule.method) {
            NotificationMethod.EMAIL -> rule.emails.isEmpty()
            NotificationMethod.SMS -> rule.phoneNumbers.isEmpty()
        }
        if (noRecipients) return getString(R.string.please_select_at_least_one_recipient)
        // Validates each parameter's stored value and reports the first failure, e.g. a
        // temperature still null.
        return rule.parameters.map { it.validate(it.value) }
            .filterIsInstance<ParameterValidationResult.Failure>().firstOrNull()?.message
    }

    private fun save() {
        val rule = editedRule ?: return
        problem(rule)?.let { return showMessage(it) }
        // Uses the rule the server returns, or the sent one if none comes back, and replaces the
        // listed rule with the same id or appends it.
        send(gotempServices.saveNotification(null, authentication, storeNumber, rule), NotificationRulesResponse::class.java) { result ->
            val saved = result.result?.rule ?: rule
            val index = rules.indexOfFirst { it.id == saved.id }
            if (index >= 0) rules[index] = saved else rules.add(saved)
            showList()
        }
    }

    private fun delete() {
        val rule = editedRule ?: return
        // An unsaved rule has nothing to delete on the server, so the screen just returns to the
        // list.
        val id = rule.id ?: return showList()
        send(gotempServices.deleteNotificationRule(null, authentication, storeNumber, id), ResponseBody::class.java) {
            // Removed locally only after the server confirms.
            rules.removeAll { it.id == id }
            showList()
        }
    }

    override fun onBackPressed() {
        // In the editor, back discards the edits and returns to the list; otherwise it leaves the
        // screen.
        if (editedRule != null) showList() else super.onBackPressed()
    }
}
