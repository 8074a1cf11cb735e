/*
 * Bottom sheet listing cities through a CityBottomSheetAdapter, with a text view that closes it.
 * The data constructor builds the adapter at once and stores the list as JSON under "cities" and
 * the flag under "perm". When the no-arg constructor was used the adapter is still null, so
 * onCreateView rebuilds it from those arguments.
 */
package app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CityBottomSheetAdapter;
import app.model.LocationItem;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbenor.user.R;

import java.util.List;

public class CityBottomSheet extends BottomSheetDialogFragment {

    public CityBottomSheetAdapter adapter;
    public RecyclerView recyclerView;
    public Activity activity;
    /**
     * Shared by reference with the adapter when built through the data constructor.
     */
    public List<LocationItem> cities;
    public TextView closeTextView;

    /**
     * The adapter is built here, before any view exists, so onCreateView only attaches it. highlightFirst
     * goes to the adapter unchanged, and the list is shared by reference. The list and highlightFirst are
     * also kept in the arguments, from which onCreateView builds the adapter when the system
     * recreates the sheet.
     */
    public CityBottomSheet(Activity activity, List<LocationItem> cities, boolean highlightFirst) {
        this.cities = cities;
        this.activity = activity;
        // Logs the highlightFirst flag as text.
        Log.i("CityBottomSheet", highlightFirst + "");
        adapter = new CityBottomSheetAdapter(activity, this.cities, highlightFirst);
        Bundle arguments = new Bundle();
        arguments.putString("cities", new Gson().toJson(cities));
        // The key "perm" holds the highlightFirst flag that onCreateView passes back to the
        // adapter.
        arguments.putBoolean("perm", highlightFirst);
        setArguments(arguments);
    }

    public CityBottomSheet() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null adapter means the no-arg constructor ran, so the activity comes from getActivity
        // and the list is parsed from JSON with a TypeToken for its generic type.
        if (adapter == null) {
            activity = getActivity();
            cities = new Gson().fromJson(getArguments().getString("cities"), new TypeToken<List<LocationItem>>() {
            }.getType());
            adapter = new CityBottomSheetAdapter(activity, cities, getArguments().getBoolean("perm"));
        }
        View view = inflater.inflate(R.layout.city_bottom_sheet, container, false);
        closeTextView = view.findViewById(R.id.city_bottom_sheet_close_text_view);
        recyclerView = view.findViewById(R.id.city_list_bottom_sheet_recycler_view);
        // Lays the cities out in a single vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // close the sheet
        closeTextView.setOnClickListener(v -> {
            dismiss();
        });
        return view;
    }
}
