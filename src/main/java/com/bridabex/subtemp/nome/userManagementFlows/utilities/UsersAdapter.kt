/*
 * Binds a list of row view models to user rows of a RecyclerView and turns taps into row events.
 * Callers pass a whole new list to update, which redraws every row. Callers subscribe to events to
 * get what the rows emit.
 */
package com.bridabex.subtemp.nome.userManagementFlows.utilities

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bridabex.nomeMp.flows.users.utilities.RowUserViewModel
import com.bridabex.subtemp.databinding.UserRowItemBinding

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The rows of a users list: a tap on a row, or on its edit or delete image, is published on
 * [events] as the row's event for it.
 */
class UsersAdapter : RecyclerView.Adapter<UsersAdapter.UserViewHolder>() {

    /**
     * Starts empty, so the list shows no rows until update is first called.
     */
    private var rows: List<RowUserViewModel> = listOf()

    /**
     * A PublishSubject does not replay, so a subscriber sees only taps made after it subscribes.
     */
    private val eventsPublishSubject = PublishSubject.create<RowUserViewModel.Event>()
    val events: Observable<RowUserViewModel.Event> = eventsPublishSubject

    fun update(rows: List<RowUserViewModel>) {
        this.rows = rows
        // Redraws all rows, because nothing here compares the old list with the new one.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder =
        UserViewHolder(UserRowItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        val row = rows[position]
        with(holder.binding) {
            userName.text = row.userName
            checkMarkCurrentUser.visibility = if (row.checkVisible) View.VISIBLE else View.GONE
            editUserImage.visibility = if (row.isEditOptionVisible) View.VISIBLE else View.GONE
            // The delete image shows only when the row has a delete event. The edit image follows
            // its own flag instead, so an edit image shown with no edit event publishes nothing
            // when tapped.
            deleteUserImage.visibility = if (row.onDeleteEvent != null) View.VISIBLE else View.GONE
            // Hides the separator under the last row only: with three rows, only position 2 has
            // none.
            separator.visibility = if (position == rows.size - 1) View.GONE else View.VISIBLE
            // Listeners are set again on each bind, so a recycled holder publishes the events of
            // the row now bound to it. A null event makes the tap do nothing.
            userContainer.setOnClickListener { row.onClickEvent?.let(eventsPublishSubject::onNext) }
            editUserImage.setOnClickListener { row.onEditEvent?.let(eventsPublishSubject::onNext) }
            deleteUserImage.setOnClickListener { row.onDeleteEvent?.let(eventsPublishSubject::onNext) }
        }
    }

    class UserViewHolder(val binding: UserRowItemBinding) : RecyclerView.ViewHolder(binding.root)
}
