/*
 * Shows a login dialog whose button starts a WX bind only after the privacy checkbox is ticked.
 * initWidget unticks the box for coop channels and for the EE_DEFAUL channel, and it turns the two
 * policy phrases in the notice into red links that open web pages. bindWX hands a result callback
 * to XSBusiSdk. On success that callback notifies the listener set through
 * setOnWxBindSuccessCallback and closes the dialog; on error it shows the message as a long toast.
 */
package com.valrera.android.sdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.valrera.android.sdk.R;
import com.valrera.android.sdk.utils.ChannelTools;
import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.sdk.utils.ScaleClicker;
import com.valrera.android.sdk.utils.WxHandler;
import com.valrera.android.xsbusi.XSBusiSdk;

public class WXLoginDialog extends BaseDialog {
    /**
     * Kept for the toasts and for starting the browser intents from the link spans.
     */
    private final Context context;
    private OnWxBindSuccessCallback callback;

    public WXLoginDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_wx_login;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        CheckBox readCheck = findViewById(R.id.cb_privacy);

        // Either condition leaves the box unticked, so the user must tick it before the button
        // does anything; otherwise the layout's own initial state stands.
        if (XSBusiSdk.isCoopChannel()) {
            readCheck.setChecked(false);
        }

        if ("EE_DEFAUL".equals(ChannelTools.getChannel())) {
            readCheck.setChecked(false);
        }

        TextView loginProtocol = findViewById(R.id.tv_privacy_text);
        loginProtocol.getPaint().setFakeBoldText(true);
        // LinkMovementMethod is what makes taps on a ClickableSpan reach its onClick; without it
        // the spans would only change color.
        loginProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        loginProtocol.setText(getClickableSpan(loginProtocol.getText().toString()));
        // Without a ticked box, a tap only shows a short toast asking the user to tick the policy
        // box.
        ScaleClicker.setView(findViewById(R.id.iv_login), view -> {
            if (readCheck.isChecked()) {
                bindWX();
            } else {
                SafeToast.show(context, "请勾选阅读隐私政策及用户协议后进行微信登录", Toast.LENGTH_SHORT);
            }
        });
    }

    private void bindWX() {
        XSBusiSdk.wxBind(new WxHandler.WXLoginResultCallback() {
            @Override
            public void onWxBindSuccess() {
                if (callback != null) {
                    callback.onWxBindSuccess();
                }
                dismiss();
            }

            @Override
            public void onWxBindError(String message) {
                SafeToast.show(context, message, Toast.LENGTH_LONG);
            }
        });
    }

    private SpannableString getClickableSpan(String text) {
        View.OnClickListener clickablePrivacy = view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://web.example/services/268/pprivacy.html"));
            context.startActivity(intent);
        };
        View.OnClickListener clickableUser = view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://web.example/services/268/pservice.html"));
            context.startActivity(intent);
        };

        SpannableString spanableInfo = new SpannableString(text);
        // Both phrases are expected in the layout text. Each span covers four characters, which is
        // the length of each phrase, and only the first occurrence of each phrase is linked.
        int privacyIndex = text.indexOf("隐私政策");
        int userIndex = text.indexOf("用户协议");
        spanableInfo.setSpan(new Clickable(clickablePrivacy), privacyIndex, privacyIndex + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spanableInfo.setSpan(new Clickable(clickableUser), userIndex, userIndex + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    public void setOnWxBindSuccessCallback(OnWxBindSuccessCallback callback) {
        this.callback = callback;
    }

    public interface OnWxBindSuccessCallback {
        void onWxBindSuccess();
    }

    /**
     * Acts as a span that forwards taps to a plain listener and draws the linked text in a fixed
     * color with no underline.
     */
    static class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#FF0200"));
            ds.setUnderlineText(false);
        }
    }
}
