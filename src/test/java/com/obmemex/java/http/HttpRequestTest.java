/*
 * Drives HttpRequest's GET, form POST and raw POST against a local JDK HttpServer. It then checks
 * how the answer is packed into HttpResponse, and which codes a request gets when it never reaches
 * a server.
 */
package com.obmemex.java.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;

public class HttpRequestTest {

	@Test
	public void getsAndPostsThroughALocalServer() throws Exception {
		// Answers "<method> <query> <X-Test header> <body>"
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			if (exchange.getRequestURI().getPath().equals("/missing")) {
				// -1 tells the JDK server that the response has no body.
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int b; (b = in.read()) != -1;) {
				body.write(b);
			}
			byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
					+ exchange.getRequestHeaders().getFirst("X-Test") + " " + body.toString("UTF-8")).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			exchange.getResponseHeaders().add("Set-Cookie", "a=1");
			exchange.getResponseHeaders().add("Set-Cookie", "b=2");
			exchange.sendResponseHeaders(200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
		server.start();
		String url = "http://localhost:" + server.getAddress().getPort() + "/echo";
		try {
			// The space is encoded as +, and each pair is followed by &.
			HttpResponse get = HttpRequest.getUrl(HttpRequest.buildRequestUrl(url, Collections.singletonMap("q", "a b")));
			assertEquals(200, get.getResponseCode());
			assertEquals("text/plain; charset=UTF-8", get.getContentType());
			// The JDK server sends header names with only the first letter capitalised, hence the
			// lookups by Content-type and Set-cookie.
			assertEquals("text/plain; charset=UTF-8", get.getHeaders().get("Content-type"));
			assertTrue(get.getContent(), get.getContent().startsWith("GET q=a+b&"));
			// The reader appends a newline after the line it read, so the content is one character
			// longer than the declared length.
			assertEquals(get.getContent().length() - 1, get.getContentLength());
			// The two Set-Cookie values come back joined by a comma and a space.
			assertEquals("a=1, b=2", get.getHeaders().get("Set-cookie"));

			HttpResponse missing = HttpRequest.getUrl(url.replace("/echo", "/missing"));
			assertEquals(404, missing.getResponseCode());
			// A 404 with no body gives empty content, not null.
			assertEquals("", missing.getContent());

			String posted = HttpRequest.postUrl(url, Collections.singletonMap("k", "v&w")).getContent();
			// A missing query and header print as null, and the & inside the value is encoded as
			// %26.
			assertTrue(posted, posted.startsWith("POST null null k=v%26w&"));
			posted = HttpRequest.postUrl(url, new String[] { "a", "b" }, new String[] { "1" }).getContent();
			// Only the first pair is checked: a=1&.
			assertTrue(posted, posted.startsWith("POST null null a=1&"));
			HttpHeaders headers = new HttpHeaders();
			headers.put("X-Test", "yes");
			// The raw string is sent unchanged with the given header; only the appended newline
			// differs from what was posted.
			assertEquals("POST null yes {\"raw\":1}\n", HttpRequest.postUrl(url, "{\"raw\":1}", headers).getContent());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void answersFailuresWithTheirCodes() throws Exception {
		// A port is taken and released at once, so nothing listens on it and the connection is
		// refused.
		ServerSocket socket = new ServerSocket(0);
		int closedPort = socket.getLocalPort();
		socket.close();
		HttpResponse refused = HttpRequest.getUrl("http://localhost:" + closedPort + "/");
		// A refused connection is reported as 408, with the exception's name in the content.
		assertEquals(408, refused.getResponseCode());
		assertTrue(refused.getContent().contains("ConnectException"));
		// A malformed URL gives 400, and an unsupported scheme gives 500.
		assertEquals(400, HttpRequest.getUrl("not a url").getResponseCode());
		assertEquals(500, HttpRequest.getUrl("ftp://localhost/").getResponseCode());
	}
}
