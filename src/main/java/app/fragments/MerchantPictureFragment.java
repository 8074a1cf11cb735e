/*
 * Shows a merchant's additional media items in a two-column grid through GalleryAdapter, or a
 * message view when there is no list. The list comes from the constructor's Media and is kept as
 * JSON in the arguments, so onCreate can restore it before onCreateView builds the view once.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DefaultItemAnimator;

import app.adapters.GalleryAdapter;

import app.model.BusinessListResponse.Media;
import app.model.BusinessListResponse.MediaItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbenor.user.R;

import java.util.List;

public class MerchantPictureFragment extends Fragment {

    public List<MediaItem> pictures;
    public GalleryAdapter pictureAdapter;
    public RecyclerView pictureRecyclerView;
    public View rootView;
    public TextView noPictureText;

    /**
     * pictures stays null when media is null or returns no media list. onCreateView(...) then shows the
     * message instead of the grid. pictures is also kept as JSON in the arguments, from which
     * onCreate(Bundle) reads it back when the system recreates the fragment.
     */
    public MerchantPictureFragment(Media media) {

        if (media != null)
            pictures = media.getAdditionalMedia();
        Bundle arguments = new Bundle();
        arguments.putString("pictures", new Gson().toJson(pictures));
        setArguments(arguments);

    }

    public MerchantPictureFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        // Inflated once; repeat calls return the same view with its adapter already attached.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.merchant_detail_fragment_pictuer, container, false);
            pictureRecyclerView = rootView.findViewById(R.id.merchant_detail_picture_fragment_recycler_view);
            noPictureText = rootView.findViewById(R.id.merchant_detail_no_picture_text_view);

            // Only null switches to the message: a non-null empty list still shows the grid, with
            // no items, and hides the message.
            if (pictures != null){
                noPictureText.setVisibility(View.GONE);
                pictureRecyclerView.setItemAnimator(new DefaultItemAnimator());
                pictureRecyclerView.setLayoutManager(new GridLayoutManager(container.getContext(), 2));
                pictureAdapter = new GalleryAdapter(getActivity(), pictures);
                pictureRecyclerView.setAdapter(pictureAdapter);
            }else {
                pictureRecyclerView.setVisibility(View.GONE);
            }
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The TypeToken gives Gson the full List<MediaItem> type, which the erased List class
        // would lose, so the elements are built as MediaItem objects; a stored JSON null reads
        // back as null and keeps the message shown.
        if (pictures == null) pictures = new Gson().fromJson(getArguments().getString("pictures"), new TypeToken<List<MediaItem>>() {
        }.getType());
    }
}
