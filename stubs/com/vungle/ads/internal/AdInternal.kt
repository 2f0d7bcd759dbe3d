// Stand-in for the Vungle SDK's AdInternal (vungle-ads, not on the registry): holds the payload of the ad it was loaded with.
package com.vungle.ads.internal

import com.vungle.ads.internal.model.AdPayload

open class AdInternal(var advertisement: AdPayload? = null)
