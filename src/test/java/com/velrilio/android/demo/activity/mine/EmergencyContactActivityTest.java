/*
 * Drives the emergency contact screens through a full add, edit and delete cycle, checking each
 * step against both the list on screen and the server's contact list. Two contacts are added
 * through the add screen, the list screen is paused and resumed, the second row is edited, and the
 * first is deleted through a confirm dialog.
 */
package com.velrilio.android.demo.activity.mine;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrabex.app.R;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.response.ContactBean;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class EmergencyContactActivityTest extends MineTestBase {

    /**
     * Reads the contacts straight from the API, blocking for the first response, so checks do not
     * depend on what the list screen has loaded.
     */
    private static List<ContactBean> serverContacts() {
        return RetrofitUtil.getInstance().getApi().contactList().blockingFirst().getData();
    }

    private static void add(EmergencyContactActivity list, String name, String phone, boolean main) {
        list.findViewById(R.id.btn_add).performClick();
        AddContactActivity add = next(list, AddContactActivity.class).get();
        type(add, R.id.et_name, name);
        type(add, R.id.et_phone, phone);
        ((CheckBox) add.findViewById(R.id.rb_main)).setChecked(main);
        add.findViewById(R.id.btn_save).performClick();
        await(add::isFinishing);
    }

    @Test
    public void contactsAreAddedEditedAndDeleted() {
        loginAs("13800000001", "123456");
        ActivityController<EmergencyContactActivity> controller = fromMine(R.id.mine_concat_layout, EmergencyContactActivity.class);
        EmergencyContactActivity list = controller.get();
        add(list, "王五", "13900000001", true);
        add(list, "赵六", "13900000002", false);
        // The list screen stays built under the add screens; pausing and resuming it is what the
        // test relies on to show the two contacts, and the await below waits for that.
        controller.pause().resume();
        RecyclerView rows = list.findViewById(R.id.rv_contacts);
        await(() -> count(rows) == 2);
        assertEquals("联系人姓名：王五", ((TextView) row(rows, 0).findViewById(R.id.tv_name)).getText().toString());

        row(rows, 1).findViewById(R.id.iv_edit).performClick();
        UpdateContactActivity edit = next(list, UpdateContactActivity.class).get();
        assertEquals("赵六", ((TextView) edit.findViewById(R.id.et_name)).getText().toString());
        type(edit, R.id.et_phone, "13900000003");
        edit.findViewById(R.id.btn_save).performClick();
        await(edit::isFinishing);
        assertEquals("13900000003", serverContacts().get(1).getPhone());

        row(rows, 0).findViewById(R.id.iv_delete).performClick();
        // The delete icon only opens a dialog; its confirm button does the delete, after which the
        // row count must drop from 2 to 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> count(rows) == 1);
        assertEquals("赵六", serverContacts().get(0).getName());
    }
}
