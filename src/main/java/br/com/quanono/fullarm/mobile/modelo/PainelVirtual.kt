/*
 * Alarm panel state from the server: nullable flags for connection, arming and firing, a list of
 * sectors and the commands offered. Sectors share common fields. Camera sectors add an analytic
 * status, and default sectors add an open flag.
 */
package br.com.quanono.fullarm.mobile.modelo

/** Estado da central de alarme e dos seus setores. */
class PainelVirtual(
        val setores: ArrayList<Sector>? = null,
        val conectado: Boolean? = null,
        val armado: Boolean? = null,
        val disparado: Boolean? = null,
        val comandos_disponiveis: ComandosDisponiveis? = null
) {
    /**
     * Only true counts as fired; null counts as not fired.
     */
    fun estaDisparado() = disparado == true

    class ComandosDisponiveis(val arme_inibindo_setores: Boolean? = null)

    open class Sector(
            val number: Int,
            val description: String?,
            val hardwareType: Int?,
            val online: Boolean
    ) {
        var temperature: String? = null
        var stay = false
        var inhibited = false
        var tamper = false
        var shortCircuit = false
        var memory = false
        var is24HoursMode = false
        var isSilentMode = false
        /**
         * Nullable, unlike the other flags, so a sector can report no battery state at all.
         */
        var lowBattery: Boolean? = null
        var signal: Int? = null
    }

    class CameraSector(
            number: Int, description: String?, hardwareType: Int?, online: Boolean,
            val analyticStatus: Int?
    ) : Sector(number, description, hardwareType, online)

    class DefaultSector(
            number: Int, description: String?, hardwareType: Int?, online: Boolean,
            val open: Boolean
    ) : Sector(number, description, hardwareType, online)
}
