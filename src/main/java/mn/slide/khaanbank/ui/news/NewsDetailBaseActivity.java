/*
 * Shows one news article in a WebView. initViews sets the toolbar and the WebView settings, then
 * loadArticle fetches the article by the id of the current news. On success it replaces news with
 * the returned data and renders its HTML with a CSS rule prepended. Views are found through a
 * per-activity id cache, and onDestroy pauses, clears and destroys the WebView.
 */
package mn.slide.khaanbank.ui.news;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.news.News;
import mn.slide.khaanbank.model.news.NewsInfo;
import mn.slide.khaanbank.service.ApiClient;
import mn.slide.khaanbank.service.KhanBankApi;
import mn.slide.khaanbank.ui.BaseActivity;

public class NewsDetailBaseActivity extends BaseActivity {

    /**
     * Must be set before initViews runs. After a successful load it holds the fetched article
     * rather than the one first given.
     */
    public News news;

    private HashMap<Integer, View> viewCache;

    // Makes images in the article fit the WebView width.
    private final String cssStyle = " <style type=\"text/css\"> img {width: 100% !important; height: auto !important;}</style>" ;

    private void loadArticle() {
        showLoadingOverlay();
        // The request runs on the io scheduler, its callbacks run on the main thread, and the
        // subscription is added to getSubscriptions().
        KhanBankApi api = ApiClient.Companion.getInstance().createClient();
        Integer id = news.getId();
        // A news item without an id throws here, after the loading overlay is shown but before any
        // request is made.
        if (id == null) {
            throw new NullPointerException();
        }
        // This request always asks for the MN language code.
        String lang = "MN";
        api.getArticles(lang, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NewsInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        getSubscriptions().add(d);
                    }

                    @Override
                    public void onNext(NewsInfo model) {
                        hideLoadingOverlay();
                        // Any other status only hides the overlay, so the WebView keeps whatever
                        // it showed before.
                        if ("success".equals(model.getStatus())) {
                            // news is replaced first so that getNews() below reads the fetched
                            // HTML. With a null base URL the WebView loads the markup as
                            // about:blank.
                            news = model.getData();
                            ((WebView) findCachedViewById(R.id.webView)).loadDataWithBaseURL(null, cssStyle + getNews().getHtml()  , "text/html", "UTF-8", null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure only prints the stack trace and hides the overlay; nothing is
                        // shown to the user.
                        e.printStackTrace();
                        hideLoadingOverlay();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // Looks each view up once and keeps it by id.
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A missed lookup is stored as null, and because get returns null for it, findViewById is
        // repeated on every later call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public final News getNews() {
        return news;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initViews() {
        String s = getString(R.string.newsDetail);
        setupToolbarWithBack(s);
        WebSettings webSettings = ((WebView) findCachedViewById(R.id.webView)).getSettings();
        // Turns off file access and cross-file URL access, turns on JavaScript, and bypasses the
        // cache so each open fetches from the network.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Loading runs last, so the HTML is rendered with the settings above.
        loadArticle();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every exception here, reflective or otherwise, is only printed; onDestroy never
        // rethrows.
        try {
            WebView webView = (WebView) findCachedViewById(R.id.webView);
            if (webView != null) {
                // WebView.onPause is called through reflection before history and child views are
                // cleared and the WebView is destroyed.
                Class.forName("android.webkit.WebView")
                        .getMethod("onPause", (Class[]) null)
                        .invoke(webView, (Object[]) null);
                webView.setTag(null);
                webView.clearHistory();
                webView.removeAllViews();
                webView.destroy();

            }
        }catch (ClassNotFoundException ex){
            ex.printStackTrace();
        }catch (NoSuchMethodException ex){
            ex.printStackTrace();
        }catch (InvocationTargetException ex){
            ex.printStackTrace();
        }catch (IllegalAccessException ex){
            ex.printStackTrace();
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

}
