/*
 * Shows the user's systems as checkable rows and reports taps to one optional listener. A row is
 * checked when its id equals the id of the system stored in the session preferences. updateList
 * replaces the whole list and redraws every row.
 */
package br.com.quanono.fullarm.mobile.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import br.com.quanono.fullarm.mobile.R
import br.com.quanono.fullarm.mobile.api.preferences.sessao.PreferencesRepository
import br.com.quanono.fullarm.mobile.modelo.Sistema

/** Lista de sistemas do usuário, com o sistema da sessão marcado. */
class UserSystemListSelectorAdapter(
        private val preferencesRepository: PreferencesRepository
) : RecyclerView.Adapter<UserSystemListSelectorAdapter.ViewHolder>() {

    /**
     * The adapter keeps its own copy, so later changes to the caller's list are not seen until the
     * next updateList.
     */
    private val sistemas = ArrayList<Sistema>()
    private var clickListener: ((Sistema) -> Unit)? = null

    fun updateList(lista: List<Sistema>) {
        sistemas.clear()
        sistemas.addAll(lista)
        notifyDataSetChanged()
    }

    fun setClickListener(listener: (Sistema) -> Unit) {
        clickListener = listener
    }

    /**
     * The item layout's root must be a CheckedTextView, or the cast fails.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_sistema, parent, false) as CheckedTextView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val sistema = sistemas[position]
        holder.nome.text = sistema.nome
        // The session system is read on every bind, so a change there shows only after a redraw,
        // such as the next updateList.
        holder.nome.isChecked = sistema.id == preferencesRepository.sistema.id
        // The listener is read when the row is clicked, not when it is bound, so one set after
        // binding still fires with this row's Sistema.
        holder.nome.setOnClickListener { clickListener?.invoke(sistema) }
    }

    override fun getItemCount() = sistemas.size

    class ViewHolder(val nome: CheckedTextView) : RecyclerView.ViewHolder(nome)
}
