package app.autoclick.property;

import android.widget.TextView;

import com.xbclick.R;

/**
 * Shows bean.content in the standard dialog layout. With no bean, the layout text stays.
 */
public class ContentDialog extends BaseFloatingDialog {

    public TextView contentText;

    @Override
    public void loadLayout() {
        super.loadLayout();

        contentText = contentView.findViewById(R.id.dlg_content);
        if (bean != null) {
            contentText.setText(bean.content);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_content;
    }
}
