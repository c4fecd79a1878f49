package taltetra.silentmanager.purchase;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import taltetra.silentmanager.R;
import taltetra.silentmanager.application.MyApp;

/**
 * Server-to-server reports of installs, leads, sales and engagements, and the look-up of the
 * referrer's code. Each construction rebuilds the Retrofit service and overwrites mInterface.
 */
public class ApiS2S {

    public static S2SInterface mInterface;

    public interface S2SInterface {
        /**
         * Retrofit rejects a null value for any of the three path parts when the call is made.
         */
        @GET("s2s/{uc}/{uid}/{type}")
        Call<Void> sendS2S(@Path("uc") String uc, @Path("uid") String uid, @Path("type") String type);

        @GET("uc/{uid}")
        Call<Success> checkUC(@Path("uid") String uid);
    }

    /**
     * Body of checkUC; Gson fills success from the JSON key of the same name.
     */
    public static class Success {
        public String success;
    }

    public static ApiS2S retrofitSet() {
        return new ApiS2S();
    }

    /**
     * Like ApiGlass, this needs MyApp.mResources set before it runs.
     */
    public ApiS2S() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MyApp.mResources.getString(R.string.api_s2s_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mInterface = retrofit.create(S2SInterface.class);
    }
}
