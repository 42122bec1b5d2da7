/*
 * Turns a list of notification parameters into one freshly inflated row View per parameter,
 * choosing a layout and a holder from each parameter's view type. Switch rows write a
 * "true"/"false" value back into the parameter and report it through listener. Temperature and
 * duration rows only show a validated value and report clicks by position. Views are never
 * recycled: getViews and update rebuild every row, and the caller must put the returned list into
 * its container.
 */
package com.bridabex.subtemp.settings.notifications.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bridabex.subtemp.R
import com.bridabex.subtemp.realm.pojos.TemperatureDistance
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.settings.notifications.model.NotificationParameter
import com.bridabex.subtemp.settings.notifications.model.NotificationParameter.NotificationParameterViewType
import com.bridabex.subtemp.settings.notifications.model.ParameterValidationResult
import com.bridabex.subtemp.utilities.TemperatureFormatter
import com.bridabex.subtemp.utilities.TemperatureScale
import com.bridabex.subtemp.utilities.exhaustive
import com.bridabex.subtemp.widget.MySwitch

class OptionsAdapter(
    private var parameters: ArrayList<NotificationParameter> = ArrayList()
) {

    /**
     * Shared by every temperature row to format the stored value.
     */
    private val temperatureFormatter = TemperatureFormatter(1, TemperatureScale.scaleDefault())

    private val count: Int
        get() = parameters.size

    /**
     * A parameter with no view type is treated as UNKNOWN, and getView turns this index back into
     * the enum, so indexOf and fromIndex must stay inverse.
     */
    private fun getItemViewType(position: Int): Int {
        val notificationParameter = parameters[position]

        val notificationParameterViewType = notificationParameter.viewType
            ?: NotificationParameterViewType.UNKNOWN


        return NotificationParameterViewType.indexOf(notificationParameterViewType)
    }

    /**
     * Inflates a new row on every call and binds it before returning it; UNKNOWN still yields a
     * bare View, so every position has an entry.
     */
    private fun getView(
        position: Int,
        parent: ViewGroup
    ): View {

        val type = NotificationParameterViewType.fromIndex(getItemViewType(position))

        val view: View
        val holder: OptionViewHolder

        when (type) {
            NotificationParameterViewType.SWITCH -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_notificiation_paramater_switch_item, parent, false)
                holder = SwitchViewHolder(view)
            }
            NotificationParameterViewType.TEMPERATURE_INPUT -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_notification_parameter_temperature_input, parent, false)
                holder = TemperatureViewHolder(view)
            }
            NotificationParameterViewType.DURATION_INPUT -> {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_notification_parameter_duration_input, parent, false)
                holder = DurationViewHolder(view)
            }
            NotificationParameterViewType.UNKNOWN -> {
                view = View(parent.context)
                holder = EmptyViewHolder(view)
            }
        }.exhaustive

        holder.bind(position, parameters[position])

        return view
    }

    fun getViewTypeCount() =
        NotificationParameterViewType.values().size

    /**
     * Rows come back in parameter order, so index i matches the position reported to the listener;
     * an empty parameter list gives an empty list.
     */
    fun getViews(parent: ViewGroup): List<View> {
        val views = ArrayList<View>()
        for (i in 0 until count) {
            views.add(getView(i, parent))
        }

        return views
    }

    /**
     * Keeps the passed list itself rather than a copy, then rebuilds every row; views from earlier
     * calls keep their old bindings and listeners.
     */
    fun update(
        parameters: ArrayList<NotificationParameter>,
        parent: ViewGroup
    ): List<View> {
        this.parameters = parameters

        return getViews(parent)
    }

    private abstract inner class OptionViewHolder(
        protected val view: View
    ) {
        abstract fun bind(
            position: Int,
            notificationParameter: NotificationParameter
        )
    }

    private inner class SwitchViewHolder(
        view: View
        ) : OptionViewHolder(view) {

        private val descriptionView: TextView =
            view.findViewById(R.id.txt_parameter_description)

        private val toggleSwitch: MySwitch =
            view.findViewById(R.id.toggle_btn)

        /**
         * newState is ignored and the value is read from isChecked, so the switch must already
         * show its new state when this fires. The parameter is changed in place before the
         * listener sees it.
         */
        private fun onToggled(
            notificationParameter: NotificationParameter,
            holder: SwitchViewHolder,
            adapter: OptionsAdapter,
            position: Int,
            newState: Int
        ) {
            println("option toggled")

            notificationParameter.value =
                if (holder.toggleSwitch.isChecked) "true"
                else "false"

            adapter.listener?.onParameterChanged(
                position = position,
                newParameter = notificationParameter
            )
        }

        override fun bind(
            position: Int,
            notificationParameter: NotificationParameter
        ) {

            descriptionView.text = notificationParameter.description
            // Only a value that toBoolean reads as true, meaning "true" in any case, checks the
            // switch; null or any other text leaves it off.
            toggleSwitch.isChecked =
                notificationParameter.value?.toBoolean()
                    ?: false

            // Captures this row's position and parameter, so a callback refers to the list used
            // when the row was built.
            toggleSwitch.setOnStateChangedListener { newState: Int ->
                onToggled(
                    notificationParameter,
                    this,
                    this@OptionsAdapter,
                    position,
                    newState
                )
            }
        }
    }

    private inner class EmptyViewHolder(
        view: View
    ) : OptionViewHolder(view) {
        init {
            // INVISIBLE rather than GONE, so the row still takes part in layout.
            view.visibility = View.INVISIBLE
        }

        override fun bind(
            position: Int,
            notificationParameter: NotificationParameter
        ) {
        }
    }

    private inner class TemperatureViewHolder(
        view: View
    ) : OptionViewHolder(view) {

        private val labelView =
            view.findViewById<TextView>(R.id.txt_temperature_label)

        private val valueView =
            view.findViewById<TextView>(R.id.txt_value)

        override fun bind(
            position: Int,
            notificationParameter: NotificationParameter
        ) {

            val parameterValue = notificationParameter.value
            // The value is parsed only after validate succeeds, which is what the !! and toFloat
            // rely on; for example, "4.5" is shown as a TemperatureDistance of 4.5f, and a
            // rejected value shows the n_a string.
            val parameterResult =
                notificationParameter.validate(parameterValue)

            when (parameterResult) {
                ParameterValidationResult.Success -> {
                    valueView.text = temperatureFormatter.formatDistance(
                        TemperatureDistance(
                            parameterValue!!.toFloat()
                        )
                    )
                }
                is ParameterValidationResult.Failure -> {
                    valueView.text = getString(R.string.n_a)
                }
            }.exhaustive


            labelView.text = notificationParameter.description

            // The row does not edit its value; a tap only reports the position to whoever handles
            // onParameterClicked.
            view.setOnClickListener {
                listener?.onParameterClicked(
                    position = position
                )
            }

        }
    }

    private inner class DurationViewHolder(
        view: View
    ) : OptionViewHolder(view) {

        private val labelView =
            view.findViewById<TextView>(R.id.txt_duration_label)

        private val valueView =
            view.findViewById<TextView>(R.id.txt_value)

        override fun bind(
            position: Int,
            notificationParameter: NotificationParameter
        ) {

            labelView.text = notificationParameter.description

            val parameterValue = notificationParameter.value
            val parameterValidation = notificationParameter.validate(parameterValue)

            when (parameterValidation) {
                ParameterValidationResult.Success -> {
                    // Validation success again guards toInt; for example, "15" is passed as the
                    // integer 15 to the minutes format string.
                    valueView.text = getString(
                        R.string.minutes,
                        parameterValue!!.toInt()
                    )
                }
                is ParameterValidationResult.Failure -> {
                    valueView.text = getString(R.string.n_a)
                }
            }.exhaustive

            view.setOnClickListener {
                listener?.onParameterClicked(
                    position = position
                )
            }

        }
    }


    /**
     * onParameterChanged comes only from switch rows, and onParameterClicked only from temperature
     * and duration rows.
     */
    interface OnOptionChangedListener {
        fun onParameterChanged(position: Int, newParameter: NotificationParameter)
        fun onParameterClicked(position: Int)
    }

    /**
     * Read when an event happens rather than at bind time, so it can be set after the views are
     * built; while it is null, events are dropped.
     */
    var listener: OnOptionChangedListener? = null
}
