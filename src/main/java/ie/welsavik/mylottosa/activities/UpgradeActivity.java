/*
 * Shows the PRO subscription plans and buys the one the user picks. onCreate attaches an empty
 * card list and connects the billing client. A good connection queries the two product IDs, sorts
 * the results into PLANS order and refreshes the cards; a failed or lost connection shows the
 * no-plans message instead. Tapping a card records its position and relabels the purchase button,
 * and that button launches the billing flow for the plan. A completed purchase hands off to
 * LoadingActivity and closes this screen. The static trial fields are written while the cards bind
 * and are read back after layout.
 */
package ie.welsavik.mylottosa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.settings.LotteryApplication;
import listeners.PlanSelectionListener;
import logging.Logger;
import lottery.results.ui.SubscriptionAdapter;

/**
 * The PRO plans: the subscription products on sale, one card each, and the purchase of the one
 * chosen. A completed purchase goes back through LoadingActivity, whose purchase check sets the
 * PRO state.
 */
public class UpgradeActivity extends BaseActivity implements PlanSelectionListener {
    /**
     * The product IDs sent to Play; their order here is the order the cards are sorted into.
     */
    static final List<String> PLANS = Arrays.asList("sa_pro_monthly", "sa_pro_yearly");

    /** The free trial's length (in its period's units), set by SubscriptionAdapter. */
    public static int maxRetries;
    /** Whether a plan offers a free trial, set by SubscriptionAdapter. */
    public static boolean trialAvailable;

    private BillingClient billingClient;
    /**
     * Shared with SubscriptionAdapter by reference, so filling this list and notifying the adapter
     * is how cards appear; it stays empty until a product query succeeds.
     */
    private final List<ProductDetails> plans = new ArrayList<>();
    /**
     * Adapter position of the tapped card, -1 until one is tapped; buySelectedPlan then falls back
     * to position 0.
     */
    private int selectedPlan = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        // Static fields outlive the activity, so a value left from an earlier visit would
        // otherwise show the trial line when no plan has a trial.
        trialAvailable = false; // the cards set it again when a plan has a free trial
        findViewById(R.id.upgrade_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.upgrade_purchase_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buySelectedPlan();
            }
        });
        RecyclerView list = findViewById(R.id.upgrade_plans);
        // Attached before billing connects, so showPlans can always call getAdapter(); this
        // activity is both the context and the tap listener.
        list.setAdapter(new SubscriptionAdapter(this, plans, this));

        // Purchase results arrive through this listener, not from launchBillingFlow, so
        // onPurchaseFinished is where every purchase attempt ends up.
        billingClient = BillingClient.newBuilder(LotteryApplication.getAppContext())
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
                        onPurchaseFinished(result, purchases);
                    }
                })
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPlans();
                } else {
                    // Billing is unavailable, so the list is still empty and this shows the
                    // no-plans message and hides the purchase button.
                    showPlans();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The connection dropped; the screen shows whatever plans were already found, or
                // the no-plans message.
                showPlans();
            }
        });
    }

    private void queryPlans() {
        billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductIds(PLANS).build(),
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> products) {
                        // Cleared first so a repeated response does not duplicate cards; on
                        // failure the list stays empty.
                        plans.clear();
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && products != null) {
                            plans.addAll(products);
                            // monthly first: the yearly card's saving is worked out from the monthly price
                            Collections.sort(plans, (a, b) -> PLANS.indexOf(a.getProductId()) - PLANS.indexOf(b.getProductId()));
                        }
                        // Runs on success and failure alike, so the list, message and button
                        // visibility always match the list's contents.
                        showPlans();
                    }
                });
    }

    private void showPlans() {
        RecyclerView list = findViewById(R.id.upgrade_plans);
        list.getAdapter().notifyDataSetChanged();
        list.setVisibility(plans.isEmpty() ? View.GONE : View.VISIBLE);
        findViewById(R.id.upgrade_no_plans).setVisibility(plans.isEmpty() ? View.VISIBLE : View.GONE);
        findViewById(R.id.upgrade_purchase_button).setVisibility(plans.isEmpty() ? View.GONE : View.VISIBLE);
        // The cards are bound on the next layout pass; the trial line follows what they found.
        list.post(new Runnable() {
            @Override
            public void run() {
                TextView trial = findViewById(R.id.upgrade_trial);
                trial.setText(getString(R.string.upgrade_trial_text, maxRetries));
                // The line shows only if some card set trialAvailable while binding.
                trial.setVisibility(trialAvailable ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onPlanSelected(int position) {
        // Kept for buySelectedPlan; the button's label reuses the period text already shown on the
        // tapped card instead of formatting it again.
        selectedPlan = position;
        RecyclerView list = findViewById(R.id.upgrade_plans);
        TextView period = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.plan_period);
        ((Button) findViewById(R.id.upgrade_purchase_button)).setText(getString(R.string.upgrade_buy_plan, period.getText()));
    }

    private void buySelectedPlan() {
        if (selectedPlan < 0) {
            // Nothing tapped yet: this picks the first card, the monthly plan when it was
            // returned, and sets selectedPlan to 0.
            onPlanSelected(0);
        }
        ProductDetails plan = plans.get(selectedPlan);
        // the offer that starts with the free trial when there is one, else the plan's first
        ProductDetails.SubscriptionOfferDetails offer = null;
        for (ProductDetails.SubscriptionOfferDetails each : plan.getSubscriptionOfferDetails()) {
            // The first offer seeds the choice, and a later one replaces it only when its first
            // pricing phase costs 0 micros: with offers [base, trial] the trial wins, with [base,
            // discount] base stays.
            if (offer == null || each.getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() == 0) {
                offer = each;
            }
        }
        billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder()
                .setProductDetails(plan)
                .setOfferToken(offer.getOfferToken())
                .build());
    }

    private void onPurchaseFinished(BillingResult result, List<Purchase> purchases) {
        // Only an OK result with a purchase list counts; cancellations and errors are only logged,
        // and the user stays on this screen.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            Logger.info("purchase completed: " + purchases.get(0).d());
            // LoadingActivity reruns the purchase check that sets PRO; the extra marks the start
            // as coming from here, and finish takes this screen off the back stack.
            Intent intent = new Intent(this, LoadingActivity.class);
            intent.putExtra("fromUpgrade", true);
            startActivity(intent);
            finish();
        } else {
            Logger.info("purchase not completed: " + result.getResponseCode());
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the connection opened in onCreate, so the billing service is not kept bound after
        // the screen goes.
        billingClient.endConnection();
        super.onDestroy();
    }
}
