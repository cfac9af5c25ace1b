/*
 * Drives the home screen activity under Robolectric, checking the three device slots stored
 * through DeviceDao, the WiFi checks that run before a slot opens the live view, the action
 * buttons, the application's start-up work and how network broadcasts reach the screen. setUp
 * clears the static database and WiFi singletons, the receiver's listener list, the database file
 * and the MyApplication statics, so state left by one test's application can't leak into the next.
 * Tests first use connect and store to set the phone's WiFi and the stored slots, and only then
 * call launch, so both are in place before the screen is built. The row, tap, slot and open
 * helpers then read or drive the list, with rows at 0-based positions and slots by ids 1 to 3.
 */
package com.jaldano.DV4036.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.libs.util.SharePreUtil;
import com.jaldano.DV4036.MyApplication;
import com.jaldano.DV4036.R;
import com.jaldano.DV4036.StandIns;
import com.jaldano.DV4036.constant.AppConstants;
import com.jaldano.DV4036.db.DatabaseHelper;
import com.jaldano.DV4036.db.bean.DeviceBean;
import com.jaldano.DV4036.db.dao.DeviceDao;
import com.jaldano.DV4036.receiver.NetworkConnectChangedReceiver;
import com.jaldano.DV4036.wifi.MyWifiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.util.List;

import stubs.CameraServer;

import static com.jaldano.DV4036.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: device slots, the WiFi checks, opening a device, app start, network changes. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

    /**
     * MAC address that connect gives every WifiInfo; the address-saving test expects it after the
     * earlier saved address.
     */
    private static final String MAC = "aa:bb:cc:dd:ee:01";

    private Context app;
    private WifiManager wifi;
    /**
     * Kept so tests can drive the lifecycle; pause, stop, restart, resume mimics coming back from
     * the system WiFi settings.
     */
    private ActivityController<DeviceListActivity> controller;
    private DeviceListActivity activity;

    @Before
    public void setUp() throws Exception {
        // Brings up the shared environment, including StandIns.camera, which tests that stop it
        // replace with a CameraServer on port 18254 serving StandIns.card.
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        // The database and WiFi singletons and the listeners outlive a test's application: give
        // this one its own.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "helper", null);
        ReflectionHelpers.setStaticField(MyWifiManager.class, "instance", null);
        NetworkConnectChangedReceiver.mListeners.clear();
        // Deletes the AppConstants.DB_NAME file so each test starts with no stored slots, which
        // firstLaunchStoresThreeEmptySlots depends on.
        new File(AppConstants.DB_NAME).delete();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Cleared so a test can see that opening a slot fills systemModel, and so address saving
        // starts with no earlier address unless a test sets one.
        MyApplication.systemModel = null;
        MyApplication.oldDeviceAddress = null;
    }

    @Test
    public void firstLaunchStoresThreeEmptySlots() {
        // Confirms the launcher entry is this activity before relying on launch to create it.
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(DeviceListActivity.class.getName(), main.getComponent().getClassName());
        launch();
        List<DeviceBean> slots = new DeviceDao(app).queryList();
        assertEquals(3, slots.size());
        // On an empty database, launch is expected to create ids 1 to 3 with null SSID; row(i) is
        // the 0-based row for slot id i+1 and still shows its add icon.
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, slots.get(i).getId());
            assertNull(slots.get(i).getSsid());
            assertEquals(View.VISIBLE, row(i).findViewById(R.id.dvAddImage).getVisibility());
        }
    }

    @Test
    public void addedSlotTakesTheConnectedNetworkAndIsStoredWhenOpened() throws Exception {
        // Tapping the add icon on row 1 (slot id 2) sends the user to the system WiFi settings;
        // after the return cycle the row shows the connected SSID, but slot 2 is not yet stored.
        connect("DV_1", "00:11:22:33:44:55");
        launch();
        row(1).findViewById(R.id.dvAddImage).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        controller.pause().stop().restart().resume();
        assertEquals("DV_1", ((TextView) row(1).findViewById(R.id.dvNameTextView)).getText().toString());
        assertNull(slot(2).getSsid());

        // Only opening the slot stores it: the SSID becomes its ssid and the access point's BSSID
        // its address.
        open(1);
        DeviceBean stored = slot(2);
        assertEquals("DV_1", stored.getSsid());
        assertEquals("00:11:22:33:44:55", stored.getAddress());
    }

    @Test
    public void aLaterReturnOnAnotherNetworkLeavesTheAddedSlot() {
        connect("DV_1", "00:11:22:33:44:55");
        launch();
        row(1).findViewById(R.id.dvAddImage).performClick();
        controller.pause().stop().restart().resume();
        // A second network joined after the slot was filled must not overwrite it on the next
        // return.
        connect("DV_2", "00:11:22:33:44:66");
        controller.pause().stop().restart().resume();
        assertEquals("DV_1", ((TextView) row(1).findViewById(R.id.dvNameTextView)).getText().toString());
    }

    @Test
    public void returningWithoutJoiningANetworkLeavesTheSlotEmpty() {
        // No connection info is set, so on return the row keeps its add icon.
        launch();
        row(0).findViewById(R.id.dvAddImage).performClick();
        controller.pause().stop().restart().resume();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.dvAddImage).getVisibility());
    }

    @Test
    public void deleteBlanksTheSlotButNotTheConnectedOne() {
        store(1, "DV_1", "00:11:22:33:44:55");
        store(2, "DV_2", "00:11:22:33:44:66");
        // Slot 3 is stored empty so all three ids exist; the phone is on DV_1, which is slot 1 at
        // row 0.
        store(3, null, null);
        connect("DV_1", "00:11:22:33:44:55");
        launch();
        // Row 1 (slot 2, DV_2) is deleted, then the connected row 0 is tapped too; slot 2 must be
        // blanked to empty strings rather than null, and slot 1 left as it was.
        row(1).findViewById(R.id.dvDeleteImage).performClick();
        row(0).findViewById(R.id.dvDeleteImage).performClick();
        assertEquals("", slot(2).getSsid());
        assertEquals("", slot(2).getAddress());
        assertEquals("DV_1", slot(1).getSsid());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.dvAddImage).getVisibility());
    }

    @Test
    public void openingReadsTheCameraStartsLiveViewAndSavesTheAddressOnce() throws Exception {
        store(1, "DV_1", "00:11:22:33:44:55");
        connect("DV_1", "00:11:22:33:44:55");
        // An earlier saved address, so the stored value is expected to be this address, a comma,
        // then MAC.
        MyApplication.oldDeviceAddress = "aa:bb:cc:dd:ee:00";
        // Sets the camera's 3001 value to 0 before launch, so reading 1 afterwards shows that
        // opening the slot sent it.
        new URL("http://127.0.0.1:18254/?custom=1&cmd=3001&par=0").openStream().close();
        launch();
        open(0);
        assertNotNull(MyApplication.systemModel);
        assertEquals("1", StandIns.camera.get("3001"));
        // Opening again after pause and resume must not append MAC a second time; dvMac in
        // shareFDV still holds the old address and MAC once.
        controller.pause().resume();
        open(0);
        assertEquals("aa:bb:cc:dd:ee:00," + MAC, SharePreUtil.getSharePreferens(app, "shareFDV", "dvMac"));
    }

    @Test
    public void openingIsRefusedWithoutWifiOrTheSlotsNetwork() {
        // Slot 1 holds DV_2 while the phone is on DV_1: WiFi off gives the alert dialog, the empty
        // row 1 gives the add-WiFi toast, row 0 gives the connect message plus the slot's SSID,
        // and none starts an activity.
        store(1, "DV_2", "00:11:22:33:44:66");
        store(2, null, null);
        store(3, null, null);
        connect("DV_1", "00:11:22:33:44:55");
        launch();
        wifi.setWifiEnabled(false);
        tap(0);
        assertEquals(activity.getString(R.string.message_wifi_not_open),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        wifi.setWifiEnabled(true);
        tap(1);
        assertEquals(activity.getString(R.string.message_to_add_wifi), ShadowToast.getTextOfLatestToast());
        tap(0);
        assertEquals(activity.getString(R.string.message_connection_to_wifi) + "DV_2", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wifiDialogShowsAgainAfterBack() {
        launch();
        wifi.setWifiEnabled(false);
        tap(0);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling and idling the main looper lets the activity handle the cancel; the second
        // tap must then show a new dialog instead of reusing or suppressing the first.
        first.cancel();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(0);
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void refusedHeartbeatToastsAndTheSlotCanBeTappedAgain() throws Exception {
        store(1, "DV_1", "00:11:22:33:44:55");
        connect("DV_1", "00:11:22:33:44:55");
        launch();
        // With the camera server stopped, tapping the matching slot must toast the failure; two
        // rounds check the slot isn't blocked after the first failure, and ShadowToast.reset makes
        // each wait see a new toast.
        StandIns.camera.stop();
        try {
            String fail = activity.getString(R.string.message_connection_wifi_fail);
            for (int attempt = 0; attempt < 2; attempt++) {
                ShadowToast.reset();
                tap(0);
                waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
            }
        } finally {
            // Restarts the server in finally so later tests find it even when an assertion failed.
            StandIns.camera = CameraServer.start(18254, StandIns.card);
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void buttonsOpenTheFileListsAndSettingsAndBackAsksToExit() {
        launch();
        // The image and video buttons open FileListActivity with data_type 0 and 1; the title's
        // right image opens SettingActivity.
        activity.findViewById(R.id.open_image_files).performClick();
        assertFileList(0, shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.open_video_files).performClick();
        assertFileList(1, shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.allTitleRightImage).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Back is sent straight to onKeyDown, which must ask with the exit dialog instead of
        // finishing.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.exit_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void appStartMakesTheFoldersAndReportsSavedAddressesOnce() throws Exception {
        // The folders must already exist, made when the application started for this test.
        for (String folder : new String[]{AppConstants.STORAGE_VIDEO_PATH, AppConstants.STORAGE_IMAGE_PATH,
                AppConstants.STORAGE_BITMAP_PATH, AppConstants.STORAGE_THUMB_PATH, AppConstants.STORAGE_PYTHOND_PATH}) {
            assertTrue(folder, new File(folder).isDirectory());
        }
        // saveNewAddress stores MAC; running onCreate again must make exactly one appid request to
        // StandIns.bind.
        MyApplication.newDvAddress = MAC;
        MyApplication.myApplication.saveNewAddress();
        int before = StandIns.bind.appidRequests.get();
        MyApplication.myApplication.onCreate();
        waitFor(() -> StandIns.bind.appidRequests.get() > before);
        // Gives a duplicate request time to arrive before the count is checked.
        Thread.sleep(300);
        assertEquals(before + 1, StandIns.bind.appidRequests.get());
    }

    @Test
    public void networkChangeIsToldToTheResumedScreenOnly() {
        launch();
        // A disabled-WiFi broadcast reaches the resumed screen as the "WiFi off" toast once the
        // looper runs.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("WiFi off", ShadowToast.getTextOfLatestToast());

        controller.pause();
        // After pause the enabled broadcast must add no toast; comparing counts avoids matching
        // the earlier toast's text.
        int shown = ShadowToast.shownToastCount();
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    private void launch() {
        // setup runs create through resume; idling the main looper lets work posted there, such as
        // filling the list, finish before assertions.
        controller = Robolectric.buildActivity(DeviceListActivity.class).setup();
        activity = controller.get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The phone joins the network ssid of access point bssid. */
    private void connect(String ssid, String bssid) {
        // Each call replaces the connection info, so a later connect models a switch of network.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setMacAddress(MAC);
        shadowOf(wifi).setConnectionInfo(info);
    }

    private void store(int id, String ssid, String address) {
        DeviceBean bean = new DeviceBean();
        bean.setId(id);
        // The name is set to the SSID as well, so a null ssid gives an empty slot with no name.
        bean.setName(ssid);
        bean.setSsid(ssid);
        bean.setAddress(address);
        new DeviceDao(app).add(bean);
    }

    private DeviceBean slot(int id) {
        // Looks up by id, so callers pass slot ids 1 to 3 while row and tap take positions; a
        // missing id fails the test.
        for (DeviceBean bean : new DeviceDao(app).queryList()) {
            if (bean.getId() == id) {
                return bean;
            }
        }
        throw new AssertionError("no slot " + id);
    }

    private View row(int position) {
        ListView list = (ListView) activity.findViewById(R.id.dvList);
        // Asks the adapter for a new view each call, so the row reflects the adapter's current
        // data whatever the ListView has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private void tap(int position) {
        ListView list = (ListView) activity.findViewById(R.id.dvList);
        // The position is passed as the item id too, so the click listener gets the same number in
        // both arguments.
        list.performItemClick(row(position), position, position);
    }

    /** Taps the slot and waits for the live view to start. */
    private void open(int position) throws Exception {
        tap(position);
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in this
        // array for the checks below.
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LiveVideoActivity1.class.getName(), started[0].getComponent().getClassName());
    }

    private static void assertFileList(int dataType, Intent intent) {
        assertEquals(FileListActivity.class.getName(), intent.getComponent().getClassName());
        // The -1 default makes a missing extra fail instead of matching type 0.
        assertEquals(dataType, intent.getIntExtra("data_type", -1));
    }
}
