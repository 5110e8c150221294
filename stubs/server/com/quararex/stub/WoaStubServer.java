/*
 * Stand-in for the quararex (Shanda-style "WOA") sign-in service, which can't be had.
 *
 * A small plain JDK HTTP server (com.sun.net.httpserver) answering the paths the SDK in
 * com.quararex.woa posts to under SdkConfig.basePath ("/woa/..."), with the JSON shapes the SDK
 * reads ({"resultCode":int,"resultMsg":str,...}). The SDK reaches it through the device proxy
 * (android.net.Proxy = System properties http.proxyHost / http.proxyPort), so it receives
 * absolute URLs like "POST http://api.example/woa/login/pwdLogin.shtm" and answers by path;
 * the hosts in SdkConfig stay unchanged.
 *
 * Use it alone (start(): own loopback port, sets the proxy properties) or mounted on another
 * stand-in's server (mount(HttpServer) adds the "/woa/" context; handle(HttpExchange) can be
 * called by a dispatcher keyed by host).
 *
 * State is in memory: accounts (name, password, optional second-step challenge), sessions,
 * auto-login tokens, uplink SMS seen (delivered by the test through deliverSms, standing in for
 * the operator's SMS gateway), short-message check codes, analytics batches received.
 * Passwords arrive RSA-encrypted: the stand-in has its own key pair; the SDK must be given its
 * public key (RsaUtil.setConfig(publicKey(), keyVersion())), as a real client carries the
 * service's key.
 */
package com.quararex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

public class WoaStubServer implements HttpHandler {

	/** 路径前缀 (SdkConfig.basePath) */
	public static final String BASE = "/woa";

	private static final String KEY_VERSION = "stub-1.0";

	private final SecureRandom random = new SecureRandom();
	private final KeyPair keyPair;
	private HttpServer ownServer;

	// ---- 内存中的账号和会话 ----
	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, User> sessions = new HashMap<String, User>();
	private final Map<String, User> autoLoginTokens = new HashMap<String, User>();
	private final Map<String, User> pendingChallenges = new HashMap<String, User>();
	// 上行短信: uuid -> 发信号码
	private final Map<String, String> seenSms = new HashMap<String, String>();
	// 本机号码账号令牌 -> uuid
	private final Map<String, String> mobileTokens = new HashMap<String, String>();
	private final Map<String, String> mobileTokenPhones = new HashMap<String, String>();
	// 短信验证码: 手机号码 -> 码; 验证过的码
	private final Map<String, String> checkCodes = new HashMap<String, String>();
	private final Map<String, String> verifiedCodes = new HashMap<String, String>();
	private int analyticsBatches;

	// ---- 上行短信配置 ----
	private String smsNumber = "10690000888";
	private String smsPrefix = "WO";
	private long pollTimeout = 60000L;
	private long pollInterval = 3000L;
	private long pollInitialDelay = 5000L;

	static final class User {
		final String name;
		final String sndaId;
		String password;
		String challenge;
		String prompt;
		String answer;

		User(String name, String sndaId, String password) {
			this.name = name;
			this.sndaId = sndaId;
			this.password = password;
		}
	}

	public WoaStubServer() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024, random);
			keyPair = generator.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 在 127.0.0.1 的空闲端口上单独启动, 并把 http.proxyHost / http.proxyPort 指向它 */
	public static WoaStubServer start() {
		WoaStubServer stub = new WoaStubServer();
		stub.listen(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(stub.port()));
		return stub;
	}

	void listen(int port) {
		try {
			ownServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		mount(ownServer);
		ownServer.setExecutor(Executors.newCachedThreadPool());
		ownServer.start();
	}

	/** 挂到别的服务器上 (例如和 u17 替身共用一个端口) */
	public void mount(HttpServer server) {
		server.createContext(BASE + "/", this);
	}

	public int port() {
		return ownServer.getAddress().getPort();
	}

	public void stop() {
		if (ownServer == null) {
			return;
		}
		String port = String.valueOf(port());
		ownServer.stop(0);
		if (port.equals(System.getProperty("http.proxyPort"))) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	// ---- 给测试和启动命令用的设置 ----

	/** 服务的公钥 (X.509, Base64) 和版本, 交给 RsaUtil.setConfig */
	public String publicKey() {
		return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
	}

	public String keyVersion() {
		return KEY_VERSION;
	}

	/** 开一个通行证账号, 返回其数字账号 (sndaId) */
	public synchronized String addUser(String name, String password) {
		User user = new User(name, String.valueOf(100000000L + users.size() + 1), password);
		users.put(name, user);
		return user.sndaId;
	}

	/** 账号登录时要求二次验证: kind 为 ecard / ekey / checkcode, prompt 为给用户看的位置或图片地址 */
	public synchronized void requireChallenge(String name, String kind, String prompt, String answer) {
		User user = users.get(name);
		user.challenge = kind;
		user.prompt = prompt;
		user.answer = answer;
	}

	public synchronized String password(String name) {
		User user = users.get(name);
		return user == null ? null : user.password;
	}

	public synchronized void setPolling(long timeout, long interval, long initialDelay) {
		pollTimeout = timeout;
		pollInterval = interval;
		pollInitialDelay = initialDelay;
	}

	public synchronized String smsNumber() {
		return smsNumber;
	}

	/** 短信网关收到一条上行短信; 是发给上行号码的登录短信时返回 true */
	public synchronized boolean deliverSms(String from, String to, String text) {
		if (!smsNumber.equals(to) || text == null || !text.startsWith(smsPrefix)) {
			return false;
		}
		seenSms.put(text.substring(smsPrefix.length()), from);
		return true;
	}

	/** 服务端给手机号码下发了一个短信验证码 */
	public synchronized void setCheckCode(String phone, String code) {
		checkCodes.put(phone, code);
	}

	public synchronized int analyticsBatches() {
		return analyticsBatches;
	}

	// ---- HTTP ----

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String reply;
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> form = parseForm(readBody(exchange.getRequestBody()));
			synchronized (this) {
				reply = answer(path, form);
			}
		} catch (RuntimeException e) {
			reply = null;
		}
		byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private String answer(String path, Map<String, String> f) {
		if (!path.startsWith(BASE + "/")) {
			return null;
		}
		String p = path.substring(BASE.length());
		if (p.equals("/login/pwdLogin.shtm")) {
			return pwdLogin(f);
		} else if (p.equals("/login/ecardLogin.shtm")) {
			return challengeAnswer(f, "ecard", f.get("ecard"));
		} else if (p.equals("/login/ekeyLogin.shtm")) {
			return challengeAnswer(f, "ekey", f.get("ekey"));
		} else if (p.equals("/login/checkCodeLogin.shtm")) {
			return challengeAnswer(f, "checkcode", f.get("checkCode"));
		} else if (p.equals("/autologin/login.shtm")) {
			User user = autoLoginTokens.get(f.get("autoLoginToken"));
			if (user == null) {
				return result(-10801025, "自动登录标识已失效");
			}
			return json("resultCode", 0, "resultMsg", "", "sessionId", newSession(user), "sndaId", user.sndaId);
		} else if (p.equals("/account/getAccountInfo.shtm")) {
			User user = sessions.get(f.get("sessionId"));
			if (user == null) {
				return result(-10242100, "会话无效或已过期");
			}
			return json("resultCode", 0, "resultMsg", "", "sessionId", f.get("sessionId"), "sndaId", user.sndaId,
					"inputUserId", user.name);
		} else if (p.equals("/password/changePassword.shtm")) {
			return changePassword(f);
		} else if (p.equals("/username/existence.shtm")) {
			String name = f.get("username");
			if (name == null || name.length() == 0) {
				return result(-10242001, "账号不能为空");
			}
			return json("resultCode", 0, "resultMsg", "", "existing", users.containsKey(name) ? 1 : 0);
		} else if (p.equals("/mobile/uplinkConfig.shtm")) {
			return json("resultCode", 0, "resultMsg", "", "smsNumber", smsNumber, "timeout", pollTimeout,
					"interval", pollInterval, "initialDelay", pollInitialDelay);
		} else if (p.equals("/mobile/queryLoginStatus.shtm")) {
			if (seenSms.containsKey(f.get("uuid"))) {
				return json("resultCode", 0, "resultMsg", "", "data", "received");
			}
			return json("resultCode", -10256304, "resultMsg", "短信尚未收到", "data", "waiting");
		} else if (p.equals("/session/getSessionId.shtm")) {
			return sessionId(f);
		} else if (p.equals("/mobile/accountLogin.shtm")) {
			String token = f.get("token");
			String uuid = mobileTokens.get(token);
			if (uuid == null || !uuid.equals(f.get("uuid"))) {
				return result(-10242101, "本机账号已失效, 请重新登录");
			}
			User user = phoneUser(mobileTokenPhones.get(token));
			return json("resultCode", 0, "resultMsg", "", "sessionId", newSession(user), "sndaId", user.sndaId);
		} else if (p.equals("/mobile/codeLogin.shtm")) {
			String phone = f.get("phone");
			String code = checkCodes.get(phone);
			if (code == null || !code.equals(f.get("checkCode"))) {
				return result(-10242040, "验证码错误");
			}
			checkCodes.remove(phone);
			verifiedCodes.put(phone, code);
			return result(0, "");
		} else if (p.equals("/session/configSession.shtm")) {
			return result(-10242102, "本机未登录");
		} else if (p.equals("/datacollect/sendBase64.shtm")) {
			String msg = f.get("msg");
			try {
				String text = new String(Base64.getDecoder().decode(msg == null ? "" : msg), StandardCharsets.UTF_8);
				if (!text.startsWith("{")) {
					return result(-1, "格式错误");
				}
			} catch (IllegalArgumentException e) {
				return result(-1, "格式错误");
			}
			analyticsBatches++;
			return result(0, "");
		}
		return null;
	}

	private String pwdLogin(Map<String, String> f) {
		if (!KEY_VERSION.equals(f.get("pubKeyVersion"))) {
			return result(-10242301, "公钥版本不符");
		}
		String password = decrypt(f.get("password"));
		if (password == null) {
			return result(-10242302, "密码无法解密");
		}
		User user = users.get(f.get("inputUserId"));
		if (user == null) {
			return result(-10242002, "账号不存在");
		}
		if (!user.password.equals(password)) {
			return result(-10242003, "账号或密码错误");
		}
		if (user.challenge != null) {
			String guid = token();
			pendingChallenges.put(guid, user);
			if (user.challenge.equals("ecard")) {
				StringBuilder positions = new StringBuilder("[");
				String[] items = user.prompt.split(",");
				for (int i = 0; i < items.length; i++) {
					positions.append(i > 0 ? "," : "").append(quote(items[i]));
				}
				return "{\"resultCode\":-10801030,\"resultMsg\":\"\",\"guid\":" + quote(guid)
						+ ",\"ecardPositions\":" + positions.append(']') + "}";
			} else if (user.challenge.equals("ekey")) {
				return json("resultCode", -10801010, "resultMsg", "", "guid", guid, "keyA", user.prompt);
			}
			return json("resultCode", -10801040, "resultMsg", "", "guid", guid, "checkCodeUrl", user.prompt);
		}
		return loggedIn(user);
	}

	private String challengeAnswer(Map<String, String> f, String kind, String answer) {
		User user = pendingChallenges.get(f.get("guid"));
		if (user == null || !kind.equals(user.challenge)) {
			return result(-10242100, "会话无效或已过期");
		}
		if (!user.answer.equals(answer)) {
			return result(-10242010, "验证失败");
		}
		pendingChallenges.remove(f.get("guid"));
		return loggedIn(user);
	}

	private String loggedIn(User user) {
		String autoToken = token();
		autoLoginTokens.put(autoToken, user);
		return json("resultCode", 0, "resultMsg", "", "sessionId", newSession(user), "sndaId", user.sndaId,
				"inputUserId", user.name, "autoLoginToken", autoToken);
	}

	private String changePassword(Map<String, String> f) {
		User user = sessions.get(f.get("sessionId"));
		String sndaId = f.get("sndaId");
		if (user == null || (sndaId != null && !sndaId.equals(user.sndaId))) {
			return result(-10242100, "会话无效或已过期");
		}
		if (!KEY_VERSION.equals(f.get("pubKeyVersion"))) {
			return result(-10242301, "公钥版本不符");
		}
		String password = decrypt(f.get("password"));
		if (password == null) {
			return result(-10242302, "密码无法解密");
		}
		if (password.equals(user.password)) {
			return result(-10242221, "新密码不能与旧密码相同");
		}
		user.password = password;
		return json("resultCode", 0, "resultMsg", "密码修改成功", "token", token());
	}

	private String sessionId(Map<String, String> f) {
		String credential = f.get("credential");
		if ("uplink".equals(f.get("type"))) {
			String uuid = credential == null ? null : credential.split("\\|", 2)[0];
			String phone = seenSms.get(uuid);
			if (phone == null) {
				return result(-10256304, "短信尚未收到");
			}
			User user = phoneUser(phone);
			String token = token();
			mobileTokens.put(token, uuid);
			mobileTokenPhones.put(token, phone);
			return json("resultCode", 0, "resultMsg", "", "sessionId", newSession(user), "sndaId", user.sndaId,
					"token", token, "phone", phone);
		}
		String phone = f.get("user");
		String code = verifiedCodes.get(phone);
		if (code == null || !code.equals(credential)) {
			return result(-10242040, "验证码错误");
		}
		verifiedCodes.remove(phone);
		User user = phoneUser(phone);
		return json("resultCode", 0, "resultMsg", "", "sessionId", newSession(user), "sndaId", user.sndaId);
	}

	// 手机号码对应的账号, 第一次登录时开户
	private User phoneUser(String phone) {
		String name = "m" + phone;
		User user = users.get(name);
		if (user == null) {
			addUser(name, token());
			user = users.get(name);
		}
		return user;
	}

	private String newSession(User user) {
		String id = token();
		sessions.put(id, user);
		return id;
	}

	private String token() {
		byte[] b = new byte[12];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	private String decrypt(String base64) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
			return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	// ---- 报文 ----

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}

	// 表单解码; SDK 的改密请求里 Base64 密文没有 URL 编码 ('+' 原样), 不含 '%' 的 password 原样保留
	static Map<String, String> parseForm(String body) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String raw = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				String value = key.equals("password") && raw.indexOf('%') < 0 ? raw : URLDecoder.decode(raw, "UTF-8");
				form.put(key, value);
			} catch (Exception e) {
				form.put(key, raw);
			}
		}
		return form;
	}

	private static String result(int code, String msg) {
		return json("resultCode", code, "resultMsg", msg);
	}

	private static String json(Object... kv) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i + 1 < kv.length; i += 2) {
			sb.append(i > 0 ? "," : "").append(quote((String) kv[i])).append(':');
			Object v = kv[i + 1];
			sb.append(v instanceof Number ? v.toString() : quote(v == null ? "" : v.toString()));
		}
		return sb.append('}').toString();
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	/** 单独运行: 参数为端口 (缺省取空闲端口); 开一个演示账号 woa_demo / abc123 */
	public static void main(String[] args) {
		WoaStubServer stub = new WoaStubServer();
		stub.addUser("woa_demo", "abc123");
		stub.listen(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("WoaStubServer on 127.0.0.1:" + stub.port() + " publicKey=" + stub.publicKey()
				+ " keyVersion=" + stub.keyVersion());
	}
}
