package classes;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Runs the handler's request off the main thread and hands the response body, as text, to the
 * handler's onResponse on the main thread. A failed request hands nothing on.
 */
public class AsyncHttpTask extends AsyncTask<Void, Void, String> {

    private final HttpHandler httpHandler;

    public AsyncHttpTask(HttpHandler httpHandler) {
        this.httpHandler = httpHandler;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            HttpResponse response = new DefaultHttpClient().execute(httpHandler.getHttpRequestMethod());
            return EntityUtils.toString(response.getEntity());
        } catch (IOException e) {
            Log.w("AsyncHttpTask", e.getMessage(), e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (response != null) {
            httpHandler.onResponse(response);
        }
    }
}
