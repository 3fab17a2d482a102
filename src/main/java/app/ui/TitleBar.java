/*
 * A title bar view that inflates top_layout into itself and keeps references to its title text
 * view and background container. The add methods attach caller-supplied views, centered vertically
 * and aligned to the left or right edge. They convert fixed dp sizes and margins to pixels through
 * CompanyUtil.dip2px, using the application instance. Right-aligned views all share the right
 * edge, so only their right margins decide where each one sits.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.utils.CompanyUtil;

public class TitleBar extends RelativeLayout {

    public TextView title;
    public RelativeLayout container;

    public void addEndView(View endView) {
        // Sized by its own content, with a 10dp gap to the right edge.
        LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(0, 0, CompanyUtil.dip2px(WalletApplication.instance, 10), 0);
        endView.setLayoutParams(layoutParams);
        addView(endView);
    }

    public void addStartView(View startView) {
        // No horizontal rule is set, so RelativeLayout places this 30dp square at its left edge,
        // 10dp in from it.
        LayoutParams layoutParams = new RelativeLayout.LayoutParams(CompanyUtil.dip2px(WalletApplication.instance, 30), CompanyUtil.dip2px(WalletApplication.instance, 30));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(CompanyUtil.dip2px(WalletApplication.instance, 10), 0, 0, 0);
        startView.setLayoutParams(layoutParams);
        addView(startView);
    }

    // Adds a right-aligned icon; the right margin depends on type and callType
    public void addIconByType(View view, int type, int callType) {

        LayoutParams layoutParams;
        // Every case yields a 30dp square and differs only in right margin: type 1 at 10dp, type 2
        // at 50 or 70dp, type 3 at 90dp. For example, type 2 with callType 1 places the icon's
        // right edge 50dp from the parent's, so it spans 50 to 80dp. Any other type returns before
        // the view is attached.
        switch (type) {
            case 1:
                layoutParams = new RelativeLayout.LayoutParams(CompanyUtil.dip2px(WalletApplication.instance, 30), CompanyUtil.dip2px(WalletApplication.instance, 30));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.setMargins(0, 0, CompanyUtil.dip2px(WalletApplication.instance, 10), 0);
                break;
            case 2:
                // callType matters only for type 2; any value other than 1 gives the 70dp margin.
                if (callType == 1) {
                    layoutParams = new RelativeLayout.LayoutParams(CompanyUtil.dip2px(WalletApplication.instance, 30),
                            CompanyUtil.dip2px(WalletApplication.instance, 30));
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    layoutParams.setMargins(0, 0, CompanyUtil.dip2px(WalletApplication.instance, 50), 0);
                } else {
                    layoutParams = new RelativeLayout.LayoutParams(CompanyUtil.dip2px(WalletApplication.instance, 30),
                            CompanyUtil.dip2px(WalletApplication.instance, 30));
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    layoutParams.setMargins(0, 0, CompanyUtil.dip2px(WalletApplication.instance, 70), 0);
                }
                break;
            case 3:
                layoutParams = new RelativeLayout.LayoutParams(CompanyUtil.dip2px(WalletApplication.instance, 30), CompanyUtil.dip2px(WalletApplication.instance, 30));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.setMargins(0, 0, CompanyUtil.dip2px(WalletApplication.instance, 90), 0);
                break;
            default:
                return;
        }
        view.setLayoutParams(layoutParams);
        addView(view);
    }

    public void addEndViews(View endView, View secondEndView) {
        // endView is 70dp wide with a 10dp margin, so it spans 10 to 80dp from the right.
        // secondEndView's 80dp margin puts its 40dp width directly to the left, from 80 to 120dp,
        // with no gap.
        LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                CompanyUtil.dip2px(WalletApplication.instance, 70), LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(0, 0, CompanyUtil.dip2px(WalletApplication.instance, 10), 0);
        endView.setLayoutParams(layoutParams);
        addView(endView);

        LayoutParams endViewLayoutParams = new RelativeLayout.LayoutParams(CompanyUtil.dip2px(WalletApplication.instance, 40),
                CompanyUtil.dip2px(WalletApplication.instance, 30));
        endViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        endViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        endViewLayoutParams.setMargins(0, 0, CompanyUtil.dip2px(WalletApplication.instance, 80), 0);
        secondEndView.setLayoutParams(endViewLayoutParams);
        addView(secondEndView);
    }

    public TitleBar(Context context) {
        super(context);
        // Inflating with this view as root attaches top_layout's children under the bar, which
        // lets the two lookups below find them. Every accessor depends on those lookups.
        inflate(context, R.layout.top_layout, this);
        title = findViewById(R.id.toptitle);
        container = findViewById(R.id.relate_top);
    }


    //获取Title
    public String getActionTitle() {
        // getText returns a CharSequence, so the cast holds only while the text is a plain String,
        // as set by setActionTitle.
        return (String) title.getText();
    }

    //设置Title
    public void setActionTitle(String titleString) {
        title.setText(titleString);
    }

    //设置背景
    public void setBackground(int color) {
        // Takes a color int, so it overloads rather than overrides View.setBackground(Drawable).
        // It colors the inner container, not the bar itself.
        container.setBackgroundColor(color);
    }

}
