// Stand-in for Fyber's VirtualCurrencyCallback (the SDK can't be had here): the callbacks the app implements.
package com.fyber.requesters;

import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;

public interface VirtualCurrencyCallback {
    void onSuccess(VirtualCurrencyResponse virtualCurrencyResponse);

    void onRequestError(RequestError requestError);

    void onError(VirtualCurrencyErrorResponse virtualCurrencyErrorResponse);
}
