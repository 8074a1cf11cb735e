/*
 * Builds one onboarding page: it inflates the pager layout, fills the title and description with
 * fixed text chosen by the "section_number" argument, and shows the matching image from
 * AppUtils.icons. The argument is read twice, once for the text and once for the image index.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solbenor.user.R;

import app.common.AppUtils;

/**
 * Onboarding page showing the title, description and image of one section.
 */
public class OnboardingFragment extends Fragment {

    /**
     * Set in onCreateView, so it is null until the view has been created.
     */
    public ImageView sectionImage;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.onboarding_fragment_pager, container, false);
        TextView titleLabel = root.findViewById(R.id.title_label);
        TextView descriptionLabel = root.findViewById(R.id.description_label);

        // Only sections 1 to 4 set text, and any other number leaves the labels unchanged. The
        // fragment needs an arguments Bundle, or getInt is called on null.
        switch (getArguments().getInt("section_number")) {
            case 1:
                titleLabel.setText("خرید ارزان‌تر");
                descriptionLabel.setText("از فروشگاه‌ها، رستوران‌ها، آموزشگاه‌ها، مراکز خدمات و... ارزان‌تر خرید کنید.");
                break;
            case 2:
                titleLabel.setText("جای شما چونه زدیم");
                descriptionLabel.setText("ما به نقاط مختلف شهر سر می‌زنیم و برای شما از فروشنده‌ها تخفیف‌ها و آفرهای ویژه‌ای می‌گیریم.");
                break;
            case 3:
                titleLabel.setText("خرید بسته");
                descriptionLabel.setText("کافیه یکی از بسته‌ها موجود در برنامه نمونه رو خریداری کنید تا به صدها آفر ویژه در شهر دسترسی پیدا کنید.");
                break;
            case 4:
                titleLabel.setText("پیدا کردن پذیرنده‌ها و استفاده از آفر");
                descriptionLabel.setText("روی نقشه پذیرنده‌ها رو پیدا کنید و با رفتن به محل پذیرنده از تخفیف‌ها و آفرهایی که تعریف شده استفاده کنید.");
                break;
        }

        sectionImage = root.findViewById(R.id.section_img);
        // Section numbers start at 1 and the array at 0, so section 3 reads icons[2]; a number of
        // 0 or one past the array length throws.
        sectionImage.setImageResource(AppUtils.icons[getArguments().getInt("section_number") - 1]);

        return root;
    }

}
