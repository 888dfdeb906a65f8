/*
 * Payment dialog that makes the user pick WeChat or Alipay and then confirm with one button. It
 * builds on PayActivity's static mGoodsItem and its onCreate-to-Init flow. Tapping a channel
 * stores it in mCurPayChannel and swaps the highlight images and text colours. The confirm button
 * passes the stored channel to GamePay.pay and closes the dialog. Channels missing from
 * GamePay.getPayChannelList are hidden and the default is adjusted. The dialog also shows the
 * price, a struck-through original price, a new-user tag and an agreement link opened by an
 * external viewer.
 */
package ak.fire.pp.stickman.p;

import ak.fire.pp.stickman.R;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 微信支付宝都有
 */

public class NTPayActivity extends PayActivity {
    /**
     * Starts as "wechat". Init may reset it to "alipay" or "" from the channel list, and the
     * channel buttons overwrite it on tap.
     */
    public String mCurPayChannel = "wechat";

    @Override
    public void Init() {
        setContentView(R.layout.activity_nt_pay);
        final ImageView wxbg = findViewById(R.id.bg_xuanze_wx);
        final ImageView alibg = findViewById(R.id.bg_xuanze_ali);
        final TextView wxText = findViewById(R.id.wxText);
        final TextView  aliText= findViewById(R.id.alipayText);

        final View btnAliPay = findViewById(R.id.btnAliPay);
        btnAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCurPayChannel = "alipay";
                // Selecting a channel swaps both backgrounds and both text colours, so exactly one
                // option looks selected after each tap.
                wxbg.setImageResource(R.drawable.bg_xuanze2);
                alibg.setImageResource(R.drawable.bg_xuanze1);
                wxText.setTextColor(Color.parseColor("#bbbfc7"));
                aliText.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });

        final View btnWxPay = findViewById(R.id.btnWxPay);
        btnWxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCurPayChannel = "wechat";
                wxbg.setImageResource(R.drawable.bg_xuanze1);
                alibg.setImageResource(R.drawable.bg_xuanze2);
                wxText.setTextColor(Color.parseColor("#FFFFFF"));
                aliText.setTextColor(Color.parseColor("#bbbfc7"));
            }
        });

        // A tap on the root area dismisses the dialog. Taps on bg_beijingtu are consumed below, so
        // only the area outside it closes the dialog.
        findViewById(R.id.payRoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NTPayActivity.this.finish();
            }
        });

        findViewById(R.id.payClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NTPayActivity.this.finish();
            }
        });

        findViewById(R.id.btn_zhifu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty channel nothing is paid, but the dialog still closes.
                if(!TextUtils.isEmpty(mCurPayChannel))
                    GamePay.pay(mCurPayChannel);
                NTPayActivity.this.finish();
            }
        });

        final View bg = findViewById(R.id.bg_beijingtu);
        // Swallow clicks so they don't reach payRoot and close the dialog
        bg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
        // The background is drawn at 90% scale in both directions.
        bg.setScaleX(0.9F);
        bg.setScaleY(0.9F);

        findViewById(R.id.agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("https://pay-docs.example/permission/hcr_user.html");
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        ((TextView) findViewById(R.id.payTitle)).setText(mGoodsItem.name);
        ((TextView) findViewById(R.id.payDesc)).setText(mGoodsItem.desc);

        // Example: a list of ["alipay"] hides WeChat and selects "alipay", and the second check
        // then passes. A list of [] hides both buttons and leaves "", so confirming only closes. A
        // list of ["wechat"] skips the first block, then hides Alipay and keeps "wechat".
        List<String> payChannelList = GamePay.getPayChannelList();
        if (!payChannelList.contains("wechat")) {
            btnWxPay.setVisibility(View.GONE);
            if (payChannelList.contains("alipay")) {
                mCurPayChannel = "alipay";
            } else {
                mCurPayChannel = "";
            }
        }
        if (!payChannelList.contains("alipay")) {
            btnAliPay.setVisibility(View.GONE);
            if (payChannelList.contains("wechat")) {
                mCurPayChannel = "wechat";
            } else {
                mCurPayChannel = "";
            }
        }

        TextView newUser = findViewById(R.id.newUser);
        if (mGoodsItem.new_user_tag) {
            newUser.setVisibility(View.VISIBLE);
        } else {
            newUser.setVisibility(View.GONE);
        }
        TextView price_new = findViewById(R.id.money);
        // money is shown as a bare number, while show_money gets a yuan sign. The strike-through
        // flag is OR-ed into the existing paint flags, so other flags are kept.
        price_new.setText(String.valueOf(mGoodsItem.money));
        TextView preset = findViewById(R.id.showmoney);
        preset.setText("￥" + String.valueOf(mGoodsItem.show_money));
        preset.getPaint().setFlags(preset.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // super.onCreate already calls Init through PayActivity's virtual call, so this second
        // call rebuilds the content view and rebinds all listeners.
        Init();
    }
}
