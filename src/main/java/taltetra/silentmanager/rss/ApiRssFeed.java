/*
 * Builds an OkHttp client that logs whole request and response bodies, then a Retrofit instance
 * that parses XML replies with SimpleXml against RssManager's feed URL. It publishes the generated
 * RssInterface in the static mInterface, which every caller shares. The field stays null until the
 * first ApiRssFeed is built, and each new one replaces it.
 */
package taltetra.silentmanager.rss;

import taltetra.silentmanager.application.MyApp;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class ApiRssFeed {

    private OkHttpClient mClient;
    public static RssInterface mInterface;

    public static ApiRssFeed retrofitSet() {
        ApiRssFeed mNetwork = new ApiRssFeed();
        return mNetwork;
    }

    public ApiRssFeed() {
        // setLogger must come first, because setRetrofit does nothing while mClient is null.
        setLogger();
        setRetrofit();
    }

    private void setLogger() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        mClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();
    }

    public void setRetrofit() {
        if (mClient != null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(MyApp.rssManager.getUrlFeed()).addConverterFactory(SimpleXmlConverterFactory.create())
                    .client(mClient)
                    .build();
            mInterface = retrofit.create(RssInterface.class);
        }
    }


}
