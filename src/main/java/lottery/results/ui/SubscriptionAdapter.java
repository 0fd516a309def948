/*
 * Adapter that turns billing product details into selectable plan cards. For each plan it shows
 * the highest-priced pricing phase across all offers as the price, and uses the lowest-priced
 * phase to detect a free trial. When a trial is found it writes to the static UpgradeActivity
 * fields. Binding order matters: the P1M card stores monthlyPrice, and the P1Y card's savings line
 * reads it, so a yearly card bound before any monthly one compares against 0.0. Taps on a card's
 * layout report that card's adapter position to the PlanSelectionListener.
 */
package lottery.results.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;

import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.activities.UpgradeActivity;

import listeners.PlanSelectionListener;

import logging.Logger;

import periods.PeriodParser;

import java.text.NumberFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.PlanViewHolder> {

    /**
     * Indexed by adapter position; getItemCount and onBindViewHolder both read this list.
     */
    private List<ProductDetails> plans;
    private PlanSelectionListener listener;
    /**
     * Every PlanViewHolder constructor overwrites this adapter-wide field, so it holds the layout
     * of the most recently created card.
     */
    public FrameLayout planLayout;
    private Context context;
    /**
     * Numeric part of the last bound P1M plan's price; stays 0.0 until such a plan is bound.
     */
    public double monthlyPrice;

    public SubscriptionAdapter(Context context, List<ProductDetails> plans, PlanSelectionListener listener) {
        this.context = context;
        this.plans = plans;
        this.listener = listener;
    }


    /**
     * Despite the name, keeps the phase with the largest priceAmountMicros across every phase of
     * every offer; ties keep the first one seen because the test is strict. Phases of 0 and
     * 49990000 micros yield the 49990000 phase; no offers yield null.
     */
    private ProductDetails.PricingPhase findLatestOffer(ProductDetails productDetails) {
        List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
        ProductDetails.PricingPhase latestOffer = null;
        long latestTime = Long.MIN_VALUE;

        if (offers != null && !offers.isEmpty()) {
            for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                for (ProductDetails.PricingPhase phase : offer.getPricingPhases().getPricingPhaseList()) {
                    if (phase.getPriceAmountMicros() > latestTime) {
                        latestTime = phase.getPriceAmountMicros();
                        latestOffer = phase;
                    }
                }
            }
        }
        return latestOffer;
    }

    /**
     * Keeps the phase with the smallest priceAmountMicros, but only when the product has more than
     * one offer; a single offer returns null, so no trial is detected. Phases of 0 and 49990000
     * micros yield the zero-priced phase.
     */
    private ProductDetails.PricingPhase findEarliestOffer(ProductDetails productDetails) {
        List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
        ProductDetails.PricingPhase earliestOffer = null;
        long earliestTime = Long.MAX_VALUE;

        if (offers != null && !offers.isEmpty()) {
            if (offers.size() > 1) {
                for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                    for (ProductDetails.PricingPhase phase : offer.getPricingPhases().getPricingPhaseList()) {
                        if (phase.getPriceAmountMicros() < earliestTime) {
                            earliestTime = phase.getPriceAmountMicros();
                            earliestOffer = phase;
                        }
                    }
                }
            }
        }
        return earliestOffer;
    }






    /**
     * Returns only the amount PeriodParser reports for the period string; the unit is not
     * returned.
     */
    public Integer parseTrialPeriod(String trialPeriod) {
        Logger.log("trial period:"+trialPeriod);
        // Use the PeriodParser to handle the ISO 8601 duration string.

        return PeriodParser.parse(trialPeriod).getAmount();
    }






    @Override
    public void onBindViewHolder(PlanViewHolder holder, int position) {
        ProductDetails productDetails = plans.get(position);
        productDetails.b();
        // latestOffer is used below without a null check, so each plan needs at least one offer
        // with a pricing phase.
        ProductDetails.PricingPhase latestOffer = findLatestOffer(productDetails);
        ProductDetails.PricingPhase earliestOffer = findEarliestOffer(productDetails);
        String trialPeriod = null;

        // A zero-micros phase marks a free trial: its billing period sets
        // UpgradeActivity.maxRetries and the trial flag. Nothing here sets the flag back to false.
        if (earliestOffer != null && earliestOffer.getPriceAmountMicros() == 0) {
            // The user is eligible for the free trial
            trialPeriod = earliestOffer.getBillingPeriod();
            UpgradeActivity.maxRetries = parseTrialPeriod(trialPeriod);

            Logger.log("setting hasTrial to true");
            UpgradeActivity.trialAvailable = true;
        }





        String planPrice = latestOffer.getFormattedPrice();
        String planPeriod = latestOffer.getBillingPeriod();
        // Capture monthly price
        if (planPeriod.equals("P1M")) {
            // Use a regular expression to extract the numeric part of the price.
            Pattern pattern = Pattern.compile("([^0-9\\.]+)([0-9\\.]+)");
            Matcher matcher = pattern.matcher(planPrice);

            if (matcher.find()) {
                // Extract the numeric part and store as double.
                monthlyPrice = Double.parseDouble(matcher.group(2));
            }
        }


        if (planPeriod.equals("P1Y")) {
            // Use a regular expression to extract the numeric part of the price.
            Pattern pattern = Pattern.compile("([^0-9\\.]+)([0-9\\.]+)");
            Matcher matcher = pattern.matcher(planPrice);

            if (matcher.find()) {
                String currencySymbol = matcher.group(1);  // Extract the currency symbol.
                double yearlyPrice = Double.parseDouble(matcher.group(2));  // Extract the numeric part.

                // Calculate the discount.
                double monthlyEquivalent = yearlyPrice / 12.0;

                // Format monthlyEquivalent to 2 decimal points.
                NumberFormat formatter = NumberFormat.getInstance();
                formatter.setMaximumFractionDigits(2);
                formatter.setMinimumFractionDigits(2);
                String formattedMonthlyEquivalent = formatter.format(monthlyEquivalent);

                // With monthlyPrice 49.99, (49.99 - 41.6658) / 49.99 ≈ 0.1665; the int cast
                // truncates this to 16, giving "Save 16% - Only R41.67 / month!".
                double discount = (monthlyPrice - monthlyEquivalent) / monthlyPrice;

                // Change the text of the savingsText TextView.
                holder.savingsText.setText("Save " + (int)(discount * 100) + "% - Only " + currencySymbol + formattedMonthlyEquivalent + " / month!");
            }
        }


        // Periods other than the five mapped codes give empty label and frequency text.
        String periodText = getPeriodLabel(planPeriod);
        String durationText = getFrequencyLabel(planPeriod);

        holder.periodText.setText(periodText);
        holder.priceText.setText(planPrice);
        holder.frequencyText.setText(durationText);
    }

    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_cards, parent, false);
        return new PlanViewHolder(view);
    }

    private String getPeriodLabel(String planPeriod) {
        switch(planPeriod) {
            case "P1W":
                return "1 Week";
            case "P1M":
                return "1 Month";
            case "P3M":
                return "3 Months";
            case "P6M":
                return "6 Months";
            case "P1Y":
                return "12 Months";
            default:
                return "";
        }
    }

    private String getFrequencyLabel(String planPeriod) {
        switch(planPeriod) {
            case "P1W":
                return "Weekly";
            case "P1M":
                return "Monthly";
            case "P3M":
                return "Quarterly";
            case "P6M":
                return "Semi-Yearly";
            case "P1Y":
                return "Yearly";
            default:
                return "";
        }
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    /**
     * Inner class so that it can reach the adapter's listener and planLayout.
     */
    public class PlanViewHolder extends RecyclerView.ViewHolder {
        TextView periodText;
        TextView priceText;
        TextView savingsText;
        TextView frequencyText;

        public PlanViewHolder(View itemView) {
            super(itemView);
            periodText = itemView.findViewById(R.id.plan_period);
            priceText = itemView.findViewById(R.id.plan_price);
            savingsText = itemView.findViewById(R.id.plan_savings);
            frequencyText = itemView.findViewById(R.id.plan_duration);
            planLayout = itemView.findViewById(R.id.plan_layout);

            planLayout.setOnClickListener(v -> onPlanClicked(v));
        }

        private void onPlanClicked(View view) {
            if (listener != null) {
                // The position is read at click time; it is NO_POSITION while the holder is
                // detached or being rebound, and then the click is ignored.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onPlanSelected(position);
                }
            }
        }

    }
}
