/*
 * Subclasses supply the request and handle its response text, and execute passes this object to
 * AsyncHttpTask.
 */
package classes;

import org.apache.http.client.methods.HttpUriRequest;

public abstract class HttpHandler {

    public void execute() {
        new AsyncHttpTask(this).execute();
    }

    public abstract HttpUriRequest getHttpRequestMethod();

    public abstract void onResponse(String response);
}
