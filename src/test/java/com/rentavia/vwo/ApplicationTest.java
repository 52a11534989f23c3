package com.rentavia.vwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.modle.MyFamilygroupData;
import com.rentavia.vwo.sqlite.dao.GroupDetailDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

	@Test
	public void applicationFromManifestMakesTheDatabaseThatDaosUse() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		MyFamilygroupData group = new MyFamilygroupData();
		group.setGroupId(7);
		group.setFamilyName("Home");
		group.setFamilyMemberNum(3);
		GroupDetailDao.getInstants(MyApplication.getContext()).saveGroup(Collections.singletonList(group));

		MyFamilygroupData read = GroupDetailDao.getInstants(MyApplication.getContext()).getMyFamilygroupData("7");
		assertEquals("Home", read.getFamilyName());
		assertEquals(3, read.getFamilyMemberNum());
	}
}
