package com.u17.comic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.SeekBar;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.manager.U17ActivityManager;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.SliderButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Settings: each sub-screen changes its setting; the settings screen shows it, saves it, and the
 * app reads it back from the saved config.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftSettingActivityTest {

	private ActivityController<SoftSettingActivity> controller;
	private SoftSettingActivity settings;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Config is one instance for the whole process. Every setting is reset here so one test's
		// change does not leak into the next, and each test flips one setting away from this
		// start.
		Config config = Config.getInstance();
		config.setReadHorizatal(true);
		config.setNextPage(true);
		config.setAutoLight(true);
		config.setReadLightValue(500);
		config.setTucaoTextSize(TucaoFontSizeActivity.DEFAULT_SIZE);
		config.setTucaoVisible(true);
		controller = Robolectric.buildActivity(SoftSettingActivity.class).setup();
		settings = controller.get();
	}

	@After
	public void tearDown() {
		U17ActivityManager.getInstance().removeAllActivity();
	}

	/** clicks a row of the settings screen and builds the screen it opens */
	private <T extends Activity> T open(int rowId, Class<T> expected) {
		settings.findViewById(rowId).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** back on the settings screen: it shows the new value, and leaving saves the config */
	private String backAndShow(Activity sub, int textId) {
		sub.finish();
		// Pausing the settings screen saves the config. Resuming refreshes the text shown for each
		// setting.
		controller.pause().resume();
		return ((TextView) settings.findViewById(textId)).getText().toString();
	}

	/** what the app reads from the saved config file on its next start */
	private static Config reread() {
		// Sets every value away from what the tests expect, and clears isReadConfigFromFile so
		// readConfig loads the file again. A value not saved then shows up as the value set here;
		// for example, tucao size 0 can only become BIGGER_SIZE from the file.
		Config config = Config.getInstance();
		config.setReadHorizatal(true);
		config.setNextPage(true);
		config.setAutoLight(true);
		config.setTucaoTextSize(0f);
		config.setTucaoVisible(true);
		config.isReadConfigFromFile = false;
		config.readConfig(RuntimeEnvironment.getApplication());
		return config;
	}

	@Test
	public void readModelVertical() {
		ReadModelActivity model = open(R.id.read_moel_btn, ReadModelActivity.class);
		model.findViewById(R.id.vertical).performClick();
		assertTrue(model.findViewById(R.id.vertical).isSelected());
		assertFalse(Config.getInstance().isReadHorizatal(model));
		assertEquals("竖屏阅读", backAndShow(model, R.id.read_model_tv));
		assertFalse(reread().isReadHorizatal(settings));
	}

	@Test
	public void nextPageByTap() {
		SetNextPageActivity page = open(R.id.set_page_btn, SetNextPageActivity.class);
		page.findViewById(R.id.point_page).performClick();
		assertTrue(page.findViewById(R.id.point_page).isSelected());
		assertEquals("点击翻页", backAndShow(page, R.id.next_page_text));
		assertFalse(reread().isNextPage(settings));
	}

	@Test
	public void manualBrightness() {
		ReadLightActivity light = open(R.id.read_light_btn, ReadLightActivity.class);
		SeekBar seek = (SeekBar) light.findViewById(R.id.light_progress);
		// setUp turned auto brightness on, which keeps the bar disabled until the switch is off.
		assertFalse(seek.isEnabled());
		// switch auto brightness off, then drag the bar
		((SliderButton) light.findViewById(R.id.auto_light_btn)).setButtonState(false);
		assertTrue(seek.isEnabled());
		seek.setProgress(300);
		// Calls the listener directly with fromUser true, as a drag would.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 300, true);
		// Progress 300 becomes window brightness 300 / 1000 = 0.3, and the settings screen shows
		// "30%".
		assertEquals(0.3f, light.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals("30%", backAndShow(light, R.id.read_light_tv));
		Config config = reread();
		assertFalse(config.isAutoLight(settings));
		assertEquals(300, config.getReadLightValue(settings));
	}

	@Test
	public void tucaoFontSizeBigger() {
		TucaoFontSizeActivity size = open(R.id.tucao_size_btn, TucaoFontSizeActivity.class);
		size.findViewById(R.id.bigger_size_btn).performClick();
		assertTrue(size.findViewById(R.id.bigger_size_btn).isSelected());
		assertFalse(size.findViewById(R.id.small_size_btn).isSelected());
		assertEquals(TucaoFontSizeActivity.BIGGER_SIZE, Config.getInstance().getTucaoTextSize(), 0.001f);
		assertEquals("特大", backAndShow(size, R.id.tucao_size_tv));
		assertEquals(TucaoFontSizeActivity.BIGGER_SIZE, reread().getTucaoTextSize(), 0.001f);
	}

	@Test
	public void tucaoSwitchOff() {
		((SliderButton) settings.findViewById(R.id.tucao_btn)).setButtonState(false);
		assertFalse(Config.getInstance().isTucaoVisible(settings));
		// Pausing alone saves the switch. No sub-screen is involved for this setting.
		controller.pause();
		assertFalse(reread().isTucaoVisible(settings));
	}
}
