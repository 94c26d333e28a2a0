package com.fenneLin.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenneLin.application.MyApplication;
import com.fenneLin.download.TaskManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	@Test
	public void savedSettingsOfEachSectionAreReadBackAfterTheStateIsReset() {
		Config.ReaderSec.iNightmode = true;
		Config.ReaderSec.iBrightness = 123;
		Config.ReaderSec.iKeyboardLightOff = false;
		Config.ReaderSec.iAutoReadDelay[2] = 42;
		Config.SystemSec.iBookshelfViewType = 0;
		Config.SystemSec.iSortAscend = true;
		Config.FilemanSec.iShakeFuncSens = 50;
		Config.Save();

		Config.PrepareDefaultProp(15);
		Config.Parse();

		assertTrue(Config.ReaderSec.iNightmode);
		assertEquals(123, Config.ReaderSec.iBrightness);
		assertFalse(Config.ReaderSec.iKeyboardLightOff);
		assertEquals(42, Config.ReaderSec.iAutoReadDelay[2]);
		assertEquals(0, Config.SystemSec.iBookshelfViewType);
		assertTrue(Config.SystemSec.iSortAscend);
		assertEquals(50, Config.FilemanSec.iShakeFuncSens);
	}

	@Test
	public void aFileOfAnotherVersionIsDroppedForTheDefaults() {
		Config.ReaderSec.iVersion = 1;
		Config.ReaderSec.iNightmode = true;
		Config.Save();

		Config.Parse();

		assertEquals(2, Config.ReaderSec.iVersion);
		assertFalse(Config.ReaderSec.iNightmode);
	}

	@Test
	public void aServersChannelListOfOneEntryAlsoAnswersForTheSecondChannel() {
		TaskManager.release();
		MyApplication.getInstance().getSharedPreferences("fennelin_online_params_config", Context.MODE_PRIVATE).edit()
				.putString("channelinfo", "[{\"channelid\":\"c1\",\"weight\":50}]").commit();
		List<DataMeta.MChannelInfo> channels = OnlineParams.iChannelInfoList;
		OnlineParams.iChannelInfoList = null;
		try {
			OnlineParams.ParseParamsDelay(MyApplication.getInstance(), 1);
			assertEquals("c1", OnlineParams.GetSecondCmccChannelId().iChannelId);
		} finally {
			OnlineParams.iChannelInfoList = channels;
			TaskManager.release();
		}
	}
}
