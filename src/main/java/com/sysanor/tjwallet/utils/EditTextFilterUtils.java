/*
 * Input helpers for EditText fields: a whole-string regex check and two InputFilter classes that
 * strip newlines, or newlines and spaces, from entered text, installed through setFilter.
 */
package com.sysanor.tjwallet.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.regex.Pattern;

public class EditTextFilterUtils {

    /**
     * 正则表达式格式校验
     **/
    public static boolean match(String regx, String str) {

        // An empty string is rejected before any pattern is compiled. matches() requires the
        // entire string to fit, so "\\d+" accepts "123" but not "12a", and the pattern is compiled
        // again on every call.
        if (str.equals("")){
            return false;
        }else {
            return Pattern.compile(regx).matcher(str).matches();
        }
    }

    public  static class EditNoEnterFilter implements InputFilter {


        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            String speChat = "\n";
            // An empty source is a deletion; returning empty text lets it proceed unchanged.
            if (source.equals(""))
                return "";

            LogUtils.log("收到的输入长度 = " + source.length());

            //过滤回车
            return source.toString().replace(speChat, "");
        }
    }

    public  static class EditNoEnterNoSpaceFilter implements InputFilter {


        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            String speChat = "\n";

            if (source.equals(""))
                return "";


            //过滤空格和回车
            return source.toString().replace(" ", "").replace(speChat, "");
        }
    }


    /**
     * setFilters replaces the field's whole filter array, so any filter set earlier, such as a
     * length limit, is dropped.
     */
    public static void setFilter(EditText editText, InputFilter editNoEnterFilter){

        InputFilter[] filter = {editNoEnterFilter};
        editText.setFilters(filter);

    }



}
