package p.haeg.mediation

import org.json.JSONObject

/** Naver GFP's config (its section of the SDK config). */
class GfpAdWrapper(obj: JSONObject?) : AdConfigBase(obj, null)
