package com.syleto.country.wallpaper.hd;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo screen: the photo with its title and caption. A long press on the photo
 * opens the screen's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private ImageCache imageCache;
    private View captions;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionsVisible, ImageCache imageCache) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_ASSET_PATH, assetPath);
        arguments.putString(ARG_TITLE, title);
        arguments.putString(ARG_CAPTION, caption);
        arguments.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(arguments);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        ((TextView) view.findViewById(R.id.photo_title)).setText(arguments.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(arguments.getString(ARG_CAPTION));
        captions = view.findViewById(R.id.photo_captions);
        captions.setVisibility(arguments.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        registerForContextMenu(photo);
        if (imageCache == null) {
            // A page that the fragment manager re-created after its screen was.
            imageCache = ImageCache.getInstance(getContext());
        }
        String assetPath = arguments.getString(ARG_ASSET_PATH);
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageCache.loadDrawable(assetPath, new ImageLoadTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        return view;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is true. The state is kept
     * in the arguments, so the page keeps it when it is re-created.
     */
    public void setCaptionVisible(boolean show, boolean animate) {
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, show);
        if (captions != null) {
            if (animate) {
                TransitionManager.beginDelayedTransition((ViewGroup) captions.getParent());
            }
            captions.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
