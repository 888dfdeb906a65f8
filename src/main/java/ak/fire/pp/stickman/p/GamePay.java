/*
 * Builds the pay link for the item that PayActivity holds and opens it in H5PayActivity, which
 * later hands a trade number back through setOut_trade_no. init must run before pay, because pay
 * reads the stored activity both for the link's base address and to start the page.
 */
package ak.fire.pp.stickman.p;

import ak.fire.pp.stickman.R;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GamePay {
    // the channels on offer; the game may change the list
    private static final List<String> sPayChannelList = new ArrayList<>(Arrays.asList("wechat", "alipay"));
    // the game's activity, handed over when the game starts
    private static Activity sActivity;
    // the trade number that the H5 pay page handed back
    public static String out_trade_no;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    /**
     * Returns the live list, not a copy, so a change made through it changes which channels the
     * dialogs offer.
     */
    public static List<String> getPayChannelList() {
        return sPayChannelList;
    }

    public static void setOut_trade_no(String tradeNo) {
        out_trade_no = tradeNo;
    }

    public static void pay(String channel) {
        DataStruct.GoodsItem item = PayActivity.mGoodsItem;
        // The money goes through String.valueOf, so 6 becomes "6.0"; appendQueryParameter encodes
        // each value, so Chinese names and spaces reach the page intact.
        String url = Uri.parse(sActivity.getString(R.string.pay_url)).buildUpon()
                .appendQueryParameter("channel", channel)
                .appendQueryParameter("name", item.name)
                .appendQueryParameter("money", String.valueOf(item.money))
                .build().toString();
        Intent intent = new Intent(sActivity, H5PayActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("hide", true);
        sActivity.startActivity(intent);
    }
}
