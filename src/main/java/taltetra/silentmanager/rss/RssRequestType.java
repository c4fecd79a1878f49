/*
 * Names which feed a request belonged to, so RssUICallback reports can tell feeds apart.
 */
package taltetra.silentmanager.rss;

public enum  RssRequestType {
    NEW_MOVIES,TV_NEWS,MOVIE_REVIEWS,
    ALL_NEWS,MOVIE_TRAILERS,
    MOVIE_NEWS,CASTING_NEWS,
    DVD_NEWS,CELEBERTIES_NEWS,
    COMIC_NEWS;
}
