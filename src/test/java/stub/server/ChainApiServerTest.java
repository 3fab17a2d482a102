/*
 * Drives the app's Ethereum, BNB, Bitcoin, Dogecoin, Filecoin, Tron and Matic API classes against
 * a WalletServer built on a fresh Ledger for each test. setUp publishes the server URL under the
 * "tjwallet.server" property, and tearDown clears it and stops the server. Each test seeds the
 * ledger, starts asynchronous requests whose callbacks put their value, error or error code into
 * an AtomicReference, and then calls await. await pumps the Robolectric main looper until the
 * reference is set and returns it for the assertion.
 */
package stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.utils.HttpVolley;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import api.bnb.BnbApi;
import api.btc.BtcApi;
import app.common.api.ApiCallback;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.doge.api.DogeApi;
import app.eth.api.EthApi;
import app.eth.api.NftListCallback;
import app.eth.api.NftTransferRecordCallback;
import app.eth.api.TokenInfoCallback;
import app.fil.api.FilecoinApi;
import app.matic.api.AssetQueryCallback;
import app.matic.api.MaticApi;
import app.wallet.model.coin.ChainType;
import app.wallet.observable.BtcContextHolder;
import app.wallet.observable.BtcPriceSource;
import io.reactivex.Observable;
import stub.server.Ledger.Chain;
import wallet.tron.TronApi;

/**
 * The app's own chain API classes against the server stand-in: each reads back the balance and the
 * price the ledger was seeded with (the app's currency setting 1 asks for currencyType=0).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WalletApplication.class)
public class ChainApiServerTest {

    /**
     * These are fixed addresses that the tests credit in the ledger and then query through the API
     * classes.
     */
    private static final String ETH = "0x00000000000000000000000000000000000a11ce";
    private static final String BNB = "0x0000000000000000000000000000000000000b0b";
    private static final String BTC = "1BoatSLRHtKNngkdXEeobR76b53LETtpyT";
    private static final String FIL = "f1abjxfbp274xpdqcpuaykwkfb43omjotacm2p3za";
    private static final String TRX = "TLa2f6VPqDgRE67v1736s7bJ8Ray5wYjU7";

    private Ledger ledger;
    private WalletServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        ledger = new Ledger();
        server = WalletServer.start(ledger);
        // The property is set before any test fetches an API instance, and tearDown removes it
        // again.
        System.setProperty("tjwallet.server", server.url());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        System.clearProperty("tjwallet.server");
        server.stop();
    }

    /** Runs the main looper (where Volley delivers) until the callback has set the value. */
    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        // await polls for up to 10 seconds. Each pass idles the main looper so Volley deliveries
        // run, then sleeps 10 ms while the server thread answers. Errors go into the same
        // reference, so a failed request also ends the wait and then fails the equality check with
        // the error visible.
        long end = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer from the server stand-in", result.get());
        return result.get();
    }

    /**
     * into adapts all four outcomes of an ErrorCodeCallback into one reference, and each outcome
     * stores a non-null value. A server error with code 404 and message "x" is stored as "404 x".
     */
    private static <T> ErrorCodeCallback<T> into(AtomicReference<Object> result) {
        return new ErrorCodeCallback<T>() {
            @Override
            public void onSuccess(T value) {
                result.set(value);
            }

            @Override
            public void onFail(VolleyError error) {
                result.set(error);
            }

            @Override
            public void onErrorCode(ErrorCode errorCode) {
                result.set(errorCode);
            }

            @Override
            public void onServerError(int errorCode, String errorMsg) {
                result.set(errorCode + " " + errorMsg);
            }
        };
    }

    @Test
    public void ethApiReadsBalanceAndPrice() throws Exception {
        // Two currency types are seeded so the price assertion shows which type was asked for.
        // 2000.5 is the type-0 price and 300.25 the type-1 price.
        ledger.credit(Chain.ETH, ETH, "1.5").price(Chain.ETH, "", 0, "2000.5").price(Chain.ETH, "", 1, "300.25");
        AtomicReference<Object> balance = new AtomicReference<>();
        AtomicReference<Object> price = new AtomicReference<>();
        EthApi api = EthApi.getInstance(context);
        // The balance and price requests are both in flight at once, and each has its own
        // reference, so the order of the awaits does not matter.
        api.getEthBalance(ETH, new EthApi.BalanceCallback() {
            @Override
            public void onError(VolleyError error) {
                balance.set(error);
            }

            @Override
            public void onBalance(double value) {
                balance.set(value);
            }
        });
        api.getTokenPrice("", new EthApi.TokenPriceListener() {
            @Override
            public void onError(VolleyError error) {
                price.set(error);
            }

            @Override
            public void onPrice(double value) {
                price.set(value);
            }
        });
        // The values are compared as boxed Doubles, so the parsed balance must be exactly 1.5.
        assertEquals(1.5, await(balance));
        assertEquals(2000.5, await(price));
    }

    @Test
    public void tokenInfoKeepsTheFractionOfTheTokenPrice() throws Exception {
        String usdt = "0x00000000000000000000000000000000000000dd";
        // The same 6-decimal token is registered on three chains at 0.9998. A callback that
        // rounded the price to a whole number would report 0 or 1 instead.
        ledger.token(Chain.ETH, usdt, "USDT", 6).price(Chain.ETH, usdt, 0, "0.9998")
                .token(Chain.MATIC, usdt, "USDT", 6).price(Chain.MATIC, usdt, 0, "0.9998")
                .token(Chain.BSC, usdt, "USDT", 6).price(Chain.BSC, usdt, 0, "0.9998");
        AtomicReference<Object> eth = new AtomicReference<>();
        AtomicReference<Object> matic = new AtomicReference<>();
        AtomicReference<Object> bsc = new AtomicReference<>();
        // Each query callback wraps its chain's API instance and an outer callback. The eth and
        // matic ones report through into, and the bsc one through a plain ApiCallback that has
        // only success and failure.
        HttpVolley.getInstance(context).HttpVolleyGet("https://apiv2.tokenhub.example/v2/eth/token/" + usdt,
                new TokenInfoCallback(EthApi.getInstance(context), into(eth)));
        HttpVolley.getInstance(context).HttpVolleyGet("https://api.tokenhub.example/v2/matic/token/" + usdt,
                new AssetQueryCallback(MaticApi.getInstance(context), into(matic)));
        HttpVolley.getInstance(context).HttpVolleyGet("https://apiv2.tokenhub.example/v2/bsc/token/" + usdt,
                new api.bnb.TokenQueryCallback(BnbApi.getInstance(context), new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object value) {
                        bsc.set(value);
                    }

                    @Override
                    public void onFail(VolleyError error) {
                        bsc.set(error);
                    }
                }));
        // A delta of 0 requires the unit price to match 0.9998 exactly.
        assertEquals(0.9998, ((AssetsDetailsItemEntity) await(eth)).getUnitPrice(), 0);
        assertEquals(0.9998, ((AssetsDetailsItemEntity) await(matic)).getUnitPrice(), 0);
        assertEquals(0.9998, ((AssetsDetailsItemEntity) await(bsc)).getUnitPrice(), 0);
    }

    @Test
    public void nftCallbacksReportAnErrorPageServedAsSuccess() {
        AtomicReference<Object> list = new AtomicReference<>();
        AtomicReference<Object> records = new AtomicReference<>();
        // No server is involved here: the callbacks get a null first argument and are fed an HTML
        // body directly. The error code is stored synchronously, so the references are read
        // without await.
        new NftListCallback(null, ChainType.ETH, into(list)).onSuccess("<html>502 Bad Gateway</html>");
        new NftTransferRecordCallback(null, ChainType.ETH, into(records)).onSuccess("<html>502 Bad Gateway</html>");
        assertEquals(ErrorCode.PARAM_INNER_JSON_ERROR, list.get());
        assertEquals(ErrorCode.PARAM_INNER_JSON_ERROR, records.get());
    }

    @Test
    public void btcApiReadsBalanceAndPrice() throws Exception {
        Ledger.Utxo utxo = new Ledger.Utxo();
        // "11" repeated 32 times is 64 hex characters, the size of a 32-byte transaction hash.
        utxo.txHash = "11".repeat(32);
        utxo.address = BTC;
        // 150,000,000 satoshi at 10^8 per coin is 1.5 BTC. BigDecimal.equals also compares scale,
        // so the API must return exactly "1.5" and not "1.50000000".
        utxo.value = 150_000_000L;
        utxo.height = 1;
        ledger.utxo(utxo).price(Chain.BTC, "", 0, "65000");
        AtomicReference<Object> balance = new AtomicReference<>();
        BtcApi.getInstance().getBalance(context, BTC, into(balance));
        assertEquals(new BigDecimal("1.5"), await(balance));

        AtomicReference<Object> price = new AtomicReference<>();
        // BtcPriceSource runs as the Observable's subscribe logic. Both onNext and onError write
        // to the reference, so a failure also ends the wait.
        Observable.create(new BtcPriceSource(BtcContextHolder.getInstance(context)))
                .subscribe(price::set, price::set);
        assertEquals(new BigDecimal("65000"), await(price));
    }

    @Test
    public void btcApiCountsEveryOutputPayingTheWallet() throws Exception {
        Ledger.Tx tx = new Ledger.Tx();
        tx.chain = Chain.BTC;
        tx.hash = "22".repeat(32);
        tx.from = "1A1zP1eP5QGefi2DMPTfTL5SLmv7DivfNa";
        tx.to = BTC;
        tx.timestamp = 1_700_000_000L;
        // The wallet receives two outputs, 30,000 and 20,000 satoshi, which sum to 50,000 satoshi
        // or 0.0005 BTC. A record counting only the first output would show 0.0003.
        tx.inputs.add(output(tx.from, 100_000L));
        tx.outputs.add(output(BTC, 30_000L));
        tx.outputs.add(output(BTC, 20_000L));
        ledger.txs.add(tx);
        AtomicReference<Object> records = new AtomicReference<>();
        BtcApi.getInstance().getTransactionRecords(context, BTC, 0, into(records));
        TransferRecord record = ((List<TransferRecord>) await(records)).get(0);
        // compareTo ignores scale, so "0.00050000" also passes.
        assertEquals(0, new BigDecimal("0.0005").compareTo(new BigDecimal(record.getValue())));
    }

    @Test
    public void btcApiGivesAnEmptyUtxoListForAnAddressWithoutCoins() throws Exception {
        // Nothing is seeded for this address. Collections.emptyList() equals any empty List, so
        // only the emptiness of the result is checked.
        AtomicReference<Object> utxos = new AtomicReference<>();
        BtcApi.getInstance().getUnspentOutputs(context, BTC, into(utxos));
        assertEquals(Collections.emptyList(), await(utxos));
    }

    @Test
    public void dogeApiShowsTheReceiverOfASentTransfer() throws Exception {
        String doge = "DH5yaieqoZN36fDVciNyRueRGvGLR3mr7L";
        Ledger.Tx tx = new Ledger.Tx();
        tx.chain = Chain.DOGE;
        tx.hash = "33".repeat(32);
        tx.from = doge;
        tx.to = "DBXu2kgc3xtvCUWFcxFE3r9hEYgmuaaCyD";
        tx.timestamp = 1_700_000_000L;
        tx.fee = BigInteger.valueOf(100_000L);
        // The amounts balance exactly: 500,000,000 in, minus 300,000,000 to the receiver and
        // 199,900,000 back to the sender, leaves the 100,000 fee. The record must name the
        // receiver and not the change output that returns to the wallet.
        tx.inputs.add(output(doge, 500_000_000L));
        tx.outputs.add(output(tx.to, 300_000_000L));
        tx.outputs.add(output(doge, 199_900_000L));
        ledger.txs.add(tx);
        AtomicReference<Object> records = new AtomicReference<>();
        DogeApi.getInstance(context).getTransactionRecords(doge, into(records));
        assertEquals(tx.to, ((List<TransferRecord>) await(records)).get(0).getTo());
    }

    /**
     * output builds a bare output with only an address and a value, and is used for both the
     * inputs and the outputs of a transaction.
     */
    private static Ledger.Utxo output(String address, long value) {
        Ledger.Utxo u = new Ledger.Utxo();
        u.address = address;
        u.value = value;
        return u;
    }

    @Test
    public void filecoinApiReadsBalanceAndPrice() throws Exception {
        ledger.credit(Chain.FIL, FIL, "12.25").price(Chain.FIL, "", 0, "30.5");
        AtomicReference<Object> balance = new AtomicReference<>();
        AtomicReference<Object> price = new AtomicReference<>();
        FilecoinApi api = FilecoinApi.getInstance(context);
        // The balance and price requests run concurrently. BigDecimal.equals needs the exact
        // scales of "12.25" and "30.5".
        api.getBalance(FIL, into(balance));
        api.fetchPrice(into(price));
        assertEquals(new BigDecimal("12.25"), await(balance));
        assertEquals(new BigDecimal("30.5"), await(price));
    }

    @Test
    public void tronApiReadsBalanceAndPrice() throws Exception {
        ledger.credit(Chain.TRX, TRX, "2.5").price(Chain.TRX, "", 0, "0.75");
        AtomicReference<Object> balance = new AtomicReference<>();
        AtomicReference<Object> price = new AtomicReference<>();
        TronApi api = TronApi.getInstance(context);
        api.getTrxBalance(TRX, into(balance));
        // The Tron price callback has its own success and failure methods rather than into, so the
        // value arrives as a primitive double.
        api.getTrxPrice("", new TronApi.TrxPriceCallback() {
            @Override
            public void onSuccess(double value) {
                price.set(value);
            }

            @Override
            public void onFailure(VolleyError error) {
                price.set(error);
            }
        });
        assertEquals(2.5, await(balance));
        assertEquals(0.75, await(price));
    }

    @Test
    public void tronApiTotalsAnEighteenDecimalTokenAboveTheLongRange() throws Exception {
        String token = "TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t";
        // 12.5 tokens at 18 decimals are 1.25 × 10^19 base units, which is above Long.MAX_VALUE of
        // about 9.22 × 10^18. The total therefore has to be built without passing through a long.
        ledger.token(Chain.TRX, token, "TKN", 18).creditToken(Chain.TRX, TRX, token, "12.5");
        WalletInfo wallet = new WalletInfo();
        wallet.setAddress(TRX);
        AtomicReference<Object> total = new AtomicReference<>();
        TronApi.getInstance(context).getTotalBalance(Collections.singletonList(wallet), token, 3, 18, into(total));
        assertEquals(12.5, await(total));
    }

    @Test
    public void bnbApiReadsBalanceAndPrice() throws Exception {
        ledger.credit(Chain.BSC, BNB, "3.125").price(Chain.BSC, "", 0, "550");
        AtomicReference<Object> balance = new AtomicReference<>();
        AtomicReference<Object> price = new AtomicReference<>();
        BnbApi api = BnbApi.getInstance(context);
        ApiCallback<BigDecimal> onBalance = new ApiCallback<BigDecimal>() {
            @Override
            public void onSuccess(BigDecimal value) {
                balance.set(value);
            }

            @Override
            public void onFail(VolleyError error) {
                balance.set(error);
            }
        };
        // getBalance goes through the BSC entries of the ledger.
        api.getBalance(BNB, onBalance);
        api.getTokenPrice("", new ApiCallback<BigDecimal>() {
            @Override
            public void onSuccess(BigDecimal value) {
                price.set(value);
            }

            @Override
            public void onFail(VolleyError error) {
                price.set(error);
            }
        });
        assertEquals(new BigDecimal("3.125"), await(balance));
        // The price uses compareTo, so any scale of 550 is accepted, whereas the balance above
        // must equal "3.125" including its scale.
        assertEquals(0, new BigDecimal("550").compareTo((BigDecimal) await(price)));
    }
}
