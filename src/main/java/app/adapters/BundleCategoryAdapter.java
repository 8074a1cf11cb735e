/*
 * Renders each category as one text row: its emoji if present, then a space and its Persian name
 * if present. The adapter has no click handling and only reads the list it was given.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Category;

import com.solbenor.user.R;

import java.util.List;

public class BundleCategoryAdapter extends RecyclerView.Adapter {
    public List<Category> categories;

    public class BundleCategoryViewHolder extends RecyclerView.ViewHolder{
        public TextView nameView;

        public BundleCategoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.bundle_category_recycler_Text_view);
        }
    }

    public BundleCategoryAdapter(List<Category> categories) {
        this.categories = categories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bundle_fragment_recycler_vierw_item, parent, false);
        return new BundleCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BundleCategoryViewHolder viewHolder = (BundleCategoryViewHolder) holder;
        // Starting from an empty string means a category with neither part shows blank text, which
        // also clears whatever a recycled view held.
        String categoryName = "";
        if (categories.get(position).getEmoji() != null) {
            categoryName = categoryName + categories.get(position).getEmoji();
        }
        if (categories.get(position).getAdditionalData() != null
                && categories.get(position).getAdditionalData().getLocale() != null
                && categories.get(position).getAdditionalData().getLocale().getPersian() != null
                && categories.get(position).getAdditionalData().getLocale().getPersian().getName() != null) {
            // The space is added even when there is no emoji, so a row with only a name starts
            // with a space. An emoji E and name N give "E N".
            categoryName = categoryName + " " + categories.get(position).getAdditionalData().getLocale().getPersian().getName();
        }
        viewHolder.nameView.setText(categoryName);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
