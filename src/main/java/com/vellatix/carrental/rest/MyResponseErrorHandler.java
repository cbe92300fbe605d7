/*
 * Changes Spring's default response error handling so that 403 and 400 responses are not treated
 * as errors and reach the caller as normal responses. Every other status that the default handler
 * flags as an error is first reported to an optional ErrorListener. It is then passed to the
 * default handler, which throws.
 */
package com.vellatix.carrental.rest;

import java.io.IOException;

import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.DefaultResponseErrorHandler;

public class MyResponseErrorHandler extends DefaultResponseErrorHandler {

    public interface ErrorListener {
        void onError(HttpStatus code);
    }

    @Override
    protected boolean hasError(HttpStatus statusCode) {
        // Returning false here means handleError never runs for 403 or 400, so the listener is not
        // told about these codes either.
        if (statusCode == HttpStatus.FORBIDDEN) {
            return false;
        }
        if (statusCode == HttpStatus.BAD_REQUEST) {
            return false;
        }
        return super.hasError(statusCode);
    }

    @Override
    public void handleError(ClientHttpResponse response) throws IOException {
        // The listener sees the status before super.handleError throws, so it is notified even
        // though the request still fails. With no listener set, only the default behaviour
        // applies.
        if (mErrorListener != null) {
            mErrorListener.onError(response.getStatusCode());
        }
        super.handleError(response);
    }

    private ErrorListener mErrorListener;

    public void setErrorListener(ErrorListener listener) {
        mErrorListener = listener;
    }

}
