/*
 * Binds the full-screen video layout, a FrameLayout holding one PlayerView, to typed fields.
 * inflate creates the view tree and hands it to bind. bind looks up the player view and fails at
 * once if the layout lacks it, so a returned binding always holds both views.
 */
package br.com.quanono.fullarm.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;

import br.com.quanono.fullarm.mobile.R;

/** As view binding would generate it for activity_full_screen_exoplayer_video.xml. */
public final class ActivityFullScreenExoplayerVideoBinding implements ViewBinding {
    /**
     * Returned by getRoot. The cast in bind requires the layout root to be a FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final PlayerView activityFullScreenExoplayerVideoPlayerView;

    private ActivityFullScreenExoplayerVideoBinding(@NonNull FrameLayout rootView,
            @NonNull PlayerView activityFullScreenExoplayerVideoPlayerView) {
        this.rootView = rootView;
        this.activityFullScreenExoplayerVideoPlayerView = activityFullScreenExoplayerVideoPlayerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFullScreenExoplayerVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFullScreenExoplayerVideoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false still gives the root the parent's layout params without
        // attaching it. The view is added below only when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_full_screen_exoplayer_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFullScreenExoplayerVideoBinding bind(@NonNull View rootView) {
        PlayerView playerView = rootView.findViewById(R.id.activity_full_screen_exoplayer_video_player_view);
        // A missing player view throws a NullPointerException that names the resource, instead of
        // producing a binding with a null field.
        if (playerView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.activity_full_screen_exoplayer_video_player_view)));
        }
        return new ActivityFullScreenExoplayerVideoBinding((FrameLayout) rootView, playerView);
    }
}
