/*
 * Shows network failures reported by Volley as short Toasts built from the request's HTTP
 * response. Both Volley methods read VolleyError.networkResponse and show nothing when it is null.
 * The message text starts with the network_request_error string resource.
 */
package com.sysanor.tjwallet.utils;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;

import app.common.api.ErrorCode;
import com.sysanor.tjwallet.R;

public class ErrorUtils {

    public static void commonInnerErrorToast(Context context, ErrorCode error){
    }




    public static void commonExternalErrorToast(Context context, int code, String msg){
        if(context == null){
            return;
        }

        if(msg == null){
            return;
        }

        String str= new StringBuilder().append(context.getResources().getString(R.string.common_err_2))
                .append(": code = ")
                .append(code)
                .append(": msg=")
                .append(msg)
                .toString();

    }


    public static void showToastRequestError(Context context, int errorId, VolleyError errors){
        StringBuilder mStrBuilder = new StringBuilder();

        // Only errors that carry an HTTP response produce a Toast. With status 500, body "err" and
        // errorId 7 the text is "<network_request_error> code : 500&& msg :err&&mark :7".
        if (errors.networkResponse != null) {
            int statusCode = errors.networkResponse.statusCode;
            mStrBuilder.append(context.getResources().getString(R.string.network_request_error))
                    .append(" code ")
                    .append(": ")
                    .append(statusCode)
                    .append("&& msg :")
                    .append(new String(errors.networkResponse.data))
                    .append("&&mark :").append(errorId);
            Toast.makeText(context, mStrBuilder.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    public static void commonNetWorkErrorToast(Context context, VolleyError volleyError){
        if(context == null){
            return;
        }

        if(volleyError.networkResponse == null)
            return;

        // Only the status code is shown here, without the body, for example
        // "<network_request_error>: 404".
        Toast.makeText(context, context.getResources().getString(R.string.network_request_error) + ": " + volleyError.networkResponse.statusCode, Toast.LENGTH_SHORT).show();

    }





}
