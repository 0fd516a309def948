/*
 * Lists a ResultsSource's dates in the source's own order, formatted in the Africa/Johannesburg
 * zone, with a lock icon on dates isAllowed refuses. Tapping a row records it as selected and
 * hands the date to the Requester. DrawSource's allowed checks call isAllowed, so the free limit
 * here also decides whether the Results screen may step to a neighbouring draw. The adapter reads
 * getIds() afresh on every call and keeps no copy.
 */
package app.selection;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.data.ResultsSource;
import app.prefs.PrefStore;
import ie.welsavik.mylottosa.R;
import rx.function.Requester;

/**
 * The draw dates of one game, newest first. The free version may open only the newest draws;
 * older dates are marked PRO. Tapping a date hands it to the requester.
 */
public class DrawDatesAdapter extends BaseAdapter {
    /** How many of the newest draws the free version may open. */
    static final int FREE_DRAWS = 5;

    private final Activity activity;
    private final ResultsSource<?> source;
    private final Requester requester;
    private final SimpleDateFormat format = new SimpleDateFormat("EEE dd MMM yyyy", Locale.ENGLISH);
    private long selectedDate;

    public DrawDatesAdapter(Activity activity, ResultsSource<?> source, Requester requester) {
        this.activity = activity;
        this.source = source;
        this.requester = requester;
        // A fixed zone, so every device shows the same calendar day for a stored timestamp.
        format.setTimeZone(TimeZone.getTimeZone("Africa/Johannesburg"));
    }

    /** Whether this user may open the draw of that date. */
    public boolean isAllowed(long date) {
        if (PrefStore.isProVersion(activity)) {
            return true;
        }
        // With eight dates, a free user may open indexes 0 to 4; the date at index 5, or one not
        // in the list (-1), is refused.
        int index = source.getIds().indexOf(date);
        return index >= 0 && index < FREE_DRAWS;
    }

    public void clearSelection() {
        selectedDate = 0;
        // Redraws the rows so the highlight set in getView is dropped.
        notifyDataSetChanged();
    }

    /** Back to the newest draw, shown through the requester like a tapped date. */
    public void reset() {
        if (getCount() > 0) {
            // Goes through the requester rather than the source, so the newest draw is shown the
            // same way as a tap; selectedDate is not changed here.
            requester.request(getItem(0));
        }
    }

    @Override
    public int getCount() {
        return source.getIds().size();
    }

    @Override
    public Long getItem(int position) {
        return source.getIds().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the text, highlight, lock and click listener are all set afresh
        // for each position.
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.draw_date_item, parent, false);
        final long date = getItem(position);
        TextView text = row.findViewById(R.id.draw_date_text);
        text.setText(format.format(new Date(date)));
        text.setSelected(date == selectedDate);
        row.findViewById(R.id.draw_date_lock).setVisibility(isAllowed(date) ? View.GONE : View.VISIBLE);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedDate is set before the request so the row highlights when the list is
                // next redrawn; this listener does not call notifyDataSetChanged itself.
                selectedDate = date;
                requester.request(date);
            }
        });
        return row;
    }
}
