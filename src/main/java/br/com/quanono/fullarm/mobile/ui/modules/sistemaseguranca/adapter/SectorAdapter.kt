/*
 * Shows each sector of a virtual panel as a list row with a title, a hardware icon, status icons
 * and an inhibit switch. updateSectors stores the panel and its sector list, empties inhibitArray
 * and asks the list to redraw. getView then reuses or inflates a row binding and passes it to
 * configureView. That sets the title, icon and switch, then shows either the offline marker or the
 * full set of status icons. Each configurator sets visibility in both branches, so a recycled row
 * drops whatever the previous sector showed.
 */
package br.com.quanono.fullarm.mobile.ui.modules.sistemaseguranca.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.core.content.ContextCompat
import br.com.quanono.fullarm.mobile.R
import br.com.quanono.fullarm.mobile.constantes.StatusAnalytic
import br.com.quanono.fullarm.mobile.databinding.ListItemSetoresBinding
import br.com.quanono.fullarm.mobile.extension.fastFadeInFadeOut
import br.com.quanono.fullarm.mobile.extension.setDrawable
import br.com.quanono.fullarm.mobile.modelo.PainelVirtual
import br.com.quanono.fullarm.mobile.modelo.PainelVirtual.CameraSector
import br.com.quanono.fullarm.mobile.modelo.PainelVirtual.DefaultSector
import br.com.quanono.fullarm.mobile.modelo.PainelVirtual.Sector

/**
 * The context is used only to inflate new rows. Panel and list stay null until updateSectors, so
 * the list shows no rows before the first update.
 */
class SectorAdapter(private val context: Context) : BaseAdapter() {

    /**
     * Holds the sector numbers whose switch is checked, including ones checked while the row was
     * being bound, each number once.
     */
    val inhibitArray = ArrayList<Int>()
    /**
     * Read on every bind for the connected, armed and triggered state. While null, the switch is
     * not clickable, the triggered icon stays hidden and the memory icon is treated as not armed.
     */
    private var virtualPanel: PainelVirtual? = null
    /**
     * Replaced on each update. A null element is skipped by getView and returned as null by
     * getItem.
     */
    private var sectors: ArrayList<Sector>? = null

    /**
     * After the clear, the isChecked assignment in configureInhibitSwitch fires the new listener
     * whenever it changes the switch state. This lets inhibited sectors be added back as their
     * rows are bound, so the array only reflects rows bound since this call.
     */
    fun updateSectors(panel: PainelVirtual) {
        virtualPanel = panel
        sectors = panel.setores
        inhibitArray.clear()
        notifyDataSetChanged()
    }

    /**
     * Returns null when no list is set or the element is null. A position outside the list throws.
     */
    override fun getItem(position: Int): Sector? {
        return sectors?.let { it[position] }
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return sectors?.size ?: 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // If the sector at this position is null, the row is returned unchanged, showing a
        // recycled row's old content or the layout defaults.
        val binding =  getBinding(parent, convertView)
        sectors?.let {
            it[position]?.let { setor ->
                configureView(binding, setor)
            }
        }
        return binding.root
    }

    private fun configureView(binding: ListItemSetoresBinding, setor: Sector) {
        // For example, number 3 with description "Kitchen" gives "3 - Kitchen".
        val setorTitle = "${setor.number} - ${setor.description}"
        binding.itemSetoresTextView.text = setorTitle

        // configureIcon hides the open/closed icons for hardware type 5. A DefaultSector still has
        // them set again in configureStatusIcons when online, so only other sector kinds keep them
        // hidden.
        configureIcon(binding, setor)
        configureInhibitSwitch(binding, setor)

        // While offline, the status group is hidden but its icons are not updated, so they keep
        // their previous values until the sector is bound online.
        if(!setor.online){
            binding.itemSetoresStatus.visibility = View.GONE
            binding.itemSetoresOffline.visibility = View.VISIBLE
        }else {
            binding.itemSetoresOffline.visibility = View.GONE
            binding.itemSetoresStatus.visibility = View.VISIBLE
            configureStatusIcons(binding, setor)
        }

    }

    private fun configureStatusIcons(binding: ListItemSetoresBinding, setor: Sector) {
        configurePerimeter(binding, setor)
        configureStay(binding, setor)
        configureInhibitSensor(binding, setor)
        configureTamper(binding, setor)
        configureShortCircuitSensor(binding, setor)
        configureBurglaryStatus(binding, setor)
        configureMemoryStatus(binding, setor)
        configure24HoursMode(binding, setor)
        configureSensorSilentMode(binding, setor)
        configureSensorBattery(setor, binding)
        configureSensorSignal(binding, setor)
        configureSensorTemperature(binding, setor)

        // Sectors that are neither CameraSector nor DefaultSector get no analytic or open/closed
        // icons. The analytic icon is hidden first so a row recycled from a camera sector drops it.
        binding.itemSetoresAnalyticsStatus.visibility = View.GONE
        if(setor is CameraSector){
            configureAnalyticSector(binding, setor)
        }else if(setor is DefaultSector){
            configureClosedStatus(binding, setor)
            configureOpenStatus(binding, setor)
        }
    }

    private fun configureAnalyticSector(binding: ListItemSetoresBinding, setor: CameraSector) {
        val status = binding.itemSetoresAnalyticsStatus
        // A status that matches none of the three types leaves the icon hidden by
        // configureStatusIcons.
        when(setor.analyticStatus){
            StatusAnalytic.UNKNOWN.type -> status.visibility = View.GONE
            StatusAnalytic.ON.type -> {
                status.visibility = View.VISIBLE
                status.setDrawable(status.context, R.drawable.ic_cam_check)
            }
            StatusAnalytic.OFF.type -> {
                status.visibility = View.VISIBLE
                status.setDrawable(status.context, R.drawable.ic_cam_x)
            }
        }
    }

    private fun configureIcon(binding: ListItemSetoresBinding, sector: Sector) {
        val imageView = binding.itemSetoresImageView
        // Only the camera icon is tinted; a recycled row drops the tint of a camera sector.
        imageView.imageTintList = null
        // Hardware types outside 2 to 5 get the undefined-sensor icon. Only type 5 also hides the
        // open/closed icons.
        when (sector.hardwareType) {
            2   -> imageView.setDrawable(imageView.context, R.drawable.ic_sensor_ivp)
            3   -> imageView.setDrawable(imageView.context,R.drawable.ic_sensor_magnetico)
            4   -> imageView.setDrawable(imageView.context,R.drawable.ic_sensor_optico)
            5   -> {
                binding.itemSetoresAberto.visibility = View.GONE
                binding.itemSetoresFechado.visibility = View.GONE
                imageView.setDrawable(imageView.context, R.drawable.ic_camera)
                imageView.imageTintList = ContextCompat.getColorStateList(imageView.context, R.color.cinzaClaro)
            }
            else-> imageView.setDrawable(imageView.context, R.drawable.ic_sensor_nao_definido)
        }
    }

    private fun configureSensorTemperature(binding: ListItemSetoresBinding, setor: Sector) {
        // The temperature text is shown as given. On null the text is cleared as well, so a
        // recycled row cannot show an old value once made visible.
        if(setor.temperature != null){
            binding.itemSetoresTemperatura.visibility = View.VISIBLE
            binding.itemSetoresTemperaturaTextView.text = setor.temperature
        }else{
            binding.itemSetoresTemperatura.visibility = View.GONE
            binding.itemSetoresTemperaturaTextView.text = ""
        }
    }

    /**
     * Together with configureClosedStatus, exactly one of the open and closed icons is visible for
     * a DefaultSector.
     */
    private fun configureOpenStatus(binding: ListItemSetoresBinding, setor: DefaultSector) {
        val imageView = binding.itemSetoresAberto
        if (setor.open) {
            imageView.visibility = View.VISIBLE
        } else {
            imageView.visibility = View.GONE
        }
    }

    private fun configureClosedStatus(binding: ListItemSetoresBinding, setor: DefaultSector) {
        val imageView = binding.itemSetoresFechado
        if (setor.open) {
            imageView.visibility = View.GONE
        } else {
            imageView.visibility = View.VISIBLE
        }
    }

    /**
     * Perimeter and internal icons mirror each other on stay, so exactly one of them is visible.
     */
    private fun configurePerimeter(binding: ListItemSetoresBinding, setor: Sector) {
        val imageView = binding.itemSetoresPerimetro
        if (setor.stay) {
            imageView.visibility = View.GONE
        } else {
            imageView.visibility = View.VISIBLE
        }
    }

    private fun configureStay(binding: ListItemSetoresBinding, setor: Sector) {
        val imageView = binding.itemSetoresInterno
        if (setor.stay) {
            imageView.visibility = View.VISIBLE
        } else {
            imageView.visibility = View.GONE
        }
    }

    private fun configureInhibitSensor(binding: ListItemSetoresBinding, setor: Sector) {
        val imageView = binding.itemSetoresInibido
        if (setor.inhibited) {
            imageView.visibility = View.VISIBLE
        } else {
            imageView.visibility = View.GONE
        }
    }

    private fun configureInhibitSwitch(binding: ListItemSetoresBinding, setor: Sector) {
        val switch = binding.itemSetoresSwitch

        // The listener is set before the checked state is assigned, so that assignment is recorded
        // too. It captures this bind's sector, which replaces the listener a recycled switch had
        // for its earlier sector.
        switch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // A sector rebound into other rows is still listed once.
                if (setor.number !in inhibitArray) inhibitArray.add(setor.number)
            } else
                inhibitArray.remove(setor.number)
        }

        // Even when the switch is not clickable, this assignment still fires the listener.
        switch.isChecked = setor.inhibited
        // Only editable while the panel is connected, disarmed and supports arming with inhibited sectors
        switch.isClickable = (virtualPanel?.conectado == true && virtualPanel?.armado == false) &&
                virtualPanel?.comandos_disponiveis?.arme_inibindo_setores == true

    }

    private fun configureTamper(binding: ListItemSetoresBinding, setor: Sector) {
        val imageView = binding.itemSetoresTamper
        if (setor.tamper) {
            imageView.visibility = View.VISIBLE
        } else {
            imageView.visibility = View.GONE
        }
    }

    private fun configureShortCircuitSensor(binding: ListItemSetoresBinding, setor: Sector) {
        val imageView = binding.itemSetoresCurto
        if (setor.shortCircuit) {
            imageView.visibility = View.VISIBLE
        } else {
            imageView.visibility = View.GONE
        }
    }

    /**
     * The icon blinks only when the sector has memory and the panel reports it is triggered.
     * clearAnimation stops a blink left over from an earlier bind of a recycled row.
     */
    private fun configureBurglaryStatus(binding: ListItemSetoresBinding, setor: Sector) {
        val imageView = binding.itemSetoresDisparado
        if (setor.memory) {
            if (virtualPanel?.estaDisparado() == true) {
                imageView.visibility = View.VISIBLE
                imageView.fastFadeInFadeOut()
            } else {
                imageView.visibility = View.GONE
                imageView.clearAnimation()
            }
        } else {
            imageView.visibility = View.GONE
            imageView.clearAnimation()
        }
    }

    private fun configureMemoryStatus(binding: ListItemSetoresBinding, setor: Sector) {
        val imageView = binding.itemSetoresMemoria
        // Memory is shown unless the panel is armed, so a null panel or a null armed flag still
        // shows it.
        if (setor.memory && virtualPanel?.armado != true) {
            imageView.visibility = View.VISIBLE
        } else {
            imageView.visibility = View.GONE
        }
    }

    private fun configure24HoursMode(binding: ListItemSetoresBinding, setor: Sector) {
        val imageView = binding.itemSetores24horas
        if (setor.is24HoursMode) {
            imageView.visibility = View.VISIBLE
        } else {
            imageView.visibility = View.GONE
        }
    }

    private fun configureSensorSilentMode(binding: ListItemSetoresBinding, setor: Sector) {
        val imageView = binding.itemSetoresSilencioso
        if (setor.isSilentMode) {
            imageView.visibility = View.VISIBLE
        } else {
            imageView.visibility = View.GONE
        }
    }

    private fun configureSensorBattery(setor: Sector, binding: ListItemSetoresBinding) {
        // Three states: true shows only the low-battery icon, false shows only the normal battery
        // icon, and null hides both.
        setor.lowBattery?.let {
            if(it){
                binding.itemSetoresBateria.visibility = View.GONE
                binding.itemSetoresBateriaFraca.visibility = View.VISIBLE
            }else{
                binding.itemSetoresBateria.visibility = View.VISIBLE
                binding.itemSetoresBateriaFraca.visibility = View.GONE
            }
        } ?: kotlin.run {
            binding.itemSetoresBateria.visibility = View.GONE
            binding.itemSetoresBateriaFraca.visibility = View.GONE
        }
    }

    private fun configureSensorSignal(binding: ListItemSetoresBinding, setor: Sector) {
        val imageView = binding.itemSetoresSinal

        // Values 1 to 5 pick the matching bar icon, and any other value falls back to the zero-bar
        // icon, e.g. 7 gives ic_sinal_0. A null signal hides the icon.
        setor.signal?.let {
            imageView.visibility = View.VISIBLE
            when (it) {
                1    -> imageView.setDrawable(imageView.context, R.drawable.ic_sinal_1)
                2    -> imageView.setDrawable(imageView.context,R.drawable.ic_sinal_2)
                3    -> imageView.setDrawable(imageView.context,R.drawable.ic_sinal_3)
                4    -> imageView.setDrawable(imageView.context,R.drawable.ic_sinal_4)
                5    -> imageView.setDrawable(imageView.context,R.drawable.ic_sinal_5)
                else-> imageView.setDrawable(imageView.context,R.drawable.ic_sinal_0)
            }
        } ?: kotlin.run {
            imageView.visibility = View.GONE
        }
    }

    private fun getBinding(
        viewGroup: ViewGroup?,
        convertView: View?
    ): ListItemSetoresBinding {
        // A recycled row is bound to its existing views. A new row is inflated without attaching,
        // since the list adds the returned view itself.
        return if (convertView == null) {
            val inflater = LayoutInflater.from(context)
            ListItemSetoresBinding.inflate(inflater, viewGroup, false)
        } else {
            ListItemSetoresBinding.bind(convertView)
        }
    }
}
