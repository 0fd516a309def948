/*
 * Provides a new ResponseConverter on every get through a constructor reference.
 */
package service;

import inject.Provider;

public final class ResponseConverterModule {
    private ResponseConverterModule() {
    }

    public static Provider<ResponseConverter> provideResponseConverter() {
        return ResponseConverter::new;
    }
}
