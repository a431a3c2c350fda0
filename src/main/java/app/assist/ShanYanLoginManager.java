/*
 * Wraps the OneKeyLoginManager SDK for one-key phone login and binding. init starts the SDK, and
 * its callback calls requestPhoneInfo, which sets the shared authReady flag only when the SDK
 * answers with code 1022. startAuth builds and applies a page config, opens the page only while
 * authReady is set, and maps each SDK outcome to AuthCallback calls, using an empty token for
 * failure. loginByShanyan and bindByShanyan are the entry points that pair this with LoginCallback
 * or BindCallback and with page listeners that close the page.
 */
package app.assist;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velretra.base.app.BaseApplication;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.xbclick.R;

import util.DensityUtil;
import util.Logger;

import config.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import s0.AuthCallback;
import s0.AuthPageListener;
import s0.AuthResultListener;

/**
 * 闪验SDK统一使用该类API进行初始化和各种类授权页面的配置
 */
public class ShanYanLoginManager {

    /**
     * Log tag that the request callbacks in this package also use.
     */
    public static final String TAG = "ShanYanLoginManager";
    public static volatile ShanYanLoginManager instance;
    /**
     * Only requestPhoneInfo sets this, on code 1022, and only resetAuthReady clears it. While it
     * is false, startAuth reports failure at once instead of opening the page.
     */
    public boolean authReady = false;


    /**
     * The second null check inside the lock stops two racing threads from each creating an
     * instance; the volatile field makes the unlocked first read see a fully built object.
     */
    public static ShanYanLoginManager getInstance() {
        if (instance == null) {
            synchronized (ShanYanLoginManager.class) {
                if (instance == null) {
                    instance = new ShanYanLoginManager();
                }
            }
        }

        return instance;
    }

    /**
     * Holds the config that applyUiConfig last applied; each startAuth call replaces it.
     */
    public ShanYanUIConfig uiConfig;

    /**
     * The result arrives later on the listener, so authReady can still be false right after this
     * returns. Any code other than 1022 leaves the flag unchanged, so a later failing answer does
     * not clear an earlier ready state.
     */
    public final void requestPhoneInfo() {
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                Logger.d(TAG, "getPhoneInfo", code, result);
                if (code == 1022) {
                    authReady = true;
                }
            }
        });
    }

    /**
     * Closes the SDK's auth activity. The token callbacks, request callbacks and page listeners
     * call it before they toast or run their fallback.
     */
    public final void finishAuth() {
        OneKeyLoginManager.getInstance().finishAuthActivity();
    }

    /**
     * Builds a login page config in the default style only. It matches buildUiConfig's default
     * non-bind output, except that the notice and other-login texts come from the layouts
     * unchanged and the agreement text is anchored 19 from the bottom inside the chain.
     */
    public final ShanYanUIConfig buildLoginUiConfig(Context context, final AuthPageListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated with no parent, so the layout params are set by hand below. The view starts
        // hidden and is handed to the SDK through setLoadingView.
        LinearLayout loadingView = (LinearLayout) inflater.inflate(R.layout.dlg_loading_shanyan, null);
        TextView loadingContentTV = loadingView.findViewById(R.id.dlg_loading_content);
        loadingContentTV.setText(R.string.text_login_ing);

        RelativeLayout.LayoutParams loadViewLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        loadingView.setLayoutParams(loadViewLP);
        loadingView.setVisibility(View.GONE);

        LinearLayout actionBarLayout = (LinearLayout) inflater.inflate(R.layout.layout_actionbar_shanyan, null);
        View backView = actionBarLayout.findViewById(R.id.layout_actionbar_back);
        // The built-in navigation bar is hidden in the config below, so this custom back button is
        // the page's own way back.
        backView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBack();
            }
        });

        LinearLayout noticeLayout = (LinearLayout) inflater.inflate(R.layout.layout_shanyan_notice, null);
        LinearLayout.LayoutParams noticeLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Layout params take pixels, so the 48dp top margin is converted with DensityUtil; the
        // other-login block uses 314dp in the same way.
        noticeLP.setMargins(0, DensityUtil.dipToPx(context, 48f), 0, 0);
        noticeLayout.setLayoutParams(noticeLP);

        LinearLayout otherLayout = (LinearLayout) inflater.inflate(R.layout.layout_shanyan_other, null);
        LinearLayout.LayoutParams otherLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        otherLP.setMargins(0, DensityUtil.dipToPx(context, 314f), 0, 0);
        otherLayout.setLayoutParams(otherLP);
        View otherLoginView = otherLayout.findViewById(R.id.layout_shanyan_other_login);
        otherLoginView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onOtherLogin();
            }
        });

        Drawable mLogoImg = context.getResources().getDrawable(R.mipmap.ic_launcher);

        Drawable loginBtnDrawable = context.getResources().getDrawable(R.drawable.drawable_selector_dlg_btn_right);

        Drawable introBg = new ColorDrawable(Color.WHITE);

        // White background, the SDK's nav bar and logo hidden, an 18x18 check box, the number and
        // login button at fixed offsets, both agreements linked from AppConfig, and the three
        // inflated views added as custom views.
        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder()
                //授权页主题
                .setAuthBGImgPath(introBg)
                .setNavColor(Color.WHITE)
                .setNavTextBold(true)
                .setNavTextSize(18)
                .setNavReturnImgHidden(true)
                .setAuthNavHidden(true)

                .setPrivacyState(false)

                /********** 勾选框 **********/
                .setUncheckedImgPath(context.getResources().getDrawable(R.drawable.icon_open_normal))
                .setCheckedImgPath(context.getResources().getDrawable(R.drawable.icon_open_select))

                /********** logo **********/
                .setLogoImgPath(mLogoImg)
                .setLogoWidth(83)
                .setLogoHeight(83)
                .setLogoOffsetY(104)
                .setLogoHidden(true)

                /********** checkbox **********/
                .setCheckBoxWH(18, 18)

                /********** 号码 **********/
                .setNumberColor(Color.parseColor("#1D1D1F"))
                .setNumFieldOffsetY(162)
                .setNumberSize(23)
                .setNumberBold(true)
                .setNumFieldHeight(25)

                /********** 登录按钮 **********/
                .setLogBtnText("一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnImgPath(loginBtnDrawable)
                .setLogBtnOffsetY(252)
                .setLogBtnTextSize(16)
                .setLogBtnHeight(48)
                .setLogBtnTextBold(true)

                /********** 协议设置 **********/
                .setAppPrivacyOne("用户协议", AppConfig.USER_PROTOCOL_URL)
                .setAppPrivacyTwo("隐私政策", AppConfig.PRIVACY_POLICY_URL)
                .setPrivacyText("勾选即同意", "及", "、", "、", "并授权获取本机号码")
                .setAppPrivacyColor(
                        context.getResources().getColor(R.color.color_text_gray_light),
                        context.getResources().getColor(R.color.color_btn))
                .setPrivacyOffsetBottomY(19)
                .setPrivacyTextSize(12)

                .setLoadingView(loadingView)

                .addCustomView(actionBarLayout, false, false, null)
                .addCustomView(noticeLayout, false, false, null)
                .addCustomView(otherLayout, false, false, null);

        return builder.build();
    }

    /**
     * Builds the page config for either flow. isBind switches the loading, notice, other-option
     * and button texts, while style picks between two sets of layouts, drawables, colours and
     * privacy placement. Style 1 applies only to login and only when the use_feizhi_login_style
     * boolean resource is true.
     */
    public final ShanYanUIConfig buildUiConfig(Context context, boolean isBind, final AuthPageListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Example: isBind=false with the flag true gives style 1; isBind=true gives style 0
        // whatever the flag says.
        int styleVal = 0;
        if (!isBind && context.getResources().getBoolean(R.bool.use_feizhi_login_style)) {
            styleVal = 1;
        }
        final int style = styleVal;

        LinearLayout loadingView = (LinearLayout) inflater.inflate(R.layout.dlg_loading_shanyan, null);
        TextView loadingContentTV = loadingView.findViewById(R.id.dlg_loading_content);
        int loadingTextId = isBind ? R.string.text_bind_ing : R.string.text_login_ing;
        loadingContentTV.setText(loadingTextId);

        RelativeLayout.LayoutParams loadViewLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        loadingView.setLayoutParams(loadViewLP);
        loadingView.setVisibility(View.GONE);

        // Each custom layout has a styled variant and a default variant. Both must contain the
        // view ids looked up below, or findViewById returns null and the following setText or
        // setOnClickListener call throws.
        int actionBarLayoutId;
        if (style != 0) {
            actionBarLayoutId = R.layout.layout_actionbar_shanyan_login;
        } else {
            actionBarLayoutId = R.layout.layout_actionbar_shanyan;
        }
        LinearLayout actionBarLayout = (LinearLayout) inflater.inflate(actionBarLayoutId, null);
        View backView = actionBarLayout.findViewById(R.id.layout_actionbar_back);
        backView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBack();
            }
        });

        int noticeLayoutId;
        if (style != 0) {
            noticeLayoutId = R.layout.layout_shanyan_notice_login;
        } else {
            noticeLayoutId = R.layout.layout_shanyan_notice;
        }
        LinearLayout noticeLayout = (LinearLayout) inflater.inflate(noticeLayoutId, null);
        TextView nlTitleTV = noticeLayout.findViewById(R.id.layout_shanyan_notice_title);
        // Title and message are set in code, so the same notice layout serves both bind and login.
        nlTitleTV.setText(isBind ? R.string.text_bind_notice_title_2 : R.string.text_login_notice_title_2);
        TextView nlMsgTV = noticeLayout.findViewById(R.id.layout_shanyan_notice_notice);
        nlMsgTV.setText(isBind ? R.string.text_bind_notice : R.string.text_login_notice);
        LinearLayout.LayoutParams noticeLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        noticeLP.setMargins(0, DensityUtil.dipToPx(context, 48f), 0, 0);
        noticeLayout.setLayoutParams(noticeLP);

        int otherLayoutId;
        if (style != 0) {
            otherLayoutId = R.layout.layout_shanyan_other_login;
        } else {
            otherLayoutId = R.layout.layout_shanyan_other;
        }
        LinearLayout otherLayout = (LinearLayout) inflater.inflate(otherLayoutId, null);
        TextView otherTitleTV = otherLayout.findViewById(R.id.layout_shanyan_other_title);
        // The title and the button take the same string, so they always read alike in each flow.
        otherTitleTV.setText(isBind ? R.string.text_shanyan_other_bind : R.string.text_shanyan_other_login);
        TextView otherBtnTV = otherLayout.findViewById(R.id.layout_shanyan_other_login);
        otherBtnTV.setText(isBind ? R.string.text_shanyan_other_bind : R.string.text_shanyan_other_login);
        LinearLayout.LayoutParams otherLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        otherLP.setMargins(0, DensityUtil.dipToPx(context, 314f), 0, 0);
        otherLayout.setLayoutParams(otherLP);
        otherBtnTV.setOnClickListener(v -> {
            if (listener != null) {
                listener.onOtherLogin();
            }
        });

        Drawable mLogoImg = context.getResources().getDrawable(R.mipmap.ic_launcher);

        int loginBtnDrawableId;
        if (style != 0) {
            loginBtnDrawableId = R.drawable.login_button_background;
        } else {
            loginBtnDrawableId = R.drawable.drawable_selector_dlg_btn_right;
        }
        Drawable loginBtnDrawable = context.getResources().getDrawable(loginBtnDrawableId);

        Drawable introBg = new ColorDrawable(Color.WHITE);

        // Settings common to both styles. Privacy-text placement is left out of the chain and
        // added in the branch below, because each style positions that text differently.
        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder()
                //授权页主题
                .setAuthBGImgPath(introBg)
                .setNavColor(Color.WHITE)
                .setNavTextBold(true)
                .setNavTextSize(18)
                .setNavReturnImgHidden(true)
                .setAuthNavHidden(true)

                .setPrivacyState(false)

                /********** 勾选框 **********/
                .setUncheckedImgPath(context.getResources().getDrawable(style != 0 ? R.drawable.login_check_unselected :
                        R.drawable.icon_open_normal))
                .setCheckedImgPath(context.getResources().getDrawable(style != 0 ? R.drawable.login_check_selected :
                        R.drawable.icon_open_select))

                /********** logo **********/
                .setLogoImgPath(mLogoImg)
                .setLogoWidth(83)
                .setLogoHeight(83)
                .setLogoOffsetY(104)
                .setLogoHidden(true)

                /********** checkbox **********/
                .setCheckBoxWH(style != 0 ? 16 : 18, style != 0 ? 16 : 18)

                /********** 号码 **********/
                .setNumberColor(Color.parseColor(style != 0 ? "#212121" : "#1D1D1F"))
                .setNumFieldOffsetY(162)
                .setNumberSize(23)
                .setNumberBold(true)
                .setNumFieldHeight(25)

                /********** 登录按钮 **********/
                .setLogBtnText(isBind ? "本机号码一键绑定" : "一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnImgPath(loginBtnDrawable)
                .setLogBtnOffsetY(252)
                .setLogBtnTextSize(16)
                .setLogBtnHeight(48)
                .setLogBtnTextBold(true)

                /********** 协议设置 **********/
                .setAppPrivacyOne("用户协议", AppConfig.USER_PROTOCOL_URL)
                .setAppPrivacyTwo("隐私政策", AppConfig.PRIVACY_POLICY_URL)
                .setPrivacyText("勾选即同意", "及", "、", "、", "并授权获取本机号码")
                .setAppPrivacyColor(
                        context.getResources().getColor(style != 0 ? R.color.login_text_secondary :
                                R.color.color_text_gray_light),
                        context.getResources().getColor(style != 0 ? R.color.login_accent :
                                R.color.color_btn))
                .setPrivacyTextSize(12)

                .setLoadingView(loadingView)

                .addCustomView(actionBarLayout, false, false, null)
                .addCustomView(noticeLayout, false, false, null)
                .addCustomView(otherLayout, false, false, null);

        // Style 1 adds a white status bar in light mode and sets the button and agreement width to
        // 287. It places the agreement text from the left and top (44, 405) with 1.5 line spacing
        // and the operator agreement last. The default style only anchors the agreement 19 from
        // the bottom, as buildLoginUiConfig does.
        if (style != 0) {
            builder.setStatusBarColor(Color.WHITE)
                    .setLightColor(true)
                    .setLogBtnWidth(287)
                    .setPrivacyWidth(287)
                    .setPrivacyOffsetGravityLeft(true)
                    .setPrivacyOffsetX(44)
                    .setPrivacyOffsetY(405)
                    .setPrivacyTextLineSpacing(0f, 1.5f)
                    .setOperatorPrivacyAtLast(true);
        } else {
            builder.setPrivacyOffsetBottomY(19);
        }

        return builder.build();
    }

    /**
     * Turns SDK debug output off, and whatever code init returns, asks for phone info at once so
     * that authReady can become true before the first startAuth. Until that answer arrives with
     * 1022, startAuth reports failure.
     */
    public void init(Application application) {
        OneKeyLoginManager.getInstance().setDebug(false);
        OneKeyLoginManager.getInstance().init(application, "YOUR_SHANYAN_APP_ID", new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Logger.d(TAG, "getInitStatus", code, result);
                requestPhoneInfo();
            }
        });
    }

    /**
     * Rebuilds the config against the application context on every call and keeps it in uiConfig
     * before passing it to the SDK.
     */
    public final void applyUiConfig(AuthPageListener listener, boolean isBind) {
        uiConfig = buildUiConfig(BaseApplication.instance, isBind, listener);
        OneKeyLoginManager.getInstance().setAuthThemeConfig(uiConfig);
    }

    /**
     * Opens the page in two stages: the first listener reports whether the page could open, and
     * the second reports what the user did on it. The callback receives onSuccess when the page
     * opened (1000), the token when login completed (1000), onBackPressed for 1011, or an empty
     * token for any other code. A null callback leaves outcomes only logged.
     */
    public final void startAuth(final AuthCallback callback, boolean isBind, AuthPageListener listener) {
        final long startTime = System.currentTimeMillis();
        // Applied before the readiness check, so the config is refreshed even when the page cannot
        // open.
        applyUiConfig(listener, isBind);
        if (authReady) {
            OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
                @Override
                public void getOpenLoginAuthStatus(int code, String result) {
                    long endTime = System.currentTimeMillis();
                    long duration = endTime - startTime;
                    Logger.d(TAG, "getOpenLoginAuthStatus", duration, code, result);
                    // Any open code other than 1000 arrives as an empty token, so the flow
                    // callbacks close the page, show a failure toast and run their fallback.
                    if (code != 1000) {
                        if (callback != null) {
                            callback.onTokenReceived("");
                        }
                    } else {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }
            }, new OneKeyLoginListener() {
                @Override
                public void getOneKeyLoginStatus(int code, String result) {
                    // result carries the login token, so only the code is logged
                    Logger.d(TAG, "getOneKeyLoginStatus", code);
                    if (code == 1000) {
                        if (callback != null) {
                            try {
                                // optString returns an empty string when the token key is missing,
                                // and the callbacks treat that the same as a parse error, as a
                                // failure.
                                JSONObject jsonObject = new JSONObject(result);
                                callback.onTokenReceived(jsonObject.optString("token"));
                            } catch (JSONException e) {
                                Logger.error(e.getMessage(), e);
                                callback.onTokenReceived("");
                            }
                        }
                    } else if (code == 1011) {
                        if (callback != null) {
                            // Both flow callbacks leave onBackPressed empty, so on 1011 the page
                            // is neither closed here nor followed by afterAuth.
                            callback.onBackPressed();
                        }
                    } else {
                        if (callback != null) {
                            callback.onTokenReceived("");
                        }
                    }
                }
            });
        } else {
            // When not ready, the attempt fails at once and phone info is requested again, so a
            // later attempt can open once the SDK answers 1022.
            if (callback != null) {
                callback.onTokenReceived("");
            }
            requestPhoneInfo();
        }
    }

    /**
     * 闪验绑定账户
     */
    public void bindByShanyan(final AuthResultListener authResultListener, final Runnable afterAuth) {
        // Bind entry point: BindCallback handles the token and the server reply. The page listener
        // closes the page on back, or closes it and runs afterAuth when the user picks the other
        // option; show, dismiss, resume and pause do nothing.
        AuthCallback authCallback = new BindCallback(this, afterAuth, authResultListener);
        AuthPageListener pageListener = new AuthPageListener() {

            @Override
            public void onOtherLogin() {
                finishAuth();
                if (afterAuth != null) {
                    afterAuth.run();
                }
            }

            @Override
            public void onBack() {
                // Back only closes the page, and afterAuth is not run on this path.
                finishAuth();
            }

            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onPause() {

            }
        };
        startAuth(authCallback, true, pageListener);
    }

    /**
     * 闪验登录账户
     */
    public void loginByShanyan(final AuthResultListener authResultListener, final Runnable afterAuth) {
        // Built the same way as bindByShanyan but with LoginCallback and isBind=false, so the
        // alternate style can apply when the resource flag is set.
        AuthCallback authCallback = new LoginCallback(this, afterAuth, authResultListener);
        AuthPageListener pageListener = new AuthPageListener() {

            @Override
            public void onOtherLogin() {
                finishAuth();
                if (afterAuth != null) {
                    afterAuth.run();
                }
            }

            @Override
            public void onBack() {
                finishAuth();
            }

            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onPause() {

            }
        };
        startAuth(authCallback, false, pageListener);
    }

    /**
     * After this, the next startAuth reports failure and requests phone info again instead of
     * opening the page.
     */
    public void resetAuthReady() {
        authReady = false;
    }

}
