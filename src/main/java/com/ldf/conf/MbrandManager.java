/*
 * Maps four placement labels to numeric identifiers, kept in three static tables that are filled
 * once when the class loads. All three tables share the same four string keys, so a caller looks
 * up one label in each table to get its site, page and format id. A label outside the four returns
 * null from every map.
 */
package com.ldf.conf;

import java.util.HashMap;
import java.util.Map;

public class MbrandManager {
	/**
	 * All four labels map to the same site id.
	 */
	public static final Map<String, Integer> listSiteId =  new HashMap<String, Integer>();
    static {
        	listSiteId.put("Home Page", 47147);
        	listSiteId.put("Interior Page", 47147);
        	listSiteId.put("Interstitial", 47147);
        	listSiteId.put("Overlay", 47147);
         }
    
    /**
     * Page ids are stored as strings, while site and format ids are Integers.
     */
    public static final Map<String, String> listPageId =  new HashMap<String, String>();
    static {
        	listPageId.put("Home Page", "321776");
        	listPageId.put("Interior Page", "321778");
        	listPageId.put("Interstitial", "321777");
        	listPageId.put("Overlay", "321779");        	
         }
    
    public static final Map<String, Integer> listFormatId =  new HashMap<String, Integer>();
    static {
        	listFormatId.put("Home Page", 12290);
        	listFormatId.put("Interior Page", 12290);
        	listFormatId.put("Interstitial", 12145);
        	listFormatId.put("Overlay", 18777);      	
         }
}
