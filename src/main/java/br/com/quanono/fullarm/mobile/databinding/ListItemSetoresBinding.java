/*
 * Binds one sector list row, a LinearLayout, to 22 typed fields: images, texts, two LinearLayout
 * containers and a SwitchCompat. inflate builds the row and hands it to bind. bind looks up every
 * view in a fixed order and throws on the first one not found, so callers can use each field
 * without null checks. The row root must be a LinearLayout for the cast in bind to succeed.
 */
package br.com.quanono.fullarm.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import br.com.quanono.fullarm.mobile.R;

/** As view binding would generate it for list_item_setores.xml. */
public final class ListItemSetoresBinding implements ViewBinding {
    /**
     * The row itself, given back by getRoot. bind casts the passed view to LinearLayout, so a row
     * with another root class fails with ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Found by R.id.item_setores_image_view, the first lookup in bind, so its absence is reported
     * before any other.
     */
    @NonNull
    public final ImageView itemSetoresImageView;

    /**
     * Found by R.id.item_setores_text_view. Because it is typed TextView, any TextView subclass in
     * the layout, such as a Button, also binds.
     */
    @NonNull
    public final TextView itemSetoresTextView;

    /**
     * Found by R.id.item_setores_offline, a second TextView kept apart from the name text.
     */
    @NonNull
    public final TextView itemSetoresOffline;

    /**
     * Found by R.id.item_setores_status. That ID must be a LinearLayout or a subclass, since
     * another view class makes bind throw ClassCastException.
     */
    @NonNull
    public final LinearLayout itemSetoresStatus;

    /**
     * Found by R.id.item_setores_aberto. This field and each ImageView below are non-null in any
     * binding that bind returns.
     */
    @NonNull
    public final ImageView itemSetoresAberto;

    /**
     * Found by R.id.item_setores_fechado, checked right after the aberto view.
     */
    @NonNull
    public final ImageView itemSetoresFechado;

    /**
     * Found by R.id.item_setores_analytics_status, the seventh view bind checks.
     */
    @NonNull
    public final ImageView itemSetoresAnalyticsStatus;

    @NonNull
    public final ImageView itemSetoresPerimetro;

    @NonNull
    public final ImageView itemSetoresInterno;

    @NonNull
    public final ImageView itemSetoresInibido;

    @NonNull
    public final ImageView itemSetoresTamper;

    @NonNull
    public final ImageView itemSetoresCurto;

    @NonNull
    public final ImageView itemSetoresDisparado;

    @NonNull
    public final ImageView itemSetoresMemoria;

    /**
     * Found by R.id.item_setores_24horas; the field name keeps the digits of the ID.
     */
    @NonNull
    public final ImageView itemSetores24horas;

    @NonNull
    public final ImageView itemSetoresSilencioso;

    @NonNull
    public final ImageView itemSetoresBateria;

    /**
     * Found by R.id.item_setores_bateria_fraca, separate from the item_setores_bateria view above.
     */
    @NonNull
    public final ImageView itemSetoresBateriaFraca;

    @NonNull
    public final ImageView itemSetoresSinal;

    /**
     * Found by R.id.item_setores_temperatura and typed LinearLayout, so the same cast rule as
     * itemSetoresStatus applies.
     */
    @NonNull
    public final LinearLayout itemSetoresTemperatura;

    /**
     * Found by R.id.item_setores_temperatura_text_view, which is looked up after its container.
     */
    @NonNull
    public final TextView itemSetoresTemperaturaTextView;

    /**
     * Found by R.id.item_setores_switch, the last lookup. It must be a SwitchCompat or a subclass,
     * and the platform Switch is not one.
     */
    @NonNull
    public final SwitchCompat itemSetoresSwitch;

    /**
     * Private, so instances come only from bind, after every view has been found.
     */
    private ListItemSetoresBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView itemSetoresImageView,
            @NonNull TextView itemSetoresTextView,
            @NonNull TextView itemSetoresOffline,
            @NonNull LinearLayout itemSetoresStatus,
            @NonNull ImageView itemSetoresAberto,
            @NonNull ImageView itemSetoresFechado,
            @NonNull ImageView itemSetoresAnalyticsStatus,
            @NonNull ImageView itemSetoresPerimetro,
            @NonNull ImageView itemSetoresInterno,
            @NonNull ImageView itemSetoresInibido,
            @NonNull ImageView itemSetoresTamper,
            @NonNull ImageView itemSetoresCurto,
            @NonNull ImageView itemSetoresDisparado,
            @NonNull ImageView itemSetoresMemoria,
            @NonNull ImageView itemSetores24horas,
            @NonNull ImageView itemSetoresSilencioso,
            @NonNull ImageView itemSetoresBateria,
            @NonNull ImageView itemSetoresBateriaFraca,
            @NonNull ImageView itemSetoresSinal,
            @NonNull LinearLayout itemSetoresTemperatura,
            @NonNull TextView itemSetoresTemperaturaTextView,
            @NonNull SwitchCompat itemSetoresSwitch) {
        this.rootView = rootView;
        this.itemSetoresImageView = itemSetoresImageView;
        this.itemSetoresTextView = itemSetoresTextView;
        this.itemSetoresOffline = itemSetoresOffline;
        this.itemSetoresStatus = itemSetoresStatus;
        this.itemSetoresAberto = itemSetoresAberto;
        this.itemSetoresFechado = itemSetoresFechado;
        this.itemSetoresAnalyticsStatus = itemSetoresAnalyticsStatus;
        this.itemSetoresPerimetro = itemSetoresPerimetro;
        this.itemSetoresInterno = itemSetoresInterno;
        this.itemSetoresInibido = itemSetoresInibido;
        this.itemSetoresTamper = itemSetoresTamper;
        this.itemSetoresCurto = itemSetoresCurto;
        this.itemSetoresDisparado = itemSetoresDisparado;
        this.itemSetoresMemoria = itemSetoresMemoria;
        this.itemSetores24horas = itemSetores24horas;
        this.itemSetoresSilencioso = itemSetoresSilencioso;
        this.itemSetoresBateria = itemSetoresBateria;
        this.itemSetoresBateriaFraca = itemSetoresBateriaFraca;
        this.itemSetoresSinal = itemSetoresSinal;
        this.itemSetoresTemperatura = itemSetoresTemperatura;
        this.itemSetoresTemperaturaTextView = itemSetoresTemperaturaTextView;
        this.itemSetoresSwitch = itemSetoresSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListItemSetoresBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the row is inflated without a container's layout params and is left
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListItemSetoresBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent supplies layout params only. The row is added to it on the next lines, and only
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.list_item_setores, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemSetoresBinding bind(@NonNull View rootView) {
        // Set before each lookup, so after a break it still holds the ID of the view that was not
        // found.
        int id;
        // Each null check breaks out of this labeled block. Control reaches the return inside it
        // only when all 22 views are present.
        missingId: {
        // Lookup order decides which ID is reported. For example, with both item_setores_offline
        // and item_setores_switch absent, the message names item_setores_offline, which is checked
        // third.
        id = R.id.item_setores_image_view;
        ImageView itemSetoresImageView = rootView.findViewById(id);
        if (itemSetoresImageView == null) {
            break missingId;
        }

        id = R.id.item_setores_text_view;
        TextView itemSetoresTextView = rootView.findViewById(id);
        if (itemSetoresTextView == null) {
            break missingId;
        }

        id = R.id.item_setores_offline;
        TextView itemSetoresOffline = rootView.findViewById(id);
        if (itemSetoresOffline == null) {
            break missingId;
        }

        id = R.id.item_setores_status;
        LinearLayout itemSetoresStatus = rootView.findViewById(id);
        if (itemSetoresStatus == null) {
            break missingId;
        }

        id = R.id.item_setores_aberto;
        ImageView itemSetoresAberto = rootView.findViewById(id);
        if (itemSetoresAberto == null) {
            break missingId;
        }

        id = R.id.item_setores_fechado;
        ImageView itemSetoresFechado = rootView.findViewById(id);
        if (itemSetoresFechado == null) {
            break missingId;
        }

        id = R.id.item_setores_analytics_status;
        ImageView itemSetoresAnalyticsStatus = rootView.findViewById(id);
        if (itemSetoresAnalyticsStatus == null) {
            break missingId;
        }

        id = R.id.item_setores_perimetro;
        ImageView itemSetoresPerimetro = rootView.findViewById(id);
        if (itemSetoresPerimetro == null) {
            break missingId;
        }

        id = R.id.item_setores_interno;
        ImageView itemSetoresInterno = rootView.findViewById(id);
        if (itemSetoresInterno == null) {
            break missingId;
        }

        id = R.id.item_setores_inibido;
        ImageView itemSetoresInibido = rootView.findViewById(id);
        if (itemSetoresInibido == null) {
            break missingId;
        }

        id = R.id.item_setores_tamper;
        ImageView itemSetoresTamper = rootView.findViewById(id);
        if (itemSetoresTamper == null) {
            break missingId;
        }

        id = R.id.item_setores_curto;
        ImageView itemSetoresCurto = rootView.findViewById(id);
        if (itemSetoresCurto == null) {
            break missingId;
        }

        id = R.id.item_setores_disparado;
        ImageView itemSetoresDisparado = rootView.findViewById(id);
        if (itemSetoresDisparado == null) {
            break missingId;
        }

        id = R.id.item_setores_memoria;
        ImageView itemSetoresMemoria = rootView.findViewById(id);
        if (itemSetoresMemoria == null) {
            break missingId;
        }

        id = R.id.item_setores_24horas;
        ImageView itemSetores24horas = rootView.findViewById(id);
        if (itemSetores24horas == null) {
            break missingId;
        }

        id = R.id.item_setores_silencioso;
        ImageView itemSetoresSilencioso = rootView.findViewById(id);
        if (itemSetoresSilencioso == null) {
            break missingId;
        }

        id = R.id.item_setores_bateria;
        ImageView itemSetoresBateria = rootView.findViewById(id);
        if (itemSetoresBateria == null) {
            break missingId;
        }

        id = R.id.item_setores_bateria_fraca;
        ImageView itemSetoresBateriaFraca = rootView.findViewById(id);
        if (itemSetoresBateriaFraca == null) {
            break missingId;
        }

        id = R.id.item_setores_sinal;
        ImageView itemSetoresSinal = rootView.findViewById(id);
        if (itemSetoresSinal == null) {
            break missingId;
        }

        id = R.id.item_setores_temperatura;
        // findViewById is generic, so assigning its result to LinearLayout casts it. A view of
        // another class under this ID throws ClassCastException instead of reaching the missing-ID
        // path.
        LinearLayout itemSetoresTemperatura = rootView.findViewById(id);
        if (itemSetoresTemperatura == null) {
            break missingId;
        }

        id = R.id.item_setores_temperatura_text_view;
        TextView itemSetoresTemperaturaTextView = rootView.findViewById(id);
        if (itemSetoresTemperaturaTextView == null) {
            break missingId;
        }

        id = R.id.item_setores_switch;
        SwitchCompat itemSetoresSwitch = rootView.findViewById(id);
        if (itemSetoresSwitch == null) {
            break missingId;
        }

            // The root cast runs only after every child is found, so an absent child is reported
            // before a wrong root class.
            return new ListItemSetoresBinding((LinearLayout) rootView, itemSetoresImageView, itemSetoresTextView, itemSetoresOffline, itemSetoresStatus, itemSetoresAberto, itemSetoresFechado, itemSetoresAnalyticsStatus, itemSetoresPerimetro, itemSetoresInterno, itemSetoresInibido, itemSetoresTamper, itemSetoresCurto, itemSetoresDisparado, itemSetoresMemoria, itemSetores24horas, itemSetoresSilencioso, itemSetoresBateria, itemSetoresBateriaFraca, itemSetoresSinal, itemSetoresTemperatura, itemSetoresTemperaturaTextView, itemSetoresSwitch);
        }
        // getResourceName gives the name in package:type/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
