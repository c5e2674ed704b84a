package com.selrivo.youpu.contacts.adapter;

import com.selrivo.youpu.contacts.vo.OrgSpaceRespBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The space list: a space with external contacts shows their row, also when it has no child spaces. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class OrgSpaceListAdapterTest {

    @Test
    public void aSpaceWithoutChildSpacesShowsItsExternalContactsRow() {
        OrgSpaceRespBean.RootQzBean root = new OrgSpaceRespBean.RootQzBean();
        root.setQzId(1001);
        root.setName("Acme");
        root.setIsOutManager("1");
        OrgSpaceRespBean space = new OrgSpaceRespBean();
        space.setRootQz(root);
        List<OrgSpaceRespBean> spaces = new ArrayList<>();
        spaces.add(space);
        OrgSpaceListAdapter adapter = new OrgSpaceListAdapter(RuntimeEnvironment.getApplication(), 0);
        adapter.setData(spaces);

        assertEquals(1, adapter.getChildrenCount(0));
        assertTrue(((OrgSpaceRespBean.ChildQzBean) adapter.getChild(0, 0)).isShowExtral());
    }
}
