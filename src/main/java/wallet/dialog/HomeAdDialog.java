/*
 * Shows a home-screen ad image in a centred dialog that cannot be cancelled and is sized from the
 * activity's window width. The constructor stores the context, activity, ad entity and close
 * listener. onCreate sets a default image, loads the ad URL if one is given, and wires two
 * listeners. A tap on the ad layout goes to AdCloseListener, which reads noRemindCheck, adEntity
 * and context from here; the close image runs the caller's listener.
 */
package wallet.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.entity.HomeAdEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ImageLoaderHelper;

public class HomeAdDialog extends Dialog {
    public ImageView adImage;
    public RelativeLayout adLayout;
    public CheckBox noRemindCheck;
    public HomeAdEntity adEntity;
    public View.OnClickListener closeListener;
    public Activity activity;
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_ad_dialog);

        adImage = findViewById(R.id.home_ad_image);
        ImageView closeImage = findViewById(R.id.home_ad_close);
        adLayout = findViewById(R.id.rl_home_ad_layout);
        noRemindCheck = findViewById(R.id.checkbox);

        //show center
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is 80% of the window width and height is 1.5 times that, e.g. 1080 gives 864 by
        // 1296. activity must be set before show().
        lp.width = (int) (CommonUtils.getWindowWidth(activity) * 0.8);
        lp.height = (int) (CommonUtils.getWindowWidth(activity)*0.8*1.5);
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        // The placeholder is set first, so an empty image URL leaves it in place.
        adImage.setImageResource(R.drawable.avatar_default);
        if(!CommonUtils.isEmpty(adEntity.getImgUrl())) {
            ImageLoaderHelper.getInstance().loadImage(adImage,adEntity.getImgUrl(),30,0,0,false,false,false,false);
        }
        adLayout.setOnClickListener(new AdCloseListener(this));
        closeImage.setOnClickListener(closeListener);
        // Back and outside touches do not close the dialog, so only the two click listeners can
        // end it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public HomeAdDialog(Context context, Activity activity, HomeAdEntity adEntity, View.OnClickListener closeListener) {
        super(context);
        this.activity = activity;
        this.adEntity = adEntity;
        this.context = context;
        this.closeListener = closeListener;
    }
}
