/*
 * Shows a web page in a WebView from a typed or passed-in address, and can store the page
 * currently shown as a saved site. onCreateView wires the buttons. When the arguments carry
 * "startUrl", it also fills the field and loads that address through openUrl, which normalises the
 * text with convertToUrl. A WebChromeClient passes load progress to the bar through setValue.
 * addUrlToDB inserts the shown URL into the database and uses the returned row id to name a
 * storage folder. It then writes a JPEG snapshot of the view there, registers the site with the
 * repository, refreshes the lists and schedules an alarm for it.
 */
package callavan.suba.afki;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import classes.ClassUtils;
import classes.ConstantValues;
import classes.DatabaseHelper;
import classes.WebSite;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import utils.SampleAlarmReceiver;

public class WebBrowser extends Fragment implements View.OnClickListener{

    View myView;
    Context mContext;
    private WebView webView;
    private ProgressBar progress;
    private String startUrl;
    public String shtml;
    private Button btnOpenUrl,btnAddToDB, btnSavePage;
    private EditText etOpenUrl;
    private Writer                      writer;

    DatabaseHelper db;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        // The application context, not the activity, is what the database helper, the toast and
        // the alarm receive.
        mContext        = getActivity().getApplicationContext();

        db              = new DatabaseHelper(mContext);

        myView = inflater.inflate(R.layout.frag_browser, container, false);

        webView = (WebView) myView.findViewById(R.id.webView);

        webView.setWebChromeClient(new MyWebChromeClient());

        progress = (ProgressBar) myView.findViewById(R.id.web_progress_bar);
        progress.setMax(100);
        btnOpenUrl              = (Button) myView.findViewById(R.id.frag_browser_btnUrlOpen);
        etOpenUrl               = (EditText) myView.findViewById(R.id.frag_browser_edtUrlToOpen);
        btnAddToDB              = (Button) myView.findViewById(R.id.frag_browser_btnAddToDB);

        btnAddToDB.setOnClickListener(this);
        btnOpenUrl.setOnClickListener(this);

        // Without arguments nothing is loaded until the user presses the open button.
        if(bundle != null) {
            startUrl = bundle.getString("startUrl");

            etOpenUrl.setText(startUrl);

            openUrl();
        }



        return myView;
    }

    private void setHideSoftKeyboard(EditText et) {
        // Uses the field's window token to hide the keyboard, so it does not cover the page after
        // opening.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public void onClick(View v) {
        // Only the two buttons wired in onCreateView reach this switch; any other id does nothing.
        switch (v.getId()) {
            case R.id.frag_browser_btnAddToDB :
                addUrlToDB();
                break;
            case R.id.frag_browser_btnUrlOpen :
                setHideSoftKeyboard(etOpenUrl);
                openUrl();
                break;

        }
    }

    public void savePreviewUrl(String folderIndex) {
        // The drawing cache is enabled just long enough to copy it. createBitmap makes a separate
        // bitmap, so the copy stays usable after the next line disables the cache and discards the
        // cached one.
        webView.setDrawingCacheEnabled(true);

        Bitmap bitmap = Bitmap.createBitmap(webView.getDrawingCache());
        webView.setDrawingCacheEnabled(false);

        // This is the same path that addUrlToDB passes to the repository and to WebSite, so the
        // file written here is the one those entries point at.
        String pathImageFile = generatePathToMinipicture(folderIndex);

        File imageFile = new File(pathImageFile);

        OutputStream fout = null;
        try {
            fout = new FileOutputStream(imageFile);
            // Quality 10 on the 0–100 scale keeps the preview small. On an exception the trace is
            // printed and no snapshot is written, but the caller carries on adding the site.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 10, fout);
            fout.flush();
            fout.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: folderIndex "12" gives /data/data/callavan.suba.afki/files/12/minisite.jpg. The
     * folder is created on first use.
     */
    public String generatePathToMinipicture(String folderIndex) {
        // Find the dir to save cached images
        String sdState = ConstantValues.PATH_TO_LOCAL_STORAGE_FILES + folderIndex;
        File sdDir = new File(sdState);

        if(!sdDir.exists())
            sdDir.mkdirs();

        String fileName = "minisite.jpg";

        // Concatenating the File uses its path string, e.g. the storage folder ending in "12",
        // then the separator, then "minisite.jpg".
        return sdDir + File.separator + fileName;
    }

    /**
     * Forwards each progress update (0–100) to the bar, whose maximum was set to 100 in
     * onCreateView.
     */
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            setValue(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    public void addUrlToDB() {
        // The length test applies to the typed text, which must be more than six characters. The
        // URL saved is the one the WebView currently shows, which can differ from the typed text
        // after redirects or link clicks.
        if(etOpenUrl.getText().length() > 6) {
            String webUrl = webView.getUrl();
            long idGeneratedBySQL = db.addSiteToDb(webUrl);

            // A non-positive id counts as a failed insert: nothing further runs, not even the
            // toast.
            if(idGeneratedBySQL > 0) {
                // From here the order is: record the id globally, add the repository entry, write
                // the snapshot, then refresh the lists and set the alarm.
                ConstantValues.setWebIdToSave((int)idGeneratedBySQL);

                ClassUtils cu = new ClassUtils ();
                String folderIndex   = String.valueOf((int) idGeneratedBySQL);
                cu.addClassToRepository((int) idGeneratedBySQL,generatePathToMinipicture(folderIndex),webUrl);

                // String.valueOf of the long id gives the same text as folderIndex for ids within
                // int range, so the snapshot lands in the same folder.
                savePreviewUrl(String.valueOf(idGeneratedBySQL));

                WebSite ws = new WebSite((int)idGeneratedBySQL,generatePathToMinipicture(folderIndex),webUrl);

                Common.refreshCategoriesAndLinks(ws.getUrlName(),ws.getWebs_id());

                SampleAlarmReceiver sample = new SampleAlarmReceiver();

                // The alarm gets the new WebSite's name, id and minute value.
                sample.setAlarmWebsite (mContext,ws.getUrlName(),ws.getWebs_id(),ws.getMinutes());

                Toast.makeText( mContext,"Site added", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void openUrl() {
        // Starting at 3 makes the bar visible at once, before the first progress callback arrives.
        progress.setProgress(3);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom (true);

        // Surrounding spaces are trimmed before convertToUrl adds any missing prefix.
        webView.loadUrl(convertToUrl(etOpenUrl.getText().toString().trim()));

            // Loading the URL in the same view and returning false keeps followed links inside
            // this WebView instead of handing them to another app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return false;
                }
            });


    }

    public void setValue(int progress) {
        this.progress.setProgress(progress);
    }

    public String convertToUrl(String finalUrl) {
        if(!finalUrl.startsWith("www.")
                && !finalUrl.startsWith("http://") && !finalUrl.startsWith("https://")){
            finalUrl = "www."+finalUrl;
        }
        if(!finalUrl.startsWith("http://") && !finalUrl.startsWith("https://")){
            finalUrl = "http://"+finalUrl;
        }
        return finalUrl;
    }
}
