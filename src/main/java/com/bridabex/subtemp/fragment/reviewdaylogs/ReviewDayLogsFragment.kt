package com.bridabex.subtemp.fragment.reviewdaylogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.subtemp.R
import com.bridabex.subtemp.ingredient.adapter.RecyclerViewSwipeAdapter
import com.bridabex.subtemp.main.BaseFragment
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.DayLog
import com.bridabex.subtemp.utilities.DateHelper
import com.bridabex.subtemp.utilities.EntityManager

import java.util.ArrayList

/**
 * The temp logs of the current store by week, newest first: a header for each week (tapping it
 * selects the week's day logs), then a row for each day with its sync status and its counts.
 * The host hears the selections when it is an OnReviewDayLogAdapterInteractionListener. Above
 * them, the action bar with the menu button.
 */
class ReviewDayLogsFragment : BaseFragment(), RecyclerViewSwipeAdapter.OnReviewDayLogAdapterInteractionListener {

    private var adapter: RecyclerViewSwipeAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_review_daylogs, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_daylogs)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter = RecyclerViewSwipeAdapter(rows(), this, recyclerView)
        recyclerView.adapter = adapter
        initActionBar(requireContext(), view.findViewById(R.id.parentView))
        showMenuButton()
    }

    override fun onResume() {
        super.onResume()
        val rows = rows()
        adapter?.updateDataSet(rows)
        view?.findViewById<TextView>(R.id.txt_review_empty)?.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
    }

    /** The day logs, newest first, each week's preceded by a header (null). */
    private fun rows(): List<DayLog?> {
        val store = EntityManager.currentStore(requireContext()) ?: return emptyList()
        val dayLogs = RealmService.getInstance().findAll("store.id", store.id, DayLog::class.java)
            .filter { it.day != null }
            .sortedByDescending { it.day }
        val rows = ArrayList<DayLog?>()
        var week: java.util.Date? = null
        dayLogs.forEach { dayLog ->
            val weekEnding = DateHelper.weekEndingDate(dayLog.day)
            if (weekEnding != week) {
                rows.add(null)
                week = weekEnding
            }
            rows.add(dayLog)
        }
        return rows
    }

    override fun weeklyDayLogSelected(daylogs: ArrayList<String>, concatenatedDayLogs: Boolean) {
        (activity as? RecyclerViewSwipeAdapter.OnReviewDayLogAdapterInteractionListener)
            ?.weeklyDayLogSelected(daylogs, concatenatedDayLogs)
    }

    override fun dayLogSelected(dayLog: DayLog?) {
        (activity as? RecyclerViewSwipeAdapter.OnReviewDayLogAdapterInteractionListener)?.dayLogSelected(dayLog)
    }

    companion object {
        fun newInstance(): ReviewDayLogsFragment = ReviewDayLogsFragment()
    }
}
