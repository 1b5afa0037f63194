/*
 * Sends the form body as UTF-8 in a POST with ten-second connect and read timeouts. It reads the
 * reply line by line, joins the lines with newlines and trims the result, and the connection is
 * disconnected in every case.
 */
package com.solvefen.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a url-encoded form and returns the server's answer, trimmed.
 */
public final class FormPoster {

	public static String post(String url, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestProperty("User-Agent", "Mozilla/4.0");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			// For an HTTP error status, getInputStream throws IOException, which reaches the
			// caller.
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder answer = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				answer.append(line).append('\n');
			}
			reader.close();
			return answer.toString().trim();
		} finally {
			conn.disconnect();
		}
	}
}
