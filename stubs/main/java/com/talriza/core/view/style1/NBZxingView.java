// Stands in for the NBZxing scanner view: camera preview whose frames (or a picture file) are decoded with zxing core.
package com.talriza.core.view.style1;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.cameraview.AspectRatio;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.InvertedLuminanceSource;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.talriza.core.Result;
import com.talriza.core.zxing.ScanTypeConfig;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Between the activity's resume and pause the back camera previews into this view; each preview
 * frame is decoded until one gives a result, which goes to resultBack once per resume.
 * parseFile decodes a picture file off the main thread and hands the result (or null) to
 * resultBackFile.
 */
public abstract class NBZxingView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private final SurfaceView surface;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Camera camera;
    private boolean resumed;
    private boolean found;

    public NBZxingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surface = new SurfaceView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surface.getHolder().addCallback(this);
    }

    public abstract ScanTypeConfig configScanType();

    public abstract AspectRatio provideAspectRatio();

    /** Also decode codes printed light on dark. */
    public boolean isSupportBlackEdgeQrScan() {
        return false;
    }

    public abstract void resultBack(Result content);

    public abstract void resultBackFile(com.google.zxing.Result result);

    /**
     * This stub looks each view up with findViewById and keeps no cache, so
     * _$_clearFindViewByIdCache does nothing, unlike the library, which keeps found views in a
     * map.
     */
    public View _$_findCachedViewById(int id) {
        return findViewById(id);
    }

    public void _$_clearFindViewByIdCache() {
    }

    /** Ties the camera to the activity: open on resume, release on pause. */
    public void synchLifeStart(final Activity activity) {
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity a) {
                if (a == activity) {
                    resumed = true;
                    found = false;
                    openCamera();
                }
            }

            @Override
            public void onActivityPaused(Activity a) {
                if (a == activity) {
                    resumed = false;
                    releaseCamera();
                }
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle b) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }
        });
    }

    public void parseFile(final String path) {
        new Thread(() -> {
            com.google.zxing.Result result = null;
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                int w = bitmap.getWidth(), h = bitmap.getHeight();
                int[] pixels = new int[w * h];
                bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                result = decode(new RGBLuminanceSource(w, h, pixels), true);
            }
            final com.google.zxing.Result r = result;
            main.post(() -> resultBackFile(r));
        }, "scan-file").start();
    }

    private com.google.zxing.Result decode(LuminanceSource source, boolean tryHarder) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, configScanType().formats);
        if (tryHarder) {
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            if (!isSupportBlackEdgeQrScan()) {
                return null;
            }
            reader.reset();
            try {
                return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new InvertedLuminanceSource(source))));
            } catch (NotFoundException ignored) {
                return null;
            }
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (found || data == null || camera == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        com.google.zxing.Result r = decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false), false);
        if (r != null) {
            found = true;
            resultBack(new Result(r.getText()));
        }
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            return;
        }
        Camera.Parameters p = camera.getParameters();
        List<Camera.Size> sizes = p.getSupportedPreviewSizes();
        if (sizes != null && !sizes.isEmpty()) {
            // The preview size whose shape is nearest the asked ratio (sizes are landscape).
            float want = provideAspectRatio().toFloat();
            Camera.Size best = sizes.get(0);
            for (Camera.Size s : sizes) {
                if (Math.abs((float) s.width / s.height - want) < Math.abs((float) best.width / best.height - want)) {
                    best = s;
                }
            }
            p.setPreviewSize(best.width, best.height);
            camera.setParameters(p);
        }
        camera.setPreviewCallback(this);
        if (surface.getHolder().getSurface() != null && surface.getHolder().getSurface().isValid()) {
            startPreview(surface.getHolder());
        }
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (java.io.IOException | RuntimeException e) {
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (resumed && camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
