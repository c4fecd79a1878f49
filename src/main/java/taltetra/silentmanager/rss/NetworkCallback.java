/*
 * Sends the movie-news request through ApiRssFeed.mInterface and reports only success or failure,
 * tagged with the request type, to an RssUICallback. The parsed body is not passed on. The type
 * field is set before enqueueing so the shared callback knows which request it is answering.
 */
package taltetra.silentmanager.rss;

import taltetra.silentmanager.rss.rssobjects.GetMovieNews;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NetworkCallback {

    private RssUICallback uiCallback;

    private RssRequestType type;


    public void getSomthing() {
        type = RssRequestType.MOVIE_NEWS;
        // ApiRssFeed must have been constructed first, or mInterface is still null here.
        Call<GetMovieNews> request = ApiRssFeed.mInterface.getMovieNews();
        request.enqueue(callback);
    }

    private final Callback<GetMovieNews> callback = new Callback<GetMovieNews>() {
        @Override
        public void onResponse(Call<GetMovieNews> call, Response<GetMovieNews> response) {
            // Retrofit leaves the body null for non-2xx replies or empty bodies, so those are
            // reported as errors.
            if (response != null && response.body() != null) {
                if (uiCallback != null) {
                    uiCallback.onSuccess(type, "");
                }
            } else {
                if (uiCallback != null) {
                    uiCallback.onError(type, "");
                }
            }
        }

        @Override
        public void onFailure(Call<GetMovieNews> call, Throwable t) {
            if (uiCallback != null) {
                uiCallback.onError(type, t.getMessage());
            }
        }
    };
}
