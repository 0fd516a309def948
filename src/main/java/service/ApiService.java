package service;

import com.bumptech.glide.i_2;

/**
 * The API's requests, made through the app's request manager.
 */
public final class ApiService {
    public final i_2 requestManager;

    public ApiService(i_2 requestManager) {
        this.requestManager = requestManager;
    }
}
