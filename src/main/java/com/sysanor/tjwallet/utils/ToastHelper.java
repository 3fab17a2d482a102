/*
 * Process-wide singleton that shows short toasts, some with fixed string resources, using one
 * stored context.
 */
package com.sysanor.tjwallet.utils;

import android.content.Context;
import android.widget.Toast;

import com.sysanor.tjwallet.R;

public class ToastHelper {

    private static ToastHelper instance;
    private Context context;
    private ToastHelper(Context context){
        this.context=context;
    }

    /**
     * Only the context passed on the first call is kept; every later argument is ignored.
     */
    public static ToastHelper getInstance(Context context){
        if(instance==null){
            instance=new ToastHelper(context);
        }
        return instance;
    }

    public void usbNotConnectToast(){
        Toast.makeText(context,context.getResources().getString(R.string.no_connect),Toast.LENGTH_SHORT).show();
    }
    public void usbDisConnectToast(){
        Toast.makeText(context,context.getResources().getString(R.string.dis_connect),Toast.LENGTH_SHORT).show();
    }
    public void showToast(String msg){
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }
}
