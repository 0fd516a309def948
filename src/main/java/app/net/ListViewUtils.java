package app.net;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class ListViewUtils
{

    public ListViewUtils()
    {
    }

    /**
     * Sets the list's height to the sum of all row heights plus dividers. Three 40 px rows with 2
     * px dividers give 124, and an empty list 0. Does nothing without an adapter.
     */
    public static void setListViewHeight(ListView listView)
    {
        if(listView.getAdapter() == null)
        {
            return;
        } else
        {
            int totalHeight = 0;
            // AT_MOST caps rows at the list's width. Height is UNSPECIFIED, so each row reports its
            // natural height.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
            ListAdapter adapter = listView.getAdapter();
            View view = null;
            for(int index = 0; index < adapter.getCount(); index++)
            {
                view = adapter.getView(index, view, listView);
                if(index == 0)
                    view.setLayoutParams(new ViewGroup.LayoutParams(widthSpec, ViewGroup.LayoutParams.WRAP_CONTENT));
                view.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
                totalHeight += view.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
            listView.setLayoutParams(params);
            listView.requestLayout();
            return;
        }
    }

    public static void setTextOnUiThread(final TextView textView, final String text)
    {
        // Posts to the view's queue, so this may be called from any thread.
        textView.post(new Runnable() {

            @Override
            public void run()
            {
                textView.setText(text);
            }
        });
    }
}
