/*
 * UpgradeActivity implements it to learn the adapter position of a tapped plan card.
 */
package listeners;

/**
 * Hears which subscription plan card the user tapped.
 */
public interface PlanSelectionListener {
    void onPlanSelected(int position);
}
