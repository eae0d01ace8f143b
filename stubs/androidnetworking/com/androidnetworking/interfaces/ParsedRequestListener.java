// Stand-in for Fast Android Networking's ParsedRequestListener. Java, so that Kotlin callers may
// take the error as ANError or as ANError?.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface ParsedRequestListener<T> {
    void onResponse(T response);

    void onError(ANError anError);
}
