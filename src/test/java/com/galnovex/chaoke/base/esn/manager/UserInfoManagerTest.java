package com.galnovex.chaoke.base.esn.manager;

import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.User;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/** The user card job: another member's card and the signed-in user's own job number come from the backend. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class UserInfoManagerTest {

    @Test
    public void memberCardAndOwnJobNumberComeFromTheBackend() throws Exception {
        SignedIn.as("alice", "alice123");
        AtomicReference<Jmodel> card = new AtomicReference<>();
        UserInfoApiManager.getHisBaseInfo(3002, new RequestCallback<Jmodel>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int resultCode, Jmodel result) {
                card.set(result);
            }
        });
        SignedIn.waitFor(() -> card.get() != null);
        User bob = (User) card.get().getData();
        assertEquals("Bob Li", bob.getName());
        assertEquals("13800000002", bob.getMobile());

        AtomicReference<String> jobNumber = new AtomicReference<>();
        UserInfoManager.getInstance().getJobNumber((code, number) -> jobNumber.set(code + ":" + number));
        SignedIn.waitFor(() -> jobNumber.get() != null);
        assertEquals("1:E3001", jobNumber.get());
    }
}
