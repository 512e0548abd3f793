package com.telderix.hardwarekit.sprt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReadableMap;
import com.printer.sdk.PrinterInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.Charset;
import java.util.List;
import java.util.stream.Collectors;

/** The SprtPrinter module as a page's JS calls it, on a Bluetooth printer that keeps what it got. */
@RunWith(RobolectricTestRunner.class)
public class SPRTPrintModuleTest {
    private static final String PAIRED = "00:11:22:AA:BB:CC";
    private static final String CENTER = "\u001ba\u0001";
    private static final String LEFT = "\u001ba\u0000";
    private static final String TITLE = "\u001bM\u0000\u001d!\u0011\u001bE\u0000\u001b-\u0000";
    private static final String CONTENT = "\u001bM\u0000\u001d!\u0000\u001bE\u0000\u001b-\u0000";
    private static final String LINE = "--------------------------------\n";

    private ReactInstanceManager instanceManager;
    private int printedSoFar;

    @Before
    public void setUp() {
        // the SDK's printer is static and outlives a test
        PrinterInstance.mPrinter = null;
        Application app = RuntimeEnvironment.getApplication();
        instanceManager = ReactInstanceManager.builder().setApplication(app).addPackage(new SPRTPrintPackage()).build();
        new ReactRootView(app).startReactApplication(instanceManager, "telderix", null);
    }

    @Test
    public void printsTwoOrdersAndTheDemoTicketOnThePairedPrinter() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PAIRED)).setBondState(BluetoothDevice.BOND_BONDED);
        js("connect", PAIRED);
        assertEquals("[sprt.state.connect {value=1.0}]", events(1));

        js("printAlignCenter");
        js("fontTitle");
        js("printlnText", "收银小票");
        js("fontContent");
        js("printAlignRight");
        js("printText", "No.7");
        js("lineWrap", 1);
        js("printAlignLeft");
        js("lineSplit");
        assertEquals(CENTER + TITLE + "收银小票\n" + CONTENT + "\u001ba\u0002No.7\n\n" + LEFT + LINE, printed());

        js("printSmallTicket", "{\"storeName\":\"望京店\",\"tid\":\"A1001\",\"payTime\":\"2024-05-06 10:20\","
                + "\"payType\":\"微信\",\"items\":[{\"itemName\":\"可口可乐\",\"itemPrice\":\"3.5\",\"itemNum\":\"2\"},"
                + "{\"itemName\":\"农夫山泉550ml\",\"itemPrice\":\"2\",\"itemNum\":\"3\"},"
                + "{\"itemName\":\"特级初榨橄榄油礼盒装五百毫升两瓶装\",\"itemPrice\":\"45\",\"itemNum\":\"1\"}],"
                + "\"totalItem\":\"6\",\"discountFee\":\"0.00\",\"totalMoney\":\"58.00\",\"totalFee\":\"60.00\","
                + "\"oddChange\":\"2.00\",\"cardNo\":\"8801\",\"balance\":\"120\",\"bottomText\":\"谢谢惠顾\"}");
        assertEquals(receipt("望京店", "单号:A1001\n时间:2024-05-06 10:20\n支付方式:微信\n",
                "可口可乐    3.5    2       7.00    \n"
                        + "农夫山泉550m2      3       6.00    \n"
                        + "l" + sp(34)
                        + "特级初榨橄榄45     1       45.00   \n"
                        + "油礼盒装五百" + sp(23)
                        + "毫升 ..." + sp(27),
                "数量:6           优惠:0.00" + sp(8)
                        + "金额:58.00       实收:60.00" + sp(7)
                        + "找零:2.00" + sp(25),
                "会员卡号:8801\n积分余额:120\n", "谢谢惠顾"), printed());

        js("printSmallTicket", "{\"storeName\":\"国贸店\",\"tid\":\"A1002\",\"payTime\":\"2024-05-06 10:31\","
                + "\"payType\":\"现金\",\"items\":[{\"itemName\":\"可口可乐\",\"itemPrice\":\"3.5\",\"itemNum\":\"1\"},"
                + "{\"itemName\":\"面包\",\"itemPrice\":\"6\",\"itemNum\":\"2\"}],"
                + "\"totalItem\":\"3\",\"discountFee\":\"1.50\",\"totalMoney\":\"15.50\",\"totalFee\":\"14.00\","
                + "\"oddChange\":\"0.00\",\"cardNo\":\"8802\",\"balance\":\"35\",\"bottomText\":\"欢迎再来\"}");
        assertEquals(receipt("国贸店", "单号:A1002\n时间:2024-05-06 10:31\n支付方式:现金\n",
                "可口可乐    3.5    1       3.50    \n"
                        + "面包        6      2       12.00   \n",
                "数量:3           优惠:1.50" + sp(8)
                        + "金额:15.50       实收:14.00" + sp(7)
                        + "找零:0.00" + sp(25),
                "会员卡号:8802\n积分余额:35\n", "欢迎再来"), printed());

        js("printSmallTicket", "");
        String demo = printed();
        assertTrue(demo, demo.startsWith(CENTER + TITLE + "演示门店\n" + LEFT + CONTENT + "单号:000001\n"));
        assertTrue(demo, demo.contains("演示商品A   1.00   2       2.00    \n"));
        assertTrue(demo, demo.endsWith(CENTER + CONTENT + "谢谢惠顾\n\u001bd\u0003"));

        // a closed connection is only logged
        js("disconnect", PAIRED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[sprt.state.connect {value=1.0}]", events(1));
    }

    @Test
    public void aPrinterThatCannotConnectIsReportedAndGetsNothing() throws Exception {
        // no printer yet: the call does nothing
        js("printSmallTicket", "");

        js("connect", "00:11:22:AA:BB:DD");
        assertEquals("[sprt.state.disconnect {value=-1.0}]", events(1));
        js("printSmallTicket", "");
        assertEquals("", printed());
    }

    private void js(String method, Object... args) {
        instanceManager.callNativeModule("SprtPrinter", method, args);
    }

    /** Waits a while for the events the printer's connection thread posts to the main looper. */
    private String events(int count) throws InterruptedException {
        List<android.util.Pair<String, Object>> events = instanceManager.getCurrentReactContext().getEmittedEvents();
        for (int i = 0; i < 300 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events.stream().map(e -> e.first + " " + ((ReadableMap) e.second).toHashMap())
                .collect(Collectors.toList()).toString();
    }

    private String printed() {
        byte[] sent = PrinterInstance.mPrinter.getSentBytes();
        String text = new String(sent, printedSoFar, sent.length - printedSoFar, Charset.forName("GBK"));
        printedSoFar = sent.length;
        return text;
    }

    private static String sp(int count) {
        return " ".repeat(count) + "\n";
    }

    private static String receipt(String store, String order, String items, String totals, String member,
                                  String bottom) {
        return CENTER + TITLE + store + "\n" + LEFT + CONTENT + order + LINE
                + "商品名称    单价   数量    小计    \n" + items
                + LINE + sp(34) + totals + LINE
                + member + LINE + CENTER + CONTENT + bottom + "\n" + "\u001bd\u0003";
    }
}
