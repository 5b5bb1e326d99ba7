/*
 * Shows one page of the swipe view: a single stored link, loaded either from the web or from a
 * saved HTML copy, with its title searched and highlighted in the page. onCreateView reads the
 * WebLink, page number and title from the arguments. It takes the page total from Repo, which
 * WebPagination sets before these fragments build their views. Both loading paths apply the
 * current site's saved text zoom. The two buttons change that zoom by 2 percent and store it on
 * the current WebSite, through Common and in Repo, so pages loaded later use it.
 */
package callavan.suba.afki;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import classes.ConstantValues;
import classes.Repo;
import classes.WebLink;
import classes.WebSite;

import java.io.File;

import utils.ConnectionUtils;

public class WebBrowserForPagination extends Fragment implements View.OnClickListener {

    View myView;
    private WebView webView;
    private ProgressBar progress;
    private String webl_url, webl_title;
    private Button btnFontSizePlus, btnFontSizeMinus;

    private WebLink wl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Bundle bundle = getArguments();

        myView = inflater.inflate(R.layout.frag_browser_for_pagination, container, false);

        webView = (WebView) myView.findViewById(R.id.webView_for_pagination);

        webView.setWebChromeClient(new MyWebChromeClient());

        progress = (ProgressBar) myView.findViewById(R.id.web_progress_bar);
        progress.setMax(100);
        TextView tvTitle = (TextView) myView.findViewById(R.id.frag_browser_for_pagination_tvTitle);
        TextView tvCurrentPage = (TextView) myView.findViewById(R.id.frag_browser_for_pagination_tvCurrentPage);
        TextView tvTotalPages = (TextView) myView.findViewById(R.id.frag_browser_for_pagination_tvTotalPages);
        // The view with the trash id is the zoom-up button and the one with the save id is the
        // zoom-down button; onClick matches on those ids.
        btnFontSizePlus = (Button) myView.findViewById(R.id.frag_browser_for_pagination_btnTrash);
        btnFontSizeMinus = (Button) myView.findViewById(R.id.frag_browser_for_pagination_btnSave);
        btnFontSizePlus.setOnClickListener(this);
        btnFontSizeMinus.setOnClickListener(this);

        if (bundle != null) {
            wl = (WebLink) bundle.getSerializable("webLink");
            tvCurrentPage.setText(bundle.getString("currentPage"));
            tvTotalPages.setText(String.valueOf(Repo.getTotalPages()));

            tvTitle.setText(bundle.getString("webl_title"));

            // The saved copy is used only when the link has a file ("1") and WiFi is not
            // connected. On WiFi the live page loads even if a copy exists.
            if(wl.getHasFile().equals("1")) {
                if(!ConnectionUtils.isWiFiConnected(getActivity())) {
                    openWebDownloadedLink (wl);
                } else {
                    openWebLink(wl);
                }
            } else {
                openWebLink(wl);
            }
        }

        return myView;
    }

    public void openWebLink(WebLink wl) {
        progress.setProgress(3);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom (true);

        // A stored size of 0 means none was set, so the WebView keeps its own text zoom.
        if(Repo.getCurrentWebSite().getFontSize() != 0) {
            webView.getSettings().setTextZoom(Repo.getCurrentWebSite().getFontSize());
        }

        webView.loadUrl(wl.getLinkUrl());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
    }

    public void openWebDownloadedLink(WebLink wl) {
        String finalUrl = "file://" + ConstantValues.PATH_TO_LOCAL_STORAGE_FILES
                + String.valueOf(wl.getWebsId())+ File.separator
                + String.valueOf(wl.getLinkId())+".html";

        progress.setProgress(3);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom (true);

        if(Repo.getCurrentWebSite().getFontSize() != 0) {
            webView.getSettings().setTextZoom(Repo.getCurrentWebSite().getFontSize());
        }

        webView.loadUrl(finalUrl);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });

        // Highlights occurrences of the link title right after loading starts; MyWebChromeClient
        // repeats the search near the end of loading.
        webView.findAllAsync(wl.getLinkTitle());
    }

    @Override
    public void onClick(View v) {
        WebSite webSite = Repo.getCurrentWebSite();
        // Example: at zoom 100 the zoom-down button gives 98. A press on any other view keeps 100
        // but still saves it below.
        int currentTextZoomVal = webView.getSettings().getTextZoom();

        switch (v.getId()) {
            case R.id.frag_browser_for_pagination_btnSave :
                currentTextZoomVal = currentTextZoomVal-2;

                break;

            case R.id.frag_browser_for_pagination_btnTrash :
                currentTextZoomVal = currentTextZoomVal+2;
                break;

        }

        webView.getSettings().setTextZoom(currentTextZoomVal);

        webSite.setFontSize(currentTextZoomVal);

        // The new zoom is kept in three places: on the shared WebSite object, through Common, and
        // in Repo.
        new Common(getActivity()).saveFontSize(currentTextZoomVal);

        Repo.updateWebSiteAttributes(webSite);
    }

   private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            setValue(newProgress);
            super.onProgressChanged(view, newProgress);

            // Above 96 percent the page is nearly complete, so the title search runs again against
            // fuller content. This can fire on several callbacks per load, and it relies on wl
            // having been set from the arguments.
            if(newProgress > 96) {
                webView.findAllAsync(wl.getLinkTitle());
            }

       }
   }


    public void setValue(int progress) {
        this.progress.setProgress(progress);
    }

}
