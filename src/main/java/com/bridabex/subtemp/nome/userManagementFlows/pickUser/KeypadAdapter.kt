package com.bridabex.subtemp.nome.userManagementFlows.pickUser

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bridabex.subtemp.databinding.KeypadListItemBinding

/**
 * The PIN keypad: one round key for each title; the delete key shows its image instead of its
 * title. A tap gives the key's title to [onKeyClicked].
 */
class KeypadAdapter(
    private val keys: List<String>,
    private val onKeyClicked: (String) -> Unit
) : RecyclerView.Adapter<KeypadAdapter.KeyViewHolder>() {

    override fun getItemCount(): Int = keys.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyViewHolder =
        KeyViewHolder(KeypadListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: KeyViewHolder, position: Int) {
        val title = keys[position]
        val isDelete = title == NomeParameters.DEL_STRING
        with(holder.binding) {
            buttonTextKeyPad.text = title
            buttonTextKeyPad.visibility = if (isDelete) View.GONE else View.VISIBLE
            delKeypadButton.visibility = if (isDelete) View.VISIBLE else View.GONE
            keyPadButton.contentDescription = title
            keyPadButton.setOnClickListener { onKeyClicked(title) }
        }
    }

    class KeyViewHolder(val binding: KeypadListItemBinding) : RecyclerView.ViewHolder(binding.root)
}
