/*
 * Volley request that sends a JSON body uncompressed, as a percent-encoded appJson form field,
 * signed with HMAC-SHA256 DATE and SIGNATURE headers. Callers add fields with addBodyParam. Volley
 * then calls getHeaders, which signs with a fresh date, and getBody, which serializes.
 * parseNetworkResponse decodes a plain or gzipped reply and wraps it in an ApiResponse that
 * deliverResponse hands to the listener.
 */
package com.draviza.mediation.network;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.draviza.mediation.CALogManager;
import com.draviza.mediation.helper.DeviceUtils;
import com.draviza.mediation.models.ApiResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.crypto.spec.SecretKeySpec;

import org.tomitribe.auth.signatures.Signature;
import org.tomitribe.auth.signatures.Signer;

public class SignedRequest<T> extends Request<T> {

	/**
	 * Feeds the HMAC key built in sign, so any change alters every signature this class produces.
	 */
	private static String secretPrefix = "e";
	private String dateHeader;
	private String signatureHeader;

	private Hashtable<String, Object> extras = null;

	private Hashtable<Object, Object> bodyParams = null;

	private ResponseCallback callback = null;

	/**
	 * The codes match Volley's Request.Method constants, and name() is the verb that getHeaders
	 * signs.
	 */
	public enum HttpMethod{
		GET (0),
		POST (1),
		PUT(2),
		DELETE (3);

		int code;

		HttpMethod(int code)
		{
			this.code = code;
		}


		public int getCode()
		{
			return code;
		}
	}

	private Response.Listener listener;
	private HttpMethod method;



	/**
	 * No ResponseCallback is taken here, so callback keeps its initial value.
	 */
	public SignedRequest(HttpMethod method, ApiEndpoint endpoint, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method.getCode(), endpoint.buildUrl(endpoint), errorListener);
		this.method = method;
		this.listener = listener;
	}

	public String toJsonString() {

		if (bodyParams != null) {
			Object key, value;
			StringBuilder builder = new StringBuilder();
			Enumeration<Object> params = bodyParams.keys();
			builder.append("{");
			while (params.hasMoreElements()) {
				key = params.nextElement();
				value = bodyParams.get(key);
				// appAdnetwork is written unquoted, so its value must already be JSON text such as
				// an array or object, while every other value is quoted.
				if ("appAdnetwork".equals(key)) {
					builder.append("\"");
					builder.append(key);
					builder.append("\":");
					builder.append(value);
				}
				else {
					builder.append("\"");
					builder.append(key);
					builder.append("\":\"");
					builder.append(value);
					builder.append("\"");
				}
				// The comma depends on whether more keys remain, giving {"a":"1","b":"2"} for two
				// entries with no trailing comma, in whatever order the Hashtable enumerates them.
				if (params.hasMoreElements()) builder.append(',');
			}
			builder.append("}");
			return builder.toString();
		}

		// With no body params, getBody still sends appJson= with an empty value.
		return "";
	}

	public void addBodyParam(Object key, Object value) {

		// Null values are skipped, and a repeated key replaces the earlier value.
		if (value == null) return;
		if (bodyParams == null) bodyParams = new Hashtable<>();
		bodyParams.put(key, value);
	}

	public void sign(String httpVerb, String pathUrl) {

		String secretKey = "s"+secretPrefix+"cret";
		Date date = new Date();
		// Locale.US keeps the date names in English regardless of the device locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat( "EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US );
		String dateString = dateFormat.format( date );
		Signature signature = new Signature( "pda", "hmac-sha256", null, "(request-target)", "date" );
		SecretKeySpec key = new SecretKeySpec( secretKey.getBytes(), "HmacSHA256" );
		Signer signer = new Signer( key, signature );
		Map<String, String> headers = new HashMap();
		headers.put("Date", dateString);

		try {
			Signature sign = signer.sign( httpVerb, pathUrl, headers );
			// Only the parameter list after the library's "Signature " prefix is sent.
			String data = sign.toString().replace("Signature ", "");
			dateHeader = dateString;
			signatureHeader = data;
		} catch (Exception e) {
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);

	}

	/**
	 * Overriding getBody bypasses Volley's getParams path. Uri.encode leaves only ASCII
	 * characters, so getBytes gives the same bytes in any default charset.
	 */
	@Override
	public byte[] getBody() {

		String content = "appJson="+ Uri.encode(toJsonString());
		CALogManager.Instance().SafeLog(CALogManager.LogType.INFO, getClass().getSimpleName(), DeviceUtils.getMethodName(), "Request body : ", content);
		return content.getBytes();
	}

	@Override
	public Map getHeaders() {

		String url = getUrl();

		String[] parts = url.split("/");
		String path = "/"+ parts[parts.length-1];

		// Signing on each header fetch gives the request a fresh Date and a matching signature.
		sign(method.name(), path);

		Map headers = new HashMap();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		headers.put("DATE", dateHeader);
		headers.put("SIGNATURE", signatureHeader);

		return headers;
	}

	@Override
	protected VolleyError parseNetworkError(VolleyError volleyError) {
		return super.parseNetworkError(volleyError);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {

		String body = "";
		String encoding = response.headers.get("Content-Encoding");
		String rawData="";
		try {
			// A gzip or binary/octet stream encoding is decompressed, and anything else, including
			// a missing header, is decoded by charset.
			if ("gzip".equals(encoding) || "binary/octet stream".equals(encoding)) {

				GZIPInputStream gzipIS = new GZIPInputStream(new ByteArrayInputStream(response.data));
				InputStreamReader inputStreamReader = new InputStreamReader(gzipIS);
				BufferedReader inputReader = new BufferedReader(inputStreamReader);

				String line;
				while ((line = inputReader.readLine()) != null) {
					// readLine strips line breaks, so a multi-line reply is joined into one line.
					body = body + line;
				}

				rawData = body;

				inputStreamReader.close();
				inputReader.close();
				gzipIS.close();

			} else {
				String charset = HttpHeaderParser.parseCharset(response.headers, "utf-8");
				body = new String(response.data, charset);

				rawData = body;
			}
		} catch (IOException e) {
			// A corrupt gzip stream or an unknown charset becomes a ParseError instead of a
			// success.
			return Response.error(new ParseError(e));
		}

		ApiResponse apiresponse = new ApiResponse(rawData, extras, callback);
		// Because of the unchecked cast, T must accept an ApiResponse for the listener to receive
		// it.
		return Response.success((T) apiresponse, HttpHeaderParser.parseCacheHeaders(response));
	}

}
