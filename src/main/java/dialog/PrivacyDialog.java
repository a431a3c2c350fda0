/*
 * Shows a consent dialog that back and outside taps cannot cancel. Its body is built from five
 * string resources, and two of them are links that open the user agreement and privacy policy
 * pages in WebViewFragment. initView first builds the text into privacyText and binds it to the
 * content view. After the first layout pass it counts the wrapped lines, so the scroll view can be
 * capped at 300dp. The width is the shorter screen side minus the margin on both sides.
 */
package dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velretra.base.app.BaseApplication;
import com.velretra.tool.fragment.WebViewFragment;
import com.xbclick.R;

import base.DialogBase;
import config.AppConfig;
import util.DensityUtil;

public class PrivacyDialog extends DialogBase {

    public ScrollView scrollView;
    public TextView contentView;

    /**
     * Filled by buildPrivacyText. initView reads it both to set the text and to count lines.
     */
    public CharSequence privacyText;

    public PrivacyDialog(Context context) {
        super(context);
    }

    /**
     * Appends notice parts 1 to 5 in order and turns parts 2 and 4 into links. Part 1 takes the
     * app name twice as format arguments.
     */
    public final void buildPrivacyText() {
        Context context = BaseApplication.instance;
        SpannableStringBuilder sb = new SpannableStringBuilder();

        String appName = context.getString(R.string.app_name);
        sb.append(context.getString(R.string.dlg_privacy_notice_1, appName, appName));

        SpannableString userAgreementSpan = new SpannableString(context.getString(R.string.dlg_privacy_notice_2));
        // Draws the link without an underline. A ForegroundColorSpan over the same range is added
        // below.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewFragment.open(getContext(), AppConfig.USER_PROTOCOL_URL, "用户协议");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }

        };
        // Both spans cover the whole part, from 0 to its length.
        userAgreementSpan.setSpan(clickableSpan, 0, userAgreementSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        userAgreementSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dlg_privacy_link_color)),
                0, userAgreementSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.append(userAgreementSpan);

        sb.append(context.getString(R.string.dlg_privacy_notice_3));

        SpannableString privacyPolicySpan = new SpannableString(context.getString(R.string.dlg_privacy_notice_4));
        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewFragment.open(getContext(), AppConfig.PRIVACY_POLICY_URL, "隐私政策");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }

        };
        privacyPolicySpan.setSpan(clickableSpan, 0, privacyPolicySpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        privacyPolicySpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dlg_privacy_link_color)),
                0, privacyPolicySpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.append(privacyPolicySpan);

        sb.append(context.getString(R.string.dlg_privacy_notice_5));
        privacyText = sb;
    }

    /**
     * 计算文本真实行数
     *
     * @param context   上下文，可分别用于加载系统资源，获取像素密度等
     * @param content   文本内容
     * @param textSize  textSize
     * @param lineWidth 显示文本的区域宽度
     * @return 文本行数
     */
    public final int countLines(Context context, CharSequence content, int textSize, int lineWidth) {
        // Measures a throw-away TextView holding the same text, not the on-screen one. Text size
        // is in dip, width is at most lineWidth pixels and height is unbounded, and the wrapped
        // line count is read back from it.
        TextView view = new TextView(context);
        view.setText(content);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        view.measure(View.MeasureSpec.makeMeasureSpec(lineWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getLineCount();
    }


    @Override
    public int getLayoutRes() {
        return R.layout.dlg_privacy;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView(View contentView) {
        buildPrivacyText();

        scrollView = findViewById(R.id.dlg_privacy_scrollview);
        this.contentView = findViewById(R.id.dlg_privacy_content);
        // Empty text leaves the layout's own text in place.
        if (!TextUtils.isEmpty(privacyText)) {
            this.contentView.setText(privacyText);
        }
        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        this.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // Runs after layout because the content view's width is zero before then, and the line
        // count depends on that width.
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                float lineSpacingExtra = DensityUtil.dipToPx(PrivacyDialog.this.mContext, 14);

                int lineWidth = PrivacyDialog.this.contentView.getWidth()
                        - PrivacyDialog.this.contentView.getPaddingLeft()
                        - PrivacyDialog.this.contentView.getPaddingRight();
                // The 14 here matches the 14dp line spacing. lineWidth leaves out the horizontal
                // padding.
                int lines = countLines(getContext(), privacyText, 14, lineWidth);

                // Each line counts 14dp, and each gap between lines adds the line height minus
                // 14dp. At density 1, 20 lines with a 34-pixel line height give 20*14 + 19*20 =
                // 660. That is above 300, so the scroll view is fixed at 300dp and the rest
                // scrolls.
                int contentHeight = (int) (lines * lineSpacingExtra + (lines - 1) * (PrivacyDialog.this.contentView.getLineHeight() - lineSpacingExtra));
                int maxScrollViewHeight = DensityUtil.dipToPx(getContext(), 300);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                if (contentHeight <= maxScrollViewHeight) {
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    layoutParams.height = maxScrollViewHeight;
                }
                scrollView.setLayoutParams(layoutParams);
                // Removed after the first call, so the height is set once and setLayoutParams
                // cannot trigger this listener again.
                PrivacyDialog.this.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

        });
        bindCloseView(R.id.dlg_close);
        bindSureView(R.id.dlg_sure);

        // Only the bound close and sure views end the dialog; back and outside taps do not cancel
        // it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dim is raised to 0.7 only under the resource style flag.
        if (getResources().getBoolean(R.bool.use_feizhi_privacy_style)) {
            if (getWindow() != null) {
                getWindow().setDimAmount(0.7f);
            }
        }
    }

    @Override
    public int getDialogWidth() {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        int windowMargin = getResources().getDimensionPixelSize(R.dimen.dlg_privacy_window_margin);
        // A screen 1080 wide and 2400 high with a 48-pixel margin gives 1080 - 96 = 984.
        return Math.min(width, height) - windowMargin * 2;
    }
}
