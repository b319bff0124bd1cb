/*
 * Provides two Retrofit clients with Gson conversion, each built on first request and reused
 * afterwards; one takes its base URL from RingtoneHelper.getFullUrl for an activity, the other
 * from getBaseUrl.
 */
package app.rating;

import android.app.Activity;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Retrofit;

public class ApiClient {

    public static Retrofit activityClient;
    public static Retrofit defaultClient;

    public static Retrofit getActivityClient(Activity activity) {

        // Once the client exists, later activities are ignored, so the first caller fixes its base
        // URL.
        if (activityClient == null) {
            activityClient = new Retrofit.Builder()
                    .baseUrl(RingtoneHelper.getInstance().getFullUrl(activity))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return activityClient;
    }

    public static Retrofit getDefaultClient() {

        if (defaultClient == null) {
            defaultClient = new Retrofit.Builder()
                    .baseUrl(RingtoneHelper.getInstance().getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return defaultClient;
    }
}
