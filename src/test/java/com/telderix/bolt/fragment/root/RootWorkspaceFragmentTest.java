/*
 * Drives the workspace tab of RootActivity for seeded stores signed in through RootLogin, reading
 * what the fragment renders once its loads land. The report helper turns the row of report cells
 * into a name-to-value map, and notice waits for the notification bar and returns its text. The
 * tests cover the report numbers and their click targets, the work grid, a refresh that adds no
 * second grid, the closed-store dialog with its grace-period notice, and notices that differ by
 * store scene.
 */
package com.telderix.bolt.fragment.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.telderix.bolt.AppRun;
import com.telderix.bolt.R;
import com.telderix.bolt.activity.RootActivity;
import com.telderix.bolt.activity.RootLogin;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.rn.QMReactActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

/** The workspace tab: report cells with the board's numbers, banner, the work grid, shop status and the notices. */
@RunWith(RobolectricTestRunner.class)
public class RootWorkspaceFragmentTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @After
    public void idle() {
        AppRun.settle();
    }

    @Test
    public void theWorkspaceShowsTheBoardNumbersAndOpensItsEntries() {
        RootActivity root = RootLogin.home("13800000001", "zhang123", "S3001");
        ViewGroup cells = root.findViewById(R.id.layout_scrollview);
        // The board numbers arrive after the tab opens, so the test waits on the supplier count
        // before reading the others.
        AppRun.until(() -> "1".equals(report(cells).get("供货商")));
        assertEquals("0", report(cells).get("员工"));
        assertEquals("1", report(cells).get("门店"));
        View banner = root.findViewById(R.id.linear_center);
        assertEquals("服务剩余天数", ((TextView) banner.findViewById(R.id.top_tv_name)).getText().toString());

        // The first cell opens the supplierinfo RN page, while the fifth cell has no click
        // listener at all.
        cells.getChildAt(0).performClick();
        Intent rn = shadowOf(root).getNextStartedActivity();
        assertEquals("supplierinfo", rn.getStringExtra(QMReactActivity.INTENT_URI));
        assertFalse(cells.getChildAt(4).hasOnClickListeners());

        // The work grid is the third child of the container. Its fifth item, at index 4, opens the
        // contact page.
        GridView grid = (GridView) ((ViewGroup) root.findViewById(R.id.container)).getChildAt(2);
        assertEquals(5, grid.getCount());
        grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
        assertTrue(shadowOf(root).getNextStartedActivity().getStringExtra("intent_url").endsWith("/h5/contactsaler.html"));
    }

    @Test
    public void aRefreshOfTheWorkspaceKeepsOneWorkGrid() {
        RootActivity root = RootLogin.home("13800000001", "zhang123", "S3001");
        // The workspace fragment chosen is one with a view. The container's child count is taken
        // before onRefreshData, and an equal count afterwards shows that no second grid was added.
        RootWorkspaceFragment workspace = (RootWorkspaceFragment) root.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RootWorkspaceFragment && f.getView() != null).findFirst().get();
        ViewGroup box = workspace.getView().findViewById(R.id.container);
        int children = box.getChildCount();
        workspace.onRefreshData();
        assertEquals(children, box.getChildCount());
    }

    @Test
    public void aClosedStoreAsksToOpenAndTellsTheGraceDaysLeft() {
        RootActivity root = RootLogin.home("13800000002", "lisi1234", "S3003");
        // S3003 is a closed store. A dialog that cannot be cancelled appears with a positive
        // button to start business, and its negative button dismisses it.
        AppRun.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "店铺已打烊".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("开始营业", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRun.until(() -> !dialog.isShowing());

        // After the dismissal, the notice gives 13 grace days left, the lifecycle is stored as
        // protect, and btn opens the bookingship page.
        assertEquals("店铺服务已到期，13天后店铺将打烊，请尽快续费", notice(root));
        assertEquals("protect", AppConfig.getLifecycle());
        root.findViewById(R.id.btn).performClick();
        assertTrue(shadowOf(root).getNextStartedActivity().getStringExtra("intent_url").endsWith("/h5/bookingship.html"));
    }

    @Test
    public void theNoticeFollowsTheSceneOfTheStore() {
        // Store S3004 shows a distribution-count notice, while the newly registered account's home
        // shows 30 days to expiry.
        assertEquals("线上分销剩余3次，请及时订购", notice(RootLogin.home("13800000002", "lisi1234", "S3004")));
        RootLogin.register("13702000002", "2");
        assertEquals("您的云店还有30天到期，请及时续费", notice(RootLogin.home(RootLogin.intent())));
    }

    private static String notice(RootActivity root) {
        View notice = root.findViewById(R.id.notification);
        // Waits until the bar is visible and the content view exists, because the text is set
        // after the data loads.
        AppRun.until(() -> notice.getVisibility() == View.VISIBLE && root.findViewById(R.id.content) != null);
        return ((TextView) notice.findViewById(R.id.content)).getText().toString();
    }

    private static Map<String, String> report(ViewGroup cells) {
        Map<String, String> out = new HashMap<>();
        // Children without a name view are skipped, so only report cells count. A cell that has a
        // name must also have a value view, or the cast and getText fail.
        for (int i = 0; i < cells.getChildCount(); i++) {
            TextView name = cells.getChildAt(i).findViewById(R.id.top_tv_name);
            if (name != null) {
                out.put(name.getText().toString(), ((TextView) cells.getChildAt(i).findViewById(R.id.top_tv_value)).getText().toString());
            }
        }
        return out;
    }
}
