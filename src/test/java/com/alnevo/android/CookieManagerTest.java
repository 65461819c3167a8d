/*
 * Checks that CookieManager files each Set-Cookie value under a domain and later writes a Cookie
 * request header only for hosts in that domain. response() builds a stub connection that feeds
 * fixed headers to storeCookies with no network call. setCookies is then run on real, unopened
 * connections, and their request properties are read back.
 */
package com.alnevo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CookieManagerTest extends AppTest {

	/** A connection whose response carries the given Set-Cookie headers. */
	static URLConnection response(String url, final String... cookies) throws Exception {
		// The anonymous subclass's connect() does nothing, and getHeaderFields() returns a new map
		// holding only the Set-Cookie list, so storeCookies sees exactly the given values.
		return new URLConnection(new URL(url)) {
			public void connect() {
			}

			public Map<String, List<String>> getHeaderFields() {
				Map<String, List<String>> headers = new HashMap<String, List<String>>();
				headers.put("Set-Cookie", Arrays.asList(cookies));
				return headers;
			}
		};
	}

	@Test
	public void cookiesAreKeptByDomainAndSentToItsHosts() throws Exception {
		CookieManager cm = new CookieManager();
		cm.storeCookies(response("https://www.adsite.example/adsite/session",
			"CFID=1001; Domain=.adsite.example; Path=/", "CFTOKEN=abc; Path=/"));
		cm.storeCookies(response("http://www.classifieds.example/search", "SEEN=yes"));
		assertEquals("1001", cm.getCookieFromDomain("CFID", "adsite.example"));
		assertEquals("abc", cm.getCookieFromDomain("CFTOKEN", "adsite.example"));
		assertEquals("yes", cm.getCookieFromDomain("SEEN", "classifieds.example"));
		assertNull(cm.getCookieFromDomain("CFID", "classifieds.example"));

		// A different subdomain of the same domain still receives both cookies, joined by "; "
		// with CFID first.
		URLConnection request = new URL("https://secure.adsite.example/adsite/login").openConnection();
		cm.setCookies(request);
		assertEquals("CFID=1001; CFTOKEN=abc", request.getRequestProperty("Cookie"));
		URLConnection other = new URL("http://www.papers.example/ads").openConnection();
		cm.setCookies(other);
		// A host with no stored domain gets no Cookie property at all, not an empty one.
		assertNull(other.getRequestProperty("Cookie"));
	}
}
