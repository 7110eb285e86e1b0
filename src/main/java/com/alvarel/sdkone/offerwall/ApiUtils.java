/*
 * Network helpers: one turns a Retrofit HttpException into an ErrorResponse, and the other runs a
 * suspending request on a chosen coroutine dispatcher.
 */
package com.alvarel.sdkone.offerwall;

import com.google.gson.GsonBuilder;
import com.alvarel.sdkone.offerwall.network.models.ErrorResponse;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;

import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

public final class ApiUtils {
    // Falls back to a generic error when the body is missing or cannot be parsed.
    public static final ErrorResponse parseErrorResponse(HttpException httpException) {
        try {
            Response response = httpException.response();
            ResponseBody errorBody;
            String string;
            // The assignments inside the condition stop at the first null. errorBody.string()
            // reads and consumes the body, so it can be read only once.
            if (response != null && (errorBody = response.errorBody()) != null && (string = errorBody.string()) != null) {
                return new GsonBuilder().create().fromJson(string, ErrorResponse.class);
            } else {
                return new ErrorResponse("Something went wrong.", -1);
            }
        } catch (Throwable exception) {
            exception.printStackTrace();
            return new ErrorResponse("Something went wrong.", -1);
        }
    }

    /**
     * Java-side form of a suspend call: withContext switches to the dispatcher and runs the
     * request through ApiCallLambda. It may return the coroutine-suspended marker instead of a
     * result.
     */
    public static final Object callOnDispatcher(CoroutineDispatcher coroutineDispatcher, SuspendingRequest suspendingRequest, Continuation continuation) {
        return BuildersKt.withContext(coroutineDispatcher, new ApiCallLambda(suspendingRequest), continuation);
    }
}
