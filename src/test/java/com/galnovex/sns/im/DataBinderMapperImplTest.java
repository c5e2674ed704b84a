package com.galnovex.sns.im;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The IM module's data binding mapper names each bindable id as the module's BR declares it. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {

    @Test
    public void bindableIdsGiveTheirOwnNames() {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        assertEquals("data", mapper.convertBrIdToString(BR.data));
        assertEquals("tabName", mapper.convertBrIdToString(BR.tabName));
        assertEquals("solitaireList", mapper.convertBrIdToString(BR.solitaireList));
    }
}
