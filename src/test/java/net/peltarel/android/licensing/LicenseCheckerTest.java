package net.peltarel.android.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.lang.reflect.Method;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.peltarel.android.licensing.LicenseCheckerCallback.DontAllowReason;
import net.peltarel.android.licensing.smart.SMartClientUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * LicenseChecker.checkAccess against the market clients installed on the device. The only
 * market client here is a test fake that answers unpaid: the check never allows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LicenseCheckerTest {

	/**
	 * Package of the fake market client. Client derives all provider authorities from it.
	 */
	private static final String STORE = "com.example.unpaidstore";

	/** 測試用市集客戶端: 這個 app 由它販售, 但使用者沒有購買. */
	public static class UnpaidStoreProvider extends ContentProvider {
		/** 不為 null 時, 它謊稱已授權並交出這份 (簽章不對的) 資料. */
		static volatile String forgedData;
		/**
		 * Goes with forgedData. Both are static and are reset in setUp.
		 */
		static volatile String forgedSignature;
		/**
		 * Counts insert calls. Refused checks are expected to write none.
		 */
		static final AtomicInteger openLogs = new AtomicInteger();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			String authority = uri.getAuthority();
			// One provider class answers for every authority, so queries are told apart by
			// authority.
			if (authority.equals(Client.licenseProvderUri(STORE).getAuthority())) {
				MatrixCursor c = new MatrixCursor(new String[] {"responseCode", "signedData", "signature"});
				if (forgedData != null) {
					// Code 1 with data and signature is the licensed answer it fakes. Code 2 with
					// nulls is the unpaid answer.
					c.addRow(new Object[] {1, forgedData, forgedSignature});
				} else {
					c.addRow(new Object[] {2, null, null});
				}
				return c;
			}
			if (authority.equals(Client.checkAppManagedProvderUri(STORE).getAuthority())) {
				MatrixCursor c = new MatrixCursor(new String[] {"managed", "subscribe"});
				c.addRow(new Object[] {1, 0});
				return c;
			}
			if (authority.equals(Client.userInfoProvderUri(STORE).getAuthority())) {
				MatrixCursor c = new MatrixCursor(new String[] {"userId", "userIdType"});
				c.addRow(new Object[] {"store-user", 1});
				return c;
			}
			// Any other authority gets no cursor.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			openLogs.incrementAndGet();
			return uri;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** 呼叫端提供的 Obfuscator: 值前面帶著 key, 對不上就當作被竄改. */
	static final class KeyedObfuscator implements Obfuscator {
		@Override
		public String obfuscate(String original, String key) {
			return key + ":" + original;
		}

		@Override
		public String unobfuscate(String obfuscated, String key) {
			// Example with key "k": "k:abc" gives "abc", and "x:abc" gives null.
			return obfuscated.startsWith(key + ":") ? obfuscated.substring(key.length() + 1) : null;
		}
	}

	/** 記下 checkAccess 的回答. */
	static final class Answer implements LicenseCheckerCallback {
		final CountDownLatch done = new CountDownLatch(1);
		volatile boolean allowed;
		volatile DontAllowReason reason;
		/**
		 * Set on refusal. It carries the market clients found and any in-app licence id.
		 */
		volatile AcquireLicenseHelper helper;

		@Override
		public void allow() {
			allowed = true;
			done.countDown();
		}

		@Override
		public void dontAllow(DontAllowReason reason, AcquireLicenseHelper helper) {
			this.reason = reason;
			this.helper = helper;
			done.countDown();
		}

		void await() throws InterruptedException {
			// The answer may come from another thread. The 10 s limit turns a missing answer into
			// a failure.
			assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
		}
	}

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// The provider's fields are static and shared by all tests, so each test starts clean.
		UnpaidStoreProvider.forgedData = null;
		UnpaidStoreProvider.forgedSignature = null;
		UnpaidStoreProvider.openLogs.set(0);
	}

	@Test
	public void noMarketClientAnswersMissingMarketClient() throws Exception {
		// README example: a caller of the licence check
		final String[] result = new String[1];
		LicenseChecker checker = new LicenseChecker(context, new KeyedObfuscator());
		checker.checkAccess(new LicenseCheckerCallback() {
			@Override
			public void allow() {
				result[0] = "allow";
			}

			@Override
			public void dontAllow(DontAllowReason reason, AcquireLicenseHelper helper) {
				result[0] = "dontAllow " + reason;
			}
		});
		// No wait here: with no market client, the answer is given inside checkAccess itself.
		checker.onDestroy();

		assertEquals("dontAllow MISSING_MARKET_CLIENT", result[0]);
		// the library's messages ship with it
		assertEquals("SMart", SMartClientUtils.getClientAppLabel(context));
	}

	@Test
	public void unpaidClientAnswersNoLicense() throws Exception {
		installUnpaidStore();
		LicenseChecker checker = new LicenseChecker(context, new KeyedObfuscator());
		Answer answer = new Answer();
		checker.checkAccess(answer);
		answer.await();
		checker.onDestroy();

		assertFalse(answer.allowed);
		assertEquals(DontAllowReason.NO_LICENSE, answer.reason);
		// The helper lists the single installed client.
		assertEquals(1, answer.helper.mClients.length);
		assertEquals(STORE, answer.helper.mClients[0].mPackageName);
		// A refused check writes no open log.
		assertEquals(0, UnpaidStoreProvider.openLogs.get());
	}

	@Test
	public void clientWithForgedLicenceAnswersNoLicense() throws Exception {
		installUnpaidStore();
		// A fresh key unrelated to the one built into LicenseChecker, so its signature cannot
		// verify.
		KeyPair forger = dsaKeyPair();
		byte[] data = licenceFor(context.getPackageName());
		UnpaidStoreProvider.forgedData = new String(data, "UTF-8");
		// NO_WRAP keeps the Base64 signature on one line.
		UnpaidStoreProvider.forgedSignature = android.util.Base64.encodeToString(sign(forger, data),
				android.util.Base64.NO_WRAP);

		LicenseChecker checker = new LicenseChecker(context, new KeyedObfuscator());
		Answer answer = new Answer();
		// The in-app licence id is handed on to the helper.
		checker.checkAccess("chapter-pack", answer);
		answer.await();
		checker.onDestroy();

		assertFalse(answer.allowed);
		assertEquals(DontAllowReason.NO_LICENSE, answer.reason);
		assertEquals("chapter-pack", answer.helper.mInAppLicenseId);
		assertEquals(0, UnpaidStoreProvider.openLogs.get());
	}

	@Test
	public void validatorRefusesBadSignature() throws Exception {
		String pkg = context.getPackageName();
		byte[] data = licenceFor(pkg);
		KeyPair other = dsaKeyPair();
		byte[] otherSignature = sign(other, data);

		// This is the checker's own public key. A signature made by any other key must fail.
		LicenseValidator validator = new LicenseValidator(embeddedKey(), null, pkg, "1", null, new Answer());
		// verify returns null on refusal and the SignedData on success.
		assertNull(validator.verify("store-user", null, null, data, otherSignature, 1));
		// A malformed signature is refused with null, not thrown.
		assertNull(validator.verify("store-user", null, null, data, new byte[] {48, 2, 2, 0}, 1));
		assertNull(validator.verify("store-user", null, null, data, null, 1));

		// the same data and signature pass only the key that made them
		LicenseValidator otherKeyValidator = new LicenseValidator(other.getPublic(), null, pkg, "1", null, new Answer());
		SignedData accepted = otherKeyValidator.verify("store-user", null, null, data, otherSignature, 1);
		assertNotNull(accepted);
		assertEquals(pkg, accepted.packageName);
		// Flipping one bit inside the JSON must invalidate the same signature.
		data[data.length - 2] ^= 1;
		assertNull(otherKeyValidator.verify("store-user", null, null, data, otherSignature, 1));
	}

	private void installUnpaidStore() {
		Uri[] uris = {Client.licenseProvderUri(STORE), Client.checkAppManagedProvderUri(STORE),
				Client.userInfoProvderUri(STORE), Client.userOpenProviderUri(STORE)};
		PackageInfo info = new PackageInfo();
		info.packageName = STORE;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = STORE;
		info.applicationInfo.nonLocalizedLabel = "Unpaid store";
		info.providers = new ProviderInfo[uris.length];
		for (int i = 0; i < uris.length; i++) {
			ProviderInfo p = new ProviderInfo();
			p.authority = uris[i].getAuthority();
			p.packageName = STORE;
			p.name = UnpaidStoreProvider.class.getName();
			p.exported = true;
			p.applicationInfo = info.applicationInfo;
			info.providers[i] = p;
			// One provider instance per authority, so resolver queries on each URI reach it.
			Robolectric.buildContentProvider(UnpaidStoreProvider.class).create(p);
		}
		ShadowPackageManager pm = shadowOf(context.getPackageManager());
		// Installing the package makes the device show it as a market client.
		pm.installPackage(info);
	}

	private static byte[] licenceFor(String pkg) throws Exception {
		return ("{\"packageName\":\"" + pkg + "\",\"userId\":\"store-user\",\"licensedByUser\":true,"
				+ "\"aspLicenses\":[{\"identity\":\"chapter-pack\"}]}").getBytes("UTF-8");
	}

	private static KeyPair dsaKeyPair() throws Exception {
		// Signing here uses SHA1withDSA, so the pair must be DSA.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
		generator.initialize(1024);
		return generator.generateKeyPair();
	}

	private static byte[] sign(KeyPair pair, byte[] data) throws Exception {
		Signature s = Signature.getInstance("SHA1withDSA");
		s.initSign(pair.getPrivate());
		s.update(data);
		return s.sign();
	}

	private static PublicKey embeddedKey() throws Exception {
		// generatePublicKey is private and static. Reflection fetches the key the checker verifies
		// against, and invoke(null) works because it is static.
		Method m = LicenseChecker.class.getDeclaredMethod("generatePublicKey");
		m.setAccessible(true);
		return (PublicKey) m.invoke(null);
	}
}
