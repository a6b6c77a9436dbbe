/*
 * Tests SdkConfig's static state under Robolectric: locking, the transaction id, layout sizes for
 * several screens, device and app identity through shadowed services, and helpers for time, base
 * 36 and phone numbers. setUp restores the context, which unlock clears, and tearDown resets flags
 * and the lock so nothing static carries into the next test.
 */
package mm.sms.purchasesdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;
import java.text.SimpleDateFormat;

import mm.sms.purchasesdk.ui.UiMetrics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		SdkConfig.setContext(app);
	}

	@After
	public void tearDown() {
		SdkConfig.setTestFlag(false);
		SdkConfig.useTestEnv = false;
		SdkConfig.unlock();
	}

	private void setPhone(String imei, String imsi) {
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId(imei);
		shadowOf(telephony).setSubscriberId(imsi);
	}

	@Test
	public void lockIsHeldOnceAndUnlockFreesItAndClearsState() {
		assertTrue(SdkConfig.tryLock(1));
		assertFalse(SdkConfig.tryLock(2));
		assertEquals(1, SdkConfig.lockId);
		SdkConfig.setOrderId("42");

		SdkConfig.unlock();
		assertEquals(-1, SdkConfig.lockId);
		// Unlock also drops the context and order id but keeps the initialized flag.
		assertNull(SdkConfig.getContext());
		assertEquals("", SdkConfig.getOrderId());
		assertTrue(SdkConfig.getInitialized());
		assertTrue(SdkConfig.tryLock(2));
	}

	@Test
	public void transactionIdJoinsTimeTokenAndBase36Parts() {
		setPhone("356938035643809", "460001234567890");
		SdkConfig.setUserId("12345");
		SdkConfig.setOrderId("71");

		String id = SdkConfig.generateTransactionId();
		String token = SdkConfig.getCpId();
		assertTrue(token.length() > 0);
		// After the time token the parts follow IdentifyApp's order: user 12345 = 9×1296 + 18×36 +
		// 33 gives 9IX, the spId slot comes next, order 71 = 36 + 35 gives 1Z, then IMEI and IMSI.
		assertEquals(token + "9IX" + "1DPCLQP" + "1Z" + "3IIV2IJZQ9" + "4J21NE6JMA", id);

		SdkConfig.setOrderId("");
		try {
			// An empty order id cannot be parsed as a number, so the call throws rather than
			// returning an id.
			SdkConfig.generateTransactionId();
			fail("an empty order id must not give a transaction id");
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	@Config(qualifiers = "w600dp-h1200dp-port-mdpi")
	public void initLayoutInPortrait() {
		SdkConfig.initLayout();
		// Called twice, so the checks also show a repeat call sets the same values rather than
		// adding to them.
		SdkConfig.initLayout();

		assertEquals(600, UiMetrics.layoutWidth);
		assertFalse(UiMetrics.landscape);
		assertEquals(1.5f, UiMetrics.scaleFactor, 0);
		// 504 and 420 are 42% and 35% of the 1200-pixel screen height.
		assertEquals(504, UiMetrics.titleHeight);
		assertEquals(420, UiMetrics.buttonHeight);
		assertEquals(150, UiMetrics.unit);
		// Margins follow unit, 150 giving 15 here and 160 giving 16 in landscape, with the right
		// margin twice the left.
		assertEquals(15, UiMetrics.marginTop);
		assertEquals(15, UiMetrics.marginBottom);
		assertEquals(15, UiMetrics.marginLeft);
		assertEquals(30, UiMetrics.marginRight);
		// 27 and 22.5 are 1.5 times the 18 and 15 the ldpi test expects, matching scaleFactor.
		assertEquals(27f, UiMetrics.textSizeXLarge, 0);
		assertEquals(22.5f, UiMetrics.textSizeMedium, 0);
		assertEquals(24f, UiMetrics.textSizeSmall, 0);
		assertEquals(16f, UiMetrics.textSizeLarge, 0);
	}

	@Test
	@Config(qualifiers = "w1280dp-h480dp-land-mdpi")
	public void initLayoutInLandscape() {
		SdkConfig.initLayout();
		SdkConfig.initLayout();

		assertEquals(1280, UiMetrics.layoutWidth);
		assertTrue(UiMetrics.landscape);
		assertEquals(1f, UiMetrics.scaleFactor, 0);
		assertEquals(187, UiMetrics.titleHeight);
		assertEquals(148, UiMetrics.buttonHeight);
		assertEquals(160, UiMetrics.unit);
		assertEquals(16, UiMetrics.marginTop);
		assertEquals(16, UiMetrics.marginLeft);
		assertEquals(32, UiMetrics.marginRight);
		assertEquals(18f, UiMetrics.textSizeXLarge, 0);
		assertEquals(24f, UiMetrics.textSizeMedium, 0);
	}

	@Test
	@Config(qualifiers = "w1280dp-h480dp-land-ldpi")
	public void initLayoutBelowDensityOneHalvesLeftMarginAndKeepsTextSizes() {
		SdkConfig.initLayout();

		// 960 by 360 pixels: unit 120, so the base left margin 5 becomes 6 and marginTop 12.
		assertEquals(120, UiMetrics.unit);
		assertEquals(6, UiMetrics.marginLeft);
		assertEquals(12, UiMetrics.marginTop);
		assertEquals(18f, UiMetrics.textSizeXLarge, 0);
		assertEquals(15f, UiMetrics.textSizeMedium, 0);
	}

	@Test
	public void deviceAndAppIdentity() throws Exception {
		// Until ids are set on the shadow telephony service both getters return 10086; afterwards
		// they return the ids as given.
		assertEquals("10086", SdkConfig.getImsi());
		assertEquals("10086", SdkConfig.getImei());
		setPhone("356938035643809", "460001234567890");
		assertEquals("460001234567890", SdkConfig.getImsi());
		assertEquals("356938035643809", SdkConfig.getImei());

		assertEquals(app.getPackageName(), SdkConfig.getPackageName());
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.3";
		assertEquals("2.3", SdkConfig.getAppVersionName());

		String soFile = SdkConfig.getSoFilePath();
		assertEquals(app.getApplicationInfo().dataDir + "/Files/mobile.so", soFile);
		assertTrue(new File(soFile).getParentFile().isDirectory());

		assertSame(app.getResources().getDisplayMetrics(), SdkConfig.getDisplayMetrics2());
	}

	@Test
	public void settingsAndTokens() throws Exception {
		SdkConfig.setUserPhone(" \t");
		assertNull(SdkConfig.getUserPhone());
		SdkConfig.setUserPhone("13800138000");
		assertEquals("13800138000", SdkConfig.getUserPhone());

		SdkConfig.setUserId("12345");
		assertEquals("12345", SdkConfig.getUserId());
		SdkConfig.setTestFlag(true);
		// With the test flag on, getUserId returns 99999999 whatever was set.
		assertEquals("99999999", SdkConfig.getUserId());

		assertEquals("1065842410", SdkConfig.getEnvAppId());
		SdkConfig.useTestEnv = true;
		assertEquals("1252013612878427", SdkConfig.getEnvAppId());

		assertTrue(SdkConfig.formatCurrentTime().matches("\\d{14}"));

		// Digits run 0-9 then A-Z, so 35 is Z and 36 rolls over to 10.
		assertEquals("0", SdkConfig.toBase36(0));
		assertEquals("Z", SdkConfig.toBase36(35));
		assertEquals("10", SdkConfig.toBase36(36));
		assertEquals("1Z", SdkConfig.toBase36(71));

		long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2011-01-01 0:0:0").getTime();
		long before = (System.currentTimeMillis() - start) / 1000;
		long token = Long.parseLong(SdkConfig.getTimeToken(), 36);
		long after = (System.currentTimeMillis() - start) / 1000;
		// Read back in base 36, the token must lie between the seconds elapsed since the parsed
		// start just before and just after the call.
		assertTrue(before <= token && token <= after);

		// Letters, ':', '+' and ASCII brackets go while spaces and '-' stay; full-width brackets
		// and punctuation go too.
		assertEquals("86 138 0013-8000", SdkConfig.stripNonDigits("tel:+86 (138) 0013-8000"));
		assertEquals("12345", SdkConfig.stripNonDigits("（12）【3】，4。5"));
	}
}
