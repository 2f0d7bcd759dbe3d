// Stand-in for Naver GFP's AdContextInfo (not on a registry): the ad's context values by key (the caller reads its "crid").
package com.naver.gfpsdk;

import java.util.HashMap;

public class AdContextInfo extends HashMap<String, Object> {
}
