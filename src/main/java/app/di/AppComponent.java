/*
 * Exposes the application-wide entry point that hands out the API component.
 */
package app.di;

import api.ApiComponent;

public interface AppComponent {
    ApiComponent apiComponent();
}
