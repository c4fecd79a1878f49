/*
 * Receives a feed request's start, success or error, with its type and a message.
 */
package taltetra.silentmanager.rss;

public interface RssUICallback {

    void onStart(RssRequestType type, String message);

    void onSuccess(RssRequestType type, String message);

    void onError(RssRequestType type, String message);
}
