/*
 * Converts RetrievedAd to and from a JSON object with the fields response and createdAt, handing
 * each field to an adapter obtained from Moshi at construction. Reading matches names against a
 * precomputed options table, skips unknown names and throws on null or missing fields. Writing
 * emits both fields in a fixed order. The derived responseJson property is neither read nor
 * written.
 */
package io.privonor.wave.ad

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util as JsonUtil
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import io.privonor.wave.api.ssp.service.v1.RequestAdResponse

internal class RetrievedAdJsonAdapter(moshi: Moshi) : JsonAdapter<RetrievedAd>() {
  private val options: JsonReader.Options
  private val responseAdapter: JsonAdapter<RequestAdResponse>
  private val createdAtAdapter: JsonAdapter<Long>
  init {
      // The option order fixes the indices selectName returns: 0 for response, 1 for createdAt and
      // -1 for any other name.
      this.options = JsonReader.Options.of("response", "createdAt")
      this.responseAdapter = moshi.adapter(RequestAdResponse::class.java, emptySet(), "response")
      this.createdAtAdapter = moshi.adapter(Long::class.java, emptySet(),
          "createdAt")
  }
  public override fun fromJson(reader: JsonReader): RetrievedAd {
      var response: RequestAdResponse? = null
      var createdAt: Long? = null
      reader.beginObject()
      // A repeated key overwrites the earlier value.
      while (reader.hasNext()) {
          when (reader.selectName(this.options)) {
              -1 -> { 
                  reader.skipName()
                  reader.skipValue()
              }
              0 -> response = this.responseAdapter.fromJson(reader) ?: throw
                  JsonUtil.unexpectedNull("response", "response", reader)
              1 -> createdAt = this.createdAtAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("createdAt",
                  "createdAt", reader)
              else -> Unit
          } 
      }  
      reader.endObject()
      // Both fields are required, and an absent one throws with its name.
      return RetrievedAd(response ?: throw JsonUtil.missingProperty("response",
              "response", reader), createdAt ?: throw JsonUtil.missingProperty("createdAt", 
              "createdAt", reader)) 
  }
  public override fun toString(): String {
      // 33 is the exact length of the string built below.
      val sb: StringBuilder = StringBuilder(33)
      sb.append("GeneratedJsonAdapter(").append("RetrievedAd").append(')')
      return sb.toString() 
  }
  public override fun toJson(writer: JsonWriter, value_: RetrievedAd?) {
      write(writer, value_)
  }
  public fun write(writer: JsonWriter, value_: RetrievedAd?) {
      // Null values are rejected here; wrapping the adapter with nullSafe handles them instead.
      if (value_ == null) {
          throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("response")
      this.responseAdapter.toJson(writer, value_.response)
      writer.name("createdAt")
      this.createdAtAdapter.toJson(writer, value_.createdAt)
      writer.endObject()
  }
}
