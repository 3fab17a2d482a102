/*
 * Configures a camera scan view from its base class (high-frequency scan type, 16:9 preview ratio,
 * black-edge codes enabled) and forwards the text of each decoded result to a single
 * ResultCallBack set through setCallback. Camera results arrive in resultBack and file-decoding
 * results in resultBackFile. Both read the same callback field, so with no callback set the result
 * is dropped.
 */
package com.sysanor.tjwallet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.talriza.core.Result;
import com.talriza.core.view.ResultCallBack;
import com.talriza.core.view.style1.NBZxingView;
import com.talriza.core.zxing.ScanTypeConfig;

import com.google.android.cameraview.AspectRatio;

import java.util.HashMap;

public final class CusScanView extends NBZxingView {

    /**
     * Created lazily by _$_findCachedViewById and maps view ids to the views found for them.
     * Cleared by _$_clearFindViewByIdCache.
     */
    public HashMap _$_findViewCache;
    public ResultCallBack callback;

    @Override
    public View _$_findCachedViewById(int id) {
        // The map starts null and is built on the first lookup, so clearing before any lookup does
        // nothing.
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    public CusScanView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
    }

    @Override
    public ScanTypeConfig configScanType() {
        return ScanTypeConfig.HIGH_FREQUENCY;
    }

    @Override
    public AspectRatio provideAspectRatio() {
        return AspectRatio.of(16, 9);
    }

    @Override
    public boolean isSupportBlackEdgeQrScan() {
        return true;
    }

    @Override
    public void resultBack(Result content) {
        // Text from a camera result reaches the callback only when one has been set.
        ResultCallBack resultCallBack = this.callback;
        if (resultCallBack != null) {
            resultCallBack.getResult(content.getText());
        }
    }

    @Override
    public void resultBackFile(com.google.zxing.Result result) {
        // A null result shows a short toast and skips the callback. Otherwise its text is
        // forwarded the same way as in resultBack.
        if (result == null) {
            Toast.makeText(this.getContext(), "未扫描到内容", Toast.LENGTH_SHORT).show();
        } else {
            ResultCallBack resultCallBack = this.callback;
            if (resultCallBack != null) {
                resultCallBack.getResult(result.getText());
            }
        }

    }

    public final void setCallback(ResultCallBack callback) {
        this.callback = callback;
    }
}
