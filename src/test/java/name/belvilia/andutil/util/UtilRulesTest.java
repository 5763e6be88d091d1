package name.belvilia.andutil.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Bundle;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import name.belvilia.andutil.scores.global.HttpJsonPost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
				boolean missing = exchange.getRequestURI().getPath().endsWith("/missing");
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
		assertEquals("a, (N/A), null, b", StringUtil.con("a", "(N/A)", null, "b"));
	}

	@Test
	public void versionStringIsPackageColonVersionName() {
		assertEquals("com.allefen.locknroll:1.0",
				ManifestReader.getPackageAndVersionName(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void failedRequestsGiveNull() throws IOException {
		assertNull(HttpUtil.getStringResult(mBase + "missing", null));
		assertNull(HttpJsonPost.SendHttpPost(mBase + "missing", null));

		ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int closedPort = socket.getLocalPort();
		socket.close();
		assertNull(HttpUtil.getStringResult("http://127.0.0.1:" + closedPort + "/scores.php", null));

		assertEquals("[]", HttpUtil.getStringResult(mBase + "scores.php", null));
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
