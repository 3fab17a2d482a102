/*
 * Bottom-anchored dialog listing the inputs and outputs of one transfer record, each as a count
 * above a RecyclerView. The record comes from the constructor and is read only in onCreate, so it
 * and both of its lists must be non-null by the time the dialog is shown. The close button
 * dismisses the dialog through a ConfirmDismissListener bound to it.
 */
package wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.adapter.BtcInputAdapter;
import app.adapter.BtcOutputAdapter;

public class TransferRecordDialog extends Dialog {

    public Context context;
    public TextView inputCountText, outputCountText;
    public ImageView closeButton;
    public RecyclerView inputRecyclerView, outputRecyclerView;
    public TransferRecord transferRecord;

    public TransferRecordDialog(Context context, TransferRecord transferRecord) {
        super(context, R.style.CommonDialogStyle);
        this.context = context;
        this.transferRecord = transferRecord;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_transfer_record_layout);

        inputCountText = findViewById(R.id.inputCountText);
        outputCountText = findViewById(R.id.outputCountText);
        closeButton = findViewById(R.id.closeImageView);
        inputRecyclerView = findViewById(R.id.inputRecyclerView);
        outputRecyclerView = findViewById(R.id.outputRecyclerView);

        // Both lists are passed to ViewCommonUtils.recyclerViewNoSliding with the application
        // instance rather than the dialog's context.
        ViewCommonUtils.recyclerViewNoSliding(WalletApplication.instance,inputRecyclerView);
        ViewCommonUtils.recyclerViewNoSliding(WalletApplication.instance,outputRecyclerView);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.y = 0;
        window.setAttributes(lp);

        closeButton.setOnClickListener(new ConfirmDismissListener(this));

        // Appending "" turns the int count into a String; setText with a bare int would be treated
        // as a string resource id.
        inputCountText.setText(transferRecord.getInputList().size()+"");
        // The input adapter reads the record's input list directly; the count shown above it comes
        // from the same list.
        BtcInputAdapter inputAdapter = new BtcInputAdapter(context,transferRecord.getInputList());
        // LinearLayoutManager with only a context lays the rows out vertically.
        inputRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        inputRecyclerView.setAdapter(inputAdapter);

        outputCountText.setText(transferRecord.getOutputList().size()+"");
        BtcOutputAdapter outputAdapter = new BtcOutputAdapter(context,transferRecord.getOutputList());
        outputRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        outputRecyclerView.setAdapter(outputAdapter);
    }
}
