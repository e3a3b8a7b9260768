/*
 * Tests the guardian screen, which has a guardian tab and a ward tab sharing one list. The tests
 * open it from the Mine tab as different accounts, search the ward list, delete in batch mode, add
 * a ward by feeding a preview frame to the capture screen's camera, edit that ward, and check that
 * batch mode is left on switching tabs and that a downloaded avatar survives a redraw. Server
 * state is read back through the API after each change.
 */
package com.velrilio.android.demo.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.view.View;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrabex.app.R;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.velrilio.android.demo.activity.CaptureActivity;
import com.velrilio.android.demo.activity.CaptureTwoActivity;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.response.RelationRecord;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

public class GuardianActivityTest extends MineTestBase {

    /**
     * Reads the ward records straight from the API, blocking for the first response, so assertions
     * see server state rather than the list on screen.
     */
    private static List<RelationRecord> serverWards() {
        return RetrofitUtil.getInstance().getApi().bjhr("1", "100", null).blockingFirst().getData().getRecords();
    }

    /** The list on the tab that is showing. */
    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void tabsSearchAndBatchDelete() {
        loginAs("13800000002", "123456");
        GuardianActivity ward = fromMine(R.id.mine_jh_layout, GuardianActivity.class).get();
        await(() -> count(list(ward)) == 1);
        assertEquals("张三", name(list(ward), 0));

        // Switching to account 0001, whose default tab is empty and whose ward tab holds one
        // entry.
        loginAs("13800000001", "123456");
        GuardianActivity guardian = fromMine(R.id.mine_jh_layout, GuardianActivity.class).get();
        await(() -> count(list(guardian)) == 0);
        guardian.findViewById(R.id.tab_ward).performClick();
        await(() -> count(list(guardian)) == 1);
        // A search matching no ward empties the list; the full matching name brings the one ward
        // back.
        type(guardian, R.id.et_search, "王");
        guardian.findViewById(R.id.iv_search).performClick();
        await(() -> count(list(guardian)) == 0);
        type(guardian, R.id.et_search, "李四");
        guardian.findViewById(R.id.iv_search).performClick();
        await(() -> count(list(guardian)) == 1);

        // In batch mode a tap on a row selects it rather than opening it, and the counter shows
        // one selection; delete then removes it on the server and closes the screen.
        guardian.findViewById(R.id.tv_batch).performClick();
        row(list(guardian), 0).performClick();
        assertEquals("已选（1个）", ((TextView) guardian.findViewById(R.id.iv_out_check_num)).getText().toString());
        guardian.findViewById(R.id.iv_out_delete).performClick();
        await(guardian::isFinishing);
        assertTrue(serverWards().isEmpty());
    }

    @Test
    public void wardAddedByScanShowsInTheOpenListAndIsEdited() throws Exception {
        loginAs("13800000002", "123456");
        GuardianActivity guardian = fromMine(R.id.mine_jh_layout, GuardianActivity.class).get();
        guardian.findViewById(R.id.tab_ward).performClick();
        await(() -> count(list(guardian)) == 0);

        // The capture screen needs the camera permission, granted on the application before the
        // add screen is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AddHealthIdActivity addHealthId = fromMine(R.id.mine_add_health, AddHealthIdActivity.class).get();
        addHealthId.findViewById(R.id.card_scan).performClick();
        CaptureTwoActivity capture = next(addHealthId, CaptureTwoActivity.class).get();
        SurfaceView preview = capture.findViewById(R.id.capture_preview);
        // Robolectric's fake surface holder does not create a surface by itself, so each
        // registered callback is told by hand that the surface exists.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The camera sits in a private field of the base capture class and is read by reflection
        // so a preview frame can be pushed through it.
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        // A preview frame carrying health id 100001 goes through the camera's preview callback;
        // reading it finishes the capture screen, which starts the add screen with that id.
        shadowOf(camera).invokePreviewCallback(previewFrame(camera, "100001"));
        assertTrue(capture.isFinishing());

        AddJhrActivity add = next(capture, AddJhrActivity.class).get();
        assertEquals("100001", ((TextView) add.findViewById(R.id.tv_health_id)).getText().toString());
        Spinner relation = add.findViewById(R.id.spinner_relationship);
        // The relationship choices arrive asynchronously, so the selection waits for the spinner's
        // adapter; position 1 is what the server later reports as the relation.
        await(() -> relation.getAdapter() != null);
        relation.setSelection(1);
        type(add, R.id.et_nickname, "老张");
        add.findViewById(R.id.btn_save).performClick();
        await(add::isFinishing);
        // The guardian screen opened at the start is still alive, and its ward list shows the new
        // ward without being reopened.
        await(() -> count(list(guardian)) == 1);
        assertEquals("老张", name(list(guardian), 0));
        assertEquals("母亲", serverWards().get(0).getRelation());

        row(list(guardian), 0).findViewById(R.id.iv_edit_view).performClick();
        UpdateJhrActivity edit = next(guardian, UpdateJhrActivity.class).get();
        assertEquals("老张", ((TextView) edit.findViewById(R.id.et_nickname)).getText().toString());
        type(edit, R.id.et_nickname, "张三");
        edit.findViewById(R.id.btn_save).performClick();
        await(edit::isFinishing);
        await(() -> "张三".equals(name(list(guardian), 0)));
        assertEquals("母亲", serverWards().get(0).getRelation());
    }

    @Test
    public void guardianTabLeavesBatchMode() {
        loginAs("13800000001", "123456");
        GuardianActivity guardian = fromMine(R.id.mine_jh_layout, GuardianActivity.class).get();
        guardian.findViewById(R.id.tab_ward).performClick();
        await(() -> count(list(guardian)) == 1);
        guardian.findViewById(R.id.tv_batch).performClick();
        guardian.findViewById(R.id.tab_guardian).performClick();
        assertEquals(View.VISIBLE, guardian.findViewById(R.id.ll_search).getVisibility());
        assertEquals(View.GONE, guardian.findViewById(R.id.rl_botm_layout).getVisibility());
    }

    @Test
    public void avatarStaysWhenTheRowIsRedrawn() {
        loginAs("13800000001", "123456");
        GuardianActivity guardian = fromMine(R.id.mine_jh_layout, GuardianActivity.class).get();
        guardian.findViewById(R.id.tab_ward).performClick();
        await(() -> count(list(guardian)) == 1);
        // The download must finish before batch mode triggers the redraw, or the check below would
        // pass on nothing.
        await(() -> isLoadedAvatar(row(list(guardian), 0)));
        // Batch mode redraws the row, whose avatar now comes from Glide's memory cache.
        guardian.findViewById(R.id.tv_batch).performClick();
        await(() -> row(list(guardian), 0).findViewById(R.id.iv_checkbox).getVisibility() == View.VISIBLE);
        assertTrue(isLoadedAvatar(row(list(guardian), 0)));
    }

    /** Whether the row shows the downloaded avatar, not the default one. */
    private static boolean isLoadedAvatar(View row) {
        Drawable avatar = ((ImageView) row.findViewById(R.id.iv_avatar)).getDrawable();
        // The check relies on the shadow bitmap's description naming the resource it was decoded
        // from, so a bitmap built from default_header counts as not loaded.
        return avatar instanceof RoundedDrawable
                && !shadowOf(((RoundedDrawable) avatar).getSourceBitmap()).getDescription().contains("default_header");
    }
}
