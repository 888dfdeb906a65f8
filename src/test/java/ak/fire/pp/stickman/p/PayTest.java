/*
 * Drives the game's pay flow under Robolectric. The pay dialogs show the item set up before each
 * test, and a channel click or the pay button hands the item to GamePay. The test then reads the
 * intent the game started for H5PayActivity and the query of its link. The channel list and the
 * goods item are static and shared by every test, so startGame sets the item each time and the
 * channel list is put back afterwards. The last test feeds the pay page's WebViewClient page
 * events and links by hand.
 */
package ak.fire.pp.stickman.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ak.fire.pp.stickman.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fire.unitybridge.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private MainActivity game;

    @Before
    public void startGame() {
        // The game activity comes first; the dialogs are started from it, and so are the pay
        // pages, so their intents queue up on it.
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        DataStruct.GoodsItem item = new DataStruct.GoodsItem();
        item.name = "金币礼包";
        item.desc = "1000 金币";
        // money 6 is charged and appears as "6.0"; show_money 30 is shown struck through as
        // "￥30.0".
        item.money = 6;
        item.show_money = 30;
        item.new_user_tag = true;
        PayActivity.SetGoodsItem(item);
    }

    @After
    public void restoreChannels() {
        // GamePay's list is static, so a test that removes channels would otherwise leave them
        // removed for the next test.
        GamePay.getPayChannelList().clear();
        GamePay.getPayChannelList().addAll(Arrays.asList("wechat", "alipay"));
    }

    private <T extends Activity> T open(Class<T> dialog) {
        // Each dialog is built from an intent addressed from the game, as the game would start it.
        return Robolectric.buildActivity(dialog, new Intent(game, dialog)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // the pay page that the dialog's pay click opened from the game
    private Intent payPage() {
        // Reading pops the intent, so a second call returns the next start, or null.
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void payDialogShowsTheItemAndPaysWithTheChosenChannel() {
        PayActivity dialog = open(PayActivity.class);
        assertEquals("金币礼包", text(dialog, R.id.payTitle));
        assertEquals("1000 金币", text(dialog, R.id.payDesc));

        // On PayActivity a channel button pays at once: the dialog finishes and the game starts
        // the pay page.
        dialog.findViewById(R.id.btnAliPay).performClick();
        assertTrue(dialog.isFinishing());
        Intent page = payPage();
        assertEquals(H5PayActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getBooleanExtra("hide", false));
        Uri url = Uri.parse(page.getStringExtra("url"));
        // The host comes from the pay_url resource and the query values come from the item, with
        // money 6 shown as "6.0".
        assertEquals("pay-game.example", url.getHost());
        assertEquals("alipay", url.getQueryParameter("channel"));
        assertEquals("金币礼包", url.getQueryParameter("name"));
        assertEquals("6.0", url.getQueryParameter("money"));

        // The close button and a click on the root both finish the dialog without a new pay page;
        // the earlier start was already read, so payPage gives null.
        PayActivity closed = open(PayActivity.class);
        closed.findViewById(R.id.payClose).performClick();
        assertTrue(closed.isFinishing());
        PayActivity outside = open(PayActivity.class);
        outside.findViewById(R.id.payRoot).performClick();
        assertTrue(outside.isFinishing());
        assertNull(payPage());
    }

    @Test
    public void aChannelNotOnOfferIsHidden() {
        // Only the list decides the buttons, so removing wechat hides the WeChat button on both
        // kinds of dialog.
        GamePay.getPayChannelList().remove("wechat");
        PayActivity dialog = open(PayActivity.class);
        assertEquals(View.GONE, dialog.findViewById(R.id.btnWxPay).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnAliPay).getVisibility());

        NTPayActivity nt = open(NTPayActivity.class);
        assertEquals(View.GONE, nt.findViewById(R.id.btnWxPay).getVisibility());
        // With wechat gone and no channel clicked, the pay button pays with alipay.
        nt.findViewById(R.id.btn_zhifu).performClick();
        assertEquals("alipay", Uri.parse(payPage().getStringExtra("url")).getQueryParameter("channel"));
    }

    private static int chosenArt(Activity dialog, int id) {
        // Gives the resource id the shown drawable was made from, so each selection state is told
        // apart by its art.
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Shared by the NT and XZ dialogs, which differ only in the colour of the unchosen WeChat
     * label, passed as otherColour.
     */
    private void choosingAChannelSwitchesTheArtAndPaysWithIt(Class<? extends PayActivity> kind, String otherColour) {
        PayActivity dialog = open(kind);
        assertEquals("6.0", text(dialog, R.id.money));
        TextView showMoney = dialog.findViewById(R.id.showmoney);
        assertEquals("￥30.0", showMoney.getText().toString());
        // The shown price carries the strike-through paint flag, marking it as the former price.
        assertTrue((showMoney.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.newUser).getVisibility());

        // Here a channel click only selects: the chosen channel gets bg_xuanze1, the other gets
        // bg_xuanze2, and the dialog stays open.
        dialog.findViewById(R.id.btnAliPay).performClick();
        assertEquals(R.drawable.bg_xuanze2, chosenArt(dialog, R.id.bg_xuanze_wx));
        assertEquals(R.drawable.bg_xuanze1, chosenArt(dialog, R.id.bg_xuanze_ali));
        assertEquals(android.graphics.Color.parseColor(otherColour), ((TextView) dialog.findViewById(R.id.wxText)).getCurrentTextColor());
        dialog.findViewById(R.id.btnWxPay).performClick();
        assertEquals(R.drawable.bg_xuanze1, chosenArt(dialog, R.id.bg_xuanze_wx));
        assertEquals(android.graphics.Color.WHITE, ((TextView) dialog.findViewById(R.id.wxText)).getCurrentTextColor());

        // A click on the background art does not close this dialog, unlike a click on the root of
        // PayActivity.
        dialog.findViewById(R.id.bg_beijingtu).performClick();
        assertFalse(dialog.isFinishing());
        // The agreement link is started from the dialog itself as ACTION_VIEW, not through the
        // game.
        dialog.findViewById(R.id.agreement).performClick();
        Intent agreement = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, agreement.getAction());
        assertEquals("pay-docs.example", agreement.getData().getHost());

        // The pay button uses the last chosen channel: alipay was chosen first, then wechat, so it
        // pays with wechat.
        dialog.findViewById(R.id.btn_zhifu).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals("wechat", Uri.parse(payPage().getStringExtra("url")).getQueryParameter("channel"));
    }

    @Test
    public void ntAndXzDialogsSwitchTheChosenChannelAndPayWithIt() {
        // Each call builds its own dialog and reads its own pay page, so the two runs do not
        // disturb each other.
        choosingAChannelSwitchesTheArtAndPaysWithIt(NTPayActivity.class, "#bbbfc7");
        choosingAChannelSwitchesTheArtAndPaysWithIt(XZPayActivity.class, "#556B90");
    }

    @Test
    public void withNoChannelOnOfferThePayButtonOnlyCloses() {
        // With every channel removed and the tag off, the new-user badge hides and the pay button
        // only closes the dialog.
        GamePay.getPayChannelList().clear();
        PayActivity.mGoodsItem.new_user_tag = false;
        XZPayActivity dialog = open(XZPayActivity.class);
        assertEquals(View.GONE, dialog.findViewById(R.id.newUser).getVisibility());
        dialog.findViewById(R.id.btn_zhifu).performClick();
        assertTrue(dialog.isFinishing());
        assertNull(payPage());
    }

    private static WebResourceRequest link(final String url) {
        // A minimal main-frame GET made with a user gesture, which is enough for
        // shouldOverrideUrlLoading.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void payPageLoadsTheUrlAndHandsTheTradeNumberBack() {
        // GamePay is called directly, so the test gets the exact intent to build the page from.
        GamePay.pay("wechat");
        Intent start = payPage();
        H5PayActivity page = Robolectric.buildActivity(H5PayActivity.class, start).setup().get();
        WebView web = page.findViewById(R.id.payWebview);
        assertEquals(start.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        // With hide set to true the window is 1 by 1, so the page works out of sight.
        assertEquals(1, page.getWindow().getAttributes().width);
        assertEquals(1, page.getWindow().getAttributes().height);

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Robolectric's WebView loads nothing, so page events are fed by hand; the loading view
        // shows while a page loads and hides once it finishes.
        client.onPageStarted(web, "https://pay-game.example/h5pay", null);
        assertEquals(View.VISIBLE, page.mLoadingView.getVisibility());
        client.onPageFinished(web, "https://pay-game.example/h5pay");
        assertEquals(View.INVISIBLE, page.mLoadingView.getVisibility());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
        // After a certificate error the settings still forbid mixed content; the test checks only
        // that setting, not how the error is answered.
        client.onReceivedSslError(web, new SslErrorHandler() {}, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://pay-game.example/h5pay"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // Web links, https and http alike, stay in the WebView: the client returns false and
        // starts nothing.
        assertFalse(client.shouldOverrideUrlLoading(web, link("https://pay-game.example/next")));
        assertFalse(client.shouldOverrideUrlLoading(web, link("http://pay-game.example/next")));
        assertNull(shadowOf(page).getNextStartedActivity());

        // A link with the pay-game.example scheme is taken over: its out_trade_no goes to GamePay
        // and the link is opened as a browsable intent.
        assertTrue(client.shouldOverrideUrlLoading(web, link("pay-game.example://alipay?out_trade_no=A1")));
        assertEquals("A1", GamePay.out_trade_no);
        Intent toApp = shadowOf(page).getNextStartedActivity();
        assertEquals("pay-game.example://alipay?out_trade_no=A1", toApp.getDataString());
        assertTrue(toApp.hasCategory(Intent.CATEGORY_BROWSABLE));

        // Any other scheme is also handed to the system, and the page stays open.
        assertTrue(client.shouldOverrideUrlLoading(web, link("alipays://platformapi/startapp?appId=1")));
        Intent other = shadowOf(page).getNextStartedActivity();
        assertEquals("alipays", other.getScheme());
        assertTrue(other.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertFalse(page.isFinishing());

        // A wechat trade link only stores the number and closes the page, starting nothing.
        assertTrue(client.shouldOverrideUrlLoading(web, link("pay-game.example://wechat?out_trade_no=W2")));
        assertEquals("W2", GamePay.out_trade_no);
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());

        // A second page built from the same intent closes through its close button.
        H5PayActivity closed = Robolectric.buildActivity(H5PayActivity.class, start).setup().get();
        closed.mBtnClose.performClick();
        assertTrue(closed.isFinishing());
    }
}
