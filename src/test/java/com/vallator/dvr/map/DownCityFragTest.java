/*
 * Tests the offline-map screen over three seeded cities: Beijing and Shanghai finished, Shenzhen
 * downloading at 42%. The cities go into MKOfflineMap's shared static registry before each
 * activity is built, and tests read and change status through an instance of it. The @After step
 * removes every entry so the next test starts clean. Rows are built straight from each list's
 * adapter, and each dialog answer idles the main looper so the screen's follow-up work is done
 * before asserting.
 */
package com.vallator.dvr.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.vallator.dvr.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownCityFragTest {

    private final MKOfflineMap offlineMap = new MKOfflineMap();

    private BaiduMapOffActivity activity;

    /**
     * Status 0 with ratio 100 is what the screen treats as a finished map; update selects the
     * update-available state that row shows.
     */
    static MKOLUpdateElement city(int id, String name, int size, int ratio, int status, boolean update) {
        MKOLUpdateElement element = new MKOLUpdateElement();
        element.cityID = id;
        element.cityName = name;
        element.size = size;
        element.ratio = ratio;
        element.status = status;
        element.update = update;
        return element;
    }

    @Before
    public void openScreen() {
        MKOfflineMap.put(city(131, "Beijing", 500000, 100, 0, true));
        MKOfflineMap.put(city(289, "Shanghai", 1572864, 100, 0, false));
        MKOfflineMap.put(city(340, "Shenzhen", 2097152, 42, MKOLUpdateElement.DOWNLOADING, false));
        activity = Robolectric.buildActivity(BaiduMapOffActivity.class).setup().get();
    }

    @After
    public void removeMaps() {
        for (MKOLUpdateElement element : offlineMap.getAllUpdateInfo()) {
            offlineMap.remove(element.cityID);
        }
    }

    private ListView list(int id) {
        return (ListView) activity.findViewById(id);
    }

    /**
     * A fresh row from the adapter, with no recycled view, reflects the adapter's current data
     * even when the list has not been laid out again.
     */
    private String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private View rowView(ListView list, int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    /**
     * Asserts the latest dialog is still showing, clicks one of its buttons, then idles the main
     * looper so work the handler posts has run.
     */
    private void answerDialog(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsFinishedAndUnfinishedMaps() {
        ListView down = list(R.id.lv_city_list_down_list);
        ListView downing = list(R.id.lv_city_list_downing_list);
        // Sizes are in bytes. 500000 / 1024 ≈ 488.3 shows as "488K", 1572864 / 1048576 = 1.5 as
        // "1.5M", and 2097152 / 1048576 = 2 as "2.0M".
        assertEquals(2, down.getAdapter().getCount());
        assertEquals("Beijing", text(down, 0, R.id.tv_down_city_name));
        assertEquals("488K", text(down, 0, R.id.tv_down_city_size));
        assertEquals("Update available", text(down, 0, R.id.tv_down_city_status));
        assertEquals("1.5M", text(down, 1, R.id.tv_down_city_size));
        assertEquals("Latest", text(down, 1, R.id.tv_down_city_status));
        assertEquals(1, downing.getAdapter().getCount());
        assertEquals("Shenzhen", text(downing, 0, R.id.tv_downing_city_name));
        assertEquals("2.0M", text(downing, 0, R.id.tv_downing_city_size));
        assertEquals("42%", text(downing, 0, R.id.tv_downing_city_ratio));
        // With a download under way its list shows and the empty-list text is hidden.
        assertEquals(View.VISIBLE, downing.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_city_list_downing_text).getVisibility());
    }

    @Test
    public void tappingADownloadPausesItAndCancelRestartsIt() {
        ListView downing = list(R.id.lv_city_list_downing_list);
        // Tapping a running download pauses it at once, before any answer, and asks whether to
        // delete it; Cancel then resumes it.
        shadowOf(downing).performItemClick(0);
        assertEquals(MKOLUpdateElement.PAUSED, offlineMap.getUpdateInfo(340).status);
        assertEquals("Delete the offline map of Shenzhen?",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MKOLUpdateElement.DOWNLOADING, offlineMap.getUpdateInfo(340).status);
    }

    @Test
    public void cancelLeavesAPausedDownloadPaused() {
        // This download is paused before the tap, and Cancel must leave it paused: Cancel restores
        // the state the tap found rather than always resuming.
        offlineMap.pause(340);
        shadowOf(list(R.id.lv_city_list_downing_list)).performItemClick(0);
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MKOLUpdateElement.PAUSED, offlineMap.getUpdateInfo(340).status);
    }

    @Test
    public void deletingADownload() {
        ListView downing = list(R.id.lv_city_list_downing_list);
        shadowOf(downing).performItemClick(0);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertNull(offlineMap.getUpdateInfo(340));
        assertEquals(0, downing.getAdapter().getCount());
    }

    @Test
    public void deletingAFinishedMap() {
        ListView down = list(R.id.lv_city_list_down_list);
        // Row 1 of the finished list is Shanghai, id 289; after the removal Beijing is the only
        // row.
        rowView(down, 1, R.id.tv_down_city_delete).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertNull(offlineMap.getUpdateInfo(289));
        assertEquals(1, down.getAdapter().getCount());
        assertEquals("Beijing", text(down, 0, R.id.tv_down_city_name));
    }

    @Test
    public void aFailedRemovalShowsAToast() {
        rowView(list(R.id.lv_city_list_down_list), 0, R.id.tv_down_city_delete).performClick();
        // Beijing is removed behind the screen after its dialog opened, so the screen's own
        // removal fails and must be reported by a toast.
        offlineMap.remove(131);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Delete failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateToastTellsWhetherAnUpdateExists() {
        ListView down = list(R.id.lv_city_list_down_list);
        // Row 0, Beijing, has update true and row 1, Shanghai, has false, so each gets the other
        // message.
        rowView(down, 0, R.id.tv_down_city_update).performClick();
        assertEquals("A newer version of this map is available", ShadowToast.getTextOfLatestToast());
        rowView(down, 1, R.id.tv_down_city_update).performClick();
        assertEquals("This map is already the latest version", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void progressRebuildsTheListsAndMovesAFinishedMap() {
        // Putting an existing id again acts as a progress report, and the screen rebuilds both
        // lists from it. It first shows 80%; then, at ratio 100 with status 0, Shenzhen moves to
        // the finished list.
        MKOfflineMap.put(city(340, "Shenzhen", 2097152, 80, MKOLUpdateElement.DOWNLOADING, false));
        ListView downing = list(R.id.lv_city_list_downing_list);
        assertEquals("80%", text(downing, 0, R.id.tv_downing_city_ratio));
        MKOfflineMap.put(city(340, "Shenzhen", 2097152, 100, 0, false));
        assertEquals(3, list(R.id.lv_city_list_down_list).getAdapter().getCount());
        assertEquals(0, downing.getAdapter().getCount());
        assertEquals(View.GONE, downing.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_city_list_downing_text).getVisibility());

        // A freshly built screen must reach the same state from the data alone, showing the
        // empty-download text from the start.
        activity = Robolectric.buildActivity(BaiduMapOffActivity.class).setup().get();
        assertEquals(View.GONE, list(R.id.lv_city_list_downing_list).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_city_list_downing_text).getVisibility());
    }
}
