package app.autoclick.property;

import android.widget.TextView;

import com.xbclick.R;

/**
 * Shows bean.content in the standard dialog layout. With no bean, the layout text stays.
 */
public class ContentDialog extends BaseFloatingDialog {

    public TextView contentView2;

    @Override
    public void loadLayout() {
        super.loadLayout();

        contentView2 = contentView.findViewById(R.id.dlg_content);
        if (bean != null) {
            contentView2.setText(bean.content);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_content;
    }
}
