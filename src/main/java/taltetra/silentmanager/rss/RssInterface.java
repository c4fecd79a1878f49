package taltetra.silentmanager.rss;

import taltetra.silentmanager.rss.rssobjects.GetMovieNews;

import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Retrofit declaration of the feed endpoints. Each fixed path returns a call whose XML body is
 * parsed into GetMovieNews. checkUrl requests any path under the base URL and returns no body,
 * only the status. The leading slash makes each fixed path start at the host root.
 */
public interface RssInterface {

    @GET("/rss/casting-news/")
    retrofit2.Call<GetMovieNews> getCastingNews();

    @GET("/rss/movie-news/")
    retrofit2.Call<GetMovieNews> getMovieNews();


    @GET("/rss/all-news/")
    retrofit2.Call<GetMovieNews> getAllNews();


    @GET("/rss/new-movies/")
    retrofit2.Call<GetMovieNews> getNewMovies();


    @GET("/rss/dvd-bluray-news/")
    retrofit2.Call<GetMovieNews> getDvdNews();


    @GET("/rss/celebrity-interviews/")
    retrofit2.Call<GetMovieNews> getCelebertiesIntreviews();


    @GET("/rss/comic-con/")
    retrofit2.Call<GetMovieNews> getComicConNews();

    @GET("/rss/movie-reviews/")
    retrofit2.Call<GetMovieNews> getMovieReviews();

    @GET("/rss/movie-trailers/")
    retrofit2.Call<GetMovieNews> getMovieTrailers();

    @GET("/rss/tv-news/")
    retrofit2.Call<GetMovieNews> getTVNews();

    /**
     * url is passed as already encoded, so the slashes of a path with several segments stay
     * separators.
     */
    @GET("{url}")
    retrofit2.Call<Void> checkUrl(@Path(value = "url", encoded = true) String url);
}
