/*
 * OkHttp CookieJar that passes every save and every load straight to a CookieStore. Both methods
 * are synchronized on this jar, so the store receives one call at a time through it.
 */
package app.net.cookie;

import java.util.List;

import app.net.cookie.store.CookieStore;
import util.Logger;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieJarImpl implements CookieJar {
    public CookieStore cookieStore;

    public CookieJarImpl(CookieStore cookieStore) {
        // A null store is only logged and construction continues. The first save or load then
        // throws NullPointerException.
        if (cookieStore == null) {
            Logger.logError("cookieStore can not be null.");
        }
        this.cookieStore = cookieStore;
    }

    public CookieStore getCookieStore() {
        return cookieStore;
    }

    @Override synchronized public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.saveCookies(url, cookies);
    }

    @Override synchronized public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.getCookies(url);
    }
}
