/*
 * Grid adapter for NFT tiles that works out how each item's media should be shown and stores the
 * answer in the entity's imgType: 0 still image, 1 GIF, 2 video frame, 3 web view for SVG. getView
 * resets a recycled tile and wires taps to open the detail screen. It then either fetches
 * metadata, when the item has no image URL, or calls loadImage. loadImage decides by the cached
 * imgType or the URL extension. For an unknown extension, downloadAndShow reads the content type
 * on a pool thread and sends its answer back through handler. Each holder records its current
 * position so that late answers for recycled tiles are dropped.
 */
package app.ui.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.nft.NftInfoActivity;
import com.sysanor.tjwallet.entity.nft.NftInfoEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.NftUtils;
import com.sysanor.tjwallet.utils.ThreadManager;
import com.sysanor.tjwallet.view.NftGridView;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NftGridAdapter extends BaseAdapter {
    public final List<NftInfoEntity> items;
    public final Context context;
    public final LayoutInflater inflater;

    /**
     * Opens the detail screen for the item when the finger lifts, passing the entity as an extra.
     * It returns false so the web view still handles the touch itself. This gives the web view,
     * which fills the tile in SVG mode, the same navigation as a container tap.
     */
    public boolean onItemTouch(int position, View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            NftInfoEntity entity = items.get(position);
            Intent intent = new Intent(context, NftInfoActivity.class);
            intent.putExtra("_nft_info_entity", entity);
            context.startActivity(intent);
        }
        return false;
    }

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.nft_grid_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = convertView.findViewById(R.id.nft_grid_item);
            viewHolder.placeholderView = convertView.findViewById(R.id.placeholder_view);
            viewHolder.webView = convertView.findViewById(R.id.nft_web_view);
            viewHolder.container = convertView.findViewById(R.id.item_container_ly);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Records which position this holder now shows; handler compares it against each posted
        // result.
        viewHolder.position = position;
        // Every bind starts from the default icon with the placeholder and web view hidden, so a
        // recycled tile does not show the previous item's media while the new one loads.
        viewHolder.imageView.setImageResource(R.drawable.mrt_launcher);
        viewHolder.placeholderView.setVisibility(View.GONE);
        viewHolder.webView.setVisibility(View.GONE);
        viewHolder.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSetting = viewHolder.webView.getSettings();
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        // The web view is reset on every bind: the named JavaScript interface is removed and its
        // cache is cleared, disk files included.
        viewHolder.webView.removeJavascriptInterface("nft_servce");
        viewHolder.webView.canGoBack();
        viewHolder.webView.clearCache(true);
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NftInfoEntity entity = items.get(position);
                Intent intent = new Intent(context, NftInfoActivity.class);
                intent.putExtra("_nft_info_entity", entity);
                context.startActivity(intent);
            }
        });
        // Both listeners look up the item by the position captured here, at the moment the tap
        // happens.
        viewHolder.webView.setOnTouchListener((v, event) -> onItemTouch(position, v, event));

        // During a measuring pass of NftGridView, the tile is returned reset but without starting
        // any network or image load.
        if (parent instanceof NftGridView) {
            boolean isMeasuring = ((NftGridView) parent).measuring;
            if (isMeasuring) {
                return convertView;
            }
        }

        NftInfoEntity entity = items.get(position);
        // With no image URL yet, the metadata address is fetched through HttpVolley, and the
        // adapter, entity, holder and position are handed to NftInfoCallback.
        if (CommonUtils.isEmpty(entity.getImageUrl())) {
            HttpVolley.getInstance(context).HttpVolleyGet(entity.getMetaData(), new NftInfoCallback(this, entity, viewHolder, position));
        } else {
            loadImage(viewHolder, entity, position);
        }
        return convertView;
    }

    /**
     * Runs on the looper of the thread that built the adapter, because the no-argument Handler
     * binds to the current thread's looper. The adapter must therefore be created on a looper
     * thread, normally the main one, where these view updates are allowed.
     */
    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ViewHolder holder = (ViewHolder) msg.obj;
            int pos = msg.arg1;
            // Drops a result whose holder has since been rebound to another position, for example
            // a message posted for position 4 to a holder that now shows 9.
            if (holder.position != pos) {
                return;
            }
            try {
                // Message codes differ from imgType codes. what 0 is GIF (imgType 1), 1 is a plain
                // image or a failure (imgType 0), 2 is MP4 (imgType 2), and 3 is SVG loaded into
                // the web view.
                if (msg.what == 0) {
                    showState(holder, 1);
                    items.get(pos).setImgType(1);
                    Glide.with(context).asGif().diskCacheStrategy(DiskCacheStrategy.NONE).load(items.get(pos).getImageUrl()).into(holder.imageView);
                } else if (msg.what == 1) {
                    showState(holder, 0);
                    items.get(pos).setImgType(0);
                } else if (msg.what == 2) {
                    items.get(pos).setImgType(2);
                    // frame(0) asks Glide for the first video frame, so an MP4 tile shows a
                    // centre-cropped still together with the placeholder view.
                    RequestOptions options = new RequestOptions().frame(0).centerCrop();
                    Glide.with(context).load(items.get(pos).getImageUrl()).apply(options).into(holder.imageView);
                    showState(holder, 2);
                } else if (msg.what == 3) {
                    holder.webView.loadUrl(items.get(pos).getImageUrl());
                    showState(holder, 3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs off the UI thread. It requests the media URL, classifies it only by the Content-Type
     * header, and posts the matching code to handler with the holder and position. The checks run
     * in order: GIF, then MP4, then any type containing /svg, such as image/svg+xml. Anything else
     * posts code 1.
     */
    public void downloadAndShow(NftInfoEntity entity, int position, ViewHolder viewHolder) {
        try {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(HttpVolley.serverInterceptor()).build();
            Request request = new Request.Builder()
                    .url(entity.getImageUrl())
                    .get().build();

            // The response is closed at once, and only its headers are used afterwards, so the
            // body is not read.
            Response response = client.newCall(request).execute();
            response.close();
            response.header("content-type");
            Message message;
            // A missing Content-Type header makes requireNonNull throw; the catch below turns that
            // into code 1.
            if (Objects.requireNonNull(response.header("content-type")).contains("image/gif")) {
                message = Message.obtain();
                message.what = 0;
                message.obj = viewHolder;
                message.arg1 = position;
                handler.sendMessage(message);
                return;
            }
            if (Objects.requireNonNull(response.header("content-type")).contains("video/mp4")) {
                message = Message.obtain();
                message.what = 2;
                message.obj = viewHolder;
                message.arg1 = position;
                handler.sendMessage(message);
                return;
            }

            if (Objects.requireNonNull(response.header("content-type")).contains("/svg")) {
                message = Message.obtain();
                message.what = 3;
                message.obj = viewHolder;
                message.arg1 = position;
                handler.sendMessage(message);
                return;
            }
            message = Message.obtain();
            message.what = 1;
            message.obj = viewHolder;
            message.arg1 = position;
            handler.sendMessage(message);
        } catch (Exception e) {
            Message message = Message.obtain();
            message.what = 1;
            message.obj = viewHolder;
            message.arg1 = position;
            handler.sendMessage(message);
            e.printStackTrace();
        }
    }

    /**
     * Switches which of the three views are visible. Type 2 shows the image together with the
     * placeholder view, and type 3 shows only the web view. Values outside 0 to 3 leave visibility
     * unchanged.
     */
    public final void showState(ViewHolder viewHolder, int type) {
        //type 0 -> png  1 -> gif  2 -> mp4, 3 - > svg
        switch (type) {
            case 0:
            case 1:
                viewHolder.placeholderView.setVisibility(View.GONE);
                viewHolder.imageView.setVisibility(View.VISIBLE);
                viewHolder.webView.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.placeholderView.setVisibility(View.VISIBLE);
                viewHolder.imageView.setVisibility(View.VISIBLE);
                viewHolder.webView.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.placeholderView.setVisibility(View.GONE);
                viewHolder.imageView.setVisibility(View.GONE);
                viewHolder.webView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Chooses how to draw one item. Items of type 1 use the cached imgType as it is. Other items
     * with imgType 0 are classified here, and imgType 1 to 3 replays the cached mode. Any
     * exception is ignored, leaving the tile in its reset state.
     */
    public final void loadImage(ViewHolder viewHolder, NftInfoEntity entity, int position) {
        try {
            // For type 1, an imgType of 0 is drawn as a still image at once; this branch runs no
            // extension check and no header probe.
            if (entity.getType() == 1) { //video
                if (entity.getImgType() == 0) {
                    showState(viewHolder, entity.getImgType());
                    ImageLoader.getInstance().displayImage(entity.getImageUrl(), viewHolder.imageView);
                } else if (entity.getImgType() == 1) {
                    showState(viewHolder, entity.getImgType());
                    Glide.with(context).asGif().diskCacheStrategy(DiskCacheStrategy.NONE).load(items.get(position).getImageUrl()).into(viewHolder.imageView);
                } else if (entity.getImgType() == 2) {
                    showState(viewHolder, entity.getImgType());
                    RequestOptions options = new RequestOptions().frame(0).centerCrop();
                    Glide.with(context).load(items.get(position).getImageUrl()).apply(options).into(viewHolder.imageView);
                } else  if (entity.getImgType() == 3) {
                    showState(viewHolder, entity.getImgType());
                    viewHolder.webView.loadUrl(items.get(position).getImageUrl());
                }
                return;
            }
            // imgType 0 sends the URL through the extension checks on every bind, since a plain
            // picture also stores 0.
            if (entity.getImgType() == 0) {
                String imgUrl = entity.getImageUrl();
                // An empty URL keeps the default icon and records a still image.
                if (CommonUtils.isEmpty(imgUrl)) {
                    viewHolder.imageView.setImageResource(R.drawable.mrt_launcher);
                    showState(viewHolder, 0);
                    items.get(position).setImgType(0);
                    return;
                }
                if (NftUtils.isMp4(imgUrl)) {
                    RequestOptions options = new RequestOptions().frame(0).centerCrop();
                    Glide.with(context).load(imgUrl).apply(options).into(viewHolder.imageView);
                    showState(viewHolder, 2);
                    items.get(position).setImgType(2);
                } else if (NftUtils.isGif(imgUrl)) {
                    Glide.with(context).asGif().diskCacheStrategy(DiskCacheStrategy.NONE).load(imgUrl).into(viewHolder.imageView);
                    showState(viewHolder, 1);
                    items.get(position).setImgType(1);
                } else if (NftUtils.isPic(imgUrl)) {
                    ImageLoader.getInstance().displayImage(imgUrl, viewHolder.imageView);
                    showState(viewHolder, 0);
                    items.get(position).setImgType(0);
                } else {
                    // An SVG goes straight to the web view and skips the header probe.
                    if (NftUtils.isSvg(imgUrl)) {
                        showState(viewHolder, 3);
                        viewHolder.webView.loadUrl(imgUrl);
                        items.get(position).setImgType(3);
                        return;
                    }

                    // The URL is drawn at once with both image loaders, and the background probe
                    // may then switch the mode. For example, a GIF served from a URL without an
                    // extension comes back as code 0 and becomes imgType 1.
                    ImageLoader.getInstance().displayImage(imgUrl, viewHolder.imageView);

                    RequestOptions options = new RequestOptions().frame(0).centerCrop();
                    Glide.with(context).load(imgUrl).apply(options).into(viewHolder.imageView);

                    // unknown extension: fetch the content type in the background to pick the display mode
                    Runnable runnable = () -> downloadAndShow(entity, position, viewHolder);
                    try {
                        ThreadPoolExecutor threadPool = ThreadManager.getInstance().getThreadPoolExecutor();
                        threadPool.execute(runnable);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = viewHolder;
                        message.arg1 = position;
                        handler.sendMessage(message);
                    }
                }
            } else if (entity.getImgType() == 1) {
                showState(viewHolder, entity.getImgType());
                Glide.with(context).asGif().diskCacheStrategy(DiskCacheStrategy.NONE).load(entity.getImageUrl()).into(viewHolder.imageView);
            } else if (entity.getImgType() == 2) {
                showState(viewHolder, entity.getImgType());
                RequestOptions options = new RequestOptions().frame(0).centerCrop();
                Glide.with(context).load(items.get(position).getImageUrl()).apply(options).into(viewHolder.imageView);
            } else  if (entity.getImgType() == 3) {
                showState(viewHolder, entity.getImgType());
                viewHolder.webView.loadUrl(items.get(position).getImageUrl());
            }
        } catch (Exception e) {

        }
    }

    public NftGridAdapter(Context context, List<NftInfoEntity> items) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Static holder kept in each tile's tag. Its position ties pending background answers to the
     * item the holder currently shows.
     */
    public static class ViewHolder {
        public ImageView imageView;
        public ImageView placeholderView;
        public WebView webView;
        public RelativeLayout container;
        public int position;
    }
}
