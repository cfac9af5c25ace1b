package com.jaldano.DV4036;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start-up: a saved address list is reported to the bind server. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void savedAddressesAreReportedAtStart() throws Exception {
        StandIns.start();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        MyApplication.oldDeviceAddress = null;
        MyApplication.newDvAddress = "02:00:00:00:00:00";
        app.saveNewAddress();
        final int before = StandIns.bind.appidRequests.get();
        app.onCreate();
        StandIns.waitFor(() -> StandIns.bind.appidRequests.get() > before);
    }
}
