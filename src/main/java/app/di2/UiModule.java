/*
 * Holds the Router, ScreenSpec and Application given at construction and hands them to the
 * factories in this package. The spec and router getters are package-private. The inflater is
 * looked up from the application's system services on each call instead of being stored.
 */
package app.di2;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;

import navigation.Router;
import screen.ScreenSpec;

public class UiModule  {

    private final Router router;
    private final ScreenSpec screenSpec;
    private final Application application;

    public UiModule(Router router, ScreenSpec screenSpec, Application application) {
		this.router = router;
		this.screenSpec = screenSpec;
        this.application = application;

	}

	ScreenSpec getScreenSpec() {
		return screenSpec;
	}

	Router getRouter() {
		return router;
	}

	public LayoutInflater getLayoutInflater() {
		return (LayoutInflater) application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
}
