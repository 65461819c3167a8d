package com.alnevo.android;

import java.io.IOException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * CookieManager
 * Keeps the cookies of each domain and sends them back to the hosts of that domain
 */
public class CookieManager {
	private Map<String, Map<String, String>> store = new HashMap<String, Map<String, String>>();

	/**
	 * Reads the Set-Cookie headers of the response, sending the request if it is not sent yet.
	 * A cookie is kept under its Domain without the leading dot, or else under the URL's host
	 * without "www.".
	 */
	public void storeCookies(URLConnection conn) throws IOException {
		String host = conn.getURL().getHost();
		if (host.startsWith("www.")) host = host.substring(4);
		for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
			if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) continue;
			for (String cookie : header.getValue()) {
				String[] parts = cookie.split(";");
				int eq = parts[0].indexOf('=');
				if (eq < 1) continue;
				String domain = host;
				for (int i = 1; i < parts.length; i++) {
					String[] attribute = parts[i].trim().split("=", 2);
					if (attribute.length == 2 && attribute[0].equalsIgnoreCase("Domain"))
						domain = attribute[1].startsWith(".") ? attribute[1].substring(1) : attribute[1];
				}
				if (!store.containsKey(domain)) store.put(domain, new LinkedHashMap<String, String>());
				store.get(domain).put(parts[0].substring(0, eq).trim(), parts[0].substring(eq + 1).trim());
			}
		}
	}

	/**
	 * Adds one Cookie header with the cookies of every stored domain that the URL's host ends with.
	 */
	public void setCookies(URLConnection conn) {
		String host = conn.getURL().getHost();
		StringBuilder cookies = new StringBuilder();
		for (Map.Entry<String, Map<String, String>> domain : store.entrySet()) {
			if (!host.endsWith(domain.getKey())) continue;
			for (Map.Entry<String, String> cookie : domain.getValue().entrySet()) {
				if (cookies.length() > 0) cookies.append("; ");
				cookies.append(cookie.getKey()).append('=').append(cookie.getValue());
			}
		}
		if (cookies.length() > 0) conn.setRequestProperty("Cookie", cookies.toString());
	}

	public String getCookieFromDomain(String name, String domain) {
		Map<String, String> cookies = store.get(domain);
		return cookies == null ? null : cookies.get(name);
	}
}
