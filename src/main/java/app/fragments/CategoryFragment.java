/*
 * Shows a two-column grid of categories and a title naming the city, for use inside
 * BundleActivity. Data comes through the constructor and is also stored in the arguments as JSON,
 * and onCreate reads it back only when the fragment was made by the no-arg constructor. The button
 * goes back and then hides BundleActivity's static mainBundleContainer.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.BundleCategoryAdapter;
import app.model.Category;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbenor.user.Activities.BundleActivity;
import com.solbenor.user.R;

import java.util.List;

public class CategoryFragment extends Fragment {

    public RecyclerView recyclerView;
    public BundleCategoryAdapter adapter;

    /**
     * May be null or empty; onCreateView then sets no adapter and adds a fixed line to the
     * category text instead.
     */
    public List<Category> categories;

    public Button button;

    public String city;
    public TextView titleView, categoryTextView;

    /**
     * Data comes through the constructor and is also kept in the arguments, from which
     * onCreate(Bundle) reads it back when the system recreates the fragment. city must be
     * non-null, because onCreateView calls city.equals.
     */
    public CategoryFragment(List<Category> categories, String city) {
        this.categories = categories;
        this.city = city;
        Bundle arguments = new Bundle();
        arguments.putString("categories", new Gson().toJson(categories));
        arguments.putString("city", city);
        setArguments(arguments);
    }

    public CategoryFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bundle_item_category_fragment, container, false);
        recyclerView = view.findViewById(R.id.bundle_fragment_recycler_view);
        button = view.findViewById(R.id.bundle_fragment_button);
        titleView = view.findViewById(R.id.bundle_item_title);
        categoryTextView = view.findViewById(R.id.bundle_item_category_text_view);

        // Two columns per row in the grid.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Null and empty are handled alike: the grid stays without an adapter and a fixed line is
        // appended under the existing text.
        if (categories == null || categories.size() == 0) {
            categoryTextView.setText(categoryTextView.getText().toString()
                    + "\n\u0647\u0645\u0647 \u062f\u0633\u062a\u0647 \u0628\u0646\u062f\u06cc\u200c\u0647\u0627");
        } else {
            adapter = new BundleCategoryAdapter(categories);
            recyclerView.setAdapter(adapter);
        }

        // Back is pressed first and the shared container hidden afterwards, both from the activity
        // this fragment is attached to.
        button.setOnClickListener(v -> {
            getActivity().onBackPressed();
            BundleActivity.mainBundleContainer.setVisibility(View.GONE);
        });

        // An empty city selects one fixed title; any other value is appended after a fixed prefix.
        if (city.equals(""))
            titleView.setText("\u0641\u0639\u0627\u0644 \u062f\u0631 \u0647\u0645\u0647 \u0634\u0647\u0631\u200c\u0647\u0627 ");
        else
            titleView.setText("\u0641\u0639\u0627\u0644 \u062f\u0631 \u0634\u0647\u0631\u200c(\u0647\u0627\u06cc) : " + city);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data constructor always assigns city, so a null here marks an instance from the
        // no-arg constructor, as when the system recreates it, and the data is read from the
        // arguments.
        if (city == null) {
            // The TypeToken keeps the generic List<Category> type, which Gson needs to build
            // Category objects rather than plain maps.
            categories = new Gson().fromJson(getArguments().getString("categories"), new TypeToken<List<Category>>() {
            }.getType());
            city = getArguments().getString("city");
        }
    }
}
