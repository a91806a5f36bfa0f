/*
 * Binds the virtual panel fragment layout, a LinearLayout with a status image and a status text.
 * inflate builds the view tree and passes it to bind, which must find both views. A binding is
 * therefore only ever built complete, and getRoot gives back the LinearLayout.
 */
package br.com.quanono.fullarm.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import br.com.quanono.fullarm.mobile.R;

/** As view binding would generate it for fragment_painel_virtual.xml. */
public final class FragmentPainelVirtualBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView fragmentPainelVirtualStatusImageView;

    @NonNull
    public final TextView fragmentPainelVirtualStatusTextView;

    private FragmentPainelVirtualBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView fragmentPainelVirtualStatusImageView,
            @NonNull TextView fragmentPainelVirtualStatusTextView) {
        this.rootView = rootView;
        this.fragmentPainelVirtualStatusImageView = fragmentPainelVirtualStatusImageView;
        this.fragmentPainelVirtualStatusTextView = fragmentPainelVirtualStatusTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPainelVirtualBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPainelVirtualBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent supplies layout params only here. Attaching happens on the next lines, and only
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_painel_virtual, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPainelVirtualBinding bind(@NonNull View rootView) {
        // Holds the last ID looked up, so after a break it names exactly the view that was not
        // found.
        int id;
        // The labeled block works as an early exit: any absent view breaks out to the exception
        // below, and only a full set of views reaches the return.
        missingId: {
        id = R.id.fragment_painel_virtual_status_image_view;
        ImageView fragmentPainelVirtualStatusImageView = rootView.findViewById(id);
        if (fragmentPainelVirtualStatusImageView == null) {
            break missingId;
        }

        id = R.id.fragment_painel_virtual_status_text_view;
        TextView fragmentPainelVirtualStatusTextView = rootView.findViewById(id);
        if (fragmentPainelVirtualStatusTextView == null) {
            break missingId;
        }

            // The cast requires the layout's root to be a LinearLayout.
            return new FragmentPainelVirtualBinding((LinearLayout) rootView, fragmentPainelVirtualStatusImageView, fragmentPainelVirtualStatusTextView);
        }
        // getResourceName turns the numeric ID into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
