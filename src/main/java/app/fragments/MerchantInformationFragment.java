/*
 * Shows a merchant's description and four text lists taken from the Fa translation of one
 * Business, joins each list into one text with a newline after every item, and hides whatever is
 * missing. The Business comes through the constructor and is kept as JSON in the arguments, so
 * onCreate can restore it before onCreateView reads it. onCreateView builds the view once: a null
 * Business shows a fixed message in the description view and hides the lists, and a click on the
 * availability text opens BundleActivity.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.model.BusinessListResponse.Business;

import com.google.gson.Gson;
import com.solbenor.user.Activities.BundleActivity;
import com.solbenor.user.R;

public class MerchantInformationFragment extends Fragment {

    /**
     * Inflated once; later onCreateView calls return it unchanged, so the texts and the click
     * listener are set only on the first call.
     */
    public View rootView;
    public Business merchantDetail;
    public TextView descriptionText;
    public TextView normalText;
    public TextView normalTitleText;
    public TextView cancelText;
    public TextView cancelTitleText;
    public TextView limitationText;
    public TextView limitationTitleText;
    public TextView availableText;

    /**
     * merchantDetail is also kept as JSON in the arguments, from which onCreate(Bundle) reads it
     * back when the system recreates the fragment.
     */
    public MerchantInformationFragment(Business merchantDetail) {
        this.merchantDetail = merchantDetail;
        Bundle arguments = new Bundle();
        arguments.putString("merchant", new Gson().toJson(merchantDetail));
        setArguments(arguments);
    }

    /**
     * The system uses this constructor when it recreates the fragment; merchantDetail stays null
     * until onCreate reads it from the arguments.
     */
    public MerchantInformationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.merchant_detail_fragment_information, container, false);
            descriptionText = rootView.findViewById(R.id.merchant_detail_information_description);
            normalText = rootView.findViewById(R.id.event_text_view_normal);
            cancelText = rootView.findViewById(R.id.event_text_view_cansel);
            limitationText = rootView.findViewById(R.id.limitation_text_view);
            limitationTitleText = rootView.findViewById(R.id.limitation_text_view_title);
            cancelTitleText = rootView.findViewById(R.id.event_text_view_cansle_title);
            normalTitleText = rootView.findViewById(R.id.event_text_view_normal_title);
            availableText = rootView.findViewById(R.id.event_text_view_available);

            // Accumulators for the four lists; each one starts empty and grows only inside its own
            // loop.
            String eventText = "";
            String cancelTextString = "";
            String limitationTextString = "";
            String availableTextString = "";

            if (merchantDetail != null){

                // The description view is hidden when either the additional data or its
                // description is null.
                if (merchantDetail.getAdditionalData() != null && merchantDetail.getAdditionalData().getDescription() != null){
                    descriptionText.setText(merchantDetail.getAdditionalData().getDescription());
                }else {
                    descriptionText.setVisibility(View.GONE);
                }


                // Each of the four lists is hidden together with its title when it is null or
                // empty. If Fa is missing, all of them are hidden.
                if (merchantDetail.getTranslations() != null && merchantDetail.getTranslations().getFa() != null){

                    if (merchantDetail.getTranslations().getFa().getNormal() != null && merchantDetail.getTranslations().getFa().getNormal().size() > 0){
                        // Each item is appended with a trailing newline, so the items a and b give
                        // the text a\nb\n, and the last line break stays in the displayed text.
                        for (int i = 0; i < merchantDetail.getTranslations().getFa().getNormal().size(); i++){
                            eventText = eventText + merchantDetail.getTranslations().getFa().getNormal().get(i) +"\n";
                        }

                        normalText.setText(eventText);

                        if (eventText.equals("")){
                            normalText.setVisibility(View.GONE);
                            normalTitleText.setVisibility(View.GONE);
                        }
                    }else {
                        normalText.setVisibility(View.GONE);
                        normalTitleText.setVisibility(View.GONE);
                    }



                    if (merchantDetail.getTranslations().getFa().getCancellation() != null && merchantDetail.getTranslations().getFa().getCancellation().size() > 0){

                        for (int i = 0; i < merchantDetail.getTranslations().getFa().getCancellation().size(); i++){
                            cancelTextString = cancelTextString + merchantDetail.getTranslations().getFa().getCancellation().get(i) +"\n";
                        }

                        cancelText.setText(cancelTextString);

                        if (cancelTextString.equals("")){
                            cancelText.setVisibility(View.GONE);
                            cancelTitleText.setVisibility(View.GONE);
                        }
                    }else {
                        cancelText.setVisibility(View.GONE);
                        cancelTitleText.setVisibility(View.GONE);
                    }



                    if (merchantDetail.getTranslations().getFa().getLimitations() != null && merchantDetail.getTranslations().getFa().getLimitations().size() > 0){

                        for (int i = 0; i < merchantDetail.getTranslations().getFa().getLimitations().size(); i++){
                            limitationTextString = limitationTextString + merchantDetail.getTranslations().getFa().getLimitations().get(i) +"\n";
                        }

                        limitationText.setText(limitationTextString);

                        if (limitationTextString.equals("")){
                            limitationText.setVisibility(View.GONE);
                            limitationTitleText.setVisibility(View.GONE);
                        }
                    }else {
                        limitationText.setVisibility(View.GONE);
                        limitationTitleText.setVisibility(View.GONE);
                    }


                    if (merchantDetail.getTranslations().getFa().getAvailability() != null && merchantDetail.getTranslations().getFa().getAvailability().size() > 0){

                        for (int i = 0; i < merchantDetail.getTranslations().getFa().getAvailability().size(); i++){
                            availableTextString = availableTextString + merchantDetail.getTranslations().getFa().getAvailability().get(i) +"\n";
                        }

                        // Unlike the other three lists, the availability text is trimmed before
                        // display, so a\nb\n is shown as a\nb; it also has no title view that is
                        // hidden with it.
                        availableText.setText(availableTextString.trim());
                        if (availableTextString.equals("")){
                            availableText.setVisibility(View.GONE);
                        }
                    }else {
                        availableText.setVisibility(View.GONE);
                    }


                }else {

                    normalTitleText.setVisibility(View.GONE);
                    normalText.setVisibility(View.GONE);
                    cancelText.setVisibility(View.GONE);
                    cancelTitleText.setVisibility(View.GONE);
                    limitationTitleText.setVisibility(View.GONE);
                    limitationText.setVisibility(View.GONE);
                    availableText.setVisibility(View.GONE);

                }

            }else {
                // With no Business the description view stays visible and carries a fixed message,
                // while every list view is hidden.
                descriptionText.setText("هیچ اطلاعاتی وجود ندارد");
                normalTitleText.setVisibility(View.GONE);
                normalText.setVisibility(View.GONE);
                cancelText.setVisibility(View.GONE);
                cancelTitleText.setVisibility(View.GONE);
                limitationTitleText.setVisibility(View.GONE);
                limitationText.setVisibility(View.GONE);
                availableText.setVisibility(View.GONE);

            }

            // The listener is set on every path; it opens BundleActivity without putting any
            // merchant data in the intent.
            availableText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), BundleActivity.class);
                    startActivity(intent, null);
                }
            });

        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView. A Business passed as null is stored by Gson as the JSON
        // literal null and reads back as null, which onCreateView handles with the fixed message.
        if (merchantDetail == null) merchantDetail = new Gson().fromJson(getArguments().getString("merchant"), Business.class);
    }
}
