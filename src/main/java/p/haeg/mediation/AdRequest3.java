/*
 * Holds one outgoing request: an endpoint whose string form is the URL, a tag, an optional body, a
 * typed response listener and a header map that the constructor seeds. Callers read the body
 * either as its string form or as JsonConverter.encode of the body's data. They may also merge
 * extra headers while switching the enabled flag.
 */
package p.haeg.mediation;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;

public class AdRequest3<T> {

	public final String tag;
	public HttpResponseListener<T> callback;
	public AdRequestBody2 body;
	public Map<String, String> headers;
	public final AdEndpoint endpoint;
	public boolean enabled = true;

	public Map<String, String> getHeaders() {
		return headers;
	}

	/**
	 * Delegates with a null body, so getBodyString returns null for requests built this way.
	 */
	public AdRequest3(final AdEndpoint endpoint,
					  final String tag,
					  final HttpResponseListener<T> callback) {
		this(endpoint, tag, null, callback);
	}

	public AdRequest3(final AdEndpoint endpoint,
					  final String tag,
					  final AdRequestBody2 body,
					  final HttpResponseListener<T> callback) {
		this.endpoint = endpoint;
		this.tag = tag;
		this.body = body;
		this.callback = callback;
		initHeaders();
	}

	/**
	 * Replaces the map instead of clearing it and turns enabled back on, so headers merged earlier
	 * through addHeaders are dropped.
	 */
	public final void initHeaders() {
		headers = new HashMap<>();
		headers.put("Content-type", "application/x-www-form-urlencoded");
		headers.put("Content-Encoding", "gzip");
		enabled = true;
	}

	public HttpResponseListener<T> getCallback() {
		return callback;
	}

	public AdEndpoint getEndpoint() {
		return endpoint;
	}

	public String getUrl() {
		return endpoint.toString();
	}

	public String getBodyString() {
		if (body != null) {
			return body.toString();
		}
		return null;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		final AdRequest3<?> adRequest3 = (AdRequest3<?>) o;
		// The endpoint is compared by reference while the other four fields use Objects.equals;
		// hashCode hashes the same five fields, so equal requests hash alike.
		return endpoint == adRequest3.endpoint &&
				Objects.equals(tag, adRequest3.tag) &&
				Objects.equals(headers, adRequest3.headers) &&
				Objects.equals(body, adRequest3.body) &&
				Objects.equals(callback, adRequest3.callback);
	}

	public String getEncodedBody() throws UnsupportedEncodingException, JSONException {
		return JsonConverter.encode(body.getData());
	}

	public String getTag() {
		return tag;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Entries in the given map overwrite keys already present, such as the Content-type set in
	 * initHeaders; enabled is replaced whatever the map holds.
	 */
	public void addHeaders(Map<String, String> headers, boolean enabled) {
		this.headers.putAll(headers);
		this.enabled = enabled;
	}

	@Override
	public int hashCode() {
		return Objects.hash(endpoint, tag, headers, body, callback);
	}

	/**
	 * Because equals and hashCode include the callback, a request can compare and hash differently
	 * after this call.
	 */
	public void clearCallback() {
		this.callback = null;
	}

}
