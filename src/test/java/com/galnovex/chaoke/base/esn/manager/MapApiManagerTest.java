package com.galnovex.chaoke.base.esn.manager;

import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/** The address job: a position is turned into the address the geocoding service knows for it. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MapApiManagerTest {

    @Test
    public void positionIsTurnedIntoTheNearestKnownAddress() throws Exception {
        SignedIn.as("alice", "alice123");
        SignedIn.http("/standin/geocode/places", "lat=31.2304&lng=121.4737&address=People%27s+Square%2C+Huangpu%2C+Shanghai");

        AtomicReference<Object> address = new AtomicReference<>();
        MapApiManager.getAddress("31.2310", "121.4740", address::set); // about 70 m away
        SignedIn.waitFor(() -> address.get() != null);
        assertEquals("People's Square, Huangpu, Shanghai", address.get());
    }
}
