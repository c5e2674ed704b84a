package com.galnovex.chaoke.base.esn.http;

import com.galnovex.chaoke.base.esn.vo.AvatarImgBean;
import com.galnovex.netlibrary.HttpParam;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The REST job: a request through HttpManager / HttpRequestExecutor reaches the backend, and its errors come back. */
// Runs under the app's YouPuApplication, without the start-up sequence (its IM and EventBus set-up runs
// once a process, and Robolectric builds a new Application for each test).
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    @Before
    public void setUp() {
        StandIns.start();
        HttpManager.init();
    }

    @Test
    public void getReachesTheBackendAndItsAnswerComesBack() {
        HttpResult result = HttpManager.doGet(new HttpParam(StandIns.baseUrl() + "/mobem/app/getapps", null, null),
                HttpManager.RequestPolicy.ONLY_NET);
        assertEquals(1, result.getErrorCode());
        assertEquals(200, result.getStatusCode());
        assertTrue(result.getResult(), result.getResult().contains("applicationId"));
    }

    @Test
    public void errorsComeBackAsCodes() {
        // a 4xx answer
        assertEquals(103, HttpManager.doGet(new HttpParam(StandIns.baseUrl() + "/rest/no/such/route", null, null),
                HttpManager.RequestPolicy.ONLY_NET).getErrorCode());
        // agent_id is kept for the client: the request is refused before it is sent
        Map<String, String> params = new HashMap<>();
        params.put("agent_id", "x");
        assertEquals(2, HttpManager.doGet(new HttpParam(StandIns.baseUrl() + "/mobem/app/getapps", params, null),
                HttpManager.RequestPolicy.ONLY_NET).getErrorCode());
    }

    @Test
    public void anAnswersDataIsReadAsTheCallersClass() throws Exception {
        HttpResult answer = new HttpResult(1, "{\"error_code\":0,\"data\":{\"imgpath\":\"/avatar/alice.png\"}}", null, false);
        AvatarImgBean data = RxHttpManager.objectResBeanFunction(AvatarImgBean.class).apply(answer).getData();
        assertEquals("/avatar/alice.png", data.getImgpath());
    }
}
