package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Category;

import com.solbenor.user.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Tracks one highlighted row. selectedLayout and selectedText hold that row's views and are always
 * assigned together, so selectedText is non-null whenever selectedLayout is.
 */
public class CategoryAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<Category> items;
    public CategoryListener listener;
    public LinearLayout selectedLayout;
    public TextView selectedText;
    public int selectedId;
    public CategoryAdapter(List<Category> items, Context context, CategoryListener listener, int selectedId) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.selectedId = selectedId;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameView;
        public LinearLayout layoutView;

        public ImageView imageView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.category_list_item_text_view);
            layoutView = itemView.findViewById(R.id.linear_layout);
            imageView = itemView.findViewById(R.id.category_image_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener is told first. The previously selected row is then reset to the normal
            // look, and this row's views and category id become the selection.
            listener.onCategorySelected(items.get(getAdapterPosition()));
            selectedId = items.get(getAdapterPosition()).getId();
            if (selectedLayout != null) {
                selectedLayout.setBackgroundColor(context.getResources().getColor(R.color.purple));
                selectedLayout.setBackground(context.getResources().getDrawable(R.drawable.category_list_background));
                selectedText.setTextColor(context.getResources().getColor(R.color.white));
            }
            layoutView.setBackground(context.getResources().getDrawable(R.drawable.category_list_background_selected));
            nameView.setTextColor(context.getResources().getColor(R.color.purple));
            selectedLayout = layoutView;
            selectedText = nameView;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.categoy_list_item, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        Category category = items.get(position);
        // A row bound with selectedId claims the selection, so the next click can reset its look.
        // Any other row gets the normal look, which a recycled view may have lost.
        if (category.getId() == selectedId){
            this.selectedLayout = viewHolder.layoutView;
            this.selectedText = viewHolder.nameView;
            viewHolder.layoutView.setBackground(context.getResources().getDrawable(R.drawable.category_list_background_selected));
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.purple));
        } else {
            viewHolder.layoutView.setBackground(context.getResources().getDrawable(R.drawable.category_list_background));
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.white));
        }
        // Id 0 hides the image and shows the plain name. Other ids prefer the label text and fall
        // back to the name only when status is -1; otherwise they show no name.
        if (category.getId() != 0) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            // Once additional data is present, its locale and Persian entry are expected to be
            // non-null; only the name text is checked.
            if (category.getAdditionalData() != null && category.getAdditionalData().getLocale().getPersian().getName() != null) {
                viewHolder.nameView.setText(category.getAdditionalData().getLocale().getPersian().getName());
            }
            else if (category.getStatus() == -1) {
                viewHolder.nameView.setText(category.getName());
            }
            else viewHolder.nameView.setText("");
            // The first media item must be a Category.CategoryIconFile, and its url is loaded only
            // when it is non-null. An empty item list loads nothing.
            if (category.getMedia() != null && !category.getMedia().getIcons().isEmpty() && category.getMedia().getIcons().get(0).getUrl() != null) {
                Picasso.get().load(category.getMedia().getIcons().get(0).getUrl()).into(viewHolder.imageView, null);
            }
        }else {
            viewHolder.imageView.setVisibility(View.GONE);
            viewHolder.nameView.setText(category.getName());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface CategoryListener {
        void onCategorySelected(Category category);
    }
}
