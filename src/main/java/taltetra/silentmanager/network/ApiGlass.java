/*
 * Builds the Retrofit client that fetches the Firewall ad configuration for a package name and
 * publishes it through the static mInterface. MyApp.onCreate calls retrofitSet only after setting
 * mResources, which the constructor reads for the base URL.
 */
package taltetra.silentmanager.network;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import taltetra.silentmanager.R;
import taltetra.silentmanager.application.MyApp;
import taltetra.silentmanager.model.Firewall;

public class ApiGlass {

    public static GlassInterface mInterface;

    public interface GlassInterface {
        /**
         * The package name fills the last path segment, relative to the api_glass_url base.
         */
        @GET("waterfall/{packageName}")
        Call<Firewall> waterfall(@Path("packageName") String packageName);
    }

    public static ApiGlass retrofitSet() {
        return new ApiGlass();
    }

    public ApiGlass() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MyApp.mResources.getString(R.string.api_glass_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mInterface = retrofit.create(GlassInterface.class);
    }
}
