/*
 * Base payment dialog that shows the goods item stored through SetGoodsItem, with one button per
 * payment channel. Each button calls GamePay.pay right away and closes the dialog. onCreate calls
 * the overridable Init, which subclasses replace with their own layouts and flows. mGoodsItem must
 * be set before the activity is created, or reading its name fails.
 */
package ak.fire.pp.stickman.p;

import ak.fire.pp.stickman.R;
import ak.fire.pp.stickman.p.DataStruct.GoodsItem;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class PayActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance and subclass; the last SetGoodsItem call wins for
     * any dialog created afterwards.
     */
    public static GoodsItem mGoodsItem;
    public static void SetGoodsItem(GoodsItem goodsItem) {
        mGoodsItem = goodsItem;
    }
    public void Init() {
        setContentView(R.layout.activity_pay);
        final View btnAliPay = findViewById(R.id.btnAliPay);
        btnAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GamePay.pay("alipay");
                PayActivity.this.finish();
            }
        });

        final View btnWxPay = findViewById(R.id.btnWxPay);
        btnWxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GamePay.pay("wechat");
                PayActivity.this.finish();
            }
        });

        findViewById(R.id.payRoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayActivity.this.finish();
            }
        });

        findViewById(R.id.payClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayActivity.this.finish();
            }
        });

        ((TextView) findViewById(R.id.payTitle)).setText(mGoodsItem.name);
        ((TextView) findViewById(R.id.payDesc)).setText(mGoodsItem.desc);

        List<String> payChannelList = GamePay.getPayChannelList();
        // Buttons for channels absent from the list are hidden. If neither channel is listed, only
        // the two close actions remain.
        if (!payChannelList.contains("wechat")) {
            btnWxPay.setVisibility(View.GONE);
        }
        if (!payChannelList.contains("alipay")) {
            btnAliPay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Init is virtual, so for subclasses this runs the subclass's Init rather than this one.
        Init();
    }
}
