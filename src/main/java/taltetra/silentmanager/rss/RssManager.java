/*
 * Holds the feed base URL and one cached item list per feed category in a single app-wide
 * instance. The instance is persisted as one Gson JSON string in private SharedPreferences and
 * restored on the first getInstance call. Getters create empty lists lazily so callers never get
 * null, but getNewMovies returns a freshly filtered copy instead. setMoviesReviews sends one check
 * request per item, and as replies arrive it drops items whose page answers 404. getInstance must
 * run before save, and ApiRssFeed must exist before setMoviesReviews.
 */
package taltetra.silentmanager.rss;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import taltetra.silentmanager.application.MyApp;
import taltetra.silentmanager.rss.rssobjects.GetMovieNews;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RssManager {
    public static final String CLASS_NAME = "RssManager";

    public float mRating;
    private static RssManager instance;
    /**
     * Static, so Gson neither saves nor restores it, and only getInstance assigns it.
     */
    private static SharedPreferences sharedPref;
    private String urlFeed;
    /**
     * These lists are instance fields, so they are written into and read back from the saved JSON.
     */
    private ArrayList<GetMovieNews.Item> cominNews, celebertiesNews, moviesReviews;
    private ArrayList<GetMovieNews.Item> dvdNews, castingNews, movieNews, allNews, moviesTrailers, tvNews, newMovies;

    public ArrayList<GetMovieNews.Item> getCominNews() {
        if (cominNews == null) {
            cominNews = new ArrayList<>();
        }
        return cominNews;
    }

    /**
     * This setter and the other plain setters accept null. The matching getter then replaces null
     * with an empty list on its next call.
     */
    public void setCominNews(ArrayList<GetMovieNews.Item> cominNews) {
        this.cominNews = cominNews;
    }

    public ArrayList<GetMovieNews.Item> getCelebertiesNews() {
        if (celebertiesNews == null) {
            celebertiesNews = new ArrayList<>();
        }
        return celebertiesNews;
    }

    public void setCelebertiesNews(ArrayList<GetMovieNews.Item> celebertiesNews) {
        this.celebertiesNews = celebertiesNews;
    }

    public ArrayList<GetMovieNews.Item> getDvdNews() {
        if (dvdNews == null) {
            dvdNews = new ArrayList<>();
        }
        return dvdNews;
    }

    public void setDvdNews(ArrayList<GetMovieNews.Item> dvdNews) {
        this.dvdNews = dvdNews;
    }

    public ArrayList<GetMovieNews.Item> getCastingNews() {
        if (castingNews == null) {
            castingNews = new ArrayList<>();
        }
        return castingNews;
    }

    public void setCastingNews(ArrayList<GetMovieNews.Item> castingNews) {
        this.castingNews = castingNews;
    }

    public ArrayList<GetMovieNews.Item> getMovieNews() {
        if (movieNews == null) {
            movieNews = new ArrayList<>();
        }
        return movieNews;
    }

    public void setMovieNews(ArrayList<GetMovieNews.Item> movieNews) {
        this.movieNews = movieNews;
    }

    public ArrayList<GetMovieNews.Item> getMoviesTrailers() {
        if (moviesTrailers == null) {
            moviesTrailers = new ArrayList<>();
        }
        return moviesTrailers;
    }

    public void setMoviesTrailers(ArrayList<GetMovieNews.Item> moviesTrailers) {
        this.moviesTrailers = moviesTrailers;
    }

    public ArrayList<GetMovieNews.Item> getAllNews() {
        if (allNews == null) {
            allNews = new ArrayList<>();
        }

        return allNews;
    }

    public void setAllNews(ArrayList<GetMovieNews.Item> allNews) {
        this.allNews = allNews;
    }

    public ArrayList<GetMovieNews.Item> getMoviesReviews() {
        if (moviesReviews == null) {
            moviesReviews = new ArrayList<>();
        }
        return moviesReviews;
    }

    public void setMoviesReviews(ArrayList<GetMovieNews.Item> moviesReviews) {
        // Unlike the other setters, a null list is ignored here, so the previous reviews are kept.
        if (moviesReviews != null) {
            for (GetMovieNews.Item item : moviesReviews) {
                // Each check only queues a request. Its reply later removes the item from whatever
                // list getMoviesReviews returns at that moment.
                checkIfPageIs404(item.link, item);
            }

            this.moviesReviews = moviesReviews;
        }
    }

    public ArrayList<GetMovieNews.Item> getTvNews() {
        if (tvNews == null) {
            tvNews = new ArrayList<>();
        }
        return tvNews;
    }

    public void setTvNews(ArrayList<GetMovieNews.Item> tvNews) {
        this.tvNews = tvNews;
    }

    public ArrayList<GetMovieNews.Item> getNewMovies() {
        if (newMovies == null) {
            newMovies = new ArrayList<>();
        }
        // Items without an image url are left out. For example, 5 stored items with 2 null urls
        // return 3 items. The result is a new list, so removing from it leaves the stored list
        // unchanged.
        ArrayList<GetMovieNews.Item> goodOnes = new ArrayList<>();
        for (GetMovieNews.Item item : newMovies) {
            if (item.url != null) {
                goodOnes.add(item);
            }
        }
        return goodOnes;
    }

    public void setNewMovies(ArrayList<GetMovieNews.Item> newMovies) {
        this.newMovies = newMovies;
    }

    public String getUrlFeed() {
        // This default host is used whenever no URL was set or restored.
        if (urlFeed == null) {
            urlFeed = "http://movieweb.com";
        }
        return urlFeed;
    }

    public void setUrlFeed(String urlFeed) {
        this.urlFeed = urlFeed;
    }

    public static RssManager getInstance() {
        if (instance == null) {
            Gson gson = new Gson();

            sharedPref = MyApp.mContext.getSharedPreferences(
                    CLASS_NAME, Context.MODE_PRIVATE);

            RssManager manager = gson.fromJson(sharedPref.getString(CLASS_NAME, ""), RssManager.class);

            if (manager == null) {
                instance = new RssManager();
            } else {
                instance = manager;
            }
        }
        return instance;
    }

    public void save() {
        Gson gson = new Gson();
        try {
            String json = gson.toJson(this);
            Log.i(CLASS_NAME, "save: " + json.toString());
            // commit writes synchronously on the calling thread.
            sharedPref.edit().putString(CLASS_NAME, json).commit();
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }

    public void checkIfPageIs404(String url, final GetMovieNews.Item item) {
        // A link that begins with the default host becomes the path after it, relative to the base
        // URL. Any other link is passed through unchanged. The link must not be null.
        final String fixUrl = url.replace("http://movieweb.com/", "");

        final Call<Void> request = ApiRssFeed.mInterface.checkUrl(fixUrl);
        request.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response != null) {
                    Log.d("URLL", "  URL CODE: " + response.raw().code());
                    // Only a 404 removes the item. Other status codes, and network failures
                    // (onFailure is empty), keep it.
                    if (response.raw().code() == 404) {
                        getMoviesReviews().remove(item);
                    }
                } else {
                    Log.d("URLL1", " Some error occurred ");
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
            }
        });
    }

}
