/*
 * Shows the user agreement in a WebView and keeps the agree button locked until a three-second
 * countdown ends and a checkbox is ticked; the agreed flag tracks both conditions together. A
 * delayed message 0 lowers countdown once a second through handleMessage, and the checkbox
 * listener checks both conditions again whenever it changes. Once agreed, a tap routes on the int
 * _chainType and _source extras. With no chain it opens hardware selection or the chain picker;
 * otherwise it opens SelectAddWalletTypeActivity with the matching ChainType.
 */
package com.sysanor.tjwallet.activity.wallet.createwallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.wallet.model.coin.ChainType;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.hardware.HardwareTypeSelectActivity;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

public class ServiceAgreementActivity extends BasicConnectShowActivity implements View.OnClickListener {
    public WebView agreementWebView;
    public Button agreeButton;
    public CheckBox agreeCheckBox;
    /**
     * Both are read from int extras in initParams and default to -1. Here chainType is a numeric
     * code, not the ChainType enum that the next screens receive.
     */
    public int source,chainType;
    /**
     * True only when countdown has reached 0 and the checkbox is ticked. Only handleMessage and
     * the checkbox listener set it to true.
     */
    public boolean agreed=false;
    /**
     * Seconds left before agreeing is allowed; it starts at 3 and counts down to 0, where it
     * stops.
     */
    public int countdown=3;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_agreement);
        actionIcon.setOnClickListener(null);
    }

    @Override
    public void initParams() {
        source=getIntent().getIntExtra("_source",-1);
        chainType=getIntent().getIntExtra("_chainType",-1);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initViews() {
        agreementWebView=findViewById(R.id.agreement_web_view);
        agreeButton=findViewById(R.id.tv_confirm);
        agreeCheckBox=findViewById(R.id.checkbox_agreement);
        agreeButton.setOnClickListener(this);
        agreementWebView.setHorizontalScrollBarEnabled(false);
        agreeCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        agreementWebView.clearCache(true);// 清除缓存
        // An empty WalletApplication.language loads the first agreement page; any other value
        // loads the -en page.
        if(WalletApplication.language.equals("")){
            agreementWebView.loadUrl("https://api.wallet.example/v2/article/UserAgreement.html");
        }else{
            agreementWebView.loadUrl("https://api.wallet.example/v2/article/UserAgreement-en.html");
        }
        // On any SSL error the page load is cancelled, so the page is not shown.
        agreementWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                handler.cancel();
            }
        });
        // The first label shows the full count, for example the agree text followed by (3); the
        // message posted next starts the countdown.
        String agreeText=getResources().getString(R.string.agree_agreement) + "(" + countdown + ")";
        agreeButton.setText(agreeText);
        handler.sendEmptyMessageDelayed(0,1000);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.veiw_agreement));
        ViewCommonUtils.buildBackImageView(ServiceAgreementActivity.this, actionBarView);
    }

    @Override
    public void initBeforeLayout() {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Starting from 3: after 1 s countdown is 2 and the label ends in (2), after 2 s
                // it is 1, and after 3 s it is 0 and the suffix goes away. No further message is
                // posted once 0 is reached.
                countdown--;
                if (countdown == 0 ) {
                    agreeButton.setText(getResources().getString(R.string.agree_agreement));
                    // At zero the button turns orange only if the box is already ticked; otherwise
                    // the checkbox listener enables it later.
                    if (agreeCheckBox.isChecked()) {
                        agreed = true;
                        agreeButton.setBackgroundResource(R.drawable.selector_bg_orange_button);
                    } else {
                        resetAgreed();
                    }
                    return;
                }
                // While the countdown is still running, agreement stays off even if the box is
                // ticked.
                resetAgreed();
                String content = getResources().getString(R.string.agree_agreement) + "(" + countdown + ")";
                agreeButton.setText(content);
                handler.sendEmptyMessageDelayed(0, 1000);
                break;
        }

    }
    /**
     * Clears agreement and turns the button gray; used whenever the countdown is still running or
     * the box is unticked.
     */
    public final void resetAgreed(){
        agreed = false;
        agreeButton.setBackgroundResource(R.drawable.selector_bg_gray_button);
    }

   public CheckBox.OnCheckedChangeListener checkedChangeListener=new CheckBox.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                // Ticking during the countdown does not enable the button; handleMessage grants
                // agreement at zero if the box is still ticked.
                if(countdown>0){
                    resetAgreed();
                }else {
                    agreed=true;
                    agreeButton.setBackgroundResource(R.drawable.selector_bg_orange_button);
                }
            }else{
                resetAgreed();
            }
        }
    };

    @Override
    public void onClick(View view) {
        if (!agreed){
            // Before the countdown ends the normal hint is shown. After it ends, only the checkbox
            // can be missing, so the other hint appears.
            int toastId=countdown>0?R.string.service_agreement_hint_normal:R.string.service_agreement_hint_completely;
            showResToast(toastId);
            return;
        }
        Intent intent;
        // -1 means no _chainType extra was sent. Source 2 opens HardwareTypeSelectActivity, and
        // source 4 opens the chain picker with source 4 and closes this screen. Any other source
        // opens the chain picker with source 1.
        if(chainType==-1){
            if(source==2){
                intent=new Intent(ServiceAgreementActivity.this,HardwareTypeSelectActivity.class);
                startActivity(intent);
            }else if(source==4){
                intent=new Intent(ServiceAgreementActivity.this,SelectWalletTypeActivity.class);
                intent.putExtra("_source",4);
                startActivity(intent);
                finish();
            }else {
                intent = new Intent(ServiceAgreementActivity.this, SelectWalletTypeActivity.class);
                intent.putExtra("_source", 1);
                startActivity(intent);
            }
        }else {
            // Default target for a known chain code, carrying the original source. Code 0 swaps it
            // for the chain picker with source 1, and codes without a case, such as 6, start
            // nothing.
            intent=new Intent(ServiceAgreementActivity.this,SelectAddWalletTypeActivity.class);
            intent.putExtra("_source",source);
            switch (chainType){
                case 0:
                    intent = new Intent(ServiceAgreementActivity.this, SelectWalletTypeActivity.class);
                    intent.putExtra("_source", 1);
                    startActivity(intent);
                    break;
                case 1:// ETH
                    intent.putExtra("_chainType",ChainType.ETH);
                    startActivity(intent);
                    break;
                case 2:// BTC
                    intent.putExtra("_chainType",ChainType.BTC);
                    startActivity(intent);
                    break;
                case 3:// ACL
                    intent.putExtra("_chainType",ChainType.ACL);
                    startActivity(intent);
                    break;
                case 4:// FIL
                    intent.putExtra("_chainType",ChainType.FIL);
                    startActivity(intent);
                    break;
                case 5:// TRX
                    intent.putExtra("_chainType",ChainType.TRX);
                    startActivity(intent);
                    break;
                case 7:// DOGE
                    intent.putExtra("_chainType",ChainType.DOGE);
                    startActivity(intent);
                    break;
                case 8:// MATIC
                    intent.putExtra("_chainType",ChainType.MATIC);
                    startActivity(intent);
                    break;
                case 9:// ETHW
                    intent.putExtra("_chainType",ChainType.ETHW);
                    startActivity(intent);
                    break;
                case 10:// BNB
                    intent.putExtra("_chainType",ChainType.BNB);
                    startActivity(intent);
                    break;
            }
            // With source 4 the screen closes for every chain code, including codes that started
            // nothing.
            if(source==4) {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown; agreementWebView must have been set in initViews, or these
        // calls throw.
        agreementWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        agreementWebView.removeJavascriptInterface("accessibility");
        agreementWebView.removeJavascriptInterface("accessibilityTraversal");
    }
}
