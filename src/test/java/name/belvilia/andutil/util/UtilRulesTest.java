package name.belvilia.andutil.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Date;

import name.belvilia.andutil.Constants;
import name.belvilia.andutil.graphics.textures.Animation;
import name.belvilia.andutil.prefs.MaxLongPref;
import name.belvilia.andutil.prefs.Prefs;
import name.belvilia.andutil.scores.db.HighScore;
import name.belvilia.andutil.scores.global.HttpJsonPost;
import name.belvilia.andutil.scores.global.SendOnlineScore;
import name.belvilia.andutil.state.Bundler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilRulesTest {
	private HttpServer mServer;
	private String mBase;
	private String mLastBody;

	@Before
	public void startServer() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) != -1) {
					body.write(buffer, 0, read);
				}
				mLastBody = body.toString("UTF-8");
				boolean missing = exchange.getRequestURI().getPath().startsWith("/missing");
				byte[] answer = "[]".getBytes("UTF-8");
				exchange.sendResponseHeaders(missing ? 404 : 200, answer.length);
				exchange.getResponseBody().write(answer);
				exchange.close();
			}
		});
		mServer.start();
		mBase = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		mServer.stop(0);
	}

	@Test
	public void md5HashIsUpperCaseHex() {
		assertEquals("900150983CD24FB0D6963F7D28E17F72", StringUtil.getMD5Hash("abc"));
	}

	@Test
	public void encodeIsUtf8FormEncodingAndNullIsEmpty() {
		assertEquals("", HttpUtil.encode(null));
		assertEquals("a+b%26c%3D%C3%BC", HttpUtil.encode("a b&c=\u00fc"));
	}

	@Test
	public void conJoinsInOrderKeepingEverySlot() {
		assertEquals("a, (N/A), null, b", StringUtil.join("a", "(N/A)", null, "b"));
	}

	@Test
	public void versionStringIsPackageColonVersionName() {
		assertEquals("com.allefen.locknroll:1.0",
				ManifestReader.getPackageAndVersionName(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void failedRequestsGiveNull() throws IOException {
		assertNull(HttpUtil.getStringResult(mBase + "missing", null));
		assertNull(HttpJsonPost.sendHttpPost(mBase + "missing", null));

		ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int closedPort = socket.getLocalPort();
		socket.close();
		assertNull(HttpUtil.getStringResult("http://127.0.0.1:" + closedPort + "/scores.php", null));

		assertEquals("[]", HttpUtil.getStringResult(mBase + "scores.php", null));
	}

	@Test
	public void aScoreTheServerRefusesIsNotReportedAsSent() throws InterruptedException {
		String server = Constants.SCORE_SERVER;
		Constants.SCORE_SERVER = mBase + "missing/";
		final Boolean[] sent = new Boolean[1];
		HighScore score = new HighScore(null, "g", "l", "p", null, new Date(), 5L, "v", false);
		new SendOnlineScore(success -> sent[0] = success, "g", "l")
				.postHighScore(Robolectric.buildActivity(Activity.class).get(), score);
		for (int i = 0; i < 100 && sent[0] == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Constants.SCORE_SERVER = server;
		assertFalse(sent[0]);
	}

	@Test
	public void savedStateAndAMaximumWithoutDefaultReadBackAsWritten() {
		Bundle bundle = new Bundle();
		Bundler.saveBools("p", bundle, true);
		Bundler.saveFloats("p", bundle, 1.5f);
		Bundler read = new Bundler("p", bundle);
		assertEquals(true, read.nextBool());
		assertEquals(1.5f, read.nextFloat(), 0f);

		MaxLongPref max = new MaxLongPref(new Prefs(RuntimeEnvironment.getApplication()) {}, "max", null);
		max.set(5L);
		assertEquals(5L, (long) max.get());
	}

	@Test
	public void zeroIsDrawnAsADigitAndAnUnstartedAnimationWaitsOnItsLastFrame() {
		char[] buffer = new char[4];
		assertEquals(3, CharUtil.prepend(0, 4, buffer));
		assertEquals('0', buffer[3]);

		Animation animation = new Animation(100, 10, 3, false);
		assertFalse(animation.update(500));
		assertEquals(12, animation.getFrame());
	}

	@Test
	public void httpPostSendsBundleAsFormData() {
		Bundle data = new Bundle();
		data.putString("trace", "a b&c");
		data.putLong("time", 42L);
		HttpUtil.httpPost(mBase + "submit_exception.php", HttpUtil.createPostData(data));
		String body = mLastBody;
		assertEquals(2, body.split("&").length);
		assertEquals(true, body.contains("trace=a+b%26c"));
		assertEquals(true, body.contains("time=42"));
	}
}
