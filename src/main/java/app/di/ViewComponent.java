/*
 * Declares the four view objects a caller can obtain from the view graph.
 */
package app.di;

import views.ListAdapter2;
import views.Presenter;
import views.ViewBinder;
import views.ViewHolder;

public interface ViewComponent {
    Presenter presenter();

    ViewBinder binder();

    ViewHolder viewHolder();

    ListAdapter2 adapter();

}
